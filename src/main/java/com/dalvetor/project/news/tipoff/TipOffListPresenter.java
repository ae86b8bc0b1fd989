/*
 * Keeps the page-by-page list of tip-offs behind a list view and loads pages through TipOffModel
 * with the current type and newType values. refresh replaces the list with the first page.
 * loadMore appends the next page, using the create time of the last held item as a cursor, and a
 * page shorter than 10 marks the end. Like and heat actions change the held items in place and
 * then ask the view to redraw. The notify methods apply the same changes for actions taken
 * elsewhere.
 */
package com.dalvetor.project.news.tipoff;

import com.dalvetor.project.model.callback.HandlerCallback;
import com.dalvetor.project.model.callback.TipOffCallback;
import com.dalvetor.project.model.database.DbManager;
import com.dalvetor.project.model.db.dao.TipOffUserHeatedDao;
import com.dalvetor.project.model.entity.TipOffInfo;
import com.dalvetor.project.model.interactors.TipOffModel;
import com.dalvetor.project.model.manager.ModelFactory;

import java.util.ArrayList;
import java.util.List;

public class TipOffListPresenter {
    TipOffList2View mView;
    TipOffModel mModel;
    TipOffUserHeatedDao mUserHeatedDao;
    /**
     * getList returns this same instance, so clear and addAll here change exactly what the view
     * displays. The field is never reassigned.
     */
    List<TipOffInfo> mList = new ArrayList<>();
    boolean mEnd;
    int type = -1;
    int newType = 0;
    long lastHeat = 0;
    boolean recommendIsChecked;

    public TipOffListPresenter(TipOffList2View mView, boolean recommendIsChecked) {
        this.mView = mView;
        mModel = ModelFactory.getModel(TipOffModel.class);
        mUserHeatedDao = DbManager.getInstance().getV2Database().tipOffUserHeatedDao();
        this.recommendIsChecked = recommendIsChecked;
    }

    public void setRecommendIsChecked(boolean recommendIsChecked) {
        this.recommendIsChecked = recommendIsChecked;
    }

    public void refresh() {
        mModel.getTipOffList(type, 0, newType, new TipOffCallback() {
            @Override
            public void onLoadTipOffList(List<TipOffInfo> list, int code, String msg) {
                checkShowHeatPop(list);
                mList.clear();
                mList.addAll(list);
                // Fewer than 10 items means there are no more pages. A full page of exactly 10
                // keeps loading enabled even if nothing remains.
                mEnd = list.size() < 10;
                mView.updateTipOffListUi(true,mEnd);
            }

            @Override
            public void onLoadTipOffListFail(int code, String msg) {
                // On failure the held list stays as it was, and the earlier end flag is sent
                // again.
                mView.updateTipOffListUi(false, mEnd);
                mView.onError(msg);
            }
        });
    }

    public void loadMore() {
        // With an empty list the cursor is 0, the same value refresh uses, but here the result is
        // appended instead of replacing the list.
        long latestModifyTime = 0L;
        if (!mList.isEmpty()) {
            latestModifyTime = mList.get(mList.size() - 1)
                    .getCreateTime();
        }
        mModel.getTipOffList(type, latestModifyTime, newType, new TipOffCallback() {
            @Override
            public void onLoadTipOffList(List<TipOffInfo> list, int code, String msg) {
                mList.addAll(list);
                mEnd = list.size() < 10;
                mView.updateTipOffListUi(true,mEnd);
            }

            @Override
            public void onLoadTipOffListFail(int code, String msg) {
                mView.updateTipOffListUi(false, mEnd);
                mView.onError(msg);
            }
        });
    }


    public List<TipOffInfo> getList() {
        return mList;
    }


    /**
     * On success the count goes up by one and isAgree is set to 1. The holder then shows the label
     * checked and disabled on the next bind.
     */
    public void like(TipOffInfo info) {
        mModel.supportTipOff(info.getId(), true, new HandlerCallback() {
            @Override
            public void onHandleSuccess(String msg) {
                info.setAgreeCount(info.getAgreeCount() + 1);
                info.setIsAgree(1);
                mView.updateTipOffListUi(true,mEnd);
            }

            @Override
            public void onHandleFail(int errCode, String msg) {
                mView.onError(msg);
            }
        });
    }

    public void heat(TipOffInfo info) {
        // A tap within one second of the last accepted tap is dropped. The clock is updated before
        // the heated check, so tapping item A at 5000 ms and an unheated item B at 5600 ms ignores
        // B.
        long time = System.currentTimeMillis();
        if (time - lastHeat > 1000) {
            lastHeat = time;
        } else {
            return;
        }
        if (info.isHeated()) {
            return;
        }

        mModel.heat(info.getId()).subscribe(response -> {
            info.setHeated(true);
            info.setHeat(info.getHeat() + 1);
            info.setShowHeatPop(false);
            mView.updateTipOffListUi(true,mEnd);
        }, Throwable::printStackTrace);
    }

    /**
     * Applies the same change as a successful heat, for an action taken on another screen. Only
     * the first item with that id is changed.
     */
    public void notifyHeatChanged(String id){
        for (TipOffInfo info : mList) {
            if (info.getId().equals(id)) {
                info.setHeated(true);
                info.setHeat(info.getHeat() + 1);
                info.setShowHeatPop(false);
                mView.updateTipOffListUi(true,mEnd);
                break;
            }
        }
    }

    public void notifyLikeChanged(String infoId) {
        for (TipOffInfo info : mList) {
            if (info.getId().equals(infoId)) {
                info.setIsAgree(1);
                info.setAgreeCount(info.getAgreeCount() + 1);
                mView.updateTipOffListUi(true,mEnd);
                break;
            }
        }
    }

    /**
     * Only the first not-yet-heated item in the page gets the pop flag, which is set to show only
     * while the recommend option is off. Only refresh calls this, so appended pages get no pop.
     */
    public void checkShowHeatPop(List<TipOffInfo> list) {
        for (TipOffInfo info : list) {
            if (!info.isHeated()) {
                info.setShowHeatPop(!recommendIsChecked);
                break;
            }
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setNewType(int newType) {
        this.newType = newType;
    }
}
