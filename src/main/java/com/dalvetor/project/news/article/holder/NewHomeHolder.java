/*
 * Abstract base for home-feed row holders whose bind also receives a night-mode flag. Subclasses
 * supply bind, may override the empty onResume and onPause hooks, and share link handling and
 * access to the row's context.
 */
package com.dalvetor.project.news.article.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;

public abstract class NewHomeHolder<D> extends BaseRecyclerViewHolder {

    public NewHomeHolder(View view) {
        super(view);
    }

    public NewHomeHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    /**
     * isNight comes with every call, so each bind can pick colors for the current mode.
     */
    public abstract void bind(D data, boolean isNight);

    public void onResume(){

    }

    public void onPause(){

    }

    /**
     * Items with an empty or null app link are ignored; any other link is passed to
     * InternalLinksTool with the row's context.
     */
    void onClickItem(final PromoItem item) {
        if(!TextUtils.isEmpty(item.getAppLink())){
            InternalLinksTool.gotoLink(itemView.getContext(), item.getAppLink());
        }
    }

    public interface OnSubItemListener{
        /**
         * Callback for taps on a sub-item, giving the clicked object, an operation id and a
         * category id.
         */
        public void OnClickSubItem(Object info, int operationId, Object cateId);
    }

    protected Context getContext() {
        return itemView.getContext();
    }
}
