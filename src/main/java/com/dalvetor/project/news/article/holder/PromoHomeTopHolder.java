/*
 * Shows a vertical list of headline titles, each scrolling as a marquee, and opens ArticleDetailUI
 * for a title when it is tapped. bind takes the first element of the IndexItem's list as a
 * HomeIndexTopBean. It hands that bean's array of entries to the inner Adapter, which binds one
 * SourceHolder row per entry.
 */
package com.dalvetor.project.news.article.holder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetor.project.R;
import com.dalvetor.project.model.entity.HomeIndexTopBean;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.news.article.view.ArticleDetailUI;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;

import java.util.List;

public class PromoHomeTopHolder extends HomeHolder<IndexItem> implements HolderActivated {

    private int selectorPosition;
    private RecyclerView mRecycler;
    Adapter mAdapter;

    /**
     * Entries from the last bind, which the adapter is also given.
     */
    List<HomeIndexTopBean.ArrayDTO> mInfos;

    public PromoHomeTopHolder(View itemView) {
        super(itemView);
        mRecycler = itemView.findViewById(R.id.topic_scroll);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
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
        if (mInfos == null) {
            return;
        }
        HomeIndexTopBean.ArrayDTO item = mInfos.get(position);
    }

    private static class SourceHolder extends BaseRecyclerViewHolder {

        TextView index_top_title;

        public SourceHolder(View itemView) {
            super(itemView);
            index_top_title = itemView.findViewById(R.id.index_top_title);
        }

        @Override
        protected View getView() {
            return itemView;
        }
    }

    private class Adapter extends BaseRecyclerViewAdapter<HomeIndexTopBean.ArrayDTO> {

        private int select;
        private int width;

        @Override
        protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_index_top_article_item, parent, false);
            return new SourceHolder(view);
        }


        @Override
        public int getItemCount() {
            return super.getItemCount();
        }

        @Override
        protected void bindData(BaseRecyclerViewHolder holder, int position) {
            SourceHolder sourceHolder = (SourceHolder) holder;

            HomeIndexTopBean.ArrayDTO info = getItemData(position);


             sourceHolder.index_top_title.setText(info.getTitleX());


            // single-line scrolling marquee title
            sourceHolder.index_top_title.setSelected(true);
            // The marquee needs setSelected(true), because a TextView's marquee runs only while
            // the view is selected or focused. A single line and MARQUEE ellipsizing complete the
            // setup.
            sourceHolder.index_top_title.setSingleLine(true);
            sourceHolder.index_top_title.setEllipsize(TextUtils.TruncateAt.MARQUEE);


            // The listener captures this row's entry, so a tap opens the entry bound at that
            // moment, passing its id as the "id" extra. FLAG_ACTIVITY_CLEAR_TOP brings back an
            // ArticleDetailUI already in the task and closes the activities above it.
            sourceHolder.index_top_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(v.getContext(), ArticleDetailUI.class);
                    intent.putExtra("id", info.getId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    v.getContext().startActivity(intent);
                }
            });
        }

        /**
         * Stores the selected position and redraws every row.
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

        // Requires a non-empty list whose first element is a HomeIndexTopBean. An empty list
        // throws IndexOutOfBoundsException, and any other element type throws ClassCastException.
        HomeIndexTopBean bean = (HomeIndexTopBean) data.getList().get(0);

        mInfos = bean.getArray();
        bean.getArray();





        if (mAdapter != null) {
            mAdapter.setData(mInfos);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivate() {

    }

    @Override
    public void disActivate() {

    }
}
