/*
 * Binds one CommentInfo to an item_me_comment row. The row shows the user's comment time and text,
 * the first reply if there is one, and a source card with an optional image and title. The same
 * three inputs decide every block's visibility: the reply list, sourceImg and sourceTitle. Each
 * hidden case is set explicitly, because rows are recycled. The two clickable child ids are
 * registered here so that MeCommentFragment's child-click listener receives them.
 */
package com.dalvetor.project.ui.mine.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ctetin.expandabletextviewlibrary.ExpandableTextView
import com.dalvetor.project.R
import com.dalvetor.project.main.image.GlideImageLoader
import com.dalvetor.project.model.domain.home.CommentInfo
import com.dalvetor.project.utils.timespanOrDate
import com.dalvetor.project.widget.SupperEmojiExpandableTextView

class MeCommentListAdapter : BaseQuickAdapter<CommentInfo,
        BaseViewHolder>(R.layout.item_me_comment) {

    override fun convert(helper: BaseViewHolder, item: CommentInfo?) {
        // A null item leaves the recycled row showing whatever it last held.
        if (item == null) {
            return
        }

        // Scoping to itemView makes every findViewById resolve inside this row only.
        with(helper.itemView) {
            // 本人评论时间
            findViewById<TextView>(R.id.dataTime_textView81).timespanOrDate(item.createTimestamp)

            // 本人评论内容
            findViewById<SupperEmojiExpandableTextView>(R.id.meComment_expandableTextView).bind(item)
            findViewById<SupperEmojiExpandableTextView>(R.id.meComment_expandableTextView).setContent(item.content)

            // 对方回复 评论内容
            val items = item.commentReplyInfos
            // Only the first reply is shown. The link card turns white when a reply is present and
            // transparent otherwise.
            if (!items.isNullOrEmpty()) {
                findViewById<SupperEmojiExpandableTextView>(R.id.herComment_textView83).run {
                    bind(item)
                    // For a reply with name "A" and content "hi", this renders "@A：hi" with a
                    // full-width colon.
                    setContent("@${items[0].name}：${items[0].content}")
                    visibility = View.VISIBLE
                }
                findViewById<CardView>(R.id.link_cardView4).run { setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.white)) }
            } else {
                findViewById<SupperEmojiExpandableTextView>(R.id.herComment_textView83).run {
                    visibility = View.GONE
                }
                findViewById<CardView>(R.id.link_cardView4).run { setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent)) }
            }

            // 回复评论的内容 的图片
            if (!item.sourceImg.isNullOrEmpty()) {
                // The non-null assertion relies on the emptiness check just above.
                GlideImageLoader.loadImageWithFixedSize(mContext, item.sourceImg!!, findViewById(R.id.sourceImg_imageView43))
                findViewById<ImageView>(R.id.sourceImg_imageView43).visibility = View.VISIBLE
            } else {
                // Hiding the view explicitly stops a recycled row from keeping the previous item's
                // image.
                findViewById<ImageView>(R.id.sourceImg_imageView43).visibility = View.GONE
            }
            // 回复评论 的标题
            if (!item.sourceTitle.isNullOrEmpty()) {
                findViewById<ExpandableTextView>(R.id.sourceTitle_textView84).bind(item)
                findViewById<ExpandableTextView>(R.id.sourceTitle_textView84).setContent(item.sourceTitle)
                findViewById<ExpandableTextView>(R.id.sourceTitle_textView84).visibility = View.VISIBLE
            } else {
                findViewById<ExpandableTextView>(R.id.sourceTitle_textView84).visibility = View.GONE

            }

            // 设置回复卡片 是否显示
            with(findViewById<CardView>(R.id.link_cardView4)) {
                // The link card shows if there is either an image or a title; an item with no
                // image but title "x" still shows it.
                when {
                    !item.sourceImg.isNullOrEmpty() -> visibility = View.VISIBLE
                    !item.sourceTitle.isNullOrEmpty() -> visibility = View.VISIBLE
                    else -> visibility = View.GONE
                }
            }

            // 设置卡片 是否显示
            with(findViewById<CardView>(R.id.cardView5)) {
                // The outer card hides only when all three are empty: no replies, no image and no
                // title.
                when {
                    !items.isNullOrEmpty() -> visibility = View.VISIBLE
                    !item.sourceImg.isNullOrEmpty() -> visibility = View.VISIBLE
                    !item.sourceTitle.isNullOrEmpty() -> visibility = View.VISIBLE
                    else -> visibility = View.GONE
                }
            }
            // Registered on every bind so the fragment's child-click listener fires for the link
            // card and the delete icon.
            helper.addOnClickListener(com.tvs.metoo.R.id.link_cardView4)
            helper.addOnClickListener(R.id.del_imageView18)
        }
    }
}
