/*
 * Runs the user-center screen: it inflates ui_me_info, adds label and menu rows to it in code, and
 * sends every tap either to a MineCenterPresenter or straight to another screen. The presenter is
 * built in initDatas and reaches this fragment through setPresenter. The overridden MineCenterView
 * methods here are where profile data, badge counts, counters and the service list are shown and
 * where most navigation starts. Status-bar styling goes through a SimpleImmersionProxy that is
 * handed the fragment's lifecycle callbacks. Views are looked up with requireView() each time, so
 * these methods need the content view to exist.
 */
package com.dalvetor.project.ui.mine.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.components.SimpleImmersionOwner
import com.gyf.immersionbar.components.SimpleImmersionProxy
import com.dalvetor.project.R
import com.dalvetor.project.activity.BaseFragment
import com.dalvetor.project.index.shop.YZShopFragment
import com.dalvetor.project.main.image.GlideImageLoader
import com.dalvetor.project.model.db.entity.BadgeEntity
import com.dalvetor.project.model.entity.MasterInfo
import com.dalvetor.project.model.entity.MyLifeNavBar
import com.dalvetor.project.model.entity.UserCenterNewMsgCount
import com.dalvetor.project.model.interactors.impl.MasterManager
import com.dalvetor.project.model.manager.config.ServerUrlConfig.BASE_SERVER_URL
import com.dalvetor.project.model.manager.config.SystemConfig
import com.dalvetor.project.model.manager.config.SystemConfigManager
import com.dalvetor.project.model.sensorsdata.StatEvent
import com.dalvetor.project.model.sensorsdata.StatUtils
import com.dalvetor.project.model.utils.common.DeviceUtil
import com.dalvetor.project.model.utils.common.LogUtil
import com.dalvetor.project.news.tipoff.MeTipoffFragment
import com.dalvetor.project.news.tipoff.PublishEditActivity
import com.dalvetor.project.presenter.user.MineCenterPresenter
import com.dalvetor.project.presenter.user.impl.MineCenterPresenterImpl
import com.dalvetor.project.ui.ContentActivity
import com.dalvetor.project.ui.WebViewActivity
import com.dalvetor.project.ui.WebViewFragment
import com.dalvetor.project.ui.account.LoginUI
import com.dalvetor.project.ui.account.coin.CoinInfoUI
import com.dalvetor.project.ui.mine.MeLabelItem
import com.dalvetor.project.ui.mine.MeMenuItem
import com.dalvetor.project.ui.mine.MeUpLabelItem
import com.dalvetor.project.ui.mine.MenuView
import com.dalvetor.project.ui.setting.AboutUsActivity
import com.dalvetor.project.ui.setting.FeedbackActivity
import com.dalvetor.project.view.mine.MineCenterView
import com.youzan.x5web.YZWebSDK

/**
 * One instance plays three roles: view for the presenter, click listener for every MenuView row,
 * and owner of the immersion-bar proxy.
 */
class MeFrag: BaseFragment(), MineCenterView, MenuView.OnMenuItemClickListener, SimpleImmersionOwner {
    /**
     * The four label rows are created in initLabelItem; updateBadge dereferences mMessageItem and
     * mPrizeItem with !!, so badge updates before initViews would throw.
     */
    private var mMessageItem: MeLabelItem? = null
    private var mSubscriptionItem: MeLabelItem? = null
    private var mPrizeItem: MeLabelItem? = null
    private var mInviteItem: MeLabelItem? = null
    /**
     * Menu rows under menu_layout, created in initMenuItem in the order they appear on screen.
     */
    private var mShareItem: MeMenuItem? = null
    private var mHelperItem: MeMenuItem? = null
    private var mCSItem: MeMenuItem? = null
    private var mCooperationItem: MeMenuItem? = null
    /**
     * Stays null until setPresenter runs during initDatas; click handlers read it with !! only
     * when tapped, so a tap before then would throw.
     */
    private var mPresenter: MineCenterPresenter? = null
    /**
     * Replaced by a fresh adapter on each non-empty updateLifeServiceBar call.
     */
    private var meBarAdapter: MyBarAdapter? = null

    /**
     * Built with this fragment as owner; it decides when initImmersionBar runs, so the lifecycle
     * overrides below must keep forwarding to it.
     */
    private val mSimpleImmersionProxy: SimpleImmersionProxy = SimpleImmersionProxy(this)

    override fun getContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.ui_me_info, container, false)
    }

    /**
     * Forwarded so the proxy can apply the status-bar style when this fragment becomes visible in
     * a pager.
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

    /**
     * Builds the top row, the label row and the menu rows, then records a screen-view event for
     * the mine index.
     */
    override fun initViews(contentView: View) {
        initUpLableItem()
        initLabelItem()
        initMenuItem()
        StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.TYPE_MINE_INDEX, "我的首页")
        // Warms the YZWebSDK web cache for the member-center page so a later open loads faster.
        YZWebSDK.preloadHtml(requireContext(), "https://h5.youzan.com/wscuser/membercenter?alias=YOUR_SHOP_ALIAS")
        // The coin tip starts hidden; only a type-13 badge with a positive count shows it again.
        val coinTipLinearLayout = requireView().findViewById<LinearLayout>(R.id.coinTipLinearLayout)
        coinTipLinearLayout.visibility = View.GONE
    }

    private fun initUpLableItem() {
        // The five upper items route through onMenuItemClick by their view id, not through
        // onClick.
        requireView().findViewById<MeUpLabelItem>(R.id.my_comment).setOnMenuItemClickListener(this)
        requireView().findViewById<MeUpLabelItem>(R.id.my_expose).setOnMenuItemClickListener(this)
        requireView().findViewById<MeUpLabelItem>(R.id.my_read).setOnMenuItemClickListener(this)
        requireView().findViewById<MeUpLabelItem>(R.id.my_collection).setOnMenuItemClickListener(this)
        requireView().findViewById<MeUpLabelItem>(R.id.my_home_page).setOnMenuItemClickListener(this)
        // The settings icon and the mine_setting_text link both end in the presenter's goSetting.
        requireView().findViewById<ImageView>(R.id.avatar_setting_img).setOnClickListener {
            mPresenter!!.goSetting()
        }
    }

    /**
     * Rows are appended to my_info in call order, so the row order on screen is message,
     * subscription, prize, invite.
     */
    private fun initLabelItem() {
        mMessageItem = createLabelItem(getString(R.string.mine_message), R.mipmap.ic_me_message)
        mMessageItem!!.id = R.id.me_label_msg
        mMessageItem!!.setOnMenuItemClickListener(this)

        mSubscriptionItem = createLabelItem("订阅", R.mipmap.ic_me_subscription)
        mSubscriptionItem!!.id = R.id.me_label_subscription
        mSubscriptionItem!!.setOnMenuItemClickListener(this)

        mPrizeItem = createLabelItem(getString(R.string.mine_prize), R.mipmap.ic_me_prize)
        mPrizeItem!!.id = R.id.me_label_prize
        mPrizeItem!!.setOnMenuItemClickListener(this)

        mInviteItem = createLabelItem(getString(R.string.mine_invite), R.mipmap.ic_me_invite)
        // The invite row takes the same id as the share menu row, so both take the me_menu_share
        // branch in onMenuItemClick.
        mInviteItem!!.id = R.id.me_menu_share
        mInviteItem!!.setOnMenuItemClickListener(this)
    }

    /**
     * Each row gets an id that onMenuItemClick switches on; changing an id here changes where a
     * tap leads.
     */
    private fun initMenuItem() {
        mShareItem = createMenuItem(getString(R.string.mine_invite_friend))
        mShareItem!!.id = R.id.me_menu_share
        mShareItem!!.setOnMenuItemClickListener(this)
        mShareItem!!.setIcon(R.drawable.ic_menu_item_share)

        mHelperItem = createMenuItem(getString(R.string.mine_helper))
        mHelperItem!!.id = R.id.me_menu_helper
        mHelperItem!!.setOnMenuItemClickListener(this)
        mHelperItem!!.setIcon(R.drawable.ic_menu_item_helper)

        mCSItem = createMenuItem(getString(R.string.profile_setting_about_us))
        mCSItem!!.id = R.id.me_menu_cs
        mCSItem!!.setOnMenuItemClickListener(this)
        mCSItem!!.setIcon(R.drawable.ic_menu_item_sev)

        mCooperationItem = createMenuItem(getString(R.string.mine_setting))
        mCooperationItem!!.id = R.id.me_menu_cooperation
        mCooperationItem!!.setOnMenuItemClickListener(this)
        mCooperationItem!!.setIcon(R.drawable.ic_mine_nav_setting)
    }

    /**
     * Every label row has the same weight of 0.8, so the rows split the spare width of my_info
     * equally.
     */
    private fun createLabelItem(title: String, iconRes: Int): MeLabelItem {
        val meLabelItem = MeLabelItem(requireContext())
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.weight = 0.8f
        meLabelItem.layoutParams = layoutParams
        requireView().findViewById<LinearLayout>(R.id.my_info).addView(meLabelItem)
        meLabelItem.setTitle(title)
        meLabelItem.setTitleSize(14)
        meLabelItem.setIcon(iconRes)
        return meLabelItem
    }

    private fun createMenuItem(title: String): MeMenuItem {
        val meMenuItem = MeMenuItem(requireContext())
        // 40 dp is turned into pixels for the current density, e.g. 120 px at a density of 3.0.
        val height = DeviceUtil.dp2px(requireContext(), 40.0f)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        meMenuItem.layoutParams = layoutParams
        requireView().findViewById<LinearLayout>(R.id.menu_layout).addView(meMenuItem)
        meMenuItem.setTitle(title)
        return meMenuItem
    }

    /**
     * Each listener forwards to onClick, which picks the action by the tapped view's id.
     */
    override fun initListeners() {
        requireView().findViewById<TextView>(R.id.mine_setting_text).setOnClickListener { onClick(it) }
        requireView().findViewById<ImageView>(R.id.coinImg).setOnClickListener { onClick(it) }
        requireView().findViewById<ImageView>(R.id.code_lay).setOnClickListener { onClick(it) }
        requireView().findViewById<ImageView>(R.id.gold_lay).setOnClickListener { onClick(it) }
        requireView().findViewById<MeUpLabelItem>(R.id.my_expose_new).setOnClickListener { onClick(it) }
        requireView().findViewById<ImageView>(R.id.avatar_image).setOnClickListener { onClick(it) }
        requireView().findViewById<TextView>(R.id.nickname_text).setOnClickListener { onClick(it) }
        requireView().findViewById<ImageView>(R.id.medal).setOnClickListener { onClick(it) }
        requireView().findViewById<ConstraintLayout>(R.id.task_item).setOnClickListener { onClick(it) }
    }

    /**
     * Routes taps by view id: the avatar calls clickNickName, the medal and nickname call
     * clickAvatar, and the coin, gold, coin-label and task views all open the task center.
     */
    fun onClick(v: View) {
        when (v.id) {
            R.id.avatar_image -> mPresenter!!.clickNickName()
            R.id.medal, R.id.nickname_text -> mPresenter!!.clickAvatar()
            R.id.coinImg, R.id.my_expose_new, R.id.gold_lay, R.id.task_item -> mPresenter!!.goTaskCenter()
            R.id.code_lay -> {
                mPresenter!!.goTaskCenterNew()
            }
            R.id.mine_setting_text -> mPresenter!!.goSetting()
        }
    }

    /**
     * Logs a click event with the row title before dispatching on the row id; an id with no branch
     * only logs.
     */
    override fun onMenuItemClick(item: MenuView): Boolean {
        StatUtils.addAppClickEvent(StatEvent.AppClickEvent.TYPE_MINE_ITEM, item.title.toString())
        when (item.id) {
            R.id.me_menu_cooperation -> mPresenter!!.goSetting()
            R.id.me_menu_cs -> AboutUsActivity.start(requireContext())
            R.id.me_menu_helper -> startActivity(Intent(requireContext(), FeedbackActivity::class.java))
            // Needs a login: a logged-in user gets the invitation page under BASE_SERVER_URL in a
            // web view, anyone else is sent to the login screen.
            R.id.me_menu_share -> {
                if (mPresenter!!.isLogin()) {
                    val url = String.format("%s/Invitation/index.html", BASE_SERVER_URL)
                    WebViewActivity.startActivity(requireContext(), url)
                } else {
                    goLogin()
                }
            }
            R.id.me_label_msg -> mPresenter!!.goMsg()
            R.id.me_label_subscription -> mPresenter!!.goMySubscribe()
            R.id.me_menu_activity -> mPresenter!!.goMyAct()
            R.id.my_home_page -> mPresenter!!.goUserInfoDetail()
            R.id.my_comment -> mPresenter!!.goMineComment()
            R.id.my_read -> mPresenter!!.goRead()
            R.id.my_collection -> mPresenter!!.goCollect()
            R.id.my_expose -> mPresenter!!.goTipOff()
            R.id.me_label_order -> {
                WebViewActivity.startActivity(requireContext(), "http://shop.example/emall-wx/order/orderList?orderStatus=ALL")
            }
            R.id.me_label_prize -> mPresenter!!.goPrize()
            // Goes through goMallWithUrl, which adds the kdt_id parameter before opening the shop
            // fragment.
            R.id.me_label_ticket -> {
                mPresenter!!.goMallWithUrl("https://h5.youzan.com/wscump/coupon/collection")
            }
            R.id.task_item -> {
                mPresenter!!.goTaskCenter()
            }
        }
        // Always reports the click as handled, whether or not an id matched.
        return true
    }

    /**
     * The order matters: constructing the presenter sets mPresenter, and only then can the two
     * loads below use it.
     */
    override fun initDatas() {
        // the presenter hands itself to this view through setPresenter()
        MineCenterPresenterImpl(this, MasterManager.getInteractor())
        mPresenter!!.loadMasterInfo()
        mPresenter!!.getIconBarInfo()
    }

    /**
     * Releases the presenter together with the view; the field is not cleared, so a later onResume
     * can still call into it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter?.release()
    }

    /**
     * A null info gives the logged-out look: default avatar, login prompt, and hidden coin label,
     * coin image, medal and achievement.
     */
    override fun updateMasterInfo(info: MasterInfo?) {
        if (info == null) {
            requireView().findViewById<ImageView>(R.id.avatar_image).setImageResource(R.drawable.ic_default_avatar)
            requireView().findViewById<TextView>(R.id.nickname_text).setText(R.string.mine_un_login_tip)
            requireView().findViewById<MeUpLabelItem>(R.id.my_expose_new).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.coinImg).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.medal).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.achievement).visibility = View.GONE
        } else {
            GlideImageLoader.loadAvatarImageWithFixedSize(requireContext(), info.img,
                requireView().findViewById(R.id.avatar_image))
            // The achievement badge is shown only when its image URL is non-empty; otherwise any
            // earlier badge is hidden.
            if (!info.achievementImgurl.isNullOrEmpty()) {
                GlideImageLoader.loadUserAchievement(requireContext(), info.achievementImgurl, requireView().findViewById(R.id.achievement))
                requireView().findViewById<ImageView>(R.id.achievement).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.achievement).visibility = View.GONE
            }
            requireView().findViewById<TextView>(R.id.nickname_text).text = info.fullname
            // The coin total is shown on the my_expose_new label, while coinImg stays hidden in
            // both branches.
            requireView().findViewById<MeUpLabelItem>(R.id.my_expose_new).setCount(info.coin)
            requireView().findViewById<MeUpLabelItem>(R.id.my_expose_new).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.coinImg).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.medal).visibility = View.VISIBLE
            // Levels 1 to 7 choose a medal image; any other level, e.g. 0 or 8, leaves whatever
            // image the medal view already had while still making it visible.
            when (info.level) {
                1 -> requireView().findViewById<ImageView>(R.id.medal).setImageResource(R.mipmap.icon_lave_1)
                2 -> requireView().findViewById<ImageView>(R.id.medal).setImageResource(R.mipmap.icon_lave_2)
                3 -> requireView().findViewById<ImageView>(R.id.medal).setImageResource(R.mipmap.icon_lave_3)
                4 -> requireView().findViewById<ImageView>(R.id.medal).setImageResource(R.mipmap.icon_lave_4)
                5 -> requireView().findViewById<ImageView>(R.id.medal).setImageResource(R.mipmap.icon_lave_5)
                6 -> requireView().findViewById<ImageView>(R.id.medal).setImageResource(R.mipmap.icon_lave_6)
                7 -> requireView().findViewById<ImageView>(R.id.medal).setImageResource(R.mipmap.icon_lave_7)
            }
        }
    }

    override fun goUserInfoDetail() {
        val master = MasterManager.getInteractor()
        UserPageUI.start(requireContext(), master.userId)
    }

    override fun goMsg() {
        ContentActivity.startActivity(requireContext(), MyMessageFrag::class.java, null)
    }

    override fun goPrize() {
        WebViewActivity.startActivity(requireContext(), "$BASE_SERVER_URL/myPrize/index.html#/")
    }

    /**
     * Opens the gold-coin home route in a web view without a user id.
     */
    override fun goTackCenterNew() {
        val url = BASE_SERVER_URL + "/goldcoin/index.html#/pages/Home"
        WebViewActivity.startActivity(requireContext(), url)
    }

    /**
     * The current user id is appended to the hash route, e.g. userId 42 gives
     * …/goldcoin/index.html#/?id=42.
     */
    override fun goTackCenter() {
        val url = BASE_SERVER_URL + "/goldcoin/index.html#/?id=" +
            MasterManager.getInteractor().userId
        WebViewActivity.startActivity(requireContext(), url)
    }

    override fun goMineComment() {
        val intent = Intent(requireContext(), MyCommentListUI::class.java)
        requireContext().startActivity(intent)
    }

    override fun goCollect() {
        ContentActivity.startActivity(requireContext(), MyFavoriteFrag::class.java, null)
    }

    /**
     * MeTipoffFragment gets the current user id under the "userId" key in its arguments.
     */
    override fun goTipOff() {
        val bundle = Bundle()
        bundle.putString("userId", MasterManager.getInteractor().userId)
        ContentActivity.startActivity(requireContext(), MeTipoffFragment::class.java, bundle)
    }

    /**
     * Reloads the user-center counters only when the fragment is visible, so a hidden tab does not
     * fetch.
     */
    override fun onResume() {
        super.onResume()
        if (isVisible) {
            mPresenter?.loadUserCenter()
        }
    }

    /**
     * Coming back from hidden logs the same screen-view event as initViews and reloads the
     * counters; the proxy gets the change either way.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.TYPE_MINE_INDEX, "我的首页")
            mPresenter?.loadUserCenter()
        }
        mSimpleImmersionProxy.onHiddenChanged(hidden)
    }

    /**
     * Badge types 11, 12 and 13 drive the message count, the prize count and the coin tip; any
     * other type is only logged.
     */
    override fun updateBadge(badge: BadgeEntity) {
        Log.d("app", "updateBadge() called with: badge = [" + badge + "]")

        if (badge.type == 11) {
            // setMessageCount writes the same count to the same row again, so the visible result
            // equals a single set.
            mMessageItem!!.setCount(badge.count)
            setMessageCount(badge.count)
        }
        if (badge.type == 12) {
            mPrizeItem!!.setCount(badge.count)
        }
        if (badge.type == 13) {
            if (badge.count > 0) {
                requireView().findViewById<LinearLayout>(R.id.coinTipLinearLayout)?.visibility = View.VISIBLE
                // A count of 5 shows as "+5"; a count of 0 or less hides the tip instead.
                requireView().findViewById<TextView>(R.id.coin_count_textView)?.text = java.lang.String.format("+%d", badge.count)
            } else {
                requireView().findViewById<LinearLayout>(R.id.coinTipLinearLayout)?.visibility = View.GONE
            }
        }
    }

    /**
     * Does nothing for a null or empty URL; otherwise it adds kdt_id and opens YZShopFragment
     * inside ContentActivity.
     */
    override fun goMallWithUrl(url: String?) {
        var urls = url
        if (urls.isNullOrEmpty()) return
        val kdtId = "YOUR_KDT_ID"
        val data: HashMap<String, String> = HashMap()
        data["kdt_id"] = kdtId
        // With no "?" in the URL, the parameter starts a query string; if one exists it is
        // appended with "&".
        urls = appendUrl(urls, data)
        val bundle = Bundle()
        bundle.putString("url", urls)
        bundle.putBoolean("showMore", true)
        // showMore is set to true and passed in the bundle for YZShopFragment.
        ContentActivity.startActivity(requireContext(), YZShopFragment::class.java, bundle)
    }

    override fun goMySubscribe() {
        MyAboutListUI.startActivity(requireContext())
    }

    /**
     * A null count leaves the four upper counters as they were.
     */
    override fun updateUserNewMsgCount(msgCount: UserCenterNewMsgCount?) {
        if (msgCount != null) {
            requireView().findViewById<MeUpLabelItem>(R.id.my_comment).setCount(msgCount.commentCount)
            requireView().findViewById<MeUpLabelItem>(R.id.my_expose).setCount(msgCount.brokenNewsCount)
            requireView().findViewById<MeUpLabelItem>(R.id.my_read).setCount(msgCount.readCount)
            requireView().findViewById<MeUpLabelItem>(R.id.my_collection).setCount(msgCount.collectCount)
        }
    }

    override fun goRead() {
        startActivity(Intent(requireContext(), MyHistoryUI::class.java))
    }

    override fun goAchievementGrade() {
        AchievementGradeUI.start(requireContext())
    }

    override fun goMineInfo() {
        MineInfoUI.start(requireContext())
    }

    private fun setMessageCount(count: Int) {
        mMessageItem!!.setCount(count)
    }

    override fun goLogin() {
        LoginUI.startActivity(requireContext())
    }

    override fun goCoinDetail() {
        startActivity(Intent(requireContext(), CoinInfoUI::class.java))
    }

    override fun goMyAct() {
        PublishEditActivity.start(requireContext())
    }

    /**
     * A null or empty list keeps the current adapter; otherwise a new vertical adapter replaces
     * it.
     */
    override fun updateLifeServiceBar(info: MutableList<MyLifeNavBar.ResultBean>?) {
        if (info != null && info.size > 0) {
            meBarAdapter = MyBarAdapter(info, context)
            val mlm = LinearLayoutManager(context)
            mlm.orientation = LinearLayoutManager.VERTICAL
            requireView().findViewById<RecyclerView>(R.id.me_recycler_view).layoutManager = mlm
            // Nested scrolling is turned off so the list scrolls together with the page's scroll
            // view rather than on its own.
            requireView().findViewById<RecyclerView>(R.id.me_recycler_view).isNestedScrollingEnabled = false
            requireView().findViewById<RecyclerView>(R.id.me_recycler_view).adapter = meBarAdapter
        }
    }

    override fun goCallCs() {
        showServiceDialog()
    }

    override fun goCooperation() {
        val url = "$BASE_SERVER_URL/business.html"
        val bundle = Bundle()
        bundle.putString("url", url)
        ContentActivity.startActivity(requireContext(), WebViewFragment::class.java, bundle)
        StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.TYPE_MINE_ITEM, getString(R.string.mine_cooperation))
    }

    override fun goSetting() {
        val intent = Intent(requireContext(), SettingUI::class.java)
        requireContext().startActivity(intent)
    }

    private fun showServiceDialog() {
        val array = arrayOf("技术支持", "客户服务")
        val builder = AlertDialog.Builder(requireContext())
        // The custom title is inflated with menu_layout only for layout params; attachToRoot false
        // keeps it out of that layout.
        builder.setCustomTitle(LayoutInflater.from(requireContext()).inflate(R.layout.cs_phone_title, requireView().findViewById(R.id.menu_layout), false))
        // Index 0 of the list dials SERVICE_PHONE and index 1 dials V2_PLUS_PHONE; the as String
        // cast throws if the config value is null or not a String.
        builder.setItems(array) { _, which ->
            val phone: String = if (which == 1) {
                SystemConfigManager.getConfig(SystemConfig.V2_PLUS_PHONE) as String
            } else {
                SystemConfigManager.getConfig(SystemConfig.SERVICE_PHONE) as String
            }
            // An empty number closes the dialog without starting the dialer.
            if (TextUtils.isEmpty(phone)) {
                return@setItems
            }
            // ACTION_DIAL only fills in the number in the dialer, so no call permission is needed.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
            startActivity(intent)
        }
        builder.show()
        StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.TYPE_MINE_ITEM, getString(R.string.mine_call_phone))
    }

    override fun setPresenter(presenter: MineCenterPresenter) {
        mPresenter = presenter
    }

    companion object {
        /**
         * Joins each entry as key=value& and then drops the final "&", e.g. {kdt_id: 7} gives
         * "kdt_id=7"; a null value is written as the text null.
         */
        private fun appendUrl(url: String, data: Map<String, Any?>): String {
            var urls = url
            val buffer = StringBuffer()
            for (key in data.keys) {
                buffer.append("$key=${data[key]}&")
            }
            val postUrl = buffer.toString()
            // An empty map would make this substring(0, -1) and throw; the only caller here passes
            // one entry.
            val params = postUrl.substring(0, postUrl.length - 1)
            // The check is done on the original url, which is the same text urls holds at this
            // point.
            urls += if (url.contains("?")) {
                "&$params"
            } else {
                "?$params"
            }
            return urls
        }
    }
    /**
     * Dark status-bar icons on the theme colour, with the scroll view marked as the title bar so
     * its content begins below the status bar.
     */
    override fun initImmersionBar() {
        LogUtil.e("lbt_title_bar")
        ImmersionBar.with( this)
            .statusBarDarkFont(true)
            .titleBar(requireView().findViewById<NestedScrollView>(R.id.scrollview_ns))
            .statusBarColor(R.color.theme_color) //状态栏颜色，不写默认透明色
            .init()
    }

    /**
     * Returning true lets the proxy call initImmersionBar at its own points in the lifecycle.
     */
    override fun immersionBarEnabled(): Boolean {
        return true
    }
}
