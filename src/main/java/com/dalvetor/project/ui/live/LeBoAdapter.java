/*
 * Binds each LeInfo to an item_lebo row: the name, an online mark while connected, and a wait mark
 * while loading.
 */
package com.dalvetor.project.ui.live;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvetor.project.R;

import java.util.List;

public class LeBoAdapter extends BaseQuickAdapter<LeInfo,BaseViewHolder>{

    public LeBoAdapter(List<LeInfo> data) {
        super(R.layout.item_lebo, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LeInfo item) {
        helper.setText(R.id.lebo_name,item.getName()).setVisible(R.id.lebo_online,item.isContent()).setVisible(R.id.lebo_wait,item.isLoading());
        // The name color follows isContent on every rebind, so connected rows differ from the
        // others.
        if(item.isContent()){
            helper.setTextColor(R.id.lebo_name, Color.parseColor("#EB2A4D"));
        }else {
            helper.setTextColor(R.id.lebo_name,Color.parseColor("#333333"));
        }
    }

}
