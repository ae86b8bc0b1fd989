/*
 * Shows an update dialog for a newer app version and drives the APK download and install behind
 * it. On creation the activity takes version info from its intent or from VersionManager. It
 * closes unless that is a newer version with a download URL and a known update mode, and otherwise
 * shows the dialog. The dialog calls back into onStartDownload or onCancelDownload. Starting a
 * download registers a receiver whose progress and completion broadcasts update the dialog and
 * hand the finished file to the installer.
 */
package com.dalvetor.project.index.launch

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.dalvetor.project.R
import com.dalvetor.project.main.AppManager
import com.dalvetor.project.model.domain.VersionInfo
import com.dalvetor.project.model.manager.VersionManager
import com.dalvetor.project.model.utils.common.LogUtil
import com.dalvetor.project.model.utils.common.apk.ApkUtil
import com.dalvetor.project.views.dialog.AppVersionUpdateDialog

/**
 * 版本更新中转activity
 */
class UpgradeUI : Activity(), AppVersionUpdateDialog.IonStartDownloadCallback {

    private val TAG = this.javaClass.simpleName

    private var mVersionUpdateDialog: AppVersionUpdateDialog? = null

    //下载是否成功的广播
    private var mDownloadApkBroadcastReceiver: DownloadApkBroadcastReceiver? = null
    private var mIsForce: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onInitData()
    }

    private fun onInitData() {
        var versionInfo: VersionInfo? = null
        if (intent.hasExtra("version")) {
            versionInfo = intent.getSerializableExtra("version") as VersionInfo
        }
        // When there is no extra, for example when startActivity was called without version info,
        // the version held by VersionManager is used instead.
        if (versionInfo == null) {
            versionInfo = VersionManager.getsVersionInfo()
        }
        if (versionInfo != null
            && VersionManager.isNewVersion(
                this,
                versionInfo.vername
            )
        ) {
            checkAppVersion(versionInfo)
        } else {
            finish()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // unregisterReceiver throws if the receiver is no longer registered, which is the case
        // after a successful download has already unregistered it, so the exception is caught.
        mDownloadApkBroadcastReceiver?.let {
            try {
                unregisterReceiver(it)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onStartDownload(versionInfo: VersionInfo?) {
        if (versionInfo != null) {
            if (mDownloadApkBroadcastReceiver == null)
                mDownloadApkBroadcastReceiver = DownloadApkBroadcastReceiver()
            // Not exported, so only broadcasts from within the app reach it; both actions go to
            // the same receiver, which tells them apart by action.
            registerReceiver(mDownloadApkBroadcastReceiver, IntentFilter().also {
                it.addAction("progress_intent")
                it.addAction("dalvetor.download.action.end")
            }, Context.RECEIVER_NOT_EXPORTED)
            ApkUtil.startDownloadApk(this, versionInfo.downloadUrl, versionInfo.vername)
        } else {
            Toast.makeText(this, "不能升级", Toast.LENGTH_LONG).show()
            finish()
        }
    }

    /**
     * A forced update cannot be declined: cancelling it exits the whole app instead of only
     * closing this screen.
     */
    override fun onCancelDownload(isForce: Boolean) {
        finish()
        //强制升级
        if (isForce) {
            AppManager.getAppManager().AppExit(this)
        }
    }

    private fun checkAppVersion(versionInfo: VersionInfo) {
        if (TextUtils.isEmpty(versionInfo.downloadUrl)) {
            finish()
            return
        }
        // An up value of 1 means an optional update and 2 a forced one; any other value offers no
        // update and closes the screen without a dialog.
        when (versionInfo.up) {
            1 -> {
                mIsForce = false
            }
            2 -> {
                mIsForce = true
            }

            else -> {
                finish()
                return
            }
        }
        showAppUpdateDialog(versionInfo, mIsForce)
    }

    /**
     * 弹窗
     *
     * @param versionInfo   版本信息
     * @param isForceUpdate 是否强制更新
     */
    private fun showAppUpdateDialog(versionInfo: VersionInfo, isForceUpdate: Boolean) {
        if (mVersionUpdateDialog == null) {
            mVersionUpdateDialog =
                AppVersionUpdateDialog(this, R.style.style_action_sheet_dialog)
            mVersionUpdateDialog!!.setOnCallback(this)
        }
        LogUtil.d(TAG, "showAppUpdateDialog ")
        // A dialog that is already showing is left untouched, so a second call does not reset its
        // version info.
        if (!mVersionUpdateDialog!!.isShowing) {
            mVersionUpdateDialog!!.show()
            mVersionUpdateDialog!!.setVersionInfos(versionInfo, isForceUpdate)
        }
    }

    //下载是否成功的广播
    private inner class DownloadApkBroadcastReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, data: Intent?) {
            data?.let {
                val action = it.action
                if ("progress_intent" == action) {
                    val progress = it.getIntExtra("progress", 0)
                    if (mVersionUpdateDialog != null) {
                        mVersionUpdateDialog!!.updateProgress(progress)
                    }
                } else if ("dalvetor.download.action.end" == action) {
                    //apk下载完成，调用系统安装功能
                    val isSuccess = it.getBooleanExtra("isComplete", false)
                    if (isSuccess) {
                        // Unregistered before installing so that later broadcasts are ignored; the
                        // catch in onDestroy absorbs the second unregister.
                        unregisterReceiver(this)
                        ApkUtil.installApk(this@UpgradeUI, it.getStringExtra("apk_path"))
                        mVersionUpdateDialog!!.updateProgress(100)
                    } else {
                        Toast.makeText(this@UpgradeUI, "下载失败", Toast.LENGTH_LONG).show()
                        if (mVersionUpdateDialog != null) {
                            // A failed download passes -1 to the dialog, while success passes 100.
                            mVersionUpdateDialog!!.updateProgress(-1)
                        }
                    }
                }
            }
        }
    }

    companion object {


        /**
         * 跳转版本更新具体页面
         */
        @JvmStatic
        @JvmOverloads
        fun startActivity(
            context: Context,
            versionInfo: VersionInfo? = null,
        ) {

            // The version extra is added only when versionInfo is non-null; JvmOverloads also lets
            // Java callers leave it out.
            val intent = Intent(context, UpgradeUI::class.java)

            intent.run {
                versionInfo?.let {
                    putExtra("version", versionInfo)
                }
            }
            context.startActivity(intent)
        }
    }
}
