/*
 * A playback control overlay for on-demand video: it inflates its own layout, turns taps, swipes
 * and seek-bar drags into calls on the attached PlayerView, and shows or hides its panels as the
 * player reports progress, start, pause and completion. The fields fullScreen (set only in
 * updateScreenMode), playEnd (set by onBegin and onComplete), isShowing and mIsDragging are shared
 * by every handler and together decide which views are visible. setPlayerView and setmVideoInfo
 * must run before the user interacts, because several handlers dereference mPlayer and mVideoInfo
 * with !!. Auto-hide works by posting hintAction 3000 ms ahead and removing it again on new input.
 */
package com.dalvetor.project.widget.player

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar

import androidx.constraintlayout.widget.Group

import com.tencent.liteav.demo.play.utils.TCTimeUtil
import com.tencent.liteav.demo.play.utils.TCVideoGestureUtil
import com.dalvetor.project.R
import com.dalvetor.project.main.image.GlideImageLoader
import com.dalvetor.project.model.domain.home.VideoInfo
import com.dalvetor.project.model.utils.ImageUrlBuilder
import com.dalvetor.project.model.utils.common.AppUtil
import com.dalvetor.project.model.utils.common.DateUtil

import kotlinx.android.synthetic.main.view_super_player_bottom_2.view.*

import kotlin.math.roundToInt

class VODControlConsole2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr),
    MediaConsoleView {

    /**
     * Holds the three definition paths; the definition buttons read it with !!, so it must be set
     * before the quality picker is used.
     */
    private var mVideoInfo: VideoInfo? = null

    /**
     * Preference file and keys that remember which guide step was dismissed; initNewGuideLayout
     * reads them and the guide buttons write them.
     */
    private val SHARE_PREFERENCE_NAME = "tx_super_player_guide_setting"
    private val KEY_GUIDE_ONE = "is_guide_one_finish"
    private val KEY_GUIDE_TWO = "is_guide_two_finish"

    /**
     * 视频播放时长
     */
    private var mDuration: Int = 0
    /**
     * 是否正在拖拽进度条
     */
    private var mIsDragging = false
    /**
     * 控制显示了
     */
    private var isShowing = false
    /**
     * stopHintAction removes only pending posts of this exact Runnable instance, so if the
     * property is reassigned while a post is pending, that earlier post still runs.
     */
    var hintAction: Runnable = Runnable { hint() }
    /**
     * Index into the three quality levels: 0, 1 and 2 match the three labels in setDefinition, and
     * the default 1 is the label setDefinition also falls back to.
     */
    private var definition = 1
    /**
     * 手势识别
     */
    private var mGestureDetector: GestureDetector? = null

    /**
     * 全屏
     */
    private var fullScreen: Boolean = false
    /**
     * 播放结束
     */
    private var playEnd: Boolean = false

    private var mPlayer: PlayerView? = null
    /**
     * Created in initListener; onDown resets it and onScroll feeds it, and it answers through the
     * listener's seek, volume and brightness callbacks.
     */
    private var mVideoGestureUtil: TCVideoGestureUtil? = null

    /**
     * Initializers declared below this block, such as mDownPlayTime, run after it, so initView
     * must not read them.
     */
    init {
        this.initView()
    }

    override fun setMediaController(mediaController: MediaController) {

    }

    /**
     * The requested orientation is reset so the sensor can rotate the activity and reach
     * onConfigurationChanged; initListener has to follow the inflate because the synthetic
     * properties look up views inside the inflated layout.
     */
    private fun initView() {
        val activity = AppUtil.scanForActivity(context)
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        View.inflate(getContext(), R.layout.view_super_player_bottom_2, this)
        initListener()
    }

    /**
     * Relative paths are resolved with ImageUrlBuilder.getAbsUrl, and ic_default is passed as the
     * placeholder.
     */
    fun setCover(cover: String?) {
        GlideImageLoader.loadImageWithFixedSize(context, ImageUrlBuilder.getAbsUrl(cover), cover_imageView, R.drawable.ic_default)
    }

    /**
     * Order matters: gesture feedback is hidden on ACTION_UP first, then the detector sees the
     * event, then a finished fullscreen swipe-seek is committed. Always returning true keeps this
     * view receiving the rest of each gesture.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            gesture_progress?.hide()
            video_progress_layout?.hide()
        }

        mGestureDetector?.onTouchEvent(event)

        if (fullScreen && event.action == MotionEvent.ACTION_UP) {
            mVideoGestureUtil?.let {
                // Swipe-seeking is only committed while share_view_group2 is hidden, as after
                // hint(); the early return skips the auto-hide restart below, which is consistent
                // with onSeekGesture having already hidden the controls.
                if (it.isVideoProgressModel() && share_view_group2.visibility == View.GONE) {
                    // Clamped to the seek bar range, e.g. 130 with a max of 100 becomes 100 and -5
                    // becomes 0, before the bar and the player are moved.
                    var progress = it.getVideoProgress()
                    if (progress > app_video_seekBar.max) progress = app_video_seekBar.max
                    if (progress < 0) progress = 0
                    app_video_seekBar.progress = progress
                    mPlayer!!.seekTo(progress)
                    mIsDragging = false
                    return true
                }
            }
        }

        // A finger down cancels the pending auto-hide so controls stay up while touching; lifting
        // restarts the 3000 ms timer whether or not the controls are showing.
        if (event.action == MotionEvent.ACTION_DOWN) {
            stopHintAction()
        } else if (event.action == MotionEvent.ACTION_UP) {
            startHintAction()
        }
        return true
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Toggles only when the fullScreen flag disagrees with the new orientation, so a rotation
        // that already matches the mode does not flip it back. The toggle moves the player to another
        // parent, so it is posted: inside this dispatch the parent would lose a child it is iterating over.
        // The guard is read when the posted call runs, after any earlier posted toggle.
        if (newConfig?.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //切为竖屏
            mPlayer?.let {
                post { if (fullScreen) it.toggleFullScreen() }
            }
        } else if (newConfig?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //切为横屏
            mPlayer?.let {
                post { if (!fullScreen) it.toggleFullScreen() }
            }
        }
    }

    private fun initListener() {
        // A finished video is replayed with start(), otherwise resume() continues; the button icon
        // is not changed here but by the onBegin, onPause and onComplete callbacks.
        app_video_play.setOnClickListener {
            reply_linearLayout6.visibility = View.GONE
            mPlayer?.let {
                if (it.isPlaying) {
                    it.pause()
                } else {
                    if (playEnd) {
                        it.start()
                    } else {
                        it.resume()
                    }
                }
            }
        }

        reply_linearLayout6.setOnClickListener {
            mPlayer?.start()
        }

        app_video_seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Runs for both user drags and the progress set by showPlayProgress, so the
            // current-time label follows playback as well as dragging.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                setCurrentTime(progress)
            }

            // mIsDragging stops showPlayProgress and showLoadProgress from moving the thumb, and
            // the seek is sent only once, on release.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                mIsDragging = true
                stopHintAction()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                mIsDragging = false
                val progress = seekBar.progress
                mPlayer?.seekTo(progress)
                startHintAction()
            }
        })

        // The button does not toggle the mode itself: it requests an orientation, and the
        // resulting onConfigurationChanged performs the toggle. Leaving fullscreen forces portrait
        // and hands control back to the sensor 1000 ms later. Nothing happens when no player is
        // attached.
        view_jky_player_fullscreen.setOnClickListener {
            mPlayer?.let {
                if (fullScreen) {
                    val activity = AppUtil.scanForActivity(context)
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    postDelayed({
                        val activity = AppUtil.scanForActivity(this@VODControlConsole2.context)
                        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    }, 1000)

                } else {
                    val activity = AppUtil.scanForActivity(context)
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }
            }
        }

        backImageView!!.setOnClickListener {
            mPlayer!!.onBackPressed()
        }

        // Opens the quality picker, hiding the share groups, and paints the current level in the
        // theme colour; a definition outside 0..2 leaves the text colours as they were.
        definitionTextView!!.setOnClickListener {
            share_view_group2.visibility = Group.GONE
            share_tips_group3.visibility = Group.GONE
            definitionCostraintLayout.visibility = View.VISIBLE
            val checkedColor = resources.getColor(R.color.theme_color)
            val unCheckedClor = resources.getColor(R.color.white)
            when (definition) {
                0 -> {
                    bqDefinitionTextView!!.setTextColor(checkedColor)
                    gqDefinitionTextView!!.setTextColor(unCheckedClor)
                    cqDefinitionTextView!!.setTextColor(unCheckedClor)
                }
                1 -> {
                    bqDefinitionTextView!!.setTextColor(unCheckedClor)
                    gqDefinitionTextView!!.setTextColor(checkedColor)
                    cqDefinitionTextView!!.setTextColor(unCheckedClor)
                }
                2 -> {
                    bqDefinitionTextView!!.setTextColor(unCheckedClor)
                    gqDefinitionTextView!!.setTextColor(unCheckedClor)
                    cqDefinitionTextView!!.setTextColor(checkedColor)
                }
            }
        }

        // Each quality button pauses the auto-hide, closes the picker, records the index and asks
        // the player to switch to the URL built from the matching path, then restarts the timer;
        // it needs both mVideoInfo and mPlayer set.
        bqDefinitionTextView!!.setOnClickListener {
            this.stopHintAction()
            definitionTextView!!.text = "标清"
            definitionCostraintLayout.visibility = View.GONE
            setDefinition(0)
            mPlayer!!.checkDefinition(ImageUrlBuilder.createVideoUrl(mVideoInfo!!.pathStandardDefinition))
            this.startHintAction()
        }

        gqDefinitionTextView!!.setOnClickListener {
            this.stopHintAction()
            definitionTextView!!.text = "高清"
            definitionCostraintLayout.visibility = View.GONE
            setDefinition(1)
            mPlayer!!.checkDefinition(ImageUrlBuilder.createVideoUrl(mVideoInfo!!.pathHighDefinition))
            this.startHintAction()
        }

        cqDefinitionTextView!!.setOnClickListener {
            this.stopHintAction()
            definitionTextView!!.text = "超清"
            definitionCostraintLayout.visibility = View.GONE
            setDefinition(2)
            mPlayer!!.checkDefinition(ImageUrlBuilder.createVideoUrl(mVideoInfo!!.pathSuperDefinition))
            this.startHintAction()
        }

        //设置手势识别
        mGestureDetector = GestureDetector(getContext(), object : GestureDetector.SimpleOnGestureListener() {
            // Fires only after the double-tap timeout passes, so a double tap does not also toggle
            // the controls.
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                toggle()
                return true
            }

            // Toggles playback and shows the controls; show only checks that the timeout is
            // positive, so they hide after the fixed 3000 ms.
            override fun onDoubleTap(e: MotionEvent): Boolean {
                if (mPlayer!!.isPlaying) {
                    mPlayer!!.pause()
                } else {
                    mPlayer!!.resume()
                }
                show(3000)
                return true
            }

            // Scrolls reach the gesture util only in fullscreen with the share group hidden; it
            // decides from the distances and the indicator height whether the swipe is a seek,
            // volume or brightness change.
            override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                if (fullScreen && mVideoGestureUtil != null && share_view_group2.visibility == View.GONE) {
                    mVideoGestureUtil!!.check(gesture_progress.height, e1, e2, distanceX, distanceY)
                }
                return true
            }

            // Each new touch gives the util the view width and the current bar position as its
            // baseline, and clears mDownPlayTime so the next seek records a fresh start for the
            // signed offset label.
            override fun onDown(e: MotionEvent): Boolean {
                mVideoGestureUtil?.let {
                    it.reset(width, app_video_seekBar.progress)
                    mDownPlayTime = 0f
                }
                return true
            }
        })
        // With long press off, a slow press followed by a drag is still reported through onScroll.
        mGestureDetector!!.setIsLongpressEnabled(false)
        //手势工具类
        mVideoGestureUtil = TCVideoGestureUtil(getContext())
        mVideoGestureUtil!!.setVideoGestureListener(object : TCVideoGestureUtil.VideoGestureListener {
            // The controls are hidden and mIsDragging is set, so player updates don't fight the
            // swipe; onTouchEvent clears the flag and seeks on ACTION_UP. Percent is seekProgress
            // / mDuration * 100, e.g. 30000 of 120000 gives 25. Because showPlayProgress keeps max
            // equal to mDuration, seek equals seekProgress once a duration has been reported.
            // Setting the bar progress also updates the current-time label through
            // onProgressChanged.
            override fun onSeekGesture(progress: Int) {
                stopHintAction()
                hint()

                mIsDragging = true
                var seekProgress: Int = progress
                if (seekProgress > app_video_seekBar.max) seekProgress = app_video_seekBar.max
                if (seekProgress < 0) seekProgress = 0

                video_progress_layout.setProgress((seekProgress.toFloat() / mDuration * 100).roundToInt())
                video_progress_layout.show()
                val seek = seekProgress.toFloat() / app_video_seekBar.max * mDuration
                video_progress_layout.setTimeText(TCTimeUtil.formattedTime(seek.toLong()) + " / " + TCTimeUtil.formattedTime(mDuration.toLong()))
                video_progress_layout.setTimeDistanced(getDistancesTimeString(seek))
                app_video_seekBar.progress = seekProgress
            }

            override fun onVolumeGesture(volumeProgress: Float) {
                stopHintAction()
                hint()

                gesture_progress.setImageResource(R.drawable.ic_volume_max)
                // The float volume is truncated, e.g. 37.9 shows as 37.
                gesture_progress.setProgress(volumeProgress.toInt())
                gesture_progress.show()
            }

            override fun onBrightnessGesture(newBrightness: Float) {
                stopHintAction()
                hint()

                // Brightness is scaled by 100, e.g. 0.45 becomes 45.
                gesture_progress.setProgress((newBrightness * 100).toInt())
                gesture_progress.setImageResource(R.drawable.ic_light_max)
                gesture_progress.show()
            }
        })
    }

    /**
     * Baseline time for the signed seek offset; 0f means no baseline yet.
     */
    private var mDownPlayTime: Float = 0.toFloat()

    /**
     * The first call after a reset stores the time as the baseline; later calls format the
     * difference with a sign. With a baseline of 60000 and a time of 45000, the distance is
     * -15000, so the label is "-" plus the formatted 15000. A distance of exactly zero also gets
     * the "-" prefix.
     */
    private fun getDistancesTimeString(time: Float): String {
        if (mDownPlayTime == 0f) {
            mDownPlayTime = time
        }
        val distance = time - mDownPlayTime
        val distanceStr = TCTimeUtil.formattedTime(Math.abs(distance).toLong())
        return if (distance > 0) "+$distanceStr" else "-$distanceStr"
    }

    override fun showLoadProgress(progress: Int) {
        if (!mIsDragging) {
            // The value is divided by 1000 before use, e.g. 45000 becomes 45.
            app_video_seekBar.secondaryProgress = progress / 1000
        }
    }

    /**
     * While dragging, updates are ignored. max, mDuration and the end-time label change together
     * and only when the duration differs, which keeps mDuration equal to the bar max.
     */
    override fun showPlayProgress(progress: Int, duration: Int) {
        Log.d("app", "showPlayProgress() called with: progress = [$progress], duration = [$duration]")
        if (!mIsDragging) {
            app_video_seekBar.progress = progress
            if (app_video_seekBar.max != duration) {
                app_video_seekBar.max = duration
                mDuration = duration
                app_video_endTime.text = DateUtil.generateDurationTime(duration)
            }
        }
    }

    /**
     * This overload does nothing; callers that want the controls use show(timeOut).
     */
    override fun show() {

    }

    /**
     * The label is updated only once a player is attached.
     */
    private fun setCurrentTime(progress: Int) {
        if (mPlayer != null) {
            app_video_currentTime.setText(DateUtil.generateDurationTime(progress))
        }
    }

    override fun onPause() {
        app_video_play.setImageResource(R.drawable.ic_video_mark_sm)
    }

    override fun onPrepared() {
        app_video_play.setImageResource(R.drawable.ic_video_mark_sm)
        // Prepared playback starts with the controls hidden.
        hint()
    }

    override fun onBegin() {
        app_video_play.setImageResource(R.drawable.btn_player_play2)
        // Clearing playEnd lets hint() hide the controls again and makes the play button use
        // resume() instead of start().
        playEnd = false
    }

    /**
     * A timeout of 0 keeps the end panel visible, and since hint() does nothing while playEnd is
     * true, it stays up until onBegin.
     */
    override fun onComplete() {
        app_video_play.setImageResource(R.drawable.ic_video_mark_sm)
        playEnd = true
        show(0)
    }

    override fun showError(status: Int, msg: String?) {

    }

    override fun setPlayerView(playerView: PlayerView) {
        mPlayer = playerView
    }

    /**
     * Entering fullscreen shows the guide and, after completion, the end panel. Windowed after
     * completion shows the end panel directly without touching isShowing or the background.
     * Windowed during playback only hides the share group, the definition label and the back
     * button.
     */
    override fun updateScreenMode(mode: Int) {
        // MODE_FULL_SCREEN means fullscreen; any other value is treated as windowed.
        if (mode == PlayerView.MODE_FULL_SCREEN){
            view_jky_player_fullscreen.setImageResource(R.drawable.btn_player_unfull)
            fullScreen = true
        }else{
            view_jky_player_fullscreen.setImageResource(R.drawable.btn_player_full)
            fullScreen = false
        }

        if (fullScreen) {
            //全屏
            //显示引导页
            initNewGuideLayout()
            if (playEnd) {
                //播放结束
                show(0)
            }
        } else {
            guideView?.visibility = View.GONE
            if (playEnd) {
                titlePanelLinearLayout.visibility = View.GONE
                bottom_layout.visibility = View.GONE
                app_video_play.visibility = View.GONE
                share_view_group2.visibility = Group.VISIBLE
                share_tips_group3.visibility = Group.VISIBLE
                reply_linearLayout6.visibility = View.VISIBLE
                cover_imageView.visibility = View.VISIBLE
            } else {
                share_view_group2.visibility = Group.GONE
                definitionTextView.visibility = View.GONE
                backImageView.visibility = View.GONE
            }
        }
    }

    /**
     * Runs on every fullscreen entry, so the button listeners are replaced each time. The masks
     * consume all touches so the controls beneath can't be tapped. If step one is not done, the
     * guide and mask one are shown. If it is done, mask one is hidden, and mask two is hidden only
     * while step two is unfinished. The first button records only step one; the second records
     * both steps.
     */
    private fun initNewGuideLayout() {
        val sharedPreferences = context.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE)
        val maskLayoutOne = small_rl_mask_one
        val maskLayoutTwo = small_rl_mask_two

        // 引导遮罩拦截触摸事件
        maskLayoutOne.setOnTouchListener { _, _ -> true }
        maskLayoutTwo.setOnTouchListener { _, _ -> true }

        val isGuideOneFinish = sharedPreferences.getBoolean(KEY_GUIDE_ONE, false)
        val isGuideTwoFinish = sharedPreferences.getBoolean(KEY_GUIDE_TWO, false)
        if (isGuideOneFinish) {
            maskLayoutOne.visibility = View.GONE
            if (!isGuideTwoFinish) {
                maskLayoutTwo.visibility = View.GONE
            }
        } else {
            guideView?.visibility = View.VISIBLE
            maskLayoutOne.visibility = View.VISIBLE
            maskLayoutTwo.visibility = View.GONE
        }

        small_tv_btn1.setOnClickListener {
            maskLayoutOne.visibility = View.GONE
            maskLayoutTwo.visibility = View.GONE
            val editor = sharedPreferences.edit()
            editor.putBoolean(KEY_GUIDE_ONE, true)
            editor.putBoolean(KEY_GUIDE_TWO, false)
            editor.apply()
        }
        small_tv_btn2.setOnClickListener {
            maskLayoutOne.visibility = View.GONE
            maskLayoutTwo.visibility = View.GONE
            val editor = sharedPreferences.edit()
            editor.putBoolean(KEY_GUIDE_ONE, true)
            editor.putBoolean(KEY_GUIDE_TWO, true)
            editor.apply()
        }
    }

    /**
     * Switches between the hidden state and a timed show.
     */
    private fun toggle() {
        if (isShowing) {
            hint()
        } else {
            show(3000)
        }
    }

    /**
     * Cancels a pending auto-hide so it does not run after release.
     */
    override fun release() {
        stopHintAction()
    }

    /**
     * timeOut is only tested for being positive: any positive value hides after 3000 ms, and 0
     * keeps the controls up. Fullscreen shows every control and shows the cover only after
     * completion. Windowed shows either the end panel or the normal controls.
     */
    override fun show(timeOut: Int) {
        content_layout.setBackgroundResource(R.color.translation_bg_99)
        isShowing = true
        stopHintAction()
        if (fullScreen) {
            titlePanelLinearLayout.visibility = View.VISIBLE
            share_view_group2.visibility = Group.VISIBLE
            share_tips_group3.visibility = Group.GONE
            app_video_play.visibility = View.VISIBLE
            bottom_layout.visibility = View.VISIBLE
            definitionTextView!!.visibility = View.VISIBLE
            reply_linearLayout6.visibility = View.GONE
            backImageView!!.visibility = View.VISIBLE
            if (playEnd) {
                cover_imageView.visibility = View.VISIBLE
            } else {
                cover_imageView.visibility = View.GONE
            }
        } else {
            definitionTextView!!.visibility = View.GONE
            if (playEnd) {
                //播放结束
                share_view_group2.visibility = Group.VISIBLE
                share_tips_group3.visibility = Group.VISIBLE
                app_video_play.visibility = View.GONE
                reply_linearLayout6.visibility = View.VISIBLE
                bottom_layout.visibility = View.GONE
                titlePanelLinearLayout.visibility = View.GONE
                cover_imageView.visibility = View.VISIBLE
            } else {
                share_view_group2.visibility = Group.GONE
                share_tips_group3.visibility = Group.GONE
                app_video_play.visibility = View.VISIBLE
                reply_linearLayout6.visibility = View.GONE
                bottom_layout.visibility = View.VISIBLE
                titlePanelLinearLayout.visibility = View.VISIBLE
                backImageView!!.visibility = View.GONE
                cover_imageView.visibility = View.GONE
            }
        }
        if (timeOut > 0) {
            startHintAction()
        }
    }

    private fun stopHintAction() {
        removeCallbacks(hintAction)
    }

    /**
     * It does not remove an earlier pending post, so two calls without stopHintAction queue two
     * hides.
     */
    private fun startHintAction() {
        postDelayed(hintAction, 3000)
    }

    override fun isShowing(): Boolean {
        return isShowing
    }

    /**
     * Does nothing once playback has ended, so the end panel stays and isShowing stays true.
     */
    override fun hint() {
        if (!playEnd) {
            content_layout.setBackgroundResource(R.color.transparent)
            cover_imageView.visibility = View.GONE
            titlePanelLinearLayout.visibility = View.GONE
            app_video_play.visibility = View.GONE
            reply_linearLayout6.visibility = View.GONE
            share_view_group2.visibility = Group.GONE
            share_tips_group3.visibility = Group.GONE
            definitionCostraintLayout.visibility = View.GONE
            bottom_layout.visibility = View.GONE
            isShowing = false
        }
    }

    /**
     * The index is stored even when it is outside 0..2; the label then falls back to 高清.
     */
    fun setDefinition(definition: Int) {
        this.definition = definition
        var definitionStr = "高清"
        when (definition) {
            0 -> {
                definitionStr = "标清"
            }
            1 -> {
                definitionStr = "高清"
            }
            2 -> {
                definitionStr = "超清"
            }
        }
        definitionTextView!!.text = definitionStr
    }

    /**
     * A single listener is shared by all three share views; passing null clears it from each of
     * them.
     */
    fun setShareClickListener(clickListener: View.OnClickListener?) {
        wxShareImageView.setOnClickListener(clickListener)
        friendShareImageView!!.setOnClickListener(clickListener)
        qqShareImageView!!.setOnClickListener(clickListener)
    }

    fun setTitle(title: String?) {
        // A null title shows as empty text.
        live_title.text = title ?: ""
    }

    fun setmVideoInfo(mVideoInfo: VideoInfo?) {
        this.mVideoInfo = mVideoInfo
    }
}
