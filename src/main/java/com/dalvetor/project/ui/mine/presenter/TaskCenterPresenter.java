package com.dalvetor.project.ui.mine.presenter;

import com.dalvetor.project.model.entity.TaskInfo;
import com.dalvetor.project.model.interactors.MasterInteractor;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.presenter.FragmentPresenter;
import com.dalvetor.project.ui.mine.TaskCenterContract;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the user's tasks and splits them into daily tasks (tag 1) and one-time tasks.
 */
public class TaskCenterPresenter extends FragmentPresenter implements TaskCenterContract.Presenter {

    /** The server's tag of a task repeated every day. */
    private static final int TAG_DAILY = 1;

    private TaskCenterContract.View mView;

    public TaskCenterPresenter(TaskCenterContract.View view) {
        mView = view;
        setBaseView(view);
        view.setPresenter(this);
    }

    @Override
    public void loadLocalTasks() {
        List<TaskInfo> local = MasterManager.getInteractor().getLocalTask();
        if (local != null && !local.isEmpty()) {
            showTasks(local);
        }
        MasterManager.getInteractor().loadTask(new MasterInteractor.TaskCallback() {
            @Override
            public void onLoadTask(List<TaskInfo> tasks) {
                if (isActive() && tasks != null) {
                    showTasks(tasks);
                }
            }

            @Override
            public void onDoTaskSuccess(int code, String msg) {
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    private void showTasks(List<TaskInfo> tasks) {
        List<TaskInfo> days = new ArrayList<>();
        List<TaskInfo> once = new ArrayList<>();
        Gson gson = new Gson();
        for (TaskInfo task : tasks) {
            if (task == null) {
                continue;
            }
            if (tagOf(gson, task) == TAG_DAILY) {
                days.add(task);
            } else {
                once.add(task);
            }
        }
        mView.onUpdateTasks(days, once);
    }

    /**
     * Reads the "tag" the server sent with the task (0 when absent).
     */
    private static int tagOf(Gson gson, TaskInfo task) {
        try {
            JsonElement tree = gson.toJsonTree(task);
            if (tree != null && tree.isJsonObject()) {
                JsonObject obj = tree.getAsJsonObject();
                if (obj.has("tag") && obj.get("tag").isJsonPrimitive()) {
                    return obj.get("tag").getAsInt();
                }
            }
        } catch (RuntimeException e) {
            // not a number: treated as a one-time task
        }
        return 0;
    }

    @Override
    public void release() {
        super.release();
    }
}
