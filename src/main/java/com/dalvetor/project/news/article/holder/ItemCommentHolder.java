/*
 * Binds one comment into a list row: bindUserInfo fills the author header, and bindContentData
 * fills date, like button, images, text and either the reply list or a quoted source. Listeners
 * and the show-source flag are plain fields. The listeners are read only when an event fires, but
 * setShowSource must be called before bindView because the flag is read during binding. Each tap,
 * like or long press is forwarded with the position given to bindView and the bound CommentInfo;
 * the holder itself navigates only to user pages.
 */
package com.dalvetor.project.news.article.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.vanniktech.emoji.EmojiTextView;

import java.util.List;

public class ItemCommentHolder extends BaseRecyclerViewHolder {

    protected OnLongClickListener mLongClickListener;
    protected ItemCommentHolder.CommentClickListener mListener;

    protected ImageView mAvatarImage;
    protected ImageView mAchievementImage;
    protected TextView mNicknameText;
    /**
     * Shown beside the nickname only for comments with an audit system-user id whose tag value is
     * 1 or 2.
     */
    TextView mMangerTag;//管理员标识
    protected LikeButtonView mLikeBtn;
    protected TextView mDateText;
    protected TextView mCommentContent;
    protected NineGrideView mImageLayout;
    LinearLayout replyContentPrentView;//文章评论回复内容布局
    LinearLayout nameAndFloorParentLinearLayout;//文章评论回复用户名和楼层布局
    TextView mSourceContent;
    TextView replyNameTextView;
    TextView mFloorTextView;
    /**
     * Whether the quoted source may be shown when the comment has no replies; false by default.
     */
    private boolean mShowSource = false;

    /**
     * 长按评论
     */
    public interface OnLongClickListener {
        void OnLongClick(int position, CommentInfo data);
    }

    public interface CommentClickListener {
        //评论点赞
        void onClickLike(int position, CommentInfo data);

        //评论回复
        void onClickReply(int position, CommentInfo data);

        //查看评论
        void onClickComment(int position, CommentInfo data);

        //查看源评论
        void onClickSource(int position, CommentInfo target);

        //查看图片
        void onClickImage(List<String> urlList, int index);

    }

    public ItemCommentHolder(View itemView) {
        super(itemView);
        mMangerTag = itemView.findViewById(R.id.manager_tag);
        mAvatarImage = itemView.findViewById(com.tvs.metoo.R.id.avatar_image);
        mAchievementImage = itemView.findViewById(com.tvs.metoo.R.id.achievement);
        mNicknameText = itemView.findViewById(com.tvs.metoo.R.id.nickname_text);
        mLikeBtn = itemView.findViewById(R.id.like_btn);
        mDateText = itemView.findViewById(R.id.date_text);
        mCommentContent = itemView.findViewById(R.id.comment_content);
        mImageLayout =  itemView.findViewById(R.id.nine_gride);
        // These views also act as style templates: each reply copies their layout params, colors
        // and text size into new views built in bindContentData.
        mSourceContent = itemView.findViewById(R.id.source_content);
        replyNameTextView = itemView.findViewById(R.id.textView8);
        replyContentPrentView = itemView.findViewById(R.id.reply_content_prent_view);
        mFloorTextView = itemView.findViewById(R.id.textView35);
        nameAndFloorParentLinearLayout = itemView.findViewById(R.id.nameAndFloorParent);
    }

    /**
     * 设置长按监听
     *
     * @param longClickListener 长按监听
     */

    public void setLongClickListener(OnLongClickListener longClickListener) {
        mLongClickListener = longClickListener;
    }

    public void setListener(CommentClickListener listener) {
        mListener = listener;
    }

    public void setShowSource(boolean show) {
        mShowSource = show;
    }

    public void bindView(final CommentInfo data, final int position) {
        bindUserInfo(data);
        bindContentData(position, data);
    }

    protected void bindUserInfo(final CommentInfo data) {
        mNicknameText.setText(data.getUsername());
        // This only sets a default; for a non-null id the branches below decide again, showing the
        // tag just for tag 1 or 2 (tag 3 or a null tag hides it). The nickname gets the admin
        // color whenever the id is non-null.
        mMangerTag.setVisibility(data.getAuditSysUserId() != null ? View.VISIBLE : View.GONE);
        if (data.getAuditSysUserId() != null) {
            if (data.getAuditSysUserTag() == null) {
                mMangerTag.setVisibility(View.GONE);
            } else if (data.getAuditSysUserTag() == 1) {
                mMangerTag.setText(R.string.sys_user_tag_1);
                mMangerTag.setVisibility(View.VISIBLE);
            } else if (data.getAuditSysUserTag() == 2) {
                mMangerTag.setText(R.string.sys_user_tag_2);
                mMangerTag.setVisibility(View.VISIBLE);
            } else {
                mMangerTag.setVisibility(View.GONE);
            }
            mNicknameText.setTextColor(getContext().getResources().getColor(R.color.action_bar_color));
        } else {
            mNicknameText.setTextColor(getContext().getResources().getColor(R.color.FF7E96C0));
        }
        GlideImageLoader.loadAvatarImageWithFixedSize(itemView.getContext(), data.getThumibalAvatar(), mAvatarImage);
        GlideImageLoader.loadUserAchievement(itemView.getContext(), data.getAchievement(), mAchievementImage);
        // Avatar and achievement badge share one listener. A non-empty audit id opens the system
        // user page, otherwise the user page by user id, so an empty-string audit id is colored as
        // admin above but still opens the ordinary user page.
        View.OnClickListener openUserPage = view -> {
            if (!TextUtils.isEmpty(data.getAuditSysUserId())) {
                SysUserPageUI.start(view.getContext(), data.getAuditSysUserId());
            } else {
                UserPageUI.start(view.getContext(), data.getUserid());
            }
        };
        mAvatarImage.setOnClickListener(openUserPage);
        mAchievementImage.setOnClickListener(openUserPage);


    }

    protected void bindContentData(final int position, final CommentInfo data) {
        mDateText.setText(data.getCommentTime());
        mLikeBtn.setCountText(data.getPraise());
        // A praised comment shows checked and disabled, so it cannot be unliked from here; the
        // change callback forwards only the change to checked.
        mLikeBtn.setEnabled(!data.isPraised());
        mLikeBtn.setChecked((data.isPraised()));
        mLikeBtn.setChangeListener(isChecked -> {
            if (isChecked && mListener != null) {
                mListener.onClickLike(position, data);
            }
        });
        itemView.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onClickComment(position, data);
            }
        });
        // 设置图片数据

        mImageLayout.setVisibility(View.GONE);
        // The grid was hidden just above so a recycled row never keeps the previous comment's
        // images; it is shown again only when there is at least one image.
        if (data.getNewImages() != null && data.getNewImages().size() > 0) {
            mImageLayout.setVisibility(View.VISIBLE);
            mImageLayout.setImages(data.getNewImages());
            mImageLayout.setOnItemClickListener((index, v) -> {
                if (mListener != null) {
                    // Display uses getNewImages, but a tap passes getRealImageUrls with the tapped
                    // index to the listener.
                    mListener.onClickImage(data.getRealImageUrls(), index);
                }
            });
        }
        // 设置评论数据
        if (TextUtils.isEmpty(data.getContent())) {
            mCommentContent.setVisibility(View.GONE);
        } else {
            mCommentContent.setVisibility(View.VISIBLE);
            mCommentContent.setText(data.getContent());
        }

        //长按listener
        itemView.setOnLongClickListener(view -> {
            if (mLongClickListener != null) {
                mLongClickListener.OnLongClick(position, data);
            }
            // Returning true consumes the long press, so the plain click listener set above does
            // not also fire.
            return true;
        });
        // Replies take precedence over the source quote: with at least one reply the source branch
        // is skipped even when mShowSource is true.
        if (data.getCommentReplyInfos() != null && !data.getCommentReplyInfos().isEmpty()) {
            List<CommentReplyInfo> commentReplyInfoList = data.getCommentReplyInfos();
            // Views from an earlier bind of this recycled holder are removed first; otherwise
            // replies would pile up across binds.
            replyContentPrentView.removeAllViews();
            // Each reply adds three children in order: a row with name and floor label, the
            // content text, and a divider; two replies give six children.
            for (int i = 0; i < commentReplyInfoList.size(); i++) {
                CommentReplyInfo commentReplyInfo = commentReplyInfoList.get(i);
                // 创建评论回复，头布局
                TextView textView = new TextView(getContext());
                textView.setLayoutParams(replyNameTextView.getLayoutParams());
                textView.setTextColor(replyNameTextView.getTextColors());
                // getTextSize returns pixels, so the size is set in PX units; the default sp unit
                // would scale it a second time.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, replyNameTextView.getTextSize());
                textView.setText(commentReplyInfo.getName());
                //设置楼层标识
                TextView floorTextView = new TextView(getContext());
                floorTextView.setLayoutParams(mFloorTextView.getLayoutParams());
                floorTextView.setTextColor(mFloorTextView.getTextColors());
                floorTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFloorTextView.getTextSize());
                floorTextView.setGravity(mFloorTextView.getGravity());
                floorTextView.setPadding(0, 0, 0, 5);
                // Floors follow list order starting at 1, so the third reply shows 3楼.
                floorTextView.setText(String.format("%d楼", i + 1));
                //回复用户名布局和楼层标识布局
                LinearLayout localLinearLayout = new LinearLayout(getContext());
                localLinearLayout.setLayoutParams(nameAndFloorParentLinearLayout.getLayoutParams());
                localLinearLayout.addView(textView);
                localLinearLayout.addView(floorTextView);
                // 创建评论回复，评论内容布局
                EmojiTextView sourceContent = new EmojiTextView(getContext());
                sourceContent.setLayoutParams(mSourceContent.getLayoutParams());
                sourceContent.setTextColor(mSourceContent.getTextColors());
                sourceContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSourceContent.getTextSize());
                sourceContent.setText(commentReplyInfo.getContent());

                //回复布局之间分割线
                View shapeView = new View(getContext());
                // The height 1 is one pixel, not dp.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                shapeView.setLayoutParams(params);
                shapeView.setBackgroundColor(getContext().getResources().getColor(R.color.app_color));
                //添加布局
                replyContentPrentView.addView(localLinearLayout);
                replyContentPrentView.addView(sourceContent);
                replyContentPrentView.addView(shapeView);
            }
            // Clears a source-tap listener left from an earlier bind, so tapping the reply block
            // does nothing.
            replyContentPrentView.setOnClickListener(null);
            replyContentPrentView.setClickable(false);
            replyContentPrentView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(data.getSourceTitle()) && mShowSource) {
            replyContentPrentView.removeAllViews();
            // The template source view is put back only when an earlier reply bind took it out of
            // this container. Where the layout keeps it elsewhere it still has that parent and
            // stays where it is (addView would throw IllegalStateException).
            if (mSourceContent.getParent() == null) {
                replyContentPrentView.addView(mSourceContent);
            }
            replyContentPrentView.setVisibility(View.VISIBLE);
            // The name-and-floor row is hidden because a source quote has no reply name or floor.
            nameAndFloorParentLinearLayout.setVisibility(View.GONE);
            mSourceContent.setText(data.getSourceTitle());
            replyContentPrentView.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onClickSource(position, data);
                }
            });
        } else {
            // With neither replies nor a shown source the block is hidden, but children from an
            // earlier bind stay until a later bind clears them.
            replyContentPrentView.setVisibility(View.GONE);
        }
    }

    @Override
    protected View getView() {
        return itemView;
    }

    Context getContext() {
        return itemView.getContext();
    }
}
