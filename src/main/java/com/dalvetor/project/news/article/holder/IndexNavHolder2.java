/*
 * Shows an IndexItem's PromoItem list as a grid of titled image cells whose column count follows
 * the list length. The constructor runs initHeaderView, which builds the NavAdapter, wires clicks
 * and installs a four-span GridLayoutManager. bind then picks a span count, gives the list to the
 * adapter and redraws all cells. A tapped cell records a click statistic with its title, and then
 * the bound IndexItem, position and object reach the sub-item listener. Activation calls map to
 * onResume and onPause.
 */
package com.dalvetor.project.news.article.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
 * 图文导航菜单 动态网格布局
 */
public class IndexNavHolder2 extends HomeHolder<IndexItem> implements HolderActivated {

    RecyclerView mRecyclerView;

    private NavAdapter mAdapter;

    private List<PromoItem> mItems;

    private GridLayoutManager mLayoutManager;

    private IndexItem mItem;

    private OnSubItemListener mSubItemListener;

    public IndexNavHolder2(View itemView) {
        super(itemView);
        initHeaderView(itemView);
    }

    @Override
    public void bind(IndexItem item) {
        mItem = item;
        mItems = item.getList();
        // A null list counts as zero items.
        int itemCount = mItems != null ? mItems.size() : 0;

        // Up to five items sit in one row, one column each; zero still gets one span, since
        // GridLayoutManager rejects a span count below one.
        if (itemCount <= 5) {
            mLayoutManager.setSpanCount(itemCount <= 0 ? 1 : itemCount);
        } else if (itemCount < 7) {
            mLayoutManager.setSpanCount(3);
        } else if (itemCount < 9) {
            mLayoutManager.setSpanCount(4);
        } else {
            mLayoutManager.setSpanCount(5);
        }

        mAdapter.setData(mItems);
        mAdapter.notifyDataSetChanged();
    }

    public void setSubItemListener(OnSubItemListener listener) {
        mSubItemListener = listener;
    }

    public static class NavHolder extends HomeHolder<PromoItem> {
        private TextView mTextView;
        private ImageView mImageView;

        public NavHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(com.dalvetor.project.R.id.home_fragment_shake_item);
            mImageView = itemView.findViewById(com.dalvetor.project.R.id.home_header_nav_img);

        }

        @Override
        public void bind(PromoItem info) {
            mTextView.setText(info.getTitle());

            // Uses the avatar-style loader, unlike the plain image loader of the other grid
            // holders.
            GlideImageLoader.loadAvatarImageWithFixedSize(itemView.getContext(),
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
            View view = LayoutInflater.from(parent.getContext()).inflate(com.dalvetor.project.R.layout.home_nav_grid_view_item_layout, parent, false);
            // Set after inflation so each cell spans its whole column width.
            view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            return new NavHolder(view);
        }

        @Override
        protected void bindData(BaseRecyclerViewHolder holder, int position) {
            PromoItem item = getItemData(position);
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
                if (mSubItemListener != null) {
                    // The statistic is recorded only for PromoItem objects, keyed by title; the
                    // listener is called either way.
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
        // Starting span count; bind overwrites it from the item count.
        mLayoutManager = new GridLayoutManager(itemView.getContext(), 4);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }
}
