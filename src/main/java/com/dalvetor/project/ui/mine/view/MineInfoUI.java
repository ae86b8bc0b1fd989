package com.dalvetor.project.ui.mine.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tvs.metoo.R;
import com.dalvetor.project.activity.profile.ProfileProviceActivity;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.entity.MasterInfo;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.utils.common.SDCardUtil;
import com.dalvetor.project.presenter.user.MineInfoPresenter;
import com.dalvetor.project.presenter.user.impl.MineInfoPrst;
import com.dalvetor.project.ui.BaseTakePhotoActivity;
import com.dalvetor.project.ui.account.ModifyPhoneUI;
import com.dalvetor.project.view.mine.MineInfoView;
import com.dalvetor.project.views.dialog.ProfileActionSheetDialog;
import com.dalvetor.project.views.dialog.ProfileActionSheetEditDialog;

import java.io.File;

public class MineInfoUI extends BaseTakePhotoActivity implements MineInfoView,
        ProfileActionSheetDialog.IonActionSheetClickListener {

    ImageView mAvatarImage;
    TextView mNicknameText;
    TextView mPhoneNumberText;
    TextView mUserGenderText;
    TextView mUserAddressText;
    TextView mWeiInfoText;
    TextView mProfileInfoUserMyAddress;
    private MineInfoPresenter mPresenter;
    private ProfileActionSheetDialog mAvatarActionSheetDialog;
    private ProfileActionSheetDialog mGenderActionSheetDialog;
    private ProfileActionSheetEditDialog mNinknameEditDialog;
    private IWXAPI mWXapi;
    /**
     * Only results for this code are handled in onActivityResult. Every other code goes to super,
     * which receives the photo-picking results.
     */
    private final int REQUEST_CODE = 0x0201;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MineInfoUI.class));
    }

    @Override
    protected void initData() {
        // mPresenter is only assigned through setPresenter. The next two lines rely on this
        // constructor having called it, or they throw.
        new MineInfoPrst(MasterManager.getInteractor(), this);
        mPresenter.getIconBarInfo();
        mPresenter.loadInfo();
    }

    @Override
    protected void initView() {
        mAvatarImage = findViewById(R.id.avatar_image);
        mNicknameText = findViewById(R.id.nickname_text);
        mPhoneNumberText = findViewById(com.dalvetor.project.R.id.phone_number_text);
        mUserGenderText = findViewById(com.dalvetor.project.R.id.user_gender_text);
        mUserAddressText = findViewById(com.dalvetor.project.R.id.user_address_text);
        mWeiInfoText = findViewById(com.dalvetor.project.R.id.wx_info_text);
        mProfileInfoUserMyAddress = findViewById(com.dalvetor.project.R.id.profile_info_user_my_address);
    }

    @Override
    protected void addListener() {
        findViewById(com.dalvetor.project.R.id.avatar_layout).setOnClickListener(this::onClickView);
        findViewById(com.dalvetor.project.R.id.nickname_layout).setOnClickListener(this::onClickView);
        findViewById(com.dalvetor.project.R.id.address_layout).setOnClickListener(this::onClickView);
        findViewById(com.dalvetor.project.R.id.phone_number_layout).setOnClickListener(this::onClickView);
        findViewById(com.dalvetor.project.R.id.wx_bind_layout).setOnClickListener(this::onClickView);
        findViewById(com.dalvetor.project.R.id.gender_layout).setOnClickListener(this::onClickView);
    }

    @Override
    protected int getLayoutId() {
        return com.dalvetor.project.R.layout.ui_mine_info;
    }

    private void onClickView(View view) {
        switch (view.getId()) {
            case com.dalvetor.project.R.id.avatar_layout:
                showSelectorAvatar();
                break;
            case com.dalvetor.project.R.id.nickname_layout:
                showInputNickname();
                break;
            case com.dalvetor.project.R.id.address_layout:
                gotoSelectorAddress();
                break;
            case com.dalvetor.project.R.id.phone_number_layout:
                startActivity(new Intent(this, ModifyPhoneUI.class));
                break;
            case com.dalvetor.project.R.id.wx_bind_layout:
                mPresenter.goBindWechat();
                break;
            case com.dalvetor.project.R.id.gender_layout:
                showSelectorGender();
                break;
            default:
                break;
        }
    }

    private void goBindWechat() {
        mWXapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    }

    private void showModifyAvatarDialog() {
        if (mAvatarActionSheetDialog == null) {
            mAvatarActionSheetDialog = new ProfileActionSheetDialog(this, com.dalvetor.project.R.style.style_action_sheet_dialog);
            mAvatarActionSheetDialog.setSheetClickListener(this);
        }
        if (!mAvatarActionSheetDialog.isShowing()) {
            mAvatarActionSheetDialog.show();
        }
    }

    @Override
    public void gotoUpdatePhone() {
    }

    @Override
    public void updateAvatar(String avatar) {
        GlideImageLoader.loadAvatarImageWithFixedSize(this, avatar, mAvatarImage);
    }

    @Override
    public void updateNickname(String nickname) {
        mNicknameText.setText(nickname);
    }

    @Override
    public void updatePhone(String phone) {
        mPhoneNumberText.setText(phone);
    }

    @Override
    public void updateAddress(String address) {
        mUserAddressText.setText(address);
    }

    @Override
    public void updateInfo(MasterInfo user) {
        mUserGenderText.setText(user.getSex() == 0 ? com.dalvetor.project.R.string.profile_info_gender_man : com.dalvetor.project.R.string.profile_info_gender_felman);
        if (user.isHasBindingWeiXin()) {
            mWeiInfoText.setText(user.getNickName());
        } else {
            mWeiInfoText.setText("去绑定");
        }
    }

    @Override
    public void showSelectorAvatar() {
        if (mAvatarActionSheetDialog == null) {
            mAvatarActionSheetDialog = new ProfileActionSheetDialog(this, com.dalvetor.project.R.style.style_action_sheet_dialog);
            mAvatarActionSheetDialog.setSheetClickListener(this);
        }
        if (!mAvatarActionSheetDialog.isShowing()) {
            mAvatarActionSheetDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result, missing data or a missing "city" extra leaves the address unchanged.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String address = data.getStringExtra("city");
                    if (address != null) {
                        dismissLoadingDialog();
                        mPresenter.updateUserAddress(address);
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // The compressed path is preferred. When it is empty, the original path is uploaded
        // instead. A null result or a null image uploads nothing and shows no loading dialog.
        if (result != null && result.getImage() != null) {
            String uploadPath = result.getImage().getCompressPath();
            if (TextUtils.isEmpty(uploadPath)) {
                uploadPath = result.getImage().getOriginalPath();
            }
            showLoadingDialog(com.dalvetor.project.R.string.profile_modify_avatar_uploading);
            mPresenter.uploadAvatar(uploadPath);
        }
    }

    @Override
    public void modifySuccess(String avatar) {
        dismissLoadingDialog();
        showToast(com.dalvetor.project.R.string.profile_modify_success);
    }

    @Override
    public void modifyFail(int code, String message) {
        dismissLoadingDialog();
        showToast(message);
    }

    @Override
    public void bindWXFail(int code, String message) {
        dismissLoadingDialog();
        showToast(message);
    }

    /**
     * The loading dialog shown here is dismissed only by bindWXSuccess or bindWXFail.
     */
    @Override
    public void startBindWX() {
        showLoadingDialog("");

        mWXapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        // With the WeChat SDK, the state value comes back unchanged in the auth response, so the
        // receiver can match it to this request.
        req.scope = "snsapi_userinfo";
        req.state = "wxlogin";
        mWXapi.sendReq(req);
    }

    @Override
    public void bindWXSuccess() {
        dismissLoadingDialog();
        showToast(com.dalvetor.project.R.string.profile_modify_success);
    }

    @Override
    public void showSelectorGender() {
        if (mGenderActionSheetDialog == null) {
            mGenderActionSheetDialog = new ProfileActionSheetDialog(this, com.dalvetor.project.R.style.style_action_sheet_dialog);
            mGenderActionSheetDialog.setSheetClickListener(new ProfileActionSheetDialog.IonActionSheetClickListener() {
                @Override
                public void onClickListener(ProfileActionSheetDialog.ACTION action, ProfileActionSheetDialog dialog) {
                    // FIRST_ITEM maps to 0, the same value updateInfo shows as the man label. Any
                    // other action closes without a loading dialog or a request.
                    int gender = -1;
                    if (action == ProfileActionSheetDialog.ACTION.FIRST_ITEM) {
                        gender = 0;
                    } else if (action == ProfileActionSheetDialog.ACTION.SECOND_ITEM) {
                        gender = 1;
                    } else {
                        return;
                    }
                    showLoadingDialog("");
                    mPresenter.updateUserGender(gender);
                }
            });
        }
        // Each dialog is created once, reused, and not shown again while already visible.
        if (!mGenderActionSheetDialog.isShowing()) {
            mGenderActionSheetDialog.show();
            // The labels are set after show(), in man-then-other order, so FIRST_ITEM keeps
            // meaning 0.
            mGenderActionSheetDialog.setTips(com.dalvetor.project.R.string.please_selection_sex_tip, com.dalvetor.project.R.string.profile_info_gender_man, com.dalvetor.project.R.string.profile_info_gender_felman);
        }
    }

    @Override
    public void showInputNickname() {
        if (mNinknameEditDialog == null) {
            mNinknameEditDialog = new ProfileActionSheetEditDialog(this, com.dalvetor.project.R.style.style_action_sheet_dialog);
            mNinknameEditDialog.setSheetClickListener(new ProfileActionSheetEditDialog.IonActionSheetClickListener() {
                @Override
                public void onClickListener(ProfileActionSheetEditDialog.ACTION action, String nickname, ProfileActionSheetEditDialog dialog) {
                    // Only SURE sends the nickname, as entered, with no emptiness check here.
                    if (action == ProfileActionSheetEditDialog.ACTION.SURE) {
                        showLoadingDialog("");
                        mPresenter.updateNickname(nickname);
                    }
                }
            });
        }
        if (!mNinknameEditDialog.isShowing()) {
            mNinknameEditDialog.show();
        }
    }

    @Override
    public void gotoSelectorAddress() {
        startActivityForResult(new Intent(this, ProfileProviceActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before the presenter was set.
        if (mPresenter != null) {
            mPresenter.release();
        }
    }

    @Override
    public void setPresenter(MineInfoPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onClickListener(ProfileActionSheetDialog.ACTION action, ProfileActionSheetDialog dialog) {
        // Only the avatar dialog reaches this listener; the gender dialog has its own. FIRST_ITEM
        // opens the camera and SECOND_ITEM opens the album.
        if (dialog == mAvatarActionSheetDialog) {
            if (action == ProfileActionSheetDialog.ACTION.FIRST_ITEM) {
                forward2Camera();
            } else if (action == ProfileActionSheetDialog.ACTION.SECOND_ITEM) {
                forward2Album();
            }
        }
    }

    public void forward2Album() {
        gotoAlumb();
    }

    public void forward2Camera() {
        gotoCamera();
    }

    private void gotoAlumb() {
        TakePhoto takePhoto = getTakePhoto();
        configTakePhotoOption(takePhoto);
        Uri cacheUri = getCameraCacheUri();
        CropOptions options = getCropOptions();
        takePhoto.onPickFromGalleryWithCrop(cacheUri, options);
    }

    private void gotoCamera() {
        TakePhoto takePhoto = getTakePhoto();
        configTakePhotoOption(takePhoto);
        Uri cacheUri = getCameraCacheUri();
        CropOptions options = getCropOptions();
        takePhoto.onPickFromCaptureWithCrop(cacheUri, options);
    }

    private Uri getCameraCacheUri() {
        // The path is plain concatenation, so getV2UploadCache must end with a separator. For
        // example, millis 1234567890123 give "<cache dir>1234567890123.jpg". Any existing file of
        // that name is deleted first, so the new capture or crop does not mix with old data.
        File v2CacheDir = new File(SDCardUtil.getV2UploadCache() + System.currentTimeMillis() + ".jpg");
        if (v2CacheDir.exists()) {
            v2CacheDir.delete();
        }
        return Uri.fromFile(v2CacheDir);
    }

    private CropOptions getCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
        // The crop output is fixed at 400 by 400 pixels, using the library's own crop screen.
        builder.setOutputX(400).setOutputY(400);
        builder.setWithOwnCrop(true);
        return builder.create();
    }

    private void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        // This uses the system gallery rather than the library's own, and corrects the image
        // orientation before cropping.
        builder.setWithOwnGallery(false);
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }


}
