/*
 * Shows the first item of an IndexItem as a single banner image. The item's video flag chooses
 * between fixed-size and unfixed-size image loading, and the same 4.2 ratio is set on both paths.
 * Tapping the row records a stat event with the item's title and then passes the item to the
 * inherited onClickItem.
 */
package com.dalvetor.project.news.article.holder;

import android.view.View;

import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.views.RatioImageView;

public class PromoType20Holder extends HomeHolder<IndexItem> {

   RatioImageView mPromoImage;

    public PromoType20Holder(View itemView) {
        super(itemView);
        mPromoImage = itemView.findViewById(R.id.promo_image);

    }

    @Override
    protected View getView() {
        return itemView;
    }

    @Override
    public void bind(IndexItem data) {
        // A null or empty list leaves the image and click listener from the previous bind in
        // place.
        if (data.getList()!=null&&data.getList().size()>0){
            final PromoItem promoItem=data.getList().get(0);
            // A flag value of 1 uses fixed-size loading; any other value uses unfixed-size
            // loading.
            if(promoItem.getIsVideo() == 1){
                GlideImageLoader.loadImageWithFixedSize(mPromoImage.getContext(),
                        ImageUrlBuilder.getAbsUrl(promoItem.getImageUrl()),
                        mPromoImage,
                        R.drawable.ic_default);
                mPromoImage.setPatio(4.2f);
            }else{
                GlideImageLoader.loadImageWithNoFixedSize(mPromoImage.getContext(),
                        ImageUrlBuilder.getAbsUrl(promoItem.getImageUrl()),
                        mPromoImage,
                        R.drawable.ic_default);
                mPromoImage.setPatio(4.2f);
            }

            // The listener is set on the whole row, not only the image, and captures this bind's
            // item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatUtils.addAppClickEvent(StatEvent.AppClickEvent.TYPE_INDEX_PARMO, promoItem.getTitle());//上报广告位

                    onClickItem(promoItem);
                }
            });

        }
    }
}
