/*
 * Shows one chat comment per row as a single styled line: the username and a full-width colon in
 * the theme color, then the message content in white. The text goes to an emoji-capable text view.
 */
package com.dalvetor.project.widget.player.view

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvetor.project.R
import com.dalvetor.project.model.domain.home.CommentInfo
import com.vanniktech.emoji.EmojiTextView

class LiveIngChatListAdapter : BaseQuickAdapter<CommentInfo, BaseViewHolder>(R.layout.item_live_ing_fullscreen_chat) {

    override fun convert(helper: BaseViewHolder, item: CommentInfo?) {
        val chatMsg = SpannableStringBuilder()
        val prefixColorSpan = ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.theme_color))
        // Start offset of the next span, taken before appending. For username "ab" the prefix span
        // covers offsets 0 to 3, which is "ab：".
        var spanRangeTmp = chatMsg.length
        chatMsg.append(item?.username).append("：")
        chatMsg.setSpan(prefixColorSpan, spanRangeTmp, chatMsg.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        val messageColorSpan = ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.white))
        // Starts the white span where the prefix ended, so the two spans never overlap.
        spanRangeTmp = chatMsg.length
        chatMsg.append(item?.content)
        chatMsg.setSpan(messageColorSpan, spanRangeTmp, chatMsg.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        // Copies the builder into an immutable spanned string before it is assigned to the view.
        val finalChatMsg = SpannedString(chatMsg)
        helper.getView<EmojiTextView>(R.id.item_live_ing_fullscreen_chat_msg_textView).text = finalChatMsg
    }
}
