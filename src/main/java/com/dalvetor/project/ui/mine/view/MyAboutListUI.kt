/*
 * Hosts two tabs, all items and followed items, and registers itself on the default EventBus for
 * its lifetime. While it is alive, an AboutMyTabEvent with what equal to 1 switches both the tab
 * strip and the pager back to the first tab.
 */
package com.dalvetor.project.ui.mine.view

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.dalvetor.project.R
import com.dalvetor.project.model.event.AboutMyTabEvent
import com.dalvetor.project.model.sensorsdata.StatEvent
import com.dalvetor.project.model.sensorsdata.StatUtils
import com.dalvetor.project.ui.BaseTabActivity
import com.dalvetor.project.ui.ContentActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *  功能：关于我的(全部、我的关注)
 */
class MyAboutListUI : BaseTabActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so events are only delivered between
        // those two calls.
        EventBus.getDefault().register(this)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.ui_my_comment_list
    }

    override fun initFragments() {
        // The all-items fragment is added first, so it sits at index 0, the page the event handler
        // returns to.
        addFragment(MyAboutAllListFrag.newInstance(), "全部")
        addFragment(MySubscribedOnlySpecialFrag.newInstance(), "我的关注")
    }

    override fun initPage() {
        super.initPage()
        StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.TYPE_MINE_ITEM, title.toString())
    }

    /**
     * Delivered on the main thread, so the tab and pager widgets can be touched directly; any
     * other what value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: AboutMyTabEvent) {
        if (event.what == 1) {
            mTabLayout!!.currentTab = 0
            mPager!!.currentItem = 0
        }
    }

    /**
     * Opens ContentActivity and passes the fragment class name and the optional bundle under the
     * "class" and "data" extras.
     */
    fun startActivity(context: Context, aClass: Class<out Fragment>, data: Bundle?) {
        val intent = Intent(
            context,
            ContentActivity::class.java
        )
        intent.putExtra("class", aClass.name)
        intent.putExtra("data", data)
        context.startActivity(intent)
    }

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, MyAboutListUI::class.java))
        }
    }
}
