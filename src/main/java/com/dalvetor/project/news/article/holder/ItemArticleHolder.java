/*
 * Binds one article list row to one of three models (PromoItem, SubjectArticle or ArticleInfo) and
 * sends row taps to ArticleDetailUI or to the parent class. bind picks the model from an IndexItem
 * and calls the matching update overload. Each overload fills the same thumbnail, title,
 * view-count, comment, time, label and video-duration views, and replaces the row's click
 * listener. The PromoItem and ArticleInfo overloads store their id in mInfoId, which onResume uses
 * to re-read the read flag from ArticleManager into the title's selected state. On every tap a
 * registered sub-item listener is notified before navigation.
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

public class ItemArticleHolder extends HomeHolder<IndexItem> {
    ImageView mThumbArticle;
    TextView mTitleArticle;
    TextView mTopicCount;
    TextView mTimeText;
    TextView mArticleLabel;
    TextView time_text_new;
    TextView mArticleTag;
    TextView mVideoDur;
    /**
     * Only the ArticleInfo overload can show this marker, when its stick value is 1; the other
     * overloads always hide it.
     */
    TextView stickTextView;
    /**
     * Optional; when null, a tap only updates the title state and navigates.
     */
    private BaseRecyclerViewHolder.OnItemClick mSubItemListener;
    /**
     * Id of the last PromoItem or ArticleInfo bound; when it is null or empty, onResume skips the
     * read-state refresh.
     */
    private String mInfoId;

    public ItemArticleHolder(View itemView) {
        super(itemView);
        mThumbArticle = itemView.findViewById(R.id.thumb_article);
        mTitleArticle = itemView.findViewById(R.id.title_article);
        mTopicCount = itemView.findViewById(R.id.topic_count);
        mTimeText = itemView.findViewById(com.dalvetor.project.R.id.time_text);
        mArticleLabel = itemView.findViewById(R.id.article_label);
        time_text_new = itemView.findViewById(com.dalvetor.project.R.id.time_text_new);
        mArticleTag = itemView.findViewById(R.id.article_tag);
        mVideoDur = itemView.findViewById(R.id.video_dur);
        stickTextView = itemView.findViewById(com.dalvetor.project.R.id.textView62);
    }

    public void setSubItemListener(BaseRecyclerViewHolder.OnItemClick subItemListener) {
        this.mSubItemListener = subItemListener;
    }

    /**
     * A non-empty list wins, and only its first PromoItem is shown. Otherwise the extra is used
     * only if it is an ArticleInfo. Any other case updates nothing, so a recycled row keeps
     * whatever the previous bind set.
     */
    public void bind(IndexItem item) {

        if (item.getList() != null && item.getList().size() > 0) {
            PromoItem articleInfo = item.getList().get(0);
            update(articleInfo);
        } else {
            Object extra = item.getExtra();
            ArticleInfo articleInfo=null;
            if (extra != null && extra instanceof ArticleInfo) {
                articleInfo = (ArticleInfo) item.getExtra();
            }
            if (articleInfo != null) {
                update(articleInfo);
            }
        }

    }

    public void update(final PromoItem itemInfo) {
        mInfoId = itemInfo.getInfoid();
        // Only this overload passes the image URL through ImageUrlBuilder.getAbsUrl; the other
        // overloads hand their thumbnail URL to GlideImageLoader as is.
        GlideImageLoader.loadRoundImageWithFixedSize(itemView.getContext(), ImageUrlBuilder.getAbsUrl(itemInfo.getImageUrl()),
                mThumbArticle);
        // The title's selected state mirrors ArticleManager's read flag for this id.
        boolean articleRead = ArticleManager.getInstance().articleRead(itemInfo.getInfoid());
        mTitleArticle.setSelected(articleRead);
        stickTextView.setVisibility(View.GONE);
        mTitleArticle.setText(itemInfo.getTitle());
        AppUtil.setPageView(itemInfo.getPageView(), mTopicCount, com.dalvetor.project.R.string.Index_page_view);
        LogUtil.e("lbt", "PromoItem time" + itemInfo.getPublishedtime());
        // A positive count is formatted by DateUtil.formatArticleBrowser and wrapped with a
        // leading slash and a fixed suffix; zero or a negative count shows a fixed placeholder
        // instead.
        if (itemInfo.getCommentNum() > 0) {
            time_text_new.setText("/" + DateUtil.formatArticleBrowser(itemInfo.getCommentNum()) + "\u8bc4");
        } else {
            time_text_new.setText("/\u8bc4\u8bba");
        }
        mTimeText.setText(DateUtil.formatArticleTime(itemInfo.getPublishedtime()));
        // A null or empty label hides the view. Setting visibility in both branches keeps a
        // recycled row from showing the previous item's label.
        if (!TextUtils.isEmpty(itemInfo.getLabel())) {
            mArticleLabel.setText(itemInfo.getLabel());
            mArticleLabel.setVisibility(View.VISIBLE);
        } else {
            mArticleLabel.setVisibility(View.GONE);
        }
        // The duration badge needs both a video flag equal to 1 and a non-null video object, and
        // the duration is cast to int before formatting. Every other combination hides the badge.
        if (itemInfo.getIsVideo() == 1) {
            mVideoDur.setVisibility(View.VISIBLE);
            if (itemInfo.getVideoObject() != null) {
                mVideoDur.setText(DateUtil.generateDurationTime((int) itemInfo.getVideoObject().getDuration()));
            } else {
                mVideoDur.setVisibility(View.GONE);
            }
        } else {
            mVideoDur.setVisibility(View.GONE);
        }
        // setOnClickListener replaces the previous listener, so a rebound row never fires for an
        // earlier item. The sub-item listener always receives position 0.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSubItemListener != null) {
                    mSubItemListener.onClick(v, 0, itemInfo);
                }
                // The title is marked read at once; the stored state is read back from
                // ArticleManager on the next update or onResume.
                mTitleArticle.setSelected(true);
                onClickItem(itemInfo);
            }
        });
    }

    /**
     * Compared with the PromoItem overload, this one leaves mInfoId and the title's selected state
     * as they are and writes the count without a leading slash. The label comes from the source
     * field, and a tap always opens ArticleDetailUI without checking for an app link.
     */
    public void update(final SubjectArticle itemInfo) {
        GlideImageLoader.loadRoundImageWithFixedSize(itemView.getContext(), itemInfo.getThumbialUrl(),
                mThumbArticle);
        mTitleArticle.setText(itemInfo.getTitle());
        stickTextView.setVisibility(View.GONE);
        AppUtil.setPageView(itemInfo.getBrowser(), mTopicCount, com.dalvetor.project.R.string.Index_page_view);
        LogUtil.e("lbt", " SubjectArticle time" + itemInfo.getPublishedtime());
        if (itemInfo.getmCommentNum() > 0) {
            time_text_new.setText(DateUtil.formatArticleBrowser(itemInfo.getmCommentNum()) + "\u8bc4");
        } else {
            time_text_new.setText("/\u8bc4\u8bba");
        }
        mTimeText.setText(DateUtil.formatArticleTime(itemInfo.getPublishedtime()));
        if (itemInfo.getVideo() == 1) {
            VideoInfo videoInfo = itemInfo.getVideoObject();
            if (videoInfo != null) {
                mVideoDur.setVisibility(View.VISIBLE);
                mVideoDur.setText(DateUtil.generateDurationTime((int) videoInfo.getDuration()));
            } else {
                mVideoDur.setVisibility(View.GONE);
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
            public void onClick(View v) {
                if (mSubItemListener != null) {
                    mSubItemListener.onClick(v, 0, itemInfo);
                }
                Intent intent = new Intent(v.getContext(),
                        ArticleDetailUI.class);
                intent.putExtra("id", itemInfo.getInfoId());
                // FLAG_ACTIVITY_CLEAR_TOP brings an ArticleDetailUI already in the task back to
                // the top by finishing the activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                v.getContext().startActivity(intent);
            }
        });
    }

    /**
     * Items with a non-empty app link go to the parent class's onClickItem; the rest open
     * ArticleDetailUI with the info id under the key id.
     */
    void onClickItem(PromoItem itemInfo) {
        if (!TextUtils.isEmpty(itemInfo.getAppLink())) {
            super.onClickItem(itemInfo);
        } else {
            Intent intent = new Intent(getContext(),
                    ArticleDetailUI.class);
            intent.putExtra("id", itemInfo.getInfoid());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(intent);
        }
    }

    @Override
    protected View getView() {
        return itemView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading the flag after the parent's onResume lets a read-state change made while this
        // row was off screen show up without a rebind.
        if (!TextUtils.isEmpty(mInfoId)) {
            boolean articleRead = ArticleManager.getInstance().articleRead(mInfoId);
            mTitleArticle.setSelected(articleRead);
        }

    }

    /**
     * The stick marker follows getStick() == 1, the label uses the special name, and a tap opens
     * ArticleDetailUI with getId() whether or not an app link is set.
     */
    public void update(final ArticleInfo itemInfo) {
         mInfoId=itemInfo.getId();
        GlideImageLoader.loadRoundImageWithFixedSize(itemView.getContext(), itemInfo.getThumbialUrl(),
                mThumbArticle);
        mTitleArticle.setText(itemInfo.getTitle());
        AppUtil.setPageView(itemInfo.getBrower(), mTopicCount, com.dalvetor.project.R.string.Index_page_view);

        LogUtil.e("lbt", " ArticleInfo time" + itemInfo.getPublishTime());

        if (itemInfo.getCommentNum() > 0) {
            time_text_new.setText(DateUtil.formatArticleBrowser(itemInfo.getCommentNum()) + "\u8bc4");
        } else {
            time_text_new.setText("/\u8bc4\u8bba");
        }

        mTimeText.setText(DateUtil.formatArticleTime(itemInfo.getPublishTime()));
        boolean articleRead = ArticleManager.getInstance().articleRead(itemInfo.getId());
        mTitleArticle.setSelected(articleRead);
        stickTextView.setVisibility(itemInfo.getStick() == 1 ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(itemInfo.getSpecialName())) {
            mArticleLabel.setText(itemInfo.getSpecialName());
            mArticleLabel.setVisibility(View.VISIBLE);
        } else {
            mArticleLabel.setVisibility(View.GONE);
        }
        if (itemInfo.getVideo() == 1) {
            VideoInfo videoInfo = itemInfo.getVideoObject();
            if (videoInfo != null) {
                mVideoDur.setVisibility(View.VISIBLE);
                mVideoDur.setText(DateUtil.generateDurationTime((int) videoInfo.getDuration()));
            } else {
                mVideoDur.setVisibility(View.GONE);
            }
        } else {
            mVideoDur.setVisibility(View.GONE);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSubItemListener != null) {
                    mSubItemListener.onClick(v, 0, itemInfo);
                }
                LogUtil.d("ddd", "itemInfo.getHref() = " + itemInfo.getAppLink());
                Intent intent = new Intent(v.getContext(),
                        ArticleDetailUI.class);
                intent.putExtra("id", itemInfo.getId());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                v.getContext().startActivity(intent);
            }
        });
    }

}
