/*
 * Binds each image-preview item to a row. The local file at the item's path is loaded into the
 * preview image. A play icon appears only for video items, and the delete icon appears for image
 * and video items. Taps on the delete icon are reported through the adapter's child-click
 * listener.
 */
package com.dalvetor.project.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvetor.project.R
import com.dalvetor.project.main.image.GlideImageLoader
import com.dalvetor.project.news.tipoff.PublishEditImagePreViewBean

class ImagePreViewRecyclerViewAdapter : BaseQuickAdapter<PublishEditImagePreViewBean, BaseViewHolder>(R.layout.layout_publish_edit_img_item) {
    override fun convert(helper: BaseViewHolder, item: PublishEditImagePreViewBean?) {
        GlideImageLoader.loadLocalFileDrawable(mContext, item?.path, helper.getView<ImageView>(R.id.preViewImageView))
        // setGone removes the play icon from the layout for non-video items. setVisible only makes
        // the delete icon invisible, so it keeps its space; the same holds for a null item.
        helper.setGone(R.id.videoPlayImageView, item?.type == PublishEditImagePreViewBean.Type.VIDEO)?.setVisible(R.id.delPreViewImageView, item?.type == PublishEditImagePreViewBean.Type.IMG || item?.type == PublishEditImagePreViewBean.Type.VIDEO)?.addOnClickListener(R.id.delPreViewImageView)
    }
}
