/*
 * Helpers for the tip-off tests. They start ContentActivity from the same intent the app builds,
 * wait until the named fragment has a view, and then find it by its class-name tag. idle advances
 * Robolectric's main looper, and the layout and text helpers the tests call come from Views.
 */
package com.dalvetor.project.tipoff;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetor.project.TestBackend;
import com.dalvetor.project.Views;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.ui.ContentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Opens the tip-off screens the way the app opens them, and reads what they show. */
final class TipScreens extends Views {
    private TipScreens() {
    }

    /** ContentActivity hosting the fragment class with the bundle, as ContentActivity.startActivity builds it. */
    static ContentActivity content(Class<? extends Fragment> clazz, Bundle data) {
        return content(ContentActivity.getIntent(RuntimeEnvironment.getApplication(), clazz, data));
    }

    /**
     * After setup, idles 200 ms and then waits until the fragment tagged with the "class" extra
     * has a view. This means fragment() can later find it under the same class-name tag.
     */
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
        // Calls TestBackend.get() before the master is cleared.
        TestBackend.get();
        MasterManager.getInteractor().cleanMaster();
    }

    static void idle(long ms) {
        // Moves the paused main looper's clock forward by ms and runs the tasks that become due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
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
