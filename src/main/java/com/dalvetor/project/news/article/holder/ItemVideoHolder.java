/*
 * Fills a feed row for a video article. It shows the channel header, like button, view and comment
 * counts and the cover, and wires the row's clicks. The bottom area opens the article detail, the
 * topic header opens the topic page, and the cover plays the video inline or opens the detail when
 * there is no video object. A like toggle calls the praise API; success updates the ArticleInfo
 * and the button, and an error restores the stored state. The player view is set up on the first
 * cover click and reused after that, while its control console and loading view are rebuilt on
 * each click. The console's share buttons start the share activity.
 */
package com.dalvetor.project.news.article.holder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvetor.project.R;
import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.ArticleApi;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.domain.ShareInfo;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.domain.home.VideoInfo;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.news.article.view.ArticleDetailUI;
import com.dalvetor.project.news.article.view.TopicInfoFrag;
import com.dalvetor.project.ui.ContentActivity;
import com.dalvetor.project.ui.share.ShareContract;
import com.dalvetor.project.widget.LikeButtonView;
import com.dalvetor.project.widget.player.V2VodPlayerView2;
import com.dalvetor.project.widget.player.VODControlConsole2;
import com.dalvetor.project.widget.player.VodLoadingLayout;
import com.xyzlf.share.library.ShareHandlerActivity;
import com.xyzlf.share.library.bean.ShareEntity;

import org.json.JSONObject;

import unnamed.ImageLoader;
import unnamed.ToastUtil;
import unnamed.VideoPlayHelper;
import unnamed.ViewCountUtil;
import unnamed.VodLoadingTools;

public class ItemVideoHolder extends HomeHolder<ArticleInfo> {
    V2VodPlayerView2 playerView;
    /**
     * Replaced on every bind; initPlayer hands the current one to the player as its info view.
     */
    VideoPlayHelper videoPlayHelper;
    ImageView mTopicIcon;
    TextView mTopicName;
    TextView mScanCount;
    LinearLayout mTopicInfoView;
    View mBottomLayout;
    View mCoverLayout;
    TextView commentCountTextView;
    LikeButtonView mLikeButtonView;
    public ItemVideoHolder(View itemView) {
        super(itemView);
        // Fills the fields below through ItemVideoHolder$$ViewInjector, which must happen before
        // bind uses them.
        ButterKnife.inject(this, itemView);
    }

    @Override
    public void bind(final ArticleInfo info) {
        ImageLoader.load(itemView.getContext(), ImageUrlBuilder.getAbsUrl(info.getIcon
                ()), mTopicIcon, R.drawable.logo);
        // A null or empty special name falls back to a fixed label.
        if (TextUtils.isEmpty(info.getSpecialName())) {
            mTopicName.setText("示例频道");
        } else {
            mTopicName.setText(info.getSpecialName());
        }
        mLikeButtonView.setCountText(info.getPraiseCount());
        mLikeButtonView.setChecked(info.isUserPraise());
        // The listener is replaced on each bind, so it always refers to the ArticleInfo currently
        // bound.
        mLikeButtonView.setChangeListener((isChecked -> updatePraise2(info, isChecked)));
        ViewCountUtil.setViewCount(mScanCount, info.getBrower());
        commentCountTextView.setText(String.valueOf(info.getCommentNum()));
        mBottomLayout.setOnClickListener(new View.OnClickListener() {
            // Each bind creates a new listener, so the click time starts again at 0 and the first
            // click always passes.
            long lastClickTime = 0;

            @Override
            public void onClick(final View v) {
                long now = System.currentTimeMillis();
                // lastClickTime is updated on every click, including ignored ones. For example,
                // with clicks at 0, 1500 and 3000 ms, only the first opens the detail: 3000 − 1500
                // = 1500, which is under 2000.
                if (now - lastClickTime >= 2000) {
                    Intent intent = new Intent(v.getContext(), ArticleDetailUI.class);
                    intent.putExtra("id", info.getId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    v.getContext().startActivity(intent);
                    // The browse count is raised 2 seconds after opening the detail, through a
                    // Handler on the calling thread's looper.
                    new Handler().postDelayed(() -> addBrowseCount(info), 2000);
                }
                lastClickTime = System.currentTimeMillis();
            }

            private void addBrowseCount(ArticleInfo info) {
                info.setBrower(info.getBrower() + 1);
                ViewCountUtil.setViewCount(mScanCount, info.getBrower());
            }
        });
        mTopicInfoView.setOnClickListener(v -> onTopicClick(info, v));
        videoPlayHelper = new VideoPlayHelper(itemView);
        // The cover prefers the video cover path and falls back to the thumbnail when that path is
        // null or empty.
        if (info.getVideoCoverPath() != null && info.getVideoCoverPath().length() > 0) {
            videoPlayHelper.setCoverPath(info.getVideoCoverPath());
        } else {
            videoPlayHelper.setCoverPath(info.getThumb());
        }
        videoPlayHelper.setTitle(info.getTitle());
        videoPlayHelper.setVideoId(info.getId());
        if (info.getVideoObject() != null) {
            VideoInfo videoObject = info.getVideoObject();
            // A positive duration is shown, cast to int. A zero or negative duration, or a missing
            // video object, shows the default cover instead.
            if (videoObject.getDuration() > 0) {
                videoPlayHelper.setDuration((int) videoObject.getDuration());
            } else {
                videoPlayHelper.setDefaultCover();
            }
        } else {
            videoPlayHelper.setDefaultCover();
        }
        mCoverLayout.setOnClickListener(v -> onVideoItemClick(info, v));
    }

    private void updatePraise2(ArticleInfo info, boolean isPraise) {
        ArticleApi api = ApiFactory.getApi(ArticleApi.class);
        api.updatePraise(info.getId(), new HttpCallback() {
            @Override
            public void onSuccess(int what, Object instance, Object[] args) {
                // The response object is cast to JSONObject, but only the local toggle state is
                // used.
                handleSuccess(what, (JSONObject) instance, args);
            }
            public void handleSuccess(int requestCode, JSONObject jsonObject, Object...
                    mParams) {
                //更新点赞成功到点赞界面
                info.setUserPraise(isPraise);
                // The count is derived from the stored value: for example, 10 becomes 11 on a like
                // and 9 on an unlike.
                int praiseCount;
                if (isPraise) {
                    praiseCount = info.getPraiseCount() + 1;
                } else {
                    praiseCount = info.getPraiseCount() - 1;
                }
                info.setPraiseCount(praiseCount);
                mLikeButtonView.setCountText(praiseCount);
                mLikeButtonView.setChecked(info.isUserPraise());
            }

            @Override
            public void onError(int what, String message, Object... args) {
                ToastUtil.show(getContext(), message);
                // The button is reset to the stored state, which undoes the toggle the user just
                // made.
                mLikeButtonView.setChecked(info.isUserPraise());
            }
        });
    }

    private static void onTopicClick(ArticleInfo info, View v) {
        // Nothing happens when the special id is null or empty.
        if (!TextUtils.isEmpty(info.getSpecialId())) {
            Bundle args = new Bundle();
            args.putString("id", info.getSpecialId());
            ContentActivity.start(v.getContext(), TopicInfoFrag.class, args);
        }
    }

    private void onVideoItemClick(ArticleInfo info, View itemView) {
        // With a video object, playback starts only when a path is present, and the
        // high-definition path is preferred when set. Without a video object, the detail screen
        // opens. Both branches raise the browse count and show it as a plain number.
        if (info.getVideoObject() != null) {
            VideoInfo videoInfo = info.getVideoObject();
            if (videoInfo.getPath() != null) {
                initPlayer(info);
                playerView.setVideoPath(ImageUrlBuilder.createVideoUrl(videoInfo.getPathHighDefinition() != null ? videoInfo.getPathHighDefinition() : videoInfo.getPath()));
                playerView.setAutoPlay(false);
                info.setBrower(info.getBrower() + 1);
                mScanCount.setText(String.valueOf(info.getBrower()));
            }
        } else {
            Intent intent = new Intent(itemView.getContext(), ArticleDetailUI.class);
            intent.putExtra("id", info.getId());
            // CLEAR_TOP removes any activities above an existing ArticleDetailUI in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            itemView.getContext().startActivity(intent);
            info.setBrower(info.getBrower() + 1);
            mScanCount.setText(String.valueOf(info.getBrower()));
        }
    }


    private void initPlayer(ArticleInfo info) {
        LogUtil.d("app", "initPlayer: ");
        // The player is built once per holder. Its title, cover and share target come from the
        // info passed on each call.
        if (playerView == null) {
            // The view is looked up and initialised only on the first call for this holder.
            playerView = (V2VodPlayerView2) itemView.findViewById(com.tvs.metoo.R.id.player_view);
            playerView.init();
        }
        // A new console is built on every call, so its title, cover and share action use this
        // call's info.
        VODControlConsole2 console2 = new VODControlConsole2(getContext());
        console2.setTitle(info.getTitle());
        console2.setmVideoInfo(info.getVideoObject());
        if (info.getVideoCoverPath() != null && info.getVideoCoverPath().length() > 0) {
            console2.setCover(info.getVideoCoverPath());
        } else {
            console2.setCover(info.getThumb());
        }
        console2.setShareClickListener(v -> shareArticle(info, v));
        playerView.setControlConsole(console2);
        VodLoadingLayout view = new VodLoadingLayout(itemView.getContext());
        view.setVideoInfo(info.getVideoObject());
        view.setTryAction(new VodLoadingTools.TryAction() {
            @Override
            public void onClickTry(int currPlayer) {
                // Retry reloads the URL the player already holds.
                playerView.setVideoPath(playerView.getUrl());
            }
        });
        playerView.setLoadingView(view);
        playerView.setInfoView(videoPlayHelper);
    }


    private void shareArticle(ArticleInfo articleInfo, View shareView) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTarget(articleInfo);
        shareInfo.setTitle(articleInfo.getTitle());
        if (articleInfo.getDescription() != null && articleInfo.getDescription().length
                () > 0) {
            shareInfo.setDescription(articleInfo.getDescription());
        } else {
            // A null description becomes an empty string, so the length check below cannot fail on
            // null.
            shareInfo.setDescription("");
        }
        shareInfo.setHref(ServerUrlConfig.BASE_SERVER_URL + articleInfo.getHref());
        shareInfo.setTargedId(articleInfo.getId());
        shareInfo.setSrcType(ShareContract.SHARE_TYPE.ARTICLE_VIDEO);
        articleInfo.setTime(0);
        shareInfo.setSrcName(articleInfo.getTitle());

        // The channel stays -1 when the view id matches none of the cases, and is passed on as
        // "extra_show_channel".
        int channel = -1;
        switch (shareView.getId()) {
            case R.id.wxShareImageView:
                channel = 22;
                break;
            case R.id.friendShareImageView:
                channel = 3;
                break;
            case R.id.qzShareImageView:
                channel = 6;
                break;
            case R.id.qqShareImageView:
                channel = 24;
                break;
            default:
                break;
        }
        String description = shareInfo.getDescription();
        // An empty description is replaced by the share_def_content resource string.
        if (description.length() == 0) {
            description = getContext().getResources().getString(R.string
                    .share_def_content);
        }
        ShareEntity share = new ShareEntity(shareInfo.getTitle(), description);
        share.c(shareInfo.getHref());
        share.a(R.drawable.logo);
        Intent intent = new Intent(getContext(), ShareHandlerActivity.class);
        intent.putExtra("extra_show_channel", channel);
        intent.putExtra("extra_share_data", share);
        getContext().startActivity(intent);
    }

    @Override
    public View getView() {
        return itemView;
    }
}
