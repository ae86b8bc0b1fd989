package com.dalvetor.project.news;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.dalvetor.project.TestBackend;
import com.dalvetor.project.Views;
import com.dalvetor.project.ui.ContentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Opens screens of the news area the way the app opens them, and reads what they show. */
final class Screens extends Views {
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

}
