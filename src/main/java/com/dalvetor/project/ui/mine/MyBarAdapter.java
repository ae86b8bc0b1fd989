/*
 * Binds LifeServiceNavBarsInfo entries to rows that BaseQuickAdapter inflates from item_me. Each
 * row shows the entry's name and loads its bgImg through GlideImageLoader into the row's image
 * view.
 */
package com.dalvetor.project.ui.mine;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.domain.home.LifeServiceNavBarsInfo;

import java.util.List;

public class MyBarAdapter extends BaseQuickAdapter<LifeServiceNavBarsInfo, BaseViewHolder> {

    /**
     * Kept only for GlideImageLoader, which needs a context to load each row's image.
     */
    Context context;

    public MyBarAdapter(List<LifeServiceNavBarsInfo> data, Context context) {
        super(R.layout.item_me, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, LifeServiceNavBarsInfo bar) {
        holder.setText(R.id.me_bar_title, bar.getName());
        // Runs on every bind, so a recycled row always gets the image of the entry it now shows,
        // not the one before it.
        GlideImageLoader.loadImageWithFixedSize(context, bar.getBgImg(), (ImageView) holder.getView(R.id.me_bar_img));
    }

}
