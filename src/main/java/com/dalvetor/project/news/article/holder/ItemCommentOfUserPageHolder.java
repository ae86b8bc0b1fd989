/*
 * Binds one CommentInfo to a comment row shown on a user page. bindView fills the author header
 * through bindUserInfo, then the body through bindContentData: the date, the like button, the
 * image grid, the text, and a line that quotes either the first reply or the source title.
 * Callbacks go through mListener and mLongClickListener. The click lambdas read these only when a
 * click fires, so they can be set before or after binding, and each call is skipped while its
 * listener is null. setShowSource must be called before bindView for it to change the source line,
 * and every callback keeps the position that was given to bindView.
 */
package com.dalvetor.project.news.article.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.domain.home.CommentReplyInfo;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;
import com.dalvetor.project.ui.mine.view.SysUserPageUI;
import com.dalvetor.project.ui.mine.view.UserPageUI;
import com.dalvetor.project.widget.LikeButtonView;
import com.dalvetor.project.widget.ninegrideview.NineGrideView;

import java.util.List;

public class ItemCommentOfUserPageHolder extends BaseRecyclerViewHolder {

    /**
     * Read only in bindContentData. When false it hides the source title, but it never hides the
     * first-reply quote, which takes priority.
     */
    private boolean mShowSource = false;

    protected ImageView mAvatarImage;
    protected ImageView mAchievementImage;
    protected TextView mNicknameText;
    TextView mMangerTag;
    protected LikeButtonView mLikeBtn;
    protected TextView mDateText;

    protected CommentClickListener mListener;
    protected OnLongClickListener mLongClickListener;
    protected TextView mCommentContent;
    protected NineGrideView mImageLayout;

    TextView mSourceContent;

    public ItemCommentOfUserPageHolder(View itemView) {
        super(itemView);
        mMangerTag = itemView.findViewById(R.id.manager_tag);
        mAvatarImage = itemView.findViewById(com.tvs.metoo.R.id.avatar_image);
        mAchievementImage = itemView.findViewById(com.tvs.metoo.R.id.achievement);
        mNicknameText = itemView.findViewById(com.tvs.metoo.R.id.nickname_text);
        mLikeBtn = itemView.findViewById(R.id.like_btn);
        mDateText = itemView.findViewById(R.id.date_text);
        mCommentContent = itemView.findViewById(R.id.comment_content);
        mImageLayout = itemView.findViewById(R.id.nine_gride);

        mSourceContent = itemView.findViewById(R.id.source_content);
    }

    public void setLongClickListener(OnLongClickListener listener) {
        mLongClickListener = listener;
    }

    public void setListener(CommentClickListener listener) {
        mListener = listener;
    }

    public void setShowSource(boolean visible) {
        mShowSource = visible;
    }

    public void bindView(CommentInfo info, int position) {
        bindUserInfo(info);
        bindContentData(position, info);
    }

    protected void bindUserInfo(final CommentInfo item) {
        mNicknameText.setText(item.getUsername());
        // The tag starts visible for any non-null audit sys user id, and the branch below then
        // decides. Tags 1 and 2 pick their own text, while a null tag or any other value hides it
        // again.
        mMangerTag.setVisibility(item.getAuditSysUserId() != null ? View.VISIBLE : View.GONE);

        if (item.getAuditSysUserId() != null) {
            if (item.getAuditSysUserTag() == null) {
                mMangerTag.setVisibility(View.GONE);
            }else if (item.getAuditSysUserTag() == 1) {
                mMangerTag.setText(R.string.sys_user_tag_1);
                mMangerTag.setVisibility(View.VISIBLE);
            }else if (item.getAuditSysUserTag() == 2) {
                mMangerTag.setText(R.string.sys_user_tag_2);
                mMangerTag.setVisibility(View.VISIBLE);
            }else {
                mMangerTag.setVisibility(View.GONE);
            }
            // Sys users get the action bar colour for their nickname and everyone else gets
            // FF7E96C0. The colour is set on every bind because a recycled row would otherwise
            // keep its last colour.
            mNicknameText.setTextColor(getContext().getResources().getColor(R.color.action_bar_color));
        } else {
            mNicknameText.setTextColor(getContext().getResources().getColor(R.color.FF7E96C0));
        }

        GlideImageLoader.loadAvatarImageWithFixedSize(itemView.getContext(), item.getThumibalAvatar(), mAvatarImage);
        GlideImageLoader.loadUserAchievement(itemView.getContext(), item.getAchievement(), mAchievementImage);
        // Opens the sys-user page when an audit sys user id is non-empty, otherwise the ordinary
        // user page. Both the avatar and the achievement badge drawn with it open it.
        View.OnClickListener openUserPage = v1 -> {
            if (!TextUtils.isEmpty(item.getAuditSysUserId())) {
                SysUserPageUI.start(v1.getContext(), item.getAuditSysUserId());
            } else {
                UserPageUI.start(v1.getContext(), item.getUserid());
            }
        };
        mAvatarImage.setOnClickListener(openUserPage);
        mAchievementImage.setOnClickListener(openUserPage);
    }

    protected void bindContentData(final int position, final CommentInfo item) {
        mDateText.setText(item.getCommentTime());
        mLikeBtn.setCountText(item.getPraise());
        // A praised comment shows the button checked and disabled. The change listener below
        // forwards only a change to checked, never an uncheck.
        mLikeBtn.setEnabled(!item.isPraised());
        mLikeBtn.setChecked(item.isPraised());
        // These listeners are replaced on every bind, so a recycled row reports its newest
        // position and item.
        mLikeBtn.setChangeListener(isChecked -> {
            if (isChecked) {
                 if (mListener != null) {
                    mListener.onClickLike(position, item);
                }
            }
        });
        itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickComment(position, item);
            }
        });

        // The grid is hidden first because rows are recycled. Without this, a comment with no
        // images would still show the previous comment's grid.
        mImageLayout.setVisibility(View.GONE);
        if (item.getNewImages() != null && item.getNewImages().size() > 0) {
            mImageLayout.setVisibility(View.VISIBLE);
            mImageLayout.setImages(item.getNewImages());
            mImageLayout.setOnItemClickListener((position1, imageView) -> {
                if (mListener != null) {
                    // The callback gets getRealImageUrls and the tapped index, not the list that
                    // was handed to setImages.
                    mListener.onClickImage(item.getRealImageUrls(), position1);
                }
            });
        }

        if(TextUtils.isEmpty(item.getContent())) {
            mCommentContent.setVisibility(View.GONE);
        } else {
            mCommentContent.setVisibility(View.VISIBLE);
            mCommentContent.setText(item.getContent());
        }

        // Returning true consumes the long press, so the item click set above does not also fire.
        itemView.setOnLongClickListener(v -> {
            if (mLongClickListener != null) {
                mLongClickListener.OnLongClick(position, item);
            }
            return true;
        });

        // The source line is chosen in order. With at least one reply, it shows the first reply's
        // content through article_comment_reply, whatever mShowSource says. Otherwise a non-empty
        // source title shows only when mShowSource is true, and in every other case the line is
        // hidden. For example, a comment with two replies and mShowSource false still quotes reply
        // 0.
        if (item.getCommentReplyInfos() != null && !item.getCommentReplyInfos().isEmpty()) {
            mSourceContent.setVisibility(View.VISIBLE);
            mSourceContent.setText(getContext().getString(R.string.article_comment_reply,
                    item.getCommentReplyInfos().get(0).getContent()));
            mSourceContent.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickSource(position, item);
                }
            });
        } else if(!TextUtils.isEmpty(item.getSourceTitle())&& mShowSource) {
            mSourceContent.setVisibility(View.VISIBLE);
            mSourceContent.setText(item.getSourceTitle());
            mSourceContent.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickSource(position, item);
                }
            });
        } else {
            mSourceContent.setVisibility(View.GONE);
        }
    }

    @Override
    protected View getView() {
        return itemView;
    }

    /**
     * Context of the row view, used by the bind methods to look up colours and strings.
     */
    Context getContext() {
        return itemView.getContext();
    }

    /**
     * Callbacks reached from the bound views. The position is the value that was passed to
     * bindView, not one looked up when the click happens.
     */
    public interface CommentClickListener {
        void onClickReply(int position, CommentInfo item);
        void onClickImage(List<String> list, int position);
        void onClickLike(int position, CommentInfo item);
        void onClickComment(int position, CommentInfo item);
        void onClickSource(int position, CommentInfo item);
    }


    /**
     * Raised by a long press on the whole row, with the position and comment from the last bind.
     */
    public interface OnLongClickListener {
        void OnLongClick(int position, CommentInfo info);
    }
}
