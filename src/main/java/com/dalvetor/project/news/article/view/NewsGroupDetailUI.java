/*
 * Shows one news-group article in a nested-scroll web view, with a header describing its news
 * group, a bottom comment bar, share and subscribe buttons, and a video player that plays clips
 * the page asks for. initView wires three JavaScript bridge handlers and a full-screen callback on
 * the web view. initData builds the presenter and starts both loads. The presenter then drives the
 * screen through the NewsGroupDetailView callbacks: article URL, comment state, group header,
 * share and comment results. Two full-screen modes share the back key and the orientation: a web
 * page custom view held through mFullScreenCallback, and the player's own full-screen mode.
 */
package com.dalvetor.project.news.article.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.domain.ShareInfo;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.domain.home.NewsGroupInfo;
import com.dalvetor.project.model.interactors.ArticleModel;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.thread.Dispatcher;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.DeviceUtil;
import com.dalvetor.project.model.utils.share.CustomPlatformActionListener;
import com.dalvetor.project.presenter.article.NewsGroupDetailPresenter;
import com.dalvetor.project.presenter.article.NewsGroupDetailPrst;
import com.dalvetor.project.ui.BaseToolbarActivity;
import com.dalvetor.project.ui.account.LoginUI;
import com.dalvetor.project.view.article.CommentInputView;
import com.dalvetor.project.view.article.NewsGroupDetailView;
import com.dalvetor.project.widget.player.PlayLoadingLayout;
import com.dalvetor.project.widget.player.V2VodPlayerView;
import com.dalvetor.project.widget.webView.CallBackFunction;
import com.dalvetor.project.widget.webView.DefaultHandler;
import com.dalvetor.project.widget.webView.NestedScrollV2WebView;
import com.dalvetor.project.widget.webView.V2WebView;
import com.youzan.spiderman.utils.StringUtils;

import java.util.ArrayList;

public class NewsGroupDetailUI extends BaseToolbarActivity implements NewsGroupDetailView {

    NestedScrollV2WebView mWebview;
    TextView mAddCommentBtn;
    ImageView mCommentBtn;
    RelativeLayout mCommentBtnLayout;
    TextView mCommentCountText;
    ImageView mBackBtn;
    View mNewsGroupHeader;
    ImageView mNewsGroupHeaderBackground;
    ImageView mNewsGroupIcon;
    TextView mNewsGroupName;
    TextView mNewsGroupReadAndSubscribe;
    TextView mNewsGroupSubscribeBtn;
    FrameLayout mFullScreenContainer;
    View mPlayerContainer;
    V2VodPlayerView mPlayerView;
    View mVideoCover;

    /**
     * Launches the screen for an article, passing its id and its news-group id as the two extras
     * that initData reads back. FLAG_ACTIVITY_CLEAR_TOP reuses an instance already in the task and
     * closes the activities above it instead of stacking a second one.
     */
    public static void start(Context context, ArticleInfo info) {
        Intent intent = new Intent(context, NewsGroupDetailUI.class);
        intent.putExtra("article_id", info.getId());
        intent.putExtra("news_group_id", info.getNewsGroupId());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Same extras as the ArticleInfo overload, but without FLAG_ACTIVITY_CLEAR_TOP, so each call
     * stacks a new instance.
     */
    public static void start(Context context, String articleId, String newsGroupId) {
        Intent  intent = new Intent(context, NewsGroupDetailUI.class);
        intent.putExtra("article_id", articleId);
        intent.putExtra("news_group_id", newsGroupId);
        context.startActivity(intent);
    }

    private CommentInputDialog mInputDialog;
    private NewsGroupDetailPresenter mPresenter;

    /**
     * Set while the web page shows a full-screen custom view and null otherwise. onBackPressed
     * uses it to decide whether the back key first leaves web full screen.
     */
    private IX5WebChromeClient.CustomViewCallback mFullScreenCallback;

    @Override
    protected int getLayoutId() {
        // Clears translucent navigation before the layout is inflated, so the content is laid out
        // above the navigation bar rather than under it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        return R.layout.ui_news_group_article_detail;
    }

    @Override
    protected void initView() {
        StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.NEWSGROUP, "新闻组");
        mWebview = findViewById(com.tvs.metoo.R.id.webview);
        mAddCommentBtn = findViewById(com.tvs.metoo.R.id.input_action);
        mCommentBtn = findViewById(com.tvs.metoo.R.id.comment_btn);
        mCommentBtnLayout = findViewById(com.tvs.metoo.R.id.comment_btn_layout);
        mCommentCountText = findViewById(com.tvs.metoo.R.id.comment_count_text);
        mBackBtn = findViewById(com.tvs.metoo.R.id.back_btn);
        mNewsGroupHeader = findViewById(R.id.news_group_header);
        mNewsGroupHeaderBackground = findViewById(R.id.news_group_header_background);
        mNewsGroupIcon = findViewById(R.id.news_group_icon);
        mNewsGroupName = findViewById(R.id.news_group_name);
        mNewsGroupReadAndSubscribe = findViewById(R.id.news_group_read_and_subscribe);
        mNewsGroupSubscribeBtn = findViewById(R.id.news_group_subscribe_btn);
        mFullScreenContainer = findViewById(com.tvs.metoo.R.id.full_screen);
        mPlayerContainer = findViewById(com.tvs.metoo.R.id.play_container);
        mPlayerView = findViewById(com.tvs.metoo.R.id.player_view);
        mVideoCover = findViewById(com.tvs.metoo.R.id.video_cover);
        // Clears the loading view's text and uses the web loading image. It stays up until the
        // page calls loadinfoDetail.
        mLoadingView.setTip(null);
        mLoadingView.setImage(getResources().getDrawable(R.drawable.bg_loading_web));
        mWebview.initWebViewSettings();
        //注册handler
        mWebview.registerHandler("loadinfoDetail", new DefaultHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Dispatcher.runOnUiThread(() -> hintLoadView());
            }
        });
        mWebview.registerHandler("playVideoWithPath", new DefaultHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Gson gson = new Gson();
                JsonObject params = gson.fromJson(data, JsonObject.class);
                String videoPath = params.get("videoPath").getAsString();
                if (!StringUtils.isEmpty(videoPath)) {
                    playUrl(videoPath);
                }
            }
        });

        // Expects JSON with a "withPath" key and opens a preview of that single image, starting at
        // index 0.
        mWebview.registerHandler("clickPictureWithPath", new DefaultHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                super.handler(data, function);
                Gson gson = new Gson();
                JsonObject params = gson.fromJson(data, JsonObject.class);
                String path = params.get("withPath").getAsString();
                ArrayList<String> images = new ArrayList<>();
                images.add(path);
                previewImages(images, 0);
            }
        });
        mWebview.setFullScreenCallback(new V2WebView.IFullScreenCallback() {
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                toggleFullscreen();
                mWebview.setVisibility(View.GONE);
                mFullScreenContainer.setVisibility(View.VISIBLE);
                mFullScreenContainer.addView(view);
                mFullScreenCallback = customViewCallback;
            }

            @Override
            public void onHideCustomView() {
                // Undoes onShowCustomView in reverse: it drops the callback, rotates back, shows
                // the web view again and empties the container so the old custom view is released.
                mFullScreenCallback = null;
                toggleFullscreen();
                mWebview.setVisibility(View.VISIBLE);
                mFullScreenContainer.setVisibility(View.GONE);
                mFullScreenContainer.removeAllViews();
            }
        });
        setTitle("");
        // Gives the statistics preset a default of OTHER only when no earlier screen has set one.
        if (StatUtils.getPreset() == null) {
            StatUtils.setPreset(StatUtils.Preset.OTHER);
        }
        mBackBtn.setOnClickListener( view -> onBackPressed());
    }
    /**
     * Starts playback unless the player is already playing this same URL. A different URL, or a
     * stopped player, always restarts with the new URL.
     */
    private void playUrl(String url) {
        initPlayer();
        if (mPlayerView.isPlaying()) {
            if (!url.equals(mPlayerView.getUrl())) {
                mPlayerView.playUrl(url);
            }
        } else {
            mPlayerView.playUrl(url);
        }
    }
    /**
     * Runs on every playUrl call, so the container, ad, console and a fresh loading layout are set
     * up again each time. The player is sized to full screen width at 16:9: a width of 1080 gives
     * (int)(9/16f × 1080) = 607.
     */
    private void initPlayer() {
        mPlayerContainer.setVisibility(View.VISIBLE);
        mPlayerView.loadAd();
        ViewGroup.LayoutParams layoutParams = mPlayerView.getLayoutParams();
        layoutParams.width = DeviceUtil.getScreenWidth(this);
        layoutParams.height = (int) (9 / 16f * layoutParams.width);
        mPlayerView.setLayoutParams(layoutParams);
        mPlayerView.setVodConsole();
        PlayLoadingLayout loadingLayout = new PlayLoadingLayout(this);
        // The retry action replays whatever URL the player last held.
        loadingLayout.setTryAction((view) -> {
            mPlayerView.playUrl(mPlayerView.getUrl());
        });
        mPlayerView.setLoadingView(loadingLayout);
        mVideoCover.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // The presenter receives this view. mPresenter is read on the next lines, so it must
        // already be assigned through setPresenter when the constructor returns.
        new NewsGroupDetailPrst(ModelFactory.getModel(ArticleModel.class), this);
        String articleId = getIntent().getStringExtra("article_id");
        String newsGroupId = getIntent().getStringExtra("news_group_id");
        mPresenter.setArticleId(articleId);
        mPresenter.setNewsGroupId(newsGroupId);
        // Starts the article and news-group loads together. The loading view shown below stays up
        // until the page reports loadinfoDetail or a load fails.
        mPresenter.loadArticleInfo();
        mPresenter.loadNewsGroupInfo();
        showLoadView();
    }

    /**
     * Flips the requested orientation: portrait becomes landscape, and any other current
     * orientation is forced to portrait. Each call of onShowCustomView and onHideCustomView
     * toggles once, so the two calls must stay paired.
     */
    private void toggleFullscreen() {
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void addListener() {
        // All four buttons share onClick, which dispatches on the view id.
        mAddCommentBtn.setOnClickListener((view)  -> onClick(view));
        findViewById(com.tvs.metoo.R.id.share_btn).setOnClickListener((view)  -> onClick(view));
        mCommentBtnLayout.setOnClickListener((view) -> onClick(view));
        mNewsGroupSubscribeBtn.setOnClickListener((v) -> onClick(v));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the web view and releases the presenter when the activity goes away. The null
        // checks cover the case where initView or initData never ran.
        if (mWebview != null) {
            mWebview.destroy();
        }
        if (mPresenter != null) {
            mPresenter.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the activity's resume and pause to the web view, so page timers and media
        // follow the activity lifecycle.
        if (mWebview != null) {
            mWebview.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebview != null) {
            mWebview.onPause();
        }
    }

    private void onClick(View v) {
        // Maps each button id to one presenter action. The presenter decides what follows, for
        // example showCommentDialog or goCommentList.
        switch (v.getId()) {
            case com.tvs.metoo.R.id.input_action:
                mPresenter.writeComment();
                break;
            case com.tvs.metoo.R.id.comment_btn_layout:
                mPresenter.goCommentList();
                break;
            case com.tvs.metoo.R.id.share_btn:
                mPresenter.share();
                break;
            case R.id.news_group_subscribe_btn:
                mPresenter.toggleSubscribeNewsGroup();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Hides the status bar in landscape and shows it in portrait, matching the rotations made
        // by toggleFullscreen.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                // 切竖屏
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                // 切横屏
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key undoes one layer at a time. First comes web full screen, but only while in
        // landscape. Then the player's full-screen mode. Only after both does it close the
        // activity. When web full screen is active in portrait, the key falls through to the later
        // checks.
        if (mFullScreenCallback != null) {
            if (this.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                mFullScreenCallback.onCustomViewHidden();
                mFullScreenCallback = null;
                return;
            }
        }
        if (mPlayerView.isFullScreenModel()) {
            mPlayerView.exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void loadNewsGroupFail(boolean netWorkErr, String msg) {
        showToast(msg);
        if (netWorkErr) {
            mLoadingView.setNetErrorStatus((v) -> {
                mPresenter.loadNewsGroupInfo();
                mLoadingView.setLoadingStatus("");
            });
        } else {
            mLoadingView.setEmptyStatus("");
        }
    }

    @Override
    public void loadArticleUrl(String url) {
        mWebview.loadUrl(url);
    }

    @Override
    public void updateArticleComment(ArticleInfo info) {
        // The count badge appears only for a positive comment count. Writing a comment and opening
        // the comment list are both enabled only when isCom equals 1. Afterwards the page is asked
        // to refresh its own comment list.
        if (info == null) {
            return;
        }
        int commentsNum = info.getCommentNum();
        if (commentsNum > 0) {
            mCommentCountText.setVisibility(View.VISIBLE);
            mCommentCountText.setText(String.valueOf(commentsNum));
        } else {
            mCommentCountText.setVisibility(View.GONE);
        }
        mAddCommentBtn.setEnabled(info.getIsCom() == 1);
        mCommentBtnLayout.setEnabled(info.getIsCom() == 1);
        mCommentBtn.setSelected(info.getCommentNum()> 0);
        updateArticleCommentList();
    }

    @Override
    public void updateArticleCommentList() {
        // Calls the page's addComments() function. The result callback is null, so its return
        // value is ignored.
        mWebview.evaluateJavascript("addComments();", null);
    }

    @Override
    public void goCommentList() {
        // Passes the article id and its comment count, as the string "topNum", inside a Bundle
        // stored under the "data" extra.
        Intent intent = new Intent(this, ArticleCommentListUI.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", mPresenter.getArticleInfo().getId());
        bundle.putString("topNum", String.valueOf(mPresenter.getArticleInfo().getCommentNum()));
        intent.putExtra("data", bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void shareArticle(ShareInfo shareInfo) {
        showShareDialog(shareInfo, new CustomPlatformActionListener(this, null, shareInfo));
    }

    @Override
    public void showCommentDialog(ArticleInfo articleInfo) {
        // Sends a logged-out user to login before anything else, so the null check on articleInfo
        // applies only to logged-in users.
        if (!MasterManager.getInteractor().isLogin()) {
            LoginUI.startActivity(this);
            return;
        }
        if (articleInfo == null) {
            return;
        }
        // The dialog and its listener are created once and reused. Finishing input sends the text
        // and reply to the presenter and shows loading until onAddComment arrives.
        if (mInputDialog == null) {
            mInputDialog = new CommentInputDialog();
            mInputDialog.setInputListener(new CommentInputView.onInputListener() {
                @Override
                public void onInputComplete(String content, String reply, Object data) {
                    mPresenter.addComment(content, reply);
                    mInputDialog.showLoading();
                }

                @Override
                public void onInputCancel() {

                }
            });
        }
        // The isAdded check stops a second tap from showing the same fragment twice. Input
        // parameters are set after show(), with uploads allowed only when iscomUpload equals 1.
        if (!mInputDialog.isAdded()) {
            mInputDialog.show(getSupportFragmentManager(), CommentInputDialog.class.getName());
            mInputDialog.setInputParams("", articleInfo.getIscomUpload() == 1);
        }
    }

    @Override
    public void goLogin() {
        LoginUI.startActivity(this);
    }

    @Override
    public void onAddComment(int code, String msg, CommentInfo commentInfo) {
        // A non-null commentInfo counts as success and triggers the page's publishComment(0).
        // Otherwise the server message is toasted. In both cases the dialog is reset and
        // dismissed, so this needs a dialog created earlier by showCommentDialog.
        if (commentInfo != null) {
            showToast(getString(R.string.publish_comment_success));
            mWebview.loadUrl("javascript:publishComment(0)");
        } else {
            showToast(msg);
        }
        mInputDialog.resetView();
        mInputDialog.dismissAllowingStateLoss();
    }

    @Override
    public void updateNewsGroupInfo(NewsGroupInfo newsGroupInfo) {
        // Images, name and read/subscriber counts come from the argument. The subscribe button's
        // label and selected state come from the presenter's copy of the group, so both objects
        // must agree.
        GlideImageLoader.loadImageWithNoFixedSize(this, ImageUrlBuilder.getAbsUrl(newsGroupInfo.getHomeImg()), mNewsGroupHeaderBackground, R.drawable.ic_default);
        GlideImageLoader.loadRoundImageWithFixedSize(this, ImageUrlBuilder.getAbsUrl(newsGroupInfo.getIcon()), mNewsGroupIcon, 4);
        mNewsGroupName.setText(getString(R.string.article_news_group_name, newsGroupInfo.getName()));
        mNewsGroupReadAndSubscribe.setText(getString(R.string.article_news_group_read_and_follow, newsGroupInfo.getBrowserAmount(), newsGroupInfo.getSubscribe()));
        mNewsGroupSubscribeBtn.setText(mPresenter.getNewsGroupInfo().isSubscribed() ? R.string.article_news_group_unsubscribe : R.string.article_news_group_subscribe);
        mNewsGroupSubscribeBtn.setSelected(mPresenter.getNewsGroupInfo().isSubscribed());
    }

    @Override
    public void setPresenter(NewsGroupDetailPresenter presenter) {
        mPresenter = presenter;
    }
}
