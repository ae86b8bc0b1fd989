/*
 * Feeds a topic page list in which each TopicViewObj carries an integer type and a payload, and
 * the type alone picks the row layout and holder. getItemViewType returns the item's type,
 * createItem builds the matching holder, and bindData finds that holder by its class and passes it
 * the payload cast to what it expects. The outer listener field is shared: some holders take it
 * when they are built, and others read it each time a click or tab event fires. The tabbed group
 * row holds two nested adapters and swaps the inner list between them, using mTopicId when its
 * "more" link opens the group article screen.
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

import androidx.annotation.NonNull;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicInfoAdapterOnList extends BaseRecyclerViewAdapter<TopicViewObj> {


    /**
     * Each view type here must match the type numbers set on the TopicViewObj items, because
     * getItemViewType returns that number unchanged. For example, an item of type 5 gets
     * item_topic_group_info and a GroupInfoHolder that already has the listener, and an item of
     * type 8 gets the tabbed group row. Any type outside 0 to 11 returns null.
     */
    @Override
    protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_subject_group_ad_layout, parent, false);
            return new ViewAdHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_promo_nav, parent, false);
            IndexNavHolder indexNavHolder = new IndexNavHolder(view);
            // The listener is handed over when the holder is built. A holder made before
            // setSubItemListener is called keeps whatever value the field held at that moment.
            indexNavHolder.setSubItemListener(mSubItemListener);
            return indexNavHolder;
        } else if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_promo_article, parent, false);
            return new ItemArticleHolder(view);
        } else if (viewType == 3) {
            // This holder is built from the parent alone, unlike the others, which get a view
            // inflated here first.
            IndexBannerHolder2 holder2 = new IndexBannerHolder2(parent);
            holder2.setSubItemListener(mSubItemListener);
            return holder2;
        } else if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_info, parent, false);
            return new TopicInfoHolder(view);
        } else if (viewType == 6) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_info_title, parent, false);
            return new GroupTitleHolder(view);
        } else if (viewType == 5) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_group_info, parent, false);
            GroupInfoHolder groupInfoHolder = new GroupInfoHolder(view);
            groupInfoHolder.setItemListener(mSubItemListener);
            return groupInfoHolder;
        } else if (viewType == 7) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_list_1, parent, false);
            return new ItemLiveHolder(view);
        } else if (viewType == 8) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_group_info_v2, parent, false);
            return new TopicGroupV2Holder(view);
        } else if (viewType == 9) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promo_title, parent, false);
            return new GroupTitleHolderV2(view);
        } else if (viewType == 10) {
            // The holder casts this layout's root to JTabLayout, so layout_tab1 must have a
            // JTabLayout as its root.
            return new TopicListClassHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tab1, parent, false));
        } else if (viewType == 11) {
            // The holder later casts its item view to RecyclerView, so this layout's root must be
            // a RecyclerView.
            return new TopicListOfClass(parent, R.layout.layout_topic_list_of_class);
        } else {
            return null;
        }
    }


    /**
     * Rows are matched by holder class, not by view type. For the first seven holder kinds a null
     * payload, or one of the wrong class, leaves the holder showing whatever it last bound. The
     * last four kinds cast the payload without a check, so a payload of the wrong class throws
     * ClassCastException.
     */
    @Override
    protected void bindData(BaseRecyclerViewHolder holder, int position) {

        TopicViewObj data = getItemData(position);

        if (holder instanceof ViewAdHolder) {
            if (data.getData() != null && data.getData() instanceof AdInfo) {
                ((ViewAdHolder) holder).bind((AdInfo) data.getData());
            }

        } else if (holder instanceof IndexNavHolder) {

            if (data.getData() != null && data.getData() instanceof IndexItem) {
                ((IndexNavHolder) holder).bind((IndexItem) data.getData());
            }

        } else if (holder instanceof ItemArticleHolder) {
            if (data.getData() != null && data.getData() instanceof SubjectArticle) {
                ((ItemArticleHolder) holder).update((SubjectArticle) data.getData());
            }

        } else if (holder instanceof IndexBannerHolder2) {
            if (data.getData() != null && data.getData() instanceof IndexItem) {
                ((IndexBannerHolder2) holder).bind((IndexItem) data.getData());
            }
        } else if (holder instanceof TopicInfoHolder) {
            if (data.getData() != null && data.getData() instanceof TopicInfo) {
                ((TopicInfoHolder) holder).bind((TopicInfo) data.getData());
            }
        } else if (holder instanceof GroupTitleHolder) {
            if (data.getData() != null && data.getData() instanceof TopicArticleGroup) {
                ((GroupTitleHolder) holder).bind((TopicArticleGroup) data.getData());
            }
        } else if (holder instanceof GroupInfoHolder) {
            // The instanceof test sees only the raw List, so the elements are assumed to be
            // TopicArticleGroup without being checked.
            if (data.getData() != null && data.getData() instanceof List) {
                ((GroupInfoHolder) holder).bind((List<TopicArticleGroup>) data.getData());
            }
        } else if (holder instanceof ItemLiveHolder) {
            if (data.getData() != null && data.getData() instanceof LiveInfoBean) {
                ((ItemLiveHolder) holder).bind((LiveInfoBean) data.getData());
            }
        } else if (holder instanceof TopicGroupV2Holder) {
            ((TopicGroupV2Holder) holder).bind((List<SpecialGroup>) data.getData());
        } else if (holder instanceof GroupTitleHolderV2) {
            ((GroupTitleHolderV2) holder).bind((TopicArticleGroup) data.getData());
        } else if (holder instanceof TopicListClassHolder) {
            ((TopicListClassHolder) holder).bind((JSONArray) data.getData());
        } else if (holder instanceof TopicListOfClass) {
            ((TopicListOfClass) holder).bind((JSONArray) data.getData());
        }
    }


    /**
     * This is shared by the nav, banner and group holders, which get it when built, and by the two
     * class-list holders, which read this field when a tab is selected or an item is clicked.
     */
    private HomeHolder.OnSubItemListener mSubItemListener;


    /**
     * Call this before the list creates its holders. Holders of types 2, 3 and 5 copy the value
     * only once, at creation.
     */
    public void setSubItemListener(HomeHolder.OnSubItemListener mSubItemListener) {
        this.mSubItemListener = mSubItemListener;
    }

    /**
     * The item's own type field doubles as the RecyclerView view type, so equal types reuse each
     * other's holders.
     */
    @Override
    public int getItemViewType(int position) {
        return getItemData(position).getType();
    }

    /**
     * This value is read only when the tabbed group row's "more" link is clicked, where it goes
     * into the bundle as "specialId". If it was never set, null is passed.
     */
    private String mTopicId;

    public void setmTopicId(String topicId) {
        mTopicId = topicId;
    }

    /**
     * Shows an ad's name and image, and opens the ad's URL through InternalLinksTool when the row
     * is tapped.
     */
    private class ViewAdHolder extends HomeHolder<AdInfo> {
        public TextView adNameTextView;
        public ImageView adImageView;

        public ViewAdHolder(View itemView) {
            super(itemView);

            adImageView = itemView.findViewById(R.id.subject_ad_image);
            adNameTextView = itemView.findViewById(R.id.subject_ad_name);
        }

        @Override
        public void bind(AdInfo adInfo) {
            // A null ad changes nothing, so a recycled row would keep the earlier ad's text, image
            // and click target.
            if (adInfo != null) {
                adNameTextView.setText(adInfo.getAdvtName());
                GlideImageLoader.loadImageWithFixedSize(getContext(), ImageUrlBuilder.getAbsUrl(adInfo.getImg())
                        , adImageView, R.drawable.ic_default);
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

        @Override
        protected View getView() {
            return itemView;
        }
    }

    private class GroupTitleHolder extends HomeHolder<TopicArticleGroup> {
        public TextView titleTextView;

        public GroupTitleHolder(@NonNull View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.title_text);
        }

        @Override
        protected View getView() {
            return itemView;
        }

        @Override
        public void bind(TopicArticleGroup group) {
            titleTextView.setText(group.getName());
        }
    }

    /**
     * Shows a topic's cover image and its description, and hides the description row when the
     * description is empty.
     */
    private class TopicInfoHolder extends HomeHolder<TopicInfo> {
        public TextView descriptionTextView;
        public ImageView coverImageView;

        public TopicInfoHolder(@NonNull View itemView) {
            super(itemView);
            coverImageView = itemView.findViewById(R.id.topic_cover);
            descriptionTextView = itemView.findViewById(R.id.text_description);
        }

        @Override
        protected View getView() {
            return itemView;
        }

        @Override
        public void bind(TopicInfo topicInfo) {
            if (topicInfo != null) {
                descriptionTextView.setText(topicInfo.getDescription());
                GlideImageLoader.loadImageWithFixedSize(getContext(), ImageUrlBuilder.getAbsUrl(topicInfo.getHomeImg())
                        , coverImageView, R.drawable.ic_default);
                // Both the shown and the hidden branch set visibility, so a recycled row that was
                // hidden for an empty description becomes visible again for a non-empty one.
                if (!TextUtils.isEmpty(topicInfo.getDescription())) {
                    descriptionTextView.setText(topicInfo.getDescription());
                    descriptionTextView.setVisibility(View.VISIBLE);
                } else {
                    descriptionTextView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The item view itself is the FlexboxLayout. Each group name becomes a clickable label that
     * wraps across lines.
     */
    private class GroupInfoHolder extends HomeHolder<List<TopicArticleGroup>> {
        private OnSubItemListener mItemListener;
        public FlexboxLayout mFlexboxLayout;

        public GroupInfoHolder(@NonNull View itemView) {
            super(itemView);
            mFlexboxLayout = (FlexboxLayout) itemView;
        }

        @Override
        protected View getView() {
            return itemView;
        }

        public void setItemListener(OnSubItemListener mItemListener) {
            this.mItemListener = mItemListener;
        }

        @Override
        public void bind(List<TopicArticleGroup> topicArticleGroup) {
            // Without clearing first, a recycled holder would add new labels after the ones from
            // its earlier bind. A list of 3 groups always ends with exactly 3 labels.
            mFlexboxLayout.removeAllViews();
            for (int i = 0; i < topicArticleGroup.size(); i++) {
                TopicArticleGroup data = topicArticleGroup.get(i);
                TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_topic_group_name, mFlexboxLayout, false);
                textView.setText(data.getName());
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback receives the whole list, the row's adapter position read at
                        // click time, and the tapped group. mItemListener must be non-null by then
                        // or the click throws.
                        mItemListener.OnClickSubItem(topicArticleGroup, getAdapterPosition(), data);
                    }
                });
                mFlexboxLayout.addView(textView);
            }
        }
    }

    /**
     * 标题样式2
     */
    private class GroupTitleHolderV2 extends HomeHolder<TopicArticleGroup> {
        public TextView titleTextView, moreTextView;

        public GroupTitleHolderV2(@NonNull View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.promo_title);
            moreTextView = itemView.findViewById(R.id.promo_more);
        }

        @Override
        protected View getView() {
            return null;
        }

        /**
         * The "more" link is always hidden here, so this title row only shows the group name.
         */
        @Override
        public void bind(TopicArticleGroup group) {
            moreTextView.setVisibility(View.GONE);
            titleTextView.setText(group.getName());
        }
    }

    /**
     * Lists the articles of one tab in the tabbed group row. Its mData is replaced directly by
     * TopicGroupV2Holder, and every position uses the same article layout.
     */
    private class VInformationsAdapter extends BaseRecyclerViewAdapter<VInformations> {
        @Override
        protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_promo_article, parent, false);
            return new VInformationsHolder(view);
        }

        @Override
        protected void bindData(BaseRecyclerViewHolder holder, int position) {
            ((VInformationsHolder) holder).bind(mData.get(position));
        }
    }

    /**
     * Lists the live rooms of one tab in the tabbed group row. TopicGroupV2Holder fills mData the
     * same way it does for the article adapter.
     */
    private class LiveStudiosAdapter extends BaseRecyclerViewAdapter<LiveStudios> {
        @Override
        protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_list_1, parent, false);
            return new LiveStudiosHolder(view);
        }

        @Override
        protected void bindData(BaseRecyclerViewHolder holder, int position) {
            ((LiveStudiosHolder) holder).bind(mData.get(position));
        }
    }


    /**
     * Builds one tab per SpecialGroup and shows the selected group's content in the inner
     * RecyclerView. Groups of type 1 use the article adapter, groups of type 2 use the live
     * adapter, and other types leave the list as it was.
     */
    private class TopicGroupV2Holder extends HomeHolder<List<SpecialGroup>> {

        private JTabLayout mTabLayout;
        private TextView moreTextView;
        private RecyclerView recyclerView;
        private VInformationsAdapter vInformationsAdapter = new VInformationsAdapter();
        private LiveStudiosAdapter liveStudiosAdapter = new LiveStudiosAdapter();
        /**
         * This index lives on the holder, so it survives rebinds and recycling. It is what both
         * the tab listener and the "more" click read.
         */
        private int selectPageNum = 0;
        private List<SpecialGroup> mGroups;
        private boolean mTabListenerAdded = false;

        TopicGroupV2Holder(@NonNull View itemView) {
            super(itemView);

            mTabLayout = itemView.findViewById(com.tvs.metoo.R.id.jTabLayout);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            moreTextView = itemView.findViewById(R.id.textView1);
        }

        @Override
        protected View getView() {
            return itemView;
        }

        @Override
        public void bind(List<SpecialGroup> data) {

            // The tab listener is added only once, so it reads the groups through this field
            // instead of through the bind parameter.
            mGroups = data;
            if (mTabLayout != null) {
                mTabLayout.removeAllTabs();
            }

            // Tabs are rebuilt from scratch on every bind, in list order, so tab index i always
            // refers to data.get(i).
            for (SpecialGroup specialGroup : data) {
                Tab tab = mTabLayout.newTab().setTitle(specialGroup.getName());
                mTabLayout.addTab(tab);
            }

            // If a recycled holder last showed tab 3 and is now bound to 2 groups, 3 >= 2 resets
            // the index to 0. Without this, the get below would go out of bounds.
            if (selectPageNum >= data.size()) {
                selectPageNum = 0;
            }
            if (data.isEmpty()) {
                moreTextView.setVisibility(View.GONE);
            } else if (data.get(selectPageNum).getType() == 1) {
                vInformationsAdapter.mData = data.get(selectPageNum).getVInformations();
                recyclerView.setAdapter(vInformationsAdapter);
                if (vInformationsAdapter.mData != null && vInformationsAdapter.mData.size() < data.get(selectPageNum).getInformationSize()) {
                    moreTextView.setVisibility(View.VISIBLE);
                } else {
                    moreTextView.setVisibility(View.GONE);
                }
            } else if (data.get(selectPageNum).getType() == 2) {
                // This mirrors the type 1 branch, but uses live rooms and liveStudioSize for the
                // count comparison.
                liveStudiosAdapter.mData = data.get(selectPageNum).getLiveStudios();
                recyclerView.setAdapter(liveStudiosAdapter);
                if (liveStudiosAdapter.mData != null && liveStudiosAdapter.mData.size() < data.get(selectPageNum).getLiveStudioSize()) {
                    moreTextView.setVisibility(View.VISIBLE);
                } else {
                    moreTextView.setVisibility(View.GONE);
                }
            }

            // The listener is added once per holder and swaps the inner list whenever a different
            // tab is chosen, using the groups from the latest bind.
            if (!mTabListenerAdded) {
                mTabListenerAdded = true;
                mTabLayout.addOnTabSelectedListener(new JTabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(Tab tab) {
                        int position = tab.getPosition();
                        // The tab's index is stored first, so the size checks below, the "more"
                        // click and the next bind all refer to the tab just chosen.
                        selectPageNum = position;
                        if (mGroups.get(position).getType() == 1) {
                            vInformationsAdapter.mData = mGroups.get(position).getVInformations();
                            recyclerView.setAdapter(vInformationsAdapter);
                            if (vInformationsAdapter.mData != null && vInformationsAdapter.mData.size() < mGroups.get(selectPageNum).getInformationSize()) {
                                moreTextView.setVisibility(View.VISIBLE);
                            } else {
                                moreTextView.setVisibility(View.GONE);
                            }
                        } else if (mGroups.get(position).getType() == 2) {
                            liveStudiosAdapter.mData = mGroups.get(position).getLiveStudios();
                            recyclerView.setAdapter(liveStudiosAdapter);
                            if (liveStudiosAdapter.mData != null && liveStudiosAdapter.mData.size() < mGroups.get(selectPageNum).getLiveStudioSize()) {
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

            // The click handler is replaced on every bind, so it captures this bind's list, but it
            // reads selectPageNum only when tapped. It therefore opens whichever tab is currently
            // selected. The bundle carries the topic id, the group id, the type as a string and
            // the group name.
            moreTextView.setOnClickListener(v -> {
                String id = data.get(selectPageNum).getId();
                String articleType = String.valueOf(data.get(selectPageNum).getType());//文章类型,1：资讯、2：直播
                Bundle bundle = new Bundle();
                bundle.putString("specialId", mTopicId);
                bundle.putString("specialBlockId", id);
                bundle.putString("articleType", articleType);
                bundle.putString("title", data.get(selectPageNum).getName());
                ContentActivity.startActivity(getContext(), SpecialGroupArticleFragment.class, bundle);
            });
        }
    }

    /**
     * Shows one article row inside the tabbed group row and opens the article detail screen when
     * tapped.
     */
    private class VInformationsHolder extends HomeHolder<VInformations> {

        private TextView articleTitleTextView, articleLabelTextView, browserCountTextView, timeTextView;
        private ImageView articleThumbImageView, videoTagImageView;


        public VInformationsHolder(View itemView) {
            super(itemView);
            articleTitleTextView = itemView.findViewById(com.tvs.metoo.R.id.title_article);
            browserCountTextView = itemView.findViewById(com.tvs.metoo.R.id.topic_count);
            timeTextView = itemView.findViewById(R.id.time_text);
            articleThumbImageView = itemView.findViewById(com.tvs.metoo.R.id.thumb_article);
            articleLabelTextView = itemView.findViewById(com.tvs.metoo.R.id.article_label);
            videoTagImageView = itemView.findViewById(R.id.video_icon);
        }

        @Override
        public void bind(VInformations data) {

            articleTitleTextView.setText(data.getTitle());
            browserCountTextView.setText(String.valueOf(data.getBrowser()));
            timeTextView.setText(DateUtil.formatArticleTime(data.getPublishedtime()));
            GlideImageLoader.loadRoundImageWithFixedSize(itemView.getContext(), ImageUrlBuilder.getAbsUrl(data.getImg()), articleThumbImageView);

            // The icon is shown only when getVideo() equals exactly 1. Any other value hides it.
            if (data.getVideo() == 1) {
                videoTagImageView.setVisibility(View.VISIBLE);
            } else {
                videoTagImageView.setVisibility(View.GONE);
            }

            // Only a non-null, non-empty source shows the label. Setting GONE otherwise stops a
            // recycled row from keeping an earlier label.
            if (data.getSource() != null && data.getSource().length() > 0) {
                articleLabelTextView.setText(data.getSource());
                articleLabelTextView.setVisibility(View.VISIBLE);
            } else {
                articleLabelTextView.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), ArticleDetailUI.class);
                intent.putExtra("id", data.getId());
                // With CLEAR_TOP, if ArticleDetailUI is already in the task, the activities above
                // it are closed and that instance receives the intent.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getContext().startActivity(intent);
            });
        }

        @Override
        protected View getView() {
            return null;
        }
    }


    /**
     * Shows one live room row inside the tabbed group row, with its title, participant count,
     * status badge, cover and custom label.
     */
    private class LiveStudiosHolder extends HomeHolder<LiveStudios> {

        private TextView articleTitleTextView, articleLabelTextView, browserCountTextView, liveStatusTextView;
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
        public void bind(LiveStudios data) {

            articleTitleTextView.setText(data.getTitle());
            browserCountTextView.setText(String.valueOf(data.getParticipationNum()));
            // a recycled view may still be hidden from an earlier item
            liveStatusTextView.setVisibility(View.VISIBLE);
            // Status 1, 2 and 3 map to the pre-live, live and ended text and set the badge
            // background to levels 0, 1 and 2. Note that status 2 uses level 1 and status 3 uses
            // level 2.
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
                // INVISIBLE hides an unknown status but keeps its space in the layout, so the row
                // keeps the same shape.
                liveStatusTextView.setVisibility(View.INVISIBLE);
            }
            GlideImageLoader.loadRoundImageWithFixedSize(itemView.getContext(), ImageUrlBuilder.getAbsUrl(data.getLiveImg())
                    , articleThumbImageView);

            // getCustomLabel() is called without a null check, so this needs a non-null label. An
            // empty label hides the view.
            if (data.getCustomLabel().length() > 0) {
                articleLabelTextView.setText(data.getCustomLabel());
                articleLabelTextView.setVisibility(View.VISIBLE);
            } else {
                articleLabelTextView.setVisibility(View.GONE);
            }

            // Tapping passes the room id to LiveIndexUI.
            itemView.setOnClickListener(v -> LiveIndexUI.startActivity(getContext(), data.getId()));
        }

        @Override
        protected View getView() {
            return null;
        }
    }


    /**
     * Shows a single row of classification tabs. Selecting a tab reports the tab, its index and
     * its id tag to the outer listener.
     */
    private class TopicListClassHolder extends HomeHolder<JSONArray> {

        JTabLayout jTabLayout;

        public TopicListClassHolder(View view) {
            super(view);
            jTabLayout = (JTabLayout) view;
            // Inflating with the RecyclerView as parent gives RecyclerView.LayoutParams, which
            // extends MarginLayoutParams, so this cast holds. The 6dp top margin is set once, when
            // the holder is built.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(0, DeviceUtil.dp2px(getContext(), 6), 0, 0);
            jTabLayout.addOnTabSelectedListener(new JTabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(Tab tab) {
                    // mSubItemListener is read at event time, so a listener set after this holder
                    // was built is still used. The third argument is the id string taken from the
                    // JSON.
                    mSubItemListener.OnClickSubItem(tab, tab.getPosition(), tab.getTag());
                }

                @Override
                public void onTabUnselected(Tab tab) {
                }

                @Override
                public void onTabReselected(Tab tab) {
                }
            });
        }

        @Override
        public void bind(JSONArray jsonArray) {
            // Tabs are built only while the layout is empty. A later bind with a different array
            // leaves the existing tabs as they are.
            if (jTabLayout.getTabCount() == 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    Tab tab = jTabLayout.newTab();
                    tab
                            .setTitle(jsonArray.optJSONObject(i).optString("classificationName", "classificationName"))
                            .setTag(jsonArray.optJSONObject(i).optString("id", "id"));
                    jTabLayout.addTab(tab, false);
                }
                // After the tabs are added unselected, the first tab is marked selected. With an
                // empty array no tab exists at index 0.
                jTabLayout.selectTab(0, false);
            }
        }

        @Override
        protected View getView() {
            return itemView;
        }
    }

    /**
     * The item view is the RecyclerView itself. Each bind sets up its own adapter and fills it
     * with the JSON objects.
     */
    private class TopicListOfClass extends HomeHolder<JSONArray> {
        private TopicListOfClassAdapter topicListOfClassAdapter = new TopicListOfClassAdapter(R.layout.item_topic_list_of_class_item);

        public TopicListOfClass(ViewGroup viewGroup, int resId) {
            super(viewGroup, resId);
        }

        @Override
        public void bind(JSONArray jsonArray) {
            // Paging is turned off, so the list shows only what the array holds. The empty layout
            // appears when the array has no entries.
            topicListOfClassAdapter.setEnableLoadMore(false);
            topicListOfClassAdapter.setEmptyView(R.layout.view_empty_ex, (RecyclerView) itemView);
            // The click looks up "detailAppLink" in the array captured by this bind, by the
            // clicked position, and reports it with a fixed label string and that position.
            topicListOfClassAdapter.setOnItemClickListener((adapter, view, position) -> mSubItemListener.OnClickSubItem("专题组列表Item", position, jsonArray.optJSONObject(position).optString("detailAppLink")));
            ((RecyclerView) itemView).setAdapter(topicListOfClassAdapter);
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject returns null for an entry that is not a JSON object, so such
                // entries reach the adapter as null.
                list.add(jsonArray.optJSONObject(i));
            }
            topicListOfClassAdapter.setNewData(list);
        }

        @Override
        protected View getView() {
            return itemView;
        }
    }

    /**
     * Each entry is a raw JSONObject read by key, and every row uses one layout.
     */
    private class TopicListOfClassAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

        public TopicListOfClassAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, JSONObject item) {
            // The same "icon" URL is loaded twice: blurred into one image view and fit-centered
            // into another.
            GlideImageLoader.loadImagAsGaussianBlur(mContext, item.optString("icon"), helper.getView(R.id.imageView36));
            GlideImageLoader.loadImageWithFixedSizeFitCenter(mContext, item.optString("icon"), helper.getView(R.id.imageView35));
            // optString returns an empty string when a key is missing, so an absent name or
            // description shows blank text.
            helper.setText(R.id.textView61, item.optString("name"));
            helper.setText(R.id.textView63, item.optString("description"));
        }
    }
}
