/*
 * Binds second-level entries to item_club_list_of_sub_little rows with name, description, an icon
 * loaded by GlideImageLoader, and a follow button whose label, background and text color follow
 * the bean's follow flag. Both fragments use this adapter and handle the child clicks it
 * registers.
 */
package com.dalvetor.project.ui.mine.view;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.domain.home.theme.MyAboutAllListTwoBean;

import java.util.List;

/**
 * 分类adapter,二级菜单
 *
 */
public class MyAboutFirstTwoAdapter extends BaseQuickAdapter<MyAboutAllListTwoBean, BaseViewHolder> {
    Context context;
    public MyAboutFirstTwoAdapter(Context context, List<MyAboutAllListTwoBean> data) {
        super(R.layout.item_club_list_of_sub_little,data);

        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyAboutAllListTwoBean item) {

        helper.setText(R.id.textView66,item.getName());
        helper.setText(R.id.textView67,item.getDescription());

        // Registering these two ids sends their taps to the owning fragment's
        // OnItemChildClickListener along with the view, and the fragments switch on the view id to
        // tell the follow button from a tap on the whole row.
        helper.addOnClickListener(R.id.textView68);
        helper.addOnClickListener(R.id.two_all_item);


        GlideImageLoader.loadImageWithFixedSize(context, item.getIcon(),((ImageView) helper.getView(R.id.imageView37)));

        // A followed entry gets the filled blue shape with white text, and any other entry gets
        // the outline shape with the theme color. Since rows are recycled, both branches set all
        // three properties.
        if (item.getFollow()){
            helper.setText(R.id.textView68,"已关注");
            helper.setBackgroundRes(R.id.textView68,R.drawable.shape_blue_button);
            helper.setTextColor(R.id.textView68,context.getResources().getColor(R.color.white));
        }else {
            helper.setText(R.id.textView68,"+关注");
            helper.setBackgroundRes(R.id.textView68,R.drawable.shape_blue_button_all);
            helper.setTextColor(R.id.textView68,context.getResources().getColor(R.color.theme_color));
        }

    }

}
