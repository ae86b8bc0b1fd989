/*
 * Variant of the single-fragment host that inflates ui_trans_content instead of ui_content. It
 * offers only startActivity and getIntent, with no launch that returns a result. The intent
 * carries the fragment class name under "class" and its arguments under "data". onCreate posts
 * addFragment after a delay of 100. That method instantiates the class, adds it to frag_container
 * with its class name as the tag, and finishes the activity when no fragment was added.
 */
package com.dalvetor.project.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalvetor.project.R;
import com.dalvetor.project.model.thread.Dispatcher;

public class DartContentActivity extends V2Activity {
    public static void startActivity(Context context, Class<? extends Fragment> clazz, Bundle data) {
        Intent intent = new Intent(context, DartContentActivity.class);
        intent.putExtra("class", clazz.getName());
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    public static Intent getIntent(Context context, Class<? extends Fragment> clazz, Bundle data) {
        Intent intent = new Intent(context, DartContentActivity.class);
        intent.putExtra("class", clazz.getName());
        intent.putExtra("data", data);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_trans_content);
        Dispatcher.delayRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                addFragment();
            }
        },100);
    }

    private void addFragment(){
        boolean result = false;
        String classname = getIntent().getStringExtra("class");
        setCurrentTag(classname);
        if (classname != null) {
            // An existing fragment with this tag is left in place, so recreation does not add a
            // second copy.
            if (getSupportFragmentManager().findFragmentByTag(classname) != null) {
                return;
            }
            Fragment fragment = Fragment.instantiate(this, classname, getIntent().getBundleExtra("data"));
            if(fragment != null){
                FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                trans.add(com.tvs.metoo.R.id.frag_container, fragment, classname);
                trans.show(fragment);
                // commitAllowingStateLoss lets this delayed commit go ahead even after the
                // activity state has been saved.
                trans.commitAllowingStateLoss();
                fragment.setUserVisibleHint(true);
                result = true;
            }
        }
        if(!result){
            finish();
        }
    }
}
