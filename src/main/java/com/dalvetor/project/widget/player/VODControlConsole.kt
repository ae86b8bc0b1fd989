/*
 * Runs the bottom control bar of a video-on-demand player: it inflates a layout with a play
 * button, a seek bar, time labels and a fullscreen button, sends user actions to the PlayerView
 * given through setPlayerView, and receives progress and state through the MediaConsoleView
 * callbacks. Touches go to a GestureDetector for taps, and in fullscreen to TCVideoGestureUtil for
 * swipes that change brightness or volume or preview a seek, which is committed when the finger
 * lifts. The bar's visibility follows isShowing, show and hint, and a posted hintAction hides it
 * three seconds after a finger lift or a show with a positive timeout. Fullscreen follows device
 * orientation: the button requests an orientation, onConfigurationChanged asks the player to
 * toggle, and updateScreenMode then records the mode and sets up the first-run guide masks.
 */
package com.dalvetor.project.widget.player

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.tencent.liteav.demo.play.utils.TCTimeUtil
import com.tencent.liteav.demo.play.utils.TCVideoGestureUtil
import com.tencent.liteav.demo.play.view.TCVideoProgressLayout
import com.tencent.liteav.demo.play.view.TCVolumeBrightnessProgressLayout
import com.dalvetor.project.R
import com.dalvetor.project.model.utils.common.AppUtil
import com.dalvetor.project.model.utils.common.DateUtil
import com.dalvetor.project.model.utils.common.LogUtil
import kotlin.math.roundToInt

/**
 * init writes the requested orientation of the Activity that AppUtil.scanForActivity finds, so the
 * view must be built in a Context from which that Activity can be found.
 */
class VODControlConsole @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), MediaConsoleView {

    /**
     * Preferences file holding the two guide-finished flags that initNewGuideLayout reads and
     * writes.
     */
    private val SHARE_PREFERENCE_NAME = "tx_super_player_guide_setting"

    private val KEY_GUIDE_ONE = "is_guide_one_finish"      //新手引导阶段1结束
    private val KEY_GUIDE_TWO = "is_guide_two_finish"      //新手引导阶段2结束

    /**
     * One Runnable instance is kept, so removeCallbacks in stopHintAction cancels exactly the
     * hides queued by startHintAction.
     */
    private val hintAction = Runnable { hint() }

    private var mGestureDetector: GestureDetector? = null
    /**
     * Set only by updateScreenMode; it gates the swipe gestures, the seek commit on finger up and
     * the guards in onConfigurationChanged.
     */
    internal var fullScreen = false
    private var playEnd = false
    /**
     * True while the seek bar is dragged or a seek swipe is under way; while it is set,
     * showPlayProgress and showLoadProgress leave the seek bar alone, so player updates do not
     * move the thumb under the finger.
     */
    private var mIsDragging = false
    /**
     * Duration from the last showPlayProgress call that changed the seek bar max, in the same
     * units as that max; it stays 0 until that first call.
     */
    private var mDuration: Int = 0
    private var isShowing = false
    /**
     * Seek position of the first seek-gesture event after touch down, used as the baseline of the
     * +/- distance label; 0 means not captured yet.
     */
    private var mDownPlayTime: Float = 0.toFloat()

    internal var mPlayer: PlayerView? = null
    private var mVideoGestureUtil: TCVideoGestureUtil? = null

    init {
        initView()
    }

    private fun initView() {
        val activity = AppUtil.scanForActivity(context)
        // Starts with no orientation lock, so rotation is left to the system until the fullscreen
        // button requests an orientation.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

        // Inflates into this FrameLayout; every findViewById here looks up views of this layout,
        // so the listeners can be attached only after this call.
        inflate(context, R.layout.view_super_player_bottom, this)

        initListener()
    }

    fun showFullscreenBtn(isShow: Boolean) {
        val fullBtn = findViewById<ImageView>(R.id.view_jky_player_fullscreen)
        fullBtn.visibility = if (isShow) VISIBLE else GONE
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // Every finger lift hides both the volume/brightness overlay and the seek preview
            // overlay, whatever gesture showed them.
            val gestureLayout = findViewById<TCVolumeBrightnessProgressLayout>(R.id.gesture_progress)
            gestureLayout?.hide()
            val progressLayout = findViewById<TCVideoProgressLayout>(R.id.video_progress_layout)
            progressLayout?.hide()
        }
        if (mGestureDetector != null) {
            mGestureDetector!!.onTouchEvent(event)
        }
        if (fullScreen) {
            if (event.action == MotionEvent.ACTION_UP) {
                // A lift that ends a fullscreen seek swipe commits the previewed position: it is
                // clamped to 0..seek bar max, shown on the bar and sent to the player. Example:
                // with max 120000 and a swipe result of 130000, seekTo(120000) is called.
                if (mVideoGestureUtil != null && mVideoGestureUtil!!.isVideoProgressModel()) {
                    var videoProgress = mVideoGestureUtil!!.getVideoProgress()

                    if (videoProgress > findViewById<SeekBar>(R.id.app_video_seekBar).max) {
                        videoProgress = findViewById<SeekBar>(R.id.app_video_seekBar).max
                    }
                    if (videoProgress < 0) {
                        videoProgress = 0
                    }
                    findViewById<SeekBar>(R.id.app_video_seekBar).progress = videoProgress
                    mPlayer!!.seekTo(videoProgress)

                    mIsDragging = false
                    // Returns early, so the hide timer is not restarted for this lift.
                    return true
                }
            }
        }

        if (event.action == MotionEvent.ACTION_DOWN) {
            // Pressing keeps the bar up by cancelling the pending hide; lifting starts the
            // three-second hide again.
            stopHintAction()
        } else if (event.action == MotionEvent.ACTION_UP) {
            startHintAction()
        }

        // Consumes every event, so this view keeps getting the MOVE and UP events of the gesture.
        return true
    }

    /**
     * Orientation drives fullscreen. toggleFullScreen is called only when fullScreen disagrees
     * with the new orientation, so a repeated callback with the same orientation does not flip it
     * back. The toggle moves the player to another parent, so it is posted: inside this dispatch
     * the parent would lose a child it is iterating over. The guard is read when the posted call
     * runs, after any earlier posted toggle.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (newConfig != null && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mPlayer != null) {
                post { if (fullScreen) mPlayer!!.toggleFullScreen() }
            }
        } else if (newConfig != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mPlayer != null) {
                post { if (!fullScreen) mPlayer!!.toggleFullScreen() }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initListener() {
        //播放暂停
        findViewById<ImageView>(R.id.app_video_play).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (mPlayer != null) {
                    val player = mPlayer!!
                    // Pauses only when the player reports both playing and pausable; in every
                    // other case start is called.
                    if (player.isPlaying && player.canPause()) {
                        player.pause()
                    } else {
                        player.start()
                    }
                }
            }
        })

        //拖动进度条
        findViewById<SeekBar>(R.id.app_video_seekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Updates the current-time label for user drags and also for progress set in code
                // by showPlayProgress or the seek gesture.
                setCurrentTime(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Marks dragging so player updates stop moving the thumb, and keeps the bar from
                // hiding during the drag.
                mIsDragging = true
                stopHintAction()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                mIsDragging = false
                startHintAction()

                // The seek is sent only on release, not on each progress change.
                val progress = seekBar.progress
                if (mPlayer != null) {
                    val player = mPlayer!!
                    player.seekTo(progress)
                }
            }
        })

        findViewById<ImageView>(R.id.view_jky_player_fullscreen).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (mPlayer != null) {
                    // The button never toggles fullscreen itself: it requests an orientation, and
                    // the configuration change that follows drives the toggle. Leaving fullscreen
                    // forces portrait, then after one second removes the lock so the device can
                    // rotate again.
                    if (fullScreen) {
                        val activity = AppUtil.scanForActivity(context)
                        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

                        postDelayed({ AppUtil.scanForActivity(context).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED }, 1000)
                    } else {
                        val activity = AppUtil.scanForActivity(context)
                        // Sensor landscape allows either landscape direction.
                        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    }
                }

            }
        })

        mGestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                // A double tap flips between pause and resume and shows the bar for three seconds.
                if (mPlayer!!.isPlaying) {
                    mPlayer!!.pause()
                } else {
                    mPlayer!!.resume()
                }
                show(3000)
                return true
            }

            override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
                // Single taps arrive only after the double-tap timeout, so a double tap does not
                // also toggle the bar.
                toggle()
                return true
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {

                if (e1 == null || e2 == null) {
                    return false
                }
                // Swipes reach TCVideoGestureUtil only in fullscreen; it picks brightness, volume
                // or seek and calls the matching listener method below.
                if (fullScreen && mVideoGestureUtil != null) {
                    val gestureLayout = findViewById<TCVolumeBrightnessProgressLayout>(R.id.gesture_progress)
                    mVideoGestureUtil!!.check(gestureLayout.height, e1, e2, distanceX, distanceY)
                }
                return true
            }

            override fun onDown(e: MotionEvent): Boolean {
                if (mVideoGestureUtil != null) {
                    // Each new touch resets the gesture helper with this view's width and the
                    // current seek position as the seek origin, and clears the distance baseline.
                    mVideoGestureUtil?.reset(this@VODControlConsole.getWidth(), findViewById<SeekBar>(R.id.app_video_seekBar).progress)
                    mDownPlayTime = 0f
                }
                return true
            }

        })
        // With long press off, a finger held still and then moved still produces scroll events.
        mGestureDetector!!.setIsLongpressEnabled(false)
        mVideoGestureUtil = TCVideoGestureUtil(context)
        mVideoGestureUtil!!.setVideoGestureListener(object : TCVideoGestureUtil.VideoGestureListener {
            override fun onBrightnessGesture(newBrightness: Float) {
                stopHintAction()
                // Each brightness, volume or seek swipe hides the bar and cancels its timer while
                // the overlay is shown.
                hint()

                // newBrightness is used as a 0..1 fraction, so 0.45 becomes 45 percent.
                findViewById<TCVolumeBrightnessProgressLayout>(R.id.gesture_progress).setProgress((newBrightness * 100).toInt())
                findViewById<TCVolumeBrightnessProgressLayout>(R.id.gesture_progress).setImageResource(R.drawable.ic_light_max)
                findViewById<TCVolumeBrightnessProgressLayout>(R.id.gesture_progress).show()
            }

            override fun onVolumeGesture(volumeProgress: Float) {
                stopHintAction()
                hint()

                findViewById<TCVolumeBrightnessProgressLayout>(R.id.gesture_progress).setImageResource(R.drawable.ic_volume_max)
                // volumeProgress is passed on truncated, not scaled by 100 as brightness is.
                findViewById<TCVolumeBrightnessProgressLayout>(R.id.gesture_progress).setProgress(volumeProgress.toInt())
                findViewById<TCVolumeBrightnessProgressLayout>(R.id.gesture_progress).show()
            }

            override fun onSeekGesture(progress: Int) {
                stopHintAction()
                hint()

                var progress = progress
                // Keeps showPlayProgress from overwriting the previewed position; onTouchEvent
                // clears it on finger up.
                mIsDragging = true

                if (findViewById<TCVideoProgressLayout>(R.id.video_progress_layout) != null) {
                    var seekProgress = progress
                    if (seekProgress > findViewById<SeekBar>(R.id.app_video_seekBar).max) {
                        seekProgress = findViewById<SeekBar>(R.id.app_video_seekBar).max
                    }
                    if (seekProgress < 0) {
                        seekProgress = 0
                    }

                    findViewById<TCVideoProgressLayout>(R.id.video_progress_layout)
                            .setProgress(((seekProgress.toFloat() / mDuration) * 100).roundToInt())
                    findViewById<TCVideoProgressLayout>(R.id.video_progress_layout).show()

                    // Scales the position by duration over seek bar max; showPlayProgress sets
                    // both to the same duration value, so this usually equals seekProgress.
                    val currentTime = mDuration * (seekProgress.toFloat() / findViewById<SeekBar>(R.id.app_video_seekBar).max)

                    findViewById<TCVideoProgressLayout>(R.id.video_progress_layout)
                            .setTimeText(TCTimeUtil.formattedTime(currentTime.toLong()) + " / " + TCTimeUtil.formattedTime(mDuration.toLong()))
                    findViewById<TCVideoProgressLayout>(R.id.video_progress_layout).setTimeDistanced(getDistancesTimeString(currentTime))
                    // The clamped value is what the seek bar shows; if the preview layout is
                    // missing, the raw value is set instead and SeekBar clamps it to its own
                    // range.
                    progress = seekProgress
                }

                findViewById<SeekBar>(R.id.app_video_seekBar).progress = progress
            }

        })
    }

    private fun getDistancesTimeString(currentTime: Float): String {
        // The first call after touch down fixes the baseline. Example: baseline 60000 and current
        // 75000 give "+" followed by the formatted 15000; moving back to 50000 gives "-" with
        // 10000. A distance of exactly 0 gets a minus sign.
        if (mDownPlayTime == 0f) {
            mDownPlayTime = currentTime
        }
        var distance = currentTime - mDownPlayTime
        var distancestr: String? = TCTimeUtil.formattedTime(Math.abs(distance).toLong())
        distancestr = if (distance > 0) "+$distancestr" else "-$distancestr"
        return distancestr
    }

    override fun showLoadProgress(progress: Int) {
        if (!mIsDragging) {
            // progress is divided by 1000 before it is used as secondary progress, so 45000
            // becomes 45; the caller's value is thus in a unit 1000 times finer than the seek
            // bar's.
            findViewById<SeekBar>(R.id.app_video_seekBar).secondaryProgress = progress / 1000
        }
    }

    override fun showPlayProgress(progress: Int, duration: Int) {
        LogUtil.d(javaClass.simpleName, "showPlayProgress() called with: progress = [$progress], duration = [$duration]")
        if (!mIsDragging) {
            // Progress is applied only when not dragging; max, mDuration and the end-time label
            // are refreshed only when the duration differs from the current max.
            findViewById<SeekBar>(R.id.app_video_seekBar).progress = progress

            if (findViewById<SeekBar>(R.id.app_video_seekBar).max != duration) {
                findViewById<SeekBar>(R.id.app_video_seekBar).max = duration
                mDuration = duration
                findViewById<TextView>(R.id.app_video_endTime).text = DateUtil.generateDurationTime(duration)
            }
        }
    }

    override fun showError(status: Int, msg: String?) {

    }

    private fun setCurrentTime(progress: Int) {
        if (mPlayer != null) {
            // The label changes only once a player is attached.
            findViewById<TextView>(R.id.app_video_currentTime).text = DateUtil.generateDurationTime(progress)
        }
    }

    override fun onPrepared() {
        findViewById<ImageView>(R.id.app_video_play).setImageResource(R.drawable.btn_player_pause)
        // Hides the bar as soon as playback is prepared.
        this.hint()
    }

    override fun onPause() {
        findViewById<ImageView>(R.id.app_video_play).setImageResource(R.drawable.btn_player_pause)
    }

    override fun onBegin() {
        findViewById<ImageView>(R.id.app_video_play).setImageResource(R.drawable.btn_player_play)
    }

    override fun onComplete() {
        findViewById<ImageView>(R.id.app_video_play).setImageResource(R.drawable.ic_re_play)

    }

    override fun setMediaController(mediaController: MediaController) {

    }

    override fun setPlayerView(playerView: PlayerView) {
        mPlayer = playerView
    }

    /**
     * Only MODE_FULL_SCREEN sets fullScreen and every other mode clears it; only the two named
     * modes change the button icon.
     */
    override fun updateScreenMode(mode: Int) {
        if (mode == PlayerView.MODE_FULL_SCREEN) {
            findViewById<ImageView>(R.id.view_jky_player_fullscreen).setImageResource(R.drawable.btn_player_unfull)
            this.fullScreen = true
        } else if (mode == PlayerView.MODE_NORMAL) {
            findViewById<ImageView>(R.id.view_jky_player_fullscreen).setImageResource(R.drawable.btn_player_full)
            this.fullScreen = false
        } else {
            this.fullScreen = false
        }
        if (this.fullScreen) {
            // Entering fullscreen sets up the guide masks; leaving hides the whole guide
            // container.
            initNewGuideLayout()
        } else {
            val guideLayout = findViewById<FrameLayout>(R.id.guideView)
            guideLayout?.visibility = View.GONE
        }
    }

    /**
     * 初始化新引导阶段1、2
     */
    private fun initNewGuideLayout() {

        // Private preferences file with a fixed name, so every instance shares the guide flags and
        // they outlast the process.
        val sharedPreferences = context.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE)

        //阻塞遮罩层就不让其他控件获取到触摸事件了
        findViewById<RelativeLayout>(R.id.small_rl_mask_one).setOnTouchListener { _, _ -> true }
        findViewById<RelativeLayout>(R.id.small_rl_mask_two).setOnTouchListener { _, _ -> true }

        // 从SharedPreferences中读取标志位
        val guideOneFinished = sharedPreferences.getBoolean(KEY_GUIDE_ONE, false)
        val guideTwoFinished = sharedPreferences.getBoolean(KEY_GUIDE_TWO, false)

        // 如果标志位为true，说明新手引导阶段1已完成
        if (guideOneFinished) {
            // 阶段1已完成，不显示引导遮罩
            findViewById<RelativeLayout>(R.id.small_rl_mask_one).visibility = View.GONE

            // With stage one done and stage two not done, both masks are hidden; with both done,
            // the stage two mask keeps whatever visibility it already had.
            if (!guideTwoFinished) {
                // 阶段2未完成，也不显示阶段2引导遮罩
                findViewById<RelativeLayout>(R.id.small_rl_mask_two).visibility = View.GONE
            }

        } else {
            // 阶段1未完成，显示引导遮罩
            findViewById<FrameLayout>(R.id.guideView)?.visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.small_rl_mask_one).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.small_rl_mask_two).visibility = View.GONE
        }

        // 为两个引导按钮设置OnClickListener监听器
        findViewById<TextView>(R.id.small_tv_btn1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<RelativeLayout>(R.id.small_rl_mask_one).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.small_rl_mask_two).visibility = View.GONE

                // 更新标志位，表示新手引导阶段1已完成
                val editor = sharedPreferences.edit()
                editor.putBoolean(KEY_GUIDE_ONE, true)
                // Button one marks stage one done and stage two explicitly not done, so the next
                // fullscreen entry takes the guideOneFinished branch with both masks hidden.
                editor.putBoolean(KEY_GUIDE_TWO, false)
                editor.apply()
            }
        })
        findViewById<TextView>(R.id.small_tv_btn2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<RelativeLayout>(R.id.small_rl_mask_one).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.small_rl_mask_two).visibility = View.GONE

                // 更新标志位，表示新手引导阶段2已完成
                val editor = sharedPreferences.edit()
                // Button two marks both stages done.
                editor.putBoolean(KEY_GUIDE_ONE, true)
                editor.putBoolean(KEY_GUIDE_TWO, true)
                editor.apply()
            }
        })
    }

    private fun toggle() {
        // Tap toggle: hides a shown bar, or shows a hidden one with the three-second auto-hide.
        if (isShowing) {
            hint()
        } else {
            show(3000)
        }
    }

    override fun release() {
        // Cancels the pending hide so the Runnable does not run after the player is released.
        stopHintAction()
    }

    override fun show(timeout: Int) {
        // timeout only acts as a flag: any positive value schedules the fixed three-second hide,
        // and 0 leaves the bar up until hint or toggle.
        isShowing = true
        findViewById<RelativeLayout>(R.id.layout_bottom).visibility = View.VISIBLE

        if (timeout > 0) {
            startHintAction()
        }
    }

    override fun isShowing(): Boolean {
        // Reports showing only when the bar flag is set and this view itself is visible.
        return isShowing && visibility == View.VISIBLE
    }

    override fun show() {
        show(0)
    }

    private fun startHintAction() {
        // Each call queues another post of the same Runnable without removing earlier ones;
        // stopHintAction removes all of them.
        postDelayed(hintAction, 3000)
    }

    private fun stopHintAction() {
        removeCallbacks(hintAction)
    }

    override fun hint() {
        isShowing = false
        // Hides only the bottom bar; this view stays visible and keeps taking touches.
        findViewById<RelativeLayout>(R.id.layout_bottom).visibility = GONE
    }
}
