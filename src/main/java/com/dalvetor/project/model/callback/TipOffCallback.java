package com.dalvetor.project.model.callback;

import com.dalvetor.project.model.entity.TipOffInfo;

import java.util.List;

/**
 * Result of a tip-off list request.
 */
public interface TipOffCallback {

    void onLoadTipOffList(List<TipOffInfo> list, int code, String msg);

    void onLoadTipOffListFail(int code, String msg);
}
