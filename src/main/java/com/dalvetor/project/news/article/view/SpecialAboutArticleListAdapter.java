/*
 * Binds an ArticleInfo row of articles related to a special topic: the title, the special's name
 * and icon, the publish time, a thumbnail and the comment count. The publish time gives way to
 * long special names, and the whole row is registered as a child-click target, so the adapter's
 * item child click listener receives taps.
 */
package com.dalvetor.project.news.article.view;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.utils.common.DateUtil;

public class SpecialAboutArticleListAdapter extends BaseQuickAdapter<ArticleInfo, BaseViewHolder> {

    Context context;

    public SpecialAboutArticleListAdapter(int resource, Context context) {
        super(resource);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, ArticleInfo data) {

        /**
         * 与专题相关文章
         */
        holder.setText(R.id.everyday_first_title, data.getTitle());


        /**
         * 专题名字和图片
         * 专题名字长度需要处理
         */
        holder.setText(R.id.name_text, data.getSpecialName());
        GlideImageLoader.loadImageWithFixedSize(context, data.getSpecialIcon(),
                (ImageView) holder.getView(R.id.imageView37));

        // A special name longer than 6 characters blanks the time: 7 characters show no time,
        // while 6 characters or a null name show the formatted publish time.
        if (data.getSpecialName() != null) {
            if (data.getSpecialName().length() > 6) {
                holder.setText(R.id.time_text, "");
            } else {
                holder.setText(R.id.time_text, DateUtil.formatArticleTime(data.getPublishTime()));
            }
        } else {
            holder.setText(R.id.time_text, DateUtil.formatArticleTime(data.getPublishTime()));
        }

        /**
         * 常规文章下的图片
         */
        if (data.getId() != null) {
            GlideImageLoader.loadImageWithFixedSize(context, data.getThumbUrl(),
                    (ImageView) holder.getView(R.id.item_everyday_img));
        }

        GlideImageLoader.loadImageWithFixedSize(context, data.getThumbUrl(),
                (ImageView) holder.getView(R.id.item_everyday_img));


        /**
         * 评论数
         */
        if (data.getCommentNum() == 0) {
            // With zero comments the text is cleared; any other count is formatted by
            // formatArticleBrowser with 评 appended.
            holder.setText(R.id.browser_text, "");
        } else {
            holder.setText(R.id.browser_text, DateUtil.formatArticleBrowser(data.getCommentNum()) + "评");
        }

        // Taps on all_article_lay reach the listener set with setOnItemChildClickListener rather
        // than the item click listener.
        holder.addOnClickListener(R.id.all_article_lay);
    }
}
