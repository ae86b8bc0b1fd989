/*
 * Holds a list of LiveInfoBeanNew but draws none of it. bind stores the list and shows the row
 * only when the list has entries. No views are looked up and setLayoutManager has no body, so the
 * row shows only what its layout holds.
 */
package com.dalvetor.project.news.article.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetor.project.model.entity.LiveInfoBeanNew;

import java.util.List;

public class ItemLiveHolderFullDoubleText extends HomeHolder<List<LiveInfoBeanNew>> {



    private List<LiveInfoBeanNew> mItems;
    private RecyclerView.LayoutManager mLayoutManager;
    private OnSubItemListener mSubItemListener;

    public ItemLiveHolderFullDoubleText(View view) {
        super(view);
        initHeaderView(view);
    }

    private void initHeaderView(View headerView) {
        setLayoutManager();
    }

    @Override
    public void bind(final List<LiveInfoBeanNew> beans) {
        this.mItems = beans;
        // A null list would throw here; GONE makes an empty row take no space.
        if (beans.isEmpty()) {
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);
        }
    }

    public void setLayoutManager() {
    }

    @Override
    protected View getView() {
        return itemView;
    }


}
