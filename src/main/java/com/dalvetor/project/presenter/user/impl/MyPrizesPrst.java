/*
 * Shows the master's prizes of one status, all in one request, and drives receiving a prize.
 * refresh fills mList and hands it to the view, while loadMore only reports completion.
 * receivePrize(prize, position) stores the prize in mCurrentPrize and opens the form for its
 * receive type. The form then calls one of the three receive methods, which all send the request
 * for mCurrentPrize and refresh on success. Raise info and evaluation are passed straight through.
 */
package com.dalvetor.project.presenter.user.impl;

import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.PrizeApi;
import com.dalvetor.project.model.api.impl.BaseHttpApi;
import com.dalvetor.project.model.domain.exchange.PrizeInfo;
import com.dalvetor.project.model.interactors.PrizeInteractor;
import com.dalvetor.project.presenter.FragmentPresenter;
import com.dalvetor.project.presenter.user.MyPrizesPresenter;
import com.dalvetor.project.view.mine.PrizesView;

import java.util.ArrayList;
import java.util.List;

/**
 * The master's prizes of one status (the server answers them in one page) and receiving them.
 * The prize's receiveType picks the form: 1 receives at once, 2 asks a postal address, 3 asks a
 * code; receiving then goes to /userPrize/receivePrize.
 */
public class MyPrizesPrst extends FragmentPresenter implements MyPrizesPresenter {

    /**
     * Receive types that need a form. Any other value goes to the direct receive.
     */
    private static final int RECEIVE_POST = 2;
    private static final int RECEIVE_SPECIFIC = 3;

    private final PrizeInteractor mInteractor;
    private final PrizesView mView;
    private final int mStatus;
    /**
     * The same list object is handed to the view, so the view shows exactly what refresh clears
     * and refills.
     */
    private final List<PrizeInfo> mList = new ArrayList<>();
    /**
     * Set by receivePrize(prize, position) and read by doReceive. It is not cleared after
     * receiving, so a later submit targets the same prize.
     */
    private PrizeInfo mCurrentPrize;
    /**
     * True until the first answer arrives. The first failure shows the full-page error, while
     * later failures keep the list and only report the error.
     */
    private boolean mFirst = true;

    public MyPrizesPrst(PrizeInteractor interactor, PrizesView view, int status) {
        mInteractor = interactor;
        mView = view;
        mStatus = status;
        setBaseView(view);
        mView.setPresenter(this);
    }

    @Override
    public void refresh() {
        mInteractor.loadMyPrizes(mStatus, new HttpCallback<List<PrizeInfo>>() {
            @Override
            public void onSuccess(int code, List<PrizeInfo> data, Object... extras) {
                if (!isActive()) {
                    return;
                }
                mFirst = false;
                mList.clear();
                // A null answer leaves an empty list rather than keeping the old items.
                if (data != null) {
                    mList.addAll(data);
                }
                mView.OnRefresh(mList, true);
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                if (!isActive()) {
                    return;
                }
                if (mFirst) {
                    mFirst = false;
                    mView.onFirstLoadFail(BaseHttpApi.isNetError(code), msg);
                } else {
                    mView.OnRefresh(null, false);
                    mView.onLoadFail(code, msg);
                }
            }
        });
    }

    /**
     * Everything comes with the first page.
     */
    @Override
    public void loadMore() {
        mView.onCompleteLoad(true);
    }

    @Override
    public void receivePrize(PrizeInfo prize, int position) {
        mCurrentPrize = prize;
        if (prize.getReceiveType() == RECEIVE_POST) {
            mView.goPostReceivePrize(prize);
        } else if (prize.getReceiveType() == RECEIVE_SPECIFIC) {
            mView.goSpecificReceivePrize(prize);
        } else {
            mView.goReceivePrize(prize);
        }
    }

    @Override
    public void receivePrize() {
        doReceive("", "", "");
    }

    @Override
    public void receivePostPrize(String name, String phone, String address) {
        doReceive(name, phone, address);
    }

    @Override
    public void receiveSpecificPrize(String code) {
        // The code travels in the first text slot of the request, and the other two slots are
        // empty.
        doReceive(code, "", "");
    }

    private void doReceive(String address, String address1, String address2) {
        // A submit made before any prize was chosen reports -1 with a fixed message and sends no
        // request.
        if (mCurrentPrize == null) {
            mView.onReceivePrizeFail(-1, "请选择奖品");
            return;
        }
        // The three strings fill the request's text slots in order: name, phone and address for
        // postal; the code alone for specific; all empty otherwise.
        ApiFactory.getApi(PrizeApi.class).receivePrize(mCurrentPrize.getId(), address, address1, address2, 0,
                new HttpCallback() {
                    @Override
                    public void onSuccess(int code, Object data, Object... extras) {
                        if (isActive()) {
                            mView.onReceivePrizeSuccess("领取成功");
                            // Reloads the list so it matches the server after the receive.
                            refresh();
                        }
                    }

                    @Override
                    public void onError(int code, String msg, Object... extras) {
                        if (isActive()) {
                            mView.onReceivePrizeFail(code, msg);
                        }
                    }
                });
    }

    @Override
    public void getRaisePriseResult(PrizeInfo prize) {
        ApiFactory.getApi(PrizeApi.class).getRaisedInfo(prize.getId(), new HttpCallback() {
            @Override
            public void onSuccess(int code, Object data, Object... extras) {
                if (isActive()) {
                    // A null answer shows as an empty string. On error, the error message is shown
                    // in the same place.
                    mView.onShowRaiseInfo(data == null ? "" : data.toString());
                }
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                if (isActive()) {
                    mView.onShowRaiseInfo(msg);
                }
            }
        });
    }

    @Override
    public void writeEvaluate(PrizeInfo prize, int position) {
        mView.goWriteEvaluate(prize, position);
    }
}
