/*
 * Shows the PromoItem list of an IndexItem as a grid of image-only cells inside a nested
 * RecyclerView. The constructor runs initHeaderView, which builds the NavAdapter, attaches its
 * click listener and installs a GridLayoutManager through setLayoutManager. bind then stores the
 * item, sets two spans, hands the list to the adapter and redraws. A tapped cell reaches the
 * anonymous listener, which records a click statistic with the PromoItem title and passes the
 * bound IndexItem, position and object to the sub-item listener. onActivate and disActivate
 * forward to onResume and onPause.
 */
package com.dalvetor.project.news.article.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tvs.metoo.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;

import java.util.List;

/**
 * 导航菜单 网格布局（绑定后每行 2 个）
 */
public class IndexNavHolder extends HomeHolder<IndexItem> implements HolderActivated {

    RecyclerView mRecyclerView;

    private NavAdapter mAdapter;

    private List<PromoItem> mItems;

    private GridLayoutManager mLayoutManager;

    /**
     * Kept so a click can report which IndexItem the tapped cell belongs to; it is null until the
     * first bind.
     */
    private IndexItem mItem;

    private OnSubItemListener mSubItemListener;

    public IndexNavHolder(View itemView) {
        super(itemView);
        // Must run here, because bind uses mAdapter and mLayoutManager without null checks.
        initHeaderView(itemView);
    }

    @Override
    public void bind(IndexItem item) {
        mItem = item;
        mItems = item.getList();
        int saveCount = mItems != null ? mItems.size() : 0;
        // Replaces the four spans set in setLayoutManager, so six items lay out as three rows of
        // two.
        mLayoutManager.setSpanCount(2);
        // The list goes to the adapter as returned, null included.
        mAdapter.setData(mItems);
        mAdapter.notifyDataSetChanged();
    }

    public void setSubItemListener(OnSubItemListener listener) {
        mSubItemListener = listener;
    }

    public static class NavHolder extends HomeHolder<PromoItem> {

        private ImageView mImageView;

        public NavHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(com.dalvetor.project.R.id.home_header_nav_img);
        }

        @Override
        public void bind(PromoItem info) {
            // Only the image is loaded; the title is not shown in this cell.
            GlideImageLoader.loadImageWithFixedSize(itemView.getContext(),
                    info.getImageUrl(), mImageView);
        }

        @Override
        protected View getView() {
            return itemView;
        }
    }

    public static class NavAdapter extends BaseRecyclerViewAdapter<PromoItem> {

        @Override
        protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(com.dalvetor.project.R.layout.home_new_home_nav_grid_view_item_layout, parent, false);
            // Set after inflation so each cell fills the width of its grid column.
            view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            return new NavHolder(view);
        }

        @Override
        protected void bindData(BaseRecyclerViewHolder holder, int position) {
            PromoItem item = getItemData(position);
            // createItem only builds NavHolder, so the guard passes for every holder made here.
            if (holder instanceof NavHolder) {
                ((NavHolder) holder).bind(item);
            }
        }
    }

    @Override
    protected View getView() {
        return itemView;
    }

    @Override
    public void onActivate() {
        onResume();
    }

    @Override
    public void disActivate() {
        onPause();
    }

    private void initHeaderView(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mAdapter = new NavAdapter();
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object object) {
                // Without a listener the tap is dropped entirely, statistic included.
                if (mSubItemListener != null) {
                    if(object instanceof PromoItem){
                        StatUtils.addAppClickEvent(StatEvent.AppClickEvent.TYPE_INDEX_NAV,((PromoItem)object).getTitle());
                    }
                    mSubItemListener.OnClickSubItem(mItem, position, object);
                }
            }
        });
        setLayoutManager();
    }

    public void setLayoutManager() {
        mLayoutManager = new GridLayoutManager(itemView.getContext(), 4);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }
}
