/*
 * Fragment that lists prizes in a recycler view and leaves the loading to a presenter.
 * iniPresenter builds a PlayingPrizesPrecenter for the "status" argument, and that presenter hands
 * itself back through setPresenter. refresh and loadMoreData then forward to the presenter, and
 * onDestroyView releases it. The nested adapter creates a PrizeViewHolder per row and binds each
 * PrizeInfo to it.
 */
package com.dalvetor.project.ui.exchange;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvetor.project.R;
import com.dalvetor.project.model.domain.exchange.PrizeInfo;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.news.article.holder.HomeHolder;
import com.dalvetor.project.presenter.PlayingPrizesPrecenter;
import com.dalvetor.project.ui.BaseListFragment;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;
import com.dalvetor.project.ui.PrizeViewHolder;

import java.util.List;

public class PlayingPrizesFrag extends BaseListFragment<PrizeInfo, ExchangeIndexContract.PlayingPrizesPresenter> {

    /**
     * Set only by setPresenter, so it stays null until the presenter registers.
     */
    ExchangeIndexContract.PlayingPrizesPresenter mPresenter;

    @Override
    protected void iniPresenter() {
        // The fragment must be created with an arguments bundle; status falls back to 1 when the
        // key is absent.
        int status = getArguments().getInt("status", 1);

        // the presenter registers itself through setPresenter
        new PlayingPrizesPrecenter(this, status);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Gives the list a gray background and records a screen-view statistics event.
        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.gray_background));
        StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.TYPE_MINE_ITEM, getString(R.string.profile_message));
    }

    @Override
    public BaseRecyclerViewAdapter<PrizeInfo> getAdapter() {
        return new Adapter();
    }


    @Override
    public void OnRefresh(List<PrizeInfo> list, boolean isLastPage) {
        super.OnRefresh(list, isLastPage);
    }

    @Override
    public void loadMoreData() {
        mPresenter.loadNextPlayingPrizes();
    }

    @Override
    public void refresh() {
        mPresenter.refreshPlayingPrizes();
    }

    @Override
    public void setPresenter(ExchangeIndexContract.PlayingPrizesPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is released together with the view.
        if (mPresenter != null) {
            mPresenter.release();
        }
    }

    /**
     * the adapter.
     */
    private static class Adapter extends BaseRecyclerViewAdapter<PrizeInfo> {
        @Override
        protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_riase_prize, parent, false);
            PrizeViewHolder holder = new PrizeViewHolder(view);

            // Here a sub-item click only sets the exchange-list statistics preset.
            holder.setOnSubItemListener(new HomeHolder.OnSubItemListener() {
                @Override
                public void OnClickSubItem(Object item, int pos, Object mSub) {
                    StatUtils.setPreset(StatUtils.Preset.LIST_EXCHANGE);
                }
            });

            return holder;

        }

        @Override
        protected void bindData(BaseRecyclerViewHolder holder, int position) {
            PrizeInfo item = getItemData(position);
            // Rows that are not a PrizeViewHolder stay unbound.
            if (holder instanceof PrizeViewHolder) {
                PrizeViewHolder h = (PrizeViewHolder) holder;
                h.bind(item);

            }
        }
    }

}
