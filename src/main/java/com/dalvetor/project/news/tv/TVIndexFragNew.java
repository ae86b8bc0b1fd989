/*
 * Plays a TV channel's live stream and shows its discussion topic: an HTML article body in a web
 * view, a short non-scrolling list of hot comments, a lottery-winners entry and menu buttons. The
 * fragment is the view half of TVIndexContract. It creates a TVIndexPresenter and gets it back
 * through setPresenter, then asks for live info and the discussion once the page is visible. The
 * presenter answers through insetLive, updateLiveInfo, updateDiscussionView, updateTalkContent,
 * updateHotComments and onAddComment. The player is configured lazily on the first live info, and
 * mCurrentLine records the playing line so refreshed info restarts playback only when that line
 * changes.
 */
package com.dalvetor.project.news.tv;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetor.project.R;
import com.dalvetor.project.main.DalveTorApplication;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.entity.DiscussionInfo;
import com.dalvetor.project.model.entity.LiveInfoBean;
import com.dalvetor.project.model.entity.LiveLineBean;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;
import com.dalvetor.project.model.thread.Dispatcher;
import com.dalvetor.project.model.utils.common.DeviceUtil;
import com.dalvetor.project.news.article.holder.CommentListAdapter;
import com.dalvetor.project.news.article.holder.ItemCommentHolder;
import com.dalvetor.project.news.article.view.ArticleCommentListUI;
import com.dalvetor.project.news.article.view.CommentInputDialog;
import com.dalvetor.project.news.article.view.CommentWinnersFrag;
import com.dalvetor.project.news.tv.presenter.TVIndexPresenter;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.ContentActivity;
import com.dalvetor.project.ui.SecondaryFragment;
import com.dalvetor.project.ui.WebViewActivity;
import com.dalvetor.project.ui.account.LoginUI;
import com.dalvetor.project.view.article.CommentInputView;
import com.dalvetor.project.widget.PtrV2ClassFrameLayout;
import com.dalvetor.project.widget.player.MediaLoadingView;
import com.dalvetor.project.widget.player.PlayLoadingLayout;
import com.dalvetor.project.widget.player.V2PlayerView;
import com.dalvetor.project.widget.player.VideoViewManager;
import com.dalvetor.project.widget.qrcode.QrCodeActivity;
import com.dalvetor.project.widget.webView.V2WebView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class TVIndexFragNew extends SecondaryFragment implements TVIndexContract.View2 {
    private static final String TAG = "TVIndexFrag";
    private BaseRecyclerViewAdapter<CommentInfo> mAdapter;
    private View mMenuLayout;
    private LinearLayout mNewsLayout;
    private V2PlayerView mV2PlayerView;
    private V2WebView mV2WebView;

    private TextView mExpandMore;
    private TextView klBtn;
    private TextView scanText;
    private View closeView;
    private View openView;
    private TextView addCommentBtn;
    private View winningLayout;
    private View moreCommentLayout;
    private RecyclerView mRecyclerView;
    private CommentInputDialog mInputDialog;
    private PtrV2ClassFrameLayout mPtrV2ClassFrameLayout;

    private TVIndexContract.Presenter mPresenter;
    private boolean mIsLoadResource = false;
    /**
     * Becomes true once initPlayer has sized and configured the player; until then resume, pause
     * and visibility changes leave playback alone, and visibility changes trigger loading instead.
     */
    private boolean mIsInitPlayer = false;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        // Views are looked up right after inflation so that every field is set before the listener
        // and data setup use them.
        View contentView = inflater.inflate(R.layout.tv_frag_discussion, container, false);
        initViews(contentView);
        return contentView;
    }

    @Override
    protected void initViews(View contentView) {
        Log.d(TAG, "initViews() called with: contentView = [" + contentView + "]");
        mV2PlayerView = contentView.findViewById(com.tvs.metoo.R.id.player_view);
        // Both flags are cleared whenever the views are rebuilt, so a recreated view tree starts
        // again without a configured player.
        mIsLoadResource = false;
        mIsInitPlayer = false;
        LayoutInflater inflater = LayoutInflater.from(getContext());

        mV2WebView = contentView.findViewById(R.id.new_web);
        // The web view is configured before updateTalkContent loads any HTML into it.
        mV2WebView.initWebViewSettings();

        //init comment List
        mRecyclerView = contentView.findViewById(R.id.comment_list);
        mAdapter = getAdapter();
        // Vertical scrolling is switched off, so this comment list never scrolls by itself and all
        // its rows are laid out inside the surrounding layout.
        LinearLayoutManager manager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);

        mExpandMore = contentView.findViewById(R.id.expend_more);
        klBtn = contentView.findViewById(com.tvs.metoo.R.id.commend_btn);
        scanText = contentView.findViewById(com.tvs.metoo.R.id.scan_btn);
        closeView = contentView.findViewById(R.id.close_label);
        openView = contentView.findViewById(R.id.open_label);
        addCommentBtn = contentView.findViewById(R.id.add_comment);
        mNewsLayout = contentView.findViewById(R.id.news_content);
        mMenuLayout = contentView.findViewById(com.tvs.metoo.R.id.menu_layout);
        winningLayout = contentView.findViewById(R.id.winning_layout);
        moreCommentLayout = contentView.findViewById(R.id.more_comment_layout);
        mPtrV2ClassFrameLayout = contentView.findViewById(com.tvs.metoo.R.id.ptr_layout);
    }

    @Override
    protected void initDatas() {
        iniPresenter();
    }

    @Override
    protected void initListeners() {
        // A pull-down only asks for the discussion again; the spinner is stopped later in
        // updateDiscussionView, which calls refreshComplete.
        mPtrV2ClassFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPresenter.refreshDiscussionList();
            }
        });

        mExpandMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the fixed 160dp height set in updateTalkContent with WRAP_CONTENT and
                // reloads, so the article is measured again at its full height; the expand button
                // then hides itself.
                ViewGroup.LayoutParams params = mV2WebView.getLayoutParams();
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                mV2WebView.setLayoutParams(params);
                mV2WebView.reload();
                v.setVisibility(View.GONE);
            }
        });

        scanText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), QrCodeActivity.class);
                startActivity(intent);
            }
        });

        klBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The command page is opened in the in-app web view at a path below the configured
                // server base URL.
                WebViewActivity.startActivity(getActivity(), ServerUrlConfig.BASE_SERVER_URL + "/command/dist/index.html");
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close and open labels swap visibility with the menu, so either the menu or
                // the open label is visible, never both.
                mMenuLayout.setVisibility(View.GONE);
                openView.setVisibility(View.VISIBLE);
            }
        });

        openView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMenuLayout.setVisibility(View.VISIBLE);
                openView.setVisibility(View.GONE);
            }
        });

        winningLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until the presenter has a current talk; its id is passed to the
                // winners screen under the "id" key.
                if (mPresenter.getCurrentTalk() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", mPresenter.getCurrentTalk().getId());
                    ContentActivity.startActivity(getActivity(), CommentWinnersFrag.class, bundle);
                }
            }
        });

        moreCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goCommentList();
            }
        });

        addCommentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current talk may still be null here; showCommentDialog returns early in that
                // case.
                showCommentDialog(mPresenter.getCurrentTalk());
            }
        });
    }

    /**
     * A non-null comment means publishing worked. Otherwise msg is shown as the message. The
     * dialog is reset and closed in both cases, which ends the loading state started in
     * onInputComplete.
     */
    @Override
    public void onAddComment(int code, String msg, CommentInfo comment) {
        if (comment != null) {
            showToast(getString(R.string.publish_comment_success));
        } else {
            showToast(msg);
        }
        mInputDialog.resetView();
        mInputDialog.dismissAllowingStateLoss();
    }

    public void showCommentDialog(final ArticleInfo article) {
        // The login check runs before the null check, so a logged-out user is sent to login even
        // when no talk has been loaded yet.
        if (!DalveTorApplication.getMasterLoginState()) {
            LoginUI.startActivity(getActivity());
            return;
        }

        if (article == null) {
            return;
        }

        // The dialog is created once and reused; its listener sends the text to the presenter and
        // shows a loading state, which onAddComment ends when the result arrives.
        if (mInputDialog == null) {
            mInputDialog = new CommentInputDialog();
            mInputDialog.setInputListener(new CommentInputView.onInputListener() {
                @Override
                public void onInputComplete(String content, String replyId, Object tag) {
                    mPresenter.addComment(content, replyId);
                    mInputDialog.showLoading();
                }

                @Override
                public void onInputCancel() {
                }
            });
        }

        // Showing only when not already added stops repeated taps from adding the same dialog
        // fragment twice. The input starts empty, and the second argument is true only when
        // getIscomUpload() returns 1.
        if (!mInputDialog.isAdded()) {
            mInputDialog.show(getFragmentManager(), CommentInputDialog.class.getName());
            mInputDialog.setInputParams("", article.getIscomUpload() == 1);
        }
    }

    protected void iniPresenter() {
        // The new instance is not stored here; mPresenter is assigned only through setPresenter,
        // which loadResource depends on.
        new TVIndexPresenter(this);
        // Loads at once only if the page is already visible to the user; otherwise onVisibleChange
        // starts the load later.
        if (isVisible() && getUserVisibleHint()) {
            loadResource();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only when the parent is visible, this fragment is visible and the user hint is
        // set, and only after initPlayer has run; onResume uses the same test to restart playback.
        if (getParentVisible() && isVisible() && getUserVisibleHint()) {
            if (mIsInitPlayer) {
                mV2PlayerView.pause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, getClass().getSimpleName() + " onResume() called with: isVisibleToUser = [" + getBaseUserVisibleHint() + "] " + System.nanoTime());
        Log.d(TAG, getClass().getSimpleName() + " onResume() this.visible " + isVisible() + " super.visible " + getParentVisible());

        if (getParentVisible() && isVisible() && getUserVisibleHint()) {
            if (mIsInitPlayer) {
                mV2PlayerView.start();
            }
        }
    }

    @Override
    protected void onVisibleChange(boolean isVisibleToUser) {
        // Once the player is configured, visibility only starts or pauses it. Before that, every
        // change to visible calls loadResource again, until live info arrives and insetLive
        // configures the player.
        if (mIsInitPlayer) {
            if (isVisibleToUser) {
                mV2PlayerView.start();
            } else {
                mV2PlayerView.pause();
            }
        } else if (mV2PlayerView != null) {
            if (isVisibleToUser) {
                loadResource();
            }
        }
    }

    /**
     * The live id comes from the "liveId" argument and falls back to a fixed id when there are no
     * arguments or the key is missing. Live info and the discussion list are then requested
     * together.
     */
    private void loadResource() {
        String liveId = "d43bd55d731949e2bc1ebad65de1ba4a";
        Bundle bundle = getArguments();
        if (bundle != null) {
            liveId = bundle.getString("liveId", "d43bd55d731949e2bc1ebad65de1ba4a");
        }
        mPresenter.loadTVLiveInfo(liveId);
        mPresenter.refreshDiscussionList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mV2PlayerView.setKeepScreenOn(false);
        // Clearing mCurrentLine means the next getActiveLine has no line to prefer and playLine
        // treats the next chosen line as new.
        mCurrentLine = null;
        mIsLoadResource = false;
        if (mPresenter != null) {
            mPresenter.release();
        }

        if (mV2PlayerView != null) {
            mV2PlayerView.release();
        }
    }

    /**
     * Of the comment row actions, only a like tap does anything: it opens the full comment list.
     * Reply, source, image and comment taps are ignored.
     */
    public BaseRecyclerViewAdapter<CommentInfo> getAdapter() {
        CommentListAdapter adapter = new CommentListAdapter();
        adapter.setListener(new ItemCommentHolder.CommentClickListener() {
            @Override
            public void onClickReply(int index, CommentInfo item) {

            }

            @Override
            public void onClickLike(int index, CommentInfo item) {
                goCommentList();
            }

            @Override
            public void onClickSource(int index, CommentInfo item) {

            }

            @Override
            public void onClickImage(List<String> images, int position) {

            }

            @Override
            public void onClickComment(int index, CommentInfo item) {

            }
        });
        return adapter;
    }

    @Override
    public void insetLive(LiveInfoBean info) {
        // Null info is ignored. On the first call initPlayer configures the player; setLiveConsole
        // and the mute button are applied on every call, with the mute state read from the shared
        // VideoViewManager.
        if (info != null) {
            initPlayer(true);
            mV2PlayerView.setLiveConsole();
            mV2PlayerView.showMuteBtn(VideoViewManager.instance().isMute());
            LiveLineBean finalLine = getActiveLine(info);
            if (finalLine != null) {
                playLine(finalLine);
            }
        }
    }

    public void goCommentList() {
        // The current talk's id travels under "id" inside a bundle stored as the "data" extra.
        // CLEAR_TOP removes any activities above an existing instance of the list screen in the
        // task.
        Intent intent = new Intent(getContext(), ArticleCommentListUI.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", mPresenter.getCurrentTalk().getId());
        intent.putExtra("data", bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void updateDiscussionView(DiscussionInfo topic) {
        // refreshComplete runs even for a null topic, so a pull-to-refresh always ends here. The
        // winners entry is shown only for lottery topics.
        if (topic != null) {
            winningLayout.setVisibility(topic.isLottery() ? View.VISIBLE : View.GONE);
        }
        mPtrV2ClassFrameLayout.refreshComplete();
    }

    @Override
    public void updateTalkContent(ArticleInfo article) {
        // The article starts collapsed at 160dp, and the expand button appears 500 ms later. The
        // HTML is loaded with the server base URL, so relative links and resources resolve against
        // that server.
        ViewGroup.LayoutParams params = mV2WebView.getLayoutParams();
        params.height = DeviceUtil.dp2px(getContext(), 160.0f);
        mV2WebView.setLayoutParams(params);

        Dispatcher.delayRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                mExpandMore.setVisibility(View.VISIBLE);
            }
        }, 500);

        mV2WebView.loadDataWithBaseURL(ServerUrlConfig.BASE_SERVER_URL, article.getContent(), "text/html", "utf-8", null);
        // Shown only when there are more than 5 comments, hidden otherwise.
        if (article.getCommentNum() > 5) {
            moreCommentLayout.setVisibility(View.VISIBLE);
        } else {
            moreCommentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateHotComments(List<CommentInfo> commentInfos) {
        // The adapter receives the new list and is redrawn in full.
        mAdapter.setData(commentInfos);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Holds the line most recently given to playLine, including a closed one. playLine compares
     * its id, status and cloud connect value with each newly chosen line.
     */
    private LiveLineBean mCurrentLine;

    /**
     * Returns null for a null or empty line list, so no playback starts. Example: lines A(status
     * 2), B(1,1), C(1,1) with no current line gives B; if C is current it gives the fresh C
     * object, with whatever status the new info reports.
     */
    private LiveLineBean getActiveLine(LiveInfoBean info) {
        LiveLineBean finalLine = null;
        List<LiveLineBean> lines = info.getLiveLines();
        int count = lines != null ? lines.size() : 0;
        if (count > 0) {
            // prefer the line that is currently playing (last match wins)
            if (mCurrentLine != null) {
                for (LiveLineBean line : lines) {
                    if (line.getId().equals(mCurrentLine.getId())) {
                        finalLine = line;
                    }
                }
            }

            // otherwise the first line that is open and connected
            if (finalLine == null) {
                for (LiveLineBean line : lines) {
                    if (line.getStatus() == 1 && line.getCloudLineConnect() == 1) {
                        finalLine = line;
                        break;
                    }
                }
            }

            // When no line is both open and connected, the first line is returned anyway, and
            // playLine then shows the closed message if its status says so.
            if (finalLine == null) {
                finalLine = lines.get(0);
            }
        }
        return finalLine;
    }

    private void initPlayer(boolean isLive) {
        // Runs once per view. The player gets the full screen width and a height of 0.5625 times
        // that width, a 16:9 box: width 1080 gives 607, because the cast drops the .5. The loading
        // view's retry plays the player's current URL again.
        if (!mIsInitPlayer) {
            mIsInitPlayer = true;
            ViewGroup.LayoutParams vLayoutParams = mV2PlayerView.getLayoutParams();
            vLayoutParams.width = DeviceUtil.getScreenWidth(getContext());
            vLayoutParams.height = (int) (vLayoutParams.width * 0.5625f);
            mV2PlayerView.setLayoutParams(vLayoutParams);
            if (isLive) {
                mV2PlayerView.setLiveConsole();
            } else {
                mV2PlayerView.setVodConsole();
            }
            PlayLoadingLayout playLoadingLayout = new PlayLoadingLayout(getContext());
            playLoadingLayout.setTryAction(new MediaLoadingView.ErrorTryAction() {
                @Override
                public void onClickTry(int mode) {
                    mV2PlayerView.play(mV2PlayerView.getUrl());
                }
            });
            mV2PlayerView.setLoadingView(playLoadingLayout);
        }
    }

    private void playLine(LiveLineBean newLine) {
        // Playback changes only when there is no current line or the id, status or cloud connect
        // value differs, so refreshed info for an unchanged line does not restart the stream.
        if (mCurrentLine == null || !mCurrentLine.getId().equals(newLine.getId())
                || newLine.getStatus() != mCurrentLine.getStatus() || newLine.getCloudLineConnect() != mCurrentLine.getCloudLineConnect()) {
            // status 2: line closed
            if (newLine.getStatus() == 2 || newLine.getCloudLineConnect() == 2) {
                mV2PlayerView.exitFullScreen();
                mV2PlayerView.releasePlayer();
                mV2PlayerView.showAction(getString(R.string.player_line_close), getString(R.string.play_retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPresenter.refreshTVLiveInfo();
                        // The retry re-requests live info and plays a copy of the current line
                        // forced to status 1 and connect 1. The copy differs from the stored
                        // closed line, so it passes the change check above and its URL is played.
                        LiveLineBean tmp = mCurrentLine.copy();
                        tmp.setStatus(1);
                        tmp.setCloudLineConnect(1);
                        playLine(tmp);
                    }
                });
                // The closed line is still stored, so a later refresh that reports it open again
                // has a different status and is replayed.
                mCurrentLine = newLine;
                return;
            }
            // The line is recorded even when its URL is null and nothing is played.
            mCurrentLine = newLine;
            String liveUrl = newLine.getLiveUrl();
            if (liveUrl != null) {
                mV2PlayerView.play(liveUrl);
            }
        }
    }

    @Override
    public void updateLiveInfo(LiveInfoBean info) {
        // Refreshed live info goes through the same line choice as insetLive but without player
        // setup; playLine decides whether anything actually changes.
        LiveLineBean finalLine = getActiveLine(info);
        if (finalLine != null) {
            playLine(finalLine);
        }
    }

    @Override
    public void setPresenter(TVIndexContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
