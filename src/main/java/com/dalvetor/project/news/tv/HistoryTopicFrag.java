/*
 * A list fragment for choosing a past TV interaction topic. It wires a HistoryTopicAdapter whose
 * taps ask the presenter to switch to the chosen interaction id. On success it notifies the host
 * listener, posts a TvEvent, redraws the rows so the selection marker moves, and asks the host to
 * hide the fragment 300 ms later. Paging and refresh are delegated to the presenter.
 */
package com.dalvetor.project.news.tv;

import com.dalvetor.project.model.entity.InteractionInfo;
import com.dalvetor.project.model.event.TvEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.thread.Dispatcher;
import com.dalvetor.project.news.tv.presenter.HistoryTopicPresenter;
import com.dalvetor.project.ui.BaseListFragment;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;

import org.greenrobot.eventbus.EventBus;

public class HistoryTopicFrag extends BaseListFragment<InteractionInfo, HistoryTopicContract.Presenter> implements HistoryTopicContract.View {
    private HistoryTopicListener mListener;
    private HistoryTopicContract.Presenter mPresenter;
    private HistoryTopicAdapter mTopicAdapter;

    @Override
    protected void iniPresenter() {
        // The new presenter is not kept here; mPresenter is filled only through setPresenter, and
        // the click, load-more and refresh paths all read it.
        new HistoryTopicPresenter(this);
    }

    @Override
    public BaseRecyclerViewAdapter<InteractionInfo> getAdapter() {
        mTopicAdapter = new HistoryTopicAdapter();
        mTopicAdapter.setOnTopicChangedListener(info ->
                mPresenter.setNewInteractionInfo(info.getId())
                        .subscribe(o -> {
                            if (mListener != null) {
                                mListener.onTopicChanged();
                            }
                            EventBus.getDefault().post(new TvEvent(0));
                            // A full redraw makes every row compare itself again with the new
                            // current interaction.
                            mTopicAdapter.notifyDataSetChanged();
                            Dispatcher.delayRunOnUiThread(() -> {
                                // The listener is read again when the delayed task runs, so
                                // clearing it within the 300 ms skips the hide.
                                if (mListener != null) mListener.hideHistoryTopicFrag();
                            }, 300L);
                        }, Throwable::printStackTrace));
        return mTopicAdapter;
    }

    public void setHistoryTopicListener(HistoryTopicListener listener) {
        mListener = listener;
    }

    @Override
    public void loadMoreData() {
        StatUtils.addLoadMoreEvent(StatUtils.Preset.LIST_ALL);
        mPresenter.loadMore();
    }

    @Override
    public void refresh() {
        mPresenter.refresh();
    }

    @Override
    public void setPresenter(HistoryTopicContract.Presenter presenter) {
        mPresenter = presenter;
    }

    public interface HistoryTopicListener {
        void hideHistoryTopicFrag();

        void onTopicChanged();
    }
}
