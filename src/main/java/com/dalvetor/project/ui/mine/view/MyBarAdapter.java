/*
 * Renders each navigation section as an item_me row that shows its label above a nested grid of
 * the section's entries, which MyBarDetailAdapter draws. Each bind creates a new detail adapter,
 * layout manager and click listener for the nested list. Tapping an entry opens its app link
 * through InternalLinksTool.
 */
package com.dalvetor.project.ui.mine.view;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.R;
import com.dalvetor.project.model.entity.MyLifeNavBar;
import com.dalvetor.project.ui.HorizontalRecyclerView;

import java.util.List;

/**
 * 我的模块顶部的
 *
 */
public class MyBarAdapter extends  BaseQuickAdapter<MyLifeNavBar.ResultBean, BaseViewHolder>{
    Context context;

    public MyBarAdapter(List<MyLifeNavBar.ResultBean> data, Context context) {
        super(R.layout.item_me, data);
        this.context = context;

    }

    @Override
    protected void convert(BaseViewHolder helper, MyLifeNavBar.ResultBean item) {
        helper.setText(R.id.me_bar_text, item.getLabel());

        // The nested list comes from the row layout, so a recycled row reuses the view but gets
        // fresh adapter contents.
        HorizontalRecyclerView itemRectclerView = helper.getView(com.tvs.metoo.R.id.me_recycler_view);

        MyBarDetailAdapter myBarDetailAdapter = new MyBarDetailAdapter(item.getList(), context);

        // Turning off nested scrolling keeps the inner grid from scrolling on its own inside the
        // outer list.
        itemRectclerView.setNestedScrollingEnabled(false);
        // Four spans per row, so a section with 6 entries takes one row of 4 and one row of 2.
        itemRectclerView.setLayoutManager(new GridLayoutManager(context, 4));
        itemRectclerView.setAdapter(myBarDetailAdapter);

        myBarDetailAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Entries with a null app link ignore taps. A non-null link is logged and then
                // opened.
                if (item.getList().get(position).getAppLink()!=null){
                    Log.e("lbtLink",item.getList().get(position).getAppLink());
                    InternalLinksTool.gotoLink(context,item.getList().get(position).getAppLink());
                }

            }
        });


    }

}
