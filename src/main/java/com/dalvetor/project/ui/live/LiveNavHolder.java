/*
 * Shows a titled, horizontally scrolling strip of live accounts inside a feed row. The constructor
 * calls initHeaderView, which finds the views, sets a fixed title, hides the "more" link, and
 * attaches a NavAdapter whose NavHolder rows show each account's name and icon. bind gives the
 * list to that adapter, or hides the whole row when the list is empty. A tap first notifies an
 * optional sub-item listener and then opens the account page by id.
 */
package com.dalvetor.project.ui.live;

import android.content.Intent;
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
import com.dalvetor.project.model.entity.LiveAccountBean;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.news.article.holder.HolderActivated;
import com.dalvetor.project.news.article.holder.HomeHolder;
import com.dalvetor.project.news.article.holder.NewHomeHolder;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;

import java.util.List;

/**
 * 直播导航
 */
public class LiveNavHolder extends NewHomeHolder<List<LiveAccountBean>> implements HolderActivated {

    private TextView promo_title;
    private LinearLayout promo_more;
    RecyclerView mRecyclerView;
    private NewHomeHolder.OnSubItemListener mSubItemListener;
    private RecyclerView.LayoutManager mLayoutManager;
    private NavAdapter mAdapter;
    /**
     * Kept so the click listener can pass the full list along with the tapped position.
     */
    private List<LiveAccountBean> mItems;
    private boolean haveData;

    public LiveNavHolder(View itemView) {
        super(itemView);
        initHeaderView(itemView);
    }

    /**
     * item must not be null because isEmpty is called on it; isHave is only stored.
     */
    @Override
    public void bind(List<LiveAccountBean> item, boolean isHave) {
        this.mItems = item;
        this.haveData = isHave;
        // Both the row and its inner list are hidden when empty, so no blank title strip appears
        // in the feed.
        if (item.isEmpty()){
            itemView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            itemView.setVisibility(View.VISIBLE);
            // The list is handed to the inner adapter, so later changes to it show up after the
            // next notify.
            mAdapter.setData(item);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setSubItemListener(NewHomeHolder.OnSubItemListener subItemListener) {
        this.mSubItemListener = subItemListener;
    }

    @Override
    protected View getView() {
        return itemView;
    }

    /**
     * Activation and deactivation map onto the base holder's onResume and onPause.
     */
    @Override
    public void onActivate() {
        onResume();
    }

    @Override
    public void disActivate() {
        onPause();
    }

    /**
     * Must run before bind, because bind uses mRecyclerView and mAdapter, which are created here.
     */
    private void initHeaderView(View headerView){
        mRecyclerView = headerView.findViewById(R.id.recycler_view);
        // recycler_view is looked up through com.tvs.metoo.R and these ids through
        // com.dalvetor.project.R, so each layout must define the ids under the R class used.
        promo_title = headerView.findViewById(com.dalvetor.project.R.id.promo_title);
        promo_more = headerView.findViewById(com.dalvetor.project.R.id.promo_more);
        promo_title.setText("直播专题");
        promo_more.setVisibility(View.GONE);

        mAdapter = new NavAdapter();
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                // The sub-item listener hears of every account tap, but an account page opens only
                // when the account id is non-empty.
                if(data != null && data instanceof LiveAccountBean){
                    if(mSubItemListener!= null){
                        mSubItemListener.OnClickSubItem(mItems,position,data);
                    }
                    LiveAccountBean item = (LiveAccountBean) data;
                    if(!TextUtils.isEmpty(item.getId())){
                        // The account id travels under the "accountId" extra to LiveAccountUI.
                        Intent intent = new Intent(getContext(), LiveAccountUI.class);
                        intent.putExtra("accountId", item.getId());
                        getContext().startActivity(intent);
                    }
                }
            }
        });
        setLayoutManager();
    }

    /**
     * Each call makes a new horizontal LinearLayoutManager and reattaches the same adapter.
     */
    public void setLayoutManager() {
        mLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // The inner list does not take part in nested scrolling, so vertical scrolling stays with
        // the outer feed.
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    public static class NavAdapter extends BaseRecyclerViewAdapter<LiveAccountBean> {
        @Override protected BaseRecyclerViewHolder createItem(ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(com.dalvetor.project.R.layout.view_promo_live_special_index_item, parent, false);
            // Overrides the width from the layout so each account chip sizes to its content in the
            // horizontal strip.
            view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            return new NavHolder(view);
        }

        @Override protected void bindData(BaseRecyclerViewHolder holder, final int position) {
            final LiveAccountBean item = getItemData(position);
            if(holder instanceof NavHolder) {
                NavHolder navHolder = (NavHolder) holder;
                navHolder.bind(item);
            }
        }
    }

    public static class NavHolder extends HomeHolder<LiveAccountBean> {
        private TextView mTextView;
        private ImageView mImageView;

        public NavHolder(View itemView) {
            super(itemView);
            this.mTextView = itemView.findViewById(com.dalvetor.project.R.id.home_fragment_shake_item);
            this.mImageView = itemView.findViewById(com.dalvetor.project.R.id.home_header_nav_img);
        }

        /**
         * Name goes to the text view, and the icon path is passed through
         * ImageUrlBuilder.getAbsUrl before Glide loads it at a fixed size.
         */
        @Override
        public void bind(LiveAccountBean item) {
            this.mTextView.setText(item.getName());
            GlideImageLoader.loadImageWithFixedSize(itemView.getContext(), ImageUrlBuilder.getAbsUrl(item.getIcon()),mImageView);
        }

        @Override
        protected View getView() {
            return itemView;
        }
    }
}
