/*
 * Hosts one fragment whose class name and arguments come from the launching intent, the same way
 * as ContentActivity. startActivity, startActivityForResult and getIntent differ only in how the
 * built intent is used. onCreate loads ui_content and, through Dispatcher, posts addFragment after
 * a delay of 100. addFragment records the class name as the current tag and adds a new instance
 * tagged with that name unless one already exists. It closes the activity if nothing was added.
 */
package com.dalvetor.project.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalvetor.project.R;
import com.dalvetor.project.model.thread.Dispatcher;

public class ContentNewActivity extends V2Activity {


    public static void startActivity(Context context, Class<? extends Fragment> clazz, Bundle data) {
        Intent intent = new Intent(context, ContentNewActivity.class);
        intent.putExtra("class", clazz.getName());
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    /**
     * Launches with request code 1, so the caller's result callback sees that code.
     */
    public static void startActivityForResult(Activity activity, Class<? extends Fragment> clazz, Bundle data) {
        Intent intent = new Intent(activity, ContentNewActivity.class);
        intent.putExtra("class", clazz.getName());
        intent.putExtra("data", data);
        activity.startActivityForResult(intent, 1);
    }

    public static Intent getIntent(Context context, Class<? extends Fragment> clazz, Bundle data) {
        Intent intent = new Intent(context, ContentNewActivity.class);
        intent.putExtra("class", clazz.getName());
        intent.putExtra("data", data);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_content);
        Dispatcher.delayRunOnUiThread(() -> addFragment(), 100);
    }

    private void addFragment() {
        boolean result = false;
        String classname = getIntent().getStringExtra("class");
        setCurrentTag(classname);
        // Returning here keeps an existing tagged fragment, such as one restored after the
        // activity was recreated, instead of stacking a duplicate.
        if (classname != null && getSupportFragmentManager().findFragmentByTag(classname) != null) {
            return;
        }
        if (classname != null) {
            Fragment fragment = Fragment.instantiate(this, classname, getIntent().getBundleExtra("data"));
            if (fragment != null) {
                FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                trans.add(com.tvs.metoo.R.id.frag_container, fragment, classname);
                trans.show(fragment);
                trans.commitAllowingStateLoss();
                fragment.setUserVisibleHint(true);
                result = true;
            }
        }
        // Reached when no class name was passed, so the activity does not stay open with nothing
        // in it.
        if (!result) {
            finish();
        }
    }

}
