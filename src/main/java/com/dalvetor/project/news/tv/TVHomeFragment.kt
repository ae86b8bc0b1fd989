/*
 * Runs the watch-TV home screen. It asks the presenter for a live id, builds a tabbed message
 * pager, and plays an ad, the live stream or a replay in one reusable V2PlayerView, chosen by the
 * live status. The presenter answers through the View1 callbacks (getWatchTvLiveIdResult,
 * insetLive, updateLiveInfo and the show*View methods). The id lookup has to succeed before
 * loadResource can request live info or create tabs. The screen can also cast the current stream
 * through LelinkSourceSDK: the playerListener callbacks post numbered messages to handler, which
 * updates the cast panel and the shared flags isLeBoIng, isStop and isSuccess.
 */
package com.dalvetor.project.news.tv

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.flyco.tablayout.SlidingTabLayout
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.components.SimpleImmersionOwner
import com.gyf.immersionbar.components.SimpleImmersionProxy
import com.hpplay.sdk.source.api.ILelinkPlayerListener
import com.hpplay.sdk.source.api.LelinkPlayerInfo
import com.hpplay.sdk.source.api.LelinkSourceSDK
import com.dalvetor.project.R
import com.dalvetor.project.activity.live.LiveCommentInputDialog1
import com.dalvetor.project.model.domain.ShareInfo
import com.dalvetor.project.model.domain.exchange.PrizeInfo
import com.dalvetor.project.model.domain.home.ArticleInfo
import com.dalvetor.project.model.domain.home.CommentInfo
import com.dalvetor.project.model.entity.GoodsInfo
import com.dalvetor.project.model.entity.InteractionInfo
import com.dalvetor.project.model.entity.LiveInfoBean
import com.dalvetor.project.model.entity.LiveInfoDetail
import com.dalvetor.project.model.entity.LiveLineBean
import com.dalvetor.project.model.event.ObjectEvent
import com.dalvetor.project.model.interactors.impl.MasterManager
import com.dalvetor.project.model.manager.config.ServerUrlConfig
import com.dalvetor.project.model.sensorsdata.StatEvent
import com.dalvetor.project.model.sensorsdata.StatUtils
import com.dalvetor.project.model.thread.Dispatcher
import com.dalvetor.project.model.utils.ImageUrlBuilder
import com.dalvetor.project.model.utils.common.AppUtil
import com.dalvetor.project.model.utils.common.DateUtil
import com.dalvetor.project.model.utils.common.DeviceUtil
import com.dalvetor.project.model.utils.common.LogUtil
import com.dalvetor.project.model.utils.share.CustomPlatformActionListener
import com.dalvetor.project.news.tv.presenter.TVHomePresenter
import com.dalvetor.project.ui.SecondaryFragment
import com.dalvetor.project.ui.WebViewActivity
import com.dalvetor.project.ui.WebViewFragment
import com.dalvetor.project.ui.account.LoginUI
import com.dalvetor.project.ui.live.LeBoActivity
import com.dalvetor.project.ui.live.LiveArticleFrag
import com.dalvetor.project.ui.live.LiveGoodsFrag
import com.dalvetor.project.ui.live.LiveHistoryFrag
import com.dalvetor.project.ui.live.LiveInfoView
import com.dalvetor.project.ui.live.LivePrizeFrag
import com.dalvetor.project.utils.getWCountLiveLoveCount
import com.dalvetor.project.view.live.LiveRoomView
import com.dalvetor.project.widget.player.LiveControlConsole
import com.dalvetor.project.widget.player.PlayLoadingLayout
import com.dalvetor.project.widget.player.V2PlayerView
import com.dalvetor.project.widget.player.VideoViewManager
import com.dalvetor.project.widget.player.view.LiveIngChatViewModel
import com.dalvetor.project.widget.qrcode.QrCodeActivity
import com.yasic.bubbleview.BubbleView

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements the presenter's view contract and SimpleImmersionOwner. The immersion owner works
 * only because each lifecycle callback below is forwarded to mSimpleImmersionProxy.
 */
class TVHomeFragment : SecondaryFragment(), TVIndexContract.View1, SimpleImmersionOwner {

    /**
     * Set to true by playerListener.onStart. Nothing in this class sets it back to false, so the
     * install dialog (message 1) can appear only while casting has not yet started successfully
     * during this fragment's life.
     */
    private var isSuccess = false
    /**
     * Local tally of likes, so repeated taps keep counting up even when the presenter's praise
     * value has not been refreshed yet.
     */
    private var lastLocationLoveCount = 0
    /**
     * Gates the install dialog in handler message 1. toLeBo and oldToLeBo set it to true; the
     * close button and both dialog buttons clear it before calling closeLebo.
     */
    var isNeedShowDialog = true
    /**
     * Name of the cast target device, shown in the "playing on" text when message 3 arrives.
     */
    var name = ""

    /**
     * The media request last sent to a device. The cast play button reuses it to restart playback
     * when the seek bar is still at 0.
     */
    private var lelinkPlayerInfo: LelinkPlayerInfo? = null

    /**
     * Each of these four overrides calls super and then passes the same lifecycle event to the
     * proxy, which needs all of them to keep the status bar in step with visibility.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mSimpleImmersionProxy.setUserVisibleHint(isVisibleToUser)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mSimpleImmersionProxy.onActivityCreated(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mSimpleImmersionProxy.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        mSimpleImmersionProxy.onHiddenChanged(hidden)
    }

    /**
     * Assigned only through setPresenter, which TVHomePresenter calls from its constructor in
     * iniPresenter. Every mPresenter!! below therefore depends on initDatas having already run.
     */
    private var mPresenter: TVIndexContract.HomePresenter? = null

    private var viewAdapter: MsgViewAdapter? = null

    private var mInputDialog: LiveCommentInputDialog1? = null

    private val mSimpleImmersionProxy = SimpleImmersionProxy(this)

    /**
     * Scoped to the hosting activity, so other fragments of that activity that use
     * LiveIngChatViewModel see the liveId stored in getWatchTvLiveIdResult.
     */
    private val mLiveIngChatViewModel by activityViewModels<LiveIngChatViewModel>()

    protected override fun getContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.tv_frag_home, container, false);
    }

    private var mMenuLayout: View? = null
    private var mLiveRoomView: LiveRoomView? = null

    /**
     * Starts as portrait, so the first change to landscape counts as an orientation change and
     * dismisses the input dialog.
     */
    private var lastOrientation = Configuration.ORIENTATION_PORTRAIT

    /**
     * Releases one heart on the background bubble view, sized to that view's own width and height,
     * and then schedules itself again after 1000 ms. The loop keeps running until
     * startLoveAnimationAction is removed from Dispatcher.
     */
    private fun startLoveAnimation() {
        requireView().findViewById<BubbleView>(R.id.bg_bubbleView)?.startAnimation(requireView().findViewById<BubbleView>(R.id.bg_bubbleView).width, requireView().findViewById<BubbleView>(R.id.bg_bubbleView).height, 1)
        Dispatcher.delayRunOnUiThread(startLoveAnimationAction, 1 * 1000L);
    }

    /**
     * Kept as one Runnable instance because the same object is passed to Dispatcher both to
     * schedule the loop (onVisibleChange, closeLebo) and to cancel it (onResume, onVisibleChange,
     * toLeBo).
     */
    private val startLoveAnimationAction = Runnable {
        startLoveAnimation()
    }

    /**
     * Gives the tips area and the player container screen width at 16:9. Then it either moves the
     * existing player into the container and starts it, or, if no player exists yet, builds one
     * through insetLive.
     */
    private fun expendVideo() {
        val params3 = requireView().findViewById<RelativeLayout>(R.id.live_tips_layout).layoutParams
        params3.width = DeviceUtil.getScreenWidth(context)
        // 16:9 height from width, truncated: a 1080 px wide screen gives 1080 × 0.5625 = 607.5,
        // stored as 607.
        params3.height = (params3.width * (9f / 16f)).toInt()
        if (mIsInitPlayer) {
            val params2 = requireView().findViewById<FrameLayout>(R.id.player_view_container2).layoutParams
            params2.width = DeviceUtil.getScreenWidth(context)
            params2.height = (params2.width * (9f / 16f)).toInt()
            // A View can have only one parent, and addView throws if the player is still attached
            // elsewhere, so it is detached first.
            val parent = mV2PlayerView.parent as ViewGroup?
            parent?.removeView(mV2PlayerView)
            requireView().findViewById<FrameLayout>(R.id.player_view_container2).addView(mV2PlayerView)
            mV2PlayerView.start()

            VideoViewManager.instance().setCurrentVideoPlayer(mV2PlayerView)
        } else {
            // No recursion loop: insetLive calls initPlayer, which sets mIsInitPlayer, before it
            // calls expendVideo again, so the second call takes the branch above.
            if (mPresenter!!.getTVLiveInfo() != null) {
                insetLive(mPresenter!!.getTVLiveInfo())
            }
        }
    }

    /**
     * Reverse of expendVideo: shows the tips area again and pauses the player. Clearing the
     * current player in VideoViewManager means it is no longer tracked as the active one.
     */
    private fun collapseVideo() {
        requireView().findViewById<RelativeLayout>(R.id.live_tips_layout).visibility = View.VISIBLE
        val params2 = requireView().findViewById<FrameLayout>(R.id.player_view_container2).layoutParams
        params2.width = DeviceUtil.getScreenWidth(context)
        params2.height = (params2.width * (9f / 16f)).toInt()
        if (mIsInitPlayer) {
            mV2PlayerView.pause()
            VideoViewManager.instance().setCurrentVideoPlayer(null)
        }
    }

    /**
     * Becomes true once in initPlayer and is reset in initViews. onPause, onResume,
     * onVisibleChange and updateLiveInfo touch the player only when it is true.
     */
    private var mIsInitPlayer = false

    private var liveId = ""

    /**
     * One player instance for the whole fragment, created on first access. requireContext means
     * the first access must happen while the fragment is attached, and the view is moved between
     * containers instead of being rebuilt.
     */
    internal val mV2PlayerView: V2PlayerView by lazy { V2PlayerView(requireContext()).apply {} }

    /**
     * Wires the info view's back, share and cast buttons and the cast panel's close, change and
     * play buttons, and configures both heart bubble views.
     */
    protected override fun initViews(contentView: View) {
        mIsInitPlayer = false
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        requireView().findViewById<LiveInfoView>(R.id.live_info_view2).setBackListener(View.OnClickListener {
            requireActivity().finish()
        })
        // Clearing the flag before closeLebo means a later handler message 1 (cast stopped before
        // it started) shows no install dialog.
        requireView().findViewById<LinearLayout>(R.id.lebo_close_lay_home).setOnClickListener { 

            isNeedShowDialog = false

            closeLebo()
        }


        // Always opens the device picker under request 2000, even when devices are already
        // connected, unlike toLeBo.
        requireView().findViewById<LinearLayout>(R.id.lebo_change_lay_home).setOnClickListener { 

           oldToLeBo()
        }


        requireView().findViewById<LiveInfoView>(R.id.live_info_view2).setToLeBoListener(View.OnClickListener {

          toLeBo()
        })


        // Play/pause toggle for the cast device. While isLeBoIng is true (between the loading
        // message and the start or pause message), taps are ignored.
        requireView().findViewById<LinearLayout>(R.id.view_jky_player_left_home).setOnClickListener {
            if (isStop) {
                if (!isLeBoIng) {
                    val position = requireView().findViewById<SeekBar>(R.id.app_lebo_seekBar_home)?.progress
                    // After a remote pause the seek bar holds the last reported position. A
                    // positive value resumes from there; at 0 the whole request in
                    // lelinkPlayerInfo is sent again.
                    if (position != null && position > 0) {
                        LelinkSourceSDK.getInstance().seekTo(position)
                    } else {
                        LelinkSourceSDK.getInstance().startPlayMedia(lelinkPlayerInfo)
                    }
                }
            } else if (!isLeBoIng) {
                LelinkSourceSDK.getInstance().pause()
            }
        }



        requireView().findViewById<LiveInfoView>(R.id.live_info_view2).findViewById<ImageView>(R.id.app_video_finish).visibility = View.VISIBLE
        requireView().findViewById<LiveInfoView>(R.id.live_info_view2).setShareListener(::onClick)

        // Several paths (insetLive, onPause, onResume, onVisibleChange) handle the player only
        // when this box is checked, so checking it here enables them from the start.
        requireView().findViewById<CheckBox>(R.id.expand_btn).isChecked = true
        val iconSize = DeviceUtil.dp2px(requireContext(), 32f)
        // Background hearts, driven by the one-second startLoveAnimation loop: 32 dp icons rise
        // over 2000 ms, scale between 0.8 and 0.6, and sit 68 dp above the bottom.
        requireView().findViewById<BubbleView>(R.id.bg_bubbleView).apply {
            setDrawableList(mutableListOf<Drawable>().also {
                it.add(ContextCompat.getDrawable(requireContext(), R.drawable.ic_love2)!!)
            })
                    .setRiseDuration(2000)
                    .setScaleAnimation(0.8f, 0.6f)
                    .setItemViewWH(iconSize, iconSize)
                    .setOriginsOffset(60)
                    .setBottomPadding(DeviceUtil.dp2px(requireContext(), 68f))
                    .setAnimationDelay(200)
        }

        // Same settings with a different drawable. This view releases one heart per tap of the
        // like button in onClick.
        requireView().findViewById<BubbleView>(R.id.act_bubbleView).apply {
            setDrawableList(mutableListOf<Drawable>().also {
                it.add(ContextCompat.getDrawable(requireContext(), R.drawable.ic_love3)!!)
            })
                    .setRiseDuration(2000)
                    .setScaleAnimation(0.8f, 0.6f)
                    .setItemViewWH(iconSize, iconSize)
                    .setOriginsOffset(60)
                    .setBottomPadding(DeviceUtil.dp2px(requireContext(), 68f))
                    .setAnimationDelay(200)
        }
    }

    /**
     * Delivered only between onResume and onPause, because registration happens in those
     * callbacks. Tags other than INTERACTIONINFO_UPDATE are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(objectEvent: ObjectEvent) {
        when (objectEvent.tag) {
            ObjectEvent.Tag.INTERACTIONINFO_UPDATE -> {
                // Unchecked cast: data of any other type under this tag would throw a
                // ClassCastException here.
                val interactionInfo = objectEvent.data as InteractionInfo
                mPresenter!!.setInteractionInfo(interactionInfo)
            }
            else -> {
            }
        }
    }

    /**
     * String events reach this overload, and only the exact text "winnersButtonClick" has an
     * effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(eventString: String) {
        when (eventString) {
            "winnersButtonClick" -> {
                // Index 2 is the third page initMsgView adds, the web page loaded from
                // URL_THEATRE.
                requireView().findViewById<ViewPager>(R.id.msg_container).currentItem = 2
            }
        }
    }

    /**
     * Each tab fragment is created the first time non-empty data arrives, so each tab is added
     * once and later data only updates its list.
     */
    var mLiveGoodsFrag: LiveGoodsFrag? = null
    var mLiveHistoryFrag: LiveHistoryFrag? = null
    var mArticleFrag: LiveArticleFrag? = null
    var mLivePrizeFrag: LivePrizeFrag? = null

    /**
     * Builds the pager with three fixed pages: 0 topic, 1 talk, 2 web. Tabs created later by the
     * show*View methods are appended after them in the order their data arrives.
     */
    private fun initMsgView() {
        // loadResource runs after every successful live-id lookup, which onVisibleChange can
        // repeat. This guard makes later calls leave the existing pages alone.
        if (requireView().findViewById<ViewPager>(R.id.msg_container).adapter != null) {
            return
        }
        requireView().findViewById<SlidingTabLayout>(R.id.tabs).visibility = View.VISIBLE
        requireView().findViewById<ViewPager>(R.id.msg_container).apply {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        viewAdapter = MsgViewAdapter(childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.msg_container).adapter = viewAdapter

        // The tab strip is bound before any page exists, so each addFragment below is followed by
        // notifyDataSetChanged on the strip to keep titles and pages aligned.
        requireView().findViewById<SlidingTabLayout>(R.id.tabs).setViewPager(requireView().findViewById<ViewPager>(R.id.msg_container))
        // The tv_tabs array must have at least three entries, because indices 0 to 2 are read
        // below.
        val tabsTitle: Array<String> = resources.getStringArray(R.array.tv_tabs)

        // Topic and talk share this bundle. Since this method builds pages only once, they keep
        // the liveId from the first successful lookup.
        val bundle = Bundle()
        bundle.putString("liveId", liveId)

        val topicFragment = TVTopicFragment()
        topicFragment.arguments = bundle
        viewAdapter!!.addFragment(tabsTitle[0], topicFragment)
        requireView().findViewById<ViewPager>(R.id.msg_container).currentItem = 0
        requireView().findViewById<SlidingTabLayout>(R.id.tabs).notifyDataSetChanged()

        val talkFragment = TVTalkFragment()
        talkFragment.arguments = bundle
        viewAdapter!!.addFragment(tabsTitle[1], talkFragment)
        requireView().findViewById<SlidingTabLayout>(R.id.tabs).notifyDataSetChanged()

        val webFragment = WebViewFragment()
        val bun = Bundle()
        bun.putString("url", ServerUrlConfig.URL_THEATRE)
        bun.putBoolean("showToolbar", false)
        webFragment.arguments = bun
        viewAdapter!!.addFragment(tabsTitle[2], webFragment)
        requireView().findViewById<SlidingTabLayout>(R.id.tabs).notifyDataSetChanged()
    }

    /**
     * A null or empty list returns early, leaving any existing tab with its previous contents.
     * viewAdapter!! requires initMsgView to have run before the first non-empty call.
     */
    override fun showArticleView(articles: List<out ArticleInfo>?) {
        if (articles.isNullOrEmpty()) {
            return
        }
        if (mArticleFrag == null) {
            mArticleFrag = LiveArticleFrag()
            mArticleFrag?.setPresenter(mPresenter)
            viewAdapter!!.addFragment("推荐", mArticleFrag!!)
            requireView().findViewById<SlidingTabLayout>(R.id.tabs).notifyDataSetChanged()
        }
        mArticleFrag?.updateList(articles)
    }

    override fun showLiveHistoryView(lives: List<out LiveInfoBean>) {
    }


    /**
     * Same lazy-tab pattern as articles: the first non-empty list creates and appends the tab, and
     * each later call refreshes it.
     */
    override fun showGoodsView(goods: List<out GoodsInfo>?) {
        if (goods.isNullOrEmpty()) {
            return
        }
        if (mLiveGoodsFrag == null) {
            mLiveGoodsFrag = LiveGoodsFrag()
            mLiveGoodsFrag?.setPresenter(mPresenter)
            viewAdapter!!.addFragment("商品", mLiveGoodsFrag!!)
            requireView().findViewById<SlidingTabLayout>(R.id.tabs).notifyDataSetChanged()
        }
        mLiveGoodsFrag?.updateList(goods)
    }

    /**
     * Same pattern again for prizes. The tab position depends on when this data arrives relative
     * to articles and goods.
     */
    override fun showPrizesView(prizes: List<out PrizeInfo>?) {
        if (prizes.isNullOrEmpty()) {
            return
        }
        if (mLivePrizeFrag == null) {
            mLivePrizeFrag = LivePrizeFrag()
            mLivePrizeFrag?.setPresenter(mPresenter)
            viewAdapter!!.addFragment("奖品", mLivePrizeFrag!!)
            requireView().findViewById<SlidingTabLayout>(R.id.tabs).notifyDataSetChanged()
        }
        mLivePrizeFrag?.updateList(prizes)
    }

    /**
     * Adds one web tab per entry, titled and loaded from that entry. Each call appends new tabs;
     * none are merged with ones added before.
     */
    override fun showNavView(navs: List<out LiveInfoDetail.NavInfo>?) {
        navs?.let {
            if (it.isNullOrEmpty()) {
                return
            }
            for (nav in it) {
                val webFragment = WebViewFragment()
                val bun = Bundle()
                bun.putString("url", nav.url)
                bun.putBoolean("showToolbar", false)
                webFragment.arguments = bun
                viewAdapter!!.addFragment(nav.title, webFragment)
                requireView().findViewById<SlidingTabLayout>(R.id.tabs).notifyDataSetChanged()
            }
        }
    }

    /**
     * Click handlers for the toolbar actions. The scan and speak buttons record a stat event
     * before acting.
     */
    protected override fun initListeners() {
        requireView().findViewById<TextView>(R.id.scan_btn).setOnClickListener {

            StatUtils.addAppClickEvent(StatEvent.AppClickEvent.WATCH_TV_SCAN, "看电视-扫一扫")
            val intent = Intent(activity, QrCodeActivity::class.java)
            startActivity(intent)
        }
        requireView().findViewById<TextView>(R.id.commend_btn).setOnClickListener {
            WebViewActivity.startActivity(activity, ServerUrlConfig.BASE_SERVER_URL + "/command/dist/index.html")
        }
        requireView().findViewById<ImageView>(R.id.speak_btn).setOnClickListener {

            StatUtils.addAppClickEvent(StatEvent.AppClickEvent.WATCH_TV_SPEAK, "看电视-发言")
            // A null reply target makes the dialog publish a top-level comment rather than a
            // reply.
            showCommentDialog(null)
        }
        requireView().findViewById<ImageView>(R.id.love_btn).setOnClickListener(::onClick)

    }

    /**
     * After a successful post (code 0) the pager jumps to page 1, the talk tab, so the new comment
     * is in view. Other codes change nothing here.
     */
    override fun onAddComment(code: Int, msg: String, info: CommentInfo) {
        if (code == 0) {
            if (requireView().findViewById<ViewPager>(R.id.msg_container).currentItem != 1) {
                requireView().findViewById<ViewPager>(R.id.msg_container).currentItem = 1
            }
        }
    }

    override fun onReplyComment(code: Int, msg: String, info: CommentInfo) {
    }

    /**
     * Both known orientations show the finish button; ORIENTATION_UNDEFINED leaves it as it is.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (newConfig.orientation) {
            Configuration.ORIENTATION_UNDEFINED -> {

            }
            Configuration.ORIENTATION_PORTRAIT -> {
                requireView().findViewById<LiveInfoView>(R.id.live_info_view2).findViewById<ImageView>(R.id.app_video_finish).visibility = View.VISIBLE
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                requireView().findViewById<LiveInfoView>(R.id.live_info_view2).findViewById<ImageView>(R.id.app_video_finish).visibility = View.VISIBLE
            }
        }

        // The input dialog is dismissed only on a real change. Repeated callbacks with the same
        // orientation keep it open.
        if (newConfig.orientation != lastOrientation) {
            mInputDialog?.dismiss()
            lastOrientation = newConfig.orientation
        }
    }

    /**
     * Order matters: iniPresenter fills mPresenter through setPresenter, and only then can the
     * live-id request run. Its answer arrives in getWatchTvLiveIdResult.
     */
    protected override fun initDatas() {
        iniPresenter()
        mPresenter!!.getWatchTVLiveId()
    }

    /**
     * stayTime adds up the periods from startTime until casting takes over (toLeBo, or onResume
     * with showLeBo). closeLebo restarts startTime for the next period.
     */
    private var startTime = System.currentTimeMillis() //计时开始时间
    private var stayTime = 0.toLong()

    fun iniPresenter() {
        // The presenter hands itself back through setPresenter
        TVHomePresenter(this)
    }

    /**
     * Pauses only a player the user is actually seeing: parent visible, fragment visible and
     * hinted visible, player built, and expanded.
     */
    override fun onPause() {
        super.onPause()
        if (getParentVisible() && isVisible && userVisibleHint) {
            if (mIsInitPlayer) {
                if (requireView().findViewById<CheckBox>(R.id.expand_btn).isChecked) {
                    mV2PlayerView.pause()
                }
            }
        }
        // Paired with register in onResume, so EventBus events reach this fragment only while it
        // is resumed.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // showLeBo is set by onActivityResult, which runs before onResume when the picker returns.
        // Casting then takes over: local playback, timing, presenter and heart loop stop, and the
        // cast panel lebo_lay replaces play_container.
        if (showLeBo) {
            requireView().findViewById<V2PlayerView>(R.id.player_view).pause()
            val endTime = System.currentTimeMillis()
            stayTime += endTime - startTime
            mPresenter!!.onPause()
            Dispatcher.removeDelayAction(startLoveAnimationAction)
            requireView().findViewById<FrameLayout>(R.id.play_container).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.lebo_lay).visibility = View.VISIBLE
            requireView().findViewById<LiveInfoView>(R.id.live_info_view).visibility = View.GONE
        } else {
            // Mirrors the checks in onPause, so resume happens only under the same conditions that
            // allowed the pause.
            if (getParentVisible() && isVisible && userVisibleHint) {
                if (mIsInitPlayer) {
                    if (requireView().findViewById<CheckBox>(R.id.expand_btn).isChecked) {
                        mV2PlayerView.resume()
                    }
                }
            }
        }
        EventBus.getDefault().register(this)
    }

    /**
     * Called with the fragment's visibility. An expanded, built player is moved back into its
     * container and resumed, or paused and detached. Otherwise the live id is requested again,
     * which reloads live info through loadResource.
     */
    override fun onVisibleChange(visible: Boolean) {
        if (mIsInitPlayer) {
            val isExp = requireView().findViewById<CheckBox>(R.id.expand_btn).isChecked
            if (isExp) {
                if (visible) {
                    // Detach before addView, for the same single-parent reason as in expendVideo.
                    val parent = mV2PlayerView.parent as ViewGroup?
                    parent?.removeView(mV2PlayerView)

                    requireView().findViewById<FrameLayout>(R.id.player_view_container2).apply {
                        addView(mV2PlayerView)
                    }
                    mV2PlayerView.resume()
                    VideoViewManager.instance().setCurrentVideoPlayer(mV2PlayerView)
                    val scanForActivity = AppUtil.scanForActivity(context)
                    // Locks orientation to one that ignores the sensor while the player is shown.
                    scanForActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
                } else {
                    mV2PlayerView.pause()
                    requireView().findViewById<FrameLayout>(R.id.player_view_container2).removeView(mV2PlayerView)
                }
            } else {
                // Runs whether the fragment became visible or hidden, so a collapsed or unbuilt
                // player always triggers a new lookup.
                mPresenter!!.getWatchTVLiveId()
            }
        } else {
            mPresenter!!.getWatchTVLiveId()
        }
        // On showing, the heart loop restarts after 500 ms and the presenter resumes; on hiding,
        // both stop.
        if (visible) {
            Dispatcher.delayRunOnUiThread(startLoveAnimationAction, 500)
            mPresenter!!.onResume()
        } else {
            Dispatcher.removeDelayAction(startLoveAnimationAction)
            mPresenter!!.onPause()
        }
    }

    /**
     * Handles the like button and the share button set on the info view.
     */
    fun onClick(view: View) {
        when (view.id) {

            com.tvs.metoo.R.id.love_btn -> {
                mPresenter!!.addLove()
                // The new count is one more than the larger of the server praise and the local
                // tally. With praise 120 and a tally of 0 the first tap shows 121; a second tap
                // before a refresh gives max(120, 121) + 1 = 122.
                var count = if (mPresenter!!.getTVLiveInfo() == null) {
                    lastLocationLoveCount
                } else {
                    Math.max(mPresenter!!.getTVLiveInfo()?.praise
                            ?: 0, lastLocationLoveCount)
                }
                count++
                lastLocationLoveCount = count
                requireView().findViewById<TextView>(R.id.loveCount_textView14).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.loveCount_textView14).text = getWCountLiveLoveCount(count)
                requireView().findViewById<BubbleView>(R.id.act_bubbleView).startAnimation(requireView().findViewById<BubbleView>(R.id.act_bubbleView).width, requireView().findViewById<BubbleView>(R.id.act_bubbleView).height, 1)

            }
            // Nothing happens when the presenter has no share info. The listener is built only
            // while a context is attached; otherwise the dialog is shown with a null listener.
            com.tvs.metoo.R.id.share_btn -> {
                val shareInfo: ShareInfo? = mPresenter!!.getShareInfo()
                shareInfo?.let {
                    var platformListener: CustomPlatformActionListener? = null
                    context?.let {
                        platformListener = CustomPlatformActionListener(requireContext(), null, mPresenter!!.getShareInfo())
                    }
                    showShareDialog(mPresenter!!.getShareInfo(), platformListener)
                }
            }

        }
    }

    /**
     * Users who are not logged in are sent to login and no dialog opens.
     */
    fun showCommentDialog(commentReplyTo: CommentInfo?) {
        if (!MasterManager.getInteractor().isLogin) {
            LoginUI.startActivity(activity)
            return
        }
        // One dialog instance is reused, so its publish params are replaced on every open.
        if (mInputDialog == null) {
            mInputDialog = LiveCommentInputDialog1()
        }
        mInputDialog!!.show(childFragmentManager, LiveCommentInputDialog1::class.java.name)
        // Params are set after show is called, and each open carries the current liveId.
        mInputDialog!!.setPublishParams(commentReplyTo, liveId)
    }

    /**
     * On success content is the live id; on failure the same text is shown to the user as a toast.
     */
    override fun getWatchTvLiveIdResult(success: Boolean, content: String) {
        if (success) {
            this.liveId = content

            // Shared through the activity-scoped view model so other fragments of the activity use
            // the same id.
            mLiveIngChatViewModel.liveId = liveId

            loadResource()
        } else {
            showToast(content)
        }
    }

    /**
     * Requests live info (answered in insetLive) and then builds the pager. Because of its guard,
     * initMsgView builds pages only on the first call.
     */
    private fun loadResource() {
        mPresenter!!.loadTVLiveInfo(liveId)
        initMsgView()

    }

    /**
     * Clears mCurrentLine so that, once a view exists again, playLine treats the first line as new
     * and starts it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mV2PlayerView.setKeepScreenOn(false)
        mCurrentLine = null
        mPresenter?.release()
        VideoViewManager.instance().releaseVideoPlayer()
    }

    /**
     * First delivery of live info. It updates the like count, the customer-service button and the
     * preview, builds and expands the player, then chooses what to play from getStatus().
     */
    override fun insetLive(info: LiveInfoBean?) {
        // A missing or zero praise leaves the current count text and visibility unchanged.
        val count: Int = info?.praise ?: 0
        if (count > 0) {
            requireView().findViewById<TextView>(R.id.loveCount_textView14).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.loveCount_textView14).text = getWCountLiveLoveCount(count)
        }
        // The service button shows only when serviceSwitch is present and not 0; null info also
        // hides it.
        if (info?.serviceSwitch != null) {
            if (info.serviceSwitch == 0) {
                requireView().findViewById<ImageView>(R.id.love_kefu).visibility = View.GONE
            } else {
                requireView().findViewById<ImageView>(R.id.love_kefu).visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<ImageView>(R.id.love_kefu).visibility = View.GONE
        }
        // info!! holds in practice, because with null info the button was hidden just above. The
        // page URL carries the user id and this live's id.
        requireView().findViewById<ImageView>(R.id.love_kefu).setOnClickListener {
            if (!MasterManager.getInteractor().isLogin) {
                LoginUI.startActivity(activity)
            } else {
                WebViewActivity.startActivity(context, ServerUrlConfig.BASE_SERVER_URL + "/mitu-service/index.html#/?userId=" + MasterManager.getInteractor().userId + "&conversationID=" + info!!.id, true, false)
            }
        }
        // Everything below runs only while expanded; otherwise just the count and service button
        // are updated.
        if (requireView().findViewById<CheckBox>(R.id.expand_btn).isChecked) {
            requireView().findViewById<LiveInfoView>(R.id.live_info_view2).setLiveInfo(info)
            if (info != null) {
                Glide.with(context).load(ImageUrlBuilder.getAbsUrl(info.liveImg)).asBitmap().placeholder(R.drawable.ic_default).error(R.drawable.ic_default).into(requireView().findViewById<ImageView>(R.id.livePreView_imageView12))
                // initPlayer must come first so that expendVideo takes its player branch instead
                // of calling insetLive again.
                initPlayer(true)
                expendVideo()

                val activeLine = getActiveLine(info)
                requireView().findViewById<LiveInfoView>(R.id.live_info_view2)?.setLiveLine(activeLine)
                // Status 1 plays adVideo as VOD when present. With no ad, the tips and preview
                // image stay as they were.
                if (info.getStatus() == 1) {
                    if (!info.adVideo.isNullOrEmpty()) {
                        requireView().findViewById<RelativeLayout>(R.id.live_tips_layout).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.livePreView_imageView12).visibility = View.GONE

                        //直播未开始，播放广告
                        mV2PlayerView.setVodConsole()
                        mV2PlayerView.play(info.adVideo)
                    }
                } else if (info.getStatus() == 2) {
                    //直播中
                    requireView().findViewById<RelativeLayout>(R.id.live_tips_layout).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.livePreView_imageView12).visibility = View.GONE
                    // Live: playLine starts the chosen line, or shows the closed-line action. With
                    // no lines at all nothing plays.
                    activeLine?.let { playLine(it) }
                } else if (info.getStatus() == 3) {
                    //视频回放
                    requireView().findViewById<RelativeLayout>(R.id.live_tips_layout).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.livePreView_imageView12).visibility = View.GONE
                    // Playback from the line is preferred; replayUrl is used when there is no
                    // line or the line has no playback.
                    var url = activeLine?.playback
                    if (url == null) {
                        url = info.replayUrl
                    }
                    // When neither the line nor the info has a replay URL, the preview is hidden
                    // but nothing plays.
                    if (url != null) {
                        mV2PlayerView.setVodConsole()
                        mV2PlayerView.play(url)
                    }
                } else {
                    // Any other status keeps the tips and preview image on screen without playing.
                    requireView().findViewById<RelativeLayout>(R.id.live_tips_layout).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.livePreView_imageView12).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * The line last handed to the player. playLine compares against it to avoid restarting an
     * unchanged line, and getActiveLine prefers it.
     */
    private var mCurrentLine: LiveLineBean? = null

    /**
     * Chooses a line in order of preference: the current line by id, then the first line with
     * status 1 and cloudLineConnect 1, then the first line. Returns null when there are no lines.
     */
    private fun getActiveLine(info: LiveInfoBean): LiveLineBean? {
        var activeLine: LiveLineBean? = null
        val liveLines = info.liveLines
        if ((liveLines?.size ?: 0) > 0) {
            // The list is not stopped at the first hit, so if several entries share an id the last
            // one wins. A closed entry can be chosen here, and playLine then notices the changed
            // status.
            if (mCurrentLine != null) {
                for (item in liveLines!!) {
                    if (item.id == mCurrentLine!!.id) {
                        activeLine = item
                    }
                }
            }
            // Example: lines [A status 2, B status 1 connect 1] with no current line choose B.
            if (activeLine == null) {
                for (item in liveLines!!) {
                    if (item.status == 1 && item.cloudLineConnect == 1) {
                        activeLine = item
                        break
                    }
                }
            }
            // When no line is online, the first entry is still returned so its closed state can be
            // shown.
            if (activeLine == null) {
                activeLine = liveLines!![0]
            }
        }
        return activeLine
    }

    /**
     * Runs its setup once per mIsInitPlayer cycle: sizes the container at 16:9 and attaches a
     * loading view and the info view to the player.
     */
    private fun initPlayer(isLive: Boolean) {
        if (!mIsInitPlayer) {
            mIsInitPlayer = true
            val params = requireView().findViewById<FrameLayout>(R.id.player_view_container2).layoutParams
            params.width = DeviceUtil.getScreenWidth(context)
            params.height = (params.width * (9f / 16f)).toInt()
            val mediaLayout = PlayLoadingLayout(context)
            // Retry replays whatever URL the player last loaded.
            mediaLayout.setTryAction { mV2PlayerView.play(mV2PlayerView.url) }
            mV2PlayerView.setLoadingView(mediaLayout)
            mV2PlayerView.setInfoView(requireView().findViewById<LiveInfoView>(R.id.live_info_view2), true)
        }
    }

    /**
     * Starts a line or shows its closed state, but only when id, status or cloudLineConnect differ
     * from mCurrentLine. Repeated updateLiveInfo calls with the same line therefore do not restart
     * the stream.
     */
    private fun playLine(line: LiveLineBean) {

        if (mCurrentLine == null || mCurrentLine!!.id != line.id || line.status != mCurrentLine!!.status || line.cloudLineConnect != mCurrentLine!!.cloudLineConnect) {
            var playerConsole = LiveControlConsole(requireContext())
            val lookCount = mPresenter!!.getTVLiveInfo()?.participationNum
            // A fresh console is built on every change; the viewer count is shown only when it is
            // above 0.
            if (lookCount ?: 0 > 0) {
                playerConsole!!.setLookCount(lookCount!!)
            }
            // Status 2 or cloudLineConnect 2 means closed: the player leaves full screen and is
            // released, and a retry action is shown. mCurrentLine still records this closed line.
            if (line.status == 2 || line.cloudLineConnect == 2) {
                mV2PlayerView.setPayerMode(2)
                mV2PlayerView.addConsoleView(playerConsole)
                mV2PlayerView.exitFullScreen()
                mV2PlayerView.releasePlayer()
                mV2PlayerView.showAction(getString(R.string.player_line_close), getString(R.string.play_retry), View.OnClickListener {
                    mPresenter!!.refreshTVLiveInfo()
                    // The retry works on a copy forced to status 1 and connect 1, so the list
                    // entry is left untouched and the copy differs from the stored closed line.
                    // playLine then passes its change check and plays the URL.
                    val newLine = mCurrentLine!!.copy()
                    newLine.status = 1
                    newLine.cloudLineConnect = 1
                    playLine(newLine)
                })
                mCurrentLine = line
            } else if (line.status == 1) {
                // Other status values neither play nor update mCurrentLine.
                mV2PlayerView.setPayerMode(2)
                mV2PlayerView.addConsoleView(playerConsole)
                mV2PlayerView.playUrl(line.getLiveUrl())

                mCurrentLine = line

            }
        }
    }

    /**
     * Presenter refresh of live info. The count updates as in insetLive; before the player is
     * built, nothing else changes.
     */
    override fun updateLiveInfo(info: LiveInfoBean?) {
        val count: Int = info?.praise ?: 0
        if (count > 0) {
            requireView().findViewById<TextView>(R.id.loveCount_textView14).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.loveCount_textView14).text = getWCountLiveLoveCount(count)
        }
        if (info != null) {
            val activeLine = getActiveLine(info)
            // playLine does nothing unless the chosen line changed, but the info views are
            // refreshed on every update.
            if (activeLine != null && mIsInitPlayer) {
                //如果线路变化了需要更新线路
                playLine(activeLine)
                requireView().findViewById<LiveInfoView>(R.id.live_info_view2).setLiveInfo(info)
                requireView().findViewById<LiveInfoView>(R.id.live_info_view2).setLiveLine(activeLine)
            }
        }
    }

    /**
     * Pager adapter over two parallel lists: a title and a fragment at the same index. getItem
     * returns the stored instance instead of a new one, and fm must be non-null.
     */
    inner class MsgViewAdapter(fm: FragmentManager?) : FragmentStatePagerAdapter(fm!!) {

        private val mFragments: ArrayList<Fragment>
        private val mTitles: ArrayList<String>

        init {
            mFragments = ArrayList()
            mTitles = ArrayList()
        }

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mTitles[position]
        }

        /**
         * Appends at the end and notifies the pager. Callers still refresh the tab strip
         * themselves.
         */
        fun addFragment(title: String, fragment: Fragment) {
            mTitles.add(title)
            mFragments.add(fragment)
            notifyDataSetChanged()
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Pages are kept alive; nothing is destroyed here
        }

    }

    /**
     * Called from TVHomePresenter's constructor during iniPresenter.
     */
    override fun setPresenter(presenter: TVIndexContract.HomePresenter) {
        mPresenter = presenter
    }

    /**
     * Dark status-bar text, plus title-bar padding on tv_lay_ll so the header clears the status
     * bar.
     */
    override fun initImmersionBar() {
        LogUtil.e("lbt_title_bar")
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.translation_bg_00)
                .titleBar(requireView().findViewById<LinearLayout>(R.id.tv_lay_ll))
                .init()
    }

    override fun immersionBarEnabled(): Boolean {
        return true
    }

    /**
     * True from the loading message (2) until the start (3) or pause (5) message. While it is
     * true, the cast play button ignores taps.
     */
    var isLeBoIng = false

    /**
     * With connected devices, the first online entry starts playback and the loop stops there;
     * that device ends up in name and lelinkPlayerInfo. If devices are connected but none is
     * online, nothing happens. With no connections the picker activity is opened under request
     * 1000.
     */
    private fun toLeBo() {
        isNeedShowDialog = true

        val lelinkServiceInfos = LelinkSourceSDK.getInstance().connectInfos

        if (lelinkServiceInfos != null && lelinkServiceInfos.size > 0) {
            run {
                var i = 0
                val size = lelinkServiceInfos.size
                while (i < size) {
                    if (lelinkServiceInfos.get(i).isOnLine) {
                        val info = LelinkPlayerInfo()
                        info.type = 102
                        info.lelinkServiceInfo = lelinkServiceInfos[i]//绑定设备
                        info.url = mV2PlayerView.url
                        info.loopMode = 0
                        LelinkSourceSDK.getInstance().startPlayMedia(info)
                        name = lelinkServiceInfos.get(i).name
                        lelinkPlayerInfo = info
                        // Once a device accepts the request, local playback, presenter updates,
                        // timing and the heart loop stop, and the in-page panel lebo_lay_home
                        // replaces the player.
                        mV2PlayerView.pause()
                        mPresenter!!.onPause()
                        val endTime = System.currentTimeMillis()
                        stayTime += endTime - startTime
                        Dispatcher.removeDelayAction(startLoveAnimationAction)
                        requireView().findViewById<FrameLayout>(R.id.play_container).visibility = View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.lebo_lay_home).visibility = View.VISIBLE
                        requireView().findViewById<LiveInfoView>(R.id.live_info_view).visibility = View.GONE
                        break
                    }
                    i++
                }
            }
        } else {
            val intent = Intent(context, LeBoActivity::class.java)
            intent.putExtra("url", mV2PlayerView.url)
            startActivityForResult(intent, 1000)
        }
    }

    /**
     * Unlike toLeBo, this always goes through the picker. Any result for request 2000 turns on
     * showLeBo in onActivityResult.
     */
    private fun oldToLeBo() {
        isNeedShowDialog = true

        val intent = Intent(context, LeBoActivity::class.java)
        intent.putExtra("url", mV2PlayerView.url)
        startActivityForResult(intent, 2000)
    }

    private fun noLeBo() {
    }

    /**
     * Read in onResume to decide whether to switch to the cast panel. Only onActivityResult sets
     * it and only closeLebo clears it directly.
     */
    private var showLeBo = false;
    /**
     * Set by the remote pause message (5) and cleared on start (3). It decides whether the cast
     * play button resumes or pauses.
     */
    private var isStop = false

    /**
     * Stops casting and restores local playback: hides both cast panels, starts the player and
     * presenter, restarts the stay timer and, after 500 ms, the heart loop.
     */
    internal fun closeLebo() {
        showLeBo = false
        LelinkSourceSDK.getInstance().stopPlay()
        requireView().findViewById<FrameLayout>(R.id.play_container).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.lebo_lay).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.lebo_lay_home).visibility = View.GONE
        requireView().findViewById<LiveInfoView>(R.id.live_info_view).visibility = View.VISIBLE
        mV2PlayerView.start()
        mPresenter!!.onResume()
        startTime = System.currentTimeMillis()
        //开启计时
        Dispatcher.delayRunOnUiThread(startLoveAnimationAction, 500)
    }

    /**
     * Runs before onResume when another activity returns, so the showLeBo value chosen here
     * decides what onResume shows.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request 1 checks the overlay permission, which exists only from API 23 (M). A refusal
        // only shows a toast.
        if (requestCode == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                showToast("获取悬浮窗权限失败")
            }
        }

        // Only request 1000 with result 100 takes the device name and player info from the picker.
        if (requestCode == 1000 && resultCode == 100) {
            showLeBo = true

            // toString on a nullable value means a missing extra becomes the text "null" rather
            // than null.
            name = data?.getStringExtra("name").toString()

            lelinkPlayerInfo =  data?.getParcelableExtra("info")
        } else {
            // Every other result ends here: request 2000 sets showLeBo whatever its resultCode,
            // and any other request, such as 1000 without result 100, clears it.
            showLeBo = requestCode == 2000
        }
    }

    /**
     * Turns cast callbacks into handler messages: 1 stopped before any start, 2 loading, 3
     * started, 4 progress, 5 paused. The views are then updated inside handleMessage rather than
     * in the callback.
     */
    var playerListener: ILelinkPlayerListener = object : ILelinkPlayerListener {

        // Packs duration and position into the message bundle; message 4 copies them into the seek
        // bar.
        override fun onPositionUpdate(duration: Long, position: Long) {

            Log.e("lebo_lbt", "duration:" + duration);
            Log.e("lebo_lbt", "position:" + position);
            var message = Message()
            var bundle = Bundle()
            bundle.putLong("duration", duration)//总时长
            bundle.putLong("position", position)//当前播放进度值
            message.data = bundle;
            message.what = 4
            handler.sendMessage(message);
        }

        override fun onVolumeChanged(percent: Float) {

        }

        // Marks that casting has started, which stops later onStop calls from raising message 1.
        override fun onStart() {
            Log.e("lebo","start")
            isSuccess = true
            handler.sendEmptyMessage(3)
        }

        override fun onInfo(what: Int, extra: Int) {

        }


        override fun onInfo(what: Int, info: String) {
        }

        override fun onLoading() {
            handler.sendEmptyMessage(2)
            Log.e("lebo","loading")
        }

        override fun onPause() {
            Log.e("lebo","onPause")
            handler.sendEmptyMessage(5)
        }

        override fun onCompletion() {
            Log.e("lebo","onCompletion")
        }

        // A stop that comes before any successful start posts message 1, which may offer the
        // install dialog.
        override fun onStop() {
            Log.e("lebo","onStop")
            if (!isSuccess){
                handler.sendEmptyMessage(1)
            }
        }

        override fun onSeekComplete(position: Int) {
        }

        override fun onError(what: Int, extra: Int) {
        }
    }

    /**
     * Created with the no-argument Handler constructor, so messages are handled on the looper of
     * the thread that built this fragment.
     */
    private val handler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Shows the install help dialog only while isNeedShowDialog is true. Both of its
            // buttons clear the flag and call closeLebo, so casting ends either way.
            if (msg.what == 1) {

                if (isNeedShowDialog){
                    val inflate = LayoutInflater.from(context).inflate(R.layout.dialog_install_lebo, null)
                    val mBuilder = AlertDialog.Builder(context)
                    mBuilder.setView(inflate)
                    val mAlertDialog = mBuilder.create()
                    mAlertDialog.setCancelable(true)
                    val mCustomDialog1 = View.inflate(context, R.layout.dialog_install_lebo, null)
                    val toHow = mCustomDialog1.findViewById<View>(R.id.to_how) //前往请教
                    val toColse = mCustomDialog1.findViewById<View>(R.id.to_close) //稍后
                    // Opens the install tutorial page in WebViewActivity, passing its settings in
                    // the bundle under "data", and then returns to local playback.
                    toHow.setOnClickListener { //前往
                        val intent = Intent(context, WebViewActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("url", "http://cdn.hpplay.com.cn/h5/app/InstallationTutorial.html")
                        bundle.putBoolean("showLoading", false)
                        bundle.putBoolean("showMore", false)
                        intent.putExtra("data", bundle)
                        startActivity(intent)
                        mAlertDialog.dismiss()
                        isNeedShowDialog = false

                        closeLebo()

                    }
                    toColse.setOnClickListener { //关闭
                        isNeedShowDialog = false
                        mAlertDialog.dismiss()
                        closeLebo()
                    }
                    mAlertDialog.setView(mCustomDialog1)
                    mAlertDialog.show()
                }


            }else if (msg.what == 2) {

                // Loading state: the status text changes and the play button is locked through
                // isLeBoIng.
                requireView().findViewById<TextView>(R.id.lebo_toast_info_txt_home).text = "视频投屏中"
                isLeBoIng = true
            } else if (msg.what == 3) {

                // Started: shows the device name, switches the play icon and clears both flags so
                // the play button will pause next.
                requireView().findViewById<TextView>(R.id.lebo_toast_info_txt_home).text = "正在“" + name + "”上播放"
                requireView().findViewById<ImageView>(R.id.app_lebo_play_home).setImageResource(R.drawable.btn_player_play)

                // If the local player had a positive position, the device seeks there so casting
                // continues near where local playback was.
                if(mV2PlayerView.getNowDate() > 0){
                    LelinkSourceSDK.getInstance().seekTo(mV2PlayerView.getNowDate());
                }
                isLeBoIng = false
                isStop = false


            } else if (msg.what == 4) {

                // Long values are truncated to Int for the seek bar: max becomes the duration and
                // progress the position. The end-time text is prefixed with "/".
                val bundle = msg.data
                val millis = bundle.getLong("duration")
                val position = bundle.getLong("position").toInt()
                Log.e("lebo_lbt",  DateUtil.generateDurationTime(position))
                requireView().findViewById<TextView>(R.id.app_lebo_endTime_home).text = "/"+ DateUtil.generateDurationTime(millis.toInt())
                requireView().findViewById<SeekBar>(R.id.app_lebo_seekBar_home).max = millis.toInt()
                requireView().findViewById<SeekBar>(R.id.app_lebo_seekBar_home).progress = position
            } else if(msg.what == 5){

                // Paused: sets the pause icon and isStop, so the next tap on the play button seeks
                // to the seek bar position or restarts.
                requireView().findViewById<ImageView>(R.id.app_lebo_play_home).setImageResource(R.drawable.btn_player_pause)

                isStop = true
                isLeBoIng = false
            }
        }

    }
}
