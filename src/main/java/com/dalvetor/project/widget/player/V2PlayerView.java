/*
 * Player view that tracks whether it shows a live or a replay console, stores two plain int
 * settings for its page, and can overlay a mute toggle in the bottom-right corner. setLiveConsole
 * and setVodConsole both go through addConsoleView, which sets the live flag from the console's
 * class before handing the console on. It then lifts the mute toggle back on top. Tapping the
 * toggle flips this view's mute state and copies it to the VideoViewManager singleton, so the
 * app-wide mute choice follows the last tap.
 */
package com.dalvetor.project.widget.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The live-room / TV player: plays a live stream under a LiveControlConsole or a replay under a
 * VODControlConsole.
 */
public class V2PlayerView extends PlayerView {

    private boolean mLive;
    private int mPayerMode;
    private int mType;
    private TextView mMuteBtn;

    public V2PlayerView(Context context) {
        super(context);
    }

    public V2PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLiveConsole() {
        mLive = true;
        addConsoleView(new LiveControlConsole(getContext()));
    }

    public void setVodConsole() {
        mLive = false;
        addConsoleView(new VODControlConsole(getContext()));
    }

    @Override
    public void addConsoleView(MediaConsoleView console) {
        // The flag is chosen by the console's class; any other console type leaves mLive
        // unchanged.
        if (console instanceof LiveControlConsole) {
            mLive = true;
        } else if (console instanceof VODControlConsole) {
            mLive = false;
        }
        super.addConsoleView(console);
        // This runs after the super call, so the button is re-ordered above the console that was
        // just added.
        if (mMuteBtn != null) {
            mMuteBtn.bringToFront();
        }
    }

    public boolean isLive() {
        return mLive;
    }

    /** The player mode the page runs in (2 = live room). */
    public void setPayerMode(int mode) {
        mPayerMode = mode;
    }

    public int getPayerMode() {
        return mPayerMode;
    }

    /** The stream type of the current line (LiveLineBean.lineType). */
    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    /** Shows a mute toggle in the corner, starting muted or not. */
    public void showMuteBtn(boolean mute) {
        setMute(mute);
        // The button is built and added once; later calls only set the mute state, resync the
        // label and make it visible again.
        if (mMuteBtn == null) {
            mMuteBtn = new TextView(getContext());
            mMuteBtn.setTextColor(Color.WHITE);
            mMuteBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // 8 dp is converted to pixels for the current screen, e.g. 16 px of padding on every
            // side at density 2.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            mMuteBtn.setPadding(pad, pad, pad, pad);
            mMuteBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state is read from isMute at tap time, so the toggle stays right
                    // even if mute was changed elsewhere.
                    boolean mute = !isMute();
                    setMute(mute);
                    // Stores the shared choice so other players can read it.
                    VideoViewManager.instance().setMute(mute);
                    updateMuteText();
                }
            });
            addView(mMuteBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
        }
        updateMuteText();
        mMuteBtn.setVisibility(VISIBLE);
    }

    private void updateMuteText() {
        if (mMuteBtn != null) {
            // The label names the action a tap will perform: "取消静音" (unmute) while muted, "静音"
            // (mute) otherwise.
            mMuteBtn.setText(isMute() ? "取消静音" : "静音");
        }
    }
}
