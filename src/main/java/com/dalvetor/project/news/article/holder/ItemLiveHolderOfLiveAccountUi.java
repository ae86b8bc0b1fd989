/*
 * Binds one live-broadcast entry to a list row. It loads the cover image from the absolute URL of
 * the entry's image and shows the title. It then turns the numeric status into a text badge with
 * its own colored rounded background. The constructor looks up the three views once, and bind
 * refills them each time the row is reused for another entry.
 */
package com.dalvetor.project.news.article.holder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tvs.metoo.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.entity.LiveInfoBean;
import com.dalvetor.project.model.utils.ImageUrlBuilder;

public class ItemLiveHolderOfLiveAccountUi extends HomeHolder<LiveInfoBean> {

    ImageView mLiveCover;
    TextView mLiveTitle;
    TextView mLiveStatus;

    public ItemLiveHolderOfLiveAccountUi(View view) {
        super(view);
        mLiveCover = view.findViewById(R.id.live_cover);
        mLiveTitle = view.findViewById(R.id.live_title);
        mLiveStatus = view.findViewById(com.dalvetor.project.R.id.live_status);
    }


    @Override
    public void bind(LiveInfoBean data) {
        GlideImageLoader.loadImageWithFixedSize(itemView.getContext(), ImageUrlBuilder.getAbsUrl(data.getLiveImg()), mLiveCover, com.dalvetor.project.R.drawable.ic_default);
        mLiveTitle.setText(data.getTitle());
        Drawable drawable = null;
        // The badge is made visible again first because a recycled row may still be INVISIBLE from
        // an earlier entry whose status matched no branch.
        mLiveStatus.setVisibility(View.VISIBLE);
        // Statuses 1, 3 and 2 each choose a label and a matching background; for example, status 2
        // gives the living label on the eb2a4d shape.
        if (data.getStatus() == 1) {
            mLiveStatus.setText(com.dalvetor.project.R.string.live_status_pre);
            drawable = getContext().getResources().getDrawable(com.dalvetor.project.R.drawable.shape_radius4_color_f9a032);
        } else if (data.getStatus() == 3) {
            mLiveStatus.setText(com.dalvetor.project.R.string.live_status_end);
            drawable = getContext().getResources().getDrawable(com.dalvetor.project.R.drawable.shape_color4a90e2_radius4);
        } else if (data.getStatus() == 2) {
            mLiveStatus.setText(com.dalvetor.project.R.string.live_status_living);
            drawable = getContext().getResources().getDrawable(com.dalvetor.project.R.drawable.shape_radius4_coloreb2a4d);
        } else {
            mLiveStatus.setVisibility(View.INVISIBLE);
        }
        // For any other status drawable is still null here, so the background is cleared as well
        // as the badge being hidden.
        mLiveStatus.setBackground(drawable);
    }

    @Override
    protected View getView() {
        return itemView;
    }

}
