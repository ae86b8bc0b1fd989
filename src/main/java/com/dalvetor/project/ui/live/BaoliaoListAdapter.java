/*
 * Recycler adapter for an article list that can begin with a banner row. One sentinel ArticleInfo,
 * mBannerItem, stands for the banner in the data list. getItemViewType spots it by reference and
 * createItem builds a banner holder for it. Every other row becomes an article holder that opens
 * the article detail screen on click. updateHeader stores the ads the banner binds to, and
 * addHeader puts the sentinel first only when that list has ads.
 */
package com.dalvetor.project.ui.live;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvetor.project.R;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.entity.AdInfo;
import com.dalvetor.project.news.article.holder.HomeHolder;
import com.dalvetor.project.news.article.holder.ItemArticleHolderFull;
import com.dalvetor.project.news.article.view.ArticleDetailUI;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BaoliaoListAdapter extends BaseRecyclerViewAdapter<ArticleInfo> {

    public static final int VIEW_TYPE_BANNER = 0;
    public static final int VIEW_TYPE_LIVE = 2;

    private List<AdInfo> mBannerData = new ArrayList<>();
    /**
     * Compared by reference only, so an equal but separate ArticleInfo is still treated as an
     * article.
     */
    private ArticleInfo mBannerItem = new ArticleInfo();

    private HomeHolder.OnSubItemListener mSubItemListener;

    @Override
    protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_BANNER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_promo_banner4, parent, false);
            return new BaoliaoBannerHolderOfLiveList(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_about_home_special_baoliao_article, parent, false);
            return new ItemArticleHolderFull(view);
        }
    }

    @Override
    protected void bindData(BaseRecyclerViewHolder holder, int position) {
        ArticleInfo item = getItemData(position);
        if (holder instanceof ItemArticleHolderFull) {
            ItemArticleHolderFull itemHolder = (ItemArticleHolderFull) holder;
            itemHolder.bind(item);
            // Opens the detail screen with the article id, using FLAG_ACTIVITY_CLEAR_TOP so the
            // activities above an existing detail instance in the task are closed.
            itemHolder.itemView.setOnClickListener((View itemView) -> {
                Intent detailIntent = new Intent(itemView.getContext(), ArticleDetailUI.class);
                detailIntent.putExtra("id", item.getId());
                detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                itemView.getContext().startActivity(detailIntent);
            });
        } else if (holder instanceof BaoliaoBannerHolderOfLiveList) {
            BaoliaoBannerHolderOfLiveList holderOfLiveList = (BaoliaoBannerHolderOfLiveList) holder;
            holderOfLiveList.bind(mBannerData);
        }

    }

    @Override
    public int getItemViewType(int position) {
        ArticleInfo item = getItemData(position);
        if (item == mBannerItem) {
            return VIEW_TYPE_BANNER;
        } else {
            return VIEW_TYPE_LIVE;
        }
    }

    public void updateList(final List<ArticleInfo> items) {
        mData.clear();
        // Order matters: the sentinel goes in first so the articles follow it.
        addHeader();
        addData(items);
        notifyDataSetChanged();
    }


    /**
     * Only swaps the ad data and redraws. The banner row itself appears only after addHeader runs,
     * for example on the next updateList.
     */
    public void updateHeader(List<AdInfo> items) {
        mBannerData.clear();
        mBannerData.addAll(items);
        notifyDataSetChanged();
    }

    public void addHeader() {
        // Removes only the banner row, so a header answer arriving after the articles keeps them.
        mData.remove(mBannerItem);

        // With no ads the banner row is left out.
        if (mBannerData == null || mBannerData.size() == 0) {
            return;
        }


        mData.add(0, mBannerItem);
    }


    // 列表点击回调
    public void setSubItemListener(HomeHolder.OnSubItemListener subItemListener) {
        mSubItemListener = subItemListener;
    }
}
