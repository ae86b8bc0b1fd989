/*
 * Binds each tip-off item into one row of a recycled list. A row shows the author header, a date
 * and location line, expandable text, and heat, comment and like counters. Below that is a media
 * area chosen by getIsVideo, then either an editor-review block or a promotion link, chosen by
 * whether getGeneralizeType is null. Each bind sets both the shown and the hidden state of these
 * parts, because BaseQuickAdapter reuses row views. Taps go to the one TipOffClickListener given
 * through setClickListener; rows bound before it is set get its handlers only when they are bound
 * again.
 */
package com.dalvetor.project.news.tipoff;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.entity.Attache;
import com.dalvetor.project.model.entity.TipOffInfo;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.DateUtil;
import com.dalvetor.project.model.utils.qiniu.VersionPhotoUrlBuilder;
import com.dalvetor.project.widget.LikeButtonView;
import com.dalvetor.project.widget.ninegrideview.NineGrideView;

import java.util.List;
import java.util.Locale;

public class TipOffAdapter extends BaseQuickAdapter<TipOffInfo, BaseViewHolder> {

    private boolean mShowContentType = true;
    /**
     * Receiver of row taps; while it is null, convert attaches none of the listener-calling
     * handlers, and the image and video handlers check it at tap time.
     */
    private TipOffClickListener mClickListener;

    public void setShowContentType(boolean showContentType) {
        mShowContentType = showContentType;
    }

    public void setClickListener(TipOffClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * Each callback gets the tapped row's TipOffInfo; onClickImage also gets the grid's URL list
     * and the tapped index within it.
     */
    public interface TipOffClickListener {
        void onClickItem(TipOffInfo item);

        void onClickHeat(TipOffInfo item);

        void onClickLike(TipOffInfo item);

        void onClickLink(TipOffInfo item);

        void onClickShare(TipOffInfo item);

        void onClickVideo(TipOffInfo item);

        void onClickAvatarImage(TipOffInfo item);

        void onClickImage(TipOffInfo item, List<String> urls, int position);
    }

    /**
     * Every row inflates item_tipoff, so each id looked up in convert has to exist in that layout.
     */
    public TipOffAdapter() {
        super(R.layout.item_tipoff);
    }

    @Override
    protected void convert(BaseViewHolder helper, TipOffInfo item) {
        Context context = helper.itemView.getContext();
        // The avatar URL first goes through the thumbnail builder and is then loaded at a fixed
        // size.
        GlideImageLoader.loadAvatarImageWithFixedSize(context, VersionPhotoUrlBuilder.createThumbialUserAvatar(item.getCreatorUserImg()), (ImageView) helper.getView(com.tvs.metoo.R.id.avatar_image));
        GlideImageLoader.loadUserAchievement(context, item.getAchievementInfo(), (ImageView) helper.getView(com.tvs.metoo.R.id.achievement));
        helper.setText(R.id.nick_name, item.getCreatorNickname());
        // A null city or area becomes an empty string, so the formatted date and address line
        // never prints "null".
        String city = item.getCity() == null ? "" : item.getCity();
        String area = item.getArea() == null ? "" : item.getArea();
        helper.setText(R.id.date_and_addr, context.getString(R.string.tip_off_date_and_addr, DateUtil.tipoffDate(item.getCreateTime()), city, area));

        ExpandableTextView textContent = helper.getView(R.id.text_content);
        textContent.bind(item);
        textContent.setContent(item.getContent());

        // In this adapter setGone takes a visible flag: the accept marker shows only when
        // getDataStatus() is 1 and is gone for any other value.
        helper.setGone(R.id.accept, item.getDataStatus() == 1);
        // The heat count is formatted with the device locale into num_tui; the view is marked
        // selected when this user has already heated the item.
        helper.setText(R.id.recommend, String.format(Locale.getDefault(), mContext.getString(R.string.num_tui), item.getHeat()));
        helper.getView(R.id.recommend).setSelected(item.isHeated());

        helper.setGone(R.id.recommend_pop, item.isShowHeatPop());
        helper.setText(R.id.comment, String.valueOf(item.getCommentAmount()));
        LikeButtonView likeButton = helper.getView(R.id.like);
        likeButton.setCountText(item.getAgreeCount());
        // An isAgree of 0 leaves the button enabled and unchecked, and 1 checks and disables it,
        // so a like can be given once from the list; any other value disables it unchecked.
        likeButton.setEnabled(item.getIsAgree() == 0);
        likeButton.setChecked(item.getIsAgree() == 1);

        NineGrideView imageLayout = helper.getView(R.id.tip_off_images);
        // The grid is emptied before every bind so a reused row never keeps images from the item
        // it showed before.
        imageLayout.removeAllViews();
        View singleLayout = helper.getView(R.id.singe_image_layout);
        ImageView singleImage = helper.getView(R.id.singe_image);
        switch (item.getIsVideo()) {
            case 1:// 发布的是图文
                singleLayout.setVisibility(View.GONE);
                imageLayout.setVisibility(View.VISIBLE);
                imageLayout.setImages(item.getImages());
                // URLs are read back from the grid at tap time rather than from the item, and the
                // callback is skipped when the grid has none or no listener is set.
                imageLayout.setOnItemClickListener((position, view) -> {
                    List<String> urls = imageLayout.getUrls();
                    if (urls != null && mClickListener != null) {
                        mClickListener.onClickImage(item, urls, position);
                    }
                });
                break;
            case 2:// 发布的是视频
                // Only the first attachment gives the cover; with no attachments mediaUrl stays
                // null and the loader is called with null.
                List<Attache> attaches = item.getAttaches();
                String mediaUrl = null;
                if (attaches != null && !attaches.isEmpty()) {
                    Attache media = attaches.get(0);
                    // The cover URL is the video URL with a vframe/jpg query appended, using
                    // offset 0 and both w and h set to 0.
                    mediaUrl = String.format("%s?vframe/jpg/offset/0/w/%s/h/%s", ImageUrlBuilder.createVideoUrl(media.getUrl()), 0, 0);
                }
                singleLayout.setVisibility(View.VISIBLE);
                helper.setGone(R.id.video_mark, true);
                imageLayout.setVisibility(View.GONE);
                GlideImageLoader.loadImageWithFixedSize(context, mediaUrl, singleImage);
                helper.setOnClickListener(R.id.singe_image, v -> {
                    if (mClickListener != null) {
                        mClickListener.onClickVideo(item);
                    }
                });
                break;
            // Any getIsVideo value other than 1 or 2 hides both the single-image area and the
            // grid.
            default:
                singleLayout.setVisibility(View.GONE);
                imageLayout.setVisibility(View.GONE);
                break;
        }

        // With no generalize type the promotion link and its tag are hidden, and the editor block
        // shows only when both the audit content and the auditor name are non-empty.
        if(item.getGeneralizeType() == null){
            helper.setGone(R.id.article_link, false);
            helper.setGone(R.id.tag_text, false);
            if(!TextUtils.isEmpty(item.getAuditContent()) && !TextUtils.isEmpty(item.getAuditFullName())) {
                helper.setGone(R.id.editor_comment, true);
                helper.setText(R.id.manager_name, item.getAuditFullName());
                helper.setText(R.id.manager_content, context.getString(R.string.tip_off_editor_comment, item.getAuditContent()));
            }else{
                helper.setGone(R.id.editor_comment, false);
            }
            if(item.getAuditTag() != null){
                helper.setGone(R.id.manager_tag, true);
                // Audit tags 1 and 2 map to two fixed labels; any other non-null value hides the
                // tag that was just shown.
                if(item.getAuditTag() == 1){
                    helper.setText(R.id.manager_tag, R.string.sys_user_tag_1);
                }else if(item.getAuditTag() == 2){
                    helper.setText(R.id.manager_tag, R.string.sys_user_tag_2);
                }else{
                    helper.setGone(R.id.manager_tag, false);
                }
            }else{
                helper.setGone(R.id.manager_tag, false);
            }
        }else{
            helper.setGone(R.id.editor_comment, false);
            helper.setGone(R.id.manager_tag, false);
            helper.setGone(R.id.article_link, true);
            helper.setGone(R.id.tag_text, true);
            // Types 7 and 35 get the recommend tag text; every other non-null type gets the
            // progress tag.
            if (item.getGeneralizeType() != 7 && item.getGeneralizeType() != 35) {
                helper.setText(R.id.tag_text, R.string.tip_off_link_tag_progress);
            } else {
                helper.setText(R.id.tag_text, R.string.tip_off_link_tag_recommend);
            }
            // The article image falls back to ic_default.
            GlideImageLoader.loadImageWithNoFixedSize(context, ImageUrlBuilder.getAbsUrl(item.getGeneralizeImage()), helper.getView(R.id.article_image), R.drawable.ic_default);
            helper.setText(R.id.article_content, item.getGeneralizeContent());
        }

        // 设置事件监听
        if (mClickListener != null) {
            // Each handler captures this bind's item, and binding again replaces it, so a reused
            // row always reports the item it currently shows.
            helper.setOnClickListener(R.id.article_link, v -> mClickListener.onClickLink(item));
            // Only a change to checked reports a like; a change to unchecked is ignored.
            likeButton.setChangeListener(checked -> {
                if (checked) mClickListener.onClickLike(item);
            });
            helper.setOnClickListener(R.id.recommend, v -> mClickListener.onClickHeat(item));
            helper.itemView.setOnClickListener(v -> mClickListener.onClickItem(item));
            helper.setOnClickListener(R.id.share, v -> mClickListener.onClickShare(item));
            helper.setOnClickListener(com.tvs.metoo.R.id.avatar_image, v -> mClickListener.onClickAvatarImage(item));
        }


    }
}
