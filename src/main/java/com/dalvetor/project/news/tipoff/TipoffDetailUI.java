/*
 * Shows one tip-off in detail with its comments below it, and handles commenting, replying,
 * sharing, reporting and pushing ("推") it. The id passed to start travels in the intent. initView
 * places a comment fragment for that id, initData builds the detail presenter and the comment
 * presenter, and each onResume asks the detail presenter to load the tip-off. updateDetailUI then
 * fills every view from the presenter's current TipOffInfo. The comment and report dialogs are
 * created on first use and reused; the presenter callbacks at the bottom reset or close them, and
 * onAddComment also raises the shared TipOffInfo's comment count.
 */
package com.dalvetor.project.news.tipoff;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.flyco.tablayout.SlidingTabLayout;
import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.R;
import com.dalvetor.project.main.DalveTorApplication;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.domain.ShareInfo;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.entity.Image;
import com.dalvetor.project.model.entity.TipOffInfo;
import com.dalvetor.project.model.interactors.impl.BaseCommentsInteractor;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.DateUtil;
import com.dalvetor.project.model.utils.qiniu.VersionPhotoUrlBuilder;
import com.dalvetor.project.model.utils.share.CustomPlatformActionListener;
import com.dalvetor.project.news.article.view.CommentInputDialog;
import com.dalvetor.project.news.article.view.EasyHotBaoliaoCommentsFrag;
import com.dalvetor.project.presenter.article.CommentListPresenter;
import com.dalvetor.project.presenter.article.CommentListPrst;
import com.dalvetor.project.ui.BaseToolbarActivity;
import com.dalvetor.project.ui.ContentActivity;
import com.dalvetor.project.ui.account.LoginUI;
import com.dalvetor.project.ui.tools.VideoTxDialog;
import com.dalvetor.project.utils.ViewExtensionMethodsKt;
import com.dalvetor.project.view.article.CommentInputView;
import com.dalvetor.project.view.article.CommentListView;
import com.dalvetor.project.widget.chat.adapter.CommonFragmentPagerAdapter;
import com.dalvetor.project.widget.ninegrideview.NineGrideView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.text.StringsKt;

/**
 * 爆料详情
 */
public class TipoffDetailUI extends BaseToolbarActivity implements TipOffDetailView, CommentListView {
    ImageView mAvatar;
    TextView textView58_detail;
    TextView mNickName;
    TextView mAccept;
    TextView mDate;
    TextView addres;
    ImageView imageView33;
    ExpandableTextView mTextContent;
    ImageView mSingleImage;
    NineGrideView mNineGridView;
    Group mSingleImageContainer;
    TextView mRecommendCount;
    TextView mContentCommentNum;
    TextView mCommentNum;
    TextView mEditorComment;
    FrameLayout mFullscreen;
    SlidingTabLayout mTabs;
    FrameLayout mViewPager;
    TextView mContentTextView;


    /**
     * Holds the loaded TipOffInfo that updateDetailUI, sharing, reporting and onAddComment all
     * read.
     */
    private TipOffDetailPresenter mPresenter;
    private EasyHotBaoliaoCommentsFrag mNewCommentsFragment;
    /**
     * Tip-off id from the intent; set in initData and passed to loadInfo on every resume.
     */
    String id;
    TextView hot_name;
    View mVideoMark;
    private CommonFragmentPagerAdapter mAdapter;
    /**
     * Created on the first showCommentDialog call and reused after that; onAddComment and
     * onReplyComment reset and dismiss it.
     */
    private CommentInputDialog mInputDialog;
    /**
     * Assigned only in setPresenter, so writeComment, addComment and replyComment depend on that
     * call having happened first.
     */
    private CommentListPresenter mCommentPresenter;
    private ReportInputDialog mReportInputDialog;
    ImageView imageview58;
    View mLinkView;
    Button reportButton;

    @Override
    public void setPresenter(CommentListPresenter presenter) {
        mCommentPresenter = presenter;
    }

    /**
     * The id goes into the "id" extra, which initView (for the comment fragment) and initData (for
     * loading) both read.
     */
    public static void start(Context from, String id) {
        Intent intent = new Intent(from, TipoffDetailUI.class);
        intent.putExtra("id", id);
        from.startActivity(intent);
    }

    @Override
    protected void initView() {
        StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.TIP_OFF_DETAILS,"报料详情");
        findView();
        setTitle(R.string.tip_off_detail_title);
        // The comment list runs in a single fragment placed directly into frame_lay by a replace
        // transaction, not through a pager.
        mAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager());
        mNewCommentsFragment = new EasyHotBaoliaoCommentsFrag();
        Bundle bundle = new Bundle();
        // The fragment gets the same id as the detail, plus SRC_TIP_OFF as its source type, so its
        // comments belong to this tip-off.
        bundle.putString("id", getIntent().getStringExtra("id"));
        bundle.putInt("srcType", InternalLinksTool.SRC_TIP_OFF);
        mNewCommentsFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_lay, mNewCommentsFragment);
        transaction.commit();
    }

    private void findView() {
        mAvatar = findViewById(R.id.head_imageView30);
        mNickName = findViewById(R.id.textView54);
        mDate = findViewById(R.id.textView55);
        addres = findViewById(R.id.textView53);
        imageView33=findViewById(R.id.imageView33);
        mTextContent = findViewById(R.id.expandableTextview1);
        mAccept = findViewById(R.id.textView56);
        mNineGridView = findViewById(R.id.nineGrideView);
        mSingleImageContainer = findViewById(R.id.group4);
        mSingleImage = findViewById(R.id.imageView32);


        mRecommendCount = findViewById(R.id.textView59);
        mContentCommentNum = findViewById(R.id.textView60);
        mEditorComment = findViewById(R.id.textView57);

        mLinkView = findViewById(R.id.textView58_lay);
        imageview58 = findViewById(R.id.imageview58);
        hot_name = findViewById(R.id.hot_name);
        textView58_detail = findViewById(R.id.textView58_detail);

        mCommentNum = findViewById(com.tvs.metoo.R.id.comment_num);
        mTabs = findViewById(com.tvs.metoo.R.id.tabs);
        mViewPager = findViewById(R.id.frame_lay);
        mFullscreen = findViewById(com.tvs.metoo.R.id.full_screen);

        reportButton = findViewById(R.id.reportButton);
    }

    @Override
    protected void initData() {
        id = getIntent().getStringExtra("id");
        mPresenter = new TipOffDetailPresenter(this);
        // The interactor is built with this tip-off's id and the type 6; this activity is passed
        // as the comment view.
        new CommentListPrst(BaseCommentsInteractor.getInteractor(id, 6), this);//评论

    }

    @Override
    protected void addListener() {
        findViewById(R.id.input_container).setOnClickListener(view -> onClick(view));
        findViewById(R.id.imageView31).setOnClickListener(view -> onClick(view));
        reportButton.setOnClickListener(view -> onClick(view));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The load runs on every resume, not once, so the details are fetched again after
        // returning from login or any other screen.
        mPresenter.loadInfo(id);
    }


    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_container: {
                //提交评论
                mCommentPresenter.writeComment();
            }
            break;
            case R.id.imageView31: {
                // Sharing is skipped while getShareInfo returns null, for example before any
                // details have loaded.
                ShareInfo shareInfo =  mPresenter.getShareInfo();
                if (null != shareInfo) {
                    showShareDialog(shareInfo, new CustomPlatformActionListener(this, null, shareInfo));
                }
            }
            break;
            case R.id.reportButton: {
                showReportDialog( mPresenter.getTipOffInfo());
            }
            break;
        }
    }


    private void showReportDialog(TipOffInfo info) {
        // A logged-out user is sent to login and no dialog is built.
        if (!MasterManager.getInteractor().isLogin()) {
            LoginUI.startActivity(this);

            return;
        }
        // Until the tip-off has loaded there is nothing to report on.
        if (info == null) {
            return;
        }
        // The dialog and its listener are built once and reused on later taps; the listener reads
        // the current tip-off when the report is submitted.
        if (null == mReportInputDialog) {
            mReportInputDialog = new ReportInputDialog();
            mReportInputDialog.setInputListener(new CommentInputView.onInputListener() {
                @Override
                public void onInputComplete(String text, String reportReasonId, Object data) {
                    mPresenter.reportTipoff(mPresenter.getTipOffInfo(),text);
                    mReportInputDialog.showLoading();
                }

                @Override
                public void onInputCancel() {

                }
            });
        }
        // The isAdded check stops a second tap from showing the dialog again while it is already
        // on screen.
        if (!mReportInputDialog.isAdded()) {
            mReportInputDialog.show(getSupportFragmentManager(), CommentInputDialog.class.getName());
            mReportInputDialog.setInputParams("", false);
        }
    }
    @Override
    public void updateArticleComment() { }

    @Override
    public void updateDetailUI() {
        // isDestroyed exists only from API 17, so the version check comes first; on older devices
        // the method returns before drawing anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || isDestroyed()) {
            // Activity 已销毁时直接忽略
            return;
        }
        TipOffInfo info =  mPresenter.getTipOffInfo();
        GlideImageLoader.loadAvatarImageWithFixedSize(
                this,
                VersionPhotoUrlBuilder.createThumbialUserAvatar(info.getCreatorUserImg()),
                mAvatar
        );
        mNickName.setText(info.getCreatorNickname());
        mDate.setText(getString(R.string.tip_off_date_and_addr,
                DateUtil.tipoffDate(info.getCreateTime()),info.getCity()==null?"":info.getCity()
                ,info.getArea()==null?"":info.getArea()));


        ViewExtensionMethodsKt.timespanOrDate(mDate, info.getCreateTime());

        // Each part that is present is added with a trailing space except the area. Province "A",
        // city null and area "C" gives "A C"; with all three null it gives "".
        String add = (info.getProvince() == null ? "" : info.getProvince() + " ")
                + (info.getCity() == null ? "" : info.getCity() + " ")
                + (info.getArea() == null ? "" : info.getArea());
        addres.setText(add);

        // The trim handles a lone province such as "A ", which stays visible; only an empty or
        // all-blank result hides the view.
        if (StringsKt.trim(add).length() > 0) {
            addres.setVisibility(View.VISIBLE);
        } else {
            addres.setVisibility(View.GONE);
        }

        mTextContent.setNeedExpend(false);
        mTextContent.setContent(info.getContent());
        // Status 1 (adopted), 3 (replied), 4 (following up), 5 (reported) and 6 (resolved) each
        // show a badge with its own text, colour and background; any other value, such as 0 or 2,
        // hides it.
        switch (info.getDataStatus()) {
            case 3:
                mAccept.setVisibility(View.VISIBLE);
                mAccept.setText("已回复");
                mAccept.setTextColor(Color.parseColor("#999999"));
                mAccept.setBackgroundResource(R.drawable.bg_66);
                break;
            case 1:
                //已采纳
                mAccept.setVisibility(View.VISIBLE);
                mAccept.setText("已采纳");
                mAccept.setTextColor(Color.parseColor("#ffffff"));
                mAccept.setBackgroundResource(R.drawable.bg_61);
                break;
            case 5:
                mAccept.setVisibility(View.VISIBLE);
                mAccept.setText("已报道");
                mAccept.setTextColor(Color.parseColor("#ffffff"));
                mAccept.setBackgroundResource(R.drawable.bg_65);
                break;
            case 4:
                mAccept.setVisibility(View.VISIBLE);
                mAccept.setText("跟进中");
                mAccept.setTextColor(Color.parseColor("#ffffff"));
                mAccept.setBackgroundResource(R.drawable.bg_64);
                break;
            case 6:
                //已解决
                mAccept.setVisibility(View.VISIBLE);
                mAccept.setText("已解决");
                mAccept.setTextColor(Color.parseColor("#999999"));
                mAccept.setBackgroundResource(R.drawable.bg_66);
                break;


            default:
                mAccept.setVisibility(View.GONE);
                break;
        }

        // A heat of 0 or less shows the plain label "推". A heat of 12 is formatted into num_tui
        // with 12.
        if (info.getHeat() <= 0) {
            mRecommendCount.setText("推");
        } else {
            mRecommendCount.setText(String.format(Locale.getDefault(),getString(R.string.num_tui), info.getHeat()));
        }

        mRecommendCount.setSelected(info.isHeated());
        // Listeners here are set again on every updateDetailUI call, and each new one replaces the
        // last. Pushing needs a login.
        mRecommendCount.setOnClickListener(v -> {
            if (MasterManager.getInteractor().isLogin()) {
                mPresenter.heat();
            } else {
                LoginUI.startActivity(this);

            }
        });

        // Zero or a negative count shows the word "评论" (comment) in place of a number.
        if (info.getCommentAmount() <= 0) {
            mContentCommentNum.setText("评论");
        } else {
            mContentCommentNum.setText(String.valueOf(info.getCommentAmount()));
        }
        mContentCommentNum.setOnClickListener(v -> {
            if (!MasterManager.getInteractor().isLogin()) {
                LoginUI.startActivity(this);

            }
        });

        // Reset first, so a value of isVideo other than 1 or 2 leaves the play mark hidden.
        imageView33.setVisibility(View.GONE);
        switch (info.getIsVideo()) {
            case 1://图片
                imageView33.setVisibility(View.GONE);
                // Exactly one image uses the single image view, sized from the image's own width
                // and height. Any other count, including zero, goes to the nine-image grid.
                if (info.getImages().size() == 1) {
                    mNineGridView.setVisibility(View.GONE);
                    mSingleImageContainer.setVisibility(View.VISIBLE);
                    String finalUrl = ImageUrlBuilder.getAbsUrl(info.getImages().get(0).getImgUrl());
                    GlideImageLoader.loadImageWithFixedSizeNew(this, finalUrl, mSingleImage, R.drawable.ic_default, info.getImages().get(0).getImgWidth(), info.getImages().get(0).getImgHeight());
                    mSingleImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<String> list=new ArrayList<>();
                            list.add(finalUrl);
                            previewImages(list,0);
                        }
                    });
                } else {
                    mSingleImageContainer.setVisibility(View.GONE);
                    mNineGridView.setVisibility(View.VISIBLE);
                    displayImages(info.getImages());
                }
                break;
            case 2://视频
                // With no attachment imgUrl stays null, no play mark is shown and no click
                // listener is set on the image.
                String imgUrl = null;
                if (info.getAttaches() != null && !info.getAttaches().isEmpty()) {
                    imageView33.setVisibility(View.VISIBLE);
                    String videoUrl = info.getAttaches().get(0).getUrl();
                    imgUrl = ImageUrlBuilder.createVideoUrl(videoUrl);
                    mSingleImage.setOnClickListener(view -> previewVideo2(videoUrl));
                    imgUrl = String.format("%s?vframe/jpg/offset/0/w/%s/h/%s", imgUrl, 0, 0);
                } else {
                    imageView33.setVisibility(View.GONE);
                }
                mSingleImageContainer.setVisibility(View.VISIBLE);
                mNineGridView.setVisibility(View.GONE);
                mSingleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GlideImageLoader.loadImageWithFixedSize(this, imgUrl, mSingleImage);
                break;
        }
        // The editor's remark appears only when both the audit text and the auditor's name are
        // non-empty; the formatted string is parsed as HTML.
        if (!TextUtils.isEmpty(info.getAuditContent()) && !TextUtils.isEmpty(info.getAuditFullName())) {
            mEditorComment.setVisibility(View.VISIBLE);
            String source = String.format(getString(R.string.tipOffCompilerTalk), info.getAuditFullName(), info.getAuditContent());
            mEditorComment.setText(Html.fromHtml(source));
        } else {
            mEditorComment.setVisibility(View.GONE);
        }
        hot_name.setText("#" + info.getContentTypeString());
        hot_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the topic tag opens the tip-off tab fragment filtered by this tip-off's
                // content type, with the same "#" title.
                Bundle bundle = new Bundle();
                bundle.putString("title", "#" + info.getContentTypeString());
                bundle.putString("isNeedShow", "show");
                bundle.putInt("tag", info.getContentType());
                ContentActivity.startActivity(hot_name.getContext(), TabMainTipOffFrag.class, bundle);
            }
        });

        // A null promotion text hides both the link row and its text; otherwise the row opens the
        // promotion URL through InternalLinksTool.
        if (info.getGeneralizeContent() == null) {
            mLinkView.setVisibility(View.GONE);
            textView58_detail.setVisibility(View.GONE);
        } else {
            textView58_detail.setVisibility(View.VISIBLE);
            textView58_detail.setText("" + info.getGeneralizeContent());
            mLinkView.setVisibility(View.VISIBLE);

            mLinkView.setOnClickListener(v -> {
                InternalLinksTool.gotoLink(TipoffDetailUI.this, info.getGeneralizeUrl());
            });
        }
    }

    public void previewVideo2(String videoUrl) {
        // An existing dialog is found by its class-name tag and reused, and it is shown only when
        // not already added, so repeated taps open one player.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(VideoTxDialog.class.getName());
        VideoTxDialog txDialog;
        if (!(fragment instanceof VideoTxDialog)) {
            txDialog = new VideoTxDialog();

        } else {
            txDialog = (VideoTxDialog) fragment;
        }

        if (!txDialog.isAdded()) {
            Bundle bundle = new Bundle();
            // The raw attachment URL is passed through createVideoUrl before it goes into the
            // "videoPath" argument.
            bundle.putString("videoPath", ImageUrlBuilder.createVideoUrl(videoUrl));
            txDialog.setArguments(bundle);
            txDialog.show(getSupportFragmentManager(), VideoTxDialog.class.getName());
        }

    }

    private void displayImages(List<Image> images) {
        mNineGridView.setImages(images);

        // The preview uses the grid's own URL list and the tapped position, and it is skipped when
        // the grid returns null.
        mNineGridView.setOnItemClickListener((position, view) -> {
            List<String> urls = mNineGridView.getUrls();
            if (null != urls) {
                previewImages(urls, position);
            }
        });
    }

    @Override
    public void showCommentDialog(CommentInfo commentInfo) {
        // This check uses the application's login flag, while the report and push paths ask
        // MasterManager's interactor.
        if (!DalveTorApplication.getMasterLoginState()) {

            LoginUI.startActivity(this);

            return;
        }
        if (null == mInputDialog) {
            mInputDialog = new CommentInputDialog();
            mInputDialog.setInputParams("",false,commentInfo);
            mInputDialog.setInputListener(new CommentInputView.onInputListener() {
                @Override
                public void onInputComplete(String text, String extData,Object object) {
                    // 输入完毕
                    if(object instanceof CommentInfo){
                        mCommentPresenter.replyComment((CommentInfo) object, text);
                    }else{
                        mCommentPresenter.addComment(text, extData);
                    }

                    mInputDialog.showLoading();
                }

                @Override
                public void onInputCancel() {
                }
            });
        }
        if (!mInputDialog.isAdded()) {
            mInputDialog.show(getSupportFragmentManager(), CommentInputDialog.class.getName());
            // The hint is "回复" (reply) plus the username when replying, or null for a new comment;
            // the parameters are set again on each show so a reused dialog gets the current
            // target.
            String hint = null;
            if (null != commentInfo) {
                hint = "回复"+commentInfo.getUsername();
            }
            Object srcObject = mCommentPresenter.getSrcObject();



            if(srcObject instanceof ArticleInfo){
                 ((ArticleInfo) srcObject).getIscomUpload();
            }

            mInputDialog.setInputParams(hint, false,commentInfo);
        }
    }

    @Override
    public void onAddComment(int result, String msg, CommentInfo commentInfo) {
        if (null != commentInfo) {
            showToast(getString(R.string.publish_comment_success));
        } else {
            showToast(msg);
        }
        // After a posted comment the count is raised by one locally rather than reloaded, and
        // both count labels are refreshed from that value. A failed post leaves them unchanged.
        if (null != commentInfo) {
            TipOffInfo tipOffInfo = mPresenter.getTipOffInfo();
            tipOffInfo.setCommentAmount(tipOffInfo.getCommentAmount() + 1);

            mCommentNum.setText(getString(R.string.interaction_detail_comment_num, tipOffInfo.getCommentAmount()));
            mContentCommentNum.setText(String.valueOf(tipOffInfo.getCommentAmount()));
        }
        // The list is reloaded and the dialog closed whether or not the post succeeded.
        mNewCommentsFragment.refresh();
        mInputDialog.resetView();
        mInputDialog.dismissAllowingStateLoss();
    }

    @Override
    public void onReplyComment(int result,String msg, CommentInfo commentInfo) {
        // A reply shows a toast and closes the dialog, but it leaves both counts and the comment
        // list as they are.
        if (null != commentInfo) {
            showToast(getString(R.string.publish_comment_success));
        } else {
            showToast(msg);
        }
        mInputDialog.resetView();
        mInputDialog.dismissAllowingStateLoss();
    }

    @Override
    public void goLogin() {
        LoginUI.startActivity(this);

    }

    @Override
    protected int  getLayoutId(){
        return R.layout.ui_tipoff_detail;
    }

    @Override
    public void onReportSuccess(int code) {
        showToast("举报成功");
        // On success the dialog is reset and dismissed; on failure below it is only reset, so it
        // stays open and the user can submit again.
        mReportInputDialog.resetView();
        mReportInputDialog.dismiss();

    }

    @Override
    public void onReportFail(int code, String errorMsg) {
        showToast(errorMsg);
        mReportInputDialog.resetView();
    }


}
