/*
 * Shows the first PromoItem of an IndexItem as a position card: title, subtitle, a right-hand
 * amount text, a button, and a wrapping row of label chips. The labels live in a nested
 * RecyclerView whose private Adapter binds each string into a SourceHolder. The button and the
 * whole row share one click path. mSubItemListener is told with index 0, then either the app link
 * runs through HomeHolder or ArticleDetailUI opens with the info id.
 */
package com.dalvetor.project.news.article.holder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.dalvetor.project.R;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.news.article.view.ArticleDetailUI;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;

public class ItemJyqPositionHolder extends HomeHolder<IndexItem> {
    RecyclerView item_recycler;
    TextView mTitleArticle;
    TextView title_content;
    TextView item_jyq_money;
    TextView item_button_text;
    private BaseRecyclerViewHolder.OnItemClick mSubItemListener;
    /**
     * Created once per holder in the constructor and reused across binds; update swaps its data.
     */
    Adapter mAdapter;

    public ItemJyqPositionHolder(View itemView) {
        super(itemView);
        item_recycler = itemView.findViewById(R.id.item_recycler);
        mTitleArticle = itemView.findViewById(com.tvs.metoo.R.id.title_article);
        title_content = itemView.findViewById(R.id.title_content);
        item_jyq_money = itemView.findViewById(R.id.item_jyq_money);
        item_button_text = itemView.findViewById(R.id.item_button_text);

        mAdapter = new Adapter();
        // Flexbox with ROW and WRAP lays the labels out left to right and starts a new line when
        // the width runs out. Vertical scrolling is turned off so the chips never scroll on their
        // own inside the outer list.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(itemView.getContext(), FlexDirection.ROW, FlexWrap.WRAP) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        item_recycler.setLayoutManager(flexboxLayoutManager);
        item_recycler.setAdapter(mAdapter);
    }

    public void setSubItemListener(BaseRecyclerViewHolder.OnItemClick l) {
        mSubItemListener = l;
    }

    @Override
    public void bind(IndexItem item) {
        // Only the first list entry is shown. An empty or null list leaves the card as it was last
        // bound.
        if (item.getList() != null && item.getList().size() > 0)
            update(item.getList().get(0));
    }

    public void update(final PromoItem itemInfo) {
        // Labels are replaced when non-empty. With none, the adapter is cleared.
        if (itemInfo.getInfoData().getLabel() != null && itemInfo.getInfoData().getLabel().size() > 0) {
            mAdapter.setData(itemInfo.getInfoData().getLabel());
            mAdapter.notifyDataSetChanged();
        } else {
            // An empty list replaces the old data so that a recycled card never shows another
            // position's labels.
            mAdapter.setData(new ArrayList<String>());
            mAdapter.notifyDataSetChanged();
        }

        // getInfoData is read for every text here, so it must not be null.
        mTitleArticle.setText(itemInfo.getInfoData().getTitle());
        LogUtil.e("lbt", "PromoItem time" + itemInfo.getPublishedtime());
        title_content.setText(itemInfo.getInfoData().getSubTitle());
        item_jyq_money.setText(itemInfo.getInfoData().getRightSubTitle());
        item_button_text.setText(itemInfo.getInfoData().getButtonTitle());
        // A tap on the button does the same as a tap on the row, because a child with its own
        // click listener takes the tap before the row gets it.
        item_button_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSubItemListener != null)
                    mSubItemListener.onClick(v, 0, itemInfo);
                onClickItem(itemInfo);
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSubItemListener != null)
                    mSubItemListener.onClick(v, 0, itemInfo);
                onClickItem(itemInfo);
            }
        });


    }

    @Override
    void onClickItem(final PromoItem itemInfo) {
        // Same choice as the row click in the other promo holders: the app link goes through
        // HomeHolder, otherwise the detail screen opens keyed by getInfoid.
        if (!TextUtils.isEmpty(itemInfo.getAppLink()))
            super.onClickItem(itemInfo);
        else {
            Intent intent = new Intent(getContext(), ArticleDetailUI.class);
            intent.putExtra("id", itemInfo.getInfoid());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected View getView() {
        return itemView;
    }

    /**
     * Feeds the label strings to the chip list. The data arrives through setData, which update
     * calls.
     */
    private class Adapter extends BaseRecyclerViewAdapter<String> {
        private int select;
        private int width;

        @Override
        protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
            // Each chip inflates item_jyq_positiom_little_item with attachToRoot set to false,
            // because RecyclerView adds the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jyq_positiom_little_item, parent, false);
            return new ItemJyqPositionHolder.SourceHolder(view);
        }


        @Override
        public int getItemCount() {
            return super.getItemCount();
        }

        @Override
        protected void bindData(BaseRecyclerViewHolder holder, int position) {
            ItemJyqPositionHolder.SourceHolder sourceHolder = (ItemJyqPositionHolder.SourceHolder) holder;
            String item = getItemData(position);
            sourceHolder.item_tag_button_1.setText(item);
        }

        /**
         * Stores the index and rebinds every chip through notifyDataSetChanged.
         */
        public void setSelect(int select) {
            this.select = select;
            notifyDataSetChanged();
        }
    }

    /**
     * Static, so it holds no reference to the outer holder; it keeps only the chip's TextView.
     */
    private static class SourceHolder extends BaseRecyclerViewHolder {

        TextView item_tag_button_1;

        public SourceHolder(View itemView) {
            super(itemView);
            item_tag_button_1 = itemView.findViewById(R.id.item_tag_button_1);
        }

        @Override
        protected View getView() {
            return itemView;
        }
    }
}
