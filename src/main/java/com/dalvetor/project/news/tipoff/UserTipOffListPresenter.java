/*
 * Loads the tip-offs posted by one user, a page at a time, into the list the presenter inherits.
 * refresh asks for the first page with end time 0 and replaces the list. loadMore asks for the
 * page older than the last item's creation time and appends to it. A page of fewer than 10 items
 * marks the end of the list.
 */
package com.dalvetor.project.news.tipoff;

import com.dalvetor.project.model.callback.TipOffCallback;
import com.dalvetor.project.model.entity.TipOffInfo;

import java.util.List;

/**
 * 用户报料列表
 *
 */
public class UserTipOffListPresenter extends TipOffListPresenter {
    private String mUserId;

    public UserTipOffListPresenter(TipOffList2View view, String userId, boolean recommendIsChecked) {
        super(view, recommendIsChecked);
        mUserId = userId;
    }

    @Override
    public void refresh() {
        // 调用 Model 层接口进行数据查询
        mModel.getUserTipOffList(mUserId, 0L, new TipOffCallback() {
            @Override
            public void onLoadTipOffList(List<TipOffInfo> tipOffInfoList, int result, String msg) {
                /// 检测显示提示
                checkShowHeatPop(tipOffInfoList);
                // 更新到 View 层
                mList.clear();
                mList.addAll(tipOffInfoList);
                // Ten is the page size assumed here; a page of 7 sets mEnd true, and a full page
                // of 10 leaves more to load.
                mEnd = tipOffInfoList.size() < 10 ? true : false;
                mView.updateTipOffListUi(true, mEnd);
            }

            @Override
            public void onLoadTipOffListFail(int errorCode, String msg) {
                // A failure reports the previous mEnd unchanged, along with the error message.
                mView.updateTipOffListUi(false, mEnd);
                mView.onError(msg);
            }
        });
    }

    @Override
    public void loadMore() {
        // 调用 Model 层接口进行数据查询
        long endTime = 0;
        // 传入最后一个判断依据
        if (!mList.isEmpty()) {
            // Paging is keyed on the oldest shown item's createTime. An empty list falls back to
            // 0, which works the same as a refresh request but appends.
            endTime =mList.get(mList.size() - 1).getCreateTime();
        }
        // 进行查询
        mModel.getUserTipOffList(mUserId, endTime, new TipOffCallback() {
            @Override
            public void onLoadTipOffList(List<TipOffInfo> tipOffInfoList, int result, String msg) {
                // 更新到 View 层
                mList.addAll(tipOffInfoList);
                mEnd = tipOffInfoList.size() < 10 ? true : false;
                mView.updateTipOffListUi(true, mEnd);
            }

            @Override
            public void onLoadTipOffListFail(int errorCode, String msg) {
                mView.updateTipOffListUi(false, mEnd);
                mView.onError(msg);
            }
        });
    }

}
