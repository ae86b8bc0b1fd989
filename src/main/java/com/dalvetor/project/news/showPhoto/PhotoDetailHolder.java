/*
 * Shows one theme photo in a list header: the author's avatar, name and upload time, the photo
 * number, the photo itself sized to its own aspect ratio, the description, a like button and a row
 * of liker avatars. It is the detail view of a PhotoDetailPresenter. setPresenter has to run
 * before updatePhotoInfo, because bindLikeView adds the like, image and liker-row click handlers
 * only when a presenter is present; without one, the like button is made non-clickable.
 * onLikeChanged rebinds the whole header. onLikeFail shows the error and unchecks the button. The
 * constructor works out how many avatar slots fit across the screen.
 */
package com.dalvetor.project.news.showPhoto;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.domain.home.theme.ThemePhotoCommandUserInfo;
import com.dalvetor.project.model.domain.home.theme.ThemePhotoInfo;
import com.dalvetor.project.model.utils.common.DateUtil;
import com.dalvetor.project.model.utils.common.DeviceUtil;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.presenter.photo.PhotoDetailPresenter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;
import com.dalvetor.project.ui.ContentActivity;
import com.dalvetor.project.view.showPhoto.PhotoDetailView;
import com.dalvetor.project.views.RatioImageView;
import com.dalvetor.project.widget.LikeButtonView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片详情
 */

public class PhotoDetailHolder extends BaseRecyclerViewHolder implements PhotoDetailView {
    ImageView mUserAvatar;
    TextView mUserNameText;
    TextView mTimeText;
    TextView mPhotoNoText;
    RatioImageView mPhotoImage;
    TextView mContentText;
    LikeButtonView mLikeBtn;
    LinearLayout mLikeLayout;

    PhotoDetailPresenter mPresenter;

    /**
     * Fallback slot count. It is kept when the width calculation in the constructor gives zero or
     * less.
     */
    int maxAvatarCount = 5;//默认最多展示5个点赞头像
    /**
     * The literal 4 is only a placeholder. The constructor replaces it with 4dp converted to
     * pixels, and every size below is a multiple of it.
     */
    int dp4 = 4;

    @Override
    protected View getView() {
        return itemView;
    }

    public PhotoDetailHolder(View itemView) {
        super(itemView);
        mUserAvatar = itemView.findViewById(R.id.user_avatar);
        mUserNameText = itemView.findViewById(R.id.user_name_text);
        mTimeText = itemView.findViewById(R.id.time_text);
        mPhotoNoText = itemView.findViewById(R.id.photo_no_text);
        mPhotoImage = itemView.findViewById(R.id.photo_image);
        mContentText = itemView.findViewById(R.id.content_text);
        mLikeBtn = itemView.findViewById(R.id.like_btn);
        mLikeLayout = itemView.findViewById(R.id.like_layout);
        mLikeBtn.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        dp4 = DeviceUtil.dp2px(itemView.getContext(), 4);//px

        // 23 units (92dp) are reserved for the rest of the row, and each avatar slot takes 10
        // units (40dp). For example, if dp2px returns 12 on a 1080px-wide screen, the reserve is
        // 276 and a slot is 120, so (1080 - 276) / 120 = 6 after integer division.
        int reservedSize = dp4 * (23);
        int itemSize=dp4 * (10);
        int maxCount = (DeviceUtil.getScreenWidth(itemView.getContext()) - reservedSize) / itemSize;
        // A screen narrower than the reserve gives zero or a negative count. In that case the
        // default of 5 is kept.
        if (maxCount > 0) {
            maxAvatarCount = maxCount;
        }
        LogUtil.d("app", "maxAvatarCount " + maxAvatarCount);
    }

    /**
     * Returns the same context as getContext(). It is used here to format the photo-number string.
     */
    Context getContent() {
        return itemView.getContext();
    }

    @Override
    public void gotoLiker() {

    }

    @Override
    public void updatePhotoInfo(final ThemePhotoInfo info) {
        if (info == null) {
            return;
        }
        GlideImageLoader.loadAvatarImageWithFixedSize(getContext(), info.getAvatarThumbialUrl(), mUserAvatar);
        // The ratio is width divided by height as a float, so an 800x600 photo gives about 1.33.
        // If either side is zero the view falls back to square, which keeps a division by zero
        // from producing an infinite or NaN ratio.
        if (info.getImgHeight() != 0 && info.getImgWidth() != 0) {
            mPhotoImage.setPatio(info.getImgWidth() / (float) info.getImgHeight());
        } else {
            mPhotoImage.setPatio(1);
        }
        GlideImageLoader.loadImageOriginalSize(getContext(), info.getRealPhotoImage(), mPhotoImage);
        mUserNameText.setText(info.getFullName());
        mContentText.setText(info.getPhotoDescription());
        mTimeText.setText(DateUtil.convertZNtime(info.getResourceUploadTime()));
        mPhotoNoText.setText(getContent().getString(R.string.photo_no_format, info.getResourceNo()));

        bindLikeView(info);
    }

    private void bindLikeView(final ThemePhotoInfo info) {
        // The checked state follows the server's praise flag. A photo that is already liked gets a
        // disabled button, so the user cannot unlike it from here.
        mLikeBtn.setCountText(info.getPraiseNum());
        mLikeBtn.setChecked(info.isPraise());
        mLikeBtn.setEnabled(!info.isPraise());
        if (mPresenter != null) {
            mLikeBtn.setClickable(true);
            mLikeBtn.setChangeListener(new LikeButtonView.OnCheckedChangeListener() {
                @Override
                public void onCheckedChange(boolean status) {
                    // Only a change to checked sends a like. Unchecking, including the reset done
                    // in onLikeFail, does not call the presenter.
                    if (status) {
                        mPresenter.onClickLike();
                    }
                }
            });
        } else {
            mLikeBtn.setClickable(false);
        }

        if (mPresenter != null) {
            mPhotoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer gets a one-item list that starts at index 0, because this header
                    // shows only the one photo.
                    List<String> list = new ArrayList<>();
                    list.add(info.getRealPhotoImage());
                    mPresenter.onClickImage(0, list);
                }
            });

            mLikeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // These keys, "id" and "photoId", are the ones PhotoLikerFrag.iniPresenter
                    // reads back from its arguments.
                    bundle.putString("id", info.gettId());
                    bundle.putString("photoId", info.getId());
                    ContentActivity.startActivity(v.getContext(), PhotoLikerFrag.class, bundle);
                }
            });
        }


        // cursor: index of the last avatar child that was handled
        int cursor = 0;
        // Child 0 of mLikeLayout is left alone. Avatars use children 1 to maxAvatarCount and the
        // "more" icon sits at maxAvatarCount + 1. Views are reused across rebinds and created only
        // when missing. cursor ends at the last slot that was shown or hidden in this loop.
        List<ThemePhotoCommandUserInfo> list = info.getCommandUserInfos();
        if (list != null) {
            // Example with maxAvatarCount 6 and 3 likers: slots 1 to 3 show avatars, and slots 4
            // to 6 are hidden if they exist or skipped if they don't. cursor ends at 6 if those
            // slots exist, otherwise at 3.
            for (int i = 0; i < maxAvatarCount; i++) {
                int index = i + 1;
                View childAt = mLikeLayout.getChildAt(index);
                if (i < list.size()) {
                    ImageView imageView;
                    if (childAt != null) {
                        imageView = (ImageView) childAt;
                        childAt.setVisibility(View.VISIBLE);
                    } else {
                        imageView = createImageView();
                        // Slots are created in ascending order within one pass. So when a slot is
                        // missing, every lower index already exists and the new view is inserted
                        // at exactly its own index.
                        mLikeLayout.addView(imageView, index);
                    }
                    GlideImageLoader.loadAvatarImageWithFixedSize(getContext(), list.get(i).getThumbialUrl(), imageView);
                } else {
                    if (childAt == null) {
                        continue;
                    }
                    childAt.setVisibility(View.GONE);
                }
                cursor = index;
            }

            // With 8 likers and maxAvatarCount 6, the loop fills all 6 slots and leaves cursor at
            // 6. The "more" icon then takes slot 7 and cursor moves to 7.
            if (list.size() > maxAvatarCount) {
                View childAt = mLikeLayout.getChildAt(maxAvatarCount + 1);
                if (childAt == null) {
                    ImageView imageView = createImageView();
                    imageView.setImageResource(R.drawable.ic_photo_liker_more);
                    // Slots 1 to maxAvatarCount all exist at this point, so appending places the
                    // icon at maxAvatarCount + 1.
                    mLikeLayout.addView(imageView);
                    childAt = imageView;
                }
                childAt.setVisibility(View.VISIBLE);
                cursor++;
            }

        }
        // Hides anything past cursor. This covers a leftover "more" icon after the like count
        // drops, and every avatar when the liker list is null and cursor stayed at 0.
        for (int i = cursor + 1; i < mLikeLayout.getChildCount(); i++) {
            mLikeLayout.getChildAt(i).setVisibility(View.GONE);
        }
    }


    /**
     * Makes a square avatar of 8 units (32dp) with a one-unit (4dp) left margin, matching the
     * 10-unit slot width used in the constructor's calculation.
     */
    private ImageView createImageView() {
        ImageView imageView = new ImageView(getContext());
        int imgSize = dp4 * (8);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgSize, imgSize);
        params.leftMargin = dp4;
        imageView.setLayoutParams(params);
        return imageView;
    }

    @Override
    public void onLikeFail(boolean isLike, int code, String errorMsg) {
        // The message is shown only when it is non-empty. isLike and code are not used, and the
        // button's enabled state is left as it was.
        if (!TextUtils.isEmpty(errorMsg)) {
            Toast.makeText(getContext(), errorMsg, Toast.LENGTH_LONG).show();
        }
        mLikeBtn.setChecked(false);
    }

    @Override
    public void onLikeChanged(ThemePhotoInfo info) {
        updatePhotoInfo(info);
    }

    @Override
    public void setPresenter(PhotoDetailPresenter presenter) {
        mPresenter = presenter;
    }

    public Context getContext() {
        return itemView.getContext();
    }
}
