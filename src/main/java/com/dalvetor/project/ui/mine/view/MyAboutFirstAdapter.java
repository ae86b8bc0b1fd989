/*
 * Binds each first-level category to an about_first_item row that shows its text. The row is
 * highlighted with the theme_color_listtle background when its choose flag is set and is white
 * otherwise. The fragment sets the flags and then calls notifyDataSetChanged, so selection lives
 * only in the beans.
 */
package com.dalvetor.project.ui.mine.view;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvetor.project.R;
import com.dalvetor.project.model.domain.home.theme.MyAboutAllListBean;

import java.util.List;

/**
 * 分类adapter
 *
 */
public class MyAboutFirstAdapter extends BaseQuickAdapter<MyAboutAllListBean, BaseViewHolder> {
    /**
     * Used only to resolve the two background colors in convert.
     */
    Context context;
    public MyAboutFirstAdapter(Context context, List<MyAboutAllListBean> data) {
        super(R.layout.about_first_item,data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyAboutAllListBean item) {
        helper.setText(R.id.choose_first_one,item.getText());
        if (item.getChoose()){
            helper.setBackgroundColor(R.id.choose_first_one,context.getResources().getColor(R.color.theme_color_listtle));
        }else {
            helper.setBackgroundColor(R.id.choose_first_one,context.getResources().getColor(R.color.white));
        }

    }
}
