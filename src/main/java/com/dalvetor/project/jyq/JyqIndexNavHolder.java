/*
 * Renders a navigation row as a grid of icon-and-title cells inside a nested RecyclerView. The
 * constructor builds the grid adapter and layout manager. bind swaps in the row's items and picks
 * a column count from how many there are. Cell clicks are logged and then passed, together with
 * the whole row item, to the listener set through setSubItemListener.
 */
package com.dalvetor.project.jyq;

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
import com.dalvetor.project.news.article.holder.HolderActivated;
import com.dalvetor.project.news.article.holder.HomeHolder;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;

import java.util.List;

public class JyqIndexNavHolder extends HomeHolder<IndexItem>
        implements HolderActivated {

    RecyclerView mRecyclerView;
    private GridLayoutManager mLayoutManager;
    private NavAdapter mAdapter;
    private OnSubItemListener mSubItemListener;
    private IndexItem mItem;
    private List<PromoItem> mItems;

    /**
     * initHeaderView must run here, because bind uses the layout manager and adapter it creates.
     */
    public JyqIndexNavHolder(View view) {
        super(view);
        initHeaderView(view);
    }

    @Override
    public void bind(IndexItem item) {
        mItem = item;
        List items = item.getList();
        mItems = items;
        // Column count by item count: up to 5 items fill one row, and 0 items still get 1 column.
        // 6 items use 3 columns, 7 or 8 use 4, and 9 or more use 5. For example, 6 items give two
        // rows of 3, 8 give two rows of 4, and 12 give three rows of 5 with the last row holding
        // 2.
        int itemCount = items != null ? items.size() : 0;
        if (itemCount <= 5) {
            mLayoutManager.setSpanCount(itemCount <= 0 ? 1 : itemCount);
        } else if (itemCount < 7) {
            mLayoutManager.setSpanCount(3);
        } else if (itemCount < 9) {
            mLayoutManager.setSpanCount(4);
        } else {
            mLayoutManager.setSpanCount(5);
        }
        mAdapter.setData(items);
        mAdapter.notifyDataSetChanged();
    }

    public void setSubItemListener(OnSubItemListener listener) {
        mSubItemListener = listener;
    }

    @Override
    protected View getView() {
        return itemView;
    }

    /**
     * Activation maps onto the base holder's onResume, and deactivation onto its onPause.
     */
    @Override
    public void onActivate() {
        onResume();
    }

    @Override
    public void disActivate() {
        onPause();
    }

    private void initHeaderView(View mHeaderView) {
        mRecyclerView = mHeaderView.findViewById(R.id.recycler_view);
        mAdapter = new NavAdapter();
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object sender) {
                // With no listener set, clicks are neither logged nor forwarded. Senders that are
                // not PromoItem are forwarded without logging, and the listener gets the whole row
                // item plus the cell position.
                if (mSubItemListener != null) {
                    if (sender instanceof PromoItem) {
                        PromoItem info = (PromoItem) sender;
                        StatUtils.addAppClickEvent(StatEvent.AppClickEvent.TYPE_INDEX_NAV, info.getTitle());
                    }
                    mSubItemListener.OnClickSubItem(mItem, position, sender);
                }
            }
        });

        setLayoutManager();
    }

    public void setLayoutManager() {
        // Starts at 4 columns, and bind resets the span count for each row.
        mLayoutManager = new GridLayoutManager(itemView.getContext(), 4);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }




    public static class NavHolder extends HomeHolder<PromoItem> {
        private TextView mTextView;
        private ImageView mImageView;

        public NavHolder(View view) {
            super(view);
            mTextView = view.findViewById(com.dalvetor.project.R.id.home_fragment_shake_item);
            mImageView = view.findViewById(com.dalvetor.project.R.id.home_header_nav_img);
        }

        @Override
        public void bind(PromoItem navInfo) {
            mTextView.setText(navInfo.getTitle());
            GlideImageLoader.loadAvatarImageWithFixedSize(itemView.getContext(), navInfo.getImageUrl(), mImageView);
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
            // Stretches each cell to the width of its grid column, overriding the inflated layout
            // width.
            view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            return new NavHolder(view);
        }

        @Override
        protected void bindData(BaseRecyclerViewHolder holder, int position) {
            PromoItem item = getItemData(position);
            // Holders of any other type are left unbound.
            if (holder instanceof NavHolder) {
                ((NavHolder) holder).bind(item);
            }
        }
    }
}
