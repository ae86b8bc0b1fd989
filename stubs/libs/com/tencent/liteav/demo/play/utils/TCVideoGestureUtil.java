// Stand-in for the Tencent SuperPlayer demo helpers (not a Maven artifact): only what this app calls.
package com.tencent.liteav.demo.play.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

/**
 * Turns a scroll on the player into one gesture per touch: horizontal = seek (progress in 0..100
 * units from the progress at reset), vertical on the left half = brightness, right half = volume.
 */
public class TCVideoGestureUtil {
    private static final int NONE = 0;
    private static final int VOLUME = 1;
    private static final int BRIGHTNESS = 2;
    private static final int VIDEO_PROGRESS = 3;

    public interface VideoGestureListener {
        void onBrightnessGesture(float newBrightness);

        void onVolumeGesture(float volumeProgress);

        void onSeekGesture(int progress);
    }

    private final Context mContext;
    private final AudioManager mAudioManager;
    private final int mMaxVolume;
    private VideoGestureListener mListener;
    private int mScrollMode = NONE;
    private int mVideoWidth;
    private int mDownProgress;
    private int mVideoProgress;
    private int mDownVolume;
    private float mDownBrightness = -1f;

    public TCVideoGestureUtil(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager == null ? 0 : mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVideoGestureListener(VideoGestureListener listener) {
        mListener = listener;
    }

    /** Called at touch down: the view width and the current seek progress. */
    public void reset(int videoWidth, int downProgress) {
        mVideoProgress = 0;
        mVideoWidth = videoWidth;
        mScrollMode = NONE;
        mDownVolume = mAudioManager == null ? 0 : mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        Window window = window();
        mDownBrightness = window == null ? 0.5f : window.getAttributes().screenBrightness;
        if (mDownBrightness < 0) {
            mDownBrightness = 0.5f;
        }
        mDownProgress = downProgress;
    }

    public void check(int height, MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        if (downEvent == null || moveEvent == null || height <= 0) {
            return;
        }
        if (mScrollMode == NONE) {
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                mScrollMode = VIDEO_PROGRESS;
            } else if (downEvent.getX() < mVideoWidth / 2f) {
                mScrollMode = BRIGHTNESS;
            } else {
                mScrollMode = VOLUME;
            }
        }
        float deltaY = downEvent.getY() - moveEvent.getY();
        switch (mScrollMode) {
            case VOLUME: {
                if (mAudioManager == null || mMaxVolume <= 0) {
                    return;
                }
                int volume = mDownVolume + Math.round(deltaY / height * mMaxVolume);
                volume = Math.max(0, Math.min(mMaxVolume, volume));
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                if (mListener != null) {
                    mListener.onVolumeGesture(volume * 100f / mMaxVolume);
                }
                break;
            }
            case BRIGHTNESS: {
                float brightness = Math.max(0.01f, Math.min(1f, mDownBrightness + deltaY / height));
                Window window = window();
                if (window != null) {
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.screenBrightness = brightness;
                    window.setAttributes(params);
                }
                if (mListener != null) {
                    mListener.onBrightnessGesture(brightness);
                }
                break;
            }
            case VIDEO_PROGRESS: {
                float dx = moveEvent.getX() - downEvent.getX();
                int width = Math.max(1, mVideoWidth);
                mVideoProgress = (int) (mDownProgress + dx / width * 100);
                if (mListener != null) {
                    mListener.onSeekGesture(mVideoProgress);
                }
                break;
            }
            default:
                break;
        }
    }

    public boolean isVideoProgressModel() {
        return mScrollMode == VIDEO_PROGRESS;
    }

    public int getVideoProgress() {
        return mVideoProgress;
    }

    private Window window() {
        Context c = mContext;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return ((Activity) c).getWindow();
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
