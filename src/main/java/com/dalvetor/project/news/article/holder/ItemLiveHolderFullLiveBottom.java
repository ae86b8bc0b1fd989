/*
 * Binds one LiveInfoBean into a row that ends up showing only the cover and title. The status
 * badge and start time are filled first and then set to GONE, so they take no space. setLiveStatus
 * is a public static mapping that stays callable on any TextView.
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
import com.dalvetor.project.model.utils.common.DateUtil;

public class ItemLiveHolderFullLiveBottom extends HomeHolder<LiveInfoBean> {


    ImageView mLiveCover;
    TextView mLiveTitle;
    TextView mLiveStatus;
    TextView live_time;

    public ItemLiveHolderFullLiveBottom(View itemView) {
        super(itemView);
        mLiveCover = itemView.findViewById(R.id.live_cover);
        mLiveTitle = itemView.findViewById(R.id.live_title);
        mLiveStatus = itemView.findViewById(com.dalvetor.project.R.id.live_status);
        live_time = itemView.findViewById(com.dalvetor.project.R.id.live_time);
    }

    @Override
    public void bind(final LiveInfoBean liveInfo) {
        GlideImageLoader.loadImageWithFixedSize(
                itemView.getContext(),
                ImageUrlBuilder.getAbsUrl(liveInfo.getLiveImg()),
                mLiveCover,
                com.dalvetor.project.R.drawable.ic_default);

        mLiveTitle.setText(liveInfo.getTitle());
        setLiveStatus(mLiveStatus, liveInfo.getStatus());
        // GONE is set after setLiveStatus has made the view VISIBLE or INVISIBLE, so the badge
        // ends hidden whatever the status.
        mLiveStatus.setVisibility(View.GONE);

        // The time text from DateUtil.formatArticleTimeNewLive is set and then hidden on the next
        // line.
        live_time.setText(DateUtil.formatArticleTimeNewLive(liveInfo.getStartTime()));
        live_time.setVisibility(View.GONE);
    }

    /**
     * Status 1, 2 and 3 pick shape_radius4_colore_orange, shape_radius4_coloreb2a4d and
     * shape_radius4_color_gary with the matching live_status string. Any other code gives a null
     * background and INVISIBLE. VISIBLE is set first so a reused view does not stay hidden.
     */
    public static void setLiveStatus(TextView view, int status) {
        Drawable drawable = null;
        view.setVisibility(View.VISIBLE);
        if (status == 1) {
             drawable = view.getContext().getResources().getDrawable(com.dalvetor.project.R.drawable.shape_radius4_colore_orange);
            view.setText(com.dalvetor.project.R.string.live_status_pre);
        } else if(status ==3)  {
            drawable = view.getContext().getResources().getDrawable(com.dalvetor.project.R.drawable.shape_radius4_color_gary);
            view.setText(com.dalvetor.project.R.string.live_status_end);
        } else if (status ==2) {
            drawable = view.getContext().getResources().getDrawable(com.dalvetor.project.R.drawable.shape_radius4_coloreb2a4d);
            view.setText(com.dalvetor.project.R.string.live_status_living);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
        view.setBackground(drawable);
    }

    @Override
    protected View getView() {
        return itemView;
    }

}
