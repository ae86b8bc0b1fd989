/*
 * Binds one LiveInfoBean like ItemLiveHolderFullWill, but formats times with
 * DateUtil.formatArticleTimeNewWill2 and formatArticleTimeNewWill and sets no click listener. The
 * subscription badge is filled for every item but shown only for status 1. Start-time text, shape
 * and color follow the same status split. setLiveStatus and setLiveOtherStatus are public static
 * and work on any TextView.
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

public class ItemLiveHolderFullWillList extends HomeHolder<LiveInfoBean> {


    ImageView mLiveCover;
    TextView mLiveTitle;
    TextView mLiveStatus;
    TextView live_time;
    TextView live_status_get;

    public ItemLiveHolderFullWillList(View itemView) {
        super(itemView);
        mLiveCover = itemView.findViewById(R.id.live_cover);
        mLiveTitle = itemView.findViewById(R.id.live_title);
        mLiveStatus = itemView.findViewById(com.dalvetor.project.R.id.live_status);
        live_time = itemView.findViewById(com.dalvetor.project.R.id.live_time);
        live_status_get = itemView.findViewById(com.dalvetor.project.R.id.live_status_get);
    }

    @Override
    public void bind(final LiveInfoBean liveInfo) {
        GlideImageLoader.loadImageWithFixedSize(
                itemView.getContext(),
                ImageUrlBuilder.getAbsUrl(liveInfo.getLiveImg()),
                mLiveCover,
                com.dalvetor.project.R.drawable.ic_default);

        mLiveTitle.setText(liveInfo.getTitle());
        // Called before the status check, so isSubscribed is unboxed for every item and must be
        // non-null even when the badge then ends hidden.
        setLiveOtherStatus(live_status_get,liveInfo.isSubscribed());
        // Status 1 gets the prefixed time from formatArticleTimeNewWill2 on little_blue with
        // btn_orange text. Every other code hides the badge and uses formatArticleTimeNewWill on
        // little_white with text_color_level_1. Setting all three in each branch keeps a reused
        // row from carrying over the other branch's look.
        if (liveInfo.getStatus() == 1) {
            live_status_get.setVisibility(View.VISIBLE);
            live_time.setText("开始时间：" + DateUtil.formatArticleTimeNewWill2(liveInfo.getStartTime()));
            live_time.setBackgroundResource(com.dalvetor.project.R.drawable.shape_radius4_colore_little_blue);
            live_time.setTextColor(getContext().getResources().getColor(com.dalvetor.project.R.color.btn_orange));
        } else {
            live_status_get.setVisibility(View.GONE);
            live_time.setText(DateUtil.formatArticleTimeNewWill(liveInfo.getStartTime()));
            live_time.setBackgroundResource(com.dalvetor.project.R.drawable.shape_radius4_colore_little_white);
            live_time.setTextColor(getContext().getResources().getColor(com.dalvetor.project.R.color.text_color_level_1));
        }

        // Runs after the time block. VISIBLE is set first inside it, so a badge hidden by an
        // earlier bind comes back for a known status.
        setLiveStatus(mLiveStatus, liveInfo.getStatus());
    }

    /**
     * For 1, 2 and 3 picks shape_radius4_colore_orange, shape_radius4_coloreb2a4d or
     * shape_radius4_color_gary with the matching live_status string. Any other code sets a null
     * background and INVISIBLE, which hides the badge but keeps its space.
     */
    public static void setLiveStatus(TextView view, int status) {
        Drawable drawable = null;
        view.setVisibility(View.VISIBLE);
        if (status == 1) {
            drawable = view.getContext().getResources().getDrawable(com.dalvetor.project.R.drawable.shape_radius4_colore_orange);
            view.setText(com.dalvetor.project.R.string.live_status_pre);
        } else if (status == 3) {
            drawable = view.getContext().getResources().getDrawable(com.dalvetor.project.R.drawable.shape_radius4_color_gary);
            view.setText(com.dalvetor.project.R.string.live_status_end);
        } else if (status == 2) {
            drawable = view.getContext().getResources().getDrawable(com.dalvetor.project.R.drawable.shape_radius4_coloreb2a4d);
            view.setText(com.dalvetor.project.R.string.live_status_living);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
        view.setBackground(drawable);
    }

    /**
     * subscribed must be non-null because it is unboxed. false gives the unsubscribed text on the
     * light green shape; true gives the subscribed text in white on the stronger green shape.
     */
    public static void setLiveOtherStatus(TextView view, Boolean subscribed) {
        Drawable drawable = null;
        // Both branches set background, text and color, so switching state on a reused view leaves
        // nothing from before.
        if (!subscribed) {
            drawable = view.getContext().getResources().getDrawable(com.dalvetor.project.R.drawable.shape_radius4_color_green);
            view.setText("预约");
            view.setTextColor(view.getContext().getResources().getColor(com.dalvetor.project.R.color.Ff09BB07));
        } else {
            drawable = view.getContext().getResources().getDrawable(com.dalvetor.project.R.drawable.shape_radius4_color_green_very);
            view.setTextColor(view.getContext().getResources().getColor(com.dalvetor.project.R.color.white));
            view.setText("已预约");
        }
        view.setBackground(drawable);
    }

    @Override
    protected View getView() {
        return itemView;
    }

}
