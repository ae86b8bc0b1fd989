package com.dalvetor.project.ui.exchange;

import android.view.ViewGroup;

import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;

/**
 * The exchange index as rows of ExchangeIndexVO: prevue prizes, goods, a title, then prizes.
 */
public class ExchangeIndexAdapter2 extends BaseRecyclerViewAdapter<ExchangeIndexVO> {

    public ExchangeIndexAdapter2() {
    }

    @Override
    public int getItemViewType(int position) {
        ExchangeIndexVO vo = getItemData(position);
        return vo == null ? ExchangeIndexVO.TYPE_PRIZE : vo.getType();
    }

    @Override
    protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
        return ExchangeIndexRows.create(parent, viewType);
    }

    @Override
    protected void bindData(BaseRecyclerViewHolder holder, int position) {
        ExchangeIndexRows.bind(holder, getItemData(position));
    }

    /**
     * List position of the "playing prizes" title (the list header counted), or -1.
     */
    public int getPlayingTitleIndex() {
        int index = ExchangeIndexRows.titleIndex(mData);
        return index < 0 ? -1 : index + 1;
    }
}
