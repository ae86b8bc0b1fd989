/*
 * Activity shell whose layout id is 0 and whose view and cleanup hooks do nothing.
 */
package com.dalvetor.project.ui.mine.view;

import com.dalvetor.project.activity.BaseActivity;

public class MyFollowSerchAct  extends BaseActivity{
    @Override
    public int getCurrentLayoutId() {
        return 0;
    }

    @Override
    public void onInitViews() {

    }

    @Override
    public void clearRequestTask() {

    }

}
