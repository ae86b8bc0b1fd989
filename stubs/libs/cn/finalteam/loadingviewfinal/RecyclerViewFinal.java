// Stand-in for loadingviewfinal (not served by any registry here): only what this app calls.
package cn.finalteam.loadingviewfinal;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with header views, a load-more footer and an empty view. Scrolling to the end
 * while hasLoadMore is true calls OnLoadMoreListener.loadMore() once until onLoadMoreComplete().
 * The given adapter is shown between the headers and the footer (through a ConcatAdapter, so
 * holder.getAdapterPosition() stays relative to the given adapter).
 */
public class RecyclerViewFinal extends RecyclerView {
    private final List<View> mHeaderViews = new ArrayList<>();
    private final HeaderAdapter mHeaderAdapter = new HeaderAdapter();
    private final FooterAdapter mFooterAdapter = new FooterAdapter();
    private RecyclerView.Adapter<?> mUserAdapter;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mHasLoadMore = true;
    private boolean mLoadMoreLock;
    private boolean mNoLoadMoreHideView;
    private View mEmptyView;

    private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            dataChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            dataChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            dataChanged();
        }
    };

    public RecyclerViewFinal(@NonNull Context context) {
        this(context, null);
    }

    public RecyclerViewFinal(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewFinal(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 || dx > 0) {
                    checkLoadMore();
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }
        });
    }

    // ---------------------------------------------------------------- adapter

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        if (mUserAdapter != null) {
            try {
                mUserAdapter.unregisterAdapterDataObserver(mDataObserver);
            } catch (IllegalStateException ignored) {
                // was not registered
            }
        }
        mUserAdapter = adapter;
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        adapter.registerAdapterDataObserver(mDataObserver);
        ConcatAdapter.Config config = new ConcatAdapter.Config.Builder().setIsolateViewTypes(true).build();
        @SuppressWarnings("unchecked")
        ConcatAdapter concat = new ConcatAdapter(config, mHeaderAdapter, (Adapter<? extends ViewHolder>) adapter, mFooterAdapter);
        super.setAdapter(concat);
        fixGridSpans();
        dataChanged();
    }

    /** The adapter given to setAdapter (getAdapter() returns the combined one the list shows). */
    public Adapter<?> getInnerAdapter() {
        return mUserAdapter;
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        super.setLayoutManager(layout);
        fixGridSpans();
    }

    private void fixGridSpans() {
        LayoutManager lm = getLayoutManager();
        if (!(lm instanceof GridLayoutManager)) {
            return;
        }
        final GridLayoutManager grid = (GridLayoutManager) lm;
        final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
        if (old instanceof FullSpanLookup) {
            return;
        }
        grid.setSpanSizeLookup(new FullSpanLookup(grid, old));
    }

    private final class FullSpanLookup extends GridLayoutManager.SpanSizeLookup {
        private final GridLayoutManager grid;
        private final GridLayoutManager.SpanSizeLookup old;

        FullSpanLookup(GridLayoutManager grid, GridLayoutManager.SpanSizeLookup old) {
            this.grid = grid;
            this.old = old;
        }

        @Override
        public int getSpanSize(int position) {
            int headers = mHeaderAdapter.getItemCount();
            int inner = mUserAdapter == null ? 0 : mUserAdapter.getItemCount();
            if (position < headers || position >= headers + inner) {
                return grid.getSpanCount();
            }
            return old != null ? old.getSpanSize(position) : 1;
        }
    }

    // ---------------------------------------------------------------- headers

    public void addHeaderView(View view) {
        if (view == null || mHeaderViews.contains(view)) {
            return;
        }
        mHeaderViews.add(view);
        mHeaderAdapter.notifyItemInserted(mHeaderViews.size() - 1);
    }

    public void removeHeaderView(View view) {
        int index = mHeaderViews.indexOf(view);
        if (index < 0) {
            return;
        }
        mHeaderViews.remove(index);
        mHeaderAdapter.notifyItemRemoved(index);
    }

    public int getHeaderViewsCount() {
        return mHeaderViews.size();
    }

    private static final class Holder extends ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    private static View detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        return view;
    }

    /** One item per header view; each header gets its own view type. */
    private final class HeaderAdapter extends Adapter<Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout box = new FrameLayout(parent.getContext());
            box.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new Holder(box);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            FrameLayout box = (FrameLayout) holder.itemView;
            View header = mHeaderViews.get(position);
            if (box.getChildCount() == 1 && box.getChildAt(0) == header) {
                return;
            }
            box.removeAllViews();
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT);
            if (lp instanceof MarginLayoutParams) {
                MarginLayoutParams m = (MarginLayoutParams) lp;
                flp.setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
            }
            box.addView(detach(header), flp);
        }

        @Override
        public int getItemViewType(int position) {
            return System.identityHashCode(mHeaderViews.get(position));
        }

        @Override
        public int getItemCount() {
            return mHeaderViews.size();
        }
    }

    // ---------------------------------------------------------------- load more

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setHasLoadMore(boolean hasLoadMore) {
        mHasLoadMore = hasLoadMore;
        if (!hasLoadMore) {
            mLoadMoreLock = false;
        }
        mFooterAdapter.refresh();
    }

    public boolean getHasLoadMore() {
        return mHasLoadMore;
    }

    public void setNoLoadMoreHideView(boolean hide) {
        mNoLoadMoreHideView = hide;
        mFooterAdapter.refresh();
    }

    public void onLoadMoreComplete() {
        mLoadMoreLock = false;
        mFooterAdapter.refresh();
    }

    private void checkLoadMore() {
        if (!mHasLoadMore || mLoadMoreLock || mOnLoadMoreListener == null || mUserAdapter == null
                || mUserAdapter.getItemCount() == 0) {
            return;
        }
        Adapter<?> all = getAdapter();
        if (all == null || lastVisiblePosition() < all.getItemCount() - 1) {
            return;
        }
        mLoadMoreLock = true;
        mFooterAdapter.refresh();
        mOnLoadMoreListener.loadMore();
    }

    private int lastVisiblePosition() {
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            int[] last = ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null);
            int max = -1;
            for (int p : last) {
                max = Math.max(max, p);
            }
            return max;
        }
        return -1;
    }

    /** The footer row: a spinner with "加载中..." while more can load, otherwise "没有更多了". */
    private final class FooterAdapter extends Adapter<Holder> {
        private boolean shown;

        void refresh() {
            boolean show = mUserAdapter != null && mUserAdapter.getItemCount() > 0
                    && (mHasLoadMore || !mNoLoadMoreHideView);
            if (show != shown) {
                shown = show;
                if (show) {
                    notifyItemInserted(0);
                } else {
                    notifyItemRemoved(0);
                }
            } else if (show) {
                notifyItemChanged(0);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER);
            int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, context.getResources().getDisplayMetrics());
            row.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
            ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            row.addView(bar);
            TextView text = new TextView(context);
            text.setTextColor(Color.GRAY);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            text.setPadding(h / 4, 0, 0, 0);
            row.addView(text);
            return new Holder(row);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            LinearLayout row = (LinearLayout) holder.itemView;
            row.getChildAt(0).setVisibility(mHasLoadMore ? View.VISIBLE : View.GONE);
            ((TextView) row.getChildAt(1)).setText(mHasLoadMore ? "加载中..." : "没有更多了");
        }

        @Override
        public int getItemCount() {
            return shown ? 1 : 0;
        }
    }

    // ---------------------------------------------------------------- empty view

    /** A replaced empty view is hidden: the list no longer shows it. */
    public void setEmptyView(View emptyView) {
        if (mEmptyView != null && mEmptyView != emptyView) {
            mEmptyView.setVisibility(View.GONE);
        }
        mEmptyView = emptyView;
        dataChanged();
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    private void dataChanged() {
        mFooterAdapter.refresh();
        if (mEmptyView != null) {
            boolean empty = mUserAdapter == null || mUserAdapter.getItemCount() == 0;
            mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }
}
