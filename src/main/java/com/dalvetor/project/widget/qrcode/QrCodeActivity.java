/*
 * Builds the scan screen in code: a black root holding a full-size container for ScanFragment.
 * When no camera is reported, a dimmed full-screen text is added on top of that container. The
 * fragment is added in both cases.
 */
package com.dalvetor.project.widget.qrcode;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvetor.project.news.tv.ScanFragment;
import com.dalvetor.project.ui.V2Activity;
import com.dalvetor.project.widget.qrcode.camera.CameraManager;

/**
 * The "扫一扫" screen of the TV tab: hosts ScanFragment, which opens the camera, decodes QR codes
 * and routes the result (web page, in-app link, or a text dialog). Without a camera the screen
 * says so.
 */
public class QrCodeActivity extends V2Activity {

    private static final String TAG_SCAN = "scan";
    public static final String NO_CAMERA_TIP = "未检测到可用的摄像头，无法扫码";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("扫一扫");
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        FrameLayout container = new FrameLayout(this);
        // Fragment transactions address their container by id, so the view built in code needs
        // one.
        container.setId(View.generateViewId());
        root.addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // The tip is added after the container, so it is drawn above whatever the fragment shows.
        if (!CameraManager.hasCamera()) {
            TextView tip = new TextView(this);
            tip.setText(NO_CAMERA_TIP);
            tip.setTextColor(Color.WHITE);
            tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tip.setGravity(Gravity.CENTER);
            tip.setBackgroundColor(0xCC000000);
            root.addView(tip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        setContentView(root);
        // After the activity is recreated, the fragment manager already holds the tagged fragment,
        // and this check keeps a second ScanFragment from being added.
        if (getSupportFragmentManager().findFragmentByTag(TAG_SCAN) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), new ScanFragment(), TAG_SCAN)
                    .commit();
        }
    }
}
