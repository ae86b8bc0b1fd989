/*
 * Offers a single logout row. Tapping it asks the AccountInteractor from ModelFactory to log out,
 * and on success opens TabMainUI. A failed logout is ignored and the user stays on this screen.
 */
package com.dalvetor.project.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.tvs.metoo.R;
import com.dalvetor.project.index.home.TabMainUI;
import com.dalvetor.project.model.callback.HandlerCallback;
import com.dalvetor.project.model.interactors.AccountInteractor;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.ui.BaseToolbarActivity;

public class OutLoginActivity extends BaseToolbarActivity implements View.OnClickListener {
    private RelativeLayout logout_layout;
    /**
     * 启动界面
     */
    public static void start(Context context) {
        // No extras are passed; the screen needs no input.
        Intent starter = new Intent(context, OutLoginActivity.class);
        context.startActivity(starter);
    }
    @Override
    protected int getLayoutId() {
        return com.dalvetor.project.R.layout.ui_out_login;
    }

    @Override
    protected void initView() {
        // This id comes from com.tvs.metoo.R, unlike the layout id taken from
        // com.dalvetor.project.R.
        logout_layout = findViewById(R.id.logout_layout);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void addListener() {
        logout_layout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Compared against the same com.tvs.metoo.R id that initView looks up.
        if (v.getId() == R.id.logout_layout) {
            ModelFactory.getModel(AccountInteractor.class).logout(new HandlerCallback() {
                @Override
                public void onHandleSuccess(String data) {
                    // No intent flags are set and finish is not called here.
                    Intent intent_login = new Intent(OutLoginActivity.this,TabMainUI.class);
                    startActivity(intent_login);
                }
                // Logout failures show no message and leave the screen unchanged.
                @Override
                public void onHandleFail(int errorCode, String msg) {

                }
            });
        }
    }


}
