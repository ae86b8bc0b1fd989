/*
 * Binds one preview item inside a search result group and opens its detail screen on tap. Type and
 * key are fixed per instance by the constructor, which SearchResultOneAdapter calls with the
 * group's type and the search key. Image, name and time, video marker and click routing follow the
 * same rules as in SearchResultMoreAdapter, and key is coloured inside the title.
 */
package com.dalvetor.project.news.article.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.domain.home.SearchResult;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.DateUtil;
import com.dalvetor.project.news.tipoff.TipoffDetailUI;
import com.dalvetor.project.ui.ContentActivity;
import com.dalvetor.project.ui.live.LiveIndexUI;

import java.util.List;

public class SearchResultTwoAdapter extends BaseQuickAdapter<SearchResult.ResultBean.ListBean, BaseViewHolder> {
    private String key;
    private Activity context;
    private int type;

    /**
     * type picks the visible extras and the tap destination; key is the text highlighted in titles
     * and must not be null when an item has a title.
     */
    public SearchResultTwoAdapter(int layoutResId, int type, String key, List<SearchResult.ResultBean.ListBean> data, Activity context) {
        super(layoutResId, data);
        this.context = context;
        this.type = type;
        this.key = key;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchResult.ResultBean.ListBean item) {
        String url = "";
        // Each branch reads item.getImg(), so the image source is the same for every type.
        if (type == 1) {
            url = StringUtilsTj.getNoNullString(item.getImg(), "");
        } else if (type == 2) {
            url = StringUtilsTj.getNoNullString(item.getImg(), "");
        } else if (type == 3) {
            url = StringUtilsTj.getNoNullString(item.getImg(), "");
        } else if (type == 4) {
            url = StringUtilsTj.getNoNullString(item.getImg(), "");
        } else {
            url = StringUtilsTj.getNoNullString(item.getImg(), "");
        }

        if (url == "") {
            helper.getView(R.id.ivImage_lay).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.ivImage_lay).setVisibility(View.VISIBLE);
            // resType 2 为视频
            String imgUrl = "";
            // resType 2 marks a video: an .mp4 path goes through createVideoUrl and other paths
            // through getAbsUrl; any other resType asks getSpecifiedImageUrl with the arguments 1,
            // 130 and 0.
            if (item.getResType() == 2) {
                if (url.contains(".mp4")) {
                    imgUrl = ImageUrlBuilder.createVideoUrl(url);
                } else {
                    imgUrl = ImageUrlBuilder.getAbsUrl(url);
                }
            } else {
                imgUrl = ImageUrlBuilder.getSpecifiedImageUrl(url, 1, 130, 0);
            }
            GlideImageLoader.loadRoundImageWithFixedSize(context, imgUrl,
                    (ImageView) helper.getView(R.id.ivImage));
        }
        // Name and time are always set but only shown when type is 4.
        helper.setVisible(R.id.tvNameAndTime, type == 4)
                .setText(R.id.tvNameAndTime, item.getNickName() + "   " + DateUtil.formatNewArticleTime(item.getCreateTime()))
                .setVisible(R.id.isVideo, item.getResType() == 2);
        if (!StringUtilsTj.stringIsNull(item.getTitle())) {
            stringInterceptionChangeRed((TextView) helper.getView(R.id.tvTitle),
                    StringUtilsTj.getNoNullString(item.getTitle(), ""), key);

        }

        // 1 opens the article detail with CLEAR_TOP, 2 the topic page in ContentActivity, 3 the
        // live index and 4 the tip-off detail, all keyed by the item id; other types ignore the
        // tap.
        helper.getView(R.id.llContent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    Intent intent = new Intent(context, ArticleDetailUI.class);
                    intent.putExtra("id", item.getId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } else if (type == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", item.getId());
                    ContentActivity.startActivity(context, TopicInfoFrag.class, bundle);
                } else if (type == 3) {
                    LiveIndexUI.startActivity(context, item.getId());
                } else if (type == 4) {
                    TipoffDetailUI.start(context, item.getId());
                }
            }
        });
    }


    /**
     * Finds the first match of stringTwo and colours it with an exclusive-inclusive span. For
     * example, "sports live" with key "live" colours characters 7 to 10; an empty key gives end 0
     * and a missing key gives index -1, and both leave the text plain.
     */
    private void stringInterceptionChangeRed(TextView textView, String string, String stringTwo) {
        int startNameIndex = string.indexOf(stringTwo);
        int nameLength = stringTwo.length();
        int lastNameLength = startNameIndex + nameLength;
        if (lastNameLength == 0 || startNameIndex == -1) {
            textView.setText(string);
        } else {
            SpannableStringBuilder style = new SpannableStringBuilder(string);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#329BF5")),
                    startNameIndex,
                    lastNameLength,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textView.setText(style);
        }
    }

}
