/*
 * Activity that hosts a single fragment chosen by the caller. The static helpers put the fragment
 * class name under "class" and its arguments bundle under "data". onCreate sets the layout and
 * posts addFragment, which instantiates that class with the bundle and adds it to frag_container
 * tagged with its class name. The activity finishes when no fragment was added.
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

public class ContentActivity extends V2Activity {

    public static void startActivity(Context context, Class<? extends Fragment> clazz, Bundle data) {
        Intent intent = new Intent(context, ContentActivity.class);
        intent.putExtra("class", clazz.getName());
        intent.putExtra("data", data);
        context.startActivity(intent);
    }


    public static void startActivityForResult(Activity activity, Class<? extends Fragment> clazz, Bundle data) {
        Intent intent = new Intent(activity, ContentActivity.class);
        intent.putExtra("class", clazz.getName());
        intent.putExtra("data", data);
        // Request code 1 is used for every launch that returns a result.
        activity.startActivityForResult(intent, 1);
    }

    public static Intent getIntent(Context context, Class<? extends Fragment> clazz, Bundle data) {
        Intent intent = new Intent(context, ContentActivity.class);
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
        // If a fragment is already tagged with this class name, as when the fragment manager
        // restores it after recreation, it is kept and no second copy is added.
        if (classname != null && getSupportFragmentManager().findFragmentByTag(classname) != null) {
            return;
        }
        if (classname != null) {
            Fragment fragment = Fragment.instantiate(this, classname, getIntent().getBundleExtra("data"));
            if (fragment != null) {
                FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                trans.add(com.tvs.metoo.R.id.frag_container, fragment, classname);
                trans.show(fragment);
                // Allows the commit even if the activity state has already been saved, which the
                // delayed call can run into.
                trans.commitAllowingStateLoss();
                fragment.setUserVisibleHint(true);
                result = true;
            }
        }
        if (!result) {
            finish();
        }
    }


}
