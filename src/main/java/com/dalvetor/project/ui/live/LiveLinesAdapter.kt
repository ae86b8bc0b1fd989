/*
 * Recycler adapter that lists live lines, with each row showing a name, an image loaded through
 * GlideImageLoader and a check mark for the selected line. Selection is keyed by line id: setting
 * selectId rebinds every row, and bindData marks the row whose id matches and records its position
 * in selectorIndex.
 */
package com.dalvetor.project.ui.live

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dalvetor.project.R
import com.dalvetor.project.main.image.GlideImageLoader
import com.dalvetor.project.model.entity.LiveLineBean
import com.dalvetor.project.ui.BaseRecyclerViewAdapter
import com.dalvetor.project.ui.BaseRecyclerViewHolder
import com.dalvetor.project.utils.setTextWithEllipsize

class LiveLinesAdapter(private val mMode: Int = MODE_LIST) :
    BaseRecyclerViewAdapter<LiveLineBean>() {
    /**
     * Setting this triggers notifyDataSetChanged, so every row re-checks its mark. A null value
     * matches only items whose id is null.
     */
    var selectId: String? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * This starts at 0 and changes only while a matching row is being bound. If no row matches, it
     * keeps its previous value.
     */
    var selectorIndex = 0

    override fun createItem(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder {
        val view = if (mMode == MODE_GRID) {
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_live_line_grid, parent, false
            )
        } else {
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_live_line_grid, parent, false
            )
        }
        return ViewHolder(view)
    }

    override fun bindData(holder: BaseRecyclerViewHolder, position: Int) {
        (holder as ViewHolder).apply {
            val item = getItemData(position)
            item?.let {
                // The name goes through setTextWithEllipsize with 10 as its limit.
                mLineName.setTextWithEllipsize(it.name, 10)
                if (item.id == selectId) {
                    selectorIndex = position
                    line_grid_is_choose.visibility = View.VISIBLE
                    itemView.isSelected = true
                } else {
                    // Both the mark and the selected state are reset here, because a recycled
                    // holder keeps the state of the row it last showed.
                    line_grid_is_choose.visibility = View.GONE
                    itemView.isSelected = false
                }
                GlideImageLoader.loadImageWithFixedSize(
                    line_img.context,
                    it.lineImgPath,
                    line_img
                )
            }
        }
    }

    companion object {
        const val MODE_LIST = 0
        const val MODE_GRID = 1
    }

    class ViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {
        override fun getView(): View = itemView
        var mLineName: TextView = itemView.findViewById(R.id.line_name)
            val line_grid_is_choose: ImageView = itemView.findViewById(R.id.line_grid_is_choose)
        var line_img: ImageView = itemView.findViewById(R.id.line_img)
    }
}
