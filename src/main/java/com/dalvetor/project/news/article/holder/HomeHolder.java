package com.dalvetor.project.news.article.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;

/**
 * Base of the home feed rows: bind() takes the row's data, onResume()/onPause() follow the page
 * (HomeRecycleAdapter forwards them as payloads).
 */
public abstract class HomeHolder<D> extends BaseRecyclerViewHolder {

    public HomeHolder(View view) {
        super(view);
    }

    public HomeHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    public void bind(D data) {
    }

    /**
     * No-op lifecycle hooks. Rows with banners or players override them.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }

    /**
     * Items without an app link ignore the click. The link itself is routed by InternalLinksTool.
     */
    void onClickItem(final PromoItem item) {
        if (item != null && !TextUtils.isEmpty(item.getAppLink())) {
            InternalLinksTool.gotoLink(itemView.getContext(), item.getAppLink());
        }
    }

    @Override
    protected View getView() {
        return itemView;
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    public interface OnSubItemListener {
        void OnClickSubItem(Object info, int operationId, Object cateId);
    }
}
