package com.dalvetor.project.presenter;

import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.PrizeApi;
import com.dalvetor.project.model.api.impl.BaseHttpApi;
import com.dalvetor.project.model.domain.ShareInfo;
import com.dalvetor.project.model.domain.exchange.PrizeInfo;
import com.dalvetor.project.model.entity.ExchangeIndexBean;
import com.dalvetor.project.model.interactors.MasterInteractor;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;
import com.dalvetor.project.model.utils.share.ShareUtils;
import com.dalvetor.project.ui.exchange.ExchangeIndexContract;
import com.dalvetor.project.ui.share.ShareContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Coin exchange index: the user's coins, the header (prevue prizes and goods) and the paged list
 * of prizes being played. A page shorter than PAGE_SIZE is the last one.
 */
public class ExchangeIndexPrecenter extends FragmentPresenter implements ExchangeIndexContract.Presenter {

    static final int PAGE_SIZE = 10;

    private final ExchangeIndexContract.View mView;
    private final List<PrizeInfo> mPrizes = new ArrayList<>();
    private int mNextPage = 1;
    private boolean mFirst = true;

    public ExchangeIndexPrecenter(ExchangeIndexContract.View view) {
        mView = view;
        setBaseView(view);
        mView.setPresenter(this);
    }

    @Override
    public ShareInfo getShareInfo() {
        return createShareInfo();
    }

    static ShareInfo createShareInfo() {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTitle("金币兑换");
        shareInfo.setDescription("用金币兑换好礼");
        shareInfo.setImageUrl(ShareUtils.DEFAULT_IMAGE_URL);
        shareInfo.setHref(ServerUrlConfig.BASE_SERVER_URL + "/goldcoin/index.html#/pages/Home");
        shareInfo.setSrcName("金币兑换");
        shareInfo.setSrcType(ShareContract.SHARE_TYPE.H5);
        return shareInfo;
    }

    @Override
    public void loadExchangeIndexData() {
        loadCoin();
        ApiFactory.getApi(PrizeApi.class).loadExchangeIndexDataNew(new HttpCallback<ExchangeIndexBean>() {
            @Override
            public void onSuccess(int code, ExchangeIndexBean data, Object... extras) {
                if (isActive() && data != null) {
                    mView.updateExchangeData(data.getPrevues(), data.getGoods());
                }
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                if (isActive()) {
                    mView.onLoadFail(code, msg);
                }
            }
        });
    }

    private void loadCoin() {
        final MasterInteractor master = MasterManager.getInteractor();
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

            @Override
            public void onError(int code, String message) {
            }
        });
    }

    static int parseCoin(String coin) {
        try {
            return coin == null ? 0 : (int) Double.parseDouble(coin.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void refreshPlayingPrizes() {
        ApiFactory.getApi(PrizeApi.class).loadPlayingPrizes(1, new HttpCallback<List<PrizeInfo>>() {
            @Override
            public void onSuccess(int code, List<PrizeInfo> data, Object... extras) {
                if (!isActive()) {
                    return;
                }
                mFirst = false;
                mPrizes.clear();
                if (data != null) {
                    mPrizes.addAll(data);
                }
                mNextPage = 2;
                mView.OnRefresh(mPrizes, data == null || data.size() < PAGE_SIZE);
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

    @Override
    public void loadNextPlayingPrizes() {
        ApiFactory.getApi(PrizeApi.class).loadPlayingPrizes(mNextPage, new HttpCallback<List<PrizeInfo>>() {
            @Override
            public void onSuccess(int code, List<PrizeInfo> data, Object... extras) {
                if (!isActive()) {
                    return;
                }
                if (data != null && !data.isEmpty()) {
                    mPrizes.addAll(data);
                    mNextPage++;
                }
                mView.OnLoadData(mPrizes, data == null || data.size() < PAGE_SIZE);
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                if (isActive()) {
                    mView.OnLoadData(null, false);
                    mView.onLoadFail(code, msg);
                }
            }
        });
    }

    @Override
    public void onClickCoin() {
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
