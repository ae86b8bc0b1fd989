/*
 * Binds each TipOffInfo to one row of a BaseQuickAdapter list. The row shows the author, date and
 * place, text, heat, comments, likes and, depending on the item, an image grid or a video frame.
 * Below that it shows either an editor's audit block or a linked-article card. The adapter calls
 * convert for every row it binds, including recycled ones, so each branch resets the visibility of
 * views the other branch may have shown. Clicks go to one optional TipOffClickListener, which must
 * be set before rows bind for the per-row click handlers to be attached.
 */
package com.dalvetor.project.news.tipoff;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.entity.Attache;
import com.dalvetor.project.model.entity.TipOffInfo;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.DateUtil;
import com.dalvetor.project.model.utils.qiniu.VersionPhotoUrlBuilder;
import com.dalvetor.project.news.TipOffHelper;
import com.dalvetor.project.views.RatioImageView;
import com.dalvetor.project.widget.LikeButtonView;
import com.dalvetor.project.widget.ninegrideview.NineGrideView;

import java.util.List;
import java.util.Locale;

public class TipOffOfUserPageAdapter extends BaseQuickAdapter<TipOffInfo, BaseViewHolder> {
    /**
     * When true, convert passes the text and its content type through
     * TipOffHelper.contentWithType; when false the raw content is shown. It defaults to true and
     * only affects rows bound after it changes.
     */
    private boolean mShowContentType = true;
    /**
     * Checked for null at bind time for the row-level handlers, but at click time inside the
     * image-grid and video callbacks.
     */
    private TipOffClickListener mClickListener;

    public TipOffOfUserPageAdapter() {
        super(R.layout.item_tipoff_of_user_page);
    }

    public void setShowContentType(boolean show) {
        mShowContentType = show;
    }

    /**
     * Rows bound before this call get no avatar, share, heat, link, like or row click handlers
     * until they are bound again.
     */
    public void setClickListener(TipOffClickListener listener) {
        mClickListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final TipOffInfo item) {
        final String DEFAULT = "";
        final Context context = baseViewHolder.itemView.getContext();
        String avatar = VersionPhotoUrlBuilder.createThumbialUserAvatar(item.getCreatorUserImg());
        GlideImageLoader.loadAvatarImageWithFixedSize(context, avatar, (ImageView) baseViewHolder.getView(com.tvs.metoo.R.id.avatar_image));
        GlideImageLoader.loadUserAchievement(context, item.getAchievementInfo(), (ImageView) baseViewHolder.getView(com.tvs.metoo.R.id.achievement));
        baseViewHolder.setText(R.id.nick_name, item.getCreatorNickname());
        String createTime = DateUtil.tipoffDate(item.getCreateTime());
        // Null city or area become "" because the format would otherwise print the text null; for
        // example city "Lyon" with a null area formats as if the area were "".
        String city = item.getCity() == null ? DEFAULT : item.getCity(); 
        String area = item.getArea() == null ? DEFAULT  : item.getArea();
        String dateAndAddr = context.getString(R.string.tip_off_date_and_addr, createTime, city, area);
        baseViewHolder.setText(R.id.date_and_addr, dateAndAddr);
        
        ExpandableTextView content = baseViewHolder.getView(R.id.text_content);
        // The content view is reused across rows, so text is set on both paths and never left from
        // an earlier item.
        if (mShowContentType) {
        	content.setText(TipOffHelper.contentWithType(context, item.getContent(), item.getContentType()));
        } else {
        	content.setText(item.getContent());
        }
        
        // In BaseQuickAdapter, setGone(id, true) makes the view visible and false makes it GONE,
        // so the accept mark appears only when the data status is exactly 1.
        baseViewHolder.setGone(R.id.accept, item.getDataStatus() == 1);

        // The heat number fills the num_tui format string, and the selected state marks whether
        // this user has already heated the item.
        String heatCount = String.format(Locale.getDefault(), mContext.getString(R.string.num_tui), item.getHeat());
        baseViewHolder.setText(R.id.recommend, heatCount);
        baseViewHolder.getView(R.id.recommend).setSelected(item.isHeated());
        baseViewHolder.setGone(R.id.recommend_pop, item.isShowHeatPop());
        baseViewHolder.setText(R.id.comment, String.valueOf(item.getCommentAmount()));
        
        LikeButtonView likeButtonView = baseViewHolder.getView(R.id.like);
        likeButtonView.setCountText(item.getAgreeCount());
        // A like can only be made once: the button is enabled only while isAgree is 0 and shows
        // checked when it is 1.
        likeButtonView.setEnabled(item.getIsAgree() == 0);
        likeButtonView.setChecked(item.getIsAgree() == 1);

        NineGrideView gridImage = baseViewHolder.getView(R.id.tip_off_images);
        View singleLayout = baseViewHolder.getView(R.id.singe_image_layout);
        RatioImageView singleImage = baseViewHolder.getView(R.id.singe_image);
        // Any value other than 1 or 2, such as 0, hides both the grid and the single-image layout.
        switch (item.getIsVideo()) {
            case 1://图片
                singleLayout.setVisibility(View.GONE);
                gridImage.setVisibility(View.VISIBLE);
                gridImage.setOnSeeAllBtnClickListener(() -> {
                    if (mClickListener != null) {
                        mClickListener.onClickItem(item);
                    }
                });
                // Old children are cleared only when more than one remain before the new image
                // list is set.
                if (gridImage.getChildCount() > 1) {
                    gridImage.removeAllViews();
                }
                gridImage.setImages(item.getImages());
                gridImage.setOnItemClickListener((position, view) -> {
                    // The URLs are read from the grid at click time, and the callback is skipped
                    // if the grid has none.
                    List<String> imageUrls = gridImage.getUrls();
                    if (imageUrls != null && mClickListener != null) {
                        mClickListener.onClickImage(item, imageUrls, position);
                    }
                });
                break;
            case 2: //视频
                String url = null;
                // With no attaches, url stays null and that null is handed to the image loader.
                if (item.getAttaches() != null && !item.getAttaches().isEmpty()) {
                    Integer maxSize = 0;
                    url = ImageUrlBuilder.createVideoUrl(item.getAttaches().get(0).getUrl());
                    // With maxSize 0, the first attach's video URL X becomes
                    // X?vframe/jpg/offset/0/w/0/h/0. Only the first attach is used.
                    url = String.format("%s?vframe/jpg/offset/0/w/%s/h/%s", url, maxSize, maxSize);
                }

                singleLayout.setVisibility(View.VISIBLE);
                gridImage.setVisibility(View.GONE);
                // A fixed 1.77 ratio with center crop keeps the frame's height tied to its width
                // whatever the video's own size.
                singleImage.setPatio(1.77f);
                singleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GlideImageLoader.loadImageWithFixedSize(context, url, singleImage);
                baseViewHolder.setOnClickListener(R.id.singe_image, v -> {
                    if (mClickListener != null) {
                        mClickListener.onClickVideo(item);
                    }
                });
                break;
            default:
                singleLayout.setVisibility(View.GONE);
                gridImage.setVisibility(View.GONE);
                break;
        }
        // A null generalize type selects the audit view; any non-null value selects the
        // linked-article card.
        if (item.getGeneralizeType() == null) {
            baseViewHolder.setGone(R.id.article_link, false);
            baseViewHolder.setGone(R.id.tag_text, false);
            // The editor comment is shown only when both the audit text and the auditor's full
            // name are non-empty.
            if (!TextUtils.isEmpty(item.getAuditContent()) && !TextUtils.isEmpty(item.getAuditFullName())) {
                baseViewHolder.setGone(R.id.editor_comment, true);
                baseViewHolder.setText(R.id.manager_name, item.getAuditFullName());
                baseViewHolder.setText(R.id.manager_content, context.getString(R.string.tip_off_editor_comment, item.getAuditContent()));
            } else {
                baseViewHolder.setGone(R.id.editor_comment, false);
            }

            // Only tag values 1 and 2 map to labels; any other value, or null, hides the tag.
            if (item.getAuditTag() != null) {
                baseViewHolder.setGone(R.id.manager_tag, true);
                if (item.getAuditTag() == 1) {
                    baseViewHolder.setText(R.id.manager_tag, R.string.sys_user_tag_1);
                } else if (item.getAuditTag() == 2) {
                    baseViewHolder.setText(R.id.manager_tag, R.string.sys_user_tag_2);
                } else {
                    baseViewHolder.setGone(R.id.manager_tag, false);
                }
            } else {
                baseViewHolder.setGone(R.id.manager_tag, false);
            }
        } else {
            // A recycled row may still show the previous item's audit block.
            baseViewHolder.setGone(R.id.editor_comment, false);
            baseViewHolder.setGone(R.id.manager_tag, false);
            baseViewHolder.setGone(R.id.article_link, true);
            baseViewHolder.setGone(R.id.tag_text, true);
            // Types 7 and 35 get the recommend label; every other non-null type gets the progress
            // label.
            if (item.getGeneralizeType() == 7 || item.getGeneralizeType() == 35) {
                baseViewHolder.setText(R.id.tag_text, R.string.tip_off_link_tag_recommend);
            } else {
                baseViewHolder.setText(R.id.tag_text, R.string.tip_off_link_tag_progress);
            }
            
            GlideImageLoader.loadImageWithNoFixedSize(context, ImageUrlBuilder.getAbsUrl(item.getGeneralizeImage()),
                    (ImageView) baseViewHolder.getView(R.id.article_image), R.drawable.ic_default);
            baseViewHolder.setText(R.id.article_content, item.getGeneralizeContent());
        }
        
        // The row-level handlers are attached only if a listener exists at bind time, so they are
        // not cleared when it is null.
        if (mClickListener != null) {
            baseViewHolder.setOnClickListener(R.id.article_link, v -> {
                mClickListener.onClickLink(item);
            });
            likeButtonView.setChangeListener(isChecked -> {
                // Only a change to checked is reported, so unchecking the button calls nothing.
                if (isChecked) {
                    mClickListener.onClickLike(item);
                }
            });
            baseViewHolder.setOnClickListener(R.id.recommend, v -> mClickListener.onClickHeat(item));
            baseViewHolder.itemView.setOnClickListener(v -> mClickListener.onClickItem(item));
            baseViewHolder.setOnClickListener(R.id.share, v -> mClickListener.onClickShare(item));
            baseViewHolder.setOnClickListener(com.tvs.metoo.R.id.avatar_image, v -> mClickListener.onClickAvatarImage(item));
        }
    }
    
    /**
     * Callbacks for taps on a row. Each gets the bound TipOffInfo; onClickImage also gets the
     * grid's URL list and the tapped position.
     */
    public interface TipOffClickListener {
        void onClickAvatarImage(TipOffInfo info);
        void onClickVideo(TipOffInfo info);
        void onClickLink(TipOffInfo info);
        void onClickImage(TipOffInfo info, List<String> imageUrls, int position);
        void onClickLike(TipOffInfo info);
        void onClickShare(TipOffInfo info);
        void onClickHeat(TipOffInfo info);
        void onClickItem(TipOffInfo info);
    }
}
