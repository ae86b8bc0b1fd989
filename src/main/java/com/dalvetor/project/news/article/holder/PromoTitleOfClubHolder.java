/*
 * Binds the header row of a club promo section: the title from the section label, with a tap on
 * the row leading to a click statistic and a callback. Unlike the home header, bind never changes
 * the more view's visibility. The statistic wraps the label in a club-promo format string.
 * OnMoreClick here is its own nested interface, separate from the home header's interface of the
 * same name.
 */
package com.dalvetor.project.news.article.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalvetor.project.R;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.utils.ImageUrlBuilder;

public class PromoTitleOfClubHolder extends HomeHolder<IndexItem> {
    protected ImageView mIcon;
    protected TextView mTitle;
    protected TextView mMore;
    protected String mLabel;
    protected String mAppLink;
    protected OnMoreClick mOnMoreClick;
    private int srcType;

    public PromoTitleOfClubHolder(View view) {
        super(view);
        mIcon = view.findViewById(R.id.promo_icon);
        mTitle = view.findViewById(R.id.promo_title);
        mMore = view.findViewById(R.id.promo_more);
    }

    @Override
    public void bind(IndexItem data) {
        this.srcType = data.getSrcType();
        this.mLabel = data.getLabel();
        mTitle.setText(data.getLabel());
        mAppLink = data.getAppLink();
        // The whole row is clickable, and the listener is replaced on each bind.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMore();
            }
        });
    }

    /**
     * Nothing in this class calls loadIcon. An empty icon keeps the current image.
     */
    protected void loadIcon(IndexItem data) {
        if (TextUtils.isEmpty(data.getIcon())) {
            return;
        }
        Glide.with(itemView.getContext()).load(ImageUrlBuilder.getAbsUrl(data.getIcon())).fitCenter().dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(mIcon);
    }

    /**
     * The statistic is always sent first. A non-empty link goes to the String overload; otherwise
     * srcType goes to the int overload. Without a listener, only the statistic is sent.
     */
    protected void onClickMore() {
        StatUtils.addAppClickEvent(StatEvent.AppClickEvent.CLUB_PROMO, String.format("俱乐部推广位{%s}", mLabel));
        if (mOnMoreClick != null) {
            if (TextUtils.isEmpty(mAppLink)) {
                mOnMoreClick.onClickMore(srcType);
            } else {
                mOnMoreClick.onClickMore(mAppLink);
            }
        }
    }

    /**
     * Returns the displayed text, which bind sets from the label.
     */
    public String getTitle() {
        return mTitle.getText().toString();
    }

    @Override
    protected View getView() {
        return itemView;
    }

    public void setOnMoreClick(OnMoreClick onMoreClick) {
        mOnMoreClick = onMoreClick;
    }

    public interface OnMoreClick {
        void onClickMore(int srcType);

        void onClickMore(String appLink);
    }
}
