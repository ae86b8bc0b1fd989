/*
 * Fills one article row from an IndexItem: the first PromoItem of its list when the list has
 * entries, otherwise an ArticleInfo held in its extra. Three update overloads, for PromoItem,
 * SubjectArticle and ArticleInfo, write the thumbnail, title, view count, time, label and video
 * duration into the same views. Each also installs a click handler that first notifies the
 * optional sub-item listener with position 0. It then opens ArticleDetailUI or, for a PromoItem
 * with an app link, hands off to the base class. The title's selected state marks articles that
 * ArticleManager reports as read, and mInfoId lets onResume refresh that mark on return.
 */
package com.dalvetor.project.news.article.holder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tvs.metoo.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.domain.home.VideoInfo;
import com.dalvetor.project.model.domain.home.subject.SubjectArticle;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.model.interactors.impl.ArticleManager;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.AppUtil;
import com.dalvetor.project.model.utils.common.DateUtil;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.news.article.view.ArticleDetailUI;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;

public class ItemArticleClubHolder extends HomeHolder<IndexItem> {
    ImageView mThumbArticle;
    TextView mTitleArticle;
    TextView mTopicCount;
    TextView mTimeText;
    TextView mArticleLabel;
    TextView time_text_new;
    TextView mArticleTag;
    TextView mVideoDur;
    /**
     * Its view id is textView62; it serves as the stick badge toggled by the update methods.
     */
    TextView stickTextView;

    /**
     * Id of the shown article for the read check in onResume; set by the PromoItem and ArticleInfo
     * overloads, not by the SubjectArticle one.
     */
    private String mInfoId;
    /**
     * Optional; when null, taps skip the notification but still open the article.
     */
    private BaseRecyclerViewHolder.OnItemClick mSubItemListener;

    public ItemArticleClubHolder(View view) {
        super(view);
        mThumbArticle = view.findViewById(R.id.thumb_article);
        mTitleArticle = view.findViewById(R.id.title_article);
        mTopicCount = view.findViewById(R.id.topic_count);
        mTimeText =  view.findViewById(com.dalvetor.project.R.id.time_text);
        mArticleLabel =  view.findViewById(R.id.article_label);
        time_text_new= view.findViewById(com.dalvetor.project.R.id.time_text_new);
        mArticleTag = view.findViewById(R.id.article_tag);
        mVideoDur = view.findViewById(R.id.video_dur);
        stickTextView = view.findViewById(com.dalvetor.project.R.id.textView62);
    }

    public void setSubItemListener(BaseRecyclerViewHolder.OnItemClick listener) {
        mSubItemListener = listener;
    }

    @Override
    public void bind(IndexItem item) {

        // The list takes priority and only its first entry is shown; an empty list falls through
        // to the extra.
        if (item.getList() != null && item.getList().size() > 0) {
            PromoItem itemInfo = item.getList().get(0);
            update(itemInfo);
        } else if (item.getExtra() != null && item.getExtra() instanceof ArticleInfo) {
            ArticleInfo itemInfo = (ArticleInfo) item.getExtra();
            if (itemInfo != null) {
                update(itemInfo);
            }
        }
    }


    public void update(final PromoItem itemInfo) {
        mInfoId = itemInfo.getInfoid();
        // Only this overload resolves the image URL through ImageUrlBuilder.getAbsUrl; the others
        // pass the thumbnail URL unchanged.
        GlideImageLoader.loadRoundImageWithFixedSize(itemView.getContext(), ImageUrlBuilder.getAbsUrl(itemInfo.getImageUrl()), mThumbArticle);
        // The title's selected state is how a read article is marked; it is recomputed on every
        // bind because the view may be reused.
        boolean loadRead = ArticleManager.getInstance().articleRead(itemInfo.getInfoid());
        mTitleArticle.setSelected(loadRead);
        mTitleArticle.setText(itemInfo.getTitle());
        AppUtil.setPageView(itemInfo.getPageView(), mTopicCount, com.dalvetor.project.R.string.Index_page_view);
        LogUtil.e("lbt", "PromoItem time" + itemInfo.getPublishedtime());
        // Both branches clear time_text_new, so the comment count does not change what it shows.
        if (itemInfo.getCommentNum() > 0) {
            time_text_new.setText("");
        } else {
            time_text_new.setText("");
        }

        mTimeText.setText(DateUtil.formatArticleTime(itemInfo.getPublishedtime()));
        if (!TextUtils.isEmpty(itemInfo.getLabel())) {
            mArticleLabel.setText(itemInfo.getLabel());
            mArticleLabel.setVisibility(View.VISIBLE);
        } else {
            mArticleLabel.setVisibility(View.GONE);
        }

        // Hidden explicitly so a recycled row that last showed an ArticleInfo with stick set to 1
        // does not keep the badge.
        stickTextView.setVisibility(View.GONE);
        // The duration shows only when the flag equals 1 and a video object exists; it is cast to
        // int before formatting.
        if (itemInfo.getIsVideo() == 1 && itemInfo.getVideoObject() != null) {
            mVideoDur.setVisibility(View.VISIBLE);
            mVideoDur.setText(DateUtil.generateDurationTime((int) itemInfo.getVideoObject().getDuration()));
        } else {
            mVideoDur.setVisibility(View.GONE);
        }
        // Replaced on every update, so the handler always captures the item bound last.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSubItemListener != null) {
                    mSubItemListener.onClick(view, 0, itemInfo);
                }
                // Marks the title read at once, before onResume would re-query ArticleManager.
                mTitleArticle.setSelected(true);
                onClickItem(itemInfo);
            }
        });
    }


    public void update(final SubjectArticle itemInfo) {
        GlideImageLoader.loadRoundImageWithFixedSize(itemView.getContext(), itemInfo.getThumbialUrl(), mThumbArticle);
        mTitleArticle.setText(itemInfo.getTitle());
        AppUtil.setPageView(itemInfo.getBrowser(), mTopicCount, com.dalvetor.project.R.string.Index_page_view);
        LogUtil.e("lbt", " SubjectArticle time" + itemInfo.getPublishedtime());
        if (itemInfo.getmCommentNum() > 0) {
            time_text_new.setText("");
        } else {
            time_text_new.setText("");
        }
        mTimeText.setText(DateUtil.formatArticleTime(itemInfo.getPublishedtime()));
        if (itemInfo.getVideo() == 1) {
            VideoInfo videoObject = itemInfo.getVideoObject();
            if (videoObject != null) {
                mVideoDur.setVisibility(View.VISIBLE);
                mVideoDur.setText(DateUtil.generateDurationTime((int) videoObject.getDuration()));
            }
        } else {
            mVideoDur.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(itemInfo.getSource())) {
            mArticleLabel.setText(itemInfo.getSource());
            mArticleLabel.setVisibility(View.VISIBLE);
        } else {
            mArticleLabel.setVisibility(View.GONE);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSubItemListener != null) {
                    mSubItemListener.onClick(view, 0, itemInfo);
                }
                // SubjectArticle taps always open the detail screen by id; no app link is
                // consulted.
                Intent intent = new Intent(view.getContext(), ArticleDetailUI.class);
                intent.putExtra("id", itemInfo.getInfoId());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                view.getContext().startActivity(intent);
            }
        });
    }

    @Override
    void onClickItem(PromoItem itemInfo) {

        // A non-empty app link defers to the base class; otherwise the detail screen opens with
        // the PromoItem id.
        if (!TextUtils.isEmpty(itemInfo.getAppLink())) {
            super.onClickItem(itemInfo);
        } else {
            Intent intent = new Intent(getContext(), ArticleDetailUI.class);
            intent.putExtra("id", itemInfo.getInfoid());
            // CLEAR_TOP returns to a detail screen already in the task, closing everything above
            // it, rather than stacking another.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-reads the read state after returning, for example from the detail screen; skipped
        // while no id is recorded.
        if (!TextUtils.isEmpty(mInfoId)) {
            boolean loadRead = ArticleManager.getInstance().articleRead(mInfoId);
            mTitleArticle.setSelected(loadRead);
        }
    }

    public void update(final ArticleInfo itemInfo) {
        // Here the id comes from getId, while the PromoItem overload uses getInfoid.
        mInfoId = itemInfo.getId();
        GlideImageLoader.loadRoundImageWithFixedSize(itemView.getContext(), itemInfo.getThumbialUrl(), mThumbArticle);
        mTitleArticle.setText(itemInfo.getTitle());
        AppUtil.setPageView(itemInfo.getBrower(), mTopicCount, com.dalvetor.project.R.string.Index_page_view);
        LogUtil.e("lbt", " ArticleInfo time" + itemInfo.getPublishTime());

        if (itemInfo.getCommentNum() > 0) {
            time_text_new.setText("");
        } else {
            time_text_new.setText("");
        }

        mTimeText.setText(DateUtil.formatArticleTime(itemInfo.getPublishTime()));
        boolean loadRead = ArticleManager.getInstance().articleRead(itemInfo.getId());
        mTitleArticle.setSelected(loadRead);
        // Only this overload can show the stick badge. It shows only when getStick() is exactly 1.
        stickTextView.setVisibility(itemInfo.getStick() == 1 ? View.VISIBLE : View.GONE);

        // The label shows the special name here, the source for SubjectArticle and the label field
        // for PromoItem.
        if (!TextUtils.isEmpty(itemInfo.getSpecialName())) {
            mArticleLabel.setText(itemInfo.getSpecialName());
            mArticleLabel.setVisibility(View.VISIBLE);
        } else {
            mArticleLabel.setVisibility(View.GONE);
        }

        // A flag of 1 with no video object hides the duration too.
        if (itemInfo.getVideo() == 1) {
            VideoInfo videoObject = itemInfo.getVideoObject();
            if (videoObject != null) {
                mVideoDur.setVisibility(View.VISIBLE);
                mVideoDur.setText(DateUtil.generateDurationTime((int) videoObject.getDuration()));
            } else {
                mVideoDur.setVisibility(View.GONE);
            }
        } else {
            mVideoDur.setVisibility(View.GONE);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSubItemListener != null) {
                    mSubItemListener.onClick(view, 0, itemInfo);
                }
                // The app link is only logged; the tap always opens the detail screen by id.
                LogUtil.d("ddd", "itemInfo.getHref() = " + itemInfo.getAppLink());
                Intent intent = new Intent(view.getContext(), ArticleDetailUI.class);
                intent.putExtra("id", itemInfo.getId());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                view.getContext().startActivity(intent);
            }
        });
    }

    @Override
    protected View getView() {
        return itemView;
    }

}
