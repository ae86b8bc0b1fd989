/*
 * Binds one article row of a home list from one of three models and routes taps to the article
 * detail screen or a topic page. An IndexItem goes through bind, which picks its first PromoItem
 * or an ArticleInfo extra and hands it to the matching update; a SubjectArticle is passed to
 * update directly by the caller. Each update fills the shared views and replaces the row's click
 * listener, which first notifies the optional sub-item listener and then navigates. The PromoItem
 * and ArticleInfo updates also record the id whose read state onResume refreshes.
 */
package com.dalvetor.project.news.article.holder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.domain.home.subject.SubjectArticle;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.model.interactors.impl.ArticleManager;
import com.dalvetor.project.model.utils.ImageUrlBuilderUtils;
import com.dalvetor.project.model.utils.common.AppUtil;
import com.dalvetor.project.model.utils.common.DateUtil;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.news.article.view.ArticleDetailUI;
import com.dalvetor.project.news.article.view.TopicInfoFrag;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;
import com.dalvetor.project.ui.ContentActivity;

public class ItemArticleHolder3 extends HomeHolder<IndexItem> {

    /**
     * Comment-count view that only update(SubjectArticle) fills; the other updates leave it
     * untouched.
     */
    TextView topic_count_new;
    ImageView mThumbArticle;
    TextView mTitleArticle;
    TextView mTopicCount;
    TextView mTimeText;
    TextView mArticleLabel;
    TextView mArticleTag;

    ImageView mVideoIcon;
    ImageView mAudioIcon;
    View viewEmpty;//分隔用布局
    /**
     * Id of the last PromoItem or ArticleInfo shown; onResume uses it to re-check the read state.
     * update(SubjectArticle) does not change it.
     */
    private String mInfoId;

    public ItemArticleHolder3(View itemView) {
        super(itemView);
        topic_count_new = itemView.findViewById(R.id.topic_count_new);
        viewEmpty = itemView.findViewById(com.tvs.metoo.R.id.viewEmpty);
        mThumbArticle = itemView.findViewById(com.tvs.metoo.R.id.thumb_article);
        mTitleArticle = itemView.findViewById(com.tvs.metoo.R.id.title_article);
        mTopicCount = itemView.findViewById(com.tvs.metoo.R.id.topic_count);
        mTimeText = itemView.findViewById(R.id.time_text);
        mArticleLabel = itemView.findViewById(com.tvs.metoo.R.id.article_label);
        mArticleTag = itemView.findViewById(com.tvs.metoo.R.id.article_tag);
        mVideoIcon = itemView.findViewById(R.id.video_icon);
        mAudioIcon = itemView.findViewById(R.id.audio_icon);

        // The separator is decided once per holder at construction, not on bind, so a recycled
        // holder keeps the visibility it got when it was created. findViewById returns null when
        // the layout has no such view, hence the check.
        if (viewEmpty != null) {
            //是否显示分隔
            if (ClubIndexRecycleAdapter.isShowEmpty) {
                //显示分隔
                viewEmpty.setVisibility(View.VISIBLE);
                // Clearing the shared static flag means only the first holder created after the
                // flag is set shows the separator.
                ClubIndexRecycleAdapter.isShowEmpty = false;

            } else {
                //不显示分隔
                viewEmpty.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void bind(IndexItem itemInfo) {
        // A non-empty list wins and only its first PromoItem is shown. An extra that is not an
        // ArticleInfo, or a null extra with an empty list, leaves the row showing whatever it was
        // last bound to.
        if (itemInfo.getList() != null && itemInfo.getList().size() > 0) {
            update(itemInfo.getList().get(0));
        } else if (itemInfo.getExtra() != null) {
            if (itemInfo.getExtra() instanceof ArticleInfo) {
                ArticleInfo articleInfo = (ArticleInfo) itemInfo.getExtra();
                if (articleInfo != null) {
                    update(articleInfo);
                }
            }
        }
    }

    public void update(final PromoItem itemInfo) {
        mInfoId = itemInfo.getInfoid();
        GlideImageLoader.loadRoundImageWithFixedSize(itemView.getContext(), ImageUrlBuilderUtils.getThumbUrl(itemInfo.getImageUrl()), mThumbArticle);
        // The title's selected state carries the read flag from ArticleManager; onResume repeats
        // this check when the screen comes back.
        boolean readed = ArticleManager.getInstance().articleRead(itemInfo.getInfoid());
        mTitleArticle.setSelected(readed);
        mTitleArticle.setText(itemInfo.getTitle());
        AppUtil.setPageView(itemInfo.getPageView(), mTopicCount, R.string.Index_page_view);
        LogUtil.eTJ("getTime:" + itemInfo.getPublishedtime());
        mTimeText.setText(DateUtil.formatArticleTime(itemInfo.getPublishedtime()));
        if (!TextUtils.isEmpty(itemInfo.getLabel())) {
            //显示标签
            LogUtil.eTJ("getLabel:" + itemInfo.getLabel());
            mArticleLabel.setText(itemInfo.getLabel());
            mArticleLabel.setVisibility(View.VISIBLE);
        } else {
            mArticleLabel.setVisibility(View.GONE);
        }
        // The video flag is compared with 1 and any other value counts as non-video; then the
        // audio icon shows only for a non-null, non-empty audio path. Video takes precedence, so a
        // video item never shows the audio icon.
        if (1 == itemInfo.getIsVideo()) {
            //显示视频按钮
            mVideoIcon.setVisibility(View.VISIBLE);
            mAudioIcon.setVisibility(View.GONE);
        } else {
            if (itemInfo.getAudioPath() != null && !itemInfo.getAudioPath().isEmpty()) {
                mAudioIcon.setVisibility(View.VISIBLE);
            } else {
                mAudioIcon.setVisibility(View.GONE);
            }
            //隐藏视频按钮
            mVideoIcon.setVisibility(View.GONE);
        }

        // The listener is replaced on every update so it captures the item currently bound. The
        // sub-item listener always gets position 0, not the adapter position, and runs before
        // navigation.
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mSubItemListener != null) {
                    mSubItemListener.onClick(v, 0, itemInfo);
                }

                onClickItem(itemInfo);
            }
        });

    }

    @Override
    void onClickItem(PromoItem itemInfo) {
        // An item with an app link is handed to HomeHolder's handling; without one it opens the
        // article detail screen by info id. FLAG_ACTIVITY_CLEAR_TOP closes any activities above an
        // existing detail activity in the task instead of stacking another copy on top.
        if (!TextUtils.isEmpty(itemInfo.getAppLink())) {
            super.onClickItem(itemInfo);
        }else{
            Intent intent = new Intent(getContext(), ArticleDetailUI.class);
            intent.putExtra("id", itemInfo.getInfoid());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Empty when the holder has not yet shown a PromoItem or ArticleInfo; then there is
        // nothing to refresh.
        if(!TextUtils.isEmpty(mInfoId)){
            boolean readed = ArticleManager.getInstance().articleRead(mInfoId);
            mTitleArticle.setSelected(readed);
        }
    }

    public void update(final ArticleInfo itemInfo) {
        mInfoId = itemInfo.getId();
        GlideImageLoader.loadRoundImageWithFixedSize(itemView.getContext(), itemInfo.getThumbialUrl(), mThumbArticle);
        mTitleArticle.setText(itemInfo.getTitle());
        AppUtil.setPageView(itemInfo.getBrower(), mTopicCount, R.string.Index_page_view);
        mTimeText.setText(DateUtil.formatArticleTime(itemInfo.getPublishTime()));
        boolean readed = ArticleManager.getInstance().articleRead(itemInfo.getId());
        mTitleArticle.setSelected(readed);
        // For ArticleInfo the label shows the special (topic) name. The audio icon shows only for a
        // non-video article with a non-empty audio path, as in the PromoItem update.
        if (!TextUtils.isEmpty(itemInfo.getSpecialName())) {
            //显示标签
            mArticleLabel.setText(itemInfo.getSpecialName());
            mArticleLabel.setVisibility(View.VISIBLE);
        } else {
            mArticleLabel.setVisibility(View.GONE);
        }
        if (1 == itemInfo.getVideo()) {
            //显示视频按钮
            mVideoIcon.setVisibility(View.VISIBLE);
            mAudioIcon.setVisibility(View.GONE);
        } else {
            //隐藏视频按钮
            mVideoIcon.setVisibility(View.GONE);
            mAudioIcon.setVisibility(TextUtils.isEmpty(itemInfo.getAudioPath()) ? View.GONE : View.VISIBLE);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSubItemListener != null) {
                    mSubItemListener.onClick(v, 0, itemInfo);
                }
                LogUtil.d("ddd", "itemInfo.getHref() = " + itemInfo.getAppLink());
                // An article with a non-empty special id opens the topic page hosted in
                // ContentActivity, with the special id passed as "id"; otherwise it opens the
                // article detail by article id. The app link is only logged here, never used for
                // navigation.
                if (TextUtils.isEmpty(itemInfo.getSpecialId())) {
                    Intent intent = new Intent(v.getContext(), ArticleDetailUI.class);
                    intent.putExtra("id", itemInfo.getId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    v.getContext().startActivity(intent);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", itemInfo.getSpecialId());
                    ContentActivity.startActivity(v.getContext(), TopicInfoFrag.class, bundle);
                }
            }
        });
    }

    //话题专用
    public void update(final SubjectArticle itemInfo) {

        //话题专用
        GlideImageLoader.loadRoundImageWithFixedSize(itemView.getContext(), itemInfo.getThumbialUrl(), mThumbArticle);
        mTitleArticle.setText(itemInfo.getTitle());
        AppUtil.setPageView(itemInfo.getBrowser(), mTopicCount, R.string.Index_page_view);
        LogUtil.e("lbt", "time" + itemInfo.getPublishedtime());
        mTimeText.setText(DateUtil.formatArticleTime(itemInfo.getPublishedtime()));
        // The count shows with the 评 suffix only when positive; zero or a negative value hides the
        // view, so a recycled row does not keep an old count.
        if (itemInfo.getmCommentNum() > 0) {
            topic_count_new.setText(DateUtil.formatArticleBrowser(itemInfo.getmCommentNum()) + "评");
            topic_count_new.setVisibility(View.VISIBLE);
        } else {
            topic_count_new.setVisibility(View.GONE);
        }
        if (1 == itemInfo.getVideo()) {
            //显示视频按钮
            mVideoIcon.setVisibility(View.VISIBLE);
            mAudioIcon.setVisibility(View.GONE);
        } else {
            //隐藏视频按钮
            mVideoIcon.setVisibility(View.GONE);
            mAudioIcon.setVisibility(TextUtils.isEmpty(itemInfo.getAudioPath()) ? View.GONE : View.VISIBLE);
        }

        // Subject rows always open the article detail by info id, with no app-link or topic
        // branch; the sub-item listener again receives position 0.
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mSubItemListener != null) {
                    mSubItemListener.onClick(v, 0, itemInfo);
                }

                Intent intent = new Intent(v.getContext(), ArticleDetailUI.class);
                intent.putExtra("id", itemInfo.getInfoId());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                v.getContext().startActivity(intent);
            }
        });
    }


    @Override
    protected View getView() {
        return itemView;
    }

    /**
     * Optional; null means taps only navigate. It is read when a tap happens, so setting it after
     * update still takes effect.
     */
    private BaseRecyclerViewHolder.OnItemClick mSubItemListener;

    public void setSubItemListener(BaseRecyclerViewHolder.OnItemClick listener) {
        this.mSubItemListener = listener;
    }
}
