/*
 * Turns a list of TopicViewObj items into RecyclerView rows of nine kinds: article, ad, nav,
 * banner, topic header, group chips, group title and two live layouts. getItemViewType hands back
 * each item's own type number. createItem maps that number to an inflated layout and holder.
 * bindData then picks the bind by the holder's class, and binds only when the item's payload is of
 * the class that holder expects. The sub-item listener must be set with setSubItemListener before
 * rows are created, because it is handed to the nav, banner and group-chip holders at creation
 * time.
 */
package com.dalvetor.project.news.article.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.domain.home.subject.AdInfo;
import com.dalvetor.project.model.domain.home.subject.SubjectArticle;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.LiveInfoBean;
import com.dalvetor.project.model.entity.TopicArticleGroup;
import com.dalvetor.project.model.entity.TopicInfo;
import com.dalvetor.project.model.entity.TopicViewObj;
import com.dalvetor.project.model.utils.ImageUrlBuilderUtils;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.news.article.holder.HomeHolder;
import com.dalvetor.project.news.article.holder.IndexBannerHolder2;
import com.dalvetor.project.news.article.holder.IndexNavHolder;
import com.dalvetor.project.news.article.holder.ItemArticleHolder3;
import com.dalvetor.project.news.article.holder.ItemLiveHolderFullWill;
import com.dalvetor.project.news.article.holder.ItemLiveNewHolder;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;

import java.util.List;

public class TopicInfoNewAdapter extends BaseRecyclerViewAdapter<TopicViewObj> {
    /**
     * Copied into holders when they are created. GroupInfoHolder keeps its own reference, so a
     * later setSubItemListener call does not reach rows that already exist.
     */
    private HomeHolder.OnSubItemListener mSubItemListener;

    @Override
    protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
        LogUtil.eTJ("TopicInfoNewAdapter:viewType:" + viewType);
        // Type numbers come straight from TopicViewObj.getType: 0 article, 1 ad, 2 nav, 3 banner,
        // 4 topic header, 5 group chips, 6 group title, 7 live and 8 full live. A new row kind
        // needs a branch here and one in bindData.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_subject_group_ad_layout, parent, false);
            return new ViewAdHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_promo_nav, parent, false);
            IndexNavHolder navHolder = new IndexNavHolder(view);
            navHolder.setSubItemListener(mSubItemListener);
            return navHolder;


        } else if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_promo_article_new, parent, false);
            return new ItemArticleHolder3(view);
        }
        else if (viewType == 3) {
            // This holder builds its own view from the parent instead of taking an inflated
            // layout.
            IndexBannerHolder2 navHolder = new IndexBannerHolder2(parent);
            navHolder.setSubItemListener(mSubItemListener);
            return navHolder;
        }else if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_info, parent, false);
            return new TopicInfoHolder(view);
        }else if (viewType == 6) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_info_title, parent, false);
            return new GroupTitleHolder(view);
        }else if (viewType == 5) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_group_info, parent, false);
            GroupInfoHolder infoHolder = new GroupInfoHolder(view);
            infoHolder.setItemListener(mSubItemListener);

            return infoHolder;
        }else if(viewType == 7){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_promo_article_new_live, parent, false);
            return new ItemLiveNewHolder(view);
        }
        else if(viewType == 8){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_list_full_will_new, parent, false);
            return new ItemLiveHolderFullWill(view);
        }
        return null;
    }

    @Override
    protected void bindData(BaseRecyclerViewHolder baseHolder, int position) {
        // The holder's class, not the item's type number, decides which bind runs below.
        TopicViewObj viewObj = getItemData(position);
        if (baseHolder instanceof ViewAdHolder) {
            // The instanceof test is false for a null payload, so a null or mismatched payload
            // skips the bind and the recycled row keeps what it last showed.
            if (viewObj.getData() != null && viewObj.getData() instanceof AdInfo) {
                ViewAdHolder holder = (ViewAdHolder) baseHolder;
                holder.bind((AdInfo) viewObj.getData());
            }
        } else if (baseHolder instanceof IndexNavHolder) {
            if (viewObj.getData() != null && viewObj.getData() instanceof IndexItem) {
                IndexNavHolder holder = (IndexNavHolder) baseHolder;
                holder.bind((IndexItem) viewObj.getData());
            }
        } else if (baseHolder instanceof ItemArticleHolder3) {
            if (viewObj.getData() != null && viewObj.getData() instanceof SubjectArticle) {
                ItemArticleHolder3 holder = (ItemArticleHolder3) baseHolder;
                holder.update((SubjectArticle) viewObj.getData());
            }
        }else if (baseHolder instanceof IndexBannerHolder2) {
            if (viewObj.getData() != null && viewObj.getData() instanceof IndexItem) {
                IndexBannerHolder2 holder = (IndexBannerHolder2) baseHolder;
                holder.bind((IndexItem) viewObj.getData());
            }
        }else if (baseHolder instanceof TopicInfoHolder) {
            if (viewObj.getData() != null && viewObj.getData() instanceof TopicInfo) {
                TopicInfoHolder holder = (TopicInfoHolder) baseHolder;
                holder.bind((TopicInfo) viewObj.getData());
            }
        }else if (baseHolder instanceof GroupTitleHolder) {
            if (viewObj.getData() != null && viewObj.getData() instanceof TopicArticleGroup) {
                GroupTitleHolder holder = (GroupTitleHolder) baseHolder;
                holder.bind((TopicArticleGroup) viewObj.getData());
            }
        }else if (baseHolder instanceof GroupInfoHolder) {
            // Only the raw List type is checked here, and the elements are taken to be
            // TopicArticleGroup when GroupInfoHolder reads them.
            if (viewObj.getData() != null && viewObj.getData() instanceof List) {
                GroupInfoHolder holder = (GroupInfoHolder) baseHolder;
                holder.bind((List<TopicArticleGroup>) viewObj.getData());
            }
        }
        else if (baseHolder instanceof ItemLiveNewHolder) {
            // Types 7 and 8 both carry a LiveInfoBean and differ only in layout and holder.
            if (viewObj.getData() != null && viewObj.getData() instanceof LiveInfoBean) {
                ItemLiveNewHolder holder = (ItemLiveNewHolder) baseHolder;
                holder.bind((LiveInfoBean) viewObj.getData());
            }
        }
        else if (baseHolder instanceof ItemLiveHolderFullWill) {
            if (viewObj.getData() != null && viewObj.getData() instanceof LiveInfoBean) {
                ItemLiveHolderFullWill holder = (ItemLiveHolderFullWill) baseHolder;
                holder.bind((LiveInfoBean) viewObj.getData());
            }
        }


    }

    /**
     * Topic分组的Item
     */
    private class GroupInfoHolder extends HomeHolder<List<TopicArticleGroup>> {
        /**
         * The row's root view itself, cast in the constructor, so the item_topic_group_info root
         * must be a FlexboxLayout.
         */
        public FlexboxLayout mFlexboxLayout;
        private OnSubItemListener mItemListener;

        public GroupInfoHolder(final View itemView) {
            super(itemView);
            mFlexboxLayout = (FlexboxLayout) itemView;
        }

        @Override
        public void bind(final List<TopicArticleGroup> data) {
            // Clearing first keeps a recycled row from piling up chips from earlier binds.
            mFlexboxLayout.removeAllViews();
            // One chip per group, in list order; an empty list leaves the row with no chips.
            for (int i = 0; i < data.size(); i++) {
                final TopicArticleGroup group = data.get(i);
                // Inflated without attaching, so the addView below adds it exactly once with the
                // FlexboxLayout's params.
                TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_topic_group_name, mFlexboxLayout, false);
                textView.setText(group.getName());
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the whole list as the source, the row position read at click
                        // time and the clicked group. The fragments add group.getIndex() to that
                        // position to find the row to scroll to.
                        mItemListener.OnClickSubItem(data,getAdapterPosition(),group);
                    }
                });
                mFlexboxLayout.addView(textView);
            }


        }

        /**
         * createItem calls this right after construction, before any bind can set up click
         * handlers that read it.
         */
        public void setItemListener(OnSubItemListener listener) {
            this.mItemListener = listener;
        }


        @Override
        protected View getView() {
            return itemView;
        }
    }

    /**
     * Topic分组的Item
     */
    private class GroupTitleHolder extends HomeHolder<TopicArticleGroup> {
        public TextView adNameTextView;

        public GroupTitleHolder(View itemView) {
            super(itemView);
            // The title row shows only the group name and has no click handling.
            adNameTextView = itemView.findViewById(R.id.title_text);
        }

        @Override
        public void bind(TopicArticleGroup groups) {
            adNameTextView.setText(groups.getName());
        }


        @Override
        protected View getView() {
            return itemView;
        }
    }
    /**
     * Topic
     */
    private class TopicInfoHolder extends HomeHolder<TopicInfo> {
        public ImageView adImageView;
        public TextView adNameTextView;

        public TopicInfoHolder(View itemView) {
            super(itemView);
            adImageView = itemView.findViewById(R.id.topic_cover);
            adNameTextView = itemView.findViewById(R.id.text_description);
        }

        @Override
        public void bind(final TopicInfo topicInfo) {
            // A null topic leaves the row's views as they were.
            if (topicInfo != null) {
                adNameTextView.setText(topicInfo.getDescription());
                // The cover URL is built with getLiveCoverUrl, and ic_default is the image
                // resource passed to the loader.
                GlideImageLoader.loadImageWithFixedSize(getContext(), ImageUrlBuilderUtils.getLiveCoverUrl(topicInfo.getHomeImg()), adImageView,R.drawable.ic_default);
                // TextUtils.isEmpty covers both null and empty text; the view is then GONE, so it
                // takes no space in the layout.
                if (!TextUtils.isEmpty(topicInfo.getDescription())) {
                    adNameTextView.setText(topicInfo.getDescription());
                    adNameTextView.setVisibility(View.VISIBLE);
                } else {
                    adNameTextView.setVisibility(View.GONE);
                }
            }
        }


        @Override
        protected View getView() {
            return itemView;
        }
    }

    /**
     * Ad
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
        public void bind(final AdInfo adInfo) {
            // A null ad leaves the row unchanged, including any click listener from a previous
            // bind.
            if (adInfo != null) {
                adNameTextView.setText(adInfo.getAdvtName());
                GlideImageLoader.loadImageWithFixedSize(getContext(), ImageUrlBuilderUtils.getLiveCoverUrl(adInfo.getImg()), adImageView,R.drawable.ic_default);
                // The listener is set again on each bind and replaces the old one, so a recycled
                // row opens the link of the ad it now shows.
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

    /**
     * Must be called before the list creates nav, banner or group-chip rows, since the value is
     * only read in createItem.
     */
    public void setSubItemListener(HomeHolder.OnSubItemListener listener) {
        this.mSubItemListener = listener;
    }


    /**
     * The value returned here is the viewType that createItem receives.
     */
    @Override
    public int getItemViewType(int position) {
        return getItemData(position).getType();
    }
}
