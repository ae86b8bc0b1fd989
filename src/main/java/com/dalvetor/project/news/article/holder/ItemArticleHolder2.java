/*
 * Binds an ArticleInfo into a list row that has a time column, an optional month-day line, a media
 * icon, and a tag line or description block chosen by type, and opens ArticleDetailUI with the
 * article id on tap. update sets the shared fields first. A switch on getType() then decides what
 * the tag line shows and whether the description block is rebuilt from multi-line description
 * text. Each branch sets the visibility of the views it governs, so a recycled row does not keep
 * views the previous item made visible. A registered sub-item listener is notified before
 * navigation.
 */
package com.dalvetor.project.news.article.holder;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.utils.common.AppUtil;
import com.dalvetor.project.model.utils.common.DateUtil;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.news.article.DateUtilsTj;
import com.dalvetor.project.news.article.view.ArticleDetailUI;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;

public class ItemArticleHolder2 extends BaseRecyclerViewHolder {
    /**
     * Container that case 9 empties and refills with one inflated row for each description line
     * after the first; cases 7, 10 and default hide it.
     */
    LinearLayout mMorningNewsDescription;
    TextView mTimeText, tvTime, tvMonthDay;
    TextView mArticleLabel;
    TextView mArticleTag;
    ImageView mThumbArticle, img_play_audio, img_play_video;
    TextView mTitleArticle;
    TextView mTopicCount;
    /**
     * Tag line whose text depends on the type: the special name, a formatted news-group string, or
     * a colored prefix followed by the special name.
     */
    TextView mDateOrTag;
    private BaseRecyclerViewHolder.OnItemClick mSubItemListener;

    public ItemArticleHolder2(View itemView) {
        super(itemView);
        img_play_audio = itemView.findViewById(R.id.img_play_audio);
        img_play_video = itemView.findViewById(R.id.img_play_video);
        tvMonthDay = itemView.findViewById(R.id.tvMonthDay);
        tvTime = itemView.findViewById(R.id.tvTime);
        mDateOrTag = itemView.findViewById(R.id.tv_date_or_tag);
        mThumbArticle = itemView.findViewById(com.tvs.metoo.R.id.thumb_article);
        mTitleArticle = itemView.findViewById(com.tvs.metoo.R.id.title_article);
        mTopicCount = itemView.findViewById(com.tvs.metoo.R.id.topic_count);
        mTimeText = itemView.findViewById(R.id.time_text);
        mArticleLabel = itemView.findViewById(com.tvs.metoo.R.id.article_label);
        mArticleTag = itemView.findViewById(com.tvs.metoo.R.id.article_tag);
        mMorningNewsDescription = itemView.findViewById(R.id.ll_morning_news_description);
    }

    public void setSubItemListener(BaseRecyclerViewHolder.OnItemClick subItemListener) {
        this.mSubItemListener = subItemListener;
    }

    public void update(final ArticleInfo itemInfo) {
        GlideImageLoader.loadRoundImageWithFixedSize(itemView.getContext(), itemInfo.getThumbialUrl(),
                mThumbArticle);
        mTitleArticle.setText(itemInfo.getTitle());
        AppUtil.setPageView(itemInfo.getBrower(), mTopicCount, R.string.Index_page_view);
        // When there are no comments the count view is hidden entirely rather than showing a
        // placeholder.
        if (itemInfo.getCommentNum() > 0) {
            mTimeText.setText(DateUtil.formatArticleBrowser(itemInfo.getCommentNum()) + "\u8bc4");
            mTimeText.setVisibility(View.VISIBLE);
        } else {
            mTimeText.setVisibility(View.GONE);
        }
        // The publish time is turned into a string and formatted by DateUtilsTj.dateToString with
        // an HH:mm pattern. The month-day line uses a second pattern with M and d fields and
        // appears only when isShowDate is true.
        tvTime.setText(DateUtilsTj.dateToString(itemInfo.getPublishTime() + "", "HH:mm"));
        if (itemInfo.isShowDate()) {
            tvMonthDay.setVisibility(View.VISIBLE);
            tvMonthDay.setText(DateUtilsTj.dateToString(itemInfo.getPublishTime() + "", "M\u6708d\u65e5"));
        } else {
            tvMonthDay.setVisibility(View.GONE);
        }
        // Video takes priority over audio: a video flag of 1 shows only the video icon even when
        // an audio path exists. A non-empty audio path shows only the audio icon, and otherwise
        // both icons are hidden.
        if (itemInfo.getVideo() == 1) {
            img_play_video.setVisibility(View.VISIBLE);
            img_play_audio.setVisibility(View.GONE);
        } else if (itemInfo.getAudioPath() != null && !itemInfo.getAudioPath().isEmpty()) {
            img_play_audio.setVisibility(View.VISIBLE);
            img_play_video.setVisibility(View.GONE);
        } else {
            img_play_audio.setVisibility(View.GONE);
            img_play_video.setVisibility(View.GONE);
        }
        int type = itemInfo.getType();
        switch (type) {
            // Emptying the block first keeps rows from an earlier item from carrying over. A null
            // description keeps the title from getTitle, and text without a newline replaces the
            // title whole.
            case 9:
                mMorningNewsDescription.setVisibility(View.VISIBLE);
                mMorningNewsDescription.removeAllViews();
                mDateOrTag.setVisibility(View.VISIBLE);
                mDateOrTag.setText(itemInfo.getSpecialName());
                if (itemInfo.getDescription() != null) {
                    if (itemInfo.getDescription().contains("\n")) {
                        // first line becomes the title, the rest are added as description rows
                        String[] descriptions = itemInfo.getDescription().split("\n");
                        // An empty first line (text starting with a newline) leaves the title
                        // alone and the block visible but empty. A one-character first line sets
                        // the title but hides the block, dropping the other lines. For example,
                        // "AB\nC\nD" gives title AB with rows C and D, while "A\nB" shows only A.
                        // split drops trailing empty lines, so "AB\n" adds no rows.
                        if (descriptions[0] != null && descriptions[0].length() > 0) {
                            mTitleArticle.setText(descriptions[0]);
                            if (descriptions[0] != null && descriptions[0].length() > 1) {
                                for (int i = 1; i < descriptions.length; i++) {
                                    LogUtil.eTJ("\u5bfc\u8bfb:" + descriptions[i]);
                                    // A row is inflated only for a line index at or beyond the
                                    // current child count, so rebinding does not duplicate rows.
                                    // The block is emptied on every bind first. For example, "A\nB\nC"
                                    // on an empty block sets the title to "A" and adds rows "B"
                                    // and "C".
                                    if (i - 1 >= mMorningNewsDescription.getChildCount()) {
                                        View view = LayoutInflater.from(mMorningNewsDescription.getContext()).inflate(R.layout.item_article_morning_news_description,mMorningNewsDescription, false);
                                        mMorningNewsDescription.addView(view);
                                        TextView tv_description = view.findViewById(R.id.tv_description);
                                        tv_description.setText(descriptions[i]);
                                    }

                                }
                            } else {
                                mMorningNewsDescription.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        mTitleArticle.setText(itemInfo.getDescription());
                    }
                }
                break;
            // A null special name shows as empty text while the tag line stays visible.
            case 7:
                mDateOrTag.setVisibility(View.VISIBLE);
                mMorningNewsDescription.setVisibility(View.GONE);
                if (itemInfo.getSpecialName() == null) {
                    mDateOrTag.setText("");
                } else {
                    mDateOrTag.setText("" + itemInfo.getSpecialName());
                }
                break;
            // The tag text comes from a string resource formatted with the news group name.
            case 10:
                mDateOrTag.setVisibility(View.VISIBLE);
                mMorningNewsDescription.setVisibility(View.GONE);
                mDateOrTag.setText("" + mDateOrTag.getResources().getString(R.string.article_news_group_name, itemInfo.getNewsGroupName()));
                break;
            // The tag text is a two-character prefix, two spaces, then the special name. The span
            // covers indices 0 and 1, so only the prefix is drawn in #006CFF, and
            // EXCLUSIVE_INCLUSIVE extends the color to text inserted right after the prefix. A
            // null special name hides the tag.
            default:
                if (itemInfo.getSpecialName() != null) {
                    SpannableString spannableString = new SpannableString("\u4e13\u9898  " + itemInfo.getSpecialName());
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#006CFF")), 0, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    mDateOrTag.setVisibility(View.VISIBLE);
                    mDateOrTag.setText(spannableString);
                } else {
                    mDateOrTag.setVisibility(View.GONE);
                }
                mMorningNewsDescription.setVisibility(View.GONE);
                break;
        }
        if (!TextUtils.isEmpty(itemInfo.getSource())) {
            mArticleLabel.setText(itemInfo.getSource());
            mArticleLabel.setVisibility(View.GONE);
        } else {
            mArticleLabel.setVisibility(View.GONE);
        }

        // The lambda replaces any earlier listener. It passes position 0 to the sub-item listener,
        // then opens ArticleDetailUI with the id under the key id, and CLEAR_TOP finishes the
        // activities above an existing instance.
        itemView.setOnClickListener(v -> {
            if (mSubItemListener != null) {
                mSubItemListener.onClick(v, 0, itemInfo);
            }
            Intent intent = new Intent(v.getContext(),
                    ArticleDetailUI.class);
            intent.putExtra("id", itemInfo.getId());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            v.getContext().startActivity(intent);

        });
    }

    /**
     * Supplies the row's root view to BaseRecyclerViewHolder.
     */
    @Override
    protected View getView() {
        return itemView;
    }

    /**
     * Colors the first occurrence of strInterception in #333333 and sets the result on the view.
     * If the substring is absent (start -1) or empty (found at 0, so end 0), the view's text is
     * left untouched. For example, "hello world" with "world" gives start 6 and end 11, so the
     * span covers world.
     */
    private void stringInterceptionChangeRed(TextView view, String string, String strInterception) {
        int startIndex = string.indexOf(strInterception);
        int endIndex = startIndex + strInterception.length();
        if (endIndex != 0 && startIndex != -1) {
            SpannableStringBuilder spanStr = new SpannableStringBuilder(string);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#333333"));
            spanStr.setSpan(span, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(spanStr);
        }

    }
}
