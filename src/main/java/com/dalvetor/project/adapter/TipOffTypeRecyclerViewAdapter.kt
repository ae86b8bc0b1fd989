/*
 * Lists tip-off types as "#"-prefixed labels with a single selected row, which is the first row
 * until setSelect is called.
 */
package com.dalvetor.project.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvetor.project.R
import com.dalvetor.project.model.entity.TipOffType

class TipOffTypeRecyclerViewAdapter : BaseQuickAdapter<TipOffType, BaseViewHolder>(R.layout.layout_publish_edit_type_item) {
    private var selectPosition = 0

    override fun convert(helper: BaseViewHolder, item: TipOffType?) {
        // A null item or null text shows as "#null".
        helper.setText(R.id.publish_type_name,"#".plus(item?.text))
        helper.itemView.isSelected = helper.layoutPosition == selectPosition
    }

    fun setSelect(position: Int){
        selectPosition = position
        // A full rebind is needed because both the old and the new selected rows change state.
        notifyDataSetChanged()
    }

}
