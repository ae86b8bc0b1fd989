/*
 * Binds each CommentInfo to one row of a reply-comment list: avatar, name, member level, like
 * state, time, comment text, the first reply and the linked source. A like toggle is passed to the
 * LikeBtnOnClickListener given to the constructor. Taps on the reply icon and on the link card go
 * through BaseQuickAdapter's item-child click handling. Whether the reply text, source image,
 * source title, link card and outer card are shown follows from which fields are present.
 */
package com.dalvetor.project.ui.mine.view

import android.view.View
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvetor.project.R
import com.dalvetor.project.main.image.GlideImageLoader
import com.dalvetor.project.model.domain.home.CommentInfo
import com.dalvetor.project.utils.timespanOrDate
import com.dalvetor.project.widget.LikeButtonView
import kotlinx.android.synthetic.main.item_me_reply_comment.view.*

class MeRepleCommentListAdapter(val listener:LikeBtnOnClickListener) : BaseQuickAdapter<CommentInfo, BaseViewHolder>(R.layout.item_me_reply_comment) {
    // Rows are recycled, so each visibility and card color is set in both branches of its check. A
    // null item binds nothing, and the row keeps its earlier contents.
    override fun convert(helper: BaseViewHolder, commentInfo: CommentInfo?) {
        commentInfo?.let {
            with(helper.itemView) {
                GlideImageLoader.loadImageWithFixedSize(mContext, commentInfo.avatar, imageView18)
                nickName_textView82.text = commentInfo.username
                // A null coinLevel leaves only the fixed suffix.
                textView83.text = String.format("%s会员", commentInfo.coinLevel ?: "")
                likeButtonView1.setCountText(commentInfo.praise)
                likeButtonView1.setChecked(commentInfo.isPraised)
                // Registered on every bind. It reports the CommentInfo captured here, not the new
                // checked state.
                likeButtonView1.setChangeListener(object :LikeButtonView.OnCheckedChangeListener{
                    override fun onCheckedChange(check: Boolean) {
                        listener.onClick(commentInfo)
                    }
                })
                // The click is delivered to the adapter's item-child click listener, not to a
                // listener set here.
                helper.addOnClickListener(R.id.reply_imageView18)
                timespanOrDate(textView82,commentInfo.createTimestamp)
                // The same item is bound to all three expandable views.
                meReplyComment_expandableTextView.bind(commentInfo)
                meReplyComment_expandableTextView.setContent(commentInfo.content)
                if (!commentInfo.commentReplyInfos.isNullOrEmpty()){
                    herReplyComment_textView83.bind(commentInfo)
                    // Only the first reply is shown. The check above ensures that index 0 exists.
                    herReplyComment_textView83.setContent(commentInfo.commentReplyInfos!![0].content)
                    herReplyComment_textView83.visibility = View.VISIBLE
                    // The link card is white beneath a shown reply and transparent when there is
                    // none.
                    link_cardView4.setCardBackgroundColor(ContextCompat.getColor(mContext,R.color.white))
                }else{
                    herReplyComment_textView83.visibility = View.GONE
                    link_cardView4.setCardBackgroundColor(ContextCompat.getColor(mContext,R.color.transparent))
                }
                if (!commentInfo.sourceImg.isNullOrEmpty()){
                    GlideImageLoader.loadImageWithFixedSize(mContext,commentInfo.sourceImg,sourceImg_imageView43)
                    sourceImg_imageView43.visibility = View.VISIBLE
                }else{
                    sourceImg_imageView43.visibility = View.GONE
                }
                if (!commentInfo.sourceTitle.isNullOrEmpty()){
                    sourceReplyTitle_textView84.bind(commentInfo)
                    sourceReplyTitle_textView84.setContent(commentInfo.sourceTitle)
                    sourceReplyTitle_textView84.visibility = View.VISIBLE
                }else{
                    sourceReplyTitle_textView84.visibility = View.GONE
                }
                // Either a source image or a source title is enough to show the card. For example,
                // an image with no title shows the image, hides the title and keeps the card
                // visible.
                if (commentInfo.sourceImg.isNullOrEmpty()&&commentInfo.sourceTitle.isNullOrEmpty()){
                    link_cardView4.visibility = View.GONE
                }else{
                    link_cardView4.visibility = View.VISIBLE
                }
                // the outer card is hidden only when there is no reply and no linked source
                if (!commentInfo.commentReplyInfos.isNullOrEmpty()) {
                    // With no reply, the outer card still shows for a title-only source. It is
                    // hidden only when all three are empty.
                    cardView5.visibility = View.VISIBLE
                }else{
                    if (commentInfo.sourceImg.isNullOrEmpty()&&commentInfo.sourceTitle.isNullOrEmpty()){
                        cardView5.visibility = View.GONE
                    }else{
                        cardView5.visibility = View.VISIBLE
                    }
                }
                // Makes the link card a child-click target, like the reply icon.
                helper.addOnClickListener(com.tvs.metoo.R.id.link_cardView4)

            }
        }
    }
    interface LikeBtnOnClickListener{
        fun onClick(commentInfo: CommentInfo)
    }
}
