/*
 * Shows one user's profile page: a header with avatar, achievement badge and name, a pager with
 * two tabs (comments and tip-offs), and four message counters. The companion start() puts the user
 * id and a tab flag into the intent, and initView reads them back and builds the pager. initData
 * then decides whether the page belongs to the signed-in user. If so, it uses the cached master
 * info; if not, it fetches the user from the server. In both cases it then loads the counters.
 * Taps on the badge or the edit button log an analytics click before acting.
 */
package com.dalvetor.project.ui.mine.view

import android.content.Context
import android.content.Intent
import android.view.View
import com.dalvetor.project.R
import com.dalvetor.project.main.image.GlideImageLoader
import com.dalvetor.project.model.api.ApiFactory
import com.dalvetor.project.model.api.HttpCallback
import com.dalvetor.project.model.api.UserApi
import com.dalvetor.project.model.entity.MasterInfo
import com.dalvetor.project.model.entity.UserCenterNewMsgCount
import com.dalvetor.project.model.interactors.impl.MasterManager
import com.dalvetor.project.model.sensorsdata.StatEvent
import com.dalvetor.project.model.sensorsdata.StatUtils
import com.dalvetor.project.news.tipoff.UserTipoffOfUserPageFrag
import com.dalvetor.project.ui.BaseToolbarActivity
import com.dalvetor.project.ui.mine.MedalHelper
import com.dalvetor.project.ui.mine.dialog.AchievementInfoDialog
import com.dalvetor.project.widget.chat.adapter.CommonFragmentPagerAdapter
import kotlinx.android.synthetic.main.ui_user_page.*

class UserPageUI : BaseToolbarActivity() {
    // Read from the "user_id" extra in initView and may be null if the caller passed none;
    // initData and loadUserMsgCounts both send it as is.
    private var mUserId: String? = null

    override fun getToolbarNavigationIcon() = R.drawable.ic_nav_back_white

    override fun getLayoutId() = R.layout.ui_user_page

    override fun initView() {
        StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.PERSONAL_HOMEPAGE, "个人主页")
        mUserId = intent.getStringExtra("user_id")
        val showTipOff = intent.getBooleanExtra("show_tip_off", false)

        val commonFragmentPagerAdapter = CommonFragmentPagerAdapter(supportFragmentManager)
        commonFragmentPagerAdapter.addFragment(getString(R.string.mine_comment), MyCommentsOfUserPageFrag.newInstance(mUserId, true))
        commonFragmentPagerAdapter.addFragment(getString(R.string.mine_tipoff), UserTipoffOfUserPageFrag.newInstance(mUserId))
        frag_container.adapter = commonFragmentPagerAdapter
        tabs.setViewPager(frag_container)
        if (showTipOff)
            // Index 1 is the tip-off tab because it was added second; reordering the addFragment
            // calls changes which tab this opens.
            frag_container.currentItem = 1

        //set click
        achievement.setOnClickListener { onClick(it) }
        edit_profile.setOnClickListener { onClick(it) }
    }

    override fun initData() {
        // Compares against the signed-in user's id, so it needs mUserId to have been read in
        // initView first.
        isMaster = mUserId == MasterManager.getInteractor().userId
        if (isMaster) {
            edit_profile.visibility = View.VISIBLE
            mUserInfo = MasterManager.getInteractor().masterInfo
            updateUserInfoUI()
        } else {
            edit_profile.visibility = View.GONE
            // If the request fails, onError does nothing, so mUserInfo stays null and the header
            // is never filled in.
            ApiFactory.getApi(UserApi::class.java).getUserInfoNoSign(mUserId, object : HttpCallback<MasterInfo>() {
                override fun onSuccess(code: Int, response: MasterInfo?, vararg args: Any?) {
                    mUserInfo = response
                    updateUserInfoUI()
                }

                override fun onError(code: Int, errorMessage: String?, vararg args: Any?) {
                }

            })
        }
        // Runs for both the own and the other-user case, independent of the profile request.
        loadUserMsgCounts()
    }

    override fun addListener() {
    }

    private fun updateUserInfoUI() {
        // The !! needs mUserInfo to be set; both callers assign it just before calling.
        mUserInfo!!.run {
            GlideImageLoader.loadAvatarImageWithFixedSize(this@UserPageUI, thumbialAvatar, avatar_image)
            GlideImageLoader.loadUserAchievement(this@UserPageUI, achievementImgurl, achievement)
            nickname_text.text = fullname
            medal.setImageDrawable(MedalHelper.getMedalDrawableByLevel(level))
            medal.visibility = View.GONE
        }
    }

    private fun loadUserMsgCounts() {
        ApiFactory.getApi(UserApi::class.java).getUserNewMsgCount(mUserId, object : HttpCallback<UserCenterNewMsgCount>() {
            override fun onSuccess(code: Int, response: UserCenterNewMsgCount, vararg args: Any?) {
                my_comment.setCount(response.commentCount)
                my_expose.setCount(response.brokenNewsCount)
                my_read.setCount(response.readCount)
                my_collection.setCount(response.collectCount)
            }

            override fun onError(code: Int, errorMessage: String?, vararg args: Any?) {
            }
        })
    }

    fun onClick(v: View) {
        when (v.id) {
            com.tvs.metoo.R.id.achievement -> {
                if (isMaster)
                    StatUtils.addAppClickEvent(StatEvent.AppClickEvent.MY_PROFILE_PAGE_AVATAR, "我的个人主页-头像")
                else
                    StatUtils.addAppClickEvent(StatEvent.AppClickEvent.HIS_PROFILE_PAGE_AVATAR, "Ta的个人主页-头像")
                // Until the profile request has succeeded, mUserInfo is still null and is passed
                // to the dialog as such.
                AchievementInfoDialog(this, mUserInfo).show()
            }
            com.tvs.metoo.R.id.edit_profile -> {
                StatUtils.addAppClickEvent(StatEvent.AppClickEvent.MY_PROFILE_PAGE_EDIT_PROFILE, "我的个人主页-编辑资料")
                startActivity(Intent(this, MineInfoUI::class.java))
            }
        }
    }

    // Holds the profile shown in the header, either cached master info or a server response.
    private var mUserInfo: MasterInfo? = null
    // Chooses between the "my" and "his" analytics events and controls whether the edit button is
    // shown.
    private var isMaster = false

    companion object {
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, userId: String?, showTipOff: Boolean = false) {
            val intent = Intent(context, UserPageUI::class.java)
            intent.putExtra("user_id", userId)
            intent.putExtra("show_tip_off", showTipOff)
            context.startActivity(intent)
        }
    }
}
