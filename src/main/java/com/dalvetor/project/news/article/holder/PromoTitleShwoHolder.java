/*
 * Shows a section header built from an IndexItem: bind puts the label in the title view, keeps the
 * label, app link and source type in fields, and makes the whole row clickable. A click goes to
 * onClickMore, which records a statistics event with the label. If a listener was given through
 * setOnMoreClick, it then receives the app link when that link is non-empty, or the source type
 * otherwise. loadIcon fills the icon view with Glide only when the item has a non-empty icon, and
 * bind does not call it.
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

public class PromoTitleShwoHolder extends HomeHolder<IndexItem> {

    protected ImageView mIcon;
    protected TextView mTitle;
    protected TextView mMore;
    /**
     * Stays null until setOnMoreClick is called; until then a click only records the statistics
     * event.
     */
    protected OnMoreClick mOnMoreClick;
    protected String mLabel;
    protected String mAppLink;
    private int srcType;

    public PromoTitleShwoHolder(View view) {
        super(view);
        mIcon = view.findViewById(R.id.promo_icon);
        mTitle = view.findViewById(R.id.promo_title);
        mMore = view.findViewById(R.id.promo_more);
    }

    @Override
    public void bind(IndexItem item) {
        srcType = item.getSrcType();
        mLabel = item.getLabel();
        mTitle.setText(item.getLabel());
        mAppLink = item.getAppLink();
        // The listener is replaced on every bind, but it reads mLabel, mAppLink and srcType when
        // it runs, so a click uses the values from the most recent bind.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMore();
            }
        });
        mMore.setVisibility(View.VISIBLE);
    }

    protected void loadIcon(IndexItem item) {
        // A null or empty icon returns early and leaves whatever image the view already showed.
        if (TextUtils.isEmpty(item.getIcon()))
            return;
        Glide.with(itemView.getContext()).load(ImageUrlBuilder.getAbsUrl(item.getIcon()))
                .fitCenter()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mIcon);
    }

    protected void onClickMore() {
        StatUtils.addAppClickEvent(StatEvent.AppClickEvent.TYPE_INDEX_PARMO, mLabel);
        if (mOnMoreClick != null) {
            // Prefer the explicit app link; fall back to the source type
            if (TextUtils.isEmpty(mAppLink))
                mOnMoreClick.onClickMore(srcType);
            else
                mOnMoreClick.onClickMore(mAppLink);
        }

    }

    public String getTitle() {
        return mTitle.getText().toString();
    }

    @Override
    protected View getView() {
        return itemView;
    }

    public void setOnMoreClick(OnMoreClick OnMoreClick) {
        this.mOnMoreClick = OnMoreClick;
    }


    /**
     * Both overloads are needed because onClickMore picks one by whether the app link is empty.
     */
    public interface OnMoreClick {
        void onClickMore(int srcType);

        void onClickMore(String appLink);
    }
}
