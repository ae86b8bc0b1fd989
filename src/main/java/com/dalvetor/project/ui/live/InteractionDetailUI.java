/*
 * Shows one interaction item: title, text, an image grid or a video player, and then a like
 * button, a multi-option vote or a two-sided PK widget depending on the item's type, above two
 * comment tabs (hot and newest). initData builds the comment presenter and an
 * InteractionDetailPresenter, then asks the latter to load the item by the id from the intent.
 * That presenter answers through the InteractionDetailView callbacks, chiefly updateInfoUi. Every
 * vote control is wired through bindInteractionVoteClick, which checks the item's begin state
 * before forwarding the chosen option to the presenter. Comment writing goes through a lazily
 * created input dialog, and the add and reply callbacks close it.
 */
package com.dalvetor.project.ui.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.R;
import com.dalvetor.project.main.DalveTorApplication;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.entity.InteractionInfo;
import com.dalvetor.project.model.entity.InteractionOptionInfo;
import com.dalvetor.project.model.event.ObjectEvent;
import com.dalvetor.project.model.interactors.impl.BaseCommentsInteractor;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.DeviceUtil;
import com.dalvetor.project.model.utils.share.CustomPlatformActionListener;
import com.dalvetor.project.news.article.view.CommentInputDialog;
import com.dalvetor.project.news.article.view.EasyHotCommentsFrag;
import com.dalvetor.project.news.article.view.EasyNewCommentsFrag;
import com.dalvetor.project.presenter.article.CommentListPresenter;
import com.dalvetor.project.presenter.article.CommentListPrst;
import com.dalvetor.project.ui.BaseToolbarActivity;
import com.dalvetor.project.ui.account.LoginUI;
import com.dalvetor.project.view.article.CommentInputView;
import com.dalvetor.project.view.article.CommentListView;
import com.dalvetor.project.widget.CircleProgress;
import com.dalvetor.project.widget.VoteProgressBar;
import com.dalvetor.project.widget.chat.adapter.CommonFragmentPagerAdapter;
import com.dalvetor.project.widget.ninegrideview.NineGrideView;
import com.dalvetor.project.widget.player.PlayLoadingLayout;
import com.dalvetor.project.widget.player.V2VodPlayerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class InteractionDetailUI extends BaseToolbarActivity implements InteractionDetailView, CommentListView {
    /**
     * Intent extra key for the interaction id; start writes it and initData reads it back.
     */
    private static final String EXTRA_ID = "id";
    TextView mTitle, mContent, mLikeCount, mCommentNum;
    LinearLayout mVoteContainer, mContentSwitcher;
    View mPkRoot, mPlayerContainer, mVideoCover;
    NineGrideView mNineGrideView;
    V2VodPlayerView mPlayerView;
    private InteractionDetailPresenter mInteractionDetailPresenter;
    private CommentListPresenter mCommentPresenter;
    private CommentInputDialog mInputDialog;
    /**
     * Resized image URLs now in the grid. The list is reused across updates, and the grid click
     * listener reads it at click time, so previews match the last displayed set.
     */
    private ArrayList<String> mImageUrls = new ArrayList<>();
    /**
     * Built once in initView from mPkRoot and reused for every PK refresh.
     */
    private PkHolder mPkHolder;
    private CommonFragmentPagerAdapter mAdapter;
    private EasyHotCommentsFrag mHotCommentsFrag;
    private EasyNewCommentsFrag mNewCommentsFrag;

    SlidingTabLayout mTabLayout;
    ViewPager mViewPager;

    /**
     * Opens the detail screen for the given interaction id, which is the only extra initData
     * reads.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, InteractionDetailUI.class);
        intent.putExtra(EXTRA_ID, id);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {

        // Records a screen-view statistics event each time the views are initialised.
        StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.INTERACTIVE_DETAILS, "互动详情");

        setTitle(R.string.interaction_detail_title);
        mTitle = findViewById(R.id.title);
        mContent = findViewById(R.id.text_content);
        mPlayerContainer = findViewById(com.tvs.metoo.R.id.play_container);
        mPlayerView = findViewById(com.tvs.metoo.R.id.player_view);
        mVideoCover = findViewById(com.tvs.metoo.R.id.video_cover);
        mNineGrideView = findViewById(R.id.nine_gride);
        mContentSwitcher = findViewById(R.id.content_switcher);
        mVoteContainer = findViewById(R.id.vote_container);
        mLikeCount = findViewById(R.id.like_count);
        mPkRoot = findViewById(R.id.pk_root);
        mCommentNum = findViewById(com.tvs.metoo.R.id.comment_num);
        mTabLayout = findViewById(com.tvs.metoo.R.id.tabs);
        mViewPager = findViewById(com.tvs.metoo.R.id.frag_container);

        // The PK sub-views are looked up once here, so later refreshes only set their state.
        mPkHolder = new PkHolder(mPkRoot);

    }

    @Override
    protected void initData() {
        // A missing extra gives a null id, which is passed on unchanged to the comment interactor,
        // the detail load and both comment tabs.
        String id = getIntent().getStringExtra(EXTRA_ID);
        // The presenter object is not kept here. mCommentPresenter is assigned only in
        // setPresenter, so it stays null until that callback arrives, and onClick,
        // showCommentDialog and the comment callbacks all use it.
        new CommentListPrst(BaseCommentsInteractor.getInteractor(id, 7), this);
        mInteractionDetailPresenter = new InteractionDetailPresenter(this);
        mInteractionDetailPresenter.loadInfo(id);

        mAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager());

        //初始化热门评论Fragment
        Bundle args = new Bundle();
        // Both tabs share this one Bundle, so they get the same id and source type, with
        // pull-to-refresh off.
        args.putString("id", id);
        args.putInt("srcType", InternalLinksTool.SRC_INTERACTION);
        args.putBoolean("pullToRefresh", false);

        mHotCommentsFrag = new EasyHotCommentsFrag();
        mHotCommentsFrag.setArguments(args);
        // Tabs appear in insertion order: hot first, newest second.
        mAdapter.addFragment(getResources().getString(R.string.home_dalvetor_interaction_comment_hot), mHotCommentsFrag);

        //初始化最新评论Fragment
        mNewCommentsFrag = new EasyNewCommentsFrag();
        mNewCommentsFrag.setArguments(args);
        mAdapter.addFragment(getResources().getString(R.string.home_dalvetor_interaction_comment_newest), mNewCommentsFrag);

        // The adapter is set before the tab layout is bound, so the tab layout can read the two
        // titles from the pager.
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setViewPager(mViewPager);
    }

    @Override
    protected void addListener() {
        // Both clicks go to the shared onClick, which dispatches on view id.
        findViewById(com.tvs.metoo.R.id.input_action).setOnClickListener(v -> InteractionDetailUI.this.onClick(v));
        findViewById(R.id.shareButton).setOnClickListener(v -> InteractionDetailUI.this.onClick(v));
    }

    /**
     * Fills mImageUrls with one resized URL per path, each requested from the URL builder at 322
     * by 322; for example, two paths give two grid cells. Tapping cell pos previews the whole list
     * starting at pos.
     */
    private void displayImages(String[] imgUrls) {
        mImageUrls.clear();
        for (String imgUrl : imgUrls) {
            mImageUrls.add(ImageUrlBuilder.getCompatibleSpecifiedImageUrl(imgUrl, 1, 322, 322));
        }
        mNineGrideView.setVisibility(View.VISIBLE);
        mNineGrideView.setUrls(mImageUrls);
        mNineGrideView.setOnItemClickListener((pos, view) -> previewImages(mImageUrls, pos));
    }

    /**
     * Sets up the player on every call, then starts playback unless the same URL is already
     * playing, so a repeated update for the same video does not restart it.
     */
    private void playUrl(String videoUrl) {
        initPlayer();
        if (!mPlayerView.isPlaying() || !videoUrl.equals(mPlayerView.getUrl())) {
            mPlayerView.playUrl(videoUrl);
        }
    }

    private void initPlayer() {
        mPlayerContainer.setVisibility(View.VISIBLE);
        mPlayerView.loadAd();
        // Sizes the player to the full screen width at 16:9. For example, a width of 1080 px gives
        // 1080 * 9 / 16 = 607.5, cast to a 607 px height.
        ViewGroup.LayoutParams params = mPlayerView.getLayoutParams();
        params.width = DeviceUtil.getScreenWidth(this);
        params.height = (int) (params.width * (9f / 16f));
        mPlayerView.setLayoutParams(params);
        mPlayerView.setVodConsole();

        PlayLoadingLayout loadingLayout = new PlayLoadingLayout(this);
        // The retry action replays whatever URL the player last had, not the argument passed to
        // playUrl.
        loadingLayout.setTryAction((view) -> mPlayerView.playUrl(mPlayerView.getUrl()));

        mPlayerView.setLoadingView(loadingLayout);

        mVideoCover.setVisibility(View.GONE);
    }


    /**
     * Media is chosen by resource type: 1 with a non-empty image path shows the grid, 2 with a
     * non-empty video path plays it, and any other case shows neither.
     */
    @Override
    public void updateInfoUi(InteractionInfo interactionInfo) {
        mTitle.setText(interactionInfo.getTitle());
        mContent.setText(interactionInfo.getContent());

        if (interactionInfo.getResourceType() == 1 && !TextUtils.isEmpty(interactionInfo.getImgPath())) {
            // Image paths arrive as one comma-separated string; for example, "a.jpg,b.jpg" becomes
            // two grid images.
            displayImages(interactionInfo.getImgPath().split(","));
        } else if (interactionInfo.getResourceType() == 2 && !TextUtils.isEmpty(interactionInfo.getVideoPath())) {
            // The stored video path is turned into an absolute URL before playback.
            playUrl(ImageUrlBuilder.getAbsUrl(interactionInfo.getVideoPath()));
        }

        // All three interaction widgets are hidden first, so only the one matching the type is
        // shown, and any other type value shows none.
        mPkRoot.setVisibility(View.GONE);
        mLikeCount.setVisibility(View.GONE);
        mVoteContainer.setVisibility(View.GONE);

        // Type 3 is a single like counter, 2 is a multi-option vote and 1 is a two-option PK.
        switch (interactionInfo.getType()) {
            case 3:
                updateLikeUI(interactionInfo);
                mLikeCount.setVisibility(View.VISIBLE);
                break;
            case 2:
                updateVoteUI(interactionInfo);
                mVoteContainer.setVisibility(View.VISIBLE);
                break;
            case 1:
                mPkHolder.updateUI(interactionInfo);
                mPkRoot.setVisibility(View.VISIBLE);
                break;
        }

        mCommentNum.setText(getString(R.string.interaction_detail_comment_num, interactionInfo.getCommentsNum()));
    }

    @Override
    public void voteSuccess() {
        showToast("投票成功");
        // Besides the toast, posts an interaction-vote event on the default EventBus for other
        // subscribers; this method does not reload the screen's own data.
        EventBus.getDefault().post(new ObjectEvent(ObjectEvent.Tag.INTERACTIONINFO_VOTE, ""));
    }

    @Override
    public void showMsg(String msg) {
        showToast(msg);
    }

    @Override
    public void goLogin() {
        LoginUI.startActivity(this);
    }

    /**
     * Rebuilds the vote rows from scratch on each call. If the user has already voted, each
     * option's count is shown against the total, and the option with status 1 is marked. If the
     * user has not voted and the item has ended (begin 3), counts are shown with nothing marked.
     * If it is still open, progress is zero, rows accept votes and names sit on the other side.
     * Every row still gets the click binding, which blocks votes on ended or unstarted items.
     */
    private void updateVoteUI(InteractionInfo interactionInfo) {
        mVoteContainer.removeAllViews();
        // The participant total is every row's maximum; with a total of 120, an option with 30
        // fills a quarter of its bar.
        int totalCount = interactionInfo.countParticipants();

        // 已经投票
        if (interactionInfo.isVoted()) {
            for (InteractionOptionInfo i : interactionInfo.getInteractionOptionInfoList()) {
                VoteProgressBar protressBar = (VoteProgressBar) LayoutInflater.from(mVoteContainer.getContext()).inflate(R.layout.item_vote_progress_bar, mVoteContainer, false);
                mVoteContainer.addView(protressBar);

                protressBar.setName(i.getContent());
                protressBar.setMax(totalCount);
                protressBar.setProgress(i.getCount());
                protressBar.setVoted(i.getStatus() == 1);
                protressBar.setCanVote(false);
                protressBar.setNameOnLeft(true);
                protressBar.refreshUI();

                bindInteractionVoteClick(protressBar, interactionInfo, i);
            }

            // 已经结束
            if (interactionInfo.getBegin() == 3) {
                TextView textView = getStatuTextView();
                textView.setText("已结束");
                mVoteContainer.addView(textView);
            }

        } else {
            // 没有投票
            if (interactionInfo.getBegin() == 3) {
                // 活动已经结束
                for (InteractionOptionInfo i : interactionInfo.getInteractionOptionInfoList()) {

                    VoteProgressBar protressBar = (VoteProgressBar) LayoutInflater.from(mVoteContainer.getContext()).inflate(R.layout.item_vote_progress_bar, mVoteContainer, false);
                    mVoteContainer.addView(protressBar);

                    protressBar.setName(i.getContent());
                    protressBar.setMax(totalCount);
                    protressBar.setProgress(i.getCount());
                    protressBar.setVoted(false);
                    protressBar.setCanVote(false);
                    protressBar.setNameOnLeft(true);
                    protressBar.refreshUI();
                    bindInteractionVoteClick(protressBar, interactionInfo, i);

                }

                TextView textView = getStatuTextView();
                textView.setText("已结束");
                mVoteContainer.addView(textView);
            } else {
                // 活动没有结束
                for (InteractionOptionInfo i : interactionInfo.getInteractionOptionInfoList()) {

                    VoteProgressBar protressBar = (VoteProgressBar) LayoutInflater.from(mVoteContainer.getContext()).inflate(R.layout.item_vote_progress_bar, mVoteContainer, false);
                    mVoteContainer.addView(protressBar);

                    protressBar.setName(i.getContent());
                    protressBar.setMax(totalCount);
                    // Open, unvoted items show zero progress instead of the real counts.
                    protressBar.setProgress(0);
                    protressBar.setVoted(false);
                    protressBar.setCanVote(true);
                    protressBar.setNameOnLeft(false);
                    protressBar.refreshUI();
                    bindInteractionVoteClick(protressBar, interactionInfo, i);
                }
            }
        }
    }
    /**
     * Builds the centred grey 14sp status label, with an 8dp top margin, that is added under vote
     * rows.
     */
    private TextView getStatuTextView(){
        TextView textView = new TextView(InteractionDetailUI.this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = DeviceUtil.dp2px(InteractionDetailUI.this, 8);
        textView.setLayoutParams(layoutParams);
        textView.setTextSize(14);
        textView.setTextColor(getResources().getColor(R.color.FF9B9B9B));
        return textView;
    }

    /**
     * The like type uses only the first option: its count is the like number, and status 1 shows
     * the button selected. The option list must hold at least one entry, or get(0) throws.
     */
    private void updateLikeUI(InteractionInfo interactionInfo) {
        InteractionOptionInfo i = interactionInfo.getInteractionOptionInfoList().get(0);
        mLikeCount.setText(String.valueOf(i.getCount()));
        mLikeCount.setSelected(i.getStatus() == 1);
        bindInteractionVoteClick(mLikeCount, interactionInfo, i);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full-screen video; only a press made while not in full screen closes
        // the screen.
        if (mPlayerView.isFullScreenModel()) {
            mPlayerView.exitFullScreen();
            return;
        }
        super.onBackPressed();
    }

    private void onClick(View v) {
        int id = v.getId();
        if (id == com.tvs.metoo.R.id.input_action) {
            mCommentPresenter.writeComment();
        } else if (id == R.id.shareButton) {
            // Share does nothing until the detail presenter returns share info.
            if (mInteractionDetailPresenter.getShareInfo() != null) {
                CustomPlatformActionListener customPlatformActionListener =
                        new CustomPlatformActionListener(this, null, mInteractionDetailPresenter.getShareInfo());
                showShareDialog(mInteractionDetailPresenter.getShareInfo(), customPlatformActionListener);
            }
        }
    }

    /**
     * Stores the option in a view tag and reads it back on click, so rebinding the same view
     * replaces the option that gets sent. Begin 2 shows the interaction_no_start message, begin 3
     * shows the ended message, and any other value forwards the vote. The interactionInfo checked
     * is the one captured at binding time.
     */
    private void bindInteractionVoteClick(View view, InteractionInfo interactionInfo, InteractionOptionInfo interactionOptionInfo) {
        view.setTag(com.dalvetor.project.R.id.tag_interaction_option, interactionOptionInfo);
        view.setOnClickListener(icon -> {
            if (interactionInfo.getBegin() == 2) {
                showToast(getString(R.string.interaction_no_start));
            } else if (interactionInfo.getBegin() == 3) {
                showToast("竞猜已结束，下次早一点哦");
            } else {
                mInteractionDetailPresenter.vote((InteractionOptionInfo) icon.getTag(com.dalvetor.project.R.id.tag_interaction_option));
            }
        });
    }

    @Override
    public void showCommentDialog(CommentInfo replyComment) {
        // When the user is not logged in, login opens instead and no dialog is shown.
        if (!DalveTorApplication.getMasterLoginState()) {
            LoginUI.startActivity(this);
            return;
        }

        // The dialog and its listener are created once and reused for later comments and replies.
        if (null == mInputDialog) {
            mInputDialog = new CommentInputDialog();
            mInputDialog.setInputListener(new CommentInputView.onInputListener() {
                @Override
                public void onInputComplete(String text, String extra, Object data) {
                    // The data passed back is the reply target: a CommentInfo means a reply, and
                    // anything else means a new top-level comment.
                    if (data instanceof CommentInfo) {
                        mCommentPresenter.replyComment((CommentInfo) data, text);
                    } else {
                        mCommentPresenter.addComment(text, extra);
                    }
                    // The loading state stays until onAddComment or onReplyComment dismisses the
                    // dialog.
                    mInputDialog.showLoading();
                }

                @Override
                public void onInputCancel() {

                }
            });
        }

        // Skipped when the dialog is already added, so a second call while it is open changes
        // nothing.
        if (!mInputDialog.isAdded()) {
            mInputDialog.show(getSupportFragmentManager(), CommentInputDialog.class.getName());
            String replyText = null;
            if (replyComment != null) {
                // The reply hint is built only when replying to a comment; otherwise it stays
                // null.
                replyText = "回复" + replyComment.getUsername();
            }

            Object object = mCommentPresenter.getSrcObject();
            boolean isComUpload = false;
            // The upload flag is read only when the comment source is an ArticleInfo; otherwise it
            // is false.
            if (object instanceof ArticleInfo) {
                isComUpload = ((ArticleInfo) object).getIscomUpload() == 1;
            }
            mInputDialog.setInputParams(replyText, isComUpload, replyComment);
        }
    }

    /**
     * On success (non-null comment), bumps the cached count by one and redraws it, so 12 becomes
     * 13; on failure only the message is shown. Both tabs refresh and the dialog closes in either
     * case, so mInputDialog must already exist, as it does after a submission from it.
     */
    @Override
    public void onAddComment(int code, String msg, CommentInfo comment) {
        if (comment != null) {
            showToast(getString(R.string.publish_comment_success));
        } else {
            showToast(msg);
        }
        InteractionInfo interactionInfo = mInteractionDetailPresenter.getInteractionInfo();
        if (comment != null) {
            interactionInfo.setCommentsNum(interactionInfo.getCommentsNum() + 1);
            mCommentNum.setText(getString(R.string.interaction_detail_comment_num, interactionInfo.getCommentsNum()));
        }
        mHotCommentsFrag.refresh();
        mNewCommentsFrag.refresh();
        mInputDialog.resetView();
        mInputDialog.dismissAllowingStateLoss();
    }

    @Override
    public void updateArticleComment() {

    }

    /**
     * Unlike onAddComment, a reply does not change the shown comment count or refresh the tabs.
     */
    @Override
    public void onReplyComment(int code, String msg, CommentInfo comment) {
        if (comment != null) {
            showToast(getString(R.string.publish_comment_success));
        } else {
            showToast(msg);
        }
        mInputDialog.resetView();
        mInputDialog.dismissAllowingStateLoss();
    }

    /**
     * The only place mCommentPresenter is assigned.
     */
    @Override
    public void setPresenter(CommentListPresenter presenter) {
        mCommentPresenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released only if the presenter was ever set.
        if (mCommentPresenter != null) {
            mCommentPresenter.release();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ui_interaction_detail;
    }

    /**
     * View holder for the two-sided PK widget: a pro side, a con side and a ring progress between
     * them.
     */
    class PkHolder {
        View pros, prosClickView, cons, consClickView;
        TextView proContent, proCount, conContent, conCount, pkStatuTextView, PKTextView;
        CircleProgress progressBar;

        PkHolder(View view) {
            pros = view.findViewById(R.id.pros);
            prosClickView = view.findViewById(R.id.prosClickView);
            proContent = view.findViewById(R.id.pro_content);
            proCount = view.findViewById(R.id.pro_count);
            progressBar = view.findViewById(R.id.circle_progress);

            cons = view.findViewById(R.id.cons);
            consClickView = view.findViewById(R.id.consClickView);
            conContent = view.findViewById(R.id.con_content);
            conCount = view.findViewById(R.id.con_count);
            pkStatuTextView = view.findViewById(R.id.textView33);
            PKTextView = view.findViewById(R.id.textView34);
        }

        void updateUI(InteractionInfo interactionInfo) {
            // Options are sorted first, so index 0 is treated as pro and index 1 as con; the list
            // needs at least two entries.
            interactionInfo.sortInteractionOption();

            InteractionOptionInfo proInfo = interactionInfo.getInteractionOptionInfoList().get(0);
            proContent.setText(proInfo.getContent());
            proCount.setText(String.valueOf(proInfo.getCount()));
            bindInteractionVoteClick(prosClickView, interactionInfo, proInfo);

            InteractionOptionInfo conInfo = interactionInfo.getInteractionOptionInfoList().get(1);
            conContent.setText(conInfo.getContent());
            conCount.setText(String.valueOf(conInfo.getCount()));
            bindInteractionVoteClick(consClickView, interactionInfo, conInfo);

            // 已投票
            if (interactionInfo.isVoted()) {
                // 正
                if (proInfo.getStatus() == 1) {
                    // If the user has voted, the side with status 1 is enabled and selected and
                    // the other is disabled, so the user's choice stands out.
                    pros.setEnabled(true);
                    proContent.setEnabled(true);
                    proCount.setEnabled(true);
                    pros.setSelected(true);

                    cons.setEnabled(false);
                    conContent.setEnabled(false);
                    conCount.setEnabled(false);
                    cons.setSelected(false);
                } else {
                    pros.setEnabled(false);
                    proContent.setEnabled(false);
                    proCount.setEnabled(false);
                    pros.setSelected(false);

                    cons.setEnabled(true);
                    conContent.setEnabled(true);
                    conCount.setEnabled(true);
                    cons.setSelected(true);
                }
            } else {
                // 未投票
                pros.setEnabled(true);
                // If the user has not voted, both sides are enabled and unselected.
                pros.setSelected(false);

                cons.setEnabled(true);
                pros.setSelected(false);
            }

            // The ring shows the con count out of the total; for example, con 30 of a total of 120
            // gives a start angle of 30 / 120 * -180 = -45.
            int totalCount = interactionInfo.countParticipants();
            int conPercentage = conInfo.getCount();

            if (totalCount != 0) {
                progressBar.setMaxProgress(totalCount);
                progressBar.setProgress(conPercentage);
                progressBar.setStartAngle((int) ((float) conPercentage / totalCount * -180F));
            } else {
                // 如果没有投票，50% 50%
                progressBar.setStartAngle(-90);
                // With no votes, a max of 2 and progress 1 draw an even half, and the angle
                // formula's division by zero is avoided.
                progressBar.setMaxProgress(2);
                progressBar.setProgress(1);
            }

            // Ended items (begin 3) show the status label and grey out both sides;
            // setPkActive(false) runs after the selection above and overrides it.
            if (interactionInfo.getBegin() == 3) {
                pkStatuTextView.setText("已结束");
                setPkActive(false);
                pkStatuTextView.setVisibility(View.VISIBLE);
            } else {
                pkStatuTextView.setVisibility(View.GONE);
            }
        }

        /**
         * Disabling recolours the ring, the PK text, both backgrounds and both contents to greys.
         * Enabling only resets the enabled and selected state and leaves colours as they are.
         */
        private void setPkActive(boolean active) {
            progressBar.setEnabled(active);
            if (!active) {
                PKTextView.setTextColor(getResources().getColor(R.color.FFACACAC));
                progressBar.setRingColor(getResources().getColor(R.color.FFB5B5B5));
                progressBar.setRingProgressColor(getResources().getColor(R.color.FFDBDBDB));
                pros.setBackgroundColor(getResources().getColor(R.color.FFF6F6F6));
                cons.setBackgroundColor(getResources().getColor(R.color.FFF6F6F6));
                proContent.setTextColor(getResources().getColor(R.color.FFB5B5B5));
                conContent.setTextColor(getResources().getColor(R.color.FFDBDBDB));
            }
            pros.setEnabled(active);
            proContent.setEnabled(active);
            proCount.setEnabled(active);
            pros.setSelected(active);

            cons.setEnabled(active);
            conContent.setEnabled(active);
            conCount.setEnabled(active);
            cons.setSelected(active);

        }
    }
}
