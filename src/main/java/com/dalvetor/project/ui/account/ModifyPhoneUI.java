package com.dalvetor.project.ui.account;

import androidx.fragment.app.Fragment;

import com.tvs.metoo.R;
import com.dalvetor.project.presenter.user.impl.ModifyPhonePresenter;
import com.dalvetor.project.ui.BaseToolbarActivity;

public class ModifyPhoneUI extends BaseToolbarActivity {

    ModifyPhoneContract.Presenter mPresenter;

    @Override
    protected int getLayoutId() {
        return com.dalvetor.project.R.layout.ui_modify_phone;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // A single presenter is shared by both steps.
        mPresenter = new ModifyPhonePresenter();

        // After a restore the container already holds step 1 or step 2 (step 2 replaced step 1
        // without a tag); it gets the new presenter instead of a second step 1 being added.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.frag_container);
        if (current instanceof ModifyPhoneStep1) {
            ((ModifyPhoneStep1) current).setPresenter(mPresenter);
        } else if (current instanceof ModifyPhoneStep2) {
            ((ModifyPhoneStep2) current).setPresenter(mPresenter);
        } else {
            ModifyPhoneStep1 fragment = new ModifyPhoneStep1();
            fragment.setPresenter(mPresenter);
            // Step 1 is added under its class name. Step 2 later replaces it in the same container.
            getSupportFragmentManager().beginTransaction().add(R.id.frag_container, fragment, fragment.getClass().getName()).commitAllowingStateLoss();
        }

    }

    @Override
    protected void addListener() {

    }
}
