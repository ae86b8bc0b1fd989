package com.dalvetor.project.ui.account;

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

        ModifyPhoneStep1 fragment = new ModifyPhoneStep1();
        fragment.setPresenter(mPresenter);
        // Step 1 is added under its class name. Step 2 later replaces it in the same container.
        getSupportFragmentManager().beginTransaction().add(R.id.frag_container, fragment, fragment.getClass().getName()).commitAllowingStateLoss();

    }

    @Override
    protected void addListener() {

    }
}
