/*
 * Binds a promo topic block from an IndexItem. The first three PromoItems become rows in a
 * vertical LinearLayout, and any items after the third become pages in an ADViewPager that
 * auto-plays every 3000 ms when it holds more than one page. Row views are cached in mHolder2List
 * and reused on later binds, and surplus rows are hidden rather than removed. Clicks on rows and
 * pager pages both go to onClickItem, which logs a statistics event and opens the item's app link.
 * onActivate and disActivate route to onResume and onPause, which start and stop the pager's
 * auto-play.
 */
package com.dalvetor.project.news.article.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.AppUtil;
import com.dalvetor.project.model.utils.common.DateUtil;
import com.dalvetor.project.model.utils.common.DeviceUtil;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;
import com.dalvetor.project.views.RatioImageView;
import com.dalvetor.project.widget.page.ADViewPager;

import java.util.ArrayList;
import java.util.List;

public class PromoTopicHolder extends PromoTitleHolder implements HolderActivated {

    ADViewPager mTopicScroll;
    LinearLayout mTopicListLayout;

    Adapter mAdapter;

    List<TopicHolder2> mHolder2List;
    LinearLayout promo_more;
    Context mContext;

    public PromoTopicHolder(View view) {
        super(view);
        mTopicScroll = view.findViewById(R.id.topic_scroll);
        mTopicListLayout = view.findViewById(R.id.topic_List_layout);
        promo_more=view.findViewById(R.id.promo_more);
        mContext = view.getContext();
        mHolder2List = new ArrayList<>();
        // Sets the pager height to (screen width − 24dp) / 2.16, truncated to an int. For example,
        // at 1080 px wide and density 3 this gives (1080 − 72) / 2.16 ≈ 466 px.
        mTopicScroll.getLayoutParams().height = (int) ((DeviceUtil.getScreenWidth(mContext) - (DeviceUtil.dp2px(mContext, 24))) / 2.16f);
    }

    @Override
    public void bind(final IndexItem data) {
        super.bind(data);
        if (data != null) {
            List<PromoItem> datalist = data.getList();
            // When the list is null, neither the rows nor the pager are touched, so they keep the
            // content of the previous bind.
            if (datalist != null) {
                bindListTopic(datalist);
                bindScrollTopic(datalist);

            }
        }
        // The "more" link is hidden when the app link is null or empty and shown otherwise.
        if(data.getAppLink()==null||data.getAppLink().length() == 0){
            promo_more.setVisibility(View.GONE);
        }else {
            promo_more.setVisibility(View.VISIBLE);
        }
        promo_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured data is read again at click time, and navigation happens only for a
                // non-empty link.
                if(!TextUtils.isEmpty(data.getAppLink()))
                {
                    InternalLinksTool.gotoLink(v.getContext(),data.getAppLink());
                }

            }
        });
    }

    // The first three items are shown as a list; the rest go into the scrolling pager
    private void bindScrollTopic(List<PromoItem> datalist) {
        // With 5 items, the pager gets items 3 and 4, so it has two pages and auto-plays. With 4
        // items it has one page and scrolling is turned off. With 3 or fewer items the pager is
        // hidden.
        if (datalist.size() > 3) {
            mTopicScroll.setVisibility(View.VISIBLE);
            // subList is a view backed by datalist; the adapter copies its elements in setList, so
            // it does not keep the view itself.
            List<PromoItem> srcList = datalist.subList(3, datalist.size());
            // The adapter and its click listener are created only on the first bind with more than
            // three items. Later binds replace the adapter's contents.
            if (mAdapter == null) {
                mAdapter = new Adapter(srcList);
                mTopicScroll.setAdapter(mAdapter);
                mTopicScroll.setPositionChange(-2);
                mAdapter.setItemClick(new BaseRecyclerViewHolder.OnItemClick() {
                    @Override
                    public void onClick(View v, int position, Object data) {
                        if (data != null && data instanceof PromoItem) {
                            PromoItem dataitem = (PromoItem) data;
                            onClickItem(dataitem);
                        }
                    }
                });
            } else {
                // If setList throws, the exception is printed and the pager is still stopped and
                // refreshed with whatever the adapter holds.
                try {
                    mAdapter.setList(srcList);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Auto-play is stopped before the data change is announced. The branch below
                // restarts it only when there is more than one page.
                mTopicScroll.stop();
                mTopicScroll.notifyDataSetChanged();

            }
            if (srcList.size() > 1) {
                mTopicScroll.setScanScroll(true);
                mTopicScroll.play(3000);
            } else {
                mTopicScroll.setScanScroll(false);
                mTopicScroll.stop();
            }
        } else {
            mTopicScroll.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        // Stops the pager only while it is playing, so repeated pauses do nothing.
        if (mTopicScroll != null && mTopicScroll.isPlaying()) {
            mTopicScroll.stop();
        }
    }

    @Override
    void onClickItem(PromoItem dataitem) {
        // The statistics event is always logged; navigation happens only when the item has a
        // non-empty app link.
        StatUtils.addAppClickEvent(StatEvent.AppClickEvent.TYPE_INDEX_PARMO, dataitem.getSpecialName());
        if(!TextUtils.isEmpty(dataitem.getAppLink())){
            InternalLinksTool.gotoLink(itemView.getContext(),dataitem.getAppLink());
        }
    }

    @Override
    public void onResume() {
        // Restarts auto-play under the same rule as bindScrollTopic: an adapter must exist and
        // hold more than one page, and the pager must not already be playing.
        if (mTopicScroll != null
                && !mTopicScroll.isPlaying()
                && mTopicScroll.getAdapter() != null
                && mAdapter != null
                && mAdapter.getCount() > 1) {
            mTopicScroll.play(3000);
        }
    }

    @Override
    public void onActivate() {
        onResume();
    }

    @Override
    public void disActivate() {
        onPause();
    }

    @Override
    protected void onClickMore() {
        super.onClickMore();
    }

    @Override
    protected View getView() {
        return itemView;
    }

    private void bindListTopic(final List<PromoItem> datalist) {
        if (datalist != null) {
            // bindSize is min(3, list size). For 2 items with 3 cached rows, rows 0 and 1 are
            // filled and row 2 is hidden by the loop below.
            int bindSize = 3;
            if (datalist.size() < 3) {
                bindSize = datalist.size();
            }
            for (int i = 0; i < bindSize; i++) {
                final PromoItem info = datalist.get(i);
                TopicHolder2 viewHolder;
                // Reuse existing row views where possible
                if (mHolder2List.size() > i) {
                    viewHolder = mHolder2List.get(i);
                } else {
                    // A new row is inflated and appended, so index i in mHolder2List always
                    // matches the i-th child added to mTopicListLayout.
                    viewHolder = new TopicHolder2(mTopicListLayout);
                    mHolder2List.add(viewHolder);
                    mTopicListLayout.addView(viewHolder.itemView);
                }
                viewHolder.itemView.setVisibility(View.VISIBLE);
                viewHolder.updateView(info);
                // The listener is replaced on each bind so a click opens the item now shown in
                // that row, not an older one.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickItem(info);
                    }
                });
            }
            for (int i = bindSize; i < mHolder2List.size(); i++) {
                mHolder2List.get(i).itemView.setVisibility(View.GONE);
            }
        } else {
            // A null list drops every cached row and removes their views from the layout.
            mHolder2List.clear();
            mTopicListLayout.removeAllViews();
        }
    }

    /**
     * One list row. It is inflated without attaching to the parent, and bindListTopic then adds it
     * with addView.
     */
    private static class TopicHolder2 {
        View itemView;
        ImageView mThumbArticle;
        TextView time_text_new;
        TextView mTopicCount;
        TextView mTopicName;
        TextView mTitleArticle;
        TextView mTimeText;

        public TopicHolder2(ViewGroup parent) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_promo, parent, false);
            mThumbArticle = itemView.findViewById(com.tvs.metoo.R.id.thumb_article);
            mTitleArticle = itemView.findViewById(com.tvs.metoo.R.id.title_article);
            mTopicCount = itemView.findViewById(com.tvs.metoo.R.id.topic_count);
            mTopicName = itemView.findViewById(com.tvs.metoo.R.id.article_tag);
            mTimeText = itemView.findViewById(R.id.time_text);
            time_text_new=itemView.findViewById(R.id.time_text_new);

        }

        /**
         * Loads the rounded thumbnail through GlideImageLoader. It writes the page-view count into
         * mTopicCount and the comment count into time_text_new through AppUtil, and formats the
         * published time for mTimeText.
         */
        private void updateView(PromoItem info) {
            GlideImageLoader.loadRoundImageWithFixedSize(itemView.getContext(), ImageUrlBuilder.getAbsUrl(info.getImageUrl())
                    , mThumbArticle, R.drawable.ic_default, 4);
            mTitleArticle.setText(info.getTitle());
            AppUtil.setPageView(info.getPageView(),mTopicCount );
            AppUtil.setComment(info.getCommentNum(),time_text_new);
            mTimeText.setText(DateUtil.formatArticleTime(info.getPublishedtime()));
            mTopicName.setVisibility(View.VISIBLE);
            // The tag is forced visible on every update and gets a trailing space after the
            // special name.
            mTopicName.setText(info.getSpecialName()+" ");
        }
    }

    /**
     * Pager adapter that keeps its own ArrayList copy of the items. Each position maps to one
     * cover image.
     */
    private static class Adapter extends BaseAdapter {

        private List<PromoItem> mList;
        BaseRecyclerViewHolder.OnItemClick mItemClick;

        /**
         * Clears the stored list and copies in every element of the argument; a null argument
         * throws NullPointerException from addAll.
         */
        public void setList(List<PromoItem> list) {
            if(mList == null){
                mList = new ArrayList<>();
            }
            mList.clear();
            mList.addAll(list);
        }

        public Adapter() {
            mList = new ArrayList<>();
        }

        public Adapter(List<PromoItem> list) {
            setList(list);
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // The convertView and its tagged TopicHolder1 are reused when available. The click
            // listener is set again on every call because the position and item change.
            final PromoItem info = (PromoItem) getItem(position);
            final TopicHolder1 holder;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promo_topic_1, parent, false);
                holder = new TopicHolder1(view);
                view.setTag(holder);
            } else {
                holder = (TopicHolder1) view.getTag();
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mItemClick != null) {
                        mItemClick.onClick(v, position, info);
                    }
                }
            });
            GlideImageLoader.loadRoundImageWithFixedSize(parent.getContext(), ImageUrlBuilder.getAbsUrl(info.getImageUrl()), holder.mTopicCover, R.drawable.ic_default, 4);
            return view;
        }

        public void setItemClick(BaseRecyclerViewHolder.OnItemClick itemClick) {
            mItemClick = itemClick;
        }
    }

    private static class TopicHolder1 {
        RatioImageView mTopicCover;

        public TopicHolder1(View view) {
            mTopicCover = view.findViewById(R.id.topic_cover);
        }
    }
}
