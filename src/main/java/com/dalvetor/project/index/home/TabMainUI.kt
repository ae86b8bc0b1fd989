/*
 * Runs the app's main bottom-tab screen. On every resume, and on a LOAD_CONFIG event, it reads the
 * tab list from AssistInteractor's toolbars and rebuilds the bar only when the ids or their order
 * differ. A rebuild sorts the tabs by sortNumInt, makes one weighted V2TabView per tab, and then
 * updateTabHost picks the tab to show: the saved mCurTab if present, otherwise the configured
 * default index. Every switch goes through setCurrentFragment, which keeps one fragment per tab in
 * the container with the tab id as its tag, creating it on first use and otherwise showing or
 * hiding it. Intents can name a tab by id, content type or position, and EventBus events drive the
 * sign-in dialog and H5 links.
 */
package com.dalvetor.project.index.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.dalvetor.project.ui.V2TabView
import android.view.animation.TranslateAnimation

import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import com.dalvetor.project.InternalLinksTool
import com.dalvetor.project.R
import com.dalvetor.project.club.view.ActHomeFragment
import com.dalvetor.project.index.launch.UpgradeUI
import com.dalvetor.project.index.shop.YZShopFragment
import com.dalvetor.project.jyq.JyqFragment
import com.dalvetor.project.main.AppManager
import com.dalvetor.project.model.db.entity.BadgeEntity
import com.dalvetor.project.model.domain.ToolInfo
import com.dalvetor.project.model.entity.SignInfo
import com.dalvetor.project.model.event.ObjectEvent
import com.dalvetor.project.model.event.SystemEvent
import com.dalvetor.project.model.interactors.AssistInteractor
import com.dalvetor.project.model.interactors.MasterInteractor
import com.dalvetor.project.model.interactors.impl.MasterManager
import com.dalvetor.project.model.manager.ModelFactory
import com.dalvetor.project.model.manager.VersionManager
import com.dalvetor.project.model.manager.config.SystemConfig
import com.dalvetor.project.model.manager.config.SystemConfigManager
import com.dalvetor.project.model.push.PushMsgHandler
import com.dalvetor.project.model.sensorsdata.StatEvent
import com.dalvetor.project.model.sensorsdata.StatUtils
import com.dalvetor.project.model.thread.Dispatcher
import com.dalvetor.project.model.utils.common.AppUtil
import com.dalvetor.project.model.utils.common.DeviceUtil
import com.dalvetor.project.model.utils.common.LogUtil
import com.dalvetor.project.news.tv.TVHomeFragment
import com.dalvetor.project.ui.NewSignDialog
import com.dalvetor.project.ui.V2Activity
import com.dalvetor.project.ui.V2ShopFragment
import com.dalvetor.project.ui.WebViewFragment
import com.dalvetor.project.ui.mine.view.MeFrag
import com.dalvetor.project.widget.dialog.NotificationsOpenTipDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TabMainUI : V2Activity() {
    private var lastClickBackTime: Long = 0
    /**
     * Id of the tab on screen, which is also its fragment tag, or null before the first switch. It
     * is saved and restored with the instance state.
     */
    private var mCurTab: String? = null
    private var mRootView: View? = null
    private var mShowAction: TranslateAnimation? = null
    private var mHiddenAction: TranslateAnimation? = null
    private val TAG = "MainTabActivity"
    /**
     * The tab list sorted by sortNumInt. Index i must match the i-th child of the tab bar, which
     * both onToolItemClick and the selection loop in setCurrentFragment rely on. It stays null
     * until a non-empty toolbar config arrives.
     */
    private var mToolInfos: ArrayList<ToolInfo>? = null

    var mTvHomeFragmentTag: String? = null

    var testTimes = 0
    var mRunnable: Runnable = object : Runnable {
        override fun run() {
            if (testTimes < 20) {
                Dispatcher.delayRunOnUiThread(this, 30 * 1000L)
                PushMsgHandler.instance.testPushInfo(baseContext)
            }
            testTimes++
        }
    }
    /**
     * Makes updateTabHost apply the launch intent's tab extras only after the first build, so
     * later rebuilds keep the tab the user is on.
     */
    private var isOnce = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.d(TAG, "onCreate: " + intent.component)
        screenWidth = DeviceUtil.getScreenWidth(this)
        setContentView(R.layout.ui_main_tab_new)
        mRootView = findViewById(R.id.root_view)
        // enterMainAct finishes every activity in AppManager's stack except its current one, the
        // topmost activity that is not finishing.
        AppManager.getAppManager().enterMainAct()
        // Registering here also delivers any pending sticky ObjectEvent to onMessageEvent.
        // onDestroy undoes the registration.
        EventBus.getDefault().register(this)

        checkNotificationSettings()
    }

    /**
     * Counts screen openings while notifications are off, in the "config" preferences. Only the
     * third such opening (count 2) shows the tip dialog. Once the count reaches 3 nothing more is
     * written. For example, the first two openings save 1 and 2, the third shows the dialog and
     * saves 3, and later openings do nothing. The count is never reset here.
     */
    private fun checkNotificationSettings() {
        val notificationManagerCompat = NotificationManagerCompat.from(this)
        if (!notificationManagerCompat.areNotificationsEnabled()) {
            val sp = getSharedPreferences("config", Context.MODE_PRIVATE)
            val count = sp.getInt("notificationsDisableOpenCount", 0)

            if (count < 3) {
                if (count == 2) {
                    val notificationsOpenTipDialog = NotificationsOpenTipDialog(object : NotificationsOpenTipDialog.OnClickListener {
                        override fun onCancel(dialog: DialogFragment) {
                            dialog.dismiss()
                        }

                        override fun onYes(dialog: DialogFragment) {
                            dialog.dismiss()
                            var intent = Intent()
                            // From Android 8.0 the intent opens this package's notification
                            // settings. Older versions fall back to the app details page,
                            // addressed by a package URI.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // android 8.0引导
                                intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                            } else {
                                // android 8.0以下
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                intent.data = Uri.fromParts("package", packageName, null)
                            }
                            startActivity(intent)

                        }

                    })
                    notificationsOpenTipDialog.show(supportFragmentManager, NotificationsOpenTipDialog::class.java.simpleName)
                }
                val editor = sp.edit()
                editor.putInt("notificationsDisableOpenCount", count + 1)
                editor.apply()
            }
        }
    }

    /**
     * Every startActivity(Intent) from this screen, including the settings intent above, slides
     * the new screen in from the right.
     */
    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // With this, after a recreate mCurTab is no longer null, so updateTabHost reselects the
        // same tab instead of the default.
        outState.putString("mCurTab", mCurTab)
        LogUtil.d(TAG, "onSaveInstanceState: " + mCurTab)
    }


    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // This runs before onResume, so the rebuild triggered there by the still-null mToolInfos
        // sees the restored tab.
        mCurTab = savedInstanceState.getString("mCurTab")
        LogUtil.d(TAG, "onRestoreInstanceState: " + mCurTab)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent is not called, so the one-time check in updateTabHost still reads the launch
        // intent.
        changeCurrentTab(intent)
    }

    /**
     * Extras are checked in a fixed order: TAB_ID, then TAB_Type, then TAB_position. An int extra
     * equal to Integer.MAX_VALUE counts as absent. The first tab that matches wins. For example,
     * TAB_Type 2 with tab types [1, 2, 2] selects index 1. Nothing happens before the tab list
     * exists, or when nothing matches.
     */
    private fun changeCurrentTab(intent: Intent) {
        val tabId = intent.getStringExtra("TAB_ID")
        val tabType = intent.getIntExtra("TAB_Type", Integer.MAX_VALUE)
        val tapPosition = intent.getIntExtra("TAB_position", Integer.MAX_VALUE)
        if (!TextUtils.isEmpty(tabId)) {
            if (mToolInfos != null) {
                var i = 0
                val size = mToolInfos!!.size
                while (i < size) {
                    val info = mToolInfos!![i]
                    if (info.id == tabId) {
                        break
                    }
                    i++
                }
                // The loop ran to the end, so no tab has this id.
                if (i >= size) {
                    i = -1
                }
                if (i > -1) {
                    setCurrentFragment(mToolInfos!![i])
                }
            }
        } else if (tabType != Integer.MAX_VALUE) {
            if (mToolInfos != null) {
                var i = 0
                val size = mToolInfos!!.size
                while (i < size) {
                    val info = mToolInfos!![i]
                    if (info.contentType == tabType) {
                        break
                    }
                    i++
                }
                if (i >= size) {
                    i = -1
                }
                if (i > -1) {
                    setCurrentFragment(mToolInfos!![i])
                }
            }
        } else if (tapPosition != Integer.MAX_VALUE) {
            // A position outside 0 until size is ignored.
            if (mToolInfos != null && tapPosition > -1 && tapPosition < mToolInfos!!.size) {
                setCurrentFragment(mToolInfos!![tapPosition])
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // 获取底部栏目
        updateConfig(ModelFactory.getModel(AssistInteractor::class.java).toolbars)

        // Each resume checks for a required upgrade and may open the upgrade screen.
        if (VersionManager.needVersion() && VersionManager.checkAppVersion(this)) {
            UpgradeUI.startActivity(this)
        }
        checkupSign()
    }

    /**
     * Only for a logged-in user. If today's sign-in state is already known, it signs in unless
     * already signed. Otherwise it asks for the sign info and signs in from the callback. Success
     * and error callbacks are ignored.
     */
    private fun checkupSign() {

        val masterInteractor = MasterManager.getInteractor()
        if (masterInteractor.isLogin) {
            if (masterInteractor.isCheckSignIn) {
                if (!masterInteractor.isSignIn) {
                    masterInteractor.signIn(null)
                }
            } else {
                masterInteractor.checkSignInfo(object : MasterInteractor.SignCallback {

                    override fun onCheckSignInfo(signInfo: SignInfo) {
                        if (!signInfo.isSignIn) {
                            MasterManager.getInteractor().signIn(null)
                        }
                    }

                    override fun onSignInSuccess(msg: String) {

                    }

                    override fun onError(code: Int, msg: String) {

                    }
                })
            }

        }

    }

    //修改底部栏
    private fun updateConfig(toolInfos: List<ToolInfo>?) {
        // An empty or missing config shows the load_config view and keeps the current tabs. A
        // later LOAD_CONFIG event runs this again.
        if (toolInfos == null || toolInfos.isEmpty()) {
            val loadConfig = findViewById<View>(R.id.load_config)
            loadConfig.visibility = View.VISIBLE

            return
        }
        findViewById<View>(R.id.load_config).visibility = View.GONE

        // The comparison is against the stored, already sorted list.
        if (isToolsChanged(toolInfos)) {
            buildTabBar(toolInfos)
        }
    }

    private fun updateTabHost() {
        LogUtil.d(TAG, "updateTabHost: " + mCurTab)
        // The loop keeps the last tab whose id equals mCurTab.
        if (mToolInfos != null && !mToolInfos!!.isEmpty()) {
            var info: ToolInfo? = null
            if (mCurTab != null) {
                val size = mToolInfos!!.size
                for (i in 0 until size) {
                    val temp = mToolInfos!![i]
                    if (temp.id == mCurTab) {
                        info = temp
                    }
                }
            }
            if (info == null) {
                // The configured index is used directly, so it must lie within the tab list.
                val index = SystemConfigManager.getConfig(SystemConfig.APP_TAB_DEFAULT_INDEX) as Int
                info = mToolInfos!![index]
            }
            val oldFrag = supportFragmentManager.findFragmentByTag(mCurTab)
            // mCurTab is cleared next, and setCurrentFragment then cannot find the old fragment by
            // tag, so it is hidden here first.
            if (oldFrag != null && info.id != mCurTab) {
                supportFragmentManager.beginTransaction().hide(oldFrag).commitNowAllowingStateLoss()
            }
            // Clearing the current tab keeps setCurrentFragment's early return from skipping the
            // show and the tab bar refresh after a rebuild.
            mCurTab = null
            setCurrentFragment(info)
            if (isOnce) {
                changeCurrentTab(intent)
                isOnce = false
            }
        }

    }

    /**
     * Switches the container to the given tab. If the tab is already current, or its fragment
     * cannot be created, nothing changes and the transaction is dropped without a commit.
     */
    private fun setCurrentFragment(info: ToolInfo) {

        if (info.id == mCurTab) {
            return
        }

        if (info.contentType == 6) {
            // Sets the shop fragment's static loadinTab flag before that tab is created or shown.
            V2ShopFragment.loadinTab = true
        }

        val showFrag = supportFragmentManager.findFragmentByTag(info.id)
        val currentFrag = supportFragmentManager.findFragmentByTag(mCurTab)

        val ft = supportFragmentManager.beginTransaction()

        if (currentFrag != null && currentFrag === showFrag) {
            return
        }

        if (showFrag == null) {
            // createTabSpec returns null for unknown types, and for type 4 links that give no
            // fragment. In both cases mCurTab and the bar stay as they were.
            val fragment = createTabSpec(info) ?: return
            ft.add(R.id.container, fragment, info.id)
        } else {
            ft.show(showFrag)
        }

        if (currentFrag != null) {
            ft.hide(currentFrag)
        }

        // Every tab except type 8 forces portrait. Type 8 leaves the orientation to its fragment.
        if (info.contentType != 8) {
            val activity: Activity = AppUtil.scanForActivity(this)
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        mCurTab = info.id
        val tabBar = findViewById<ViewGroup>(R.id.tab_bar)
        // Every tab view is refreshed so that exactly those with the new id show as selected.
        for (i in 0 until tabBar.childCount) {
            (tabBar.getChildAt(i) as V2TabView).setToolInfo(mToolInfos!![i], mToolInfos!![i].id == mCurTab)
        }

        setCurrentTag(mCurTab)

        // commitNowAllowingStateLoss lets a switch requested from onNewIntent or an event after
        // onSaveInstanceState go through without throwing. Such a change may be lost when the
        // state is restored. It runs at once, so a second switch right after (the launch intent's
        // tab extras) finds this tab's fragment by its tag and hides it.
        ft.commitNowAllowingStateLoss()

    }

    /**
     * Maps the tab's contentType to a new fragment. The types handled are 1, 2 and 4 through 9.
     * Any other type gives null.
     */
    private fun createTabSpec(info: ToolInfo): Fragment? {

        var frag: Fragment? = null

        when (info.contentType) {
            1 -> {
                frag = HomeFragment()
            }

            2 -> {
                frag = MeFrag()
            }

            4 -> {
                val internalParseResult = InternalLinksTool.parseInternalUrl(info.toolUrl)
                frag = InternalLinksTool.getInternalFragmen(internalParseResult.type, internalParseResult.srcId, internalParseResult.url, internalParseResult.originalUrl)
                if (frag == null) {
                    // The change is made to the shared ToolInfo in mToolInfos, so the tab from now
                    // on counts as type -1. createTabSpec returns null for it, and onToolItemClick
                    // opens its link instead.
                    info.contentType = -1
                }

                if (frag is YZShopFragment) {
                    frag.setInMain(true)
                }
            }
            5 -> {

                val bundle = Bundle()

                // The web tab loads the tab's toolUrl, with loading and "more" enabled.
                bundle.putString("url", info.toolUrl)
                bundle.putBoolean("showLoading", true)

                bundle.putBoolean("showMore", true)

                frag = WebViewFragment()
                frag.setArguments(bundle)

            }

            6 -> {
                frag = YZShopFragment()

                val bundle = Bundle()
                // The shop tab ignores toolUrl and always loads this fixed homepage URL.
                bundle.putString("url", "https://h5.youzan.com/v2/showcase/homepage?alias=3CK7w2lqvQ")
                bundle.putBoolean("showMore", true)

                frag.setInMain(true)
                frag.setArguments(bundle)
            }

            7 -> {
                frag = ActHomeFragment()

                val bundle = Bundle()

                // The activity home tab receives the tab's toolUrl as "url".
                bundle.putString("url", info.toolUrl)

                frag.setArguments(bundle)
            }
            8 -> {
                val bundle = Bundle()

                // The TV tab always receives this fixed liveId and records the tag value "8".
                bundle.putString("liveId", "abe5b00898f74b47ac4b5166ec08f82d")

                frag = TVHomeFragment()
                mTvHomeFragmentTag = "8"
                frag.setArguments(bundle)
            }

            9 -> {

                frag = JyqFragment()

            }

            else -> return null
        }

        return frag
    }

    /**
     * index is the position captured when buildTabBar made the tab view, so it matches mToolInfos
     * only until the next rebuild, which replaces every listener.
     */
    private fun onToolItemClick(view: View, index: Int) {

        val info = mToolInfos!![index]
        StatUtils.addAppClickEvent(StatEvent.AppClickEvent.TYPE_TOOBAR, info.toolName)

        setCurrentFragment(info)

        // 内部链接无法生成页面时直接跳转
        if (info.contentType == -1) {
            InternalLinksTool.gotoLink(this, info.toolUrl)
        }
    }

    private var screenWidth: Int = 0

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(systemEvent: SystemEvent) {
        // LOAD_CONFIG re-reads the toolbars exactly as onResume does. CHECK_SIGN shows the sign-in
        // dialog.
        if (systemEvent.what == SystemEvent.LOAD_CONFIG) {
            // 获取底部栏目
            updateConfig(ModelFactory.getModel(AssistInteractor::class.java).toolbars)
        } else if (systemEvent.what == SystemEvent.CHECK_SIGN) {
            showSignDialog()
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ObjectEvent) {
        when (event.tag) {
            ObjectEvent.Tag.SCHEME_H5 -> {
                // Removing the sticky event means the link opens once and is not delivered again
                // on a later registration.
                EventBus.getDefault().removeStickyEvent(event)
                val str = event.data.toString()
                InternalLinksTool.gotoLink(this, str)
            }
            else -> {
            }
        }


    }


    private fun updateTabsBadge(barType: Int, count: Int) {
        if (mToolInfos == null) {
            return
        }

        for (i in mToolInfos!!.indices) {
            val toolInfo = mToolInfos!![i]

            toolInfo.contentType
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(badge: BadgeEntity) {
        Log.d(TAG, "onEventMainThread() called with: badge = [" + badge + "]")
        if (badge.type == 1) {
            updateTabsBadge(2, badge.count)
        } else if (badge.type == 2) {
            updateTabsBadge(7, badge.count)
        }

    }

    private fun showSignDialog() {
        // The dialog is looked up by its class-name tag. A dialog left in the fragment manager,
        // for example after a recreate, is reused instead of a second one being created.
        var signDialog = supportFragmentManager.findFragmentByTag(NewSignDialog::class.java.name)
                as? NewSignDialog

        if (signDialog == null) {
            signDialog = NewSignDialog()
        } else if (signDialog.isAdded) {
            // Already shown (a second sign-in event): showing the same instance again would add it twice.
            return
        }

        signDialog.show(supportFragmentManager, NewSignDialog::class.java.name)
    }

    private fun buildTabBar(toolInfos: List<ToolInfo>) {
        // The list is copied, so sorting never changes the caller's list. The ToolInfo objects
        // themselves are shared.
        val toolInfoList = ArrayList<ToolInfo>()
        toolInfoList.addAll(toolInfos)

        mToolInfos = toolInfoList
        // Sorting is ascending by sortNumInt. For example, values [3, 1, 2] give the order [1, 2,
        // 3].
        mToolInfos!!.sortWith(Comparator { o1, o2 -> o1.sortNumInt - o2.sortNumInt })
        val tabBar = findViewById<ViewGroup>(R.id.tab_bar)
        tabBar.removeAllViews()
        for (i in mToolInfos!!.indices) {
            val tab = V2TabView(this)
            tab.setToolInfo(mToolInfos!![i], false)
            tab.setTabClickListener { v -> onToolItemClick(v, i) }
            // Width 0 with weight 1 gives every tab an equal share of the bar.
            tabBar.addView(tab, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        // The bar and mToolInfos now match index for index, so the tab to show can be picked.
        updateTabHost()

    }

    /**
     * Returns true when there is no list yet, when the sizes differ, or when any position holds a
     * different id. For example, ids [a, b] against a stored [b, a] count as changed. Lists that
     * are equal under List equality count as unchanged.
     */
    private fun isToolsChanged(toolInfos: List<ToolInfo>): Boolean {
        return if (toolInfos == mToolInfos) {
            false
        } else if (mToolInfos == null) {
            true
        } else if (toolInfos.size != mToolInfos!!.size) {
            true
        } else {
            var i = 0
            val count = toolInfos.size
            while (i < count) {
                if (toolInfos[i].id != mToolInfos!![i].id) {
                    return true
                }
                i++
            }
            false
        }

    }

    fun showToolbar() {
        findViewById<View>(R.id.tab_bar).visibility = View.VISIBLE
    }

    fun hideToolbar() {
        // GONE also gives the bar's space to the container.
        findViewById<View>(R.id.tab_bar).visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // This is paired with the registration in onCreate.
        EventBus.getDefault().unregister(this)
    }

}
