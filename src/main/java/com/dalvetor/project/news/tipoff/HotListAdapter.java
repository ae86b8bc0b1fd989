/*
 * Binds each hot tip-off type row: its text prefixed with "#", its count as text, and a numbered
 * rank badge.
 */
package com.dalvetor.project.news.tipoff;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvetor.project.R;
import com.dalvetor.project.model.entity.TipOffType;

public class HotListAdapter extends BaseQuickAdapter<TipOffType, BaseViewHolder> {
    public HotListAdapter() {
        super(R.layout.item_hot_new_top);
    }

    @Override
    protected void convert(BaseViewHolder helper, TipOffType cell) {
        helper.setText(R.id.textView66, "#" + cell.getText());
        helper.setText(R.id.textView_code, "" + cell.getCount());
        // The rank is the adapter position plus one, so position 0 shows "1" on the first
        // background. Ranks 1 to 3 each get their own background, and every later rank shares the
        // fourth.
        int pos = helper.getPosition() + 1;
        switch (pos) {
            case 1:
                helper.setBackgroundRes(R.id.imageView37, R.drawable.shape_round_orange_cr1);
                break;
            case 2:
                helper.setBackgroundRes(R.id.imageView37, R.drawable.shape_round_orange_cr2);
                break;
            case 3:
                helper.setBackgroundRes(R.id.imageView37, R.drawable.shape_round_orange_cr3);
                break;
            default:
                helper.setBackgroundRes(R.id.imageView37, R.drawable.shape_round_orange_cr4);
                break;
        }
        helper.setText(R.id.imageView37, pos + "");
    }
}
