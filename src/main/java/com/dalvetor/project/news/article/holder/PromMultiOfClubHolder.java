/*
 * Binds a club promo entry that shows several images in a grid. Only the first PromoItem in the
 * entry's list is used. The title prefers the entry's own label over the item's label. Page views,
 * the item's label, its tag and its images fill the rest of the row. Tapping the row logs a club
 * promo click event and then follows the item's app link through onClickItem. The grid's maximum
 * width is set once in the constructor.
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

public class PromMultiOfClubHolder extends HomeHolder<IndexItem> {

    TextView mPromoTitle;
    TextView mPromoTag;
    TextView mScanCount;
    TextView mPromoCategory;
    LiveImagesLayout mNineGride;

    public PromMultiOfClubHolder(View view) {
        super(view);
        mPromoTitle = view.findViewById(R.id.title);
        mPromoTag = view.findViewById(R.id.promo_tag);
        mScanCount = view.findViewById(com.tvs.metoo.R.id.scan_count);
        mPromoCategory = view.findViewById(R.id.promo_category);
        mNineGride = view.findViewById(R.id.nine_gride);
        // The grid is capped at the screen width minus 24dp. For example, 1080px at density 3
        // leaves 1008px.
        mNineGride.setMaxWeith(DeviceUtil.getScreenWidth(getContext()) - DeviceUtil.dp2px(getContext(), 24f));
    }

    @Override
    public void bind(IndexItem indexItem) {
        // A null or empty list writes nothing, leaving the previous content and listener on a
        // recycled row.
        if (indexItem.getList() != null && indexItem.getList().size() > 0) {
            final PromoItem info = indexItem.getList().get(0);
            // The entry label wins; if it is empty, the item's label is used; if both are empty,
            // the title collapses. In the fallback case the title and the promo tag show the same
            // label text.
            if (TextUtils.isEmpty(indexItem.getLabel())) {
                if (!TextUtils.isEmpty(info.getLabel())){
                    mPromoTitle.setVisibility(View.VISIBLE);
                    mPromoTitle.setText(info.getLabel());
                }else{
                    mPromoTitle.setVisibility(View.GONE);
                }
            } else {
                mPromoTitle.setVisibility(View.VISIBLE);
                mPromoTitle.setText(indexItem.getLabel());
            }
            AppUtil.setPageView(info.getPageView(), mScanCount, R.string.Index_page_view);
            mPromoTag.setText(info.getLabel());
            // The category view appears only when the item has a non-empty tag.
            if (TextUtils.isEmpty(info.getTag())) {
                mPromoCategory.setVisibility(View.GONE);
            } else {
                mPromoCategory.setVisibility(View.VISIBLE);
                mPromoCategory.setText(info.getTag());
            }

            // The paths are turned into absolute URLs one by one. A null image list passes an
            // empty list, which clears the grid.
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
                    // The title is wrapped in braces after a fixed club prefix. A null title
                    // becomes the text null inside the braces, as String.format does for %s.
                    StatUtils.addAppClickEvent(StatEvent.AppClickEvent.CLUB_PROMO, String.format("俱乐部推广位{%s}", info.getTitle()));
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
