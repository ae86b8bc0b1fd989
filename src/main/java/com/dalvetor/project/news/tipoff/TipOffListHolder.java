/*
 * Binds one tip-off entry into a reused list row: author, time, place, expandable text, like
 * label, achievement badge, then one sized image or video thumbnail or an image grid, and up to
 * three comment previews. bindView fills the text parts and the like state, then hands off to
 * bindImages and bindComments. The owner supplies the shared expand-state array and the two
 * listener objects through setters. Clicks are forwarded to those listeners with the item and its
 * position. Because rows are reused, each bind sets visibility, listeners and layout sizes again
 * instead of relying on what the layout started with.
 */
package com.dalvetor.project.news.tipoff;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.entity.Attache;
import com.dalvetor.project.model.entity.TipOffInfo;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.DateUtil;
import com.dalvetor.project.model.utils.common.DeviceUtil;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;
import com.dalvetor.project.ui.mine.view.UserPageUI;
import com.dalvetor.project.ui.tools.OnImageClickListener;
import com.dalvetor.project.views.RatioImageView;
import com.dalvetor.project.widget.LikeButtonView;
import com.dalvetor.project.widget.ninegrideview.NineGrideView;

import java.util.List;

public class TipOffListHolder extends BaseRecyclerViewHolder {
    ImageView mAvatar, mVideoMark;
    TextView mUserNameText, mTimeText, mAddressText;
    ExpandableTextView mContentText;
    LikeButtonView mSupportLabel;
    NineGrideView mTipOffImages;
    RatioImageView mSingeImage;
    ViewGroup mContentLayout, mCommentLayout;
    TextView mCommentBtn;
    LinearLayout mCommentContentLayout;
    ImageView mMoreBtn, mAchievement;
    View mSingeImageLayout;
    OnSupportClick mSupportClick;
    private OnImageClickListener mImageClickListener;
    /**
     * Expand/collapse state for the content text, keyed by adapter position. It is handed to the
     * text widget on every bind, so a reused row shows the state of the item it now holds.
     */
    private SparseBooleanArray mBooleanArray;

    /**
     * Largest side in pixels for a single image, fixed at 200dp for this device in the
     * constructor. Sizing in bindImages caps each side at this value and floors it at a quarter of
     * it.
     */
    int maxImageLen = 0;


    public TipOffListHolder(View view) {
        super(view);
        findView(view);
        maxImageLen = DeviceUtil.dp2px(view.getContext(), 200);
    }

    private void findView(View view) {
        mUserNameText = view.findViewById(R.id.user_name_text);
        mTimeText = view.findViewById(R.id.time_text);
        mContentText = view.findViewById(R.id.content_text);
        mContentLayout = view.findViewById(R.id.tip_off_content_layout);
        mTipOffImages = view.findViewById(R.id.tip_off_images);
        mAddressText = view.findViewById(R.id.address_text);
        mSupportLabel = view.findViewById(R.id.support_label);
        mSingeImage = view.findViewById(R.id.singe_image);
        mVideoMark = view.findViewById(R.id.video_mark);
        mSingeImageLayout = view.findViewById(R.id.singe_image_layout);
        mAvatar = view.findViewById(R.id.image_avatar);
        mAchievement = view.findViewById(com.tvs.metoo.R.id.achievement);
        mMoreBtn = view.findViewById(R.id.tip_off_more);
        mCommentLayout = view.findViewById(R.id.comment_layout);
        mCommentContentLayout = view.findViewById(R.id.comment_content_layout);
        mCommentBtn = view.findViewById(R.id.my_comment_btn);
    }

    public void setBooleanArray(SparseBooleanArray booleanArray) {
        mBooleanArray = booleanArray;
    }

    /**
     * Each call sets every listener again so they capture this info and position, replacing the
     * listeners left from the row's previous item.
     */
    public void bindView(final TipOffInfo info, int position) {
        mUserNameText.setText(info.getCreatorNickname());
        // Passing the position along with the shared array lets the widget look up and store
        // whether this item was expanded.
        mContentText.setText(info.getContent(), mBooleanArray, position);
        mContentText.setOnExpandStateChangeListener((textView, isExpanded) -> {
            LogUtil.d("onExpandStateChanged " + position);
        });
        LogUtil.d("setText" + position + " mBooleanArray  " + Integer.toHexString(System.identityHashCode(mBooleanArray)) + "   " + mBooleanArray);
        mTimeText.setText(DateUtil.timestamp2date(info.getCreateTime()));

        mAddressText.setText(info.getCity() + "  " + info.getArea());

        mSupportLabel.setCountText(info.getAgreeCount());

        GlideImageLoader.loadAvatarImageWithFixedSize(mAvatar.getContext(),
                ImageUrlBuilder.getAbsUrl(info.getCreatorUserImg()),
                mAvatar);

        GlideImageLoader.loadUserAchievement(mAvatar.getContext(), info.getAchievementInfo(), mAchievement);
        // Tapping the badge opens the user page for the creator id of this item.
        mAchievement.setOnClickListener(v -> {
            UserPageUI.start(v.getContext(), info.getCreateUserId());
        });

        // Only the values 0 and 1 change the label; with any other value it keeps the checked and
        // enabled state left by the previous item bound to this row. An unliked item gets a
        // listener that calls onClickSupport only when the label turns checked. A liked item is
        // shown checked and disabled.
        if (info.getIsAgree() == 0) {
            mSupportLabel.setChecked(false);
            mSupportLabel.setEnabled(true);
            mSupportLabel.setChangeListener(isChecked -> {
                if (isChecked) {
                    mSupportClick.onClickSupport(info, position);
                }
            });
        } else if (info.getIsAgree() == 1) {
            mSupportLabel.setEnabled(false);
            mSupportLabel.setChecked(true);
        }

        bindImages(info);
        bindComments(info);

        // The content layout, not the tapped button, is passed as the view argument of
        // onClickOnMore.
        mMoreBtn.setOnClickListener(v -> {
            if (mSupportClick != null) {
                mSupportClick.onClickOnMore(mContentLayout, info, position);
            }
        });
    }

    private void bindComments(TipOffInfo info) {
        // The click target is the button's parent, so a tap anywhere in that container reaches
        // onClickOnComment, which receives 0 as the position.
        View layout = (View) mCommentBtn.getParent();
        layout.setOnClickListener(v -> {
            if (mSupportClick != null) {
                mSupportClick.onClickOnComment(info, 0);
            }
        });
        List<CommentInfo> comments = info.getComments();
        if (comments == null || comments.isEmpty()) {
            mCommentLayout.setVisibility(View.GONE);
        } else {
            mCommentLayout.setVisibility(View.VISIBLE);
            // Clearing first is needed because the row is reused; without it the previews of
            // earlier items would pile up under the new ones.
            mCommentContentLayout.removeAllViews();
            int size = comments.size();
            if (size > 3) {
                size = 3;
            }
            // Null entries are skipped but still use up one of the three slots, so a list starting
            // [a, null, b] shows two previews.
            for (int i = 0; i < size; i++) {
                CommentInfo comment = comments.get(i);
                if (comment == null) {
                    continue;
                }
                // Each preview is a newly inflated view holding the user name, then a full-width
                // colon, then the comment body.
                View mchildView = View.inflate(getView().getContext(), R.layout.tip_off_common_list_child_layout, null);
                TextView home_comment_list_chind_user_nickname = (TextView) mchildView.findViewById(R.id.home_comment_list_chind_user_nickname);
                TextView home_comment_list_chind_comment_content = (TextView) mchildView.findViewById(R.id.home_comment_list_chind_comment_content);
                home_comment_list_chind_user_nickname.setText(comment.getUsername() + "：");
                home_comment_list_chind_comment_content.setText(comment.getContent());
                mCommentContentLayout.addView(mchildView);
            }
        }
    }

    private void bindImages(TipOffInfo info) {
        List<Attache> attaches = info.getAttaches();
        // A null list hides both image views. A list of exactly one item uses the single sized
        // image, and every other size, including an empty list, goes to the grid.
        if (attaches != null) {
            if (attaches.size() == 1) {
                mTipOffImages.setVisibility(View.GONE);
                mSingeImageLayout.setVisibility(View.VISIBLE);
                Attache attache = attaches.get(0);
                String url = attache.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    // An attachment whose URL ends in one of these video or stream extensions is
                    // marked type 1 on the Attache itself, so the sizing, the thumbnail choice and
                    // later readers of this object treat it as video.
                    if (url.endsWith(".mp4") || url.endsWith(".m3u8") || url.endsWith(".flv")) {
                        attache.setType(1);
                    }
                }

                ViewGroup.LayoutParams params = mSingeImage.getLayoutParams();
                // The height is reset because the row's previous item may have left a fixed size
                // on these params.
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Videos get a fixed 16:9 box. With maxImageLen 600 the box is 600 by 600*9/16 =
                // 337, and the ratio 1.77 matches it.
                if (attache.getType() == 1) {
                    params.width = maxImageLen;
                    params.height = maxImageLen * 9 / 16;
                    mSingeImage.setPatio(1.77f);
                } else {
                    int imageWidth = attache.getWidth();
                    int imageHeight = attache.getHeight();
                    // When both dimensions are 0, the size is treated as unknown and the box falls
                    // back to a square of maxImageLen.
                    if (imageWidth == imageHeight && imageHeight == 0) {
                        params.width = maxImageLen;
                        params.height = maxImageLen;
                        mSingeImage.setPatio(1.0f);
                    } else {

                        // Landscape images fix the width first and derive the height from it. With
                        // maxImageLen 600, a 1200x800 image gets width 600 and height 600*800/1200
                        // = 400, and a 100x50 image is raised to width 150 and height 75.
                        if (imageWidth > imageHeight) {
                            if (imageWidth > maxImageLen) {
                                params.width = maxImageLen;
                            } else {
                                //最小的宽度25%
                                if (imageWidth < maxImageLen / 4) {
                                    params.width = maxImageLen / 4;
                                } else {
                                    params.width = imageWidth;
                                }
                            }
                            //根据比例计算高度
                            Log.d("app", "bindImages() called with: w/h = [" + (float) imageHeight / imageWidth + "]");

                            params.height = (int) (params.width * (float) imageHeight / imageWidth);
                        } else {

                            //图片高比较大
                            if (imageHeight > maxImageLen) {
                                // Square and portrait images fix the height first, using the same
                                // cap and quarter floor, and the width then follows the source
                                // ratio. A 300x900 image gets height 600 and width 300*600/900 =
                                // 200.
                                params.height = maxImageLen;
                            } else {
                                if (imageHeight < maxImageLen / 4) {
                                    params.height = maxImageLen / 4;
                                } else {
                                    params.height = imageHeight;
                                }
                            }

                            //计算宽
                            params.width = (int) ((float) imageWidth * (float) params.height / imageHeight);


                        }
                        // The ratio set on the widget comes from the source dimensions, not from
                        // the clamped box.
                        mSingeImage.setPatio((float) imageWidth / imageHeight);
                    }
                    Log.d("app", "bindView: image宽高 " + imageWidth + "*" + imageHeight + " maxImageLen  " + maxImageLen
                            + " 变化后的宽高 " + params.width + "*" + params.height
                    );
                }
                // The params are applied once here for the video, unknown-size and sized-photo
                // branches alike.
                mSingeImage.setLayoutParams(params);

                String imageUrl;
                if (attache.getType() == 1) {
                    // The video thumbnail address is built by appending a query string to the
                    // result of createVideoUrl. The picture is cropped to fill the 16:9 box and
                    // marked with the video overlay.
                    imageUrl = String.format("%s?vframe/jpg/offset/0/w/%s/h/%s",
                            ImageUrlBuilder.createVideoUrl(url), 0, 0);
                    mVideoMark.setVisibility(View.VISIBLE);
                    mSingeImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    GlideImageLoader.loadImageWithFixedSize(itemView.getContext(), imageUrl, mSingeImage);
                } else {
                    // Photos are requested at the computed box size and scaled to fit from the
                    // start edge, so the requested size and the view size agree.
                    imageUrl = ImageUrlBuilder.getSpecifiedImageUrl(url, 0, params.width, params.height);
                    mVideoMark.setVisibility(View.GONE);
                    mSingeImage.setScaleType(ImageView.ScaleType.FIT_START);
                    GlideImageLoader.loadImageWithFixedSize(itemView.getContext(), imageUrl, mSingeImage);
                }

                // The single item opens through onAttacheClick with the attachment list and index
                // 0. The grid below reports through onImageClick with the URL list and the tapped
                // index.
                mSingeImageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mImageClickListener != null) {
                            mImageClickListener.onAttacheClick(info.getAttaches(), 0, info);
                        }
                    }
                });
            } else {
                mTipOffImages.setVisibility(View.VISIBLE);
                mSingeImageLayout.setVisibility(View.GONE);
                mTipOffImages.setAttaches(info.getAttaches());
                mTipOffImages.setOnItemClickListener((position, view) -> {
                    if (mImageClickListener != null) {
                        mImageClickListener.onImageClick(info.getUrls(),
                                position, info);
                    }
                });
            }
        } else {
            mTipOffImages.setVisibility(View.GONE);
            mSingeImageLayout.setVisibility(View.GONE);
        }
    }

    public void setSupportClick(OnSupportClick supportClick) {
        mSupportClick = supportClick;
    }

    public void setImageClickListener(OnImageClickListener listener) {
        mImageClickListener = listener;
    }

    @Override
    protected View getView() {
        // Returning itemView lets bindComments use its context to inflate the preview rows.
        return itemView;
    }

    /**
     * Owner callbacks for row actions: onClickSupport when an unliked label becomes checked,
     * onClickOnMore from the more button, and onClickOnComment from the comment container.
     */
    public interface OnSupportClick {
        void onClickSupport(TipOffInfo info, int position);

        void onClickOnMore(View view, TipOffInfo info, int position);

        void onClickOnComment(TipOffInfo info, int position);
    }

    /**
     * Row actions of a tip-off list: like, open, and the "more" (report) anchor.
     */
    public interface OnItemActionListener {
        void onLikeClick(TipOffInfo info, int position);

        void onItemClick(TipOffInfo info, int position);

        void onMoreClick(View anchor, TipOffInfo info, int position);
    }
}
