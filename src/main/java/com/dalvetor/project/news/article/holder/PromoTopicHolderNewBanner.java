/*
 * Binds an IndexItem's PromoItem list into a horizontal RecyclerView, where each cell shows a
 * rounded image and the item's title. It extends HomeHolder directly, and bind sets no header
 * view; it only stores the label in title. Tapping a cell logs a statistics event with the item's
 * special name and passes the item to onClickItem. As a HolderActivated, it routes onActivate to
 * onResume and disActivate to onPause.
 */
package com.dalvetor.project.news.article.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;

import java.util.List;

public class PromoTopicHolderNewBanner extends HomeHolder<IndexItem> implements HolderActivated {


    private RecyclerView mRecycler;
    Adapter mAdapter;

    List<PromoItem> mInfos;

    String  title;

    @Override
    protected View getView() {
        return itemView;
    }


    private int selectorPosition;


    /**
     * The horizontal layout manager, the adapter and its click listener are created once here.
     * Later binds only replace the adapter's data.
     */
    public PromoTopicHolderNewBanner(View view) {
        super(view);
        mRecycler =  view.findViewById(R.id.topic_scroll);
        LinearLayoutManager manager=new LinearLayoutManager(view.getContext());
        manager.setOrientation(RecyclerView.HORIZONTAL);
        mRecycler.setLayoutManager(manager);
        mAdapter=new Adapter();
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                // Only non-null PromoItem data is cast, logged and forwarded; anything else is
                // ignored.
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
        // A null list keeps the previously bound items on screen.
        if (item.getList() != null) {
            mInfos = item.getList();
            mAdapter.setData(mInfos);
            mAdapter.notifyDataSetChanged();
        }
        // The label is kept on every bind, even when the list is null.
        title=item.getLabel();
    }

    @Override
    public void onActivate() {
        onResume();
    }

    @Override
    public void disActivate() {
        onPause();
    }

    /**
     * Inflates view_promo_special_new_index_item for each cell. bindData fills both the image and
     * the title text, and setSelect stores its value and redraws every cell.
     */
    private class Adapter extends BaseRecyclerViewAdapter<PromoItem> {
        private int width;
        private int select;
        @Override
        protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
            View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.view_promo_special_new_index_item,parent,false);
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
            // The image URL is rewritten through ImageUrlBuilder.getSpecifiedImageUrl with the
            // same arguments as PromoTopicHolder2, and each rewritten URL is logged before
            // loading.
            url= ImageUrlBuilder.getSpecifiedImageUrl(url,1,180,0);
            LogUtil.e("lbt_url",url);
            GlideImageLoader.loadRoundImageWithFixedSize(sourceHolder.mImageView.getContext(), url
                    , sourceHolder.mImageView, R.drawable.ic_default, 4);
            // The cell caption is the item's title.
            sourceHolder.description.setText(item.getTitle());

        }

        public void setSelect(int select) {
            this.select = select;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the image and caption views of one cell. Both ids are looked up in the inflated
     * layout, and a missing id would leave the field null.
     */
    private static class SourceHolder extends BaseRecyclerViewHolder{
        ImageView mImageView;
        TextView description;
        public SourceHolder(View itemView) {
            super(itemView);
            mImageView= itemView.findViewById(R.id.thumb_article_video);
            description= itemView.findViewById(R.id.description);
        }
        @Override
        protected View getView() {
            return itemView;
        }
    }

}
