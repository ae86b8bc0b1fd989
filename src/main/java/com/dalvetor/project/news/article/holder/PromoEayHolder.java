/*
 * Shows promo items as a horizontal list of cards, each with an image and a title, and opens an
 * item's app link when its card is tapped. The constructor wires a RecyclerView to the inner
 * Adapter, whose click listener passes the tapped position to changeSource. bind hands the item
 * list to the adapter and sets the section label. onClickMore substitutes a fixed link when none
 * is set, then defers to the superclass.
 */
package com.dalvetor.project.news.article.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.DateUtil;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;

import java.util.List;

public class PromoEayHolder extends PromoTitleHolder {

    private int selectorPosition;
    private RecyclerView mRecycler;
    Adapter mAdapter;
    /**
     * Items from the last bind that had a list. changeSource reads them to turn a tapped position
     * into a link.
     */
    List<PromoItem> mInfos;

    public PromoEayHolder(View itemView) {
        super(itemView);
        mRecycler = itemView.findViewById(R.id.topic_scroll);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycler.setLayoutManager(linearLayoutManager);
        mAdapter = new Adapter();
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                changeSource(position);
            }
        });
        mRecycler.setAdapter(mAdapter);
    }

    void changeSource(int position) {
        // Taps that arrive before any bind with a list are ignored.
        if (mInfos == null) {
            return;
        }
        PromoItem item = mInfos.get(position);

        InternalLinksTool.gotoLink(getContext(), item.getAppLink());
    }

    @Override
    protected void onClickMore() {

        // An empty or missing link is replaced with a fixed internal link, so the superclass has
        // one to open.
        if(TextUtils.isEmpty(mAppLink)){
            mAppLink = "dalvetor://?type=33&pos=1";
        }

        super.onClickMore();
    }

    private static class SourceHolder extends BaseRecyclerViewHolder {
        ImageView item_index_doctor;
        TextView item_index_title;
        TextView item_index_time;
        TextView item_index_views;

        public SourceHolder(View itemView) {
            super(itemView);
            item_index_doctor = itemView.findViewById(R.id.item_index_doctor);
            item_index_title = itemView.findViewById(R.id.item_index_title);
            item_index_time = itemView.findViewById(R.id.item_index_time);
            item_index_views = itemView.findViewById(R.id.item_index_views);
        }

        @Override
        protected View getView() {
            return itemView;
        }
    }

    /**
     * Binds each PromoItem to a SourceHolder card inflated from view_doctor_item.
     */
    private class Adapter extends BaseRecyclerViewAdapter<PromoItem> {

        private int select;
        private int width;

        @Override
        protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_doctor_item, parent, false);

            return new SourceHolder(view);
        }


        @Override
        public int getItemCount() {
            return super.getItemCount();
        }

        @Override
        protected void bindData(BaseRecyclerViewHolder holder, int position) {
            SourceHolder sourceHolder = (SourceHolder) holder;

            PromoItem info = getItemData(position);
            sourceHolder.item_index_title.setText(info.getTitle());
            // ImageUrlBuilder rewrites the image URL with fixed arguments before Glide loads it,
            // rounded, into the card, with ic_default passed as the default drawable.
            String imagUrl = ImageUrlBuilder.getSpecifiedImageUrl(info.getImageUrl(), 1, 180, 0);
            LogUtil.e("lbt_url", imagUrl);
            GlideImageLoader.loadRoundImageWithFixedSize(sourceHolder.item_index_doctor.getContext(), imagUrl, sourceHolder.item_index_doctor, R.drawable.ic_default,4);

            // The time and view-count views are hidden on every card. The publish time text is
            // filled in only when the item has a nonzero time or view count.
            if (info.getPublishedtime() == 0 && info.getPageView() == 0) {
                sourceHolder.item_index_time.setVisibility(View.GONE);
                sourceHolder.item_index_views.setVisibility(View.GONE);
            } else {
                sourceHolder.item_index_time.setVisibility(View.GONE);
                sourceHolder.item_index_views.setVisibility(View.GONE);
                sourceHolder.item_index_time.setText(DateUtil.formatArticleTime(info.getPublishedtime()));
            }


        }

        /**
         * Stores the selected position and redraws every card.
         */
        public void setSelect(int select) {
            this.select = select;
            notifyDataSetChanged();
        }
    }

    @Override
    protected View getView() {
        return this.itemView;
    }

    @Override
    public void bind(IndexItem data) {
        super.bind(data);
        // A null list leaves the adapter, mInfos and the label as the previous bind left them.
        if (data.getList() == null) {
            return;
        }
        this.mInfos = data.getList();
        // The adapter and changeSource are both given this bind's list, so a tapped position
        // indexes the same items.
        mAdapter.setData(mInfos);
        mAdapter.notifyDataSetChanged();

        mTitle.setText(data.getLabel());
    }
}
