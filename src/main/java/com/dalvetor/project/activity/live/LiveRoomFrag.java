/*
 * Shows the comment list of a live room and, for a live with status 1, a reminder strip with a
 * start time and a subscribe checkbox. initData builds the presenter and passes it the live info
 * taken from the arguments. The presenter then calls back into this view through showLiveInfo,
 * showComments, onCommentsLoaded, setRemindChecked and onError. The visibility hint and the
 * resume, pause and destroy events are forwarded to the presenter. Tapping a comment either asks
 * the host LiveIndexUI to reply to it or opens the login screen.
 */
package com.dalvetor.project.activity.live;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.ListViewFinal;

import com.dalvetor.project.R;
import com.dalvetor.project.activity.BaseFragment;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.entity.LiveInfoBean;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.utils.common.DateUtil;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.ui.account.LoginUI;
import com.dalvetor.project.ui.live.LiveIndexUI;

import java.util.List;

import unnamed.CommentAdapter;
import unnamed.LiveRoomPresenter;
import unnamed.LiveRoomPresenterImpl;
import unnamed.LiveRoomView;
import unnamed.OnLoadMoreListener;
import unnamed.UserManager;

public class LiveRoomFrag extends BaseFragment implements LiveRoomView {

    private LiveRoomPresenter presenter;
    private CommentAdapter commentAdapter;
    private ListViewFinal listView;
    private TextView forecastTimeView;
    private View remindLayout;
    private CheckBox remindCheckBox;
    /**
     * Last visibility hint received, kept so initData can replay it when the hint arrives before
     * the presenter exists.
     */
    private boolean visibleToUser;
    private boolean itemClickEnabled = true;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_live_room, null);
    }

    @Override
    public void initView(View v) {
        listView = (ListViewFinal) v.findViewById(R.id.listView);
        // The adapter is created here but is only attached to the list in showLiveInfo.
        commentAdapter = new CommentAdapter(getActivity());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.d("LiveRoomFrag", " onItemclick  item " + parent.getItemAtPosition(position));
                // Clicks are dropped while this flag is false; the log line above still records
                // every click.
                if (!itemClickEnabled) {
                    return;
                }
                // The item is cast to CommentInfo; a null item does nothing.
                CommentInfo commentInfo = (CommentInfo) parent.getItemAtPosition(position);
                if (commentInfo != null) {
                    boolean isLogin = UserManager.isLogin();
                    if (isLogin) {
                        // replying to one's own comment is not allowed
                        if (UserManager.getUser().getUserid().equals(commentInfo.getUserid())) {
                            return;
                        }
                        // A reply is only delegated when the host activity is a LiveIndexUI; with
                        // any other host the click is ignored.
                        if (getActivity() instanceof LiveIndexUI) {
                            ((LiveIndexUI) getActivity()).reply(commentInfo);
                        }

                    } else {
                        // A logged-out user is sent to the login screen instead of replying.
                        LoginUI.start((Context) getActivity());
                    }

                }
            }
        });
        remindLayout = v.findViewById(R.id.remind_layout);
    }

    @Override
    public void setListeners() {
        listView.setNoLoadMoreHideView(true);
        // Load-more requests go to the presenter, and its answer comes back through
        // onCommentsLoaded, which ends the loading state.
        listView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                presenter.loadMoreComments();
            }
        });
    }

    @Override
    public void initData() {
        // setPresenter stores nothing, so this field is the only place the presenter is kept.
        presenter = new LiveRoomPresenterImpl(LiveRoomFrag.this);
        setPresenter(presenter);
        // The fragment must be created with arguments; when no "LiveInfo" parcelable is present,
        // the presenter gets no live info and no hint is replayed.
        LiveInfoBean liveInfoBean = getArguments().getParcelable("LiveInfo");
        if (liveInfoBean != null) {
            presenter.setLiveInfo(liveInfoBean);
            // setUserVisibleHint skips the presenter while it is null, so a stored true is
            // replayed here; a stored false is not forwarded.
            boolean visibleToUser = this.visibleToUser;
            if (visibleToUser) {
                presenter.setVisibleToUser(visibleToUser);
            }
        }
    }

    @Override
    public void showLiveInfo(LiveInfoBean liveInfoBean) {
        if (liveInfoBean != null) {
            int status = liveInfoBean.getStatus();
            // Only status 1 shows the reminder strip; every other status hides it.
            if (status == 1) {
                remindLayout.setVisibility(View.VISIBLE);
                // The strip's views are looked up and filled only once, so later status-1 calls do
                // not refresh the time, the title tag or the checkbox. The tag keeps the title for
                // the reminder click event.
                if (forecastTimeView == null) {
                    forecastTimeView = (TextView) remindLayout.findViewById(R.id.fore_show);
                    remindCheckBox = (CheckBox) remindLayout.findViewById(R.id.live_play_remind);
                    // This also attaches checkedChangeListener; until this call the checkbox has
                    // no listener.
                    setRemindChecked(liveInfoBean.isSubscribed());
                    forecastTimeView.setText(getString(R.string.live_fore_show_Time, DateUtil.convertStringWithTimeStamp(liveInfoBean.getStartTime())));
                    forecastTimeView.setTag(liveInfoBean.getTitle());
                }

            } else {
                remindLayout.setVisibility(View.GONE);
            }
        }
        // The adapter and empty view are attached on every call, even when liveInfoBean is null,
        // so comments cannot appear before the presenter has called showLiveInfo.
        listView.setAdapter(commentAdapter);
        View emptyView = rootView.findViewById(R.id.live_comment_empty_view);
        listView.setEmptyView(emptyView);
    }

    @Override
    public void setUserVisibleHint(boolean visibleToUser) {
        super.setUserVisibleHint(visibleToUser);
        Log.d("LiveRoomFrag", "setUserVisibleHint() called with: isVisibleToUser = [" + visibleToUser + "]");
        // The hint is stored before the null check so that initData can replay it later.
        this.visibleToUser = visibleToUser;
        if (presenter != null) {
            presenter.setVisibleToUser(visibleToUser);
        }
    }

    @Override
    public void showComments(List<CommentInfo> newsInfos) {
        if (newsInfos != null) {
            // A null list is ignored and the previous data is kept.
            commentAdapter.setData(newsInfos);
        }
    }

    @Override
    public void onCommentsLoaded(int resultCode, List<CommentInfo> infos, boolean noMoreData) {
        // Only result code 0 replaces the data and updates the load-more flag; for example,
        // noMoreData true gives setHasLoadMore(false). onLoadMoreComplete runs for every code, so
        // the footer never stays in the loading state.
        if (resultCode == 0) {
            commentAdapter.setData(infos);
            listView.setHasLoadMore(!noMoreData);
        }
        listView.onLoadMoreComplete();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("LiveRoomFrag", "  : onResume");
        if (presenter != null) {
            presenter.onResume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("LiveRoomFrag", "  : onPause");
        if (presenter != null) {
            presenter.onPause();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onDestroy();
    }

    @Override
    public void setPresenter(LiveRoomPresenter presenter) {

    }

    @Override
    public void setRemindChecked(boolean checked) {
        // The checkbox stays null until the first status-1 showLiveInfo, and calls made before
        // then change nothing.
        if (remindCheckBox != null) {
            // detach the listener so that setting the state does not trigger a subscription change
            remindCheckBox.setOnCheckedChangeListener(null);
            remindCheckBox.setChecked(checked);
            // The label names the next action: a checked box shows the close text, an unchecked
            // box shows the open text.
            if (checked) {
                remindCheckBox.setText(getString(R.string.live_remind_close));
            } else {
                remindCheckBox.setText(getString(R.string.live_remind_open));
            }
            remindCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        }
    }

    @Override
    public void onError(int code, String validateMsg) {
        // Only the message is shown as a toast; the code is not used.
        showToast(validateMsg);
    }

    /**
     * A logged-out user is sent to login and the box is flipped back through setRemindChecked,
     * which detaches this listener so the revert does not call it again. A logged-in check records
     * a click event with the title tag and subscribes, and an uncheck unsubscribes. The label
     * changes immediately, without waiting for the presenter.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            if (!UserManager.isLogin()) {
                LoginUI.start((Context) getActivity());
                setRemindChecked(!isChecked);
            } else {
                if (isChecked) {
                    if (forecastTimeView.getTag() != null) {
                        StatUtils.addAppClickEvent(StatEvent.AppClickEvent.TYPE_LIVE_REMIND, forecastTimeView.getTag().toString());
                    }
                    presenter.subscribe();
                    remindCheckBox.setText(getString(R.string.live_remind_close));
                } else {
                    presenter.unsubscribe();
                    remindCheckBox.setText(getString(R.string.live_remind_open));
                }
            }
        }
    };


}
