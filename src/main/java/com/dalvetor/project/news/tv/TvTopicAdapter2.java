/*
 * Binds each CommentInfo to a recycled row of the comment list; BaseQuickAdapter calls convert
 * once for each bind. Every bind resets what a previous item may have left behind: tags, nested
 * replies, like state, the image grid and the content text. Replies are built in code by copying
 * size, color and layout from template views in the row layout. Taps are forwarded to a
 * CommentClickListener, which must be set before rows are bound.
 */
package com.dalvetor.project.news.tv;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.domain.home.CommentReplyInfo;
import com.dalvetor.project.ui.mine.view.SysUserPageUI;
import com.dalvetor.project.ui.mine.view.UserPageUI;
import com.dalvetor.project.widget.LikeButtonView;
import com.dalvetor.project.widget.ninegrideview.NineGrideView;
import com.vanniktech.emoji.EmojiTextView;

import java.util.List;

public class TvTopicAdapter2 extends BaseQuickAdapter<CommentInfo, BaseViewHolder> {


    /**
     * Read at bind time and inside click lambdas; rows bound before it is set get no row click
     * handler.
     */
    private CommentClickListener mListener;

    /**
     * When false, the like button is GONE in every row.
     */
    private boolean mShowLikeBtn;

    public TvTopicAdapter2(boolean showLikeBtn) {
        // Starts with no data; the list is supplied later.
        super(R.layout.item_article_comment_item_hava_top, null);
        mShowLikeBtn = showLikeBtn;
    }

    public void setListener(CommentClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentInfo item) {
        Context context = helper.itemView.getContext();
        // Shown at first whenever an auditing system user is set; the block below then keeps it
        // only for tag 1 or 2.
        helper.setGone(R.id.manager_tag, item.getAuditSysUserId() != null);
        if (item.isTop() != null) {
            // setVisible hides the view with INVISIBLE, so the top label keeps its space. A null
            // flag counts as not on top.
            helper.setVisible(R.id.top_text, item.isTop() == 1);
        } else {
            helper.setVisible(R.id.top_text, false);
        }


        if (item.getAuditSysUserId() != null) {

            if (null == item.getAuditSysUserTag()) {
                helper.setGone(R.id.manager_tag, false);
            } else if (item.getAuditSysUserTag() == 1) {
                helper.setText(R.id.manager_tag, R.string.sys_user_tag_1);
                helper.setGone(R.id.manager_tag, true);
            } else if (item.getAuditSysUserTag() == 2) {
                helper.setText(R.id.manager_tag, R.string.sys_user_tag_2);
                helper.setGone(R.id.manager_tag, true);
            } else {
                helper.setGone(R.id.manager_tag, false);
            }
        }

        helper.setText(com.tvs.metoo.R.id.nickname_text, item.getUsername());
        GlideImageLoader.loadAvatarImageWithFixedSize(context, item.getThumibalAvatar(), ((ImageView) helper.getView(com.tvs.metoo.R.id.avatar_image)));
        GlideImageLoader.loadUserAchievement(context,
                item.getAchievement(), ((ImageView) helper.getView(com.tvs.metoo.R.id.achievement)));
        helper.getView(com.tvs.metoo.R.id.achievement).setOnClickListener(v -> {
            // The badge opens the system user's page when an audit user id is present, and
            // otherwise the commenter's page.
            if (!TextUtils.isEmpty(item.getAuditSysUserId())) {
                SysUserPageUI.start(context, item.getAuditSysUserId());
            } else {
                UserPageUI.start(context, item.getUserid());
            }
        });
        helper.setGone(R.id.ranking, item.getOnTheList() == 1);

        List<CommentReplyInfo> commentReplyInfos = item.getCommentReplyInfos();
        TextView contentTemplate = helper.getView(R.id.source_content);
        TextView nameTemplate = helper.getView(R.id.textView8);
        TextView topText = helper.getView(R.id.top_text);
        TextView floorTemplate = helper.getView(R.id.textView35);
        LinearLayout nameAndFloorTemplate = helper.getView(R.id.nameAndFloorParent);
        LinearLayout replyContainer = helper.getView(R.id.reply_content_prent_view);
        // Cleared first because a recycled row still holds the replies of the item it showed
        // before.
        replyContainer.removeAllViews();
        if (commentReplyInfos != null) {
            for (int i = 0; i < commentReplyInfos.size(); i++) {
                CommentReplyInfo commentReplyInfo = commentReplyInfos.get(i);
                // 楼主
                TextView replyName = new TextView(context);
                replyName.setLayoutParams(nameTemplate.getLayoutParams());
                replyName.setTextColor(nameTemplate.getTextColors());
                // getTextSize returns pixels, so the size is copied with COMPLEX_UNIT_PX to keep
                // it unchanged.
                replyName.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTemplate.getTextSize());
                replyName.setText(commentReplyInfo.getName());
                // 楼层
                TextView floor = new TextView(context);
                floor.setLayoutParams(floorTemplate.getLayoutParams());
                floor.setTextColor(floorTemplate.getTextColors());
                floor.setTextSize(TypedValue.COMPLEX_UNIT_PX, floorTemplate.getTextSize());
                floor.setPadding(0, 0, 0, 5);
                floor.setGravity(floorTemplate.getGravity());
                // Floors count from 1, so the third reply is labelled 3楼.
                floor.setText(String.format("%d楼", i + 1));
                //楼主与楼层的父容器
                LinearLayout floorContainer = new LinearLayout(context);
                floorContainer.setLayoutParams(nameAndFloorTemplate.getLayoutParams());
                floorContainer.addView(replyName);
                floorContainer.addView(floor);
                //楼主的评论
                TextView replyContent = new EmojiTextView(context);
                replyContent.setLayoutParams(contentTemplate.getLayoutParams());
                replyContent.setTextColor(contentTemplate.getTextColors());
                replyContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTemplate.getTextSize());
                replyContent.setText(commentReplyInfo.getContent());
                View echLineView = new View(context);
                // A full-width divider 2 pixels high follows each reply.
                echLineView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
                echLineView.setBackgroundColor(context.getResources().getColor(R.color.app_color));
                replyContainer.addView(floorContainer);
                replyContainer.addView(replyContent);
                replyContainer.addView(echLineView);
            }
            replyContainer.setVisibility(View.VISIBLE);
        }
        helper.setText(R.id.date_text, item.getCommentTime());
        LikeButtonView likeButtonView = helper.getView(R.id.like_btn);
        likeButtonView.setCountText(item.getPraise());
        // A liked comment's button is checked and disabled, so it cannot be unliked here.
        likeButtonView.setEnabled(!item.isPraised());
        likeButtonView.setChecked(item.isPraised());
        if (mShowLikeBtn) {
            likeButtonView.setVisibility(View.VISIBLE);
        } else {
            likeButtonView.setVisibility(View.GONE);
        }
        // Only a change to liked is reported, and it carries the row's position at tap time rather
        // than at bind time.
        likeButtonView.setChangeListener(isCurrentlyLiked -> {
            if (isCurrentlyLiked && (mListener != null))
                mListener.onClickLike(helper.getAdapterPosition(), item);
        });

        //图片
        NineGrideView nineGridView = helper.getView(R.id.nine_gride);
        // Hidden by default so that rows without images show no grid left over from a previous
        // item.
        nineGridView.setVisibility(View.GONE);
        if (item.getNewImages() != null && item.getNewImages().size() > 0) {
            if (nineGridView.getChildCount() > 1) {
                // Drops every child after the first before loading the new images.
                nineGridView.removeViews(1, nineGridView.getChildCount() - 1);
            }
            nineGridView.setVisibility(View.VISIBLE);
            nineGridView.setImages(item.getNewImages());
            nineGridView.setOnItemClickListener((index, view) -> {
                if (mListener != null) {
                    // The callback receives getRealImageUrls, not the displayed list, together
                    // with the tapped index.
                    mListener.onClickImage(item.getRealImageUrls(), index);
                }
            });
        }
        // Null or empty content hides the text view.
        if (TextUtils.isEmpty(item.getContent())) {
            helper.setGone(R.id.comment_content, false);
        } else {
            helper.setGone(R.id.comment_content, true);
            helper.setText(R.id.comment_content, item.getContent());
        }

        //回复
        if (mListener != null) {
            helper.itemView.setOnClickListener(v -> mListener.onClickComment(helper.getAdapterPosition(), item));
        }
    }

    /**
     * Callbacks for row taps, like changes and image taps; row positions come from
     * getAdapterPosition at tap time.
     */
    public interface CommentClickListener {
        void onClickComment(int postion, CommentInfo commInfo);

        void onClickLike(int itemPosition, CommentInfo commInfo);

        void onClickImage(List<String> urls, int itemPosition);
    }
}
