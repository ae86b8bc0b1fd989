/*
 * Feeds IndexItem rows to a RecyclerView. createItem maps the HomeRecycleAdapter type constants to
 * the club holder classes and their layouts, and bindData hands each item to its HomeHolder.
 * Before binding, bindData may raise the static isShowEmpty flag that the article holders read.
 * Title holders receive the more-click listener only when they are created, while article rows
 * look up the sub-item listener at click time.
 */
package com.dalvetor.project.news.article.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvetor.project.R;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;

/**
 * Adapter for a club's home list. Like HomeRecycleAdapter, the view type is the IndexItem srcType;
 * the rows use the club variants of the promo holders.
 */
public class ClubIndexRecycleAdapter extends BaseRecyclerViewAdapter<IndexItem> {

    /**
     * Read (and cleared) by ItemArticleHolder3 when it is created: true asks the next article row
     * to show its separator. Set when an article row follows a non-article row.
     */
    public static boolean isShowEmpty = false;

    /**
     * Read when an article row is clicked, so it may be set or replaced at any time.
     */
    private BaseRecyclerViewAdapter.SubViewOnClickListener mSubItemListener;
    private BaseRecyclerViewAdapter.SubViewOnClickListener mIngLiveListener;
    private BaseRecyclerViewAdapter.SubViewOnClickListener mBannerListener;
    /**
     * Copied into each title holder as it is created; setting it later does not reach holders that
     * already exist.
     */
    private PromoTitleOfClubHolder.OnMoreClick mClickMoreListener;
    private View.OnClickListener mWeatherOnListener;
    /**
     * The inflater is taken from the first parent's context and reused after that.
     */
    private LayoutInflater mInflater;

    public ClubIndexRecycleAdapter() {
    }

    @Override
    protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }
        HomeHolder holder;
        // viewType is the srcType returned by getItemViewType; any unknown type falls through to a
        // title row.
        switch (viewType) {
            case HomeRecycleAdapter.PROMO_ARTICLE:
                holder = new PromoArticleOfClubHolder(mInflater.inflate(R.layout.view_club_promo_articles, parent, false));
                break;
            case HomeRecycleAdapter.PROMO_VIDEO:
                holder = new PromoVideoOfClubHolder(mInflater.inflate(R.layout.view_club_promo_video, parent, false));
                break;
            case HomeRecycleAdapter.PROMO_LIVE:
                holder = new PromoLiveOfClubHolder(mInflater.inflate(R.layout.view_club_promo_live, parent, false));
                break;
            case HomeRecycleAdapter.PROMO_SINGE_IMG:
                holder = new PromoSingleOfClubHolder(mInflater.inflate(R.layout.view_promo_image, parent, false));
                break;
            case HomeRecycleAdapter.PROMO_TOPIC:
                holder = new PromoTopicOfClubHolder(mInflater.inflate(R.layout.view_club_promo_topic, parent, false));
                break;
            case HomeRecycleAdapter.PROMO_MULTI_IMG:
                holder = new PromMultiOfClubHolder(mInflater.inflate(R.layout.view_promo_images, parent, false));
                break;
            case HomeRecycleAdapter.ITEM_ARTICLE:
                ItemArticleClubHolder articleHolder = new ItemArticleClubHolder(
                        mInflater.inflate(R.layout.view_promo_article, parent, false));
                // The row's view is replaced by null when forwarding; only position and data reach
                // the listener.
                articleHolder.setSubItemListener((view, position, data) -> {
                    if (mSubItemListener != null) {
                        mSubItemListener.onClick(null, position, data);
                    }
                });
                holder = articleHolder;
                break;
            case HomeRecycleAdapter.PROMO_TITLE:
            default:
                holder = new PromoTitleOfClubHolder(mInflater.inflate(R.layout.view_club_promo_title, parent, false));
                break;
        }
        // Only title holders take the more-click listener, which is null if it has not been set
        // yet.
        if (holder instanceof PromoTitleOfClubHolder) {
            ((PromoTitleOfClubHolder) holder).setOnMoreClick(mClickMoreListener);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the raw srcType, so any srcType in the data that is not one of the constants
        // handled above renders as a title row.
        return getItemData(position).getSrcType();
    }

    @Override
    protected void bindData(BaseRecyclerViewHolder holder, int position) {
        // Holders that are not HomeHolder are left unbound.
        if (holder instanceof HomeHolder) {
            IndexItem item = getItemData(position);
            // Raises the flag for an article that follows a non-article row: [title, article,
            // article] raises it only when binding position 1, and nothing here lowers it.
            if (item.getSrcType() == HomeRecycleAdapter.ITEM_ARTICLE && position > 0
                    && getItemData(position - 1).getSrcType() != HomeRecycleAdapter.ITEM_ARTICLE) {
                isShowEmpty = true;
            }
            ((HomeHolder) holder).bind(item);
        }
    }

    /**
     * Takes effect immediately, since article rows look the listener up on each click.
     */
    public void setSubItemListener(BaseRecyclerViewAdapter.SubViewOnClickListener listener) {
        this.mSubItemListener = listener;
    }

    public void setIngLiveListener(BaseRecyclerViewAdapter.SubViewOnClickListener listener) {
        this.mIngLiveListener = listener;
    }

    public void setBannerListener(BaseRecyclerViewAdapter.SubViewOnClickListener listener) {
        this.mBannerListener = listener;
    }

    /**
     * Takes effect only for title holders created after this call.
     */
    public void setClickMoreListener(PromoTitleOfClubHolder.OnMoreClick listener) {
        this.mClickMoreListener = listener;
    }

    public void setWeatherOnListener(View.OnClickListener listener) {
        this.mWeatherOnListener = listener;
    }
}
