/*
 * Binds one topic tile in a horizontal row, in one of two modes chosen by the item's list type.
 * Type 0 tiles are the user's followed topics: they hide the textView68 button and show the topic
 * icon. A type 0 entry with a null id gets the show-more background instead of an icon. Other
 * tiles show the icon and a follow button whose text, background and text colour follow isFollow.
 * Child clicks on textView68 and too_special_lay are registered here so the hosting fragment's
 * child-click listener receives them.
 */
package com.dalvetor.project.news.article.view;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.domain.home.NewsGroupInfo;

public class SpecialAboutListAdapter extends BaseQuickAdapter<NewsGroupInfo, BaseViewHolder> {
    Context context;

    public SpecialAboutListAdapter(int layoutId, Context context) {
        super(layoutId);
        this.context = context;
    }
    @Override
    protected void convert(BaseViewHolder helper, NewsGroupInfo item) {
      helper.setText(R.id.special_name,item.getName());
      helper.addOnClickListener(R.id.textView68);
      helper.addOnClickListener(R.id.too_special_lay);
      if (item.getListType()==0){
          // setGone with false hides the button, so followed-topic tiles never raise a textView68
          // child click.
          helper.setGone(R.id.textView68,false);
          if (item.getId()!=null){
              GlideImageLoader.loadImageWithFixedSize(context,item.getIcon(),(ImageView) helper.getView(R.id.imageView37));
          }else {
              // A recycled tile may still be loading a topic icon: cancel it before clearing.
              Glide.clear((ImageView) helper.getView(R.id.imageView37));
              helper.setImageDrawable(R.id.imageView37,null);
              helper.setBackgroundRes(R.id.imageView37,R.mipmap.icon_show_more);
          }
      }else {
          GlideImageLoader.loadImageWithFixedSize(context,item.getIcon(),(ImageView) helper.getView(R.id.imageView37));
          helper.setVisible(R.id.textView68,true);
          // The followed state gets the filled button with white text, and the unfollowed state
          // gets the outlined button in the theme colour.
          if (item.isFollow()){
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
}
