/*
 * Shares the coin, share, click and next-page logic of the exchange index screens, leaving the row
 * type V to each subclass. mRows holds every row the view shows and mNextPage the page to ask for
 * next. Subclasses fill both on refresh, while loadNextPlayingPrizes appends prize rows through
 * rowOf. Coin lookups and next pages are separate requests, and their callbacks reach the view
 * only while isActive().
 */
package com.dalvetor.project.presenter;

import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.PrizeApi;
import com.dalvetor.project.model.domain.ShareInfo;
import com.dalvetor.project.model.domain.exchange.PrizeInfo;
import com.dalvetor.project.model.interactors.MasterInteractor;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;
import com.dalvetor.project.model.utils.share.ShareUtils;
import com.dalvetor.project.ui.exchange.ExchangeIndexContract;
import com.dalvetor.project.ui.share.ShareContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Coin exchange index, whatever rows its list shows: the user's coins, the share info, the clicks
 * that need a login and the next pages of playing prizes, each prize added as rowOf(prize). A page
 * shorter than PAGE_SIZE is the last one.
 */
public abstract class BaseExchangeIndexPrecenter<V> extends FragmentPresenter implements ExchangeIndexContract.Presenter {

    /**
     * Page size used to spot the last page; PlayingPrizesPrecenter and the subclasses compare
     * against it too.
     */
    static final int PAGE_SIZE = 10;

    protected final ExchangeIndexContract.IndexView<V> mView;
    /**
     * Every row the list shows, in order. This same list is passed to the view after each next
     * page.
     */
    protected final List<V> mRows = new ArrayList<>();
    /**
     * Page index for the next loadNextPlayingPrizes call. The subclass constructor sets it, and it
     * advances only on a non-empty page.
     */
    protected int mNextPage;
    /**
     * True until the first refresh answer, so subclasses can report the very first failure
     * differently.
     */
    protected boolean mFirst = true;

    protected BaseExchangeIndexPrecenter(ExchangeIndexContract.IndexView<V> view, int nextPage) {
        mView = view;
        mNextPage = nextPage;
        setBaseView(view);
        mView.setPresenter(this);
    }

    protected abstract V rowOf(PrizeInfo prize);

    @Override
    public ShareInfo getShareInfo() {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTitle("金币兑换");
        shareInfo.setDescription("用金币兑换好礼");
        shareInfo.setImageUrl(ShareUtils.DEFAULT_IMAGE_URL);
        shareInfo.setHref(ServerUrlConfig.BASE_SERVER_URL + "/goldcoin/index.html#/pages/Home");
        shareInfo.setSrcName("金币兑换");
        shareInfo.setSrcType(ShareContract.SHARE_TYPE.H5);
        return shareInfo;
    }

    protected void loadCoin() {
        MasterInteractor master = MasterManager.getInteractor();
        // Logged-out users get (false, 0) at once, without a request.
        if (!master.isLogin()) {
            mView.updateCoinInfo(false, 0);
            return;
        }
        master.getUserCoin(new MasterInteractor.CoinCallback() {
            @Override
            public void onGetCoin(String coin) {
                if (isActive()) {
                    mView.updateCoinInfo(true, parseCoin(coin));
                }
            }

            // A failed coin request leaves the coin display as it was.
            @Override
            public void onError(int code, String message) {
            }
        });
    }

    /**
     * Accepts decimal text and truncates toward zero: " 12.9 " gives 12 and "-3.5" gives -3. Null
     * or unparsable text gives 0.
     */
    static int parseCoin(String coin) {
        try {
            return coin == null ? 0 : (int) Double.parseDouble(coin.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void loadNextPlayingPrizes() {
        ApiFactory.getApi(PrizeApi.class).loadPlayingPrizes(mNextPage, new HttpCallback<List<PrizeInfo>>() {
            @Override
            public void onSuccess(int code, List<PrizeInfo> data, Object... extras) {
                if (!isActive()) {
                    return;
                }
                // A null or empty page adds nothing and keeps mNextPage, so the next call asks for
                // the same page again.
                if (data != null && !data.isEmpty()) {
                    for (PrizeInfo prize : data) {
                        mRows.add(rowOf(prize));
                    }
                    mNextPage++;
                }
                // A null answer or one shorter than PAGE_SIZE is the last page: 10 prizes means
                // maybe more, while 4 or none means done.
                mView.OnLoadData(mRows, data == null || data.size() < PAGE_SIZE);
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                if (isActive()) {
                    // On failure mNextPage stays the same; the view gets null with finished false,
                    // then the error.
                    mView.OnLoadData(null, false);
                    mView.onLoadFail(code, msg);
                }
            }
        });
    }

    @Override
    public void onClickCoin() {
        // Both clicks check the login state at the moment of the click.
        if (MasterManager.getInteractor().isLogin()) {
            mView.gotoCoinInfo();
        } else {
            mView.goLogin();
        }
    }

    @Override
    public void onClickMyPrize() {
        if (MasterManager.getInteractor().isLogin()) {
            mView.gotoMyPrize();
        } else {
            mView.goLogin();
        }
    }
}
