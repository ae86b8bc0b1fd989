/*
 * Tab screen for comments: one tab lists the signed-in user's own comments and the other lists
 * replies others left them. Tab titles come from string resources, and opening the screen also
 * records a view event with the activity title.
 */
package com.dalvetor.project.ui.mine.view

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.dalvetor.project.R
import com.dalvetor.project.model.interactors.impl.MasterManager
import com.dalvetor.project.model.sensorsdata.StatEvent
import com.dalvetor.project.model.sensorsdata.StatUtils
import com.dalvetor.project.ui.BaseTabActivity

/**
 *  功能：我的评论Activity
 */
class MyCommentListUI : BaseTabActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
    }

    override fun getLayoutId(): Int {
        return R.layout.ui_my_comment_list
    }


    override fun initFragments() {
        // The current user id is read once, when the fragments are built, and passed to the
        // own-comments tab.
        val master = MasterManager.getInteractor()
        val userId = master.userId
        addFragment(MeCommentFragment.newInstance(userId), getString(R.string.profile_comment_my))
        // The replies tab takes no user id; the view model behind MeReplyCommentsFragment loads
        // that list.
        addFragment(MeReplyCommentsFragment.newInstance(), getString(R.string.profile_comment_reply))
    }

    override fun initPage() {
        super.initPage()
        StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.TYPE_MINE_ITEM, title.toString())
    }


    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, MyCommentListUI::class.java))
        }
    }
}
