/*
 * Older exchange home screen, marked deprecated. It lists PrizeInfo items below a header that
 * holds the user's coin balance, a my-prizes button and an explanation button. initViews inflates
 * that header and adds it to the list, and initListeners then attaches one LimitClickListener to
 * its three views. The presenter handles refresh and load-more requests and pushes results into
 * ExchangeIndexAdapter through updateList and updateExchangeData. Navigation to coin details,
 * prizes and login is exposed as view callbacks, and the toolbar right button shares whatever
 * ShareInfo the presenter holds.
 */
package com.dalvetor.project.ui.exchange;

import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dalvetor.project.R;
import com.dalvetor.project.model.domain.ShareInfo;
import com.dalvetor.project.model.domain.exchange.PrizeInfo;
import com.dalvetor.project.model.entity.GoodsInfo;
import com.dalvetor.project.model.entity.PrizePrevueInfo;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.presenter.ExchangeIndexPrecenter;
import com.dalvetor.project.ui.BaseListFragment;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.ContentActivity;
import com.dalvetor.project.ui.WebViewActivity;
import com.dalvetor.project.ui.account.LoginUI;
import com.dalvetor.project.ui.mine.view.MyPrizeListUI;
import com.dalvetor.project.widget.LimitClickListener;

import java.util.List;

/**
 * Still reachable: it opens CoinDetailFrag, whose exchange button leads to ExchangeIndexFragNew
 * instead.
 */
@Deprecated
public class ExchangeIndexFrag extends BaseListFragment<PrizeInfo, ExchangeIndexContract.Presenter> implements ExchangeIndexContract.View {
    ExchangeIndexContract.Presenter mPresenter;
    private TextView mCoinInfoText;
    private TextView mPrizesBtn;
    private TextView mExchangeExplanBtn;
    private ExchangeIndexAdapter mIndexAdapter;
    View mHeader;
    /**
     * One listener serves all three header views and dispatches by view id; any other id does
     * nothing. My-prizes and coin taps are left to the presenter, while the explanation button
     * opens a fixed help page under the server base URL.
     */
    private View.OnClickListener mListener = new LimitClickListener() {
        @Override
        public void onLimitClick(View v) {
            if (v.getId() == R.id.my_prizes_btn) {
                mPresenter.onClickMyPrize();
            } else if (v.getId() == R.id.exchange_explain) {
                String url = ServerUrlConfig.BASE_SERVER_URL + "/get.html";
                WebViewActivity.startActivity(getActivity(), url, false, false);
            }else if (v.getId() == R.id.coin_info) {
                mPresenter.onClickCoin();
            }
        }
    };

    @Override
    public BaseRecyclerViewAdapter<PrizeInfo> getAdapter() {
        // Stored in mIndexAdapter so updateList, updateExchangeData and indexToPlaying can reach
        // it. It is null until this runs.
        mIndexAdapter = new ExchangeIndexAdapter();
        return mIndexAdapter;
    }

    @Override
    protected boolean OnClickRightBtn() {
        // Nothing is shared when the presenter has no ShareInfo, and no platform listener is
        // passed. The tap counts as handled either way.
        ShareInfo shareInfo = mPresenter.getShareInfo();
        if (shareInfo != null) {
            showShareDialog(shareInfo, null);
        }
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        mToolbar.setTitle(R.string.activity_tab_main_change_tip);
        initAppbar();
        // Forces the app bar visible after initAppbar has set up the toolbar.
        view.findViewById(com.tvs.metoo.R.id.app_bar_layout).setVisibility(View.VISIBLE);
        // Inflated with no parent, so the root's XML layout params are not applied. iniHeaderView
        // adds it as a list header and fills the fields that initListeners reads, so it must run
        // first.
        mHeader = LayoutInflater.from(getContext()).inflate(R.layout.view_exchange_index_header, null);
        iniHeaderView();
        StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.TYPE_EXCHANGE_INDEX, "兑换首页");
    }

    private void iniHeaderView() {
        mCoinInfoText = mHeader.findViewById(R.id.coin_info);
        mPrizesBtn = mHeader.findViewById(R.id.my_prizes_btn);
        mExchangeExplanBtn = mHeader.findViewById(R.id.exchange_explain);
        mRecyclerView.addHeaderView(mHeader);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        mPrizesBtn.setOnClickListener(mListener);
        mCoinInfoText.setOnClickListener(mListener);
        mExchangeExplanBtn.setOnClickListener(mListener);
    }

    @Override
    public void gotoCoinInfo() {
        ContentActivity.startActivity(getActivity(), CoinDetailFrag.class,null);
    }

    /**
     * Scrolls so the adapter's playing-section title sits at the top with zero offset. The cast
     * requires the list to use a LinearLayoutManager.
     */
    @Override
    public void indexToPlaying() {
        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(mIndexAdapter.getPlayingTitleIndex(), 0);
    }

    @Override
    public void updateCoinInfo(boolean isLogin, int coin) {
        if (isLogin) {

            // For example, a coin of 120 becomes "120" coloured with colorAccent across its whole
            // length and is appended to the left-coin label. TextUtils.concat keeps that span,
            // which plain string joining would drop.
            SpannableString ss = new SpannableString(String.valueOf(coin));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorAccent));
            ss.setSpan(colorSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mCoinInfoText.setText(TextUtils.concat(getString(R.string.profile_user_left_coin), ss));
        } else {
            // Logged-out users see a tip instead of a number.
            mCoinInfoText.setText(R.string.mine_un_login_tip);
        }

    }

    @Override
    public void gotoMyPrize() {
        MyPrizeListUI.startActivity(getActivity());
    }

    @Override
    public void goLogin() {
        LoginUI.startActivity(getContext());
    }

    @Override
    protected void iniPresenter() {
        // The instance is not kept here; mPresenter arrives only through setPresenter.
        new ExchangeIndexPrecenter(this);
    }

    @Override
    public void updateList(List<PrizeInfo> list) {
        mIndexAdapter.updateList(list);
    }

    @Override
    public void updateExchangeData(List<PrizePrevueInfo> prevueInfos, List<GoodsInfo> goodsInfos) {
        mIndexAdapter.updateHeader(prevueInfos, goodsInfos);
    }

    @Override
    public void loadMoreData() {
        // Load-more asks the presenter for the next playing prizes.
        mPresenter.loadNextPlayingPrizes();
    }

    @Override
    public void refresh() {
        // Refresh makes two presenter requests: one for the playing prizes and one for the
        // exchange index data.
        mPresenter.refreshPlayingPrizes();
        mPresenter.loadExchangeIndexData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // There is no null check here, so setPresenter must have run before the view is torn down.
        mPresenter.release();
    }

    @Override
    public void setPresenter(ExchangeIndexContract.Presenter presenter) {
        this.mPresenter = presenter;
    }


}
