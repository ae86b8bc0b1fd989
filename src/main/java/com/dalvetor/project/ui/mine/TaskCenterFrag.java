/*
 * Shows the logged-in user's sign-in streak and two lists of tasks, daily and one-time, with each
 * task drawn as a TaskItemView row. initDatas fills in any cached sign-in data from MasterManager,
 * creates a TaskCenterPresenter and asks it for tasks. Results arrive through the View methods
 * updateSignInfo and onUpdateTasks. Rows are cached in mTaskViews and rebuilt into the two layouts
 * on each update. Tapping a row's action button opens a screen chosen by the task id, and the
 * presenter is released in onDestroyView.
 */
package com.dalvetor.project.ui.mine;

import android.content.Intent;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetor.project.R;
import com.dalvetor.project.activity.BaseFragment;
import com.dalvetor.project.activity.profile.InviteFriendUI;
import com.dalvetor.project.club.view.ActHomeFragment;
import com.dalvetor.project.index.home.TabMainUI;
import com.dalvetor.project.model.entity.SignInfo;
import com.dalvetor.project.model.entity.TaskInfo;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.news.article.view.AllListUI;
import com.dalvetor.project.ui.ContentActivity;
import com.dalvetor.project.ui.mine.presenter.TaskCenterPresenter;
import com.dalvetor.project.ui.mine.view.MineInfoUI;

import java.util.List;

public class TaskCenterFrag extends BaseFragment implements TaskCenterContract.View {

    TextView mSignInfoText;
    TextView mSignIntroduceText;
    TextView mSignIntroduceText2;
    TextView mDaysTaskLabel;
    LinearLayout mDaysTaskLayout;

    TextView mUnrepeatableLabel;
    LinearLayout mUnrepeatableLayout;

    protected TaskCenterContract.Presenter mPresenter;
    /**
     * Rows keyed by the hash code of the task id string, so a task reuses the same row across
     * onUpdateTasks calls instead of building a new one each time.
     */
    SparseArray<TaskItemView> mTaskViews;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.ui_task_center, container, false);
    }

    @Override
    protected void initViews(final View view) {

        mTaskViews = new SparseArray<>();

        mSignInfoText = view.findViewById(R.id.sign_info_text);
        mSignIntroduceText = view.findViewById(R.id.sign_introduce_text);
        mSignIntroduceText2 = view.findViewById(R.id.sign_introduce_text_2);
        mDaysTaskLabel = view.findViewById(R.id.days_task_label);
        mDaysTaskLayout = view.findViewById(R.id.days_task_layout);
        mUnrepeatableLabel = view.findViewById(R.id.unrepeatable_label);
        mUnrepeatableLayout = view.findViewById(R.id.unrepeatable_layout);
        initAppbar();
    }

    @Override
    protected void initDatas() {
        // A logged-out user gets no title, presenter or tasks. mPresenter then stays null, which
        // is why onDestroyView checks it.
        if (!MasterManager.getInteractor().isLogin())
            return;
        if (MasterManager.getInteractor().isSignIn()) {
            updateSignInfo(MasterManager.getInteractor().getSignInfo());
        }
        setTitle("任务中心");
        // The instance is not stored here. mPresenter is assigned only in setPresenter, so the
        // next line depends on this constructor having called it.
        new TaskCenterPresenter(this);
        mPresenter.loadLocalTasks();
        StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.TYPE_MINE_ITEM, "任务中心");
    }


    @Override
    protected void initListeners() {

    }

    @Override
    public void updateSignInfo(SignInfo signInfo) {
        // A null value, or one that is not signed in, leaves the text unchanged.
        if (signInfo == null || !signInfo.isSignIn())
            return;
        mSignInfoText.setText(getString(R.string.sign_days_tip, signInfo.getSignDays()));
        // The formatted strings go through Html.fromHtml so any markup in them renders as styled
        // text.
        mSignIntroduceText.setText(Html.fromHtml(getString(R.string.sign_yet_get_tip, signInfo.getGainCoin())));
        mSignIntroduceText2.setText(Html.fromHtml(getString(R.string.con_sign_tip)));
    }

    @Override
    public void onUpdateTasks(List<TaskInfo> daysTasks, List<TaskInfo> unrepeatableTasks) {
        // Both lists must be non-null. An empty list hides its label and layout together instead
        // of showing an empty section.
        if (daysTasks.isEmpty()) {
            mDaysTaskLabel.setVisibility(View.GONE);
            mDaysTaskLayout.setVisibility(View.GONE);
        } else {
            mDaysTaskLabel.setVisibility(View.VISIBLE);
            mDaysTaskLayout.setVisibility(View.VISIBLE);
            // Cached rows must be detached first, because addView rejects a view that still has a
            // parent.
            mDaysTaskLayout.removeAllViews();
            for (TaskInfo item : daysTasks) {
                TaskItemView taskView = createTaskView(item);
                mDaysTaskLayout.addView(taskView);
            }
        }

        if (unrepeatableTasks.isEmpty()) {
            mUnrepeatableLabel.setVisibility(View.GONE);
            mUnrepeatableLayout.setVisibility(View.GONE);
        } else {
            mUnrepeatableLabel.setVisibility(View.VISIBLE);
            mUnrepeatableLayout.setVisibility(View.VISIBLE);
            mUnrepeatableLayout.removeAllViews();
            for (TaskInfo item : unrepeatableTasks) {
                TaskItemView taskView = createTaskView(item);
                mUnrepeatableLayout.addView(taskView);
            }
        }
    }

    /**
     * Reuses the row for this task id or builds one with 12 px padding on first use, then
     * refreshes it. setTaskInfo puts the TaskInfo on the action button's tag, and TaskAction reads
     * it back from there.
     */
    private TaskItemView createTaskView(final TaskInfo info) {
       TaskItemView taskView = mTaskViews.get(info.getId().hashCode());
        if (taskView == null) {
            taskView = new TaskItemView(getContext());
            taskView.setPadding(12, 12, 12, 12);
            mTaskViews.put(info.getId().hashCode(), taskView);
        }
        taskView.setTaskInfo(info);
        taskView.setDescription(info.getDescription());
        taskView.setTaskAction(TaskAction);
        return taskView;
    }

    /**
     * One listener is shared by every row's button. It takes the task from the button's tag and
     * ignores a tag that is missing or not a TaskInfo.
     */
    View.OnClickListener TaskAction = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getTag() == null || !(view.getTag() instanceof TaskInfo))
                return;
            TaskInfo task = (TaskInfo) view.getTag();
            gotoTaskAction(task);
        }
    };

    /**
     * Routes by id string: "3" opens InviteFriendUI, "4" opens ActHomeFragment in ContentActivity,
     * "1" or "2" opens MineInfoUI, and "5" or "6" opens AllListUI. Any other id, such as "7",
     * falls through to TabMainUI with TAB_position 0.
     */
    private void gotoTaskAction(TaskInfo task) {
        if (task.getId().equals("3")) {//推荐新人
            Intent intent = new Intent(getActivity(), InviteFriendUI.class);
            getActivity().startActivity(intent);
            return;
        }
        if (task.getId().equals("4")) {//参与话题
            ContentActivity.startActivity(getActivity(), ActHomeFragment.class, null);
            return;
        }
        if (task.getId().equals("1") || task.getId().equals("2")) {//资料填写
            Intent intent = new Intent(getActivity(), MineInfoUI.class);
            getActivity().startActivity(intent);
            return;
        }
        if (task.getId().equals("6") || task.getId().equals("5")) {//6分享文章到微信-文章评论
            AllListUI.startActivity(getActivity());
            return;
        }
        Intent intent = new Intent(getActivity(), TabMainUI.class);
        intent.putExtra("TAB_position", 0);
        getActivity().startActivity(intent);
    }

    @Override
    public void setPresenter(TaskCenterContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when initDatas returned early for a logged-out user.
        if (mPresenter != null)
            mPresenter.release();
    }
}
