/*
 * Binds the header row of a home promo section: the title from the section label, plus a "more"
 * view that is shown only when the section has an app link. A tap anywhere on the row records a
 * click statistic. It then passes the app link to the registered OnMoreClick callback, or the
 * srcType when the link is empty. Subclasses can override onClickMore and call loadIcon.
 */
package com.dalvetor.project.news.article.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalvetor.project.R;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.utils.ImageUrlBuilder;

public class PromoTitleHolder extends HomeHolder<IndexItem> {
    protected LinearLayout all_lay;
    protected LinearLayout mMore;
    protected ImageView mIcon;
    protected TextView mTitle;
    protected String mLabel;
    protected String mAppLink;
    protected OnMoreClick mOnMoreClick;
    private int srcType;

    public PromoTitleHolder(View view) {
        super(view);
        mIcon = view.findViewById(R.id.promo_icon);
        mTitle = view.findViewById(R.id.promo_title);
        mMore = view.findViewById(R.id.promo_more);
    }

    @Override
    public void bind(IndexItem data) {
        // srcType, mLabel and mAppLink are stored so that onClickMore, which runs later on a tap,
        // can read them.
        this.srcType = data.getSrcType();
        this.mLabel = data.getLabel();
        mTitle.setText(data.getLabel());
        mAppLink = data.getAppLink();
        // The listener sits on the whole row, not just the more view.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMore();
            }
        });
        if (data.getAppLink() != null && data.getAppLink().length() != 0) {
            mMore.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the more view's space in the layout, so the title does not shift
            // between sections.
            mMore.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * bind does not call this. An empty icon returns early and leaves whatever image mIcon already
     * holds.
     */
    protected void loadIcon(IndexItem data) {
        if (TextUtils.isEmpty(data.getIcon())) {
            return;
        }
        Glide.with(itemView.getContext()).load(ImageUrlBuilder.getAbsUrl(data.getIcon())).fitCenter().dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(mIcon);
    }

    /**
     * The statistic is sent on every tap, even when no callback is set. With a link, the String
     * overload is called; with a null or empty link, the int overload receives srcType.
     */
    protected void onClickMore() {
        StatUtils.addAppClickEvent(StatEvent.AppClickEvent.TYPE_INDEX_PARMO, mLabel);
        if (mOnMoreClick != null) {
            if (TextUtils.isEmpty(mAppLink)) {
                mOnMoreClick.onClickMore(srcType);
            } else {
                mOnMoreClick.onClickMore(mAppLink);
            }
        }
    }


    /**
     * Reads the text back from the view, so it reflects the last bind or any later setText.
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
