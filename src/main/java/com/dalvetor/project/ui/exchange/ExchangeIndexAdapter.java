/*
 * Shows a list whose first rows come from mHeaderRows and whose remaining rows are the adapter's
 * PrizeInfo data, so every prize position is offset by the header count. updateHeader rebuilds the
 * headers and updateList replaces the prizes, and each refreshes the whole list. ExchangeIndexRows
 * creates and binds every row.
 */
package com.dalvetor.project.ui.exchange;

import android.view.ViewGroup;

import com.dalvetor.project.R;
import com.dalvetor.project.model.domain.exchange.PrizeInfo;
import com.dalvetor.project.model.entity.GoodsInfo;
import com.dalvetor.project.model.entity.PrizePrevueInfo;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The (older) exchange index adapter: header rows (prevue prizes, goods, title) above the
 * playing prizes held as data.
 */
public class ExchangeIndexAdapter extends BaseRecyclerViewAdapter<PrizeInfo> {

    private final List<ExchangeIndexVO> mHeaderRows = new ArrayList<>();
    private String mTitle;

    public ExchangeIndexAdapter() {
    }

    public void updateHeader(List<PrizePrevueInfo> prevueInfos, List<GoodsInfo> goodsInfos) {
        mHeaderRows.clear();
        if (prevueInfos != null) {
            for (PrizePrevueInfo info : prevueInfos) {
                mHeaderRows.add(ExchangeIndexVO.prevue(info));
            }
        }
        if (goodsInfos != null && !goodsInfos.isEmpty()) {
            mHeaderRows.add(ExchangeIndexVO.goods(goodsInfos));
        }
        // A title row is always added, even with no prevue or goods; before the first createItem
        // mTitle is still null here, and createItem fills it in later.
        mHeaderRows.add(ExchangeIndexVO.title(mTitle));
        notifyDataSetChanged();
    }

    public void updateList(List<PrizeInfo> list) {
        setData(list);
        notifyDataSetChanged();
    }

    public int getPlayingTitleIndex() {
        int index = ExchangeIndexRows.titleIndex(mHeaderRows);
        // The +1 counts the list header: two prevue rows, a goods row and the title put the title
        // at index 3, so 4 is returned.
        return index < 0 ? -1 : index + 1;
    }

    @Override
    public int getItemCount() {
        return mHeaderRows.size() + super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaderRows.size()) {
            return mHeaderRows.get(position).getType();
        }
        return ExchangeIndexVO.TYPE_PRIZE;
    }

    @Override
    public PrizeInfo getItemData(int position) {
        // Example: with 3 header rows, position 5 reads data item 2, so callers must pass only
        // prize positions.
        return super.getItemData(position - mHeaderRows.size());
    }

    @Override
    protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
        // The title text needs a Context, so it is resolved on the first row creation and copied
        // into any title rows already built.
        if (mTitle == null) {
            mTitle = parent.getContext().getString(R.string.ui_exchange_playing_title);
            for (ExchangeIndexVO row : mHeaderRows) {
                if (row.getType() == ExchangeIndexVO.TYPE_TITLE) {
                    row.setTitle(mTitle);
                }
            }
        }
        return ExchangeIndexRows.create(parent, viewType);
    }

    @Override
    protected void bindData(BaseRecyclerViewHolder holder, int position) {
        if (position < mHeaderRows.size()) {
            ExchangeIndexRows.bind(holder, mHeaderRows.get(position));
        } else {
            // Prize rows are wrapped into a new ExchangeIndexVO on every bind rather than stored.
            ExchangeIndexRows.bind(holder, ExchangeIndexVO.prize(getItemData(position)));
        }
    }
}
