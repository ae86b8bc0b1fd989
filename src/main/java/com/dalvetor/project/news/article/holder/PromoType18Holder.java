/*
 * Shows a titled section with an icon and a horizontal RecyclerView of promo items. Tapping an
 * item opens that item's app link. The "more" action falls back to a fixed link when the section
 * has none. bind stores the item list in mInfos and hands the same list to the adapter, so click
 * positions index both alike.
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
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;

import java.util.List;

public class PromoType18Holder extends PromoTitleHolder {

    Adapter mAdapter;
    private ImageView home_live_header_nav_img;
    private RecyclerView mRecycler;
    List<PromoItem> mInfos;
    private int selectorPosition;

    public PromoType18Holder(View itemView) {
        super(itemView);
        home_live_header_nav_img = itemView.findViewById(R.id.home_live_header_nav_img);
        mRecycler = itemView.findViewById(R.id.topic_scroll);
        // The layout manager is set to horizontal so items scroll sideways.
        LinearLayoutManager manager = new LinearLayoutManager(itemView.getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycler.setLayoutManager(manager);
        mAdapter = new Adapter();
        // The adapter reports only the position, and changeSource looks up the item from mInfos.
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                changeSource(position);
            }
        });
        mRecycler.setAdapter(mAdapter);
    }

    /**
     * Does nothing until a bind has supplied a non-null list. The position comes from the adapter,
     * which holds the same list, so it stays in range for mInfos.
     */
    void changeSource(int position){
        if (mInfos==null){
            return;
        }
        PromoItem item=mInfos.get(position);
        InternalLinksTool.gotoLink(getContext(), item.getAppLink());

    }

    @Override
    protected void onClickMore() {
        // The fallback is written into the inherited mAppLink field before the parent handles the
        // click, so the parent navigates with it.
        if (TextUtils.isEmpty(mAppLink)) {
            mAppLink = "dalvetor://?type=33&pos=1";
        }
        super.onClickMore();
    }

    @Override
    protected View getView() {
        return itemView;
    }

    @Override
    public void bind(IndexItem item) {
        super.bind(item);
        // A null list leaves the previous items, title and icon as they were.
        if (item.getList()!=null) {
            mInfos= item.getList();
            // The adapter receives the list and is then fully redrawn.
            mAdapter.setData(mInfos);
            mAdapter.notifyDataSetChanged();
            mTitle.setText(item.getLabel());
            // The icon URL is passed as given, without the getAbsUrl conversion used for the other
            // images.
            GlideImageLoader.loadImageWithFixedSize(getContext(),item.getIcon(), home_live_header_nav_img, R.drawable.ic_default);
        }
    }

    /**
     * Holds the image and title views of one horizontal cell.
     */
    private static class SourceHolder extends BaseRecyclerViewHolder {
        ImageView item_index_doctor;
        TextView item_index_title;

        public SourceHolder(View itemView) {
            super(itemView);
            item_index_doctor = itemView.findViewById(R.id.item_index_doctor);
            item_index_title = itemView.findViewById(R.id.item_index_title);
        }

        @Override
        protected View getView() {
            return itemView;
        }
    }

    /**
     * The adapter inflates view_type_18_item cells and fills each cell with its item's title and a
     * rounded image.
     */
    private class Adapter extends BaseRecyclerViewAdapter<PromoItem> {

        private int select;
        private int width;

        @Override
        protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
            View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_type_18_item, parent, false);
            return new SourceHolder(itemview);
        }

        @Override
        public int getItemCount() {
            return super.getItemCount();
        }

        @Override
        protected void bindData(BaseRecyclerViewHolder holder, int position) {
            SourceHolder sourceHolder = (SourceHolder) holder;
            PromoItem item = getItemData(position);
            sourceHolder.item_index_title.setText(item.getTitle());
            // The cell image URL is built by getSpecifiedImageUrl with fixed arguments and logged
            // before loading.
            String URL=ImageUrlBuilder.getSpecifiedImageUrl(item.getInformationImg(),1,180,0);
            LogUtil.e("lbt_url_type18",URL);
            GlideImageLoader.loadRoundImageWithFixedSize(sourceHolder.item_index_doctor.getContext(),
                    URL,
                    sourceHolder.item_index_doctor, R.drawable.ic_default, 4);
        }


        /**
         * Stores the value and redraws all cells.
         */
        public void setSelect(int select) {
            this.select = select;
            notifyDataSetChanged();
        }
    }
}
