/*
 * Shows a live TV interaction: a header with status, participant count and countdown sits above a
 * paged comment list, next to a history panel that can be toggled. initDatas creates the presenter
 * and starts loading with the live id from the arguments. The presenter reports back through
 * onRefreshTopic, onUpdateNewsComment and loadHistoryComment, and the fragment then redraws the
 * header or the shared comment list. Header views and the interaction fragment are attached only
 * after the header's first layout, so onRefreshTopic relies on that having happened. Pull-down
 * refresh, the end of the countdown and vote events all reload through initialize, and EventBus
 * events arrive only between onResume and onPause.
 */
package com.dalvetor.project.news.tv;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetor.project.R;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.entity.InteractionInfo;
import com.dalvetor.project.model.event.ObjectEvent;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.utils.common.DateUtil;
import com.dalvetor.project.model.utils.common.MyCountDownTime;
import com.dalvetor.project.news.tv.presenter.TVTopicPresenter;
import com.dalvetor.project.ui.SecondaryFragment;
import com.dalvetor.project.ui.live.InteractionContentFrag;
import com.dalvetor.project.widget.PtrV2ClassFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TVTopicFragment extends SecondaryFragment implements TVTopicContract.View {

    /**
     * Created in initDatas; setPresenter can replace it and also rebinds the adapter to the new
     * presenter's list.
     */
    private TVTopicContract.Presenter mPresenter;
    private RecyclerView mRecyclerView;
    private PtrV2ClassFrameLayout mV2ClassFrameLayout;
    private View mHeaderView;

    private TextView mPaticipants;
    private TextView statusTextView;
    private TextView answerTextView;
    private TextView countdownTextView;
    private Group countdownGroup;
    /**
     * The single running countdown for the current interaction; it is replaced on each reload and
     * is cancelled and cleared in onDestroyView.
     */
    private MyCountDownTime myCountDownTime;
    private InteractionContentFrag mInteractionContentFragment;
    private View HistoryTopicContainer;
    /**
     * Read from the "liveId" argument in initDatas and passed to every initialize call.
     */
    private String liveId="";
    private TvTopicAdapter2 mTVTopicAdapter;

    @Override
    protected void onVisibleChange(boolean isVisible) {
        // Forwards page visibility to the presenter so it can react when the page is shown or
        // hidden.
        mPresenter.setUserVisible(isVisible);
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.tv_topic_frag_list, container, false);

    }

    @Override
    protected void initViews(View root) {
        mRecyclerView = root.findViewById(com.tvs.metoo.R.id.recycler_view);
        mV2ClassFrameLayout = root.findViewById(com.tvs.metoo.R.id.ptr_layout);
        View historyTopicTv = root.findViewById(R.id.topic_history);
        HistoryTopicContainer = root.findViewById(R.id.history_list_container);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);

        // Passing false hides the like button in every row.
        mTVTopicAdapter = new TvTopicAdapter2(false);
        mHeaderView = LayoutInflater.from(root.getContext()).inflate(R.layout.header_interaction, null);
        // The header is added before the adapter is set, so it shows as the first row of the list.
        mTVTopicAdapter.addHeaderView(mHeaderView);
        mRecyclerView.setAdapter(mTVTopicAdapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(3);
        HistoryTopicFrag historyTopicFrag = new HistoryTopicFrag();
        // The history panel is added once with an asynchronous commit; the same instance gets its
        // listener later, in the layout callback.
        getChildFragmentManager().beginTransaction().replace(R.id.history_list_frag_container,historyTopicFrag).commit();
        mInteractionContentFragment=new InteractionContentFrag();
        // The header's child views and the interaction fragment are set up once the header has been laid out
        mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so this setup runs only once, even though global
                // layout fires on every layout pass.
                mHeaderView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // commitNow adds the interaction fragment synchronously, so it is in place before
                // any later updateInteractionInfo call.
                getChildFragmentManager().beginTransaction().replace(R.id.interaction_content_container,mInteractionContentFragment).commitNow();
                mPaticipants = mHeaderView.findViewById(R.id.participants);
                statusTextView = mHeaderView.findViewById(R.id.textView40);
                answerTextView = mHeaderView.findViewById(R.id.textView45);
                countdownTextView = mHeaderView.findViewById(R.id.textView44);
                countdownGroup = mHeaderView.findViewById(R.id.group);
                // Choosing a past topic asks the presenter to reload the interaction, and the
                // panel can also close itself.
                historyTopicFrag.setHistoryTopicListener(new HistoryTopicFrag.HistoryTopicListener() {
                    @Override
                    public void onTopicChanged() {
                        mPresenter.notifyInteractionChanged();
                    }

                    @Override
                    public void hideHistoryTopicFrag() {
                        HistoryTopicContainer.setVisibility(View.GONE);
                    }
                });
            }
        });


        // Logs the click and toggles the history panel between VISIBLE and GONE.
        historyTopicTv.setOnClickListener((v)->{
            StatUtils.addAppClickEvent(StatEvent.AppClickEvent.WATCH_TV_SEE_THE_PAST,"看电视-查看往期");
            if(HistoryTopicContainer.getVisibility()== View.VISIBLE){
                HistoryTopicContainer.setVisibility(View.GONE);
            }else {
                HistoryTopicContainer.setVisibility(View.VISIBLE);
            }

        });
    }

    /**
     * Comment dialogs belong to the parent, so when this fragment sits in any other parent the tap
     * does nothing.
     */
    private void showInputDialog(CommentInfo info) {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof TVHomeFragment) {
            TVHomeFragment parent = (TVHomeFragment) parentFragment;
            parent.showCommentDialog(info);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The fragment is registered only while resumed, so vote events that arrive while it is
        // paused are not seen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // Stops the timer so its ticks no longer write to views that are being destroyed.
        if (myCountDownTime != null) {
            myCountDownTime.cancel();
            myCountDownTime = null;
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ObjectEvent event){
        // Only vote events trigger a reload. The INTERACTIONINFO_UPDATE event this fragment posts
        // itself is ignored here, so posting it cannot loop.
        if(event.getTag()==ObjectEvent.Tag.INTERACTIONINFO_VOTE){
            mPresenter.initialize(liveId);
        }
    }


    @Override
    protected void initListeners() {
        // Tapping a row opens the parent's comment dialog for that comment, and tapping an image
        // opens the preview at the tapped index.
        mTVTopicAdapter.setListener(new TvTopicAdapter2.CommentClickListener() {
            @Override
            public void onClickComment(int postion, CommentInfo info) {
                showInputDialog(info);
            }

            @Override
            public void onClickLike(int itemPosition, CommentInfo info) {

            }

            @Override
            public void onClickImage(List<String> urls, int index) {
                previewImages(urls, index);
            }
        });
        // Reaching the end of the list pages in older comments.
        mTVTopicAdapter.setOnLoadMoreListener(() -> {
            mPresenter.loadHistoryComment();
        }, mRecyclerView);
        // Pulling down reloads everything for the live id; pulling up fetches newer comments.
        mV2ClassFrameLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPresenter.initialize(liveId);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                mPresenter.loadNewComment();
            }
        });


    }

    @Override
    public void onRefreshTopic(boolean success) {
        // The pull indicator is stopped first, so it also ends when the load fails.
        mV2ClassFrameLayout.refreshComplete();
        if(success){
            InteractionInfo interaction = mPresenter.getInteraction();
            mInteractionContentFragment.updateInteractionInfo(interaction);
            mPaticipants.setText(String.valueOf(interaction.countParticipants()));
            // States 1 and 2 show a running countdown to getEndTime, and state 3 shows the final
            // answer. Any other value leaves the header as it was but still posts the update
            // event.
            switch (interaction.getBegin()){
                case 1:
                case 2:
                    statusTextView.setText("竞猜中");
                    answerTextView.setVisibility(View.GONE);
                    countdownGroup.setVisibility(View.VISIBLE);
                    // Example: an end time 90 s ahead gives a leftTime of 90000, so the timer
                    // ticks once per second for 90 s.
                    long leftTime = interaction.getEndTime().getTime() - System.currentTimeMillis();
                    // An end time that has already passed shows zero and skips creating a timer;
                    // the old timer is cancelled so it stops overwriting the text.
                    if (leftTime <= 0) {
                        if (myCountDownTime != null) {
                            myCountDownTime.cancel();
                        }
                        countdownTextView.setText(String.format("距离结束：%s", DateUtil.formatHHmmss(0)));
                        break;
                    }
                    // Any earlier timer is cancelled before it is replaced, so two timers never
                    // write to the same text view.
                    if (myCountDownTime == null) {
                        myCountDownTime = new MyCountDownTime(leftTime, 1000);
                    } else {
                        myCountDownTime.cancel();
                        myCountDownTime = new MyCountDownTime(leftTime, 1000);
                    }
                    myCountDownTime.setCountDownTimeListener(new MyCountDownTime.OnCountDownTimeListener() {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            // The remaining time is truncated to whole seconds, so 89500 ms left
                            // becomes 89 before formatting.
                            long s = millisUntilFinished / 1000;
                            String leftTimeStr = DateUtil.formatHHmmss(s);
                            countdownTextView.setText(String.format("距离结束：%s", leftTimeStr));
                        }

                        @Override
                        public void onFinish() {
                            // Reloading at the end picks up the new state and restarts the
                            // countdown if the state is still 1 or 2 and time remains.
                            mPresenter.initialize(liveId);
                            myCountDownTime.cancel();
                        }
                    });
                    myCountDownTime.start();
                    break;
                case 3:
                    statusTextView.setText("竞猜结束");
                    answerTextView.setText(String.format("正确答案：%s",interaction.getTrueAnswer()));
                    answerTextView.setVisibility(View.VISIBLE);
                    countdownGroup.setVisibility(View.GONE);
                    break;
            }
            // Other subscribers receive the refreshed interaction only after the header has been
            // updated.
            EventBus.getDefault().post(new ObjectEvent(ObjectEvent.Tag.INTERACTIONINFO_UPDATE,interaction));

        }
    }

    @Override
    protected void initDatas() {
        mPresenter = new TVTopicPresenter(this);

        Bundle arguments = getArguments();
        liveId=arguments.getString("liveId");
        // Starts the first load; the presenter answers through the View callbacks.
        mPresenter.initialize(liveId);
    }

    @Override
    public void onUpdateNewsComment(boolean isSuccess) {
        // The list is redrawn only on success, but the pull indicator is always stopped.
        if (isSuccess) {
            mTVTopicAdapter.notifyDataSetChanged();
        }
            mV2ClassFrameLayout.refreshComplete();
    }

    @Override
    public void loadHistoryComment(boolean success,boolean noMore) {
        if (success) {
            mTVTopicAdapter.notifyDataSetChanged();

            // noMore ends paging with loadMoreEnd(true); otherwise the footer is reset for the
            // next page. A failed load marks the footer as failed.
            if(noMore){
                mTVTopicAdapter.loadMoreEnd(true);
            }else {
                mTVTopicAdapter.loadMoreComplete();

            }
        }else {
            mTVTopicAdapter.loadMoreFail();
        }
    }

    @Override
    public void setPresenter(TVTopicContract.Presenter presenter) {
        // Must run after initViews because it rebinds the adapter. The adapter then shows the
        // presenter's own list, which is why the callbacks only call notifyDataSetChanged.
        mPresenter = presenter;
        mTVTopicAdapter.setNewData(presenter.getData());
    }
}
