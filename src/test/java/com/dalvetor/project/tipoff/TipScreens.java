package com.dalvetor.project.tipoff;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetor.project.TestBackend;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.ui.ContentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Opens the tip-off screens the way the app opens them, and reads what they show. */
final class TipScreens {
    private TipScreens() {
    }

    /** ContentActivity hosting the fragment class with the bundle, as ContentActivity.startActivity builds it. */
    static ContentActivity content(Class<? extends Fragment> clazz, Bundle data) {
        return content(ContentActivity.getIntent(RuntimeEnvironment.getApplication(), clazz, data));
    }

    static ContentActivity content(Intent intent) {
        ContentActivity activity = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        idle(200);
        String name = intent.getStringExtra("class");
        TestBackend.waitFor(name + " added", () -> activity.getSupportFragmentManager().findFragmentByTag(name) != null
                && activity.getSupportFragmentManager().findFragmentByTag(name).getView() != null);
        return activity;
    }

    static Fragment fragment(ContentActivity activity, Class<? extends Fragment> clazz) {
        return activity.getSupportFragmentManager().findFragmentByTag(clazz.getName());
    }

    static void logout() {
        TestBackend.get();
        MasterManager.getInteractor().cleanMaster();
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

    /** Lays the view out at phone size so recycler views bind their rows. */
    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The first RecyclerView under the view whose adapter is of the class. */
    static RecyclerView list(View root, Class<?> adapterClass) {
        for (RecyclerView r : all(root, RecyclerView.class)) {
            if (adapterClass.isInstance(r.getAdapter())) {
                return r;
            }
        }
        return null;
    }
}
