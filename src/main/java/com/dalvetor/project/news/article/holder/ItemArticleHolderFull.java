/*
 * Binds one ArticleInfo into a large card with cover, title, special name, publish time and a
 * count line. The cover URL is made absolute before loading, with a default drawable as
 * placeholder, and the time view's visibility depends on the special name's length.
 */
package com.dalvetor.project.news.article.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.DateUtil;

public class ItemArticleHolderFull extends HomeHolder<ArticleInfo> {

    ImageView mLiveCover;
    TextView mLiveTitle;
    TextView live_time;
    TextView mTopicName;
    TextView name_text;

    public ItemArticleHolderFull(View itemView) {
        super(itemView);
        mLiveCover = itemView.findViewById(R.id.item_everyday_img);
        mLiveTitle = itemView.findViewById(R.id.everyday_first_title);
        //live_time，用于显示发布时间
        live_time = itemView.findViewById(R.id.time_text);
        //mTopicName，用于显示浏览数
        mTopicName = itemView.findViewById(R.id.browser_text);
        //name_text，用于显示专题名称
        name_text = itemView.findViewById(R.id.name_text);
    }

    @Override
    public void bind(ArticleInfo itemInfo) {
        GlideImageLoader.loadImageWithFixedSize(itemView.getContext(), ImageUrlBuilder.getAbsUrl(itemInfo.getThumb()), mLiveCover, R.drawable.ic_default);
        mLiveTitle.setText(itemInfo.getTitle());
        //专题名称过长时隐藏时间
        if (itemInfo.getSpecialName() != null) {
            // Special names longer than 6 characters hide the time so the row fits. A 7-character
            // name hides it, a 6-character one shows it. A null name shows the time.
            if (itemInfo.getSpecialName().length() > 6) {
                live_time.setVisibility(View.GONE);
            } else {
                live_time.setVisibility(View.VISIBLE);
            }
        } else {
            live_time.setVisibility(View.VISIBLE);
        }
        // A null special name goes straight to setText, which shows empty text.
        name_text.setText(itemInfo.getSpecialName() );
        live_time.setText(DateUtil.formatArticleTime(itemInfo.getPublishTime()));
        //浏览数
        if (itemInfo.getBrower() != 0) {
            mTopicName.setText(DateUtil.formatArticleBrowser(itemInfo.getBrower()) + "评");
        } else {
            mTopicName.setText("");
        }

    }

    @Override
    protected View getView() {
        return itemView;
    }

}
