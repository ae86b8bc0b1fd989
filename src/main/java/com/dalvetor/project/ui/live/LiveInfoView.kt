/*
 * Top overlay bar for a live player that shows a title and a participation count, wires the back,
 * share and lebo buttons, and reacts to player status as a MediaInfoView and MediaStatusView.
 * show(timeout) reveals the bar and posts hintAction through Dispatcher so that hint() hides it
 * later. show() and hint() switch the title, bar background and count together, while isShowing()
 * reads only the title's visibility. lineBean holds the current line, set by setLiveLine and
 * cleared by one error status.
 */
package com.dalvetor.project.ui.live

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.dalvetor.project.R
import com.dalvetor.project.model.entity.LiveInfoBean
import com.dalvetor.project.model.entity.LiveLineBean
import com.dalvetor.project.model.thread.Dispatcher
import com.dalvetor.project.utils.getWCount
import com.dalvetor.project.widget.MarqueeTextView
import com.dalvetor.project.widget.player.MediaInfoView
import com.dalvetor.project.widget.player.MediaStatusView

class LiveInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    RelativeLayout(context, attrs), MediaInfoView, MediaStatusView {

    var lineBean: LiveLineBean? = null
        private set

    init {
        View.inflate(context, R.layout.view_super_player_top, this)
    }

    override fun setTitle(title: String) {
        findViewById<MarqueeTextView>(R.id.app_video_title).text = title
    }

    fun setLiveLine(line: LiveLineBean?) {
        lineBean = line
    }

    /**
     * Orientation is read from the context's resources, not from newConfig. The share button is
     * hidden in landscape and shown in every other orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val resources = context.resources
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            findViewById<ImageView>(R.id.share_btn).visibility = GONE
        else
            findViewById<ImageView>(R.id.share_btn).visibility = VISIBLE
    }

    fun setToLeBoListener(listener: OnClickListener?) {
        findViewById<ImageView>(R.id.to_lebo).setOnClickListener(listener)
    }

    /**
     * A null info leaves the view unchanged. Above zero, the count is formatted with getWCount but
     * its visibility is left alone, so show() makes it visible. At zero or below, the text is
     * cleared and hidden, and because show() only reveals non-empty text, it stays hidden.
     */
    fun setLiveInfo(info: LiveInfoBean?) {
        info?.let {
            setTitle(it.title)
            if (it.participationNum > 0) {
                findViewById<TextView>(R.id.view_jky_player_right_info).text =
                    context.getString(R.string.live_join_number, getWCount(it.participationNum))
            } else {
                findViewById<TextView>(R.id.view_jky_player_right_info).text = ""
                findViewById<TextView>(R.id.view_jky_player_right_info).visibility =
                    View.INVISIBLE
            }
        }
    }

    fun setShareListener(listener: OnClickListener?) {
        findViewById<ImageView>(R.id.share_btn).setOnClickListener(listener)
    }

    fun setBackListener(listener: OnClickListener?) {
        findViewById<ImageView>(R.id.app_video_finish).setOnClickListener(listener)
    }

    /**
     * This is held in a field so the same Runnable instance can be both posted to Dispatcher and
     * removed from it.
     */
    private val hintAction = Runnable { hint() }

    /**
     * Cancelling first leaves only one pending hide, so each call restarts the countdown. The
     * delayed post must come after show(), because show() removes hintAction itself and would
     * cancel it.
     */
    override fun show(timeout: Int) {
        Dispatcher.removeDelayAction(hintAction)
        visibility = View.VISIBLE
        show()
        Dispatcher.delayRunOnUiThread(hintAction, timeout)
    }

    fun setLeboGone() {
        findViewById<ImageView>(R.id.to_lebo).visibility = View.GONE
    }

    fun setLeboShow() {
        findViewById<ImageView>(R.id.to_lebo).visibility = View.VISIBLE
    }

    override fun show() {
        findViewById<MarqueeTextView>(R.id.app_video_title).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.titleParentView).setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.translation_bg_66
            )
        )
        if (findViewById<TextView>(R.id.view_jky_player_right_info).text.isNotEmpty()) {
            findViewById<TextView>(R.id.view_jky_player_right_info).visibility = View.VISIBLE
        }
        // Without a timeout, the bar stays up until hint() is called, even if show(timeout) had
        // scheduled a hide earlier.
        Dispatcher.removeDelayAction(hintAction)
    }

    override fun hint() {
        findViewById<MarqueeTextView>(R.id.app_video_title).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.titleParentView).setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.transparent
            )
        )
        findViewById<TextView>(R.id.view_jky_player_right_info).visibility = View.GONE
    }

    override fun isShowing(): Boolean {
        return findViewById<MarqueeTextView>(R.id.app_video_title).visibility == View.VISIBLE
    }

    override fun showLoadProgress(progress: Int) {}

    override fun showPlayProgress(progress: Int, duration: Int) {}

    /**
     * Only status -2301 clears lineBean. Every other status is ignored.
     */
    override fun showError(status: Int, msg: String?) {
        if (status == -2301) {
            lineBean = null
        }
    }

    override fun onBegin() {}

    override fun onPause() {}

    override fun onPrepared() {}

    override fun onReceiveFirstFrame() {}

    /**
     * When playback completes, the bar stays visible with no scheduled hide.
     */
    override fun onComplete() {
        show()
    }

    override fun release() {}
}
