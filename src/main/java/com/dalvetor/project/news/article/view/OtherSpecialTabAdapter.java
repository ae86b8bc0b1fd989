/*
 * Binds each NavBarViewObj to a tab cell: its bgImg path, appended to the photo server URL, loads
 * as a rounded fixed-size image into ivLogo, and its name fills tvName.
 */
package com.dalvetor.project.news.article.view;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.entity.NavBarViewObj;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;

import java.util.List;

public class OtherSpecialTabAdapter extends BaseQuickAdapter<NavBarViewObj, BaseViewHolder> {
   private Context context;

    public OtherSpecialTabAdapter(int layoutResId, List<NavBarViewObj> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }
    @Override
    protected void convert(BaseViewHolder helper, NavBarViewObj item) {
        // Both fields pass through StringUtilsTj.getNoNullString with an empty fallback, so the
        // image address always begins with the server URL.
        GlideImageLoader.loadRoundImageWithFixedSize(context, ServerUrlConfig.getPhotoServerUrl() + StringUtilsTj.getNoNullString(item.getBgImg(), ""),
                (ImageView) helper.getView(R.id.ivLogo));
        helper.setText(R.id.tvName, StringUtilsTj.getNoNullString(item.getName(), ""));
    }
}
