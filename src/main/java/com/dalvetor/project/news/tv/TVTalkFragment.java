/*
 * Shows a TV channel's live comment stream in a pull-to-refresh list backed by CommentAdapterNew.
 * initDatas creates TvTalkPresenter2, which comes back through setPresenter; the adapter then
 * displays the presenter's data, and the fragment only signals changes in onUpdateNewsComment and
 * loadHistoryComment. A pull-down and the adapter's load-more both ask for older comments, and a
 * pull-up asks for newer ones. While started, the fragment listens on EventBus for interaction
 * changes and successful comment posts. Comment taps go to the parent TVHomeFragment's dialog, and
 * image taps open a photo preview.
 */
package com.dalvetor.project.news.tv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetor.project.R;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.event.CommentEvent;
import com.dalvetor.project.model.event.TvEvent;
import com.dalvetor.project.news.article.CommentAdapterNew;
import com.dalvetor.project.news.tv.presenter.TvTalkPresenter2;
import com.dalvetor.project.ui.SecondaryFragment;
import com.dalvetor.project.ui.tools.PhotoPreviewDialog;
import com.dalvetor.project.widget.PtrV2ClassFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TVTalkFragment extends SecondaryFragment implements TvTalkContract2.View {
    //PTR
    PtrV2ClassFrameLayout mPtrV2ClassFrameLayout;
    RecyclerView mRecyclerView;

    private TvTalkContract2.Presenter mPresenter;
    private CommentAdapterNew mAdapter;
    private PopupWindow mHintPopup;
    private int mNewMsgCount;

    @Override
    protected void onVisibleChange(boolean isVisibleToUser) {
        if (mPresenter != null) {
            mPresenter.setUserVisible(isVisibleToUser);
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.tv_talk_frag_list2, container, false);
    }

    @Override
    protected void initViews(View contentView) {
        mPtrV2ClassFrameLayout = contentView.findViewById(com.tvs.metoo.R.id.ptr_layout);
        mRecyclerView = contentView.findViewById(com.tvs.metoo.R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mAdapter = new CommentAdapterNew();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initListeners() {
        mAdapter.setListener(new CommentAdapterNew.CommentClickListener() {
            @Override
            public void onClickLike(int index, CommentInfo item) {
                mPresenter.like(item);
            }

            @Override
            public void onClickSource(int index, CommentInfo item) {
            }

            @Override
            public void onClickComment(int index, final CommentInfo item) {
                showInputDialog(item);
            }

            @Override
            public void onClickImage(List<String> images, int position) {
                previewImage(position, images);
            }
        });
        // The adapter's load-more at the end of the list also requests older comments, the same as
        // a pull-down.
        mAdapter.setOnLoadMoreListener(() -> mPresenter.loadHistoryComment(), mRecyclerView);
        mPtrV2ClassFrameLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                mPresenter.loadNewComment();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPresenter.loadHistoryComment();
            }
        });
    }

    @Override
    protected void initDatas() {
        // Requires arguments carrying a "liveId" string.
        String liveId = getArguments().getString("liveId");

        // The next line relies on this constructor having set mPresenter through setPresenter.
        new TvTalkPresenter2(this);
        mPresenter.initialize(liveId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.release();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop, so updates posted while the
        // fragment is stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TvEvent event) {
        // Only what == 0 is handled, and the presenter is told to refresh interaction state.
        if (event.getWhat() == 0) {
            mPresenter.notifyInteractionChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentEvent event) {
        int what = event.getWhat();
        if (what == CommentEvent.WHAT_ADD || what == CommentEvent.WHAT_REPLY) {
            // New comments are loaded only after a successful add or reply, status 0, passing true
            // so onUpdateNewsComment later scrolls to position 0.
            if (event.getStatus() == 0) {
                mPresenter.loadNewComment(true);
            }
        }
    }

    protected void showInputDialog(CommentInfo item) {
        Fragment fragment = getParentFragment();
        // The comment dialog belongs to the parent; under any other parent the tap does nothing.
        if (fragment instanceof TVHomeFragment) {
            ((TVHomeFragment) fragment).showCommentDialog(item);
        }
    }

    public void previewImage(int position, List<String> images) {
        // An existing preview dialog found by its tag is reused and given the new images; it is
        // shown only when not already added.
        Fragment frag = getFragmentManager().findFragmentByTag(PhotoPreviewDialog.class.getName());
        PhotoPreviewDialog previewDialog = frag instanceof PhotoPreviewDialog ? (PhotoPreviewDialog) frag : new PhotoPreviewDialog();
        previewDialog.setDate(images, position);
        if (!previewDialog.isAdded()) {
            previewDialog.show(getFragmentManager(), PhotoPreviewDialog.class.getName());
        }
    }

    @Override
    public void onUpdateNewsComment(boolean forceToBottom) {
        // Ends any running pull in either direction before the list is redrawn.
        mPtrV2ClassFrameLayout.refreshComplete();

        mAdapter.notifyDataSetChanged();
        if (forceToBottom) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void loadHistoryComment(boolean success, boolean isEnd) {
        mPtrV2ClassFrameLayout.refreshComplete();
        if (success) {
            mAdapter.notifyDataSetChanged();
            if (isEnd) {
                // Passing true to loadMoreEnd marks the history as fully loaded; otherwise the
                // load-more state is reset for the next request, or marked failed.
                mAdapter.loadMoreEnd(true);
            } else {
                mAdapter.loadMoreComplete();
            }
        } else {
            mAdapter.loadMoreFail();
        }
    }

    @Override
    public void setPresenter(TvTalkContract2.Presenter presenter) {
        mPresenter = presenter;
        // Uses mAdapter, so the presenter must be created after initViews has built the adapter.
        mAdapter.setNewData(mPresenter.getData());
    }
}
