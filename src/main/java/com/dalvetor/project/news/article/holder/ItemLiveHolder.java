/*
 * Binds one LiveInfoBean into a list row showing cover, title, participant count, label and a
 * status badge, and makes the whole row hand the item's id to LiveIndexUI.startActivity. The
 * constructor looks up the views once. bind runs on each reuse of the row and overwrites every
 * field, so the new item replaces what the last one showed. getView returns the row itself to
 * HomeHolder.
 */
package com.dalvetor.project.news.article.holder;

import android.view.View;
import android.widget.TextView;

import com.tvs.metoo.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.entity.LiveInfoBean;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.AppUtil;
import com.dalvetor.project.ui.live.LiveIndexUI;
import com.dalvetor.project.views.RatioImageView;

public class ItemLiveHolder extends HomeHolder<LiveInfoBean> {


    RatioImageView mLiveCover;
    TextView mLiveTitle;
    TextView mLiveStatus;
    TextView mScanCount;
    TextView mLiveTag;

    public ItemLiveHolder(View itemView) {
        super(itemView);
        mLiveCover = itemView.findViewById(R.id.live_cover);
        mLiveTitle = itemView.findViewById(R.id.live_title);
        mLiveStatus = itemView.findViewById(com.dalvetor.project.R.id.live_status);
        mScanCount = itemView.findViewById(R.id.scan_count);
        mLiveTag = itemView.findViewById(com.dalvetor.project.R.id.live_tag);
    }

    @Override
    public void bind(final LiveInfoBean liveInfo) {
        // The cover path goes through ImageUrlBuilder.getAbsUrl first, and ic_default is passed as
        // the fallback resource.
        GlideImageLoader.loadImageWithFixedSize(
                itemView.getContext(),
                ImageUrlBuilder.getAbsUrl(liveInfo.getLiveImg()),
                mLiveCover,
                com.dalvetor.project.R.drawable.ic_default);

        mLiveTitle.setText(liveInfo.getTitle());

        // The count, the target view and the live_join_number string are all passed on, so
        // AppUtil.setPageView does the formatting.
        AppUtil.setPageView(liveInfo.getParticipationNum(), mScanCount, com.dalvetor.project.R.string.live_join_number);

        // Visibility is reset on each bind because a recycled row may have been hidden by an
        // earlier unknown status.
        mLiveStatus.setVisibility(View.VISIBLE);
        // Codes map to text and to a level of the background drawable: 1 gives level 0, 2 gives
        // level 1, 3 gives level 2. Any other code, such as 0, hides the badge with INVISIBLE,
        // which keeps its space in the layout.
        if (liveInfo.getStatus() == 1) {
            mLiveStatus.setText(com.dalvetor.project.R.string.live_status_pre);
            mLiveStatus.getBackground().setLevel(0);
        } else if(liveInfo.getStatus() ==3)  {
            mLiveStatus.setText(com.dalvetor.project.R.string.live_status_end);
            mLiveStatus.getBackground().setLevel(2);
        } else if (liveInfo.getStatus() ==2) {
            mLiveStatus.setText(com.dalvetor.project.R.string.live_status_living);
            mLiveStatus.getBackground().setLevel(1);
        } else {
            mLiveStatus.setVisibility(View.INVISIBLE);
        }

        mLiveTag.setText(liveInfo.getLabel());

        // A fresh listener is set on each bind, so a recycled row opens the id of the item now
        // shown.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveIndexUI.startActivity(v.getContext(), liveInfo.getId());
            }
        });
    }

    @Override
    protected View getView() {
        return itemView;
    }

}
