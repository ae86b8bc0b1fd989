/*
 * Shows the user's coin total and weekly coin count above a list of users ranked by coins, with a
 * button to the exchange screen and a toolbar help icon that opens a web page. The list comes from
 * SimpleListFragment with paging turned off. iniPresenter creates CoinDetailPresenter and
 * immediately asks it for the weekly top data, and pull-to-refresh repeats that request. The
 * presenter reports back through the view callbacks, and UpdateMasterInfo fills the header texts.
 * The private Adapter and ViewHolder draw each RankInfo row, with medal icons for the first three
 * places and a number for the rest, and onDestroyView releases the presenter.
 */
package com.dalvetor.project.ui.exchange;

import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.domain.RankInfo;
import com.dalvetor.project.model.entity.MasterInfo;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.presenter.user.CoinDetailPresenter;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;
import com.dalvetor.project.ui.ContentActivity;
import com.dalvetor.project.ui.WebViewActivity;
import com.dalvetor.project.ui.tools.SimpleListFragment;

public class CoinDetailFrag extends SimpleListFragment<RankInfo, CoinDetailContract.Presenter>
        implements CoinDetailContract.View {

    TextView mCoinCountText;
    TextView mExchangeBtn;
    TextView mWeekCoinText;
    CoinDetailContract.Presenter mPresenter;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.frag_coin_rank_list, container, false);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // These ids come from frag_coin_rank_list. The three header fields stay null until this
        // runs, so UpdateMasterInfo depends on initViews having run first.
        mCoinCountText = view.findViewById(R.id.coin_count_text);
        mWeekCoinText = view.findViewById(R.id.week_coin_text);
        mExchangeBtn = view.findViewById(R.id.exchange_btn);
        mToolbar.setTitle(R.string.mine_coin_info);
        initAppbar();
        // Paging is off for this list, which is why loadMoreData has nothing to do.
        mRecyclerView.setHasLoadMore(false);
        // Records a screen-view statistics event of the coin ranking type with a fixed label.
        StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.TYPE_COIN_RANK, "金币排行");
    }

    @Override
    protected void iniPresenter() {
        // The new presenter is not stored here, and mPresenter is assigned only in setPresenter.
        // The next line therefore needs the presenter's constructor to call setPresenter, or it
        // throws NullPointerException.
        new CoinDetailPresenter(this);
        mPresenter.loadWeekCoinTop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.meun_common, menu);
        // Swaps the shared menu's right item icon for a help icon; OnClickRightBtn handles the
        // tap.
        menu.findItem(R.id.action_right).setIcon(R.drawable.ic_nav_help);
    }

    @Override
    protected boolean OnClickRightBtn() {
        // The help page is a fixed path under the configured server base URL and opens in
        // WebViewActivity. Returning true marks the tap as handled.
        String url = ServerUrlConfig.BASE_SERVER_URL + "/get.html";
        WebViewActivity.startActivity(getActivity(), url, false, false);
        return true;
    }


    @Override
    public BaseRecyclerViewAdapter getAdapter() {
        return new Adapter();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        mExchangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the current exchange screen, ExchangeIndexFragNew, inside a
                // ContentActivity with no arguments.
                ContentActivity.startActivity(getContext(),ExchangeIndexFragNew.class,null);
            }
        });
    }

    @Override
    public void loadMoreData() {

    }

    @Override
    public void refresh() {
        // Pull-to-refresh repeats the same weekly top request that iniPresenter makes first.
        mPresenter.loadWeekCoinTop();
    }

    @Override
    public void UpdateMasterInfo(MasterInfo info) {
        // The coin total is shown as a plain number. The week coins fill the placeholder of a
        // string resource, so a weekcoin of 35 is inserted as 35.
        mCoinCountText.setText(String.valueOf(info.getCoin()));
        mWeekCoinText.setText(getString(R.string.coin_rank_week_tip,info.getWeekcoin()));

    }

    @Override
    public void updateCoinInfo(int coin, int weekCoin) {

    }

    @Override
    public void setPresenter(CoinDetailContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mPresenter is set only through setPresenter, so it may be null here.
        if (mPresenter != null) {
            mPresenter.release();
        }
    }

    private static class Adapter extends BaseRecyclerViewAdapter<RankInfo> {
        @Override
        protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coin_rank_info,
                    parent, false);
            return new ViewHolder(view);
        }

        @Override
        protected void bindData(BaseRecyclerViewHolder holder, int position) {

            RankInfo info = getItemData(position);
            ViewHolder h = (ViewHolder) holder;
            // Positions start at zero. Positions 0, 1 and 2 get medal drawables and empty text,
            // while position 3 shows "4" with no drawable. Every branch sets both the text and the
            // drawable because holders are recycled: a row that once showed a medal must have it
            // cleared.
            if (position > 2) {
                h.mRankText.setText(String.valueOf(position + 1));
                h.mRankText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                if (position == 0) {
                    h.mRankText.setText("");
                    h.mRankText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.coin_rank_no1, 0, 0, 0);
                } else if (position == 1) {
                    h.mRankText.setText("");
                    h.mRankText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.coin_rank_no2, 0, 0, 0);
                } else if (position == 2) {
                    h.mRankText.setText("");
                    h.mRankText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.coin_rank_no3, 0, 0, 0);
                }
            }

            // Name, coin count and avatar are set for every rank. ImageUrlBuilder turns the avatar
            // path into an absolute URL before loading.
            h.mNameText.setText(info.getNinkname());
            h.mCountText.setText(info.getCoin() + "");
            String url = info.getAvatar();
            GlideImageLoader.loadAvatarImageWithFixedSize(h.itemView.getContext(), ImageUrlBuilder.getAbsUrl(url), h.mImageView);
        }
    }


    private static class ViewHolder extends BaseRecyclerViewHolder {

        ImageView mImageView;
        TextView mNameText;
        TextView mCountText;
        TextView mRankText;

        public ViewHolder(View itemView) {
            super(itemView);
            // The avatar and nickname ids come from a different R class than the other two views.
            mImageView = itemView.findViewById(com.tvs.metoo.R.id.avatar_image);
            mNameText = itemView.findViewById(com.tvs.metoo.R.id.nickname_text);
            mCountText = itemView.findViewById(R.id.coin_count_text);
            mRankText = itemView.findViewById(R.id.rank_number);

        }

        @Override
        protected View getView() {
            return itemView;
        }
    }
}
