/*
 * Binds a section that shows three promo images side by side under one title, with an optional
 * "see all" button. Each of the first three PromoItems supplies the first entry of its image list
 * and its own link target. A list with fewer than three items resets every view to the placeholder
 * and removes all click listeners.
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

public class PromoThreeHolder extends HomeHolder<IndexItem> {
    RatioImageView mPromoImageTwo;
    RatioImageView mPromoImageThree;
    TextView mPromoTitle;
    RatioImageView mPromoImage;
    TextView mMoreBtn;

    public PromoThreeHolder(View view) {
        super(view);
        mPromoImageTwo = view.findViewById(R.id.promo_image_two);
        mPromoImageThree = view.findViewById(R.id.promo_image_three);
        mPromoTitle = view.findViewById(R.id.promo_title);
        mPromoImage = view.findViewById(R.id.promo_image);
        mMoreBtn = view.findViewById(R.id.promo_more);
    }

    @Override
    public void bind(final IndexItem data) {
        // infos is captured by the click listeners, so each tap reads the list given to this bind.
        final List<PromoItem> infos = data.getList();
        // Requires at least three items; a list of exactly two falls to the reset branch.
        if (data.getList() != null && data.getList().size() > 2) {
            PromoItem info = data.getList().get(0);
            info.getImages();

            // The title is taken from the first item only, with the section label as fallback.
            if (TextUtils.isEmpty(info.getTitle())) {
                if (!TextUtils.isEmpty(data.getLabel())) {
                    mPromoTitle.setVisibility(View.VISIBLE);
                    mPromoTitle.setText(data.getLabel());
                } else {
                    mPromoTitle.setVisibility(View.GONE);
                }
            } else {
                mPromoTitle.setVisibility(View.VISIBLE);
                mPromoTitle.setText(info.getTitle());
            }

            // 显示查看全部
            if (data.getAppLink() == null || data.getAppLink().length() == 0) {
                mMoreBtn.setVisibility(View.GONE);
            } else {
                mMoreBtn.setVisibility(View.VISIBLE);
            }
            // The click re-checks the link, so a tap on an empty link does nothing.
            mMoreBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(data.getAppLink())) {
                        InternalLinksTool.gotoLink(v.getContext(), data.getAppLink());
                    }
                }
            });
            // Each of the first three items must carry at least one image, because index 0 of each
            // getImages list is read without a check.
            GlideImageLoader.loadImageWithFixedSize(mPromoImage.getContext(),
                    ImageUrlBuilder.getAbsUrl(infos.get(0).getImages().get(0)), mPromoImage, R.drawable.ic_default);
            GlideImageLoader.loadImageWithFixedSize(mPromoImage.getContext(),
                    ImageUrlBuilder.getAbsUrl(infos.get(1).getImages().get(0)), mPromoImageTwo, R.drawable.ic_default);
            GlideImageLoader.loadImageWithFixedSize(mPromoImage.getContext(),
                    ImageUrlBuilder.getAbsUrl(infos.get(2).getImages().get(0)), mPromoImageThree, R.drawable.ic_default);

            // Each image opens the link of the item at the same position, read when tapped.
            mPromoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InternalLinksTool.gotoLink(v.getContext(), infos.get(0).getAppLink());
                }
            });

            mPromoImageTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InternalLinksTool.gotoLink(v.getContext(), infos.get(1).getAppLink());
                }
            });
            mPromoImageThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InternalLinksTool.gotoLink(v.getContext(), infos.get(2).getAppLink());
                }
            });

            mMoreBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(data.getAppLink())) {
                        InternalLinksTool.gotoLink(v.getContext(), data.getAppLink());
                    }
                }
            });
        } else {
            // Clearing the listeners and images stops a recycled view from keeping the previous
            // section's pictures and links.
            mPromoTitle.setVisibility(View.GONE);
            mMoreBtn.setVisibility(View.GONE);
            mMoreBtn.setOnClickListener(null);
            mPromoImage.setImageResource(R.drawable.ic_default);
            mPromoImageTwo.setImageResource(R.drawable.ic_default);
            mPromoImageThree.setImageResource(R.drawable.ic_default);
            mPromoImage.setOnClickListener(null);
            mPromoImageTwo.setOnClickListener(null);
            mPromoImageThree.setOnClickListener(null);
        }
    }

    @Override
    protected View getView() {
        return itemView;
    }
}
