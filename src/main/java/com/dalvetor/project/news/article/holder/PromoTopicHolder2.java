/*
 * Reuses the header holder, so the header row shows the IndexItem label, and adds a horizontal
 * RecyclerView of PromoItem images below it. bind first runs the parent's bind, then hands the
 * item list to the adapter and keeps the list and label in mInfos and title. onClickMore is
 * overridden, so the header click set up by the parent opens AllListUI with those fields instead
 * of logging and calling a listener. Tapping an image logs a statistics event with the item's
 * special name and passes the item to onClickItem.
 */
package com.dalvetor.project.news.article.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.news.article.view.AllListUI;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;

import java.util.List;

public class PromoTopicHolder2 extends PromoTitleShwoHolder {


    private RecyclerView mRecycler;
    Adapter mAdapter;

    List<PromoItem> mInfos;

    String  title;
    @Override
    protected void onClickMore() {
        // mInfos holds the last non-null list, so after a bind whose list is null this still
        // passes the earlier list, or null if there was none.
        AllListUI.startActivity(itemView.getContext(), 6, mInfos, title);

    }

    @Override
    protected View getView() {
        return itemView;
    }


    private int selectorPosition;


    /**
     * The layout manager, adapter and its click listener are created once per holder. Later binds
     * only swap the adapter's data.
     */
    public PromoTopicHolder2(View view) {
        super(view);
        mRecycler =  view.findViewById(R.id.topic_scroll);
        LinearLayoutManager manager=new LinearLayoutManager(view.getContext());
        manager.setOrientation(RecyclerView.HORIZONTAL);
        mRecycler.setLayoutManager(manager);
        mAdapter=new Adapter();
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                // The instanceof check filters out null and any data that is not a PromoItem
                // before the cast.
                if (data != null && data instanceof PromoItem) {
                    PromoItem dataitem = (PromoItem) data;
                    StatUtils.addAppClickEvent(StatEvent.AppClickEvent.TYPE_INDEX_PARMO, dataitem.getSpecialName());
                    onClickItem(dataitem );
                }
            }
        });
        mRecycler.setAdapter(mAdapter);

    }
    @Override
    public void bind(final IndexItem item) {
        super.bind(item);
        // A null list leaves the adapter with its previous items, while title is still updated
        // below.
        if (item.getList() != null) {
            mInfos = item.getList();
            mAdapter.setData(mInfos);
            mAdapter.notifyDataSetChanged();
            mTitle.setText(item.getLabel());
        }
        title=item.getLabel();
    }



    /**
     * Each cell shows one rounded image. The select value stored by setSelect only triggers a full
     * redraw and is not read when binding.
     */
    private class Adapter extends BaseRecyclerViewAdapter<PromoItem> {
        private int width;
        private int select;
        @Override
        protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
            View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.view_promo_special_index_item,parent,false);
            return new SourceHolder(view);
        }

        @Override
        public int getItemCount() {
            return super.getItemCount();
        }

        @Override
        protected void bindData(BaseRecyclerViewHolder holder, int position) {
          SourceHolder sourceHolder= (SourceHolder) holder;
            PromoItem item=getItemData(position);
            String url=item.getImageUrl();
            // The raw image URL is rewritten through ImageUrlBuilder.getSpecifiedImageUrl before
            // loading, and each rewritten URL is logged.
            url= ImageUrlBuilder.getSpecifiedImageUrl(url,1,180,0);
            LogUtil.e("lbt_url",url);
            GlideImageLoader.loadRoundImageWithFixedSize(sourceHolder.mImageView.getContext(), url
                    , sourceHolder.mImageView, R.drawable.ic_default, 4);

        }

        public void setSelect(int select) {
            this.select = select;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the image view for one cell, found by id in view_promo_special_index_item.
     */
    private static class SourceHolder extends BaseRecyclerViewHolder{
        ImageView mImageView;
        public SourceHolder(View itemView) {
            super(itemView);
            mImageView= itemView.findViewById(R.id.thumb_article_video);
        }
        @Override
        protected View getView() {
            return itemView;
        }
    }

}
