/*
 * Binds an article to a promo-style row with an image, a play button, a type label and a page-view
 * count. The title view collapses when the article has no title. Tapping the row leads one of two
 * ways. If the article carries an app link, the link is handed to InternalLinksTool. Otherwise the
 * article detail screen opens with the article id.
 */
package com.dalvetor.project.news.article.holder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.utils.common.AppUtil;
import com.dalvetor.project.news.article.view.ArticleDetailUI;
import com.dalvetor.project.views.RatioImageView;

public class ItemSingleHolder extends HomeHolder<ArticleInfo> {

    TextView mPromoTitle;
    RatioImageView mPromoImage;
    ImageView mPlayBtn;
    TextView mPromoTag;
    TextView mScanCount;
    TextView mPromoCategory;

    public ItemSingleHolder(View view) {
        super(view);
        mPromoTitle = view.findViewById(R.id.promo_title);
        mPromoImage = view.findViewById(R.id.promo_image);
        mPlayBtn = view.findViewById(R.id.play_btn);
        mPromoTag = view.findViewById(R.id.promo_tag);
        mScanCount = view.findViewById(com.tvs.metoo.R.id.scan_count);
        mPromoCategory = view.findViewById(R.id.promo_category);
        // The category is hidden and the play button shown once at construction; bind hides the
        // category again on every call.
        mPromoCategory.setVisibility(View.GONE);
        mPlayBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void bind(final ArticleInfo info) {
        // A null or empty title collapses the view with GONE instead of leaving a blank line. The
        // VISIBLE branch restores a row recycled from an untitled article.
        if(TextUtils.isEmpty(info.getTitle())){
            mPromoTitle.setVisibility(View.GONE);
        }else {
            mPromoTitle.setVisibility(View.VISIBLE);
            mPromoTitle.setText(info.getTitle());
        }
        // The browse count goes into the scan-count view through AppUtil using the Index_page_view
        // string resource.
        AppUtil.setPageView(info.getBrower(), mScanCount, R.string.Index_page_view);
        mPromoTag.setText(info.getTypelabel());
        mPromoCategory.setVisibility(View.GONE);
        GlideImageLoader.loadImageWithFixedSize(mPromoImage.getContext(), info.getThumbialUrl(), mPromoImage, R.drawable.ic_default);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null app link means a plain article. The detail screen gets the id
                // under the "id" extra. FLAG_ACTIVITY_CLEAR_TOP brings an existing ArticleDetailUI
                // in the task forward and clears the activities above it, instead of stacking
                // another instance.
                if(TextUtils.isEmpty(info.getAppLink())){
                    Intent intent = new Intent(v.getContext(), ArticleDetailUI.class);
                    intent.putExtra("id", info.getId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    v.getContext().startActivity(intent);
                }else{
                    InternalLinksTool.gotoLink(v.getContext(), info.getAppLink());
                }
            }
        });
    }

    @Override
    protected View getView() {
        return itemView;
    }
}
