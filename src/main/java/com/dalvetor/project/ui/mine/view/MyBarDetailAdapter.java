/*
 * Binds each navigation entry to an item_me_detail cell, with its name as the title and its bgImg
 * loaded into me_bar_img by GlideImageLoader. Click handling for these cells is set by
 * MyBarAdapter.
 */
package com.dalvetor.project.ui.mine.view;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.entity.MyLifeNavBar;

import java.util.List;

/**
 * 我的模块顶部的
 *
 */
public class MyBarDetailAdapter extends  BaseQuickAdapter<MyLifeNavBar.ResultBean.ListBean, BaseViewHolder>{
    Context context;

    public MyBarDetailAdapter(List<MyLifeNavBar.ResultBean.ListBean> data, Context context) {
        super(R.layout.item_me_detail, data);
        this.context = context;

    }

    @Override
    protected void convert(BaseViewHolder helper, MyLifeNavBar.ResultBean.ListBean item) {
        helper.setText(R.id.me_bar_title, item.getName());

        GlideImageLoader.loadImageWithFixedSize(context, item.getBgImg(), ((ImageView) helper.getView(R.id.me_bar_img)));

    }

}
