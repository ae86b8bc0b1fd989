/*
 * Overlays live-player controls on a PlayerView and runs the controls' show/hide cycle, gestures,
 * the fullscreen switch and a first-run guide. Taps reach a GestureDetector through onTouchEvent,
 * and single taps call toggle, which calls show or hint. Both show and hint share one Runnable,
 * hintAction, so any pending auto-hide can be cancelled before a new one is scheduled. The
 * fullScreen flag changes only in updateScreenMode. On entering fullscreen, that method attaches a
 * chat fragment and sets up the guide masks. Leaving fullscreen removes the fragment again.
 */
package com.dalvetor.project.widget.player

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
import android.widget.TextView

import androidx.core.view.postDelayed
import androidx.fragment.app.FragmentContainerView

import com.tencent.liteav.demo.play.utils.TCVideoGestureUtil
import com.tencent.liteav.demo.play.view.TCVolumeBrightnessProgressLayout
import com.dalvetor.project.R
import com.dalvetor.project.model.thread.Dispatcher
import com.dalvetor.project.model.utils.common.AppUtil
import com.dalvetor.project.ui.V2Activity
import com.dalvetor.project.utils.getWCount
import com.dalvetor.project.widget.player.view.LiveIngFullScreenChatFragment

class LiveControlConsoleNew @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), MediaConsoleView {

    /**
     * Lazy, so the cast to V2Activity happens only on the first fragment transaction in
     * updateScreenMode; the view's context must be that activity.
     */
    private val fragmentManager by lazy { (context as V2Activity).supportFragmentManager }
    /**
     * One fragment instance is reused by show, hint and every fullscreen replace/remove
     * transaction.
     */
    private val mLiveIngFullScreenChatFragment by lazy { LiveIngFullScreenChatFragment.newInstance() }


    private var mPlayer: PlayerView? = null
    private var mVideoGestureUtil: TCVideoGestureUtil? = null

    private var mGestureDetector: GestureDetector? = null

    //tx key
    private val SHARE_PREFERENCE_NAME = "tx_super_player_guide_setting"
    /**
     * Preference keys recording whether each guide mask has been dismissed; read and written in
     * initNewGuideLayout.
     */
    private val KEY_GUIDE_ONE = "is_guide_one_finish"
    private val KEY_GUIDE_TWO = "is_guide_two_finish"

    /**
     * Kept as a single object so Dispatcher.removeDelayAction can cancel exactly the instance
     * scheduled earlier.
     */
    var hintAction = Runnable { hint() }

    init {
        initView()
    }

    private fun initView() {
        val scanForActivity = AppUtil.scanForActivity(context)
        // Locks orientation at construction; the fullscreen button later swaps this for portrait
        // or sensor landscape.
        scanForActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
        inflate(context, R.layout.view_live_player_console, this)
        val appVideoBottomBox = findViewById<RelativeLayout>(R.id.app_video_bottom_box)
        appVideoBottomBox.visibility = View.GONE
        initListener()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.app_video_play).setOnClickListener {
            mPlayer?.run {
                if (isPlaying && canPause()) {
                    pause()
                } else {
                    start()
                }
            }
        }
        // This only requests an orientation; fullScreen itself is updated later, when
        // updateScreenMode is called.
        findViewById<ImageView>(R.id.view_jky_player_fullscreen).setOnClickListener {
            mPlayer?.let {
                if (fullScreen) {
                    val scanForActivity = AppUtil.scanForActivity(context)
                    scanForActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    // After forcing portrait, orientation is released to UNSPECIFIED one second
                    // later, letting the system choose again.
                    postDelayed(1000) {
                        val scanForActivity1 = AppUtil.scanForActivity(context)
                        scanForActivity1.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    }
                } else {
                    val scanForActivity = AppUtil.scanForActivity(context)
                    scanForActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }
            }
        }

        mGestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            /**
             * 点两下暂停
             */
            override fun onDoubleTap(e: MotionEvent): Boolean {
                // Assumes setPlayerView has already been called, since mPlayer is dereferenced
                // with !!.
                if (mPlayer!!.isPlaying) {
                    mPlayer!!.pause()
                } else {
                    mPlayer!!.resume()
                }
                show(3000)
                return true
            }

            /**
             * 操作面板的隐藏和展示
             */
            override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
                toggle()
                return true
            }

            // Volume/brightness gestures apply only in fullscreen while the bottom box is hidden;
            // true is returned whenever both events exist, even if nothing was forwarded.
            override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
                if (e1 != null && e2 != null) {
                    if (fullScreen && mVideoGestureUtil != null) {
                        val console = findViewById<RelativeLayout>(R.id.app_video_bottom_box)
                        if (console.visibility == View.GONE) {
                            mVideoGestureUtil?.check(findViewById<TCVolumeBrightnessProgressLayout>(R.id.gesture_progress).getHeight(), e1, e2, distanceX, distanceY)
                        }
                    }
                    return true
                }
                return false
            }

            override fun onDown(e: MotionEvent): Boolean {
                if (mVideoGestureUtil != null)
                    // Passes the view's current width, so the gesture util works from the present
                    // layout size.
                    mVideoGestureUtil!!.reset(width, 0)
                return true
            }
        })
        //关闭长按监听
        mGestureDetector!!.setIsLongpressEnabled(false)


        mVideoGestureUtil = TCVideoGestureUtil(context)
        mVideoGestureUtil?.setVideoGestureListener(object : TCVideoGestureUtil.VideoGestureListener {
            override fun onBrightnessGesture(newBrightness: Float) {
                // Brightness arrives as a fraction and is scaled: 0.5 becomes progress 50.
                findViewById<TCVolumeBrightnessProgressLayout>(R.id.gesture_progress).setProgress((newBrightness * 100).toInt())
                findViewById<TCVolumeBrightnessProgressLayout>(R.id.gesture_progress).setImageResource(R.drawable.ic_light_max)
                findViewById<TCVolumeBrightnessProgressLayout>(R.id.gesture_progress).show()
            }

            override fun onVolumeGesture(volumeProgress: Float) {
                findViewById<TCVolumeBrightnessProgressLayout>(R.id.gesture_progress).setImageResource(R.drawable.ic_volume_max)
                // Volume progress is passed through as is, only truncated to Int.
                findViewById<TCVolumeBrightnessProgressLayout>(R.id.gesture_progress).setProgress(volumeProgress.toInt())
                findViewById<TCVolumeBrightnessProgressLayout>(R.id.gesture_progress).show()
            }

            override fun onSeekGesture(progress: Int) {
                //直播不设置
            }
        })
    }

    private fun toggle() {
        if (isShowing()) {
            hint()
        } else {
            show(3000)
        }
    }


    /**
     * Returns true for every event so this view keeps receiving the whole touch sequence the
     * detector needs.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {

        if (event.action == MotionEvent.ACTION_UP) {
            if (findViewById<TCVolumeBrightnessProgressLayout>(R.id.gesture_progress) != null)
                // Lifting the finger ends any brightness/volume gesture, so its indicator is
                // hidden.
                findViewById<TCVolumeBrightnessProgressLayout>(R.id.gesture_progress).hide()
        }

        if (mGestureDetector != null)
            mGestureDetector!!.onTouchEvent(event)

        // A press cancels the pending auto-hide; the release re-arms it for 3000 ms, so controls
        // stay up while touched.
        if (event.action == MotionEvent.ACTION_DOWN) {
            Dispatcher.removeDelayAction(hintAction)
        } else if (event.action == MotionEvent.ACTION_UP) {
            Dispatcher.delayRunOnUiThread(hintAction, 3000)
        }
        return true
    }

    override fun setMediaController(mediaController: MediaController) {
    }

    override fun show() {
    }

    /**
     * Only the bottom box is checked. In landscape, show never makes it visible, so toggle there
     * always calls show(3000).
     */
    override fun isShowing(): Boolean {
        return findViewById<RelativeLayout>(R.id.app_video_bottom_box).visibility == View.VISIBLE
    }

    /**
     * Cancels any earlier auto-hide first, so at most one hintAction is pending.
     */
    override fun show(timeout: Int) {
        Dispatcher.removeDelayAction(hintAction)
        // The bottom box appears only in portrait, but the chat fragment's showView runs in either
        // orientation.
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            val appVideoBottomBox = findViewById<RelativeLayout>(R.id.app_video_bottom_box)
            appVideoBottomBox.visibility = View.VISIBLE
        }
        mLiveIngFullScreenChatFragment.showView()
        // A timeout of zero or less leaves the controls up until hint is called.
        if (timeout > 0)
            Dispatcher.delayRunOnUiThread(hintAction, timeout)
    }

    /**
     * Hides both the bottom box and the chat fragment's view, undoing show.
     */
    override fun hint() {
        val appVideoBottomBox = findViewById<RelativeLayout>(R.id.app_video_bottom_box)
        appVideoBottomBox.visibility = View.GONE
        mLiveIngFullScreenChatFragment.hintView()
    }

    override fun release() {
    }


    override fun showError(status: Int, msg: String?) {
    }

    override fun showLoadProgress(progress: Int) {
    }

    override fun showPlayProgress(progress: Int, duration: Int) {
    }

    /**
     * These callbacks change only the play button's icon: pause, prepare and complete set
     * btn_player_pause, begin sets btn_player_play.
     */
    override fun onPause() {
        findViewById<ImageView>(R.id.app_video_play).setImageResource(R.drawable.btn_player_pause)
    }

    override fun onPrepared() {
        findViewById<ImageView>(R.id.app_video_play).setImageResource(R.drawable.btn_player_pause)
    }

    override fun onBegin() {
        findViewById<ImageView>(R.id.app_video_play).setImageResource(R.drawable.btn_player_play)
    }

    override fun onComplete() {
        findViewById<ImageView>(R.id.app_video_play).setImageResource(R.drawable.btn_player_pause)
    }

    override fun setPlayerView(playerView: PlayerView) {
        mPlayer = playerView
    }

    /**
     * Sets the icon and fullScreen from mode, then attaches or detaches the fullscreen chat
     * fragment.
     */
    override fun updateScreenMode(mode: Int) {
        // 1: 全屏
        if (mode == PlayerView.MODE_FULL_SCREEN) {
            findViewById<ImageView>(R.id.view_jky_player_fullscreen).setImageResource(R.drawable.btn_player_unfull)
            fullScreen = true
        } else {
            findViewById<ImageView>(R.id.view_jky_player_fullscreen).setImageResource(R.drawable.btn_player_full)
            fullScreen = false
        }
        if (fullScreen) {
            val appVideoBottomBox = findViewById<RelativeLayout>(R.id.app_video_bottom_box)
            appVideoBottomBox.visibility = View.GONE
            initNewGuideLayout()
            // commitAllowingStateLoss lets the transaction go through even after the activity's
            // state has been saved.
            fragmentManager.beginTransaction().replace(findViewById<FragmentContainerView>(R.id.fullscreen_chat_view).id, mLiveIngFullScreenChatFragment).commitAllowingStateLoss()
        } else {
            // The guide is hidden on leaving fullscreen; initNewGuideLayout decides again on the
            // next entry.
            findViewById<FrameLayout>(R.id.guideView)?.visibility = View.GONE
            fragmentManager.beginTransaction().remove(mLiveIngFullScreenChatFragment).commitAllowingStateLoss()
        }
    }

    /**
     * The count is formatted with getWCount before being placed into the live_join_number string.
     */
    fun setLookCount(count: Int) {
        findViewById<TextView>(R.id.text_info).text = context.getString(R.string.live_join_number, count.getWCount())
    }

    /**
     * Read by the fullscreen button and onScroll; written only in updateScreenMode.
     */
    private var fullScreen: Boolean = false

    /**
     * Runs on each entry to fullscreen. Click listeners replace earlier ones, so repeated calls do
     * not stack handlers.
     */
    private fun initNewGuideLayout() {
        val preferences = context.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE)
        // The masks consume every touch, so taps do not fall through to the player beneath.
        findViewById<RelativeLayout>(R.id.small_rl_mask_one).setOnTouchListener { v, event -> true }
        findViewById<RelativeLayout>(R.id.small_rl_mask_two).setOnTouchListener { v, event -> true }

        val guideOne = preferences.getBoolean(KEY_GUIDE_ONE, false)
        val guideTwo = preferences.getBoolean(KEY_GUIDE_TWO, false)
        // With both flags false (first run), guideView and mask one are shown while mask two stays
        // hidden.
        if (guideOne) {
            findViewById<RelativeLayout>(R.id.small_rl_mask_one).visibility = View.GONE
            if (!guideTwo) {
                findViewById<RelativeLayout>(R.id.small_rl_mask_two).visibility = View.GONE
            }
        } else {
            findViewById<FrameLayout>(R.id.guideView)?.visibility = View.VISIBLE

            findViewById<RelativeLayout>(R.id.small_rl_mask_one).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.small_rl_mask_two).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.small_iv_2).visibility = View.INVISIBLE
        }

        // Dismissing via the first button records guide one done, sets guide two false, and also
        // hides the controls.
        findViewById<TextView>(R.id.small_tv_btn1).setOnClickListener {
            findViewById<RelativeLayout>(R.id.small_rl_mask_one).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.small_rl_mask_two).visibility = View.GONE
            val edit = preferences.edit()
            edit.putBoolean(KEY_GUIDE_ONE, true)
            edit.putBoolean(KEY_GUIDE_TWO, false)
            hint()
            // apply writes the preferences in the background without blocking the click.
            edit.apply()
        }

        // The second button marks both guides done, so a later call to initNewGuideLayout takes
        // the guideOne branch.
        findViewById<TextView>(R.id.small_tv_btn2).setOnClickListener {

            findViewById<RelativeLayout>(R.id.small_rl_mask_one).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.small_rl_mask_two).visibility = View.GONE
            val edit = preferences.edit()
            edit.putBoolean(KEY_GUIDE_ONE, true)
            edit.putBoolean(KEY_GUIDE_TWO, true)
            edit.apply()
        }
    }


}
