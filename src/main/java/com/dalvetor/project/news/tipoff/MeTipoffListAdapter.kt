/*
 * Binds the tip-off list's two row kinds: type 0 year headers and type 1 content rows showing day,
 * month, a location line, a preview image and text. While binding a header it records the header's
 * adapter position and year in a SparseIntArray, which the fragment reads on scroll to set its
 * floating year label. Content rows take their preview from the first attachment when isVideo is
 * 2, and otherwise from the first entry of urls.
 */
package com.dalvetor.project.news.tipoff

import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvetor.project.R
import com.dalvetor.project.main.image.GlideImageLoader
import com.dalvetor.project.model.entity.TipOffInfo
import com.dalvetor.project.model.utils.ImageUrlBuilder

class MeTipoffListAdapter(data: MutableList<TipOffInfo>?) :
    BaseMultiItemQuickAdapter<TipOffInfo, BaseViewHolder>(data) {
    init {
        // These type numbers must match the itemType values the fragment assigns.
        addItemType(0, R.layout.item_me_tipoff_year)
        addItemType(1, R.layout.item_me_tipoff_content)
    }

    /**
     * Filled only as header rows are bound, so it holds only headers that have been shown. Nothing
     * here removes entries, and a later put at the same position overwrites the year.
     */
    private val yearPosition = SparseIntArray()

    /**
     * Hands out the live array itself, which the fragment reads on every scroll.
     */
    fun getYearPosition() = yearPosition

    override fun convert(helper: BaseViewHolder, item: TipOffInfo?) {
        // A null item matches neither branch, so its row is left as it was.
        when (item?.itemType) {
            0 -> {
                helper.setText(R.id.textView72, "${item!!.year}年")
                // Records this header's current adapter position for the fragment's scroll lookup.
                yearPosition.put(helper.adapterPosition, item.year)
            }
            1 -> {
                item!!.apply {
                    // Zero-padded to two digits, so day 5 becomes "05".
                    helper.setText(R.id.textView73, String.format("%02d", day))
                    helper.setText(R.id.textView74, "${month}月")
                    // Joins province, city and area, with a dash after province or city only when
                    // that part is non-empty. For example, province "A", no city and area "C" give
                    // "A-C".
                    helper.setText(
                        R.id.textView76, StringBuilder()
                            .append(province ?: "")
                            .apply {
                                if (province != null && province.length > 0) {
                                    append("-")
                                }
                            }
                            .append(city ?: "")
                            .apply {
                                if (city != null && city.length > 0) {
                                    append("-")
                                }
                            }
                            .append(area ?: "")
                    )

                    if (isVideo == 2) {
                        if (attaches != null && attaches.size > 0) {
                            // Builds the preview from the first attachment's URL plus a query
                            // suffix whose width and height arguments are both 0.
                            val imgUrl = String.format(
                                "%s?vframe/jpg/offset/0/w/%s/h/%s",
                                ImageUrlBuilder.createVideoUrl(attaches[0].url),
                                0, 0
                            )
                            GlideImageLoader.loadImageWithFixedSize(
                                mContext,
                                imgUrl,
                                helper.getView<View>(R.id.imageView38) as ImageView
                            )
                            // On BaseViewHolder, setGone with true makes the view visible and
                            // false hides it.
                            helper.setGone(R.id.imageView38, true)
                            helper.setGone(R.id.videoTagImageView39, true)
                        } else {
                            helper.setGone(R.id.imageView38, false)
                            helper.setGone(R.id.videoTagImageView39, false)
                        }

                        // The image count label is hidden for video rows.
                        helper.setGone(R.id.ImgCountTextView76, false)
                    } else {
                        if (urls != null && urls.size > 0) {
                            GlideImageLoader.loadImageWithFixedSize(
                                mContext,
                                urls[0] as String,
                                helper.getView<View>(R.id.imageView38) as ImageView
                            )
                            helper.setGone(R.id.imageView38, true)
                            helper.setText(R.id.ImgCountTextView76, "共${urls.size}张")
                            // The count label shows only when there is more than one image, even
                            // though its text is always set.
                            helper.setGone(R.id.ImgCountTextView76, urls.size > 1)
                        } else {
                            helper.setGone(R.id.imageView38, false)
                            helper.setGone(R.id.ImgCountTextView76, false)
                        }
                        // Each branch sets the visibility of all three views, because view holders
                        // are reused between rows.
                        helper.setGone(R.id.videoTagImageView39, false)
                    }

                    helper.setText(R.id.textView75, content)

                }
            }
        }
    }
}
