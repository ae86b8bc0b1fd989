/*
 * Binds each comment to a chat-bubble row. The header is the author's name, plus the reply marker
 * and the name of the last reply when replies exist. The header is coloured by whether the author
 * is the signed-in user, and that choice also sets the bubble background and whether the bubble
 * can be tapped. The row also loads the avatar, the achievement badge and the first attached
 * image. `userId` is re-read from the interactor each time the list asks for its size, so
 * `convert` compares against the current account.
 */
package com.dalvetor.project.news.tv

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvetor.project.R
import com.dalvetor.project.main.image.GlideImageLoader
import com.dalvetor.project.model.domain.home.CommentInfo
import com.dalvetor.project.model.interactors.impl.MasterManager
import com.dalvetor.project.model.utils.ImageUrlBuilder
import com.dalvetor.project.ui.mine.view.UserPageUI

class TVTalkAdapter : BaseQuickAdapter<CommentInfo, BaseViewHolder>(R.layout.item_tv_topic_msg) {
    private var userId: String? = null

    /**
     * Refreshing `userId` here keeps the "mine" check current when the account changes between
     * refreshes of the list.
     */
    override fun getItemCount(): Int {
        userId = MasterManager.getInteractor().userId
        return super.getItemCount()
    }

    override fun convert(helper: BaseViewHolder, item: CommentInfo) {
        val msgContent = helper.getView<View>(R.id.msg_content)
        val sb = StringBuilder().apply {
            append(item.username)
            //判断是否存在回复
            item.commentReplyInfos.takeIf { !it.isNullOrEmpty() }?.get(item.commentReplyInfos.size - 1)?.name?.let {
                append("回复")
                append(it)
            }
        }
        GlideImageLoader.loadAvatarImageWithFixedSize(mContext, item.thumibalAvatar, helper.getView(R.id.user_avatar))
        GlideImageLoader.loadUserAchievement(mContext, item.achievement, helper.getView(com.tvs.metoo.R.id.achievement))
        // Tapping the badge opens the commenter's user page only when someone is logged in.
        // Otherwise the tap is ignored.
        helper.getView<View>(com.tvs.metoo.R.id.achievement).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                MasterManager.getInteractor().run {
                    if (!this.isLogin) {
                        return
                    }
                    UserPageUI.start(v.context, item.userid)
                }
            }
        })
        if (item.userid == userId) {
            msgContent.setBackgroundResource(R.drawable.bg_tv_topic_msg_mine)

            // The span ends at `sb.length`, so only the header is coloured, while the two spaces
            // and the content keep the default colour. For the header "A回复B" the span covers [0,
            // 4).
            val builder = SpannableString(sb.toString() + "  " + item.content)
            builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.FF409EFF))
                    , 0, sb.length
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)


            helper.setText(R.id.content_text, builder)

            // Rows are recycled, so each branch must set enablement and the child-click
            // registration explicitly. Here the registration is removed, so taps on your own
            // messages are not reported.
            msgContent.isEnabled = false
            helper.childClickViewIds.remove(R.id.msg_content)
        } else {
            msgContent.setBackgroundResource(R.drawable.bg_tv_topic_msg_normal)
            val builder = SpannableString(sb.toString() + "  " + item.content)
            builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.FF959BA3))
                    , 0, sb.length
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            helper.setText(R.id.content_text, builder)

            msgContent.isEnabled = true
            helper.addOnClickListener(R.id.msg_content)
        }

        val contentImage = helper.getView<ImageView>(R.id.image)
        // The image is hidden first so that a recycled row does not keep an image from its
        // previous item.
        contentImage.visibility = View.GONE
        //添加内容图片
        item.newImages.takeIf { it != null && it.size > 0 }?.get(0)?.let {
            contentImage.visibility = View.VISIBLE
            GlideImageLoader.loadImageWithFixedSize(mContext, ImageUrlBuilder.getAbsUrl(it.imgUrl), contentImage)
        }
        // The image click is registered even when the image is hidden.
        helper.addOnClickListener(R.id.image)
    }
}
