/*
 * Adapts LiveInfoBean items into rows of a live-item layout and binds each item to an
 * ItemLiveHolderOfLiveAccountUi. Tapping a row opens LiveIndexUI for that item's id.
 */
package com.dalvetor.project.ui.live

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalvetor.project.R
import com.dalvetor.project.model.entity.LiveInfoBean
import com.dalvetor.project.news.article.holder.ItemLiveHolderOfLiveAccountUi
import com.dalvetor.project.ui.BaseRecyclerViewAdapter
import com.dalvetor.project.ui.BaseRecyclerViewHolder

class LiveAccountAdapter : BaseRecyclerViewAdapter<LiveInfoBean?>() {
    override fun createItem(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder {
        val listView = LayoutInflater.from(parent.context).inflate(R.layout.item_live_list_of_live_account_ui, parent, false)
        return ItemLiveHolderOfLiveAccountUi(listView)
    }

    override fun bindData(holder: BaseRecyclerViewHolder, position: Int) {
        val itemData = getItemData(position)
        // Holders of any other type are left unbound and get no click handler.
        if (holder is ItemLiveHolderOfLiveAccountUi) {
            holder.bind(itemData)
            // The listener is replaced on every bind, so a recycled row opens the item it
            // currently shows; a null item fails at the !! when tapped.
            holder.itemView.setOnClickListener {
                LiveIndexUI.startActivity(it.context, itemData!!.id)
            }
        }
    }
}
