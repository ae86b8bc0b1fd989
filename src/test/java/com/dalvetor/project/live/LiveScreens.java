package com.dalvetor.project.live;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dalvetor.project.Views;

import java.time.Duration;
import java.util.List;

/** Small helpers shared by the live-area tests: visible texts of a view tree, and running posted delays. */
final class LiveScreens extends Views {
    private LiveScreens() {
    }

    /** Lays the view out on a phone-sized area (pages in a pager may have no size here), then reads its texts. */
    static List<String> shown(View view) {
        layout(view);
        return texts(view);
    }

    /** Waits until the laid-out view shows the text; on time-out says what it shows instead. */
    static void waitForText(String what, java.util.function.Supplier<View> root, String text) {
        try {
            com.dalvetor.project.TestBackend.waitFor(what, () -> {
                settle(100);
                return root.get() != null && shown(root.get()).contains(text);
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; on screen: " + (root.get() == null ? null : texts(root.get())));
        }
    }

    /** Waits until a row of the list under root shows a text containing text, scrolling the list to it (rows above may push it off screen). */
    static void waitForRow(String what, java.util.function.Supplier<View> root, String text) {
        com.dalvetor.project.TestBackend.waitFor(what, () -> {
            settle(100);
            androidx.recyclerview.widget.RecyclerView list = list(root.get());
            for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                if (shown(root.get()).stream().anyMatch(t -> t.contains(text))) {
                    return true;
                }
            }
            return false;
        });
    }

    static androidx.recyclerview.widget.RecyclerView list(View view) {
        if (view instanceof androidx.recyclerview.widget.RecyclerView) {
            return (androidx.recyclerview.widget.RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            androidx.recyclerview.widget.RecyclerView list = list(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** Lets the main looper's delayed posts (fragment adds, first loads) run. */
    static void settle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
