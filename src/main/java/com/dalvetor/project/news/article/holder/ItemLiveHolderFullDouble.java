/*
 * Shows a headed block of live entries as a nested vertical list inside one outer row. The
 * constructor wires the heading, the NavAdapter and a non-scrolling layout manager once. bind then
 * swaps in a new list and refreshes the adapter, or hides the whole block when the list is empty.
 * NavAdapter builds NavHolderNew rows from item_live_list_full_new. Row clicks come back through
 * the adapter's listener, which reports to mSubItemListener when it is set and then opens the
 * entry by id.
 */
package com.dalvetor.project.news.article.holder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tvs.metoo.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.entity.LiveInfoBeanNew;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;
import com.dalvetor.project.ui.live.LiveIndexUI;

import java.util.List;

public class ItemLiveHolderFullDouble extends HomeHolder<List<LiveInfoBeanNew>> {


    RecyclerView recycler_view;
    /**
     * Holds the list from the last bind; the click listener passes it on so a sub-item listener
     * sees the whole list along with the clicked position.
     */
    private List<LiveInfoBeanNew> mItems;
    private TextView promo_title;
    private LinearLayout promo_more;

    private NavAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Checked for null before each use.
     */
    private OnSubItemListener mSubItemListener;

    public ItemLiveHolderFullDouble(View view) {
        super(view);
        initHeaderView(view);
    }

    private void initHeaderView(View headerView) {
        recycler_view = headerView.findViewById(R.id.recycler_view);
        promo_title = headerView.findViewById(com.dalvetor.project.R.id.promo_title);
        promo_more = headerView.findViewById(com.dalvetor.project.R.id.promo_more);
        // The heading text is fixed here once and the more-link is hidden, so neither changes on
        // bind.
        promo_title.setText("正在直播");
        promo_more.setVisibility(View.GONE);
        // TOUCH_SLOP_PAGING makes the list use the larger paging slop before a drag counts as a
        // scroll.
        recycler_view.setScrollingTouchSlop(RecyclerView.TOUCH_SLOP_PAGING);
        mAdapter = new NavAdapter();
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                // Data arrives as Object, so the type test guards the cast below; it also rejects
                // null, and any other type is ignored.
                if (null != data && data instanceof LiveInfoBeanNew) {
                    // The sub-item listener is told before the id check, so it hears clicks even
                    // on items with no id.
                    if (mSubItemListener != null)
                        mSubItemListener.OnClickSubItem(mItems, position, data);
                    LiveInfoBeanNew item = (LiveInfoBeanNew) data;
                    // An item with an empty or null id opens nothing; otherwise the LIST_LIVE
                    // preset is set before LiveIndexUI.startActivity is called.
                    if (!TextUtils.isEmpty(item.getId())) {
                        StatUtils.setPreset(StatUtils.Preset.LIST_LIVE);
                        LiveIndexUI.startActivity(getContext(), item.getId());
                    }
                }
            }
        });

        // Runs last, so the adapter it attaches already has its click listener.
        setLayoutManager();
    }

    @Override
    public void bind(final List<LiveInfoBeanNew> beans) {
        this.mItems = beans;
        // A null list would throw here. An empty one collapses both the row and the nested list
        // with GONE, so they take no space.
        if (beans.isEmpty()) {
            itemView.setVisibility(View.GONE);
            recycler_view.setVisibility(View.GONE);
        } else {
            recycler_view.setVisibility(View.VISIBLE);
            itemView.setVisibility(View.VISIBLE);
            // Both views are made visible again in case an earlier empty bind hid them;
            // notifyDataSetChanged then redraws every nested row.
            mAdapter.setData(beans);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * canScrollVertically returns false, so the nested list never scrolls by itself; with nested
     * scrolling also off, drags are left to the surrounding scroller.
     */
    public void setLayoutManager() {
        mLayoutManager = new LinearLayoutManager(itemView.getContext(),
                RecyclerView.VERTICAL, false) {

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setAdapter(mAdapter);
        recycler_view.setNestedScrollingEnabled(false);
    }

    /**
     * Row holder for one LiveInfoBeanNew in the nested list, showing title, cover and status
     * badge.
     */
    public static class NavHolderNew extends HomeHolder<LiveInfoBeanNew> {
        private TextView mTextView;
        private ImageView mImageView;
        private TextView live_status;

        public NavHolderNew(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.live_title);
            mImageView = itemView.findViewById(R.id.live_cover);
            live_status = itemView.findViewById(com.dalvetor.project.R.id.live_status);
        }

        @Override
        public void bind(LiveInfoBeanNew bean) {
            mTextView.setText(bean.getTitle());
            // This overload is called without a fallback resource, unlike the other rows.
            GlideImageLoader.loadImageWithFixedSize(itemView.getContext(), ImageUrlBuilder.getAbsUrl(bean.getLiveImg()), mImageView);
            setLiveStatus(live_status, bean.getStatus());
        }

        @Override
        protected View getView() {
            return itemView;
        }
    }


    /**
     * Uses the same code mapping as the other holders (1, 2, 3 to live_status_pre,
     * live_status_living, live_status_end) but its own shapes: 1 uses shape_radius4_color_f9a032
     * and 3 uses shape_color4a90e2_radius4. Other codes clear the background and set INVISIBLE.
     */
    public static void setLiveStatus(TextView view, int status) {
        Drawable drawable = null;
        view.setVisibility(View.VISIBLE);
        if (status == 1) {
            drawable = view.getContext().getResources().getDrawable(com.dalvetor.project.R.drawable.shape_radius4_color_f9a032);
            view.setText(com.dalvetor.project.R.string.live_status_pre);
        } else if (status == 3) {
            drawable = view.getContext().getResources().getDrawable(com.dalvetor.project.R.drawable.shape_color4a90e2_radius4);
            view.setText(com.dalvetor.project.R.string.live_status_end);
        } else if (status == 2) {
            drawable = view.getContext().getResources().getDrawable(com.dalvetor.project.R.drawable.shape_radius4_coloreb2a4d);
            view.setText(com.dalvetor.project.R.string.live_status_living);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
        view.setBackground(drawable);
    }

    @Override
    protected View getView() {
        return itemView;
    }


    /**
     * Adapter for the nested list; createItem always builds NavHolderNew rows, and bindData fills
     * them from getItemData.
     */
    public static class NavAdapter extends BaseRecyclerViewAdapter<LiveInfoBeanNew> {

        @Override
        protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(com.dalvetor.project.R.layout.item_live_list_full_new, parent, false);
            // Inflating with attachToRoot false still gives the view layout params from the
            // parent, so this overrides the layout's width to fill the nested list.
            itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            return new NavHolderNew(itemView);
        }

        @Override
        protected void bindData(BaseRecyclerViewHolder holder, int position) {
            LiveInfoBeanNew item = getItemData(position);
            // Holders of any other type are left unbound.
            if (holder instanceof NavHolderNew) {
                ((NavHolderNew) holder).bind(item);
            }
        }

    }


}
