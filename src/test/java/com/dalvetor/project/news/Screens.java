package com.dalvetor.project.news;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.dalvetor.project.TestBackend;
import com.dalvetor.project.ui.ContentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Opens screens of the news area the way the app opens them, and reads what they show. */
final class Screens {
    private Screens() {
    }

    /** Starts ContentActivity for the fragment class with the bundle, as ContentActivity.startActivity does. */
    static ContentActivity content(Class<? extends Fragment> clazz, Bundle data) {
        Intent intent = ContentActivity.getIntent(RuntimeEnvironment.getApplication(), clazz, data);
        ContentActivity activity = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TestBackend.waitFor(clazz.getSimpleName() + " added",
                () -> activity.getSupportFragmentManager().findFragmentByTag(clazz.getName()) != null);
        return activity;
    }

    static Fragment fragment(ContentActivity activity, Class<? extends Fragment> clazz) {
        return activity.getSupportFragmentManager().findFragmentByTag(clazz.getName());
    }

    static Bundle args(String... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            b.putString(kv[i], kv[i + 1]);
        }
        return b;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Whether any visible text under the view contains the part. */
    static boolean shows(View view, String part) {
        for (String t : texts(view)) {
            if (t.contains(part)) {
                return true;
            }
        }
        return false;
    }

    static <T extends View> List<T> all(View view, Class<T> clazz) {
        List<T> out = new ArrayList<>();
        if (clazz.isInstance(view)) {
            out.add(clazz.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) view).getChildAt(i), clazz));
            }
        }
        return out;
    }

    /** Items in all recycler views under the view (without the load-more rows of RecyclerViewFinal). */
    static int items(View view) {
        int n = 0;
        for (RecyclerView r : all(view, RecyclerView.class)) {
            RecyclerView.Adapter<?> a = r instanceof RecyclerViewFinal ? ((RecyclerViewFinal) r).getInnerAdapter() : r.getAdapter();
            if (a != null) {
                n += a.getItemCount();
            }
        }
        return n;
    }

    /** Lays a recycler view out at phone size so its holders bind. */
    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
