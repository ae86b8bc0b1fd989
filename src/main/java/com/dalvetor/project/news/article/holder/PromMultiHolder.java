/*
 * Binds a home-feed promo entry that shows several images in a grid. Only the first PromoItem in
 * the entry's list is used. Its title, page views, label, tag and image URLs fill the row. Tapping
 * the row logs a click event and then follows the item's app link through onClickItem. The grid's
 * maximum width is set once in the constructor from the screen width.
 */
package com.dalvetor.project.news.article.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalvetor.project.R;
import com.dalvetor.project.model.entity.Image;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.AppUtil;
import com.dalvetor.project.model.utils.common.DeviceUtil;
import com.dalvetor.project.widget.ninegrideview.LiveImagesLayout;

import java.util.ArrayList;
import java.util.List;

public class PromMultiHolder extends HomeHolder<IndexItem> {

    TextView mPromoTitle;
    TextView mPromoTag;
    TextView mScanCount;
    TextView mPromoCategory;
    LiveImagesLayout mNineGride;

    public PromMultiHolder(View view) {
        super(view);
        mPromoTitle = view.findViewById(R.id.title);
        mPromoTag = view.findViewById(R.id.promo_tag);
        mScanCount = view.findViewById(com.tvs.metoo.R.id.scan_count);
        mPromoCategory = view.findViewById(R.id.promo_category);
        mNineGride = view.findViewById(R.id.nine_gride);
        // The maximum width is the screen width minus 24dp of margin. For example, a 1080px-wide
        // screen at density 3 gives 1080 - 72 = 1008px.
        mNineGride.setMaxWeith(DeviceUtil.getScreenWidth(getContext()) - DeviceUtil.dp2px(getContext(), 24f));
    }

    @Override
    public void bind(IndexItem indexItem) {
        // With a null or empty list nothing is written, so the views and the click listener keep
        // whatever they held before.
        if (indexItem.getList() != null && indexItem.getList().size() > 0) {
            final PromoItem info = indexItem.getList().get(0);
            // The title comes from the item first and from the entry's label second. If both are
            // empty, the title view is collapsed.
            if (TextUtils.isEmpty(info.getTitle())) {
                if (!TextUtils.isEmpty(indexItem.getLabel())){
                    mPromoTitle.setVisibility(View.VISIBLE);
                    mPromoTitle.setText(indexItem.getLabel());
                }else{
                    mPromoTitle.setVisibility(View.GONE);
                }
            } else {
                mPromoTitle.setVisibility(View.VISIBLE);
                mPromoTitle.setText(info.getTitle());
            }
            AppUtil.setPageView(info.getPageView(), mScanCount, R.string.Index_page_view);
            mPromoTag.setText(info.getLabel());
            // An empty tag hides the category view; otherwise the tag is shown there and the view
            // made visible again for recycled rows.
            if (TextUtils.isEmpty(info.getTag())) {
                mPromoCategory.setVisibility(View.GONE);
            } else {
                mPromoCategory.setVisibility(View.VISIBLE);
                mPromoCategory.setText(info.getTag());
            }

            // Each image path is made absolute and wrapped in an Image. A null list yields an
            // empty list, which still replaces the grid's previous images.
            List<String> images = info.getImages();
            List<Image> imageList = new ArrayList<>();
            if (images != null) {
                for (String imageurl : images) {
                    Image image = new Image();
                    image.setImgUrl(ImageUrlBuilder.getAbsUrl(imageurl));
                    imageList.add(image);
                }
            }
            mNineGride.setImages(imageList);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is logged under TYPE_INDEX_PARMO with the item's title before
                    // navigation. The item is captured as final so the listener uses the entry
                    // bound at that time.
                    StatUtils.addAppClickEvent(StatEvent.AppClickEvent.TYPE_INDEX_PARMO, info.getTitle());
                    onClickItem(info);
                }
            });
        }
    }

    @Override
    protected View getView() {
        return itemView;
    }
}
