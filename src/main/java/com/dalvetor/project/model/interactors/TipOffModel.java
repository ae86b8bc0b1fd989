/*
 * Declares tip-off operations: sorted and per-user lists, reporting, supporting, deleting, loading
 * one entry, and the hot tip-off features. List and action calls report through TipOffCallback,
 * HandlerCallback or TipOffInfoCallback. heat and the hot-list methods return RxJava Observables.
 */
package com.dalvetor.project.model.interactors;

import com.dalvetor.project.model.callback.HandlerCallback;
import com.dalvetor.project.model.callback.TipOffCallback;
import com.dalvetor.project.model.entity.TipOffInfo;
import com.dalvetor.project.model.entity.TipOffType;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public interface TipOffModel extends BaseModel {

    public void getTipOffList(int sort, long time, int count, final TipOffCallback callback);

    public void getUserTipOffList(String userId, long time, final TipOffCallback callback);


    void reportTipoff(String id,String reason,HandlerCallback callback);

    void supportTipOff(String id, boolean isSupport,HandlerCallback callback);

    void deleteMyTipOff(String id,HandlerCallback callback);

    void loadTipoffInfo(String id, TipOffInfoCallback callback);
    Observable<Object> heat(String dynId);
    Observable<Boolean> publishHotTipOff(Map<String, String> ids);
    Observable<List<TipOffType>> getHotTipOffTypeList();
    Observable<List<TipOffInfo>> getHotTipOffList(int type, int page);

    /**
     * loadTipoffInfo answers with the entry plus an int isHeat, or with a code and message on
     * failure.
     */
    interface TipOffInfoCallback{
        void onLoadTipoff(TipOffInfo info,int isHeat);
        void onLoadTipoffFial(int code,String message);
    }
}
