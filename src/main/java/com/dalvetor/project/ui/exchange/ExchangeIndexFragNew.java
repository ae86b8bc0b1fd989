/*
 * Current exchange home screen, opened from CoinDetailFrag's exchange button. It shows the same
 * header of coin balance, my-prizes and explanation buttons as ExchangeIndexFrag. Its list,
 * however, holds ExchangeIndexVO items drawn by ExchangeIndexAdapter2, and its presenter is
 * ExchangeIndexPrecenter1. Refresh asks only for the exchange index data and load-more for the
 * next playing prizes. Results arrive through updateList, OnRefresh and OnLoadData, while
 * updateExchangeData leaves the view unchanged.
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
import com.dalvetor.project.model.entity.GoodsInfo;
import com.dalvetor.project.model.entity.PrizePrevueInfo;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.utils.share.CustomPlatformActionListener;
import com.dalvetor.project.presenter.ExchangeIndexPrecenter1;
import com.dalvetor.project.ui.BaseListFragment;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.ContentActivity;
import com.dalvetor.project.ui.WebViewActivity;
import com.dalvetor.project.ui.account.LoginUI;
import com.dalvetor.project.ui.mine.view.MyPrizeListUI;
import com.dalvetor.project.widget.LimitClickListener;

import java.util.List;

public class ExchangeIndexFragNew extends BaseListFragment<ExchangeIndexVO, ExchangeIndexContract.Presenter>
        implements ExchangeIndexContract.View1 {
    /**
     * Set only through setPresenter; the object made in iniPresenter is not kept anywhere else.
     */
    ExchangeIndexContract.Presenter mPresenter;
    private TextView mCoinInfoText;
    private TextView mPrizesBtn;
    private TextView mExchangeExplanBtn;
    private ExchangeIndexAdapter2 mIndexAdapter;
    View mHeader;
    /**
     * Dispatches header taps by view id. My-prizes and coin taps go to the presenter, and the
     * explanation button opens the fixed help page in WebViewActivity.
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

    /**
     * The list takes ExchangeIndexVO items through updateList, and this callback leaves the view
     * unchanged.
     */
    @Override
    public void updateExchangeData(List<PrizePrevueInfo> prevueInfos, List<GoodsInfo> goodsInfos) {
    }

    @Override
    public BaseRecyclerViewAdapter<ExchangeIndexVO> getAdapter() {
        // Stored so updateList and indexToPlaying can use it; it is null until this runs.
        mIndexAdapter = new ExchangeIndexAdapter2();
        return mIndexAdapter;
    }

    @Override
    protected boolean OnClickRightBtn() {
        ShareInfo shareInfo = mPresenter.getShareInfo();
        if (shareInfo != null) {
            // With a context, CustomPlatformActionListener receives the context and the ShareInfo.
            // When getContext() returns null, the dialog gets no platform listener.
            showShareDialog(shareInfo, getContext() != null ?  new CustomPlatformActionListener(getContext(),null,shareInfo) : null);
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
        // Forces the app bar visible after the toolbar is set up.
        view.findViewById(com.tvs.metoo.R.id.app_bar_layout).setVisibility(View.VISIBLE);
        // Inflated without a parent and added to the list in iniHeaderView, which fills the fields
        // that initListeners needs.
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

    @Override
    public void indexToPlaying() {
        // Scrolls only for a positive index. An index of 0 or below leaves the list where it is,
        // while 5 puts item 5 at the top with zero offset.
        if (mIndexAdapter.getPlayingTitleIndex() > 0) {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(mIndexAdapter.getPlayingTitleIndex(), 0);
        }

    }

    @Override
    public void updateCoinInfo(boolean isLogin, int coin) {
        if (isLogin) {

            SpannableString ss = new SpannableString(String.valueOf(coin));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorAccent));
            ss.setSpan(colorSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // For example, a coin of 120 shows the left-coin label followed by "120" in
            // colorAccent; concat keeps that span.
            mCoinInfoText.setText(TextUtils.concat(getString(R.string.profile_user_left_coin), ss));
        } else {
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
        new ExchangeIndexPrecenter1(this);
    }

    @Override
    public void updateList(List<ExchangeIndexVO> list) {
        // Replaces all items and redraws the whole list.
        mIndexAdapter.setData(list);
        mIndexAdapter.notifyDataSetChanged();
    }

    /**
     * Passes straight to the base list handling of refreshed data and the isLastPage flag.
     */
    @Override
    public void OnRefresh(List<ExchangeIndexVO> data, boolean isLastPage) {
        super.OnRefresh(data, isLastPage);
    }

    @Override
    public void OnLoadData(List<ExchangeIndexVO> list, boolean isLastPage) {
        // Hands the loaded page and the isLastPage flag to the base list unchanged.
        super.OnLoadData(list, isLastPage);

    }

    @Override
    public void loadMoreData() {
        // Load-more asks the presenter for the next playing prizes.
        mPresenter.loadNextPlayingPrizes();
    }

    @Override
    public void refresh() {
        // Only the index-data request is made here; there is no separate playing-prizes refresh.
        mPresenter.loadExchangeIndexData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // There is no null check here, so setPresenter must have run before the view is destroyed.
        mPresenter.release();
    }

    @Override
    public void setPresenter(ExchangeIndexContract.Presenter presenter) {
        this.mPresenter = presenter;
    }


}
