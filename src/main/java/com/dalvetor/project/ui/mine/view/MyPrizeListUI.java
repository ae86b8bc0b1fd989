package com.dalvetor.project.ui.mine.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalvetor.project.ui.ContentActivity;

/**
 * "My prizes": hosts MyPrizesFrag for every prize status.
 */
public class MyPrizeListUI extends ContentActivity {

    /** The status asking for all of the user's prizes. */
    public static final int STATUS_ALL = 0;

    public static void startActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, MyPrizeListUI.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getStringExtra("class") == null) {
            Bundle data = new Bundle();
            data.putInt("status", STATUS_ALL);
            getIntent().putExtra("class", MyPrizesFrag.class.getName());
            getIntent().putExtra("data", data);
        }
        super.onCreate(savedInstanceState);
    }
}
