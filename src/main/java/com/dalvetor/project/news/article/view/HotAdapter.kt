/*
 * Lists hot keywords as ranked rows. Each row shows its 1-based rank, and the first row toggles an
 * extra icon.
 */
package com.dalvetor.project.news.article.view

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvetor.project.R

class HotAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_hot_keywork) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.key_name, item)
        val position: Int = holder.adapterPosition
        // Rank is adapter position plus one: position 0 shows "1.", position 4 shows "5.".
        val text = String.format("%d.", position + 1)
        holder.setText(R.id.key_index, text)
        holder.setGone(R.id.hot_icon, position == 0)
        // Positions 0 to 2 get the same accent color. Every later rank uses a single other color.
        if (position == 0) {
            holder.setTextColor(R.id.key_index, Color.parseColor("#F4915D"))
        } else
            if (position == 1 || position == 2) {
                holder.setTextColor(R.id.key_index, Color.parseColor("#F4915D"))
            } else {
                holder.setTextColor(R.id.key_index, Color.parseColor("#333333"))
            }
    }
}
