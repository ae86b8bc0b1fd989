/*
 * Shows a floating picture-in-picture window that plays a video with its own TXVodPlayer, starting
 * from the position, volume, mute and play state passed in PipParams. enterPIP sets up the player
 * and gives hg0 the layout, size, position, animation and this listener. When onWindowShow fires,
 * it wires the click handlers and the surface callback, and surfaceCreated attaches the surface
 * and starts playback from the video model. Tapping shows a control overlay that
 * VideoControlHandler hides again after 3.5 seconds. Closing, end of playback and restoring to
 * full screen all go through release, which posts the play time, playing state and player id with
 * an event code (2 for exit, 5 for restore) on TXSimpleEventBus and then clears the shared state.
 */
package com.tencent.vod.flutter.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXPlayInfoParams;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.vod.flutter.FTXPIPManager;
import com.tencent.vod.flutter.R;
import com.tencent.vod.flutter.model.TXPipResult;
import com.tencent.vod.flutter.model.TXVideoModel;
import com.tencent.vod.flutter.tools.TXSimpleEventBus;

import java.lang.ref.WeakReference;

import unnamed.ax1;
import unnamed.hg0;
import unnamed.oi;

/**
 * 实现画中画的方法类
 */
public class FlutterPipImplWindow implements
        hg0.a,
        ITXVodPlayListener,
        View.OnClickListener,
        SurfaceHolder.Callback {
    private static final String TAG = "FlutterPipImplWindow";
    /**
     * Null when no window is active; release clears it, and setPlayOrPauseStatus skips its work
     * while it is null.
     */
    private hg0 mEasyWindow;
    private static FlutterPipImplWindow singleton;
    private FTXPIPManager.PipParams mCurrentParams;
    private TXVodPlayer mVodPlayer;
    private TXVideoModel mCurrentVideoModel;
    private Application application;
    /**
     * Created with the no-argument Handler constructor, so it uses the looper of the thread that
     * first calls getInstance.
     */
    private VideoControlHandler mVideoControlHandler = new VideoControlHandler();

    /**
     * Lazily created on the first call; the second null check inside the class lock stops two
     * threads from each creating an instance.
     */
    public static FlutterPipImplWindow getInstance() {
        if (singleton == null) {
            synchronized (FlutterPipImplWindow.class) {
                if (singleton == null) {
                    singleton = new FlutterPipImplWindow();
                }
            }
        }
        return singleton;
    }

    private FlutterPipImplWindow() {
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 230 dp at density 2.75 is 632.5,
     * plus 0.5 gives 633.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Any earlier player is stopped and replaced. Mute takes priority over volume, and a negative
     * volume keeps the player default. Auto-play follows the handed-over playing state, so a
     * paused video stays paused in the window. Exceptions are only printed.
     */
    private void initPlayer(Activity activity, FTXPIPManager.PipParams pipParams, TXVideoModel videoModel) {
        try {
            if (mVodPlayer != null) {
                mVodPlayer.stopPlay(true);
            }
            mVodPlayer = new TXVodPlayer(activity.getApplicationContext());
            TXVodPlayConfig mPlayConfig = new TXVodPlayConfig();
            mVodPlayer.setConfig(mPlayConfig);
            mVodPlayer.setVodListener(this);
            boolean mute = pipParams.getMuted();
            int mNowVolume = pipParams.getVolume();
            if (mute) {
                mVodPlayer.setMute(true);
            } else {
                if (mNowVolume >= 0) {
                    mVodPlayer.setAudioPlayoutVolume(mNowVolume);
                }
            }
            float mNowProgress = pipParams.getCurrentPlayTime();
            boolean mPlay = pipParams.isPlaying();
            mVodPlayer.setStartTime(mNowProgress);
            mVodPlayer.setAutoPlay(mPlay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless both the player and params are set, so a second call after a release
     * posts no event again.
     */
    private void release(int event) {
        if (mVodPlayer != null && mCurrentParams != null) {
            Bundle bundle = new Bundle();
            TXPipResult txPipResult = new TXPipResult();
            txPipResult.setPlayTime(mVodPlayer.getCurrentPlaybackTime());
            txPipResult.setPlaying(mVodPlayer.isPlaying());
            txPipResult.setPlayerId(mCurrentParams.getCurrentPlayerId());
            bundle.putParcelable("pipResult", txPipResult);
            bundle.putInt("pipEventName", event);
            bundle.putInt("vodPlayerId", mCurrentParams.getCurrentPlayerId());
            TXSimpleEventBus.getInstance().post("com.tencent.flutter.pipevent", bundle);
            mVodPlayer.stopPlay(true);
            mCurrentParams = null;
            mCurrentVideoModel = null;
            mEasyWindow = null;
        }
    }

    public void enterPIP(Activity activity, FTXPIPManager.PipParams pipParams, TXVideoModel videoModel) {
        hg0.y();
        application = activity.getApplication();
        mCurrentParams = pipParams;
        mCurrentVideoModel = videoModel;
        initPlayer(activity, pipParams, videoModel);
        int videoWidth = pipParams.getWidth();
        int videoHeight = pipParams.getHeight();
        int baseSize = 230;
        // A portrait video (width below height) gets the smaller 130 dp base width instead of 230
        // dp.
        if (videoWidth < videoHeight) {
            // 竖屏
            baseSize = 130;
        }
        double pipWidth = dip2px(activity, baseSize);//像素dp大小
        // Height keeps the video's aspect ratio. pipWidth is a double, so the division is not
        // truncated: 1920x1080 at density 3 gives width 690 and height 690/1920*1080 = 388.125,
        // cut to 388.
        int pipHeight = (int) (pipWidth / videoWidth * videoHeight);//像素dp大小
        oi pipAnim = new ax1();
        pipAnim.z(false);
        hg0 impl = hg0.R(activity.getApplication())
                .B(R.layout.window_flutter_pip_impl)
                .E(Gravity.TOP | Gravity.END)
                .N(dip2px(activity, 10))
                .O(dip2px(activity, 50))
                .L((int) pipWidth)
                .H(pipHeight)
                .D(pipAnim)
                .K(this);
        mEasyWindow = impl;
        mEasyWindow.P();
    }

    public void exitPIP() {
        release(2);
        hg0.g();
    }

    @Override
    public void onWindowShow(hg0<?> easyWindow) {
        // Runs once the window's view exists; the surface callback registered here is what later
        // triggers surfaceCreated and starts playback.
        View mView = easyWindow.i();
        SurfaceView mVideoView = mView.findViewById(R.id.sv_pip_video_container);
        mVideoView.setVisibility(View.VISIBLE);
        mVideoView.getHolder().addCallback(this);
        mView.findViewById(R.id.fl_pip_video_root).setOnClickListener(this);
        mView.findViewById(R.id.fl_pip_video_control).setOnClickListener(this);
        mView.findViewById(R.id.iv_pip_video_control_fullscreen).setOnClickListener(this);
        mView.findViewById(R.id.iv_pip_video_control_playOrPause).setOnClickListener(this);
        mView.findViewById(R.id.iv_video_control_close).setOnClickListener(this);
        setPlayOrPauseStatus();
    }

    @Override
    public void onWindowCancel(hg0<?> easyWindow) {

    }

    /**
     * 点击
     */
    @Override
    public void onClick(View v) {
        // Tapping the video shows the controls and restarts a single 3.5-second hide timer;
        // removing message 0 first keeps earlier timers from hiding the controls early.
        if (v.getId() == R.id.fl_pip_video_root) {
            View mFlControl = v.findViewById(R.id.fl_pip_video_control);
            mFlControl.setVisibility(View.VISIBLE);
            mVideoControlHandler.updateView(mFlControl);
            mVideoControlHandler.removeMessages(0);
            mVideoControlHandler.sendEmptyMessageDelayed(0, 3500);
        } else if (v.getId() == R.id.fl_pip_video_control) {
            mVideoControlHandler.removeMessages(0);
            v.setVisibility(View.GONE);
        } else if (v.getId() == R.id.iv_pip_video_control_fullscreen) {
            mVideoControlHandler.removeMessages(0);
            restorePIP();
        } else if (v.getId() == R.id.iv_pip_video_control_playOrPause) {
            mVideoControlHandler.removeMessages(0);
            mVideoControlHandler.sendEmptyMessageDelayed(0, 3500);
            // Toggles playback and restarts the hide timer, then refreshes the icon from the
            // player's new state.
            if (mVodPlayer.isPlaying()) {
                mVodPlayer.pause();
            } else {
                mVodPlayer.resume();
            }
            setPlayOrPauseStatus();
        } else if (v.getId() == R.id.iv_video_control_close) {
            mVideoControlHandler.removeMessages(0);
            exitPIP();
        }
    }

    /**
     * The intent is limited to this app's package, and FLAG_ACTIVITY_NEW_TASK is needed because it
     * is started from the Application context rather than an Activity.
     */
    public void moveAppToFront() {
        ActivityManager activityManager = (ActivityManager) application.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        Intent intent = new Intent("com.southcn.pip.restore");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(application.getPackageName());
        application.startActivity(intent);
    }

    /**
     * The app is brought forward first, then release posts event 5 with the playback state at that
     * moment.
     */
    public void restorePIP() {
        moveAppToFront();
        release(5);
        hg0.g();
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Playback starts only here, after the surface exists, so the first frames have a surface
        // to render to.
        mVodPlayer.setSurface(holder.getSurface());
        startPlay();
    }

    private void startPlay() {
        // A video URL takes priority; otherwise appId, fileId and pSign are used, and if both are
        // empty nothing plays.
        if (mCurrentVideoModel == null) return;
        mVodPlayer.setToken(mCurrentVideoModel.getToken());
        if (!TextUtils.isEmpty(mCurrentVideoModel.getVideoUrl())) {
            mVodPlayer.startVodPlay(mCurrentVideoModel.getVideoUrl());
        } else if (!TextUtils.isEmpty(mCurrentVideoModel.getFileId())) {
            mVodPlayer.startVodPlay(new TXPlayInfoParams(mCurrentVideoModel.getAppId(),
                    mCurrentVideoModel.getFileId(),
                    mCurrentVideoModel.getPSign()));
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        holder.removeCallback(this);
    }

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        // Every player event refreshes the play/pause icon, so pauses and resumes that did not
        // come from the button still show.
        setPlayOrPauseStatus();
        // Reaching the end closes the window and reports event 2, the same as the close button.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            exitPIP();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            ProgressBar progressBar = (ProgressBar) mEasyWindow.h(R.id.pb_video_control_progress);
            int rtmpCurTime = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS);
            int rtmpDur = param.getInt(TXLiveConstants.EVT_PLAY_DURATION_MS);
            float rtmpCurTimeS = rtmpCurTime / 1000.0f;
            float rtmpDurS = rtmpDur / 1000.0f;
            // Example: 30000 ms played of 120000 ms with a maximum of 100 gives round(0.25*100) =
            // 25; a zero duration gives NaN, which Math.round turns into 0.
            int ratio = Math.round(rtmpCurTimeS / rtmpDurS * progressBar.getMax());
            // The progress update is posted to the bar's own view thread.
            progressBar.post(() -> progressBar.setProgress(ratio));
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {

    }

    /**
     * The stored playing flag is updated and the icon redrawn only when the player's state differs
     * from it; the pause icon is shown while the player is playing.
     */
    private void setPlayOrPauseStatus() {
        if (mCurrentParams == null || mEasyWindow == null) return;
        boolean curPlayingState = mCurrentParams.isPlaying();
        boolean playingState = mVodPlayer.isPlaying();
        if (curPlayingState == playingState) {
            return;
        }
        mCurrentParams.setIsPlaying(playingState);
        if (mCurrentParams.isPlaying()) {
            mEasyWindow.I(R.id.iv_pip_video_control_playOrPause, R.drawable.icon_video_control_pause);
        } else {
            mEasyWindow.I(R.id.iv_pip_video_control_playOrPause, R.drawable.icon_video_control_play);
        }
    }

    /**
     * Holds the overlay weakly, so a pending message does not keep the view alive. Any message
     * hides the overlay, and nothing happens before updateView has been called.
     */
    public static class VideoControlHandler extends Handler {
        private WeakReference<View> controlView;

        @Override
        public void handleMessage(Message msg) {
            if (controlView == null) return;
            View view = controlView.get();
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }

        public void updateView(View view) {
            controlView = new WeakReference<>(view);
        }
    }

}
