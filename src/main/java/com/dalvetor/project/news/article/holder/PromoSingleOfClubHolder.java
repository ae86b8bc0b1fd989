/*
 * Binds a club-page section to a single promo card from the first PromoItem of the IndexItem list.
 * It follows the same steps as the home single-promo holder: title with label fallback, view
 * count, label, tag, then image. It differs in the non-video image ratio and in the click
 * statistic, which wraps the title in a club-promo format string before onClickItem runs.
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

public class PromoSingleOfClubHolder extends HomeHolder<IndexItem> {
    TextView mPromoTitle;
    RatioImageView mPromoImage;
    ImageView mPlayBtn;
    TextView mPromoTag;
    TextView mScanCount;
    TextView mPromoCategory;

    public PromoSingleOfClubHolder(View view) {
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
        // A null or empty list leaves every view as it was, so a recycled view shows its previous
        // content.
        if (data.getList() != null && data.getList().size() > 0) {
            final PromoItem info = data.getList().get(0);

            // The title falls back to the section label; the view is hidden only when both strings
            // are empty.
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
            // The category view is shown only for a non-empty tag.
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
                mPromoImage.setPatio(2.16F);
                mPlayBtn.setVisibility(View.GONE);
            }
            // The statistic string is built at click time from the captured item. For a title such
            // as "Cup", it places "Cup" inside the braces of the format. After that, onClickItem
            // handles the item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //发神策埋点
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
