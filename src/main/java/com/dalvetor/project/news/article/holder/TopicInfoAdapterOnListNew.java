/*
 * A RecyclerView adapter for a topic page that turns a list of TopicViewObj rows into mixed cells:
 * ads, navigation, banners, articles, live rooms, group titles, group chips, tabbed group lists
 * and classification tabs. getItemViewType returns each row's own type. createItem maps that type
 * to a layout and holder class. bindData then picks the bind call by holder class and casts the
 * row's data payload to what that holder expects. mSubItemListener is shared state: some holders
 * copy it when they are created, others read it from the adapter each time an event fires.
 * mTopicId is read only when the "more" link of a tabbed group is clicked.
 */
package com.dalvetor.project.news.article.holder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.liang.jtablayout.tab.Tab;
import com.liang.widget.JTabLayout;
import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.LiveStudios;
import com.dalvetor.project.model.SpecialGroup;
import com.dalvetor.project.model.VInformations;
import com.dalvetor.project.model.domain.home.subject.AdInfo;
import com.dalvetor.project.model.domain.home.subject.SubjectArticle;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.LiveInfoBean;
import com.dalvetor.project.model.entity.TopicArticleGroup;
import com.dalvetor.project.model.entity.TopicInfo;
import com.dalvetor.project.model.entity.TopicViewObj;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.DateUtil;
import com.dalvetor.project.model.utils.common.DeviceUtil;
import com.dalvetor.project.news.article.view.ArticleDetailUI;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;
import com.dalvetor.project.ui.ContentActivity;
import com.dalvetor.project.ui.SpecialGroupArticleFragment;
import com.dalvetor.project.ui.live.LiveIndexUI;
import com.dalvetor.project.widget.CustomerMarqueeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicInfoAdapterOnListNew extends BaseRecyclerViewAdapter<TopicViewObj> {

    /**
     * Copied into IndexNavHolder, IndexBannerHolder2 and GroupInfoHolder in createItem, so it must
     * be set before those cells are created; TopicListClassHolder and TopicListOfClass read this
     * field at event time and see later changes.
     */
    private HomeHolder.OnSubItemListener mSubItemListener;
    /**
     * Sent as "specialId" when the "more" link of a TopicGroupV2Holder is clicked; read at click
     * time, not at bind time.
     */
    private String mTopicId;

    @Override
    protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
        // Row types: 0 article, 1 ad, 2 navigation, 3 banner, 4 topic header, 5 group chips, 6
        // group title, 7 live item, 8 tabbed groups, 9 group title without "more", 10
        // classification tabs, 11 topic list of a classification.
        if (viewType == 1) {
            View subView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_subject_group_ad_layout, parent, false);
            return new ViewAdHolder(subView);

        } else if (viewType == 2) {
            View homeNavView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_promo_nav, parent, false);
            IndexNavHolder indexNavHolder = new IndexNavHolder(homeNavView);
            indexNavHolder.setSubItemListener(mSubItemListener);
            return indexNavHolder;

        } else if (viewType == 0) {

            View subView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_promo_article, parent, false);
            return new ItemArticleHolder(subView);

        } else if (viewType == 3) {
            IndexBannerHolder2 indexBannerHolder2 = new IndexBannerHolder2(parent);
            indexBannerHolder2.setSubItemListener(mSubItemListener);
            return indexBannerHolder2;

        } else if (viewType == 4) {
            View promoTopicRowLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_info, parent, false);
            return new TopicInfoHolder(promoTopicRowLayout);

        } else if (viewType == 6) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_info_title, parent, false);
            return new GroupTitleHolder(itemView);

        } else if (viewType == 5) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_group_info, parent, false);
            GroupInfoHolder holder = new GroupInfoHolder(itemView);
            holder.setItemListener(mSubItemListener);
            return holder;

        } else if (viewType == 7) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_list_1, parent, false);
            return new ItemLiveHolder(itemView);
        }
        else if (viewType==8){
            View itemView=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_group_info_v2,parent,false);
            return new TopicGroupV2Holder(itemView);
        }
        else if (viewType==9){
            View itemView=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promo_title,parent,false);
            return new GroupTitleHolderV2(itemView);
        }
        else if (viewType==10){
            View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tab4,parent,false);
            return new TopicListClassHolder(itemView);
        }
        else if (viewType==11){
            return new TopicListOfClass(parent,R.layout.layout_topic_list_of_class_new);
        }
        // Any type outside 0–11 yields null, so every row's getType() must be one of the values
        // above.
        return null;
    }




    @Override
    protected void bindData(BaseRecyclerViewHolder holder, int position) {
        TopicViewObj item = getItemData(position);
        // Dispatch is by holder class, not by view type. For the first eight holders the payload
        // class is checked, and a mismatched or null payload leaves a recycled holder showing its
        // previous content.
        if (holder instanceof ViewAdHolder) {
            if (item.getData() != null && item.getData() instanceof AdInfo) {
                ((ViewAdHolder) holder).bind(((AdInfo) item.getData()));
            }

        } else if (holder instanceof IndexNavHolder) {
            if (item.getData() != null && item.getData() instanceof IndexItem) {
                ((IndexNavHolder) holder).bind((IndexItem) item.getData());
            }

        } else if (holder instanceof ItemArticleHolder) {
            if (item.getData() != null && item.getData() instanceof SubjectArticle) {
                ((ItemArticleHolder) holder).update((SubjectArticle) item.getData());
            }

        } else if (holder instanceof IndexBannerHolder2) {
            if (item.getData() != null && item.getData() instanceof IndexItem) {
                ((IndexBannerHolder2) holder).bind((IndexItem) item.getData());
            }

        } else if (holder instanceof TopicInfoHolder) {
            if (item.getData() != null && item.getData() instanceof TopicInfo) {
                ((TopicInfoHolder) holder).bind((TopicInfo) item.getData());
            }

        } else if (holder instanceof GroupTitleHolder) {
            if (item.getData() != null && item.getData() instanceof TopicArticleGroup) {
                ((GroupTitleHolder) holder).bind((TopicArticleGroup) item.getData());
            }

        } else if (holder instanceof GroupInfoHolder) {
            // Only the raw List class can be checked here; the elements are assumed to be
            // TopicArticleGroup.
            if (item.getData() != null && item.getData() instanceof List) {
                ((GroupInfoHolder) holder).bind((List<TopicArticleGroup>) item.getData());
            }

        } else if (holder instanceof ItemLiveHolder) {
            if (item.getData() != null && item.getData() instanceof LiveInfoBean) {
                ((ItemLiveHolder) holder).bind((LiveInfoBean) item.getData());
            }
        }
        else if (holder instanceof TopicGroupV2Holder){
            ((TopicGroupV2Holder) holder).bind((List<SpecialGroup>) item.getData());
        }
        else if (holder instanceof GroupTitleHolderV2 ){
            ((GroupTitleHolderV2) holder).bind((TopicArticleGroup) item.getData());
        }
        else if (holder instanceof TopicListClassHolder){
            ((TopicListClassHolder) holder).bind((JSONArray) item.getData());
        }
        else if (holder instanceof TopicListOfClass){
            ((TopicListOfClass) holder).bind((JSONArray) item.getData());
        }
    }

    public void setSubItemListener(HomeHolder.OnSubItemListener subItemListener) {
        mSubItemListener = subItemListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The row chooses its own view type, so the type a row is built with fixes both its layout
        // and its holder.
        TopicViewObj item = getItemData(position);
        return item.getType();
    }

    /**
     * Shows an ad name and image; tapping the cell passes the ad URL to InternalLinksTool.
     */
    private class ViewAdHolder extends HomeHolder<AdInfo> {
        public ImageView adImageView;
        public TextView adNameTextView;

        public ViewAdHolder(View itemView) {
            super(itemView);
            adImageView = itemView.findViewById(R.id.subject_ad_image);
            adNameTextView = itemView.findViewById(R.id.subject_ad_name);
        }

        @Override
        protected View getView() {
            return itemView;
        }

        @Override
        public void bind(final AdInfo adInfo) {
            if (adInfo != null) {
                adNameTextView.setText(adInfo.getAdvtName());
                GlideImageLoader.loadImageWithFixedSize(getContext(), ImageUrlBuilder.getAbsUrl(adInfo.getImg()), adImageView, R.drawable.ic_default);

                // The click listener is replaced on every bind, so a recycled cell always opens
                // the URL of the ad it currently shows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adInfo != null) {
                            InternalLinksTool.gotoLink(v.getContext(), adInfo.getUrl());
                        }
                    }
                });
            }
        }
    }

    /**
     * Topic header showing a cover image and an optional description.
     */
    private class TopicInfoHolder extends HomeHolder<TopicInfo> {
        public ImageView coverImageView;
        public TextView descriptionTextView;

        public TopicInfoHolder(View itemView) {
            super(itemView);
            coverImageView = itemView.findViewById(R.id.topic_cover);
            descriptionTextView = itemView.findViewById(R.id.text_description);
        }

        @Override
        protected View getView() {
            return itemView;
        }

        @Override
        public void bind(final TopicInfo info) {
            if (info != null) {
                descriptionTextView.setText(info.getDescription());
                GlideImageLoader.loadImageWithFixedSize(getContext(), ImageUrlBuilder.getAbsUrl(info.getHomeImg()), coverImageView, R.drawable.ic_default);
                // An empty or null description hides the text view with GONE so it takes no space;
                // a non-empty one makes it visible again after recycling.
                if (!TextUtils.isEmpty(info.getDescription())) {
                    descriptionTextView.setText(info.getDescription());
                    descriptionTextView.setVisibility(View.VISIBLE);
                } else {
                    descriptionTextView.setVisibility(View.GONE);
                }
            }
        }
    }

    private class GroupTitleHolder extends HomeHolder<TopicArticleGroup> {
        public TextView titleTextView;

        public GroupTitleHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.title_text);
        }

        @Override
        protected View getView() {
            return itemView;
        }

        @Override
        public void bind(final TopicArticleGroup info) {

            // No null check here: bindData calls this only after confirming the payload is a
            // TopicArticleGroup.
            titleTextView.setText(info.getName());

        }
    }

    /**
     * The inflated root view is itself the FlexboxLayout, and each TopicArticleGroup becomes one
     * name chip in it.
     */
    private class GroupInfoHolder extends HomeHolder<List<TopicArticleGroup>> {
        public FlexboxLayout mFlexboxLayout;
        private HomeHolder.OnSubItemListener mItemListener;

        public GroupInfoHolder(View itemView) {
            super(itemView);
            mFlexboxLayout = (FlexboxLayout) itemView;
        }

        @Override
        protected View getView() {
            return itemView;
        }

        @Override
        public void bind(final List<TopicArticleGroup> data) {
            // Clearing first keeps rebinds from stacking chips: binding 3 groups and then 2 leaves
            // 2 chips, not 5.
            mFlexboxLayout.removeAllViews();
            for (int i = 0; i < data.size(); i++) {
                final TopicArticleGroup group = data.get(i);
                // Inflated against the flexbox with attachToRoot false, so it gets flexbox layout
                // params but must still be added explicitly below.
                TextView nameTextView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_topic_group_name, mFlexboxLayout, false);
                nameTextView.setText(group.getName());
                nameTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener receives the whole list, the cell's adapter position at
                        // click time and the tapped group; mItemListener comes from
                        // setItemListener in createItem.
                        mItemListener.OnClickSubItem(data, getAdapterPosition(), group);
                    }
                });
                mFlexboxLayout.addView(nameTextView);
            }
        }

        public void setItemListener(HomeHolder.OnSubItemListener itemListener) {
            mItemListener = itemListener;
        }
    }


    /**
     * Title row like GroupTitleHolder, but its "more" view is always hidden.
     */
    private class GroupTitleHolderV2 extends HomeHolder<TopicArticleGroup>
    {
        public TextView titleTextView;
        private TextView  moreTextView;

        public GroupTitleHolderV2(View itemView) {
            super(itemView);
            titleTextView=itemView.findViewById(R.id.promo_title);
            moreTextView=itemView.findViewById(R.id.promo_more);
        }

        @Override
        protected View getView() {
            return null;
        }

        @Override
        public void bind(TopicArticleGroup info) {
            moreTextView.setVisibility(View.GONE);
            titleTextView.setText(info.getName());
        }
    }

    /**
     * One tab per SpecialGroup, above a single RecyclerView. Selecting a tab swaps that
     * RecyclerView between two adapters owned by this holder, one for articles and one for live
     * rooms.
     */
    private class TopicGroupV2Holder extends HomeHolder<List<SpecialGroup>>{

        private RecyclerView recyclerView;
        private JTabLayout mTabLayout;
        private int selectPageNum=0;//当前被选中的页面
        /**
         * Latest list passed to bind; the tab listener reads this field rather than a captured
         * list, so it follows rebinds.
         */
        private List<SpecialGroup> mGroups;
        /**
         * The tab listener is attached only once per holder, even though bind runs again each time
         * the holder is recycled.
         */
        private boolean mTabListenerAdded=false;
        /**
         * Both adapters live as long as the holder and are refilled by assigning mData directly
         * before setAdapter.
         */
        private VInformationsAdapter vInformationsAdapter=new VInformationsAdapter();
        private LiveStudiosAdapter liveStudiosAdapter=new LiveStudiosAdapter();
        private TextView moreTextView;

        TopicGroupV2Holder(View itemView){
            super(itemView);
            mTabLayout=itemView.findViewById(com.tvs.metoo.R.id.jTabLayout);
            recyclerView=itemView.findViewById(R.id.recyclerView);
            moreTextView=itemView.findViewById(R.id.textView1);

        }

        @Override
        protected View getView() {
            return itemView;
        }

        @Override
        public void bind(List<SpecialGroup> data) {
            mGroups=data;
            selectPageNum=0;
            if (mTabLayout!=null){
                mTabLayout.removeAllTabs();
            }
            for (SpecialGroup obj:data){
                // Tabs are added in list order, so a tab's position is also the index of its group
                // in the list.
                Tab tab=mTabLayout.newTab().setTitle(obj.getName());
                mTabLayout.addTab(tab);
            }
                // selectPageNum is reset on every bind, so a rebound holder opens on the first
                // tab, and the list must hold at least one group. Type 1 groups show articles and type 2 groups
                // show live rooms. Any other type leaves the adapter and "more" link from the
                // earlier page in place.
                if (data.get(selectPageNum).getType()==1){
                    vInformationsAdapter.mData = data.get(selectPageNum).getVInformations();
                    recyclerView.setAdapter(vInformationsAdapter);
                    // "More" appears only when fewer items are shown than the group's total: 5
                    // shown of an informationSize of 12 shows it, 12 of 12 hides it, and null data
                    // hides it.
                    if (vInformationsAdapter.mData!=null&&vInformationsAdapter.mData.size()<data.get(selectPageNum).getInformationSize()){
                        moreTextView.setVisibility(View.VISIBLE);
                    }
                    else {
                        moreTextView.setVisibility(View.GONE);
                    }
                }
                else if (data.get(selectPageNum).getType()==2){
                    liveStudiosAdapter.mData = data.get(selectPageNum).getLiveStudios();
                    recyclerView.setAdapter(liveStudiosAdapter);
                    if (liveStudiosAdapter.mData!=null&&liveStudiosAdapter.mData.size()<data.get(selectPageNum).getLiveStudioSize()){
                        moreTextView.setVisibility(View.VISIBLE);
                    }
                    else {
                        moreTextView.setVisibility(View.GONE);
                    }
                }


            // Without this flag each rebind would add one more listener, and a single tab switch
            // would run the swap several times.
            if (!mTabListenerAdded){
            mTabListenerAdded=true;
            mTabLayout.addOnTabSelectedListener(new JTabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(Tab tab) {
                   // Reads mGroups so that a tab tap after a rebind indexes the current list, not
                   // the one from the first bind.
                   List<SpecialGroup> data=mGroups;
                   int position= tab.getPosition();
                    // The checks below read selectPageNum, which now equals position.
                    selectPageNum=position;
                if (data.get(position).getType()==1){
                    vInformationsAdapter.mData = data.get(position).getVInformations();
                    recyclerView.setAdapter(vInformationsAdapter);

                    if (vInformationsAdapter.mData!=null&&vInformationsAdapter.mData.size()<data.get(selectPageNum).getInformationSize()){
                        moreTextView.setVisibility(View.VISIBLE);
                    }
                    else {
                        moreTextView.setVisibility(View.GONE);
                    }
                }
                else if (data.get(position).getType()==2){
                    liveStudiosAdapter.mData = data.get(position).getLiveStudios();
                    recyclerView.setAdapter(liveStudiosAdapter);
                    if (liveStudiosAdapter.mData!=null&&liveStudiosAdapter.mData.size()<data.get(selectPageNum).getLiveStudioSize()){
                        moreTextView.setVisibility(View.VISIBLE);
                    }
                    else {
                        moreTextView.setVisibility(View.GONE);
                    }
                }
                }

                @Override
                public void onTabReselected(Tab tab) {

                }

                @Override
                public void onTabUnselected(Tab tab) {

                }
            });
            }
            // Replaced on every bind; it uses this bind's list and reads selectPageNum when
            // clicked, so it opens whichever tab is selected at that moment.
            moreTextView.setOnClickListener(v -> {
                String blockId=data.get(selectPageNum).getId();
                String type=String.valueOf(data.get(selectPageNum).getType());
                Bundle bundle=new Bundle();
                // Keys read by SpecialGroupArticleFragment: the topic id, the group id as block
                // id, the group type as text ("1" or "2") and the group name as title.
                bundle.putString("specialId",mTopicId);
                bundle.putString("specialBlockId",blockId);
                bundle.putString("articleType",type);
                bundle.putString("title",data.get(selectPageNum).getName());
                ContentActivity.startActivity(getContext(), SpecialGroupArticleFragment.class,bundle);
            });

        }
    }

    /**
     * Article list for type 1 groups. Its data is assigned to mData by TopicGroupV2Holder, and
     * bindData indexes mData directly.
     */
    private class VInformationsAdapter extends BaseRecyclerViewAdapter<VInformations>{

        @Override
        protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
            View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.view_promo_article,parent,false);
            return new VInformationsHolder(itemView);
        }

        @Override
        protected void bindData(BaseRecyclerViewHolder holder, int position) {
            ((VInformationsHolder) holder).bind(mData.get(position));
        }
    }

    /**
     * Article cell built from VInformations: title, view count, formatted publish time, rounded
     * thumbnail, video mark and source label.
     */
    private class VInformationsHolder extends HomeHolder<VInformations>{

        private ImageView videoTagImageView;
        private TextView articleTitleTextView;
        private ImageView articleThumbImageView;
        private TextView articleLabelTextView;
        private TextView browserCountTextView;
        private TextView timeTextView;

        public VInformationsHolder(View itemView) {
            super(itemView);
            articleTitleTextView = itemView.findViewById(com.tvs.metoo.R.id.title_article);
            browserCountTextView = itemView.findViewById(com.tvs.metoo.R.id.topic_count);
            timeTextView=itemView.findViewById(R.id.time_text);
            articleThumbImageView = itemView.findViewById(com.tvs.metoo.R.id.thumb_article);
            articleLabelTextView = itemView.findViewById(com.tvs.metoo.R.id.article_label);
            videoTagImageView = itemView.findViewById(R.id.video_icon);
        }

        @Override
        protected View getView() {
            return null;
        }

              @Override
        public void bind(final VInformations data) {
            articleTitleTextView.setText(data.getTitle());
            browserCountTextView.setText(String.valueOf(data.getBrowser()));
            timeTextView.setText(DateUtil.formatArticleTime(data.getPublishedtime()));
            GlideImageLoader.loadRoundImageWithFixedSize(itemView.getContext(), ImageUrlBuilder.getAbsUrl(data.getImg()), articleThumbImageView);
            // Only a video value of exactly 1 shows the play icon; any other value hides it.
            if (data.getVideo() == 1) {
                videoTagImageView.setVisibility(View.VISIBLE);
            } else {
                videoTagImageView.setVisibility(View.GONE);
            }
            // A null or empty source hides the label with GONE; otherwise the source text is
            // shown.
            if (data.getSource() != null && data.getSource().length() > 0) {
                articleLabelTextView.setText(data.getSource());
                articleLabelTextView.setVisibility(View.VISIBLE);
            } else {
                articleLabelTextView.setVisibility(View.GONE);
            }

            // Opens ArticleDetailUI with the article id as "id". FLAG_ACTIVITY_CLEAR_TOP means
            // that if an ArticleDetailUI is already in the task, the activities above it are
            // closed and that one is reused.
            itemView.setOnClickListener(v -> {
                Intent in = new Intent(getContext(), ArticleDetailUI.class);
                in.putExtra("id", data.getId());
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getContext().startActivity(in);
            });

        }
    }

    /**
     * Live-room list for type 2 groups, filled the same way as VInformationsAdapter through mData.
     */
    private class LiveStudiosAdapter extends BaseRecyclerViewAdapter<LiveStudios>{

        @Override
        protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
            View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_list_1,parent,false);
            return new LiveStudiosHolder(itemView);
        }

        @Override
        protected void bindData(BaseRecyclerViewHolder holder, int position) {
            final LiveStudios obj = mData.get(position);
            ((LiveStudiosHolder) holder).bind(obj);

        }
    }

    /**
     * Live-room cell showing title, participant count, status badge, rounded cover and custom
     * label.
     */
    private class LiveStudiosHolder extends HomeHolder<LiveStudios>{

        private TextView articleTitleTextView;
        private ImageView articleThumbImageView;
        private TextView articleLabelTextView;
        private TextView browserCountTextView;
        private TextView liveStatusTextView;

        public LiveStudiosHolder( View itemView) {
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
        public void bind(final LiveStudios data) {
            articleTitleTextView.setText(data.getTitle());
            browserCountTextView.setText(String.valueOf(data.getParticipationNum()));
            // a recycled view may still be hidden from an earlier unknown status
            liveStatusTextView.setVisibility(View.VISIBLE);
            // Status 1, 2 and 3 map to the pre-live, live and ended texts, with background levels
            // 0, 1 and 2, so the badge background changes with its drawable level.
            if (data.getStatus() == 1) {
                liveStatusTextView.setText(R.string.live_status_pre);
                liveStatusTextView.getBackground().setLevel(0);
            } else if (data.getStatus() == 3) {
                liveStatusTextView.setText(R.string.live_status_end);
                liveStatusTextView.getBackground().setLevel(2);
            } else if (data.getStatus() == 2) {
                liveStatusTextView.setText(R.string.live_status_living);
                liveStatusTextView.getBackground().setLevel(1);
            } else {
                //其他状态隐藏
                liveStatusTextView.setVisibility(View.INVISIBLE);
            }
            GlideImageLoader.loadRoundImageWithFixedSize(itemView.getContext(), ImageUrlBuilder.getAbsUrl(data.getLiveImg()), articleThumbImageView);
            // getCustomLabel() is called without a null check, so it must return a string; an
            // empty one hides the label.
            if (data.getCustomLabel().length() > 0) {
                articleLabelTextView.setText(data.getCustomLabel());
                articleLabelTextView.setVisibility(View.VISIBLE);
            } else {
                articleLabelTextView.setVisibility(View.GONE);
            }

            // Tapping opens LiveIndexUI for this room's id.
            itemView.setOnClickListener(v -> LiveIndexUI.startActivity(getContext(), data.getId()));
        }
    }

    /**
     * Built through HomeHolder's (parent, layoutId) constructor, whose root view is the
     * RecyclerView used below. It shows one row per JSON object in the array, through an adapter
     * owned by this holder.
     */
    private class TopicListOfClass extends HomeHolder<JSONArray>{


        TopicListOfClassAdapter topicListOfClassAdapter=new TopicListOfClassAdapter(R.layout.item_promo_topic_3);

        public TopicListOfClass(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }



        @Override
        protected View getView() {
            return itemView;
        }

        @Override
        public void bind(JSONArray jsonArray) {
            // No load-more paging. The given empty-view layout is used when the array is empty.
            topicListOfClassAdapter.setEnableLoadMore(false);
            topicListOfClassAdapter.setEmptyView(R.layout.view_empty_ex, (RecyclerView) itemView);
            topicListOfClassAdapter.setOnItemClickListener((adapter, view, position) -> {
                // Reports a fixed label, the tapped position and that row's "detailAppLink"
                // string, looked up in the array from this bind and sent to the adapter's current
                // listener.
                mSubItemListener.OnClickSubItem("专题组列表Item",position,jsonArray.optJSONObject(position).optString("detailAppLink"));
            });
            // Copies each element in order; optJSONObject puts null in the list for any entry that
            // is not a JSON object.
            List<JSONObject> jsonObjectList=new ArrayList<>();
            for (int i=0;i<jsonArray.length();i++){
                jsonObjectList.add(jsonArray.optJSONObject(i));

            }
            // Data is set before the adapter is attached, so the first layout already shows the
            // new rows.
            topicListOfClassAdapter.setNewData(jsonObjectList);

            ((RecyclerView) itemView).setAdapter(topicListOfClassAdapter);

        }
    }

    /**
     * Topic row with a cover from "homeImg" and the "name" shown in a scrolling marquee.
     */
    private class TopicListOfClassAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

        public TopicListOfClassAdapter( int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, JSONObject item) {

            GlideImageLoader.loadImageWithFixedSize(mContext, item.optString("homeImg"), (ImageView) helper.getView(R.id.topic_cover));
            CustomerMarqueeView textView =  helper.getView(R.id.article_title);
            List<String> titles=new ArrayList<>();
            String topic_name;
            // org.json's optString turns a JSON null into the text "null", so that case is shown
            // as an empty title instead.
            if (item.optString("name").equals("null")){
                topic_name="";
            }else {
                topic_name=item.optString("name");
            }
            // The same name is added twice, so the marquee's content list always has two entries.
            titles.add(topic_name);
            titles.add(topic_name);
            textView.setContentList(titles);
            // Tapping the title restarts the marquee; it also starts on every convert.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textView.start();
                }
            });
            Log.e("lbt_list",titles.get(0));
            textView.start();

        }

        @Override
        public void onViewDetachedFromWindow(BaseViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
        }
    }

    /**
     * Static list adapter that shows TopicInfo items in item_promo_topic_3 cells through
     * ItemTopicHolder, skipping any holder of another class.
     */
    public static class TopicListAdapter extends BaseRecyclerViewAdapter<TopicInfo> {

        @Override
        protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promo_topic_3, parent, false);
            return new ItemTopicHolder(itemView);
        }

        @Override
        protected void bindData(BaseRecyclerViewHolder holder, int position) {
            TopicInfo item = getItemData(position);
            if (holder instanceof ItemTopicHolder) {
                ((ItemTopicHolder) holder).bind(item);
            }
        }
    }
    /**
     * The inflated root is the JTabLayout itself. Each tab holds a classification name as its
     * title and the classification id as its tag.
     */
    private class TopicListClassHolder extends HomeHolder<JSONArray>{

        JTabLayout jTabLayout;
        public TopicListClassHolder(View itemView) {
            super(itemView);
            jTabLayout= (JTabLayout) itemView;
            // Adds a 6dp top margin, converted to pixels for the device, to the tab bar's layout
            // params.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) jTabLayout.getLayoutParams();
            params.setMargins(0, DeviceUtil.dp2px(getContext(),6), 0, 0);
            // Attached once, in the constructor. Each selection passes the tab, its position and
            // its id tag to the adapter's listener as it is at that moment.
            jTabLayout.addOnTabSelectedListener(new JTabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(Tab tab) {
                    mSubItemListener.OnClickSubItem(tab,tab.getPosition(),tab.getTag());
                }

                @Override
                public void onTabReselected(Tab tab) {

                }

                @Override
                public void onTabUnselected(Tab tab) {

                }
            });

        }

        @Override
        protected View getView() {
            return itemView;
        }

        @Override
        public void bind(JSONArray jsonArray) {
            // Tabs are built only while the bar is empty, so a rebind keeps the first array's tabs
            // and the user's current selection, even if it gets a longer array.
            if (jTabLayout.getTabCount()==0){
                for (int i=0;i<jsonArray.length();i++){
                    Tab tab=jTabLayout.newTab();
                    // A missing name or id falls back to the key name itself as text.
                    tab.setTitle(jsonArray.optJSONObject(i).optString("classificationName","classificationName"));
                    tab.setTag(jsonArray.optJSONObject(i).optString("id","id"));
                    // Tabs are added without selecting them; the first tab is selected once all
                    // tabs exist.
                    jTabLayout.addTab(tab,false);
                }
                jTabLayout.selectTab(0,false);
            }

        }
    }

    /**
     * 更新专题id
     */
    public void setmTopicId(String mTopicId) {
        // Can be set at any time before a "more" link is clicked, because the value is read only
        // at click time.
        this.mTopicId = mTopicId;
    }
}
