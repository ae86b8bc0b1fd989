/*
 * Binds one TipOffInfo into a tip-off list row: author avatar, name and time, a status badge,
 * expandable body text, media, location, an editor reply, a linked-content block and the push and
 * comment counters. convert runs for every row shown, including recycled ones, so each branch sets
 * visibility both ways instead of relying on the row's previous state. Taps on media go to the
 * optional MediaClickListener. Taps on the tag, the linked content, the push counter and
 * imageView31 are registered as child clicks for the host to handle through the adapter.
 */
package com.dalvetor.project.news.tipoff

import android.graphics.Color
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ctetin.expandabletextviewlibrary.ExpandableTextView
import com.dalvetor.project.R
import com.dalvetor.project.main.image.GlideImageLoader
import com.dalvetor.project.model.entity.TipOffInfo
import com.dalvetor.project.model.utils.ImageUrlBuilder
import com.dalvetor.project.utils.timespanOrDate
import com.dalvetor.project.widget.ninegrideview.NineGrideView

/**
 * 线索列表
 */
class TipOffListAdapter : BaseQuickAdapter<TipOffInfo, BaseViewHolder>(R.layout.tip_off_list_item) {

    /**
     * Receives image and video taps; while it is null those taps do nothing.
     */
    var mediaClickListener: MediaClickListener? = null

    override fun convert(helper: BaseViewHolder, item: TipOffInfo?) {

        GlideImageLoader.loadImageWithCircle(
                mContext,
                ImageUrlBuilder.getAbsUrl(item?.creatorUserImg),
                helper.getView(R.id.head_imageView30)
        )

        helper.setText(R.id.textView54, item?.creatorNickname)
        helper.setText(R.id.textView55, (item?.createTime ?: 0L).timespanOrDate())

        // Each known dataStatus shows textView56 with its own label, text color and background.
        // Any other value, including a null item, hides it. setGone(id, true) makes the view
        // visible and false makes it GONE.
        when (item?.dataStatus) {
            1/*"已采纳"*/ -> {
                helper.setGone(R.id.textView56, true)
                helper.setText(R.id.textView56, "已采纳")
                helper.setTextColor(R.id.textView56, Color.parseColor("#ffffff"))
                helper.setBackgroundRes(R.id.textView56, R.drawable.bg_61)
            }
            // Replied (3) and solved (6) share grey text and bg_66, while the other states use
            // white text.
            3/*"已回复"*/ -> {
                helper.setGone(R.id.textView56, true)
                helper.setTextColor(R.id.textView56, Color.parseColor("#999999"))
                helper.setText(R.id.textView56, "已回复")
                helper.setBackgroundRes(R.id.textView56, R.drawable.bg_66)
            }
            5/*"已报道"*/                         -> {
                helper.setGone(R.id.textView56, true)
                helper.setTextColor(R.id.textView56, Color.parseColor("#ffffff"))
                helper.setText(R.id.textView56, "已报道")
                helper.setBackgroundRes(R.id.textView56, R.drawable.bg_65)
            }
            4/*"跟进中"*/                         -> {
                helper.setGone(R.id.textView56, true)
                helper.setTextColor(R.id.textView56, Color.parseColor("#ffffff"))
                helper.setText(R.id.textView56, "跟进中")
                helper.setBackgroundRes(R.id.textView56, R.drawable.bg_64)
            }
            6/*"已解决"*/                         -> {
                helper.setGone(R.id.textView56, true)
                helper.setTextColor(R.id.textView56, Color.parseColor("#999999"))
                helper.setText(R.id.textView56, "已解决")
                helper.setBackgroundRes(R.id.textView56, R.drawable.bg_66)
            }
            else                              -> {
                helper.setGone(R.id.textView56, false)
            }
        }


        val expandableTextView: ExpandableTextView? =
                helper.getView(R.id.expandableTextview1)
        expandableTextView?.let {
            it.bind(item)
            it.setContent(item?.content)
        }

        val nineGrideView: NineGrideView? = helper.getView(R.id.nineGrideView)
        val imageView32: ImageView? = helper.getView(R.id.imageView32)
        // Cleared on every bind so a recycled row does not keep the previous item's grid children.
        nineGrideView?.removeAllViews()

        var group4: Group? = helper.getView(R.id.group4)

        // The video marker starts INVISIBLE, keeping its space, and only the video branch with an
        // attachment turns it back on.
        helper.setVisible(R.id.imageView33, false)

        // isVideo 1 means images and 2 means video; any other value hides both the grid and the
        // single-media group.
        when (item?.isVideo) {
            1 -> {      // 图片

                helper.setVisible(R.id.imageView33, false)

                group4?.visibility = View.GONE

                // Whether any media shows is decided by attaches, while the layout choice below
                // counts images.
                if (item?.attaches.isNullOrEmpty()) {
                    nineGrideView?.visibility = View.GONE
                } else {

                    // Exactly one image uses the large imageView32 in group4, sized from that
                    // image's own width and height. Two or more images go to the nine-grid.
                    if (item!!.images.size == 1) {
                        group4?.visibility = View.VISIBLE
                        val imageUrl = item.images[0].imgUrl
                        val absUrl = ImageUrlBuilder.getAbsUrl(imageUrl)

                        nineGrideView?.visibility = View.GONE
                        GlideImageLoader.loadImageWithFixedSizeNew(
                                mContext,
                                absUrl,
                                imageView32,
                                R.drawable.ic_default,
                                item.images[0].imgWidth,
                                item.images[0].imgHeight
                        )

                        // The viewer gets a one-element list, so this tap always opens index 0.
                        var list: ArrayList<String> = ArrayList()
                        list.clear()
                        list.add(absUrl)

                        imageView32?.setOnClickListener {
                            mediaClickListener?.onClickNineGrideImg(list, 0)
                        }
                    } else {
                        group4?.visibility = View.GONE
                        nineGrideView?.visibility = View.VISIBLE
                        nineGrideView?.setImages(item.images)
                        nineGrideView?.setOnItemClickListener(object : NineGrideView.OnItemClickListener {
                            override fun onClickItem(position: Int, view: View?) {
                                // The grid supplies its own URL list and the tapped position; for
                                // example, tapping the third picture passes position 2.
                                mediaClickListener?.onClickNineGrideImg(nineGrideView!!.getUrls(), position)
                            }
                        })
                    }
                }
            }
            2 -> {      // 视频
                nineGrideView?.visibility = View.GONE

                if (item?.attaches.isNullOrEmpty()) {
                    group4?.visibility = View.GONE
                    helper.setVisible(R.id.imageView33, false)
                } else {

                    helper.setVisible(R.id.imageView33, true)
                    group4?.visibility = View.VISIBLE
                    // Only the first attachment is used for the cover, and the tap hands the whole
                    // item to onClickVideo.
                    val attache = item!!.attaches[0]
                    val videoUrl = ImageUrlBuilder.createVideoUrl(attache.url)
                    // The cover address is the video URL with a fixed query suffix whose w and h
                    // fields are filled with 0. It is then loaded at a fixed 672 by 471.
                    val coverUrl = String.format("%s?vframe/jpg/offset/0/w/%s/h/%s", videoUrl, 0, 0)
                    GlideImageLoader.loadImageWithFixedSize(
                            mContext, coverUrl,
                            helper.getView(R.id.imageView32),
                            R.drawable.ic_default, 672, 471
                    )

                    imageView32?.setOnClickListener {
                        mediaClickListener?.onClickVideo(item)
                    }
                }
            }
            else -> {
                nineGrideView?.visibility = View.GONE
                group4?.visibility = View.GONE
            }
        }
        // Builds "province city " with a space after each non-empty part. For example, province
        // "X" and city null give "X ", which trims to non-empty and stays shown. Both null or
        // empty give "", and textView53 is hidden.
        var str: String = ""

        if (item?.province != null) str = str + item.province
        if (item?.province?.isNotEmpty() == true) str = str + " "

        if (item?.city != null) str = str + item.city
        if (item?.city?.isNotEmpty() == true) str = str + " "

        helper.setText(R.id.textView53, str)
        helper.setGone(R.id.textView53, str.trim().isNotEmpty())
        // The audit name and text fill the tipOffCompilerTalk format, which is rendered as HTML.
        // The row stays hidden unless auditContent is non-null and non-empty.
        val string = String.format(
                mContext.getString(R.string.tipOffCompilerTalk),
                item?.auditFullName,
                item?.auditContent
        )
        helper.setText(R.id.textView57, Html.fromHtml(string))
        helper.setGone(R.id.textView57, (item?.auditContent != null && item.auditContent!!.isNotEmpty()))

        //线索转化成的内容及图片
        helper.setGone(R.id.textView58_detail, item?.generalizeContent != null)
        // Together with textView58_detail, these views show whenever generalizeContent is
        // non-null, even when it is an empty string.
        helper.setGone(R.id.imageview58, item?.generalizeContent != null)
        helper.setGone(R.id.textView58_lay, item?.generalizeContent != null)
        // The tag reads the content type prefixed with "#", and tapping it is reported as a child
        // click.
        helper.setText(R.id.hot_name, "#${item?.contentTypeString}")
        helper.addOnClickListener(R.id.hot_name)

        if (item?.generalizeContent != null) {
            helper.setText(R.id.textView58_detail, item?.generalizeContent)
        }

        item?.generalizeImage
        helper.addOnClickListener(R.id.textView58_detail)

        // With heat above 0 the counter reads, for example, "12推" for heat 12; otherwise it reads
        // just "推". The selected state follows isHeated, and a null item counts as not pushed.
        if (item != null && item.heat > 0) {
            val textView: TextView = helper.getView(R.id.textView59)
            textView.text = String.format("%d推", item.heat)
            textView.isSelected = item.isHeated
        } else {
            val textView: TextView = helper.getView(R.id.textView59)
            textView.text = "推"
            textView.isSelected = item?.isHeated ?: false
        }

        helper.addOnClickListener(R.id.textView59)
        // Shows the comment count when it is positive, and otherwise the word "评论".
        if (item != null && item.commentAmount > 0) {
            helper.setText(R.id.textView60, item.commentAmount.toString())
        } else {
            helper.setText(R.id.textView60, "评论")
        }
        helper.addOnClickListener(R.id.imageView31)

    }

    /**
     * Implemented by the host to open images at a given index or to play an item's video.
     */
    interface MediaClickListener {
        fun onClickNineGrideImg(urls: List<String>, position: Int)
        fun onClickVideo(info: TipOffInfo)
    }


}
