/*
 * Binds one LiveInfoBean into a row whose time area splits on status code 1. For status 1 it shows
 * the subscription badge and a start time with a prefix label on little_blue in btn_orange. For
 * every other code it hides that badge and shows the time in a different format on little_white in
 * text_color_level_1. The status badge is set last through setLiveStatus, and the whole row opens
 * the entry by id. Cover and title ids come from com.tvs.metoo.R, the rest from
 * com.dalvetor.project.R.
 */
package com.dalvetor.project.news.article.holder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.entity.LiveInfoBean;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.DateUtil;
import com.dalvetor.project.ui.live.LiveIndexUI;

public class ItemLiveHolderFullWill extends HomeHolder<LiveInfoBean> {


    ImageView center_img;
    ImageView mLiveCover;
    TextView mLiveTitle;
    TextView mLiveStatus;

    TextView live_time;
    TextView live_status_get;

    public ItemLiveHolderFullWill(View itemView) {
        super(itemView);
        center_img = itemView.findViewById(R.id.center_img);
        mLiveCover = itemView.findViewById(com.tvs.metoo.R.id.live_cover);
        mLiveTitle = itemView.findViewById(com.tvs.metoo.R.id.live_title);
        mLiveStatus = itemView.findViewById(R.id.live_status);
        live_time = itemView.findViewById(R.id.live_time);
        live_status_get = itemView.findViewById(R.id.live_status_get);
    }

    @Override
    public void bind(final LiveInfoBean liveInfo) {
        GlideImageLoader.loadImageWithFixedSize(
                itemView.getContext(),
                ImageUrlBuilder.getAbsUrl(liveInfo.getLiveImg()),
                mLiveCover,
                R.drawable.ic_default);

        mLiveTitle.setText(liveInfo.getTitle());

        // setLiveOtherStatus runs only in this branch, so isSubscribed is unboxed, and must be
        // non-null, only for status 1.
        if (liveInfo.getStatus() == 1) {
            setLiveOtherStatus(live_status_get,liveInfo.isSubscribed());
            live_status_get.setVisibility(View.VISIBLE);
            // The prefix label is joined before the result of
            // DateUtil.convertStringWithTimeMDHMStampNEw. The other branch uses the Noyear variant
            // with no prefix.
            live_time.setText("开始时间：" + DateUtil.convertStringWithTimeMDHMStampNEw(liveInfo.getStartTime()));
            live_time.setBackgroundResource(R.drawable.shape_radius4_colore_little_blue);
            live_time.setTextColor(getContext().getResources().getColor(R.color.btn_orange));
        } else {
            // Each branch sets text, background and text color, so a reused row never keeps the
            // other branch's styling.
            live_status_get.setVisibility(View.GONE);
            live_time.setText(DateUtil.convertStringWithTimeMDHMStampNoyearNew(liveInfo.getStartTime()));
            live_time.setBackgroundResource(R.drawable.shape_radius4_colore_little_white);
            live_time.setTextColor(getContext().getResources().getColor(R.color.text_color_level_1));
        }

        // A fresh listener on each bind captures this item's id, so a reused row opens the item
        // now shown.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveIndexUI.startActivity(v.getContext(), liveInfo.getId());
            }
        });
        // Runs after the time block and resets visibility to VISIBLE before choosing, so the badge
        // never depends on the previous item.
        setLiveStatus(mLiveStatus,liveInfo.getStatus());
    }

    /**
     * Maps 1, 2 and 3 to live_status_pre, live_status_living and live_status_end, each on its own
     * shape. Other codes give a null background and INVISIBLE, which keeps the badge's space.
     */
    public static void setLiveStatus(TextView view, int status) {
        Drawable drawable = null;
        view.setVisibility(View.VISIBLE);
        if (status == 1) {
            drawable = view.getContext().getResources().getDrawable(R.drawable.shape_radius4_colore_orange);
            view.setText(R.string.live_status_pre);
        } else if (status == 3) {
            drawable = view.getContext().getResources().getDrawable(R.drawable.shape_radius4_color_gary);
            view.setText(R.string.live_status_end);
        } else if (status == 2) {
            drawable = view.getContext().getResources().getDrawable(R.drawable.shape_radius4_coloreb2a4d);
            view.setText(R.string.live_status_living);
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
        // Text color is set in both branches, so a reused view that switches state does not keep
        // the other color.
        if (!subscribed) {
            drawable = view.getContext().getResources().getDrawable(R.drawable.shape_radius4_color_green);
            view.setText("预约");
            view.setTextColor(view.getContext().getResources().getColor(R.color.Ff09BB07));
        } else {
            drawable = view.getContext().getResources().getDrawable(R.drawable.shape_radius4_color_green_very);
            view.setTextColor(view.getContext().getResources().getColor(R.color.white));
            view.setText("已预约");
        }
        view.setBackground(drawable);
    }

    @Override
    protected View getView() {
        return itemView;
    }

}
