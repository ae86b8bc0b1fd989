package com.dalvetor.project.ui.mine;

import android.view.View;

import com.dalvetor.project.R;
import com.dalvetor.project.model.domain.exchange.PrizeInfo;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;
import com.dalvetor.project.ui.PrizeContentBinder;
import com.dalvetor.project.ui.mine.view.MyPrizesFrag;

/**
 * A row of "my prizes": the prize and a button to receive it.
 */
public class MyPrizeHolder extends BaseRecyclerViewHolder {

    private final PrizeContentBinder mBinder;
    private MyPrizesFrag.PrizeActionListener mListener;
    private PrizeInfo mItem;
    private int mPosition;

    public MyPrizeHolder(View itemView) {
        super(itemView);
        mBinder = new PrizeContentBinder(itemView);
        if (mBinder.action != null) {
            mBinder.action.setText(R.string.ui_prize_receive);
            mBinder.action.setOnClickListener(v -> {
                if (mListener != null && mItem != null) {
                    mListener.receivePrize(mItem, mPosition);
                }
            });
        }
    }

    public void bindView(PrizeInfo info, int position) {
        mItem = info;
        mPosition = position;
        mBinder.bind(info);
    }

    public void setListener(MyPrizesFrag.PrizeActionListener listener) {
        mListener = listener;
    }
}
