/*
 * Backs a RecyclerView for a topic page, in which each TopicViewObj's type picks a row layout and
 * holder in createItem and bindData then hands that object's payload to the matching holder. The
 * two setters store the topic id and a sub-item listener. The listener is copied into some holders
 * only when they are created, so it has to be set before the first layout pass. The topic id is
 * read only when a "more" link is tapped. TopicGroupV2Holder shows a tab per SpecialGroup and
 * swaps one of two nested adapters into its inner list as tabs change.
 */
package com.dalvetor.project.news.article.holder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.liang.jtablayout.tab.Tab;
import com.liang.widget.JTabLayout;
import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.LiveStudios;
import com.dalvetor.project.model.SpecialGroup;
import com.dalvetor.project.model.VInformations;
import com.dalvetor.project.model.domain.home.VideoInfo;
import com.dalvetor.project.model.domain.home.subject.AdInfo;
import com.dalvetor.project.model.domain.home.subject.SubjectArticle;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.LiveInfoBean;
import com.dalvetor.project.model.entity.TopicArticleGroup;
import com.dalvetor.project.model.entity.TopicInfo;
import com.dalvetor.project.model.entity.TopicViewObj;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.DateUtil;
import com.dalvetor.project.news.article.view.ArticleDetailUI;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;
import com.dalvetor.project.ui.ContentActivity;
import com.dalvetor.project.ui.SpecialGroupArticleFragment;
import com.dalvetor.project.ui.live.LiveIndexUI;

import java.util.List;

/**
 * Types 0 to 9 each map to one holder class; getItemViewType returns the item's own type, so the
 * same number drives both creation and binding.
 */
public class TopicInfoAdapter extends BaseRecyclerViewAdapter<TopicViewObj> {
    /**
     * Copied into IndexNavHolder, IndexBannerHolder2 and GroupInfoHolder at creation; holders that
     * already exist keep whatever value was here when they were built.
     */
    private HomeHolder.OnSubItemListener mSubItemListener;
    /**
     * Sent as "specialId" when a group's "more" link is tapped, so the value current at tap time
     * is the one used.
     */
    private String mTopicId;

    // viewType is the TopicViewObj type returned by getItemViewType
    @Override
    protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
        // Each branch inflates with attachToRoot false so RecyclerView attaches the row itself;
        // only types 0 to 9 are matched here.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_subject_group_ad_layout, parent, false);
            return  new ViewAdHolder(view);
        }else if(viewType == 2){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_promo_nav, parent, false);
            IndexNavHolder indexNavHolder = new IndexNavHolder(view);
            // The listener is fixed at creation, so setSubItemListener called later does not reach
            // this holder.
            indexNavHolder.setSubItemListener(mSubItemListener);
            return indexNavHolder;
        }else if(viewType == 0){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_promo_article, parent, false);
            return new ItemArticleHolder(view);
        }else if(viewType == 3){
           // Unlike the other branches, this holder is given the parent and builds its own view.
           IndexBannerHolder2 indexBannerHolder = new IndexBannerHolder2(parent);
           indexBannerHolder.setSubItemListener(mSubItemListener);
           return indexBannerHolder;
        } else if(viewType == 4){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_info, parent, false);
            return new TopicInfoHolder(view);
        }else if(viewType == 6){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_info_title, parent, false);
            return new GroupTitleHolder(view);

        }else if(viewType == 5){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_group_info, parent, false);
            GroupInfoHolder infoHolder = new GroupInfoHolder(view);
            // Label taps call this listener without a null check, so it must be set before the
            // user taps a label.
            infoHolder.setItemListener(mSubItemListener);
            return infoHolder;
        } else if(viewType == 7){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_list_1, parent, false);
            return new ItemLiveHolder(view);
        }else if(viewType == 8){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_group_info_v2, parent, false);
            return new TopicGroupV2Holder(view);
        }else if(viewType == 9){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promo_title, parent, false);
            return new GroupTitleHolderV2(view);
        }
        // Any type not listed above gets null instead of a holder.
        return null;
    }

    // 底部分组视图
    private class TopicGroupV2Holder extends HomeHolder<List<SpecialGroup>> {

        /**
         * Tab strip whose tab positions match indexes in the bound SpecialGroup list.
         */
        private JTabLayout mTabLayout;
        private TextView moreTextView;
        /**
         * Inner list whose adapter is swapped between the two adapters below, depending on the
         * selected group's type.
         */
        private RecyclerView recyclerView;

        /**
         * Both adapters live as long as the holder; a tab switch only replaces their mData and
         * reattaches one of them.
         */
        private VInformationsAdapter vInformationsAdapter = new VInformationsAdapter();
        private LiveStudiosAdapter liveStudiosAdapter = new LiveStudiosAdapter();

        /**
         * Kept on the holder, not on the data, so after a rebind the group at this index is shown
         * again. It is reset to 0 when it is not below data.size().
         */
        private int selectPageNum = 0;

        // Groups of the latest bind, read by the single tab listener.
        private List<SpecialGroup> groups;
        /**
         * bind runs on every rebind, and without this flag each rebind would add one more tab
         * listener to the same tab strip.
         */
        private boolean tabListenerAdded = false;


        TopicGroupV2Holder(View itemView) {
            super(itemView);
            mTabLayout = itemView.findViewById(com.tvs.metoo.R.id.jTabLayout);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            moreTextView = itemView.findViewById(R.id.textView1);
        }

        @Override
        public void bind(List<SpecialGroup> data) {
            // Stored so the single tab listener, added once, reads the list from the most recent
            // bind rather than the first.
            groups = data;

            if (mTabLayout != null) {
                // Old tabs are removed first so that a rebind of a recycled holder does not stack
                // the new tabs after the previous ones.
                mTabLayout.removeAllTabs();
            }
            // One tab per group, in list order, so a tab's position is that group's index in data.
            for (SpecialGroup item : data) {
                Tab tab = mTabLayout.newTab().setTitle(item.getName());
                mTabLayout.addTab(tab);
            }
            // 默认tab是第一个数据
            if (selectPageNum >= data.size()) {
                selectPageNum = 0;
            }
            // With no groups the more link is hidden and the inner list keeps whatever adapter it
            // had before.
            if (data.isEmpty()) {
                moreTextView.setVisibility(View.GONE);
            } else if (data.get(selectPageNum).getType() == 1) {
                vInformationsAdapter.mData = data.get(selectPageNum).getVInformations();
                recyclerView.setAdapter(vInformationsAdapter);

                // The more link appears only when fewer rows arrived than the group reports in
                // total, e.g. 3 loaded of getInformationSize 10 shows it, 10 of 10 hides it, and a
                // null list hides it.
                if (vInformationsAdapter.mData != null
                        && vInformationsAdapter.mData.size() < data.get(selectPageNum).getInformationSize()) {
                    moreTextView.setVisibility(View.VISIBLE);
                } else {
                    moreTextView.setVisibility(View.GONE);
                }
            } else if (data.get(selectPageNum).getType() == 2) {
                liveStudiosAdapter.mData = data.get(selectPageNum).getLiveStudios();
                recyclerView.setAdapter(liveStudiosAdapter);
                // Same rule against getLiveStudioSize, e.g. 2 studios loaded of 5 shows the link.
                if (liveStudiosAdapter.mData != null
                        && liveStudiosAdapter.mData.size() < data.get(selectPageNum).getLiveStudioSize()) {
                    moreTextView.setVisibility(View.VISIBLE);
                } else {
                    moreTextView.setVisibility(View.GONE);
                }
            }

            if (!tabListenerAdded) {
            tabListenerAdded = true;
            mTabLayout.addOnTabSelectedListener(new JTabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(Tab tab) {
                    List<SpecialGroup> data = groups;
                    int position = tab.getPosition();
                    // Saved so the more link and the next rebind use the tab the user picked.
                    selectPageNum = position;
                    // Repeats the type 1 / type 2 branching from bind, but for the tapped
                    // position.
                    if (data.get(position).getType() == 1) {
                        vInformationsAdapter.mData = data.get(position).getVInformations();
                        recyclerView.setAdapter(vInformationsAdapter);
                        if (vInformationsAdapter.mData != null
                                && vInformationsAdapter.mData.size() < data.get(selectPageNum).getInformationSize()) {
                            moreTextView.setVisibility(View.VISIBLE);
                        } else {
                            moreTextView.setVisibility(View.GONE);
                        }
                    } else if (data.get(position).getType() == 2) {
                        liveStudiosAdapter.mData = data.get(position).getLiveStudios();
                        recyclerView.setAdapter(liveStudiosAdapter);
                        if (liveStudiosAdapter.mData != null
                                && liveStudiosAdapter.mData.size() < data.get(selectPageNum).getLiveStudioSize()) {
                            moreTextView.setVisibility(View.VISIBLE);
                        } else {
                            moreTextView.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onTabUnselected(Tab tab) {

                }

                @Override
                public void onTabReselected(Tab tab) {

                }
            });
            }

            // Replaced on every bind, so it captures the current list; selectPageNum is read at
            // tap time, so the group opened is the one currently selected.
            moreTextView.setOnClickListener(view -> {
                // The group's id and type are sent as strings, with the type going through
                // String.valueOf, e.g. 2 becomes "2".
                String groupId = data.get(selectPageNum).getId();
                String type = String.valueOf(data.get(selectPageNum).getType());
                Bundle bundle = new Bundle();
                bundle.putString("specialId", mTopicId);
                bundle.putString("specialBlockId", groupId);
                bundle.putString("articleType",type);
                bundle.putString("title",data.get(selectPageNum).getName());
                // ContentActivity hosts SpecialGroupArticleFragment and passes it the bundle with
                // the topic id, group id, type and title.
                ContentActivity.startActivity(this.getContext(), SpecialGroupArticleFragment.class, bundle);

            });
        }

        @Override
        protected View getView() {
            return itemView;
        }
    }

    /**
     * One live row per LiveStudios entry; its mData is assigned directly by TopicGroupV2Holder
     * before the adapter is attached.
     */
    private class LiveStudiosAdapter extends BaseRecyclerViewAdapter<LiveStudios> {
        @Override
        protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_list_1, parent, false);
            return new LiveStudiosHolder(view);
        }

        @Override
        protected void bindData(BaseRecyclerViewHolder holder, int position) {
            LiveStudiosHolder bindHolder = (LiveStudiosHolder) holder;
            LiveStudios data = mData.get(position);
            bindHolder.bind(data);
        }
    }

    /**
     * One article row per VInformations entry, filled the same way as LiveStudiosAdapter.
     */
    private class VInformationsAdapter extends BaseRecyclerViewAdapter<VInformations> {
        @Override
        protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_promo_article, parent, false);
            return new VInformationsHolder(view);
        }

        @Override
        protected void bindData(BaseRecyclerViewHolder holder, int position) {
            VInformationsHolder bindHolder = (VInformationsHolder) holder;
            VInformations data = mData.get(position);
            bindHolder.bind(data);
        }
    }

    /**
     * Fills a live row from one LiveStudios entry; every view is reset on each bind because rows
     * are recycled.
     */
    private class LiveStudiosHolder extends HomeHolder<LiveStudios> {

        private TextView articleTitleTextView;
        private TextView browserCountTextView;
        private TextView liveStatusTextView;
        private TextView articleLabelTextView;
        private ImageView articleThumbImageView;

        public LiveStudiosHolder(View itemView) {
            super(itemView);
            articleTitleTextView = itemView.findViewById(com.tvs.metoo.R.id.live_title);
            browserCountTextView = itemView.findViewById(com.tvs.metoo.R.id.scan_count);
            liveStatusTextView = itemView.findViewById(R.id.live_status);
            articleThumbImageView = itemView.findViewById(com.tvs.metoo.R.id.live_cover);
            articleLabelTextView = itemView.findViewById(R.id.live_tag);


        }

        @Override
        protected View getView() {
            return null;
        }

        @Override
        public void bind(LiveStudios data) {
            articleTitleTextView.setText(data.getTitle());
            // The participation number is shown as plain digits via String.valueOf.
            browserCountTextView.setText(String.valueOf(data.getParticipationNum()));

            // Reset to visible first, since a recycled row may have been made invisible by an
            // unknown status earlier.
            liveStatusTextView.setVisibility(View.VISIBLE);
            // Status 1, 2 and 3 set background levels 0, 1 and 2 in turn, so the badge drawable's
            // level picks its look; any other status hides the badge but keeps its space.
            if(data.getStatus() == 1){
                liveStatusTextView.setText(R.string.live_status_pre);
                liveStatusTextView.getBackground().setLevel(0);
            }else if(data.getStatus() == 3){
                liveStatusTextView.setText(R.string.live_status_end);
                liveStatusTextView.getBackground().setLevel(2);
            }else if(data.getStatus() == 2){
                liveStatusTextView.setText(R.string.live_status_living);
                liveStatusTextView.getBackground().setLevel(1);
            }else {
                liveStatusTextView.setVisibility(View.INVISIBLE);
            }

            GlideImageLoader.loadRoundImageWithFixedSize(itemView.getContext(),
                    ImageUrlBuilder.getAbsUrl(data.getLiveImg()), articleThumbImageView);

            // The custom label is shown only when it is non-null and non-empty; otherwise it is
            // removed from the layout.
            if(data.getCustomLabel()!=null && data.getCustomLabel().length()>0){
                articleLabelTextView.setText(data.getCustomLabel());
                articleLabelTextView.setVisibility(View.VISIBLE);
            }else{
                articleLabelTextView.setVisibility(View.GONE);
            }
            // Set on every bind so a recycled row opens the studio it now shows, by id.
            itemView.setOnClickListener(view -> {
                LiveIndexUI.startActivity(getContext(),data.getId());
            });
        }
    }


    /**
     * Fills an article row from one VInformations entry.
     */
    private class VInformationsHolder extends HomeHolder<VInformations> {
        private TextView articleTitleTextView;
        private TextView browserCountTextView;
        private TextView articleLabelTextView;
        private ImageView articleThumbImageView;
        private TextView timeTextView;
        private TextView videoDur;


        public VInformationsHolder(View itemView) {
            super(itemView);
            articleTitleTextView = itemView.findViewById(com.tvs.metoo.R.id.title_article);
            browserCountTextView = itemView.findViewById(com.tvs.metoo.R.id.topic_count);
            timeTextView = itemView.findViewById(R.id.time_text);
            articleThumbImageView = itemView.findViewById(com.tvs.metoo.R.id.thumb_article);
            articleLabelTextView = itemView.findViewById(com.tvs.metoo.R.id.article_label);
            videoDur = itemView.findViewById(com.tvs.metoo.R.id.video_dur);


        }

        @Override
        protected View getView() {
            return null;
        }

        @Override
        public void bind(VInformations data) {
            articleTitleTextView.setText(data.getTitle());
            browserCountTextView.setText(String.valueOf(data.getBrowser()));
            // The publish time is formatted by DateUtil before display.
            timeTextView.setText(DateUtil.formatArticleTime(data.getPublishedtime()));

            GlideImageLoader.loadRoundImageWithFixedSize(itemView.getContext(),
                    ImageUrlBuilder.getAbsUrl(data.getImg()), articleThumbImageView);

            // Only a video flag of 1 shows the duration badge; the text is set only when a
            // VideoInfo is present, with the duration truncated to an int.
            if (data.getVideo() == 1){
                videoDur.setVisibility(View.VISIBLE);
                VideoInfo videoObject = data.getVideoObject();
                if (videoObject != null) {
                    videoDur.setText(DateUtil.generateDurationTime((int) videoObject.getDuration()));
                }
            }else{
                videoDur.setVisibility(View.GONE);
            }

            // The source label is shown only when it is non-null and non-empty.
            if(data.getSource()!=null &&  data.getSource().length()>0){
                articleLabelTextView.setText(data.getSource());
                articleLabelTextView.setVisibility(View.VISIBLE);
            }else{
                articleLabelTextView.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(view -> {
                // Opens the article by id; FLAG_ACTIVITY_CLEAR_TOP brings forward an existing
                // ArticleDetailUI in the task and clears the activities above it, instead of
                // stacking another copy.
                Intent intent = new Intent(getContext(), ArticleDetailUI.class);
                intent.putExtra("id", data.getId());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getContext().startActivity(intent);
            });
        }
    }

    private class GroupTitleHolderV2 extends HomeHolder<TopicArticleGroup> {
        public TextView titleTextView;
        private TextView moreTextView;

        public GroupTitleHolderV2(View view) {
            super(view);
            titleTextView = view.findViewById(R.id.promo_title);
            moreTextView = view.findViewById(R.id.promo_more);
        }

        @Override
        public void bind(TopicArticleGroup data) {
            // This title row never offers a more link.
            moreTextView.setVisibility(View.GONE);
            titleTextView.setText(data.getName());
        }

        @Override
        protected View getView() {
            return null;
        }
    }

    /**
     * 分组标签
     */
    private class GroupInfoHolder extends HomeHolder<List<TopicArticleGroup>> {

        public FlexboxLayout mFlexboxLayout;
        private OnSubItemListener mItemListener;

        public GroupInfoHolder(View itemView) {
            super(itemView);
            // The inflated root itself is cast, so item_topic_group_info's root must be a
            // FlexboxLayout.
            mFlexboxLayout = (FlexboxLayout) itemView;
        }

        @Override
        public void bind(List<TopicArticleGroup> data) {
            // Labels from an earlier bind are removed so recycled rows don't accumulate them.
            mFlexboxLayout.removeAllViews();
            for (int i = 0; i < data.size(); i++) {
                TopicArticleGroup item = data.get(i);
                // Inflated with the flexbox as parent to get fitting layout params, but attached
                // explicitly by addView below.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.view_topic_group_name, mFlexboxLayout, false);
                // The cast requires view_topic_group_name's root to be a TextView.
                TextView textView = (TextView) view;
                textView.setText(item.getName());
                mFlexboxLayout.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the whole group list, the row's adapter position at tap time, and
                        // the tapped group.
                        mItemListener.OnClickSubItem(data, getAdapterPosition(), item);
                    }
                });
            }
        }

        public void setItemListener(OnSubItemListener listener) {
            mItemListener = listener;
        }

        @Override
        protected View getView() {
            return itemView;
        }
    }

    /**
     * 分组标题
     */
    private class GroupTitleHolder extends HomeHolder<TopicArticleGroup> {
        public TextView titleTextView;

        public GroupTitleHolder(View view) {
            super(view);
            titleTextView = view.findViewById(R.id.title_text);
        }

        @Override
        public void bind(TopicArticleGroup group) {
            titleTextView.setText(group.getName());
        }

        @Override
        protected View getView() {
            return itemView;
        }
    }

    /**
     * 专题信息
     */
    private class TopicInfoHolder extends HomeHolder<TopicInfo> {
        public ImageView coverImageView;
        public TextView descriptionTextView;

        public TopicInfoHolder(View view) {
            super(view);
            coverImageView = view.findViewById(R.id.topic_cover);
            descriptionTextView = view.findViewById(R.id.text_description);
        }

        @Override
        public void bind(TopicInfo topicInfo) {
            // A null topic leaves the cover and description as the previous bind left them.
            if (topicInfo != null) {
                descriptionTextView.setText(topicInfo.getDescription());
                GlideImageLoader.loadImageWithFixedSize(getContext(), ImageUrlBuilder.getAbsUrl(topicInfo.getHomeImg()), coverImageView, R.drawable.ic_default);
                // The description view is hidden when the text is null or empty, so no blank gap
                // remains.
                if (!TextUtils.isEmpty(topicInfo.getDescription())) {
                    descriptionTextView.setText(topicInfo.getDescription());
                    descriptionTextView.setVisibility(View.VISIBLE);
                }else{
                    descriptionTextView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected View getView() {
            return itemView;
        }
    }

    private class ViewAdHolder extends HomeHolder<AdInfo> {
        public ImageView adImageView;
        public TextView adNameTextView;

        public ViewAdHolder(View view) {
            super(view);
            adImageView = view.findViewById(R.id.subject_ad_image);
            adNameTextView = view.findViewById(R.id.subject_ad_name);
        }

        @Override
        public void bind(AdInfo adInfo) {

            // A null ad leaves the row's views and click listener as they were.
            if (adInfo != null) {
                adNameTextView.setText(adInfo.getAdvtName());
                GlideImageLoader.loadImageWithFixedSize(getContext(), ImageUrlBuilder.getAbsUrl(adInfo.getImg()), adImageView, R.drawable.ic_default);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (adInfo != null) {
                            // The ad's url is handed to InternalLinksTool, which decides where it
                            // leads.
                            InternalLinksTool.gotoLink(view.getContext(), adInfo.getUrl());
                        }
                    }
                });
            }
        }

        @Override
        protected View getView() {
            return itemView;
        }
    }

    @Override
    protected void bindData(BaseRecyclerViewHolder holder, int position) {
        // The holder's class, not the item type, chooses the branch; each checked branch binds
        // only when the payload has the expected class and otherwise leaves the holder as it was.
        TopicViewObj topicViewObj = getItemData(position);
        if (holder instanceof ViewAdHolder) {
            if (topicViewObj.getData() != null && topicViewObj.getData() instanceof AdInfo) {
                ((ViewAdHolder) holder).bind((AdInfo) topicViewObj.getData());
            }
        } else if (holder instanceof IndexNavHolder) {
            if (topicViewObj.getData() != null && topicViewObj.getData() instanceof IndexItem) {
                ((IndexNavHolder) holder).bind((IndexItem) topicViewObj.getData());
            }
        } else if (holder instanceof ItemArticleHolder) {
            if (topicViewObj.getData() != null && topicViewObj.getData() instanceof SubjectArticle) {
                ((ItemArticleHolder) holder).update((SubjectArticle) topicViewObj.getData());
            }
        } else if (holder instanceof IndexBannerHolder2) {
            if (topicViewObj.getData() != null && topicViewObj.getData() instanceof IndexItem) {
                ((IndexBannerHolder2) holder).bind((IndexItem) topicViewObj.getData());
            }
        }  else if (holder instanceof TopicInfoHolder) {
            if (topicViewObj.getData() != null && topicViewObj.getData() instanceof TopicInfo) {
                ((TopicInfoHolder) holder).bind((TopicInfo) topicViewObj.getData());
            }
        } else if (holder instanceof GroupTitleHolder) {
            if (topicViewObj.getData() != null && topicViewObj.getData() instanceof TopicArticleGroup) {
                ((GroupTitleHolder) holder).bind((TopicArticleGroup) topicViewObj.getData());
            }
        } else if (holder instanceof GroupInfoHolder) {
            // Only the outer List is checked; its element type is trusted by the unchecked cast.
            if (topicViewObj.getData() != null && topicViewObj.getData() instanceof List) {
                List<TopicArticleGroup> data = (List<TopicArticleGroup>) topicViewObj.getData();
                ((GroupInfoHolder) holder).bind(data);
            }
        } else if (holder instanceof ItemLiveHolder) {
            if (topicViewObj.getData() != null && topicViewObj.getData() instanceof LiveInfoBean) {
                ((ItemLiveHolder) holder).bind((LiveInfoBean) topicViewObj.getData());
            }
        } else if (holder instanceof TopicGroupV2Holder) {
            // This branch and the next cast without checking, so a payload of another class throws
            // ClassCastException, and a null list fails when bind loops over it.
            List<SpecialGroup> data = (List<SpecialGroup>) topicViewObj.getData();
            ((TopicGroupV2Holder) holder).bind(data);
        } else if (holder instanceof GroupTitleHolderV2) {
            TopicArticleGroup data = (TopicArticleGroup) topicViewObj.getData();
            ((GroupTitleHolderV2) holder).bind(data);
        }
    }

    /**
     * Must be called before the adapter creates its holders, because createItem copies this value
     * into them.
     */
    public void setSubItemListener(HomeHolder.OnSubItemListener listener) {
        mSubItemListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Feeds createItem, so every item's type must be one that createItem matches.
        return getItemData(position).getType();
    }


    /**
     * Stores the topic id that the more links read when they are tapped.
     */
    public void setmTopicId(String mTopicId) {
        this.mTopicId = mTopicId;
    }
}
