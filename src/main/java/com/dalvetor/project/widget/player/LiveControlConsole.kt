/*
 * Overlays a live-stream player with touch controls: taps show or hide a bottom control bar,
 * double taps pause or resume, and full-screen drags drive brightness and volume through
 * TCVideoGestureUtil. The fullscreen button only requests an orientation; onConfigurationChanged
 * then asks the player to toggle, and updateScreenMode records the resulting mode in fullScreen,
 * swaps the icon, shows a first-run guide and attaches or removes a chat fragment. Auto-hiding is
 * done by posting one shared hintAction through Dispatcher, cancelled on touch-down and on show,
 * and rescheduled on release. setPlayerView must be called before buttons or rotation can act on
 * playback.
 */
package com.dalvetor.project.widget.player

import android.content.Context
import android.content.SharedPreferences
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

import androidx.fragment.app.FragmentManager

import com.tencent.liteav.demo.play.utils.TCVideoGestureUtil
import com.tencent.liteav.demo.play.view.TCVolumeBrightnessProgressLayout
import com.dalvetor.project.R
import com.dalvetor.project.model.thread.Dispatcher
import com.dalvetor.project.model.utils.common.AppUtil
import com.dalvetor.project.ui.V2Activity
import com.dalvetor.project.utils.getWCount
import com.dalvetor.project.widget.player.view.LiveIngFullScreenChatFragment

/**
 * Nothing here creates the player; until setPlayerView supplies one, the play and fullscreen
 * buttons ignore clicks and rotation does not toggle modes.
 */
class LiveControlConsole @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), MediaConsoleView {

    /**
     * Requires the view's context to be a V2Activity; the cast runs lazily, on the first fragment
     * transaction in updateScreenMode.
     */
    private val fragmentManager: FragmentManager by lazy {
        (context as V2Activity).supportFragmentManager
    }

    /**
     * Mirrors the last mode given to updateScreenMode and is read by the fullscreen button, the
     * scroll gesture and the posted toggles.
     */
    private var fullScreen: Boolean = false
    private var mPlayer: PlayerView? = null
    private var mGestureDetector: GestureDetector? = null
    private var mVideoGestureUtil: TCVideoGestureUtil? = null

    /**
     * One instance is reused across every full-screen entry, and show and hint call into it
     * whether or not it is currently added.
     */
    private val mLiveIngFullScreenChatFragment: LiveIngFullScreenChatFragment by lazy {
        LiveIngFullScreenChatFragment()
    }

    init {
        initView()
    }

    private fun initView() {
        // Blocks sensor rotation from construction, so turning the device does not switch modes
        // until the fullscreen button requests an orientation.
        AppUtil.scanForActivity(context).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR

        View.inflate(context, R.layout.view_live_player_console, this)
        // The bar starts hidden, so isShowing is false and the first single tap calls show rather
        // than hint.
        val rv: RelativeLayout = findViewById(R.id.app_video_bottom_box)
        rv.visibility = View.GONE


        initListener()
    }


    private fun initListener() {

        findViewById<ImageView>(R.id.app_video_play).setOnClickListener {
            if (mPlayer != null) {
                // Pauses only when the player is both playing and pausable; a playing stream that
                // cannot pause gets start instead.
                if (mPlayer!!.isPlaying && mPlayer!!.canPause()) {
                    mPlayer!!.pause()
                } else {
                    mPlayer!!.start()
                }
            }
        }

        findViewById<ImageView>(R.id.view_jky_player_fullscreen)
                .setOnClickListener {
                    if (mPlayer != null) {
                        // Only the requested orientation changes here; the actual mode switch
                        // follows in onConfigurationChanged once the activity has rotated.
                        if (fullScreen) {
                            AppUtil.scanForActivity(context).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            // release the forced portrait once the rotation has happened
                            postDelayed({
                                AppUtil.scanForActivity(context).requestedOrientation =
                                        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                            }, 1000)

                        } else {
                            AppUtil.scanForActivity(context).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        }
                    }
                }
        mGestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent): Boolean {
                if (null != mVideoGestureUtil) {
                    // Resets the gesture helper at the start of each touch sequence with the
                    // current view width, so each drag is judged afresh.
                    mVideoGestureUtil!!.reset(this@LiveControlConsole.width, 0)
                }
                return true
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                if (mPlayer!!.isPlaying) {
                    mPlayer!!.pause()
                } else {
                    mPlayer!!.resume()
                }
                // A double tap also reveals the controls and schedules their hiding after 3000 ms.
                show(3000)
                return true
            }

            // Confirmed single taps arrive only after the double-tap timeout, so a double tap
            // never also toggles the controls.
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                toggle()
                return true
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
                if (e1 == null || e2 == null) return false

                // Brightness and volume drags work only in full screen and only while the control
                // bar is hidden.
                if (fullScreen && mVideoGestureUtil != null) {
                    if (findViewById<RelativeLayout>(R.id.app_video_bottom_box).visibility == View.GONE) {
                        mVideoGestureUtil!!.check(findViewById<TCVolumeBrightnessProgressLayout>(R.id.gesture_progress).height, e1, e2, distanceX, distanceY)
                    }

                }
                return true
            }
        })

        // With long press enabled the detector stops reporting scrolls after a hold, so disabling
        // it keeps slow drags working.
        mGestureDetector!!.setIsLongpressEnabled(false)


        mVideoGestureUtil = TCVideoGestureUtil(context)
        mVideoGestureUtil!!.setVideoGestureListener(object : TCVideoGestureUtil.VideoGestureListener {
            override fun onBrightnessGesture(newBrightness: Float) {
                // Brightness is multiplied by 100 before truncation, e.g. 0.456 becomes 45,
                // whereas volume below is only truncated.
                findViewById<TCVolumeBrightnessProgressLayout>(R.id.gesture_progress).setProgress((newBrightness * 100).toInt())
                findViewById<TCVolumeBrightnessProgressLayout>(R.id.gesture_progress).setImageResource(R.drawable.ic_light_max)
                findViewById<TCVolumeBrightnessProgressLayout>(R.id.gesture_progress).show()
            }

            override fun onVolumeGesture(volumeProgress: Float) {
                findViewById<TCVolumeBrightnessProgressLayout>(R.id.gesture_progress).setImageResource(R.drawable.ic_volume_max)
                findViewById<TCVolumeBrightnessProgressLayout>(R.id.gesture_progress).setProgress(volumeProgress.toInt())
                findViewById<TCVolumeBrightnessProgressLayout>(R.id.gesture_progress).show()
            }

            override fun onSeekGesture(progress: Int) {

            }

        })
    }

    fun getView(): View = findViewById(R.id.view_jky_player_fullscreen)

    /**
     * This container's id is the fragment host used for the full-screen chat in updateScreenMode.
     */
    fun getChatView(): View {
        return findViewById(R.id.fullscreen_chat_view)
    }

    private fun toggle() {
        if (isShowing()) {
            hint()
        } else {
            show(3000)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Lifting the finger hides the brightness or volume indicator before the detector sees the
        // same event.
        if (event.action == MotionEvent.ACTION_UP) {
            if (findViewById<TCVolumeBrightnessProgressLayout>(R.id.gesture_progress) != null) {
                findViewById<TCVolumeBrightnessProgressLayout>(R.id.gesture_progress).hide()
            }
        }
        if (mGestureDetector != null) {
            mGestureDetector!!.onTouchEvent(event)
        }
        // Holding a finger down cancels the pending auto-hide; releasing restarts it at 3000 ms,
        // so controls stay up during interaction.
        if (event.action == MotionEvent.ACTION_DOWN) {
            Dispatcher.removeDelayAction(hintAction)
        } else if (event.action == MotionEvent.ACTION_UP) {
            Dispatcher.delayRunOnUiThread(hintAction, 3000)
        }
        // Claiming every event keeps the following MOVE and UP events coming to this view, which
        // the detector and the hide timer rely on.
        return true
    }

    override fun onConfigurationChanged(newCfg: Configuration?) {
        super.onConfigurationChanged(newCfg)
        // fullScreen guards the toggle, so a repeated configuration change in the same orientation
        // does not flip the mode back. The toggle moves the player to another parent, so it is
        // posted: inside this dispatch the parent would lose a child it is iterating over. The guard
        // is read when the posted call runs, after any earlier posted toggle.
        if (newCfg?.orientation == Configuration.ORIENTATION_PORTRAIT && mPlayer != null) {
            post { if (fullScreen) mPlayer!!.toggleFullScreen() }
        } else if (newCfg?.orientation == Configuration.ORIENTATION_LANDSCAPE && mPlayer != null) {
            post { if (!fullScreen) mPlayer!!.toggleFullScreen() }
        }
    }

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

    override fun release() {
    }

    override fun setMediaController(mediaController: MediaController) {
    }

    /**
     * The count passes through getWCount before being inserted into the live_join_number string.
     */
    fun setLookCount(count: Int) {
        findViewById<TextView>(R.id.text_info).text = context.getString(R.string.live_join_number,count.getWCount())
    }

    override fun setPlayerView(playerView: PlayerView) {
        mPlayer = playerView
    }

    override fun show() {
    }

    /**
     * Hides the bar and asks the chat fragment to hide its own view; this is what hintAction runs
     * when the timeout expires.
     */
    override fun hint() {
        findViewById<RelativeLayout>(R.id.app_video_bottom_box).visibility = View.GONE
        mLiveIngFullScreenChatFragment.hintView()
    }

    override fun showError(status: Int, msg: String) {
    }

    override fun updateScreenMode(mode: Int) {
        // Only MODE_FULL_SCREEN counts as full screen. Any other value is treated as normal.
        fullScreen = mode == PlayerView.MODE_FULL_SCREEN
        if (mode == PlayerView.MODE_FULL_SCREEN) {
            findViewById<ImageView>(R.id.view_jky_player_fullscreen).setImageResource(R.drawable.btn_player_unfull)
        } else {
            findViewById<ImageView>(R.id.view_jky_player_fullscreen).setImageResource(R.drawable.btn_player_full)
        }

        // commitAllowingStateLoss lets the chat fragment be attached even after the activity has
        // saved its state, at the cost of that change not being restored.
        if (fullScreen) {
            findViewById<RelativeLayout>(R.id.app_video_bottom_box).visibility =
                    View.GONE
            initNewGuideLayout()
            fragmentManager.beginTransaction().replace(getChatView().id,mLiveIngFullScreenChatFragment).commitAllowingStateLoss()

        } else {
            // Leaving full screen hides the guide and detaches the chat fragment; the lazy
            // instance is kept for the next entry.
            val guideView = findViewById<FrameLayout>(R.id.guideView)
            guideView?.visibility = View.GONE

            fragmentManager.beginTransaction().remove(mLiveIngFullScreenChatFragment).commitAllowingStateLoss()
        }
    }


    /**
     * These keys name a private preferences file that records which guide steps were finished, so
     * the guide stops appearing once dismissed.
     */
    private val SHARE_PREFERENCE_NAME = "tx_super_player_guide_setting"
    private val KEY_GUIDE_ONE = "is_guide_one_finish"
    private val KEY_GUIDE_TWO = "is_guide_two_finish"
    private fun initNewGuideLayout() {
        val preferences: SharedPreferences = context.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE)

        // the guide masks swallow touches so the player below does not react
        findViewById<RelativeLayout>(R.id.small_rl_mask_one).setOnTouchListener { _, _ -> true }
        findViewById<RelativeLayout>(R.id.small_rl_mask_two).setOnTouchListener { _, _ -> true }

        val isGuideOneFinish = preferences.getBoolean(KEY_GUIDE_ONE, false)
        val isGuideTwoFinish = preferences.getBoolean(KEY_GUIDE_TWO, false)
        // Step one finished hides mask one, and also mask two when step two is unfinished; with
        // nothing finished, the guide container and mask one show while mask two is hidden.
        if (isGuideOneFinish) {
            findViewById<RelativeLayout>(R.id.small_rl_mask_one).visibility = View.GONE
            if (!isGuideTwoFinish) {
                findViewById<RelativeLayout>(R.id.small_rl_mask_two).visibility = View.GONE
            }
        } else {
            val guideView = findViewById<FrameLayout>(R.id.guideView)
            guideView?.visibility = View.VISIBLE

            findViewById<RelativeLayout>(R.id.small_rl_mask_one).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.small_rl_mask_two).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.small_iv_2).visibility = View.INVISIBLE
        }

        // Sets step one done and step two not done, then hides the controls; later entries take
        // the first branch and hide both masks.
        findViewById<TextView>(R.id.small_tv_btn1).setOnClickListener {
            findViewById<RelativeLayout>(R.id.small_rl_mask_one).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.small_rl_mask_two).visibility = View.GONE

            val editor = preferences.edit()
            editor.putBoolean(KEY_GUIDE_ONE, true)
            editor.putBoolean(KEY_GUIDE_TWO, false)
            hint()
            editor.apply()
        }

        // Sets both steps done; later entries then hide mask one and leave mask two's visibility
        // untouched.
        findViewById<TextView>(R.id.small_tv_btn2).setOnClickListener {
            findViewById<RelativeLayout>(R.id.small_rl_mask_one).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.small_rl_mask_two).visibility = View.GONE

            val editor = preferences.edit()
            editor.putBoolean(KEY_GUIDE_ONE, true)
            editor.putBoolean(KEY_GUIDE_TWO, true)
            editor.apply()
        }
    }

    override fun showLoadProgress(progress: Int) {
    }

    override fun showPlayProgress(progress: Int, duration: Int) {

    }

    /**
     * Only the bottom bar's visibility counts here; the chat fragment's state is not consulted.
     */
    override fun isShowing(): Boolean {
        return findViewById<RelativeLayout>(R.id.app_video_bottom_box).visibility == View.VISIBLE
    }

    /**
     * The same instance goes to removeDelayAction and delayRunOnUiThread, so a pending hide can be
     * cancelled before another is scheduled.
     */
    var hintAction: Runnable = Runnable {
        hint()
    }

    override fun show(timeout: Int) {
        // Cancelling first makes repeated calls restart the countdown instead of queueing several
        // hides.
        Dispatcher.removeDelayAction(hintAction)
        // The bar appears only in portrait; in landscape only the chat fragment's view is shown.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            findViewById<RelativeLayout>(R.id.app_video_bottom_box).visibility = View.VISIBLE
        }
        mLiveIngFullScreenChatFragment.showView()

        // A timeout of 0 or less schedules nothing, leaving the controls up until hint is reached
        // another way.
        if (timeout > 0) {
            Dispatcher.delayRunOnUiThread(hintAction, timeout)
        }
    }

}
