/*
 * Shows a comment list, one CommentInfo per row, through the quick adapter's convert callback,
 * which refills every part of a recycled row on each bind: staff tag and name colour, avatar and
 * badge, either generated reply views or the source title, like button, image grid and text. Taps
 * leave through the single CommentClickListener given to setListener. That listener and the
 * show-source flag are read during convert, so changing either only affects rows bound afterwards.
 */
package com.dalvetor.project.news.article;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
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

public class CommentAdapter extends BaseQuickAdapter<CommentInfo, BaseViewHolder> {

    /**
     * Tap callbacks; the position is read from the holder when the tap happens, so it follows
     * moves but can be RecyclerView.NO_POSITION while a row is being removed.
     */
    public interface CommentClickListener {
        void onClickLike(int position, CommentInfo info);

        void onClickComment(int position, CommentInfo info);

        void onClickSource(int position, CommentInfo info);

        void onClickImage(List<String> urls, int position);
    }


    /**
     * A source title is shown only when this is true, the title is non-empty and the comment has
     * no replies, because the reply branch is tested first.
     */
    private boolean mShowSource = false;

    /**
     * May stay null: the like, source and image callbacks check it at tap time, while the row
     * click is attached only if it is set when the row binds.
     */
    private CommentClickListener mListener;

    public CommentAdapter() {
        // Every row inflates the same item layout; the adapter starts with no data.
        super(R.layout.item_article_comment_item_new, null);
    }

    public void setShowSource(boolean showSource) {
        mShowSource = showSource;
    }

    public void setListener(CommentClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        Log.d(TAG, "getItemCount: " + count);
        return count;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentInfo item) {
        final Context context = helper.itemView.getContext();

        // A non-null audit user id marks a staff comment; an empty string also counts here, though
        // the badge click below sends it to the normal user page.
        boolean isAuditManager = item.getAuditSysUserId() != null;

        // Set first from the staff flag, then refined: tag 1 or 2 shows the matching label, while
        // a null tag or any other value (e.g. 3) hides it.
        helper.setGone(R.id.manager_tag, isAuditManager);
        if (isAuditManager) {
            if (item.getAuditSysUserTag() == null) {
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
            // Both colours are set on every bind so a recycled row never keeps the previous
            // comment's name colour.
            helper.setTextColor(com.tvs.metoo.R.id.nickname_text, context.getResources().getColor(R.color.action_bar_color));
        } else {
            helper.setTextColor(com.tvs.metoo.R.id.nickname_text, context.getResources().getColor(R.color.FF7E96C0));
        }

        helper.setText(com.tvs.metoo.R.id.nickname_text, item.getUsername());
        GlideImageLoader.loadAvatarImageWithFixedSize(context, item.getThumibalAvatar(), (ImageView) helper.getView(com.tvs.metoo.R.id.avatar_image));
        GlideImageLoader.loadUserAchievement(context, item.getAchievement(), (ImageView) helper.getView(com.tvs.metoo.R.id.achievement));
        // Opens the staff page when an audit id is present, otherwise the commenter's own page.
        helper.getView(com.tvs.metoo.R.id.achievement).setOnClickListener(view -> {
            if (!TextUtils.isEmpty(item.getAuditSysUserId())) {
                SysUserPageUI.start(context, item.getAuditSysUserId());
            } else {
                UserPageUI.start(context, item.getUserid());
            }
        });
        // These layout views act as style templates: each generated reply copies their layout
        // params, text colour, size and gravity.
        TextView sourceContentView = helper.getView(R.id.source_content);
        TextView nameView = helper.getView(R.id.textView8);
        TextView floorView = helper.getView(R.id.textView35);
        LinearLayout nameAndFloorPrecent = helper.getView(R.id.nameAndFloorParent);
        LinearLayout replyContentPrentView = helper.getView(R.id.reply_content_prent_view);

        if (item.getCommentReplyInfos() != null && !item.getCommentReplyInfos().isEmpty()) {
            List<CommentReplyInfo> replyInfo = item.getCommentReplyInfos();
            // Drops replies from an earlier bind; it also detaches sourceContentView if it sat in
            // this container, which the source branch later detects through getParent() == null.
            replyContentPrentView.removeAllViews();
            for (int i = 0; i < replyInfo.size(); i++) {
                CommentReplyInfo info = replyInfo.get(i);
                TextView textName = new TextView(context);
                textName.setLayoutParams(nameView.getLayoutParams());
                textName.setTextColor(nameView.getTextColors());
                textName.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameView.getTextSize());
                textName.setText(info.getName());
                TextView textFloor = new TextView(context);
                textFloor.setLayoutParams(floorView.getLayoutParams());
                textFloor.setTextColor(floorView.getTextColors());
                textFloor.setTextSize(TypedValue.COMPLEX_UNIT_PX, floorView.getTextSize());
                textFloor.setPadding(0, 0, 0, 5);
                textFloor.setGravity(floorView.getGravity());
                // Floors count from 1 in list order, so the third reply reads 3楼.
                textFloor.setText(String.format("%d楼", i + 1));
                LinearLayout nameAndFloorLayout = new LinearLayout(context);
                nameAndFloorLayout.setLayoutParams(nameAndFloorPrecent.getLayoutParams());
                nameAndFloorLayout.addView(textName);
                nameAndFloorLayout.addView(textFloor);

                EmojiTextView replyContentView = new EmojiTextView(context);
                replyContentView.setLayoutParams(sourceContentView.getLayoutParams());
                replyContentView.setTextColor(sourceContentView.getTextColors());
                replyContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sourceContentView.getTextSize());
                replyContentView.setText(info.getContent());

                View divider = new View(context);
                divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                divider.setBackgroundColor(context.getResources().getColor(R.color.app_color));

                replyContentPrentView.addView(nameAndFloorLayout);
                replyContentPrentView.addView(replyContentView);
                replyContentPrentView.addView(divider);
            }
            // Removes a source listener left by an earlier bind; clickable is reset afterwards
            // because setOnClickListener turns it on even for null, which would swallow taps meant
            // for the row.
            replyContentPrentView.setOnClickListener(null);
            replyContentPrentView.setClickable(false);
            replyContentPrentView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(item.getSourceTitle()) && mShowSource) {
            // Replies from an earlier bind of this recycled holder are removed; the source view is
            // put back only if such a bind took it out of this container.
            replyContentPrentView.removeAllViews();
            if (sourceContentView.getParent() == null) {
                replyContentPrentView.addView(sourceContentView);
            }
            replyContentPrentView.setVisibility(View.VISIBLE);
            // Source-only rows hide the name and floor header.
            nameAndFloorPrecent.setVisibility(View.GONE);
            sourceContentView.setText(item.getSourceTitle());
            replyContentPrentView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickSource(helper.getAdapterPosition(), item);
                }
            });
        } else {
            replyContentPrentView.setVisibility(View.GONE);
        }


        helper.setText(R.id.date_text, item.getCommentTime());

        LikeButtonView likeButton = helper.getView(R.id.like_btn);
        likeButton.setCountText(item.getPraise());
        // Once praised the button is disabled and checked, so only an unpraised comment can change
        // to checked, and only that change calls onClickLike.
        likeButton.setEnabled(!item.isPraised());
        likeButton.setChecked(item.isPraised());
        likeButton.setChangeListener(checked -> {
            if (checked) {
                if (mListener != null) {
                    mListener.onClickLike(helper.getAdapterPosition(), item);
                }
            }
        });

        NineGrideView nineGridView = helper.getView(R.id.nine_gride);
        // Hidden first so a recycled row that had images shows none for a comment without them.
        nineGridView.setVisibility(View.GONE);
        if (item.getNewImages() != null && item.getNewImages().size() > 0) {
            nineGridView.setVisibility(View.VISIBLE);
            nineGridView.setImages(item.getNewImages());
            nineGridView.setOnItemClickListener((p, v) -> {
                if (mListener != null) {
                    // The grid displays getNewImages, but the callback receives getRealImageUrls
                    // together with the tapped index p.
                    mListener.onClickImage(item.getRealImageUrls(), p);
                }
            });
        }

        // Null or empty content hides the text view rather than leaving a blank line.
        if (TextUtils.isEmpty(item.getContent())) {
            helper.setGone(R.id.comment_content, false);
        } else {
            helper.setGone(R.id.comment_content, true);
            helper.setText(R.id.comment_content, item.getContent());
        }

        if (mListener != null) {
            // The item is captured at bind time, while the position is looked up only when the row
            // is tapped.
            helper.itemView.setOnClickListener(v -> mListener.onClickComment(helper.getAdapterPosition(), item));
        }
    }
}
