/*
 * Shows an optional section label, a "more" button and up to two promo images taken from the first
 * two items of an IndexItem. Each image opens its own item's app link, and the "more" button opens
 * the IndexItem's own link. On every bind, visibility and listeners are set explicitly so that a
 * recycled view does not keep state from a previous item.
 */
package com.dalvetor.project.news.article.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.views.RatioImageView;

import java.util.List;

public class PromoTwoHolder extends HomeHolder<IndexItem> {

   RatioImageView mPromoImageTwo;
   TextView mPromoTitle;
   RatioImageView mPromoImage;
   TextView mMoreBtn;

    /**
     * Looks up the four views once; bind only toggles and fills them.
     */
    public PromoTwoHolder(View itemView) {
        super(itemView);
        mPromoImageTwo = itemView.findViewById(R.id.promo_image_two);
        mPromoTitle = itemView.findViewById(R.id.promo_title);
        mPromoImage = itemView.findViewById(R.id.promo_image);
        mMoreBtn = itemView.findViewById(R.id.promo_more);

    }

    @Override
    protected View getView() {
        return itemView;
    }

    @Override
    public void bind(IndexItem data) {
        final List<PromoItem> infos = data.getList();
        // A null or empty list hides every view and clears the listeners from the previous bind.
        if (data.getList()!=null&&data.getList().size()>0){
            PromoItem promoItem=infos.get(0);
            // The title is shown only when the section has a non-empty label.
            if(!TextUtils.isEmpty(data.getLabel())){
                mPromoTitle.setVisibility(View.VISIBLE);
                mPromoTitle.setText(data.getLabel());
            }else{
                mPromoTitle.setVisibility(View.GONE);
            }

            // The "more" button is visible only when the section has a non-empty app link.
            if (data.getAppLink() == null || data.getAppLink().length() == 0) {
                mMoreBtn.setVisibility(View.GONE);
            }else{
                mMoreBtn.setVisibility(View.VISIBLE);
            }

            // Even when tapped, the button navigates only if the section link is non-empty.
            mMoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!TextUtils.isEmpty(data.getAppLink())){
                        InternalLinksTool.gotoLink(v.getContext(),data.getAppLink());
                    }
                }
            });
            mPromoImage.setVisibility(View.VISIBLE);
            // The first entry of the item's image list is loaded, so every shown item must carry
            // at least one image URL; get(0) on an empty list throws.
            GlideImageLoader.loadImageWithFixedSize(mPromoImage.getContext(),
                    ImageUrlBuilder.getAbsUrl(infos.get(0).getImages().get(0)),
                    mPromoImage, R.drawable.ic_default);

            // The second slot is only filled when a second item exists
            if (infos.size() > 1) {
                mPromoImageTwo.setVisibility(View.VISIBLE);
                GlideImageLoader.loadImageWithFixedSize(mPromoImageTwo.getContext(),
                        ImageUrlBuilder.getAbsUrl(infos.get(1).getImages().get(0)),
                        mPromoImageTwo, R.drawable.ic_default);
            }

            // An image click passes the item's app link to gotoLink without the emptiness check
            // that the "more" button uses.
            mPromoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InternalLinksTool.gotoLink(v.getContext(),infos.get(0).getAppLink());

                }
            });
            if (infos.size() > 1) {
                mPromoImageTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InternalLinksTool.gotoLink(v.getContext(),infos.get(1).getAppLink());
                    }
                });
            } else {
                // With a single item, the second image is hidden and its listener is cleared, so a
                // recycled row cannot open the previous item's link.
                mPromoImageTwo.setVisibility(View.GONE);
                mPromoImageTwo.setOnClickListener(null);
            }

            mMoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!TextUtils.isEmpty(data.getAppLink())){
                        InternalLinksTool.gotoLink(v.getContext(),data.getAppLink());
                    }
                }
            });
        }else{
            mPromoTitle.setVisibility(View.GONE);
            mMoreBtn.setVisibility(View.GONE);
            mMoreBtn.setOnClickListener(null);
            mPromoImage.setVisibility(View.GONE);
            mPromoImage.setOnClickListener(null);
            mPromoImageTwo.setVisibility(View.GONE);
            mPromoImageTwo.setOnClickListener(null);
        }

    }
}
