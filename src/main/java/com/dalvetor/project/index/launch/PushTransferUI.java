package com.dalvetor.project.index.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalvetor.project.index.home.TabMainUI;
import com.dalvetor.project.model.domain.PushInfo;
import com.dalvetor.project.model.push.PushMsgHandler;
import com.dalvetor.project.model.utils.common.AppUtil;

import java.io.Serializable;

/**
 * Target of push notifications: makes sure the main tabs run, then routes the message in extra
 * "pushData" like an opened push (PushMsgHandler.displayMessage) and finishes.
 */
public class PushTransferUI extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable data = getIntent() == null ? null : getIntent().getSerializableExtra("pushData");
        if (!AppUtil.isMainIntentExist(this)) {
            Intent main = new Intent(this, TabMainUI.class);
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(main);
        }
        if (data instanceof PushInfo) {
            try {
                PushMsgHandler.getInstance().displayMessage(this, (PushInfo) data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
