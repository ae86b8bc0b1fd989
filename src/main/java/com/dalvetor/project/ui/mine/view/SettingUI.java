package com.dalvetor.project.ui.mine.view;

import android.content.Intent;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalvetor.project.R;
import com.dalvetor.project.index.launch.UpgradeUI;
import com.dalvetor.project.model.CommonPreference;
import com.dalvetor.project.model.domain.VersionInfo;
import com.dalvetor.project.presenter.user.SettingPresenter;
import com.dalvetor.project.ui.BaseToolbarActivity;
import com.dalvetor.project.ui.account.ModifyPwdUI;
import com.dalvetor.project.ui.mine.SettingContract;
import com.dalvetor.project.ui.setting.AboutUsActivity;

/**
 * Settings: cache size and clearing, app version, push and sound switches, password, about us
 * and logout.
 */
public class SettingUI extends BaseToolbarActivity implements SettingContract.View {

    private SettingContract.Presenter mPresenter;
    private TextView mCacheSize;
    private TextView mVersion;
    private CompoundButton mPushSwitch;
    private CompoundButton mSoundSwitch;
    private TextView mPwdText;
    private View mPwdRow;
    private View mLogout;
    private VersionInfo mVersionInfo;
    private boolean mHasNewVersion;

    @Override
    protected int getLayoutId() {
        return R.layout.ui_setting;
    }

    @Override
    protected void initView() {
        setTitle(R.string.ui_setting_title);
        mCacheSize = findViewById(R.id.setting_cache_size);
        mVersion = findViewById(R.id.setting_version);
        mPushSwitch = findViewById(R.id.setting_push_switch);
        mSoundSwitch = findViewById(R.id.setting_sound_switch);
        mPwdText = findViewById(R.id.setting_pwd_text);
        mPwdRow = findViewById(R.id.setting_pwd_row);
        mLogout = findViewById(R.id.setting_logout);
        mPushSwitch.setChecked(CommonPreference.getNewsPushSwitch());
        mSoundSwitch.setChecked(CommonPreference.getPushVoiceSwitch());
    }

    @Override
    protected void addListener() {
        findViewById(R.id.setting_cache_row).setOnClickListener(v -> mPresenter.clearCache());
        findViewById(R.id.setting_version_row).setOnClickListener(v -> {
            if (mHasNewVersion && mVersionInfo != null) {
                openUpgrade(mVersionInfo);
            } else {
                showLoadingDialog("");
                mPresenter.checkVersionInfo();
            }
        });
        mPushSwitch.setOnCheckedChangeListener((b, checked) -> mPresenter.setNewsPush(checked));
        mSoundSwitch.setOnCheckedChangeListener((b, checked) -> mPresenter.setNoticeSoundStatus(checked));
        mPwdRow.setOnClickListener(v -> ModifyPwdUI.start(this));
        findViewById(R.id.setting_about_row).setOnClickListener(v -> AboutUsActivity.start(this));
        mLogout.setOnClickListener(v -> {
            showLoadingDialog("");
            mPresenter.logout();
        });
    }

    @Override
    protected void initData() {
        new SettingPresenter(this);
        mPresenter.initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.loadUser();
        }
    }

    private void openUpgrade(VersionInfo info) {
        Intent intent = new Intent(this, UpgradeUI.class);
        intent.putExtra("version", info);
        startActivity(intent);
    }

    @Override
    public void setPresenter(SettingContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void updateCacheSize(long size) {
        mCacheSize.setText(Formatter.formatShortFileSize(this, Math.max(0, size)));
    }

    @Override
    public void onLoadVersion(VersionInfo info, boolean isNewVersion, String msg) {
        dismissLoadingDialog();
        if (info != null && isNewVersion) {
            updateVersionInfo(info, true);
            openUpgrade(info);
        } else if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        } else {
            showToast(getString(R.string.ui_setting_latest_version));
        }
    }

    @Override
    public void updateVersionInfo(VersionInfo info, boolean isNewVersion) {
        mVersionInfo = info;
        mHasNewVersion = isNewVersion;
        String current = "";
        try {
            current = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            // left empty
        }
        if (isNewVersion && info != null && info.getVername() != null) {
            mVersion.setText(getString(R.string.ui_setting_new_version, String.valueOf(info.getVername())));
        } else {
            mVersion.setText(current == null ? "" : current);
        }
    }

    @Override
    public void updatePushRingSwitchStatus(boolean isOpen) {
        if (mPushSwitch.isChecked() != isOpen) {
            mPushSwitch.setChecked(isOpen);
        }
        mSoundSwitch.setEnabled(isOpen);
    }

    @Override
    public void onLogout(String msg) {
        dismissLoadingDialog();
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
        updateLoginStatus(false);
        finish();
    }

    @Override
    public void updateLoginStatus(boolean isLogin) {
        mLogout.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        mPwdRow.setVisibility(isLogin ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updatePwdStatus(boolean hasPassword) {
        mPwdText.setText(hasPassword ? R.string.ui_modify_pwd_title : R.string.ui_set_pwd_title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.release();
        }
    }
}
