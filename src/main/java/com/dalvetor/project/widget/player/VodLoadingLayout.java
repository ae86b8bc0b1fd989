package com.dalvetor.project.widget.player;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The loading cover of a list video; keeps the video item it belongs to.
 */
public class VodLoadingLayout extends PlayLoadingLayout {

    private Object mVideoInfo;

    public VodLoadingLayout(Context context) {
        super(context);
    }

    public VodLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoInfo(Object videoInfo) {
        mVideoInfo = videoInfo;
    }

    public Object getVideoInfo() {
        return mVideoInfo;
    }
}
