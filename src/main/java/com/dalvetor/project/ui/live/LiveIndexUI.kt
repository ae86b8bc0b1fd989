/*
 * Runs a live-room screen: it reads the room id from the srcId extra, asks the presenter
 * (LivePrst) to load the room, and then shows either a cover card or a player fed by one of the
 * room's stream lines, with a tab pager of room fragments below. The presenter calls back
 * onLoadLiveInfo on the first load and updateLiveInfo or updateLiveStatus later. Both paths end in
 * updatePlayerView, which picks a line and passes it to playLine. Casting goes through
 * LelinkSourceSDK, whose callbacks are posted to a Handler as numbered messages. The showLeBo flag
 * and the startTime and stayTime pair are shared across the lifecycle methods: the flag decides
 * what onResume restores, and the pair adds up viewing time that is reported in onDestroy.
 */
package com.dalvetor.project.ui.live

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.hpplay.sdk.source.api.ILelinkPlayerListener
import com.hpplay.sdk.source.api.LelinkPlayerInfo
import com.hpplay.sdk.source.api.LelinkSourceSDK
import com.dalvetor.project.R
import com.dalvetor.project.activity.live.LiveCommentInputDialog1
import com.dalvetor.project.main.image.GlideImageLoader
import com.dalvetor.project.model.domain.exchange.PrizeInfo
import com.dalvetor.project.model.domain.home.ArticleInfo
import com.dalvetor.project.model.domain.home.CommentInfo
import com.dalvetor.project.model.entity.GoodsInfo
import com.dalvetor.project.model.entity.LiveInfoBean
import com.dalvetor.project.model.entity.LiveInfoDetail
import com.dalvetor.project.model.entity.LiveLineBean
import com.dalvetor.project.model.event.ObjectEvent
import com.dalvetor.project.model.interactors.impl.MasterManager
import com.dalvetor.project.model.manager.config.ServerUrlConfig
import com.dalvetor.project.model.sensorsdata.StatUtils
import com.dalvetor.project.model.thread.Dispatcher
import com.dalvetor.project.model.utils.ImageUrlBuilder
import com.dalvetor.project.model.utils.common.DeviceUtil
import com.dalvetor.project.model.utils.common.LogUtil
import com.dalvetor.project.model.utils.share.CustomPlatformActionListener
import com.dalvetor.project.presenter.live.impl.LivePrst
import com.dalvetor.project.ui.BaseRecyclerViewAdapter
import com.dalvetor.project.ui.BaseToolbarActivity
import com.dalvetor.project.ui.FloatViewUtil
import com.dalvetor.project.ui.WebViewActivity
import com.dalvetor.project.ui.WebViewFragment
import com.dalvetor.project.ui.account.LoginUI
import com.dalvetor.project.utils.getWCount
import com.dalvetor.project.utils.getWCountLiveLoveCount
import com.dalvetor.project.view.FloatingWindow
import com.dalvetor.project.widget.chat.adapter.CommonFragmentPagerAdapter
import com.dalvetor.project.widget.dialog.LotteryDialog
import com.dalvetor.project.widget.player.LiveControlConsole
import com.dalvetor.project.widget.player.MediaLoadingView
import com.dalvetor.project.widget.player.PlayLoadingLayout
import com.dalvetor.project.widget.player.view.LiveIngChatViewModel
import com.dalvetor.project.widget.rcv.CenterLayoutManager
import kotlinx.android.synthetic.main.ui_live_index.*
import kotlin.math.max
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Acts as the room's view for the presenter. It owns the player, the line picker, the tabs, the
 * comment dialog, the cast panel and the lottery dialog. Tab fragments are appended to one pager
 * adapter in the order that the presenter callbacks arrive.
 */
class LiveIndexUI : BaseToolbarActivity(), LiveIndexContract.View {

    /**
     * Read only by the cast play/pause button. While it is false, a tap on that button pauses the
     * cast device.
     */
    var isStop: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // lastOrientation starts as portrait, so the first rotation to landscape closes an open
        // comment dialog. After that, only a real change of orientation closes it.
        if (newConfig.orientation != lastOrientation) {
            mInputDialog?.dismiss()
            lastOrientation=newConfig.orientation
        }
    }
    override fun onStart() {
        super.onStart()
        // Registration here and removal in onStop mean lottery events are handled only while the
        // screen is started.
        EventBus.getDefault().register(this)
    }


    /**
     * Created on the first comment tap and reused afterwards, so every reply or comment goes
     * through one dialog instance.
     */
    private var mInputDialog: LiveCommentInputDialog1? = null

    /**
     * True while the cast panel replaces the local player. onResume reads it to decide whether to
     * restart local playback.
     */
    private var showLeBo=false
    override fun initData() {
        // The same listener is cleared in onDestroy, so the SDK stops calling into this screen
        // once it is gone.
        LelinkSourceSDK.getInstance().setPlayListener(playerListener)
        // The preset is set to OTHER only when none is already set, so an existing preset is kept.
        if (StatUtils.getPreset() == null) {
            StatUtils.setPreset(StatUtils.Preset.OTHER)
        }
        // A missing extra becomes an empty id, and that same id goes to both the view model and
        // the presenter.
        liveId=intent.getStringExtra("srcId") ?: ""
        viewModel.liveId = liveId
        mPresenter.initLive(liveId)
    }

    override fun getLayoutId(): Int = R.layout.ui_live_index
    override fun setPresenter(presenter: LiveIndexContract.Presenter?) {
    }

    /**
     * Set to true by the SDK's onStart callback and never reset. After it is set, a later SDK stop
     * no longer posts message 1.
     */
    private var isSuccess=false
    internal var name: String =""
    /**
     * The media info that the last cast used. The cast play button passes it to startPlayMedia
     * again to restart from the beginning.
     */
    private var lelinkPlayerInfo: LelinkPlayerInfo?=null

    /**
     * The cast play/pause button only acts while this is false.
     */
    var isLeBoIng=false
    /**
     * Undoes the layout that toLeBo set up and restarts local playback and the presenter.
     * startTime is reset, so time spent casting is not added to stayTime at the next onPause. The
     * love animation is restarted after 500 ms, just as onResume does.
     */
    internal fun closeLebo(){
        showLeBo=false
        LelinkSourceSDK.getInstance().stopPlay()
        play_container.visibility = View.VISIBLE
        lebo_lay.visibility = View.GONE
        live_info_view.visibility = View.VISIBLE
        player_view.start()
        mPresenter.onResume()
        startTime=System.currentTimeMillis()
        Dispatcher.delayRunOnUiThread(startLoveAnimationAction, 500)
    }

    /**
     * Set to false by the cast close button and to true by both cast entry points, oldToLeBo and
     * toLeBo.
     */
    var isNeedShowDialog = true;

    /**
     * Wires the views before any room data arrives. The info view is hidden and the loading view
     * is shown until onLoadLiveInfo gets a non-null room.
     */
    override fun initView() {
        mLoadingView = loadingView
        live_info_view.setBackListener {
            onBackPressed()
        }
        share_btn_new.setOnClickListener {
            showShareDialog()
        }


        lebo_close_lay.setOnClickListener {
            isNeedShowDialog=false
            closeLebo()
        }
        lebo_change_lay.setOnClickListener {
            oldToLeBo()
        }


        live_info_view.setToLeBoListener {

            toLeBo()

        }

        // When isStop is true and isLeBoIng is false, the tap resumes the cast. A positive
        // seek-bar progress is sent as a seek, for example progress 30 gives seekTo(30). A
        // progress of 0 or a missing seek bar restarts lelinkPlayerInfo instead. When isStop is
        // false, the tap pauses the cast.
        view_jky_player_left.setOnClickListener {

            if (isStop) {
                if (!isLeBoIng) {
                    val intProgress = app_lebo_seekBar?.progress;
                    if (intProgress!=null&&intProgress>0) {
                        LelinkSourceSDK.getInstance().seekTo(intProgress);
                    } else {
                        LelinkSourceSDK.getInstance().startPlayMedia(lelinkPlayerInfo);
                    }
                }
            } else {
                if (!isLeBoIng) {
                    LelinkSourceSDK.getInstance().pause();
                }
            }
        }


        live_info_view.setShareListener {
            showShareDialog()
        }
        live_info_view.visibility = View.VISIBLE
        live_info_view.hint()
        mLoadingView?.show()

        //推流线路
        lines_grid.layoutManager = CenterLayoutManager(this).apply { orientation = RecyclerView.HORIZONTAL }
        // A tap switches playback to that line, gives its lineType to the player and scrolls the
        // list to the tapped position.
        mLineAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<Any>{
            override fun onItemClick(position: Int, item: Any?) {
                if(item is LiveLineBean){
                    onSelectLine(item)
                    player_view.setType(item.lineType)
                    lines_grid.smoothScrollToPosition(position)

                }
            }
        })
        lines_grid.adapter = mLineAdapter
        line_expand_btn.setOnClickListener {
            expandLinesLayout()
        }
        // One 32 dp size is shared by both bubble views. bg_bubbleView loops on its own through
        // startLoveAnimation, while act_bubbleView fires once per love tap.
        val flySize = DeviceUtil.dp2px(this, 32.0f)

        //设置背景气泡的点赞动画
        bg_bubbleView.setDrawableList(mutableListOf(
                ContextCompat.getDrawable(this, R.drawable.ic_love2)!!
        ))
                .setRiseDuration(2000)
                .setScaleAnimation(0.8f, 0.6f)
                .setItemViewWH(flySize, flySize)
                .setOriginsOffset(60)
                .setBottomPadding(DeviceUtil.dp2px(this, 68.0f))
                .setAnimationDelay(200)

        //设置背景气泡的点赞动画  --- 点击动画
        act_bubbleView.setDrawableList(mutableListOf(
                ContextCompat.getDrawable(this, R.drawable.ic_love3)!!
        ))
                .setRiseDuration(2000)
                .setScaleAnimation(0.8f, 0.6f)
                .setItemViewWH(flySize, flySize)
                .setOriginsOffset(60)
                .setBottomPadding(DeviceUtil.dp2px(this, 68.0f))
                .setAnimationDelay(200)
        // Sizes the player and attaches its loading view before the first play call.
        setPlayer()

        // Shuts down any floating-window player, dismisses its window and cancels its timer when
        // this screen opens.
        FloatViewUtil.destroyMediaPlayer()
        FloatingWindow.dismiss()
        FloatViewUtil.timer?.cancel()
    }

    override fun addListener() {
        comment_btn.setOnClickListener(this::onClick)
        love_btn.setOnClickListener(this::onClick)
    }

    fun onClick(v: View) {
        when (v.id) {
            // Commenting needs a login. Without one, the login screen opens instead of the dialog.
            com.tvs.metoo.R.id.comment_btn -> {
                if (mPresenter.isLogin()) {
                    showInputDialog()
                } else {
                    LoginUI.startActivity(this)
                }
            }
            com.tvs.metoo.R.id.love_btn -> {
                // The shown count is raised locally instead of waiting for the server. It takes
                // the larger of the server praise and the last local value, then adds one.
                // Example: with praise 10 and a local value of 0, the first tap shows 11. The next
                // tap takes max(10, 11) and shows 12.
                mPresenter.addLove()
                val max = if (mPresenter.getLiveInfo() == null) lastLocationLoveCount else max(mPresenter.getLiveInfo()?.praise
                        ?: 0, lastLocationLoveCount)
                lastLocationLoveCount = max + 1
                loveCount_textView14.visibility=View.VISIBLE
                loveCount_textView14.text=getWCountLiveLoveCount(lastLocationLoveCount)
                act_bubbleView.startAnimation(act_bubbleView.width, act_bubbleView.height, 1)
            }
        }
    }

    /**
     * The last love count shown locally. It only grows from taps, and server values lower than it
     * are ignored when a tap computes the next count.
     */
    private var lastLocationLoveCount: Int = 0
    private var lastOrientation = Configuration.ORIENTATION_PORTRAIT


    /**
     * When the player reports that it handled the back press itself, the activity stays open.
     */
    override fun onBackPressed() {
        if (player_view.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    /**
     * Runs for the first load. The praise badge appears only for a positive count. A null room
     * only updates the badge and leaves the loading view shown.
     */
    override fun onLoadLiveInfo(liveInfo: LiveInfoBean?) {
        val praise = liveInfo?.praise ?: 0
        if (praise > 0) {
            loveCount_textView14.visibility = View.VISIBLE
            this.loveCount_textView14.text = getWCountLiveLoveCount(praise)
        }
        if (liveInfo != null) {
            mLoadingView?.hint()
            // The tabs are built here, once per load, and everything after this point assumes that
            // mLiveRoomView exists.
            initMsgView(liveInfo)
            // Must run after initMsgView, because setCurrentTab looks the title up among the tabs
            // that were just added.
            intent.getStringExtra("currentTabTitle")?.let { setCurrentTab(it) }
            // Status 1 with no adVideo has nothing to play, so the cover is shown and the cast
            // entry is hidden. Every other case goes to updatePlayerView.
            if (liveInfo.status == 1 && TextUtils.isEmpty(liveInfo.adVideo)) {
                preview_layout.visibility = View.VISIBLE
                live_info_view.setLeboGone()
                showPlayCover(liveInfo)
            } else {
                preview_layout.visibility = View.GONE
                play_container.visibility = View.VISIBLE
                updatePlayerView(liveInfo)
            }
        }
    }

    /**
     * Applies a refreshed room. It relies on onLoadLiveInfo having built mLiveRoomView, which is
     * dereferenced with !! when the status changes.
     */
    override fun updateLiveInfo(liveInfo: LiveInfoBean?) {
        val praise = liveInfo?.praise ?: 0
        if (praise > 0) {
            loveCount_textView14.visibility = View.VISIBLE
            this.loveCount_textView14.text = getWCountLiveLoveCount(praise)
        }
        val oldLiveInfo = mPresenter.getLiveInfo()
        // When the room was live (status 2) with lines and the refresh brings no lines, the player
        // leaves full screen and pauses, and the last frame stays visible.
        if (oldLiveInfo != null && oldLiveInfo.status == 2 && oldLiveInfo.liveLines != null && oldLiveInfo.liveLines.size > 0 && (liveInfo?.liveLines == null || liveInfo.liveLines?.size == 0)) {
            player_view.exitFullScreen()
            player_view.pause()
        }

        if (liveInfo != null && liveInfo.status == 1 && TextUtils.isEmpty(liveInfo.adVideo)) {
            preview_layout.visibility = View.VISIBLE
            showPlayCover(liveInfo)
        } else {
            preview_layout.visibility = View.GONE
            play_container.visibility = View.VISIBLE
            // On a status change, a playing player is released before the topic fragment gets the
            // new info, so updatePlayerView starts a fresh stream.
            if (oldLiveInfo?.status != liveInfo?.status) {
                if (player_view.isPlaying) {
                    player_view.releasePlayer()
                }
                mLiveRoomView!!.initLiveInfo(liveInfo)
            }
            updatePlayerView(liveInfo)
        }
    }

    /**
     * Only the topic fragment is refreshed here. This also needs initMsgView to have run.
     */
    override fun updateLiveStatus(liveInfo: LiveInfoBean?, oldLiveStatus: Int) {
        mLiveRoomView!!.initLiveInfo(liveInfo)
    }

    /**
     * Created on the first tap of the expand button and reused afterwards.
     */
    private var mLinesPopup: LinesPopup? = null
    /**
     * The first updatePlayerView call builds the console. Later calls only swap consoles when the
     * mode switches between live and playback.
     */
    private var isFirstUpdatePlayerView = true
    /**
     * Fills the preview card. The cover image loads only for a non-empty liveImg, and the join
     * count shows only when it is above 0. Statuses 1, 2 and 3 set the badge text and its
     * background drawable level to 0, 1 and 2. Any other status hides the badge. The method always
     * ends with the preview shown and the player hidden.
     */
    private fun showPlayCover(liveInfo: LiveInfoBean?) {
        if (!TextUtils.isEmpty(liveInfo?.liveImg)) {
            GlideImageLoader.loadImageWithFixedSize(this, ImageUrlBuilder.getAbsUrl(liveInfo?.liveImg), live_cover, R.drawable.ic_default)
        }
        val participationNum = liveInfo?.participationNum ?: 0
        if (participationNum > 0) {
            live_join_num.text = getString(R.string.live_join_number, getWCount(participationNum))
            live_join_num.visibility = View.VISIBLE
        } else {
            live_join_num.text = ""
            live_join_num.visibility = View.INVISIBLE
        }

        live_status_text.visibility = View.VISIBLE
        when (liveInfo?.status) {
            1 -> {
                live_status_text.setText(R.string.live_status_pre)
                live_status_text.background.level = 0
            }
            2 -> {
                live_status_text.setText(R.string.live_status_living)
                live_status_text.background.level = 1
            }
            3 -> {
                live_status_text.setText(R.string.live_status_end)
                live_status_text.background.level = 2
            }
            else -> {
                live_status_text.visibility = View.INVISIBLE
            }
        }
        preview_layout.visibility = View.VISIBLE
        play_container.visibility = View.GONE
    }

    /**
     * Decides what to play. For status 1 it plays adVideo. Otherwise it picks a line in this
     * order: the line with the same id as the one already shown; for a live room, the first line
     * with status 1 and cloudLineConnect 1; and finally the first line. Example: for a live room
     * with lines A(status 2) and B(status 1, connect 1) and no earlier line, B is picked.
     */
    private fun updatePlayerView(liveInfo: LiveInfoBean?) {
        val liveLines: List<LiveLineBean>? = liveInfo?.liveLines
        var selectLine: LiveLineBean? = null
        var playUrl: String? = null
        var selectIsLive: Boolean
        var lineCount = 0
        if (liveInfo?.status == 1) {//预告中
            playUrl = liveInfo.adVideo
            if (playUrl.isNullOrEmpty()) {
                live_info_view.setLeboGone()
            } else {
                live_info_view.setLeboShow()
            }
            selectIsLive = false
        } else {
            live_info_view.setLeboShow()
            selectIsLive = liveInfo?.status == 2
            lineCount = liveLines?.size ?: 0
            if (lineCount > 0) {
                val lastLine = live_info_view.lineBean
                if (lastLine != null) {
                    // This loop does not break, so if two lines shared an id, the later one would
                    // be picked.
                    for (line in liveLines!!) {
                        if (line.id == lastLine.id) {
                            selectLine = line
                        }
                    }
                }
                if (selectLine == null && selectIsLive) {
                    for (line in liveLines!!) {
                        if (line.status == 1 && line.cloudLineConnect == 1) {
                            selectLine = line
                            break
                        }
                    }
                }
                if (selectLine == null) {
                    selectLine = liveLines!![0]
                }
            }
        }
        // When there is no adVideo and no line, only the cover can be shown, and the player setup
        // below is skipped.
        if (TextUtils.isEmpty(playUrl) && lineCount == 0) {
            showPlayCover(liveInfo)
            live_info_view.hint()
            return
        }

        var console: LiveControlConsole? = null

        // On the first call, a live room gets a LiveControlConsole in player mode 2. When the line
        // at the adapter's selector index has screenType 2, a tap on the console toggles full
        // screen and the console's chat view is hidden.
        if (isFirstUpdatePlayerView) {
            if (selectIsLive) {
                console = LiveControlConsole(this)
                player_view.setPayerMode(2)
                player_view.addConsoleView(console)
                if(liveInfo?.liveLines?.get(mLineAdapter.selectorIndex)?.screenType==2){
                    console.getView()?.setOnClickListener {
                        player_view.toggleFullScreen()
                    }
                    console.getChatView()?.visibility=View.GONE
                }

            } else {
                player_view.setVodConsole()
            }
            live_info_view.show()
            player_view.setInfoView(live_info_view, true)
            isFirstUpdatePlayerView = false
        } else {
            play_container.visibility = View.VISIBLE
            // A switch between live and playback swaps the console and releases the player. It
            // also clears the shown line, so playLine treats the next line as new even when its id
            // is the same.
            if (player_view.isLive != selectIsLive) {
                if (selectIsLive) {
                    player_view.setLiveConsole()
                } else {
                    player_view.setVodConsole()
                }
                player_view.releasePlayer()
                live_info_view.setLiveLine(null)
                player_view.complete
            }
        }
        live_info_view.setLiveInfo(liveInfo)
        // console is only non-null on the first call, so the viewer count is set on the console
        // just that once.
        console?.setLookCount(liveInfo?.participationNum ?: 0)

        // adVideo is replayed only when its URL differs from the current one, so a refresh with
        // the same URL does not restart playback. The line path also refreshes the line picker.
        if (!TextUtils.isEmpty(playUrl)) {
            if (playUrl != player_view.url) {
                player_view.play(playUrl)
            }
        } else {
            player_view.setType(selectLine!!.lineType)
            playLine(selectLine!!, selectIsLive)
            updateLineLayout(liveLines)
        }
    }

    /**
     * Reschedules itself every 1000 ms. onPause and toLeBo remove it, and onResume and closeLebo
     * start it again after 500 ms.
     */
    private fun startLoveAnimation() {
        bg_bubbleView?.let {
            bg_bubbleView.startAnimation(it.width, it.height, 1)
        }
        Dispatcher.delayRunOnUiThread(startLoveAnimationAction, 1000)
    }

    /**
     * The same Runnable instance is passed to both delayRunOnUiThread and removeDelayAction.
     */
    private val startLoveAnimationAction = Runnable { startLoveAnimation() }

    private var mInfoBeanList: List<LiveLineBean>? = null

    /**
     * Does nothing when the line matches the one shown in id, status and cloudLineConnect. This
     * makes repeated refreshes with the same data no-ops.
     */
    private fun playLine(selectLine: LiveLineBean, selectIsLive: Boolean) {
        //当直播正在进行中，且推流线路不可用时，关闭推流线路
        val lastSelectLine: LiveLineBean? = live_info_view.lineBean
        if (lastSelectLine == null || selectLine.id != lastSelectLine.id ||
                selectLine.status != lastSelectLine.status || selectLine.cloudLineConnect != lastSelectLine.cloudLineConnect) {
            // Status 2 or cloudLineConnect 2 on a live room stops playback and shows a retry
            // action instead of playing.
            if (selectIsLive && (selectLine.status == 2 || selectLine.cloudLineConnect == 2)) {
                player_view.exitFullScreen()
                player_view.releasePlayer()
                // Retry asks the presenter to refresh and replays a copy of the shown line with
                // status and connect forced to 1. These values differ from the stored line's, so
                // the change check above passes and the line is played.
                player_view.showAction(getString(R.string.player_line_close), getString(R.string.play_retry)) {
                    mPresenter.refreshLiveStudio()
                    val curSelected = live_info_view.lineBean?.copy()
                    if (curSelected != null) {
                        curSelected.status = 1
                        curSelected.cloudLineConnect = 1
                        playLine(curSelected, selectIsLive)
                    }
                }
                // The failed line is still recorded, so that the retry can copy it.
                live_info_view.setLiveLine(selectLine)
                return
            }
            live_info_view.setLiveLine(selectLine)
            var url: String? = null
            LogUtil.d(" play line   $selectIsLive")
            if (selectIsLive) {
                url = selectLine.getLiveUrl()
            } else if (!player_view.complete) {
                url = selectLine.playback
            }
            if (url != null) {
                player_view.play(url)
            }
        }
    }

    /**
     * Tab titles are matched by text. If the chat tab was never added because comments are off, no
     * title matches and the current tab stays.
     */
    fun change2ChatRoom() {
        setCurrentTab(resources.getStringArray(R.array.live_tabs)[1])
    }

    /**
     * Every title is checked. If titles repeat, the last match becomes the current tab.
     */
    private fun setCurrentTab(title: String) {
        adapter.getmTitles().forEachIndexed { index, t ->
            if (title == t) {
                tabs.setCurrentTab(index, true)
            }
        }
    }

    /**
     * The picker appears only when there are at least two lines. The selected id comes from the
     * line that is actually shown, so the highlight follows it.
     */
    private fun updateLineLayout(liveLines: List<LiveLineBean>?) {
        if (liveLines != null && liveLines.size > 1) {
            mInfoBeanList = liveLines
            mLineAdapter.mData = liveLines
            mLineAdapter.selectId = live_info_view.lineBean?.id
            lines_grid.scrollToPosition(mLineAdapter.selectorIndex)
            lines_layout.visibility = View.VISIBLE
        } else {
            lines_layout.visibility = View.GONE
        }
    }

    /**
     * Tapping the line that is already selected does nothing. Otherwise the line is played in the
     * player's current live or playback mode.
     */
    private fun onSelectLine(lineInfoBean: LiveLineBean) {
        if (lineInfoBean.id == mLineAdapter.selectId) {
            return
        }
        mLineAdapter.selectId = lineInfoBean.id
        playLine(lineInfoBean, player_view.isLive)
    }

    /**
     * The expand button is shown only for five or more lines.
     */
    private fun showLinesLayoutMore(liveLines: List<LiveLineBean>?) {
        if (liveLines != null && liveLines.size > 4) {
            line_expand_btn.visibility = View.VISIBLE
        } else {
            line_expand_btn.visibility = View.GONE
        }
    }

    /**
     * The popup is built once. Each time it opens, it takes the adapter's current data and
     * selected index, and a pick goes through the same onSelectLine path as the inline list.
     */
    private fun expandLinesLayout() {
        if (mLinesPopup == null) {
            mLinesPopup = LinesPopup(lines_layout)
            mLinesPopup!!.setItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<Any> {
                override fun onItemClick(position: Int, item: Any?) {
                    if(item is LiveLineBean){
                        onSelectLine(item)
                    }

                }
            })
        }
        mLinesPopup!!.setData(mLineAdapter.selectorIndex, mLineAdapter.mData)
        mLinesPopup!!.showAsDropDown(lines_layout)
    }

    internal val mLineAdapter: LiveLinesAdapter by lazy { LiveLinesAdapter() }
    /**
     * Holds every tab fragment in the order added. Titles come from the live_tabs array and from
     * the later presenter callbacks.
     */
    private val adapter: CommonFragmentPagerAdapter by lazy { CommonFragmentPagerAdapter(supportFragmentManager) }
    private var mLiveRoomView: LiveTopicFragment? = null
    private var mLiveHistoryFrag: LiveHistoryFrag? = null
    private var mArticleFrag: LiveArticleFrag? = null
    private var mLivePrizeFrag: LivePrizeFrag? = null


    /**
     * Builds the tabs. The topic tab is always first. The chat tab is added when comments are
     * allowed. Then comes either the raise tab (type 2) or the recommend tab. Titles are read from
     * live_tabs indexes 0 to 3. Each fragment gets the same room as the "LiveInfo" argument.
     */
    private fun initMsgView(liveInfo: LiveInfoBean) {
        tabs.visibility = View.VISIBLE
        //禁用硬件加速
        msg_container.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        msg_container.adapter = adapter
        tabs.setViewPager(msg_container)
        val tabTitles: Array<String> = resources.getStringArray(R.array.live_tabs)
        val liveTopicFragment: LiveTopicFragment = LiveTopicFragment().apply {
            setAllowComment(liveInfo.isAllowComment)


        }
        // Kept so that later status and info updates can reach the topic fragment directly.
        mLiveRoomView = liveTopicFragment
        liveTopicFragment.arguments = Bundle().apply {
            putParcelable("LiveInfo", liveInfo)
        }
        adapter.addFragment(tabTitles[0], liveTopicFragment)
        tabs.notifyDataSetChanged()

        // The comment button and the chat tab depend on the same flag. When comments are disabled,
        // any open dialog is also closed.
        if (liveInfo.isAllowComment) {
            val chatFrag = LiveChatFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("LiveInfo", liveInfo)
                }
            }
            adapter.addFragment(tabTitles[1], chatFrag)
            tabs.notifyDataSetChanged()

            showInputLayout()
        } else {
            hideInputLayout()
        }
        // With serviceSwitch 0, the service button is hidden and the bubble area sits 60 dp from
        // the bottom. Otherwise it sits at 90 dp, which leaves room for the button. Both cases use
        // a 140 by 210 dp area at the bottom end.
        if(liveInfo.serviceSwitch==0){
            val params = CoordinatorLayout.LayoutParams(DeviceUtil.dp2px(this, 140f), DeviceUtil.dp2px(this, 210f))
            params.gravity = Gravity.BOTTOM or Gravity.END
            params.setMargins(0, 0, 0, DeviceUtil.dp2px(this, 60f))
            this.bubble_lay.layoutParams = params
            love_kefu.visibility=View.GONE
        }
        else{
            val params = CoordinatorLayout.LayoutParams(DeviceUtil.dp2px(this, 140f), DeviceUtil.dp2px(this, 210f))
            params.gravity = Gravity.BOTTOM or Gravity.END
            params.setMargins(0, 0, 0, DeviceUtil.dp2px(this, 90f))
            this.bubble_lay.layoutParams = params
            love_kefu.visibility=View.VISIBLE
        }
        // A logged-in user gets a web page keyed by their user id, with the room id as the
        // conversation; anyone else is sent to log in.
        love_kefu.setOnClickListener {
            val masterInteractor=MasterManager.getInteractor()
            if(masterInteractor.isLogin){
                WebViewActivity.startActivity(
                        this, ServerUrlConfig.BASE_SERVER_URL+"/mitu-service/index.html#/?userId="+MasterManager.getInteractor().userId+"&conversationID="+liveInfo.id, true, false
                )
            }else{
                LoginUI.startActivity(this)
            }

        }

        // Exactly one of the raise tab (title index 2) and the recommend tab (title index 3) is
        // added, depending on whether type is 2.
        if (liveInfo.type == 2) {
            val raiseFrag = LiveRaiseFrag().apply {
                arguments = Bundle().apply {
                    putParcelable("LiveInfo", liveInfo)
                }
            }
            adapter.addFragment(tabTitles[2], raiseFrag)
            tabs.notifyDataSetChanged()
        }

        if (liveInfo.type != 2) {
            //直播推荐
            val recoFrag = LiveRecommendFrag().apply {
                arguments = Bundle().apply {
                    putParcelable("LiveInfo", liveInfo)
                }
            }
            adapter.addFragment(tabTitles[3], recoFrag)
            tabs.notifyDataSetChanged()
        }

    }

    /**
     * Fixes the player's height to 0.5625 of the screen width. For example, a width of 1080 gives
     * 607.5, which truncates to 607. The loading view's retry replays the player's current URL for
     * any error code.
     */
    private fun setPlayer() {
        val layoutParams = player_view.layoutParams
        layoutParams?.width = DeviceUtil.getScreenWidth(this)
        layoutParams?.let { it.height = (it.width * 0.5625f).toInt() }
        player_view.layoutParams = layoutParams
        val mediaLoadingView = PlayLoadingLayout(this)
        mediaLoadingView.setTryAction(object:MediaLoadingView.ErrorTryAction{
            override fun onClickTry(errorCode: Int) {
                player_view.play(player_view.url)
            }
        })
        player_view.setLoadingView(mediaLoadingView)
    }

    /**
     * Shows only the comment entry button. The dialog itself opens on tap.
     */
    private fun showInputLayout() {
        comment_btn.visibility = View.VISIBLE
    }

    /**
     * INVISIBLE keeps the button's space in the layout. Any open comment dialog is closed too.
     */
    private fun hideInputLayout() {
        comment_btn.visibility = View.INVISIBLE
        mInputDialog?.dismiss()
    }

    /**
     * Receives liveId in initData before the presenter starts loading.
     */
    private val viewModel: LiveIngChatViewModel by viewModels()

    internal val mPresenter: LivePrst by lazy { LivePrst(this) }

    override fun updateLines(lines: List<LiveLineBean>?) {
    }

    /**
     * Does nothing until the presenter has a room. The dialog is shown first, and then it gets the
     * comment (null from the comment button) and the room id.
     */
    fun showInputDialog(commentInfo: CommentInfo?) {
        val liveRoom = mPresenter.getLiveInfo()
        if (liveRoom != null) {
            if (mInputDialog == null) {
                mInputDialog = LiveCommentInputDialog1()
            }
            mInputDialog!!.show(supportFragmentManager, LiveCommentInputDialog1::class.java.simpleName)
            mInputDialog!!.setPublishParams(commentInfo, liveRoom.id)
        }
    }

    private fun showInputDialog() {
        showInputDialog(null)
    }

    /**
     * Runs only when share info exists. It stamps the room's current status on the share info and
     * assumes that mLiveInfo is already loaded.
     */
    internal fun showShareDialog() {
        if (mPresenter.getShareInfo() != null) {
            val listener = CustomPlatformActionListener(this, null, mPresenter.getShareInfo())
            val shareInfo = mPresenter.getShareInfo()!!
            shareInfo.setLiveStatus(mPresenter.mLiveInfo!!.status)
            showShareDialog(shareInfo, listener)
        }
    }

    /**
     * Adds the interval since startTime to stayTime. Example: resumed at 10 000 ms and paused at
     * 70 000 ms adds 60 000.
     */
    override fun onPause() {
        super.onPause()
        player_view.pause()
        mPresenter.onPause()
        stayTime += System.currentTimeMillis() - startTime
        Dispatcher.removeDelayAction(startLoveAnimationAction)
    }


    /**
     * onActivityResult runs before this method, so a showLeBo value set there decides here whether
     * the cast panel or local playback is shown. Both branches restart the timing interval.
     */
    override fun onResume() {
        super.onResume()
        if(showLeBo){
            player_view.pause()
            mPresenter.onPause()
            startTime = System.currentTimeMillis()
            Dispatcher.removeDelayAction(startLoveAnimationAction)
            play_container.visibility = View.GONE
            lebo_lay.visibility = View.VISIBLE
            live_info_view.visibility = View.GONE
        }else{
            player_view.start()
            mPresenter.onResume()
            startTime = System.currentTimeMillis()
            Dispatcher.delayRunOnUiThread(startLoveAnimationAction, 500)
        }
    }

    /**
     * Matches the register call in onStart.
     */
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Total viewing time in milliseconds, sent with the exit event in onDestroy.
     */
    private var stayTime: Long = 0
    private var startTime: Long = System.currentTimeMillis()

    var liveId=""
    private var lotteryDialog: LotteryDialog? = null

    /**
     * Only LIVE_LOTTERY_OVER is handled. Its data is a JSON string, and the dialog appears only
     * when liveStudioId matches this room and the player's current mode is 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(event: ObjectEvent) {
        when (event.tag) {
            ObjectEvent.Tag.LIVE_LOTTERY_OVER -> {
                val data: String = event.data as String
                val jsonObject = JSONObject(data)
                if (jsonObject.optString("liveStudioId") == liveId && player_view.getmCurrentMode() == 0) {
                    // The dialog is created once and reused. Its look button switches to the tab
                    // named by the payload's "title" and closes the dialog.
                    if (lotteryDialog == null) {
                        lotteryDialog = LotteryDialog(object : LotteryDialog.LotteryDialogListener {
                            override fun onLookButtonClick(fragment: DialogFragment) {
                                setCurrentTab(jsonObject.optString("title"))
                                fragment.dismiss()
                            }
                        })
                    }
                    // Checking visibility first keeps a repeated event from showing the dialog
                    // twice.
                    if (!lotteryDialog!!.isVisible()) {
                        var fragmentManager = getSupportFragmentManager()
                        lotteryDialog!!.show(fragmentManager, LotteryDialog::class.java.getSimpleName())
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Unbinds the player, reports the stay time with the room, releases the presenter and clears
     * the cast listener.
     */
    override fun onDestroy() {
        super.onDestroy()
        player_view.unBindPlayer()
        StatUtils.addExitLiveEvent(mPresenter.getLiveInfo(), stayTime)
        mPresenter.release()
        LelinkSourceSDK.getInstance().setPlayListener(null)
    }

    /**
     * Any load error shows its message and closes the screen.
     */
    override fun onLoadLiveError(errorCode: Int, errMsg: String?) {
        showToast(errMsg)
        finish()
    }

    /**
     * The "推荐" tab is added on the first non-empty list. Later lists only update it. A null or
     * empty list changes nothing.
     */
    override fun showArticleView(articleInfos: List<ArticleInfo>?) {
        if (!articleInfos.isNullOrEmpty()) {
            if (mArticleFrag == null) {
                val articleFrag = LiveArticleFrag().apply {
                    setPresenter(mPresenter)
                }
                adapter.addFragment("推荐", articleFrag)
                tabs.notifyDataSetChanged()
                mArticleFrag = articleFrag
            }
            mArticleFrag!!.updateList(articleInfos)
        }

    }

    /**
     * Same pattern as the article tab: the "奖品" tab is added once and then only refreshed. Empty
     * or null input is ignored.
     */
    override fun showPrizesView(prizeInfos: List<PrizeInfo>?) {
        if (!prizeInfos.isNullOrEmpty()) {
            if (mLivePrizeFrag == null) {
                mLivePrizeFrag = LivePrizeFrag().apply {
                    setPresenter(mPresenter)
                }
                adapter.addFragment("奖品", mLivePrizeFrag!!)
                tabs.notifyDataSetChanged()
            }
            mLivePrizeFrag!!.updateList(prizeInfos)
        }
    }

    override fun showGoodsView(goodsInfos: List<GoodsInfo>?) {
    }

    /**
     * Each nav entry becomes a WebViewFragment tab without a toolbar. After the tabs are appended,
     * any tab titled "商品" becomes the current one.
     */
    override fun showNavView(navInfos: List<LiveInfoDetail.NavInfo>?) {
        if (!navInfos.isNullOrEmpty()) {
            for (navInfo in navInfos) {
                val fragment = WebViewFragment().apply {
                    arguments = bundleOf(
                            "url" to navInfo.url,
                            "showToolbar" to false
                    )
                }
                adapter.addFragment(navInfo.title, fragment)
            }
            tabs.notifyDataSetChanged()
            adapter.getmTitles().forEach {
                if (it.toString() == "商品") {
                    setCurrentTab(it.toString())
                }
            }
        }
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun startActivity(context: Context, liveId: String?, currentTabTitle: String? = null) {
            Intent(context, LiveIndexUI::class.java).run {
                putExtra("srcId", liveId)
                putExtra("currentTabTitle", currentTabTitle)
                context.startActivity(this)
            }
        }
    }

    override fun showLiveHistoryView(liveInfos: List<LiveInfoBean>?) {

    }
    /**
     * Turns SDK callbacks into handler messages. 2 is sent on loading, 5 on pause and 3 on start.
     * 4 is sent with a Bundle of duration and position. 1 is sent on a stop that came before any
     * start. The remaining callbacks only log or do nothing.
     */
    var playerListener: ILelinkPlayerListener = object : ILelinkPlayerListener {


        override fun onCompletion() {//播放完成
            Log.e("lebo", "onCompletion")
        }

        override fun onInfo(what: Int, extra: Int) {//播放信息

        }

        override fun onLoading() {//缓冲
            handler.sendEmptyMessage(2);
            Log.e("lebo", "loading")
        }

        override fun onPause() {//暂停
            Log.e("lebo", "onPause")
            handler.sendEmptyMessage(5);
        }

        override fun onSeekComplete(pPosition: Int) {//sek 响应

        }

        override fun onInfo(what: Int, extra: String) {

        }

        override fun onStart() {//开始播放
            Log.e("lebo", "start");
            isSuccess=true
            handler.sendEmptyMessage(3);
        }

        override fun onPositionUpdate(duration: Long, position: Long) {//当前播放位置更新
            Log.e("lebo_lbt", "duration:$duration");
            Log.e("lebo_lbt", "position:$position");
            // The duration and position go in the message's data Bundle under the keys "duration"
            // and "position", with what set to 4.
            val messge = Message();
            val data = Bundle()
            data.putLong("duration", duration)
            data.putLong("position", position)

            messge.data = data
            messge.what = 4
            handler.sendMessage(messge)
        }

        override fun onStop() {//停止播放
            Log.e("lebo", "onStop")
            // Only a stop that comes before the first successful start is reported, because
            // isSuccess stays true once onStart has set it.
            if (!isSuccess) {
                handler.sendEmptyMessage(1);
            }
        }

        override fun onError(what: Int, extra: Int) {


        }

        override fun onVolumeChanged(percent: Float) {

        }

    }
    /**
     * Receives the messages that playerListener posts and is given this activity.
     */
    private val handler: Handler = LiveIndexHandler(this)
    /**
     * Opens the device picker with the current URL under request 2000. onActivityResult sets
     * showLeBo for that request whatever the result is.
     */
    private fun oldToLeBo() {
        isNeedShowDialog = true;
        val intent = Intent(this, LeBoActivity::class.java)
        intent.putExtra("url", player_view.url)
        startActivityForResult(intent, 2000)
    }
    /**
     * Casts to the first online device, using the player's current URL, and switches the layout to
     * the cast panel. If devices are connected but none is online, nothing happens. With no
     * connections, the picker opens under request 1000.
     */
    private fun toLeBo() {
        isNeedShowDialog = true;
        val infos = LelinkSourceSDK.getInstance().connectInfos
        if (infos != null && infos.size > 0) {
            for (i in 0 until infos.size) {
                if (infos[i].isOnLine) {
                    val info = LelinkPlayerInfo();
                    info.type = 102;
                    info.lelinkServiceInfo = infos[i];
                    info.url = player_view.url
                    info.loopMode = 0
                    LelinkSourceSDK.getInstance().startPlayMedia(info);
                    name = infos[i].name
                    lelinkPlayerInfo=info
                    showLeBo=true
                    player_view.pause()
                    mPresenter.onPause()
                    // The local viewing interval ends here, because local playback pauses while
                    // the cast runs.
                    stayTime += System.currentTimeMillis() - startTime
                    // Restarts the interval so the next onPause does not add this one again.
                    startTime = System.currentTimeMillis()
                    Dispatcher.removeDelayAction(startLoveAnimationAction)
                    play_container.visibility = View.GONE
                    lebo_lay.visibility = View.VISIBLE
                    live_info_view.visibility = View.GONE
                    break
                }
            }
        } else {
            val intent = Intent(this, LeBoActivity::class.java)
            intent.putExtra("url", player_view.url)
            startActivityForResult(intent, 1000)
        }
    }
    /**
     * Request 1 only checks the overlay permission on Android M and newer. Request 1000 with
     * result 100 takes the device name and player info from the picker and marks casting on. Every
     * other result sets showLeBo to whether the request was 2000. So a cancelled 1000 pick clears
     * it, and onResume then restarts local playback.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    showToast("获取悬浮窗权限失败")
                }
            }

        }
        if (requestCode==1000&&resultCode==100){
            showLeBo=true
            player_view.pause()
            name = data?.getStringExtra("name").toString()
            lelinkPlayerInfo = data?.getParcelableExtra("info") as LelinkPlayerInfo?
        }else {
            showLeBo=requestCode == 2000
        }
    }

    private fun noLeBo() {}
}
