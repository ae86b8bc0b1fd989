/*
 * Splits a club promo section into two parts: the first three items become a vertical list of
 * reusable rows, and items from index four onward feed an auto-scrolling ADViewPager. bind runs
 * the list part first and then the pager part, and both read the same list. The pager adapter is
 * created on the first bind that has more than three items and is refilled on later binds.
 * onActivate and disActivate start and stop pager playback through onResume and onPause. Clicks
 * from both the rows and the pager go to onClickItem, which records a stat event and opens the
 * item's app link.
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

public class PromoTopicOfClubHolder extends PromoTitleOfClubHolder implements HolderActivated {
    ADViewPager mTopicScroll;
    LinearLayout mTopicListLayout;
    Context mContext;
    List<TopicHolder2> mHolder2List;
    Adapter mAdapter;

    public PromoTopicOfClubHolder(View itemView) {
        super(itemView);
        mTopicScroll = itemView.findViewById(R.id.topic_scroll);
        mTopicListLayout = itemView.findViewById(R.id.topic_List_layout);
        mHolder2List = new ArrayList<>();
        mContext = itemView.getContext();
        // Pager height is (screen width minus 24dp) divided by 2.16; for a 1080px screen where
        // dp2px returns 72, that is 1008 / 2.16 = 466.67, truncated to 466.
        int si = (int) ((DeviceUtil.getScreenWidth(mContext) - DeviceUtil.dp2px(mContext, 24)) / 2.16f);
        ViewGroup.LayoutParams lp = mTopicScroll.getLayoutParams();
        // The height is written into the pager's existing LayoutParams object, so it applies on
        // the next layout pass.
        lp.height = si;
    }


    @Override
    public void bind(IndexItem model) {
        // The parent binds the title area first, even for a null model; only after that does a
        // null model stop the method.
        super.bind(model);
        if(model==null){
            return;
        }
        List<PromoItem> infoList = model.getList();
        if(infoList!=null){
            bindListTopic(infoList);
            bindScrollTopic(infoList);
        }
    }

    private void bindScrollTopic(final List<PromoItem> infoList){
        // More than three items are needed for the pager. With five items, rows show items 0 to 2
        // and the pager shows items 3 and 4, and auto-play starts because it has two pages. With
        // exactly three items the pager is hidden.
        if(infoList.size()>3){
            mTopicScroll.setVisibility(View.VISIBLE);
            // subList is a view backed by infoList; the Adapter copies its entries into its own
            // list in setList.
            List<PromoItem> topicList = infoList.subList(3,infoList.size());
            // The adapter and its click listener are set up only once; later binds replace only
            // the adapter's contents.
            if(mAdapter==null){
                mAdapter = new Adapter(topicList);
                mTopicScroll.setAdapter(
                        mAdapter);
                mTopicScroll.setPositionChange(-2);
                mAdapter.setItemClick(new BaseRecyclerViewHolder.OnItemClick() {
                    @Override
                    public void onClick(View view, int position, Object data) {
                        if(data!=null&&data instanceof PromoItem){
                            PromoItem info = ((PromoItem)data);
                            onClickItem(info);
                        }

                    }
                });
            }else{
                // An exception from setList is printed and ignored, and the pager is still stopped
                // and refreshed.
                try {
                    mAdapter.setList(topicList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Playback is stopped before the data refresh; the block below restarts it only
                // when there is more than one page.
                mTopicScroll.stop();
                mTopicScroll.notifyDataSetChanged();
            }

            // A single page turns scanning off and stays still; two or more pages restart
            // auto-play through play(3000).
            if(topicList.size()<=1){
                mTopicScroll.setScanScroll(false);
                mTopicScroll.stop();
            }else{
                mTopicScroll.setScanScroll(true);
                mTopicScroll.play(3000);
            }

        }else{
            // With three items or fewer the pager is hidden, but an adapter from an earlier bind
            // is kept.
            mTopicScroll.setVisibility(View.GONE);
        }

    }

    /**
     * 暂停
     */
    @Override
    public void onPause() {
        // Playback is stopped only while it is running.
        if (mTopicScroll != null && mTopicScroll.isPlaying()) {
            mTopicScroll.stop();
        }
    }

    @Override
    void onClickItem(PromoItem info) {
        // The click is recorded under the club promo event with the item's special name in the
        // label; navigation happens only when the item has a non-empty app link.
        StatUtils.addAppClickEvent(StatEvent.AppClickEvent.CLUB_PROMO,String.format("俱乐部推广位{%s}",info.getSpecialName()));

        if (!TextUtils.isEmpty(info
                .getAppLink())) {
            InternalLinksTool.gotoLink(
                    itemView.getContext(),
                    info
                            .getAppLink());
        }
    }

    /**
     * 恢复轮播
     */
    @Override
    public void onResume() {
        // Playback resumes only if it is not already running, an adapter is attached and there is
        // more than one item. This matches bind's rule, so a one-page pager stays still after
        // resume.
        if (mTopicScroll != null && !mTopicScroll.isPlaying()) {
            if (mTopicScroll.getAdapter() != null) {
                if (mAdapter != null && mAdapter.getCount() > 1) {
                    mTopicScroll.play(3000);
                }
            }
        }
    }

    /**
     * Activation state maps directly onto pager playback.
     */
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


    /**
     * Row holders are reused by index. Missing holders are created and appended, and surplus
     * holders are removed from the end. For example, three rows from an earlier bind followed by a
     * two-item list gives size 2: rows 0 and 1 are updated and row 2 is removed. A null list
     * clears every row.
     */
    private void bindListTopic(List<PromoItem> infoList){
        if(infoList!=null){
            int size = 3;
            if(infoList.size()<3){
                size = infoList.size();
            }
            for (int i = 0; i < size; i++) {
                final PromoItem info = infoList.get(i);
                TopicHolder2 holder2 = null;
                if(mHolder2List.size()>i){
                    holder2 = mHolder2List.get(i);
                }else{
                    holder2 = new TopicHolder2(mTopicListLayout);
                    mHolder2List.add(holder2);
                    mTopicListLayout.addView(holder2.itemView);
                }
                holder2.updateView(info);
                // The listener is replaced on every bind, so a click always uses the item bound in
                // this pass.
                holder2.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickItem(info);
                    }
                });
            }
            while (mHolder2List.size() > size) {
                TopicHolder2 extra = mHolder2List.remove(mHolder2List.size() - 1);
                mTopicListLayout.removeView(extra.itemView);
            }
        }else{
            mHolder2List.clear();
            mTopicListLayout.removeAllViews();
        }
    }

    /**
     * One vertical row. It is inflated without being attached to the parent, so the caller adds it
     * to the layout.
     */
    private static class TopicHolder2{
        View itemView;
        ImageView mThumbArticle;
        TextView mTitleArticle;
        TextView mTopicCount;
        TextView mTopicName;
        TextView mTimeText;

        public TopicHolder2(ViewGroup root) {
            this.itemView = LayoutInflater.from(root.getContext()).inflate(
                    R.layout.item_promo_topic_2, root, false
            );
            mThumbArticle = itemView.findViewById(com.tvs.metoo.R.id.thumb_article);
            mTitleArticle = itemView.findViewById(com.tvs.metoo.R.id.title_article);
            mTopicCount = itemView.findViewById(com.tvs.metoo.R.id.topic_count);
            mTopicName = itemView.findViewById(com.tvs.metoo.R.id.topic_name);
            mTimeText = itemView.findViewById(R.id.time_text);
        }

        /**
         * Loads the rounded thumbnail with the same call and arguments as the pager covers, then
         * fills title, page-view count, formatted publish time and special name.
         */
        private void updateView(PromoItem info) {
            GlideImageLoader.loadRoundImageWithFixedSize(itemView.getContext(),
                    ImageUrlBuilder.getAbsUrl(info.getImageUrl()),
                    mThumbArticle,
                    R.drawable.ic_default,4);

            mTitleArticle.setText(info.getTitle());
            AppUtil.setPageView(info.getPageView(),mTopicCount);
            mTimeText.setText(DateUtil.formatArticleTime(info.getPublishedtime()));
            mTopicName.setText(info.getSpecialName());
        }
    }

    /**
     * Pager adapter backed by its own copy of the items; clicks are forwarded through mItemClick
     * together with the position and the item.
     */
    private static class Adapter extends BaseAdapter {

        private List<PromoItem> mList;

        BaseRecyclerViewHolder.OnItemClick mItemClick;


        public Adapter() {
            mList = new ArrayList<>();
        }

        /**
         * mList is still null when this constructor runs, so setList creates the list before
         * copying into it.
         */
        public Adapter(List<PromoItem> list) {

            setList(list);
        }

        /**
         * Clears and copies instead of keeping the caller's list. A null argument would throw
         * NullPointerException from addAll.
         */
        public void setList(List<PromoItem> list) {
            if (mList == null) {
                mList = new ArrayList<>();
            }
            mList.clear();
            mList.addAll(list);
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
            // The position is used as the item id.
            return i;
        }

        /**
         * Reuses convertView and its tagged TopicHolder1 when available. The click listener is
         * reset on every call so it captures this position's item, and the cover image is reloaded
         * each time.
         */
        @Override
        public View getView(int position, View convertView, final ViewGroup root) {
            TopicHolder1 holder = null;
            final PromoItem info = (PromoItem) getItem(position);
            if(convertView==null){
                convertView = LayoutInflater.from(root.getContext()).inflate(R.layout.item_promo_topic_1, root, false);
                holder = new TopicHolder1(convertView);
                convertView.setTag(holder);
            }else{
                holder = (TopicHolder1) convertView.getTag();
            }
            holder.mTopicName.setText(info.getSpecialName());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClick != null) {
                        mItemClick.onClick(v, position, info);
                    }
                }
            });

            GlideImageLoader.loadRoundImageWithFixedSize(root.getContext(),
                    ImageUrlBuilder.getAbsUrl(info.getImageUrl()),
                    holder.mTopicCover,
                    R.drawable.ic_default,4);
            return convertView;
        }

        public void setItemClick(BaseRecyclerViewHolder.OnItemClick onItemClick) {
           this.mItemClick=onItemClick;
        }

    }

    /**
     * Caches the cover and name views of one pager page so getView avoids repeated lookups.
     */
    private static class TopicHolder1 {

        RatioImageView mTopicCover;
        TextView mTopicName;

        public TopicHolder1(View itemView){
            mTopicCover = itemView.findViewById(R.id.topic_cover);
            mTopicName = itemView.findViewById(com.tvs.metoo.R.id.topic_name);
        }
    }

    /**
     * Returns the row view this holder was built with.
     */
    @Override
    protected View getView() {
        return itemView;
    }
}
