/*
 * Binds a home-feed section to a single promo card, using only the first PromoItem of the
 * IndexItem list. bind fills the title, view count, label, tag and image, then installs a row
 * click listener. That listener sends a click statistic and hands the item to the inherited
 * onClickItem.
 */
package com.dalvetor.project.news.article.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.AppUtil;
import com.dalvetor.project.views.RatioImageView;

public class PromoSingleHolder extends HomeHolder<IndexItem> {
    TextView mPromoTitle;
    RatioImageView mPromoImage;
    ImageView mPlayBtn;
    TextView mPromoTag;
    TextView mScanCount;
    TextView mPromoCategory;

    public PromoSingleHolder(View view) {
        super(view);
        mPromoTitle = view.findViewById(R.id.promo_title);
        mPromoImage = view.findViewById(R.id.promo_image);
        mPlayBtn = view.findViewById(R.id.play_btn);
        mPromoTag = view.findViewById(R.id.promo_tag);
        mScanCount = view.findViewById(com.tvs.metoo.R.id.scan_count);
        mPromoCategory = view.findViewById(R.id.promo_category);
    }

    @Override
    public void bind(IndexItem data) {
        // A null or empty list returns without touching any view, so a recycled holder keeps
        // whatever the previous bind showed.
        if (data.getList() != null && data.getList().size() > 0) {
            final PromoItem info = data.getList().get(0);

            // The item's own title wins; the section label is the fallback, and the title view is
            // hidden only when both are empty.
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
            //显示浏览数
            AppUtil.setPageView(info.getPageView(), mScanCount, R.string.Index_page_view);

            mPromoTag.setText(info.getLabel());
            // An empty tag hides the category view instead of leaving an empty box in the layout.
            if (TextUtils.isEmpty(info.getTag())) {
                mPromoCategory.setVisibility(View.GONE);
            } else {
                mPromoCategory.setText(info.getTag());
                mPromoCategory.setVisibility(View.VISIBLE);
            }
            // 如果是视频
            if (info.getIsVideo() == 1) {
                GlideImageLoader.loadImageWithFixedSize(mPromoImage.getContext(),
                        ImageUrlBuilder.getAbsUrl(info.getImageUrl()), mPromoImage, R.drawable.ic_default);
                mPromoImage.setPatio(1.67F);
                mPlayBtn.setVisibility(View.VISIBLE);
            } else {
                GlideImageLoader.loadImageWithNoFixedSize(mPromoImage.getContext(),
                        ImageUrlBuilder.getAbsUrl(info.getImageUrl()), mPromoImage, R.drawable.ic_default);
                mPromoImage.setPatio(1.77F);
                mPlayBtn.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind, so it always captures the current item. The
            // statistic uses info.getTitle() even when the label fallback was shown, so it can
            // carry an empty title.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //发神策埋点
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
