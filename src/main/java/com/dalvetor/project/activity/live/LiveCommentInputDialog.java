/*
 * A bottom-anchored dialog for writing a comment on a live item, or a reply to one, with an
 * optional image picked from the album or produced by the camera. The caller sets the target with
 * setPublishParams, and publishComment sends text and image through CommentManager. Results arrive
 * as EventBus events that close the dialog or show an error. Album and camera results reach the
 * dialog only when the owner activity forwards them to onActivityResult. clearRequestTask must be
 * called to undo the EventBus registration made in onCreate.
 */
package com.dalvetor.project.activity.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.domain.home.theme.UploadErrorInfo;
import com.dalvetor.project.model.event.CommentEvent;
import com.dalvetor.project.model.manager.home.CommentManager;
import com.dalvetor.project.model.manager.upload.ThemePhotoUploadManager;
import com.dalvetor.project.model.utils.common.DeviceUtil;
import com.dalvetor.project.model.utils.common.KeyBoardUtil;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.model.utils.common.PhotoUtil;
import com.dalvetor.project.model.utils.common.StringUtil;
import com.dalvetor.project.model.utils.common.ToastUtil;
import com.dalvetor.project.model.utils.common.VersionAlbumUtil;
import com.dalvetor.project.views.dialog.ProfileActionSheetDialog;

import java.io.File;
import java.io.FileOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveCommentInputDialog extends Dialog implements View.OnClickListener, ProfileActionSheetDialog.IonActionSheetClickListener
{


    private static final String TAG = "CommentInputDialog";
    public static final String ARTICE_ID = "artice_id";
    public static final String IS_IMAGE = "is_image";
    public static final String COMMENT_TYPE = "comment_type";
    public static final String SRC_TYPE = "src_type";

    private ImageView mAddImage;//添加照片按钮
    private EditText mEditText;//输入框
    private TextView mBtnPublish;//提交按钮
    private TextView mBtnCancel;//取消按钮
    private LinearLayout mPhotoContainer;//照片容器
    private ImageView mShowPhotoContainer;//现实照片容器按钮

    /**
     * Set by an album or camera pick and sent with the comment when non-empty; reset when the
     * target comment changes or after an image comment succeeds.
     */
    private String mUploadPath;//评论时附带图片的地址
    private CommentInfo mCommentInfo;//评论的对象
    /**
     * publishComment does nothing at all while this is null, so setPublishParams must run before
     * sending.
     */
    private String mScrId;//主题id


    private String commentId;
    /**
     * Recomputed on every publish: 1 when a target comment is set, 0 otherwise.
     */
    private int mType;
    /**
     * Passed unchanged to both CommentManager add calls.
     */
    private int mSrcType = InternalLinksTool.SRC_LIVE_COMMENT;
    private boolean mIsImage;
    private View mLoadingView;

    private ProfileActionSheetDialog mProfileActionSheetDialog;
    private View mContentView;
    /**
     * Keeps the full-screen-width layout from being applied more than once.
     */
    private boolean mIsInitWidth;

    private TextView mInputCountText;
    private File mFile;
    /**
     * True for album picks, which deleteFile keeps; false for camera files, which it removes.
     */
    private boolean mIsAlbumPath;

    /**
     * Window settings go through setDialogParams before any content exists; an Activity context
     * also becomes the owner activity that the photo and keyboard helpers use.
     */
    public LiveCommentInputDialog(Context context)
    {
        super(context);
        setDialogParams();
        if (context instanceof Activity)
        {
            setOwnerActivity((Activity) context);
        }

    }

    public LiveCommentInputDialog(Context context, int theme)
    {
        super(context, theme);
        setDialogParams();
        if (context instanceof Activity)
        {
            setOwnerActivity((Activity) context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContentView = View.inflate(getContext(), R.layout.view_comment_input_dialog, null);
        setContentView(mContentView);
        // Stretches the dialog to the full screen width, for example 1080 px on a 1080 px wide
        // device.
        if (!mIsInitWidth)
        {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DeviceUtil.getScreenWidth(getContext());
            window.setAttributes(params);
            mIsInitWidth = true;
        }
        // Must run after setContentView, because every findViewById here looks inside the inflated
        // layout.
        onInitViews();
    }


    public void onInitViews()
    {
        mLoadingView = findViewById(com.tvs.metoo.R.id.LoadingView);
        mBtnPublish = findViewById(com.tvs.metoo.R.id.action_send);
        mEditText = findViewById(com.tvs.metoo.R.id.content_edit);
        // A target set before the views existed only gets its reply hint here, since
        // setPublishParams skips the views while they are null.
        if (mCommentInfo != null)
        {
            mEditText.setHint("回复" + mCommentInfo.getUsername());
        }

        mAddImage = findViewById(com.tvs.metoo.R.id.action_image_add);
        mPhotoContainer = findViewById(com.tvs.metoo.R.id.photo_layout_container);
        mShowPhotoContainer = findViewById(com.tvs.metoo.R.id.action_show_photos);
        findViewById(com.tvs.metoo.R.id.action_cancel).setOnClickListener(this);//取消按钮
        // Also registers the dialog with EventBus, once per instance, because onCreate runs only
        // on the first show.
        registerListener();

    }

    @Override
    public void show()
    {
        // super.show() runs onCreate on the first call, so the views below exist by the time they
        // are reset.
        super.show();
        mPhotoContainer.setVisibility(View.GONE);
        mShowPhotoContainer.setEnabled(true);

    }

    @Override
    public void dismiss()
    {
        super.dismiss();
    }

    /**
     * The add-image button becomes a square a quarter of the screen wide, for example 270 by 270
     * px on a 1080 px screen.
     */
    protected void onInitLoadDatas()
    {
        if (mIsImage)
        {
            mPhotoContainer.setVisibility(View.VISIBLE);
            int size = (int) (DeviceUtil.getScreenWidth(getContext()) / 4.0f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            mAddImage.setLayoutParams(params);
        }
        else
        {
            mPhotoContainer.setVisibility(View.GONE);
        }

    }


    /**
     * 注册监听事件
     */
    protected void registerListener()
    {
        //触发加入照片
        mAddImage.setOnClickListener(this);
        // Registering the same instance twice makes EventBus throw; clearRequestTask is the
        // matching unregister.
        EventBus.getDefault().register(this);
        mBtnPublish.setOnClickListener(this);
        mShowPhotoContainer.setOnClickListener(this);
        mEditText.setOnClickListener(this);
        mEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {


            }
        });

    }

    /**
     * 设置发布评论参数
     *
     * @param commentInfo
     * @param scrId       主题id
     */
    public void setPublishParams(CommentInfo commentInfo, String scrId)
    {
        // Compares by reference: draft text and image are dropped only when a different target
        // object arrives, and only when the views already exist.
        if (mCommentInfo != commentInfo)
        {
            if (mEditText != null)
            {
                mEditText.setText("");
                mUploadPath = null;
                mAddImage.setImageResource(R.drawable.score_add);
            }
        }
        mCommentInfo = commentInfo;
        mScrId = scrId;
        // A null target falls back to the generic publish hint, so a leftover reply hint is
        // replaced.
        if (mEditText != null)
        {
            if (mCommentInfo != null)
            {
                mEditText.setHint("回复" + mCommentInfo.getUsername());
            }
            else
            {
                mEditText.setHint(R.string.publish_comment_tip);
            }

        }
    }


    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {
            case com.tvs.metoo.R.id.action_image_add:
                showSelectPhotoDialog();

                break;
            case com.tvs.metoo.R.id.action_show_photos:
                // Opens the photo picker, shows the photo strip, disables this toggle until the
                // text box is tapped, and hides the keyboard.
                showSelectPhotoDialog();
                mShowPhotoContainer.setEnabled(false);
                mPhotoContainer.setVisibility(View.VISIBLE);
                KeyBoardUtil.closeKeybord(mEditText, getOwnerActivity());
                break;
            // Tapping the text box hides the photo strip and re-enables the toggle.
            case com.tvs.metoo.R.id.content_edit:
                mPhotoContainer.setVisibility(View.GONE);
                mShowPhotoContainer.setEnabled(true);

                break;
            case com.tvs.metoo.R.id.action_cancel:
                dismiss();
                break;
            case com.tvs.metoo.R.id.action_send:
                publishComment();
                break;
            default:
                break;
        }

    }

    @Override
    public void onClickListener(final ProfileActionSheetDialog.ACTION action, final ProfileActionSheetDialog dialog)
    {
        // The first sheet item leads to the camera and the second to the album; any other action
        // is ignored.
        if (action == ProfileActionSheetDialog.ACTION.FIRST_ITEM)
        {
            forward2FactCamera();
        }
        else if (action == ProfileActionSheetDialog.ACTION.SECOND_ITEM)
        {
            forword2FactAlumb();
        }
    }

    /**
     * 跳转到相册
     */
    public void forword2FactAlumb()
    {
        PhotoUtil.forword2FactAlumb(getOwnerActivity());
    }

    public void forward2FactCamera()
    {
    }

    /**
     * A Dialog gets no activity results by itself, so this runs only when the owner activity
     * passes them on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {


        //照相的回调
        if (requestCode == 6)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // The image is read from the file at PhotoUtil.getAvatarPath().
                getCameraPath(PhotoUtil.getAvatarPath());
            }
        }
        else if (requestCode == PhotoUtil.REQUEST_ALBUM)
        {

            // 从相册得到的回调
            if (data != null && resultCode == Activity.RESULT_OK)
            {
                Uri selectedImage = data.getData();
                if (selectedImage != null)
                {
                    // The picked Uri is resolved to a file path; a null path leaves the current
                    // image unchanged.
                    String albumPath = VersionAlbumUtil.getPath(getContext(), selectedImage);
                    if (albumPath != null)
                    {
                        getFactAlbumPath(albumPath);
                    }

                }

            }
        }
        else if (requestCode == 7)
        {
            // The "data" extra is read as a Bitmap, then written to a file by getCompressPath.
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null)
            {
                Bitmap mBitmap = data.getExtras().getParcelable("data");
                if (mBitmap != null)
                {
                    getFactCameraPath(mBitmap);
                }

            }
        }

    }


    /**
     * 跳转到相册
     */
    public void forward2Album()
    {
        PhotoUtil.forword2Alumb(getOwnerActivity());
    }

    public void forward2Camera()
    {
    }

    /**
     * 获取相册图片
     *
     * @param albumPath 相册图片地址
     */
    protected void getFactAlbumPath(String albumPath)
    {
        LogUtil.d("test_pic getAlbumPath albumPath=" + albumPath);
        // The path is shown as the preview in the add-image button and marked as an album file, so
        // a successful upload will not delete it.
        mUploadPath = albumPath;
        mIsAlbumPath = true;
        GlideImageLoader.loadLocalFileDrawable(getOwnerActivity(), mUploadPath, mAddImage);
    }

    protected void getFactCameraPath(final Bitmap bitmap)
    {
        getCompressPath(bitmap);
    }

    /**
     * 获取相机地址
     *
     * @param cameraPath　相机地址
     */
    protected void getCameraPath(final String cameraPath)
    {
        LogUtil.d("test_pic getCameraPath cameraPath=" + cameraPath);
        // Camera and compressed-bitmap images are marked as not from the album, so deleteFile
        // removes them after a successful upload.
        mUploadPath = cameraPath;
        mIsAlbumPath = false;
        GlideImageLoader.loadLocalFileDrawable(getOwnerActivity(), mUploadPath, mAddImage);
    }

    protected void getCompressPath(Bitmap bitmap)
    {
        if (bitmap != null)
        {
            try
            {
                // Writes the bitmap as JPEG at quality 100 to the fixed
                // ThemePhotoUploadManager.FILE_PATH, replacing whatever file was there before.
                FileOutputStream out = new FileOutputStream(ThemePhotoUploadManager.FILE_PATH);
                boolean res;
                try
                {
                    res = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                finally
                {
                    out.close();
                }
                // The bitmap is recycled even when compress fails, so callers must not use it
                // afterwards.
                if (!bitmap.isRecycled())
                {
                    bitmap.recycle();
                }
                // Only a successful write becomes the upload path; on failure or an exception the
                // earlier image stays selected.
                if (res)
                {
                    getCameraPath(ThemePhotoUploadManager.FILE_PATH);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private void setDialogParams()
    {
        // Bottom gravity, keyboard shown on open, and no closing on outside touches; this runs in
        // the constructor, before onCreate.
        Window window = getWindow();
        window.setWindowAnimations(R.style.style_dialog_aniamtion);
        window.setGravity(Gravity.BOTTOM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        setCanceledOnTouchOutside(false);
    }


    public void clearRequestTask()
    {
        // Clears the pending comment task and stops event delivery; call it when the dialog is
        // done with.
        CommentManager.clearNewCommentTask();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 显示选择图片对话框
     */
    private void showSelectPhotoDialog()
    {
        // The action sheet is created once and reused, with this dialog as its click listener.
        if (null == mProfileActionSheetDialog)
        {
            mProfileActionSheetDialog = new ProfileActionSheetDialog(getContext(), R.style.style_action_sheet_dialog);
            mProfileActionSheetDialog.setSheetClickListener(this);
        }
        if (!mProfileActionSheetDialog.isShowing())
        {
            mProfileActionSheetDialog.show();
            // The tip is set after show(), so that the sheet's views exist.
            mProfileActionSheetDialog.setTips(getContext().getString(R.string.upload_photo_tip_ex));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentEvent event)
    {
        LogUtil.d(TAG, " onEventMainThread  : " + event);
        int what = event.getWhat();
        // Only add and reply results are handled; either one unlocks the dialog again before
        // success or failure is processed.
        if (what == CommentEvent.WHAT_ADD || what == CommentEvent.WHAT_REPLY)
        {
            mContentView.setEnabled(true);
            this.setCancelable(true);
            if (event.getStatus() == 0)
            {
                // Result 2 is the path that was sent with an image. A camera file is deleted, an
                // album file is kept, and the picker reverts to the add icon before the success
                // handling runs.
                if (what == 2)
                {
                    deleteFile();
                    mUploadPath = null;
                    mAddImage.setImageResource(R.drawable.score_add);

                }
                commentSuccess((CommentInfo) event.getObj());
            }
            else
            {
                // The failure object's text becomes the toast; an empty text falls back to the
                // generic failure message.
                commentFail(event.getObj().toString());
            }
        }
    }

    void showLoadingView()
    {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    void hintLoadingView()
    {
        mLoadingView.setVisibility(View.GONE);
    }


    /**
     * 上传图片失败
     *
     * @param errorInfo 错误信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UploadErrorInfo errorInfo)
    {
        //上传图片失败
        dismissLoadingDialog();
    }

    /**
     * A posted CommentInfo is treated as a successful add and closes the dialog the same way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentInfo commentInfo)
    {
        //增加评论成功
        commentSuccess(commentInfo);
    }

    void showToast(String msg)
    {
        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 发布评论
     */
    private void publishComment()
    {
        // Blank input, after trimming, only shows a toast. Otherwise the button, the content view
        // and cancelling stay locked until a CommentEvent arrives.
        if (null != mScrId)
        {
            String content = mEditText.getText().toString().trim();
            LogUtil.d(TAG, " publishComment : content " + content);
            if (TextUtils.isEmpty(content))
            {
                ToastUtil.showInfoToast(getOwnerActivity(), R.string.comment_content_no_empty_tip);
            }
            else
            {
                // 设置不可点击提交按钮
                mBtnPublish.setEnabled(false);
                mContentView.setEnabled(false);
                setCancelable(false);
                content = StringUtil.replaceBlank(content);
                LogUtil.d(TAG, " publishComment : content " + content);
                // 显示进度框
                showLoadingView();

                // 如果当前评论对象不是null
                String rel = "";
                String srcContent = "";
                // For a reply, rel is the target's id and srcContent quotes the thread. For
                // example, user "A" with content "hi" and no srccont gives "A:hi", and a srccont
                // of "B:x" gives "B:x;A:hi".
                if (mCommentInfo != null)
                {
                    mType = 1;
                    rel = mCommentInfo.getId();
                    if (TextUtils.isEmpty(mCommentInfo.getSrccont()))
                    {
                        srcContent = mCommentInfo.getUsername() + ":" + mCommentInfo.getContent();
                    }
                    else
                    {
                        srcContent = mCommentInfo.getSrccont() + ";" + mCommentInfo.getUsername() + ":" + mCommentInfo.getContent();
                    }

                }
                else
                {
                    mType = 0;
                }

                // 是否有图片
                if (TextUtils.isEmpty(mUploadPath))
                {
                    // Without an image the text-only call is used; with one, the stored path is
                    // uploaded with the comment.
                    CommentManager.addCommentVersion(rel, mScrId, mType, mSrcType, content, srcContent);
                }
                else
                {
                    CommentManager.addCommentAndImage(rel, mScrId, mType, mSrcType, content, srcContent, mUploadPath);
                }

            }
        }
    }


    private void commentFail(String msg)
    {
        // The form is kept so the user can retry.
        mBtnPublish.setEnabled(true);
        showToast(TextUtils.isEmpty(msg) ? getContext().getString(R.string.publish_comment_fail) : msg);
        hintLoadingView();

    }


    private void commentSuccess(CommentInfo commentInfo)
    {
        // The reply target is cleared, so the next publish is a top-level comment unless
        // setPublishParams runs again.
        mBtnPublish.setEnabled(true);
        mEditText.setText("");
        mCommentInfo = null;
        showToast(getContext().getString(R.string.publish_comment_success));
        dismissLoadingDialog();
        dismiss();
    }

    /**
     * 关闭加载进度对话框
     */
    private void dismissLoadingDialog()
    {
        hintLoadingView();
    }

    private void deleteFile()
    {
        // Album images are left in place; camera or compressed files, and mFile when it is set,
        // are deleted.
        if (!TextUtils.isEmpty(mUploadPath))
        {
            File mUploadFile = new File(mUploadPath);
            if (!mIsAlbumPath && mUploadFile.exists())
            {
                mUploadFile.delete();
            }

            if (mFile != null && mFile.exists())
            {
                mFile.delete();
            }
        }

    }
}
