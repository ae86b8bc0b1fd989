/*
 * Renders a single promo card from the first entry of an IndexItem list: title, view and comment
 * counts, video duration, publish time, an optional tag and icon, and a cover image whose aspect
 * ratio depends on the video flag. bind does nothing when the list is null or empty, so the views
 * keep whatever they showed before. A tap on the whole card logs a click stat with the item title
 * and passes the item to onClickItem.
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
import com.dalvetor.project.model.utils.common.DateUtil;
import com.dalvetor.project.views.RatioImageView;

public class PromoNewType19Holder extends HomeHolder<IndexItem> {
    TextView mPromoTitle;
    RatioImageView mPromoImage;
    TextView scan_count_new;
    TextView mScanCount;
    TextView mPromoTag;
    ImageView home_live_header_nav_img;
    TextView video_time_text;
    TextView promo_time;


    public PromoNewType19Holder(View itemView) {
        super(itemView);
        mPromoTitle = itemView.findViewById(R.id.promo_title);
        mPromoImage = itemView.findViewById(R.id.promo_image);
        home_live_header_nav_img = itemView.findViewById(R.id.home_live_header_nav_img);
        mPromoTag = itemView.findViewById(R.id.promo_tag);
        scan_count_new = itemView.findViewById(R.id.scan_count_new);
        mScanCount = itemView.findViewById(com.tvs.metoo.R.id.scan_count);
        promo_time = itemView.findViewById(R.id.promo_time);
        video_time_text = itemView.findViewById(R.id.video_time_text);
    }

    @Override
    public void bind(final IndexItem data) {
        if (data.getList() != null && data.getList().size() > 0) {
            final PromoItem info = data.getList().get(0);

            // The item title wins; without one the group label is used, and the title view is
            // hidden when both are empty.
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
            // The AppUtil helpers fill the view count, using the Index_page_view string, and the
            // comment count.
            AppUtil.setPageView(info.getPageView(),mScanCount, R.string.Index_page_view);
            AppUtil.setComment(info.getCommentNum(),scan_count_new);
            // The duration is cast to int before it is formatted, so any fractional part is
            // dropped.
            video_time_text.setText(DateUtil.generateDurationTime((int)info.getVideoObject().getDuration()));
            promo_time.setText(DateUtil.formatArticleTime(info.getPublishedtime()));
            // The tag shows whenever a special name is present, even an empty one; only null hides
            // it.
            if(info.getSpecialName() != null)
            {
                mPromoTag.setText(info.getSpecialName());
                mPromoTag.setVisibility(View.VISIBLE);
            } else
                mPromoTag.setVisibility(View.GONE);
            // isVideo == 1 uses the fixed-size loader and a 1.67 ratio; any other value uses the
            // loader without a fixed size and a 1.77 ratio.
            if(info.getIsVideo() == 1)
            {
                GlideImageLoader.loadImageWithFixedSize(mPromoImage.getContext(),
                        ImageUrlBuilder.getAbsUrl(info.getImageUrl()), mPromoImage,
                        R.drawable.ic_default);
                mPromoImage.setPatio(1.67f);
            }
            else
            {
                GlideImageLoader.loadImageWithNoFixedSize(mPromoImage.getContext(),
                        ImageUrlBuilder.getAbsUrl(info.getImageUrl()), mPromoImage,
                        R.drawable.ic_default);
                mPromoImage.setPatio(1.77f);
            }

            // The icon is shown only for a non-null, non-empty path and is hidden otherwise, so a
            // recycled view does not keep an earlier icon.
            if(info.getSpecialIconPath() != null && !info.getSpecialIconPath().isEmpty())
            {
                home_live_header_nav_img.setVisibility(View.VISIBLE);
                GlideImageLoader.loadImageWithFixedSize(home_live_header_nav_img.getContext(),
                        ImageUrlBuilder.getAbsUrl(info.getSpecialIconPath()), home_live_header_nav_img,
                        R.drawable.ic_default);
            }
            else {
                home_live_header_nav_img.setVisibility(View.GONE);
            }
            // The listener is set on each bind and captures that bind's item, so a recycled card
            // opens its current item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatUtils.addAppClickEvent(StatEvent.AppClickEvent.TYPE_INDEX_PARMO,
                            info.getTitle());
                    onClickItem(info);
                }
            });
        }

    }

    @Override protected View getView() {
        return itemView;
    }
}
