package com.dalvetor.project.ui.exchange;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetor.project.R;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;
import com.dalvetor.project.ui.PrizeViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates and binds the row holders of the exchange index lists (see ExchangeIndexVO types).
 */
final class ExchangeIndexRows {

    private ExchangeIndexRows() {
    }

    static BaseRecyclerViewHolder create(ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (type) {
            case ExchangeIndexVO.TYPE_PREVUE: {
                ExchangePrevueView view = new ExchangePrevueView(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return new PlainHolder(view);
            }
            case ExchangeIndexVO.TYPE_GOODS:
                return new ExchangeGoodsHolder(inflater.inflate(R.layout.ui_exchange_index_goods, parent, false));
            case ExchangeIndexVO.TYPE_TITLE:
                return new PlainHolder(inflater.inflate(R.layout.ui_exchange_index_title, parent, false));
            default:
                return new PrizeViewHolder(inflater.inflate(R.layout.item_riase_prize, parent, false));
        }
    }

    static void bind(BaseRecyclerViewHolder holder, ExchangeIndexVO vo) {
        if (vo == null) {
            return;
        }
        if (holder instanceof PrizeViewHolder) {
            ((PrizeViewHolder) holder).bind(vo.getPrizeInfo());
        } else if (holder instanceof ExchangeGoodsHolder) {
            ((ExchangeGoodsHolder) holder).bind(vo.getGoodsInfos() == null ? new ArrayList<>() : vo.getGoodsInfos());
        } else if (holder.itemView instanceof ExchangePrevueView) {
            if (vo.getPrevueInfo() != null) {
                ((ExchangePrevueView) holder.itemView).updateView(vo.getPrevueInfo());
            }
        } else if (holder.itemView instanceof TextView) {
            ((TextView) holder.itemView).setText(vo.getTitle());
        }
    }

    /**
     * Index of the first title row, or -1.
     */
    static int titleIndex(List<ExchangeIndexVO> rows) {
        if (rows == null) {
            return -1;
        }
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) != null && rows.get(i).getType() == ExchangeIndexVO.TYPE_TITLE) {
                return i;
            }
        }
        return -1;
    }

    static class PlainHolder extends BaseRecyclerViewHolder {
        PlainHolder(View itemView) {
            super(itemView);
        }
    }
}
