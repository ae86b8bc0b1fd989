/*
 * Binds one row of the expanded search result list and opens the matching detail screen on tap.
 * The owner sets type and key before binding: type decides which extra views show and where a tap
 * goes, and key is coloured inside the title by stringInterceptionChangeRed. The image area is
 * hidden for an empty image path; otherwise the path becomes a video, absolute or sized image URL,
 * depending on the item's resource type.
 */
package com.dalvetor.project.news.article.view;

import android.content.Context;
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
import com.dalvetor.project.model.domain.home.SearchMoreResult;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.DateUtil;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.news.tipoff.TipoffDetailUI;
import com.dalvetor.project.ui.ContentActivity;
import com.dalvetor.project.ui.live.LiveIndexUI;

import java.util.List;

public class SearchResultMoreAdapter extends BaseQuickAdapter<SearchMoreResult.ResultBean, BaseViewHolder> {
    private Context context;
    private String key;
    private int type;

    public SearchResultMoreAdapter(int layoutResId, List<SearchMoreResult.ResultBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchMoreResult.ResultBean item) {
        String url = "";
        // All branches read item.getImg() the same way, so type does not change the image source.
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

        LogUtil.eTJ("imgUrl:" + ServerUrlConfig.getPhotoServerUrl() + url);
        if ("".equals(url)) {
            helper.getView(R.id.ivImage_lay).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.ivImage_lay).setVisibility(View.VISIBLE);
            // resType 2 为视频
            String imgUrl;
            // A video item whose path contains .mp4 gets its URL from createVideoUrl; any other
            // video path is only made absolute.
            if (item.getResType() == 2) {
                if (url.contains(".mp4")) {
                    imgUrl = ImageUrlBuilder.createVideoUrl(url);
                } else {
                    imgUrl = ImageUrlBuilder.getAbsUrl(url);
                }
            } else {
                imgUrl = ImageUrlBuilder.getSpecifiedImageUrl(url, 1, 130, 0);
            }
            LogUtil.e("lbturl",imgUrl);
            GlideImageLoader.loadRoundImageWithFixedSize(context, imgUrl,
                    (ImageView) helper.getView(R.id.ivImage));
        }
        // Name and time are filled for every row but shown only for type 4; the isVideo marker
        // follows resType 2.
        helper.setVisible(R.id.tvNameAndTime, type == 4)
                .setText(R.id.tvNameAndTime, item.getNickName() + "   " + DateUtil.formatNewArticleTime(item.getCreateTime()))
                .setVisible(R.id.isVideo, item.getResType() == 2);
        // A null title skips the highlight step and clears tvTitle.
        if (!StringUtilsTj.stringIsNull(item.getTitle())) {
            stringInterceptionChangeRed((TextView) helper.getView(R.id.tvTitle),
                    StringUtilsTj.getNoNullString(item.getTitle(), ""), key);

        } else {
            helper.setText(R.id.tvTitle, "");
        }
        // The listener reads type when tapped, not when bound: 1 opens ArticleDetailUI with
        // CLEAR_TOP, 2 opens TopicInfoFrag inside ContentActivity, 3 opens the live index and 4
        // the tip-off detail, each with the item id; other values do nothing.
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


    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Colours the first occurrence of stringTwo in string. For example, title "city news today"
     * with key "news" gives index 5 and end 9, so characters 5 to 8 are coloured; key "" gives end
     * 0 and plain text, and so does a key that is not found. A null key makes String.indexOf
     * throw, so setKey must run before a row with a title binds.
     */
    private void stringInterceptionChangeRed(TextView textView, String string, String stringTwo) {
        int startNameIndex = string.indexOf(stringTwo);
        int nameLength = stringTwo.length();
        int lastNameLength = startNameIndex + nameLength;
        if (lastNameLength == 0 || startNameIndex == -1) {
            textView.setText(string);
        } else {
            SpannableStringBuilder style = new SpannableStringBuilder(string);
            // With the exclusive-inclusive flag, text later inserted right after the match also
            // takes the colour, but text inserted before it does not.
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#329BF5")),
                    startNameIndex,
                    lastNameLength,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textView.setText(style);
        }
    }

    /**
     * Left at 0, every row hides name and time, and taps do nothing.
     */
    public void setType(int type) {
        this.type = type;
    }
}
