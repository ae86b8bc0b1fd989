/*
 * Handles ShareSDK share callbacks. A completed share records a stats event and a share log, then
 * shows the success tip. A cancel shows a toast, and an error is only logged. The share info is
 * optional; without it, a completed share only shows the tip.
 */
package com.dalvetor.project.model.utils.share

import android.content.Context
import android.text.TextUtils
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import com.dalvetor.project.R
import com.dalvetor.project.model.api.ApiFactory
import com.dalvetor.project.model.api.CommonApi
import com.dalvetor.project.model.domain.ShareInfo
import com.dalvetor.project.model.interactors.ShareInteractor
import com.dalvetor.project.model.manager.ModelFactory
import com.dalvetor.project.model.sensorsdata.StatUtils
import com.dalvetor.project.model.utils.common.AppUtil
import com.dalvetor.project.model.utils.common.LogUtil
import com.dalvetor.project.ui.share.ShareConstant

class CustomPlatformActionListener(
    context: Context,
    successTip: String?,
    private val mShareInfo: ShareInfo?
) : PlatformActionListener {
    private var mSuccessTip: String? = null

    /**
     * A null or empty tip falls back to the share_success_tip string resource.
     */
    init {
        if (TextUtils.isEmpty(successTip)) {
            this.mSuccessTip = context.getString(R.string.share_success_tip)
        } else {
            this.mSuccessTip = successTip
        }
    }

    override fun onCancel(platform: Platform, i: Int) {
        AppUtil.showToast("取消分享")
    }

    override fun onComplete(
        platform: Platform,
        i: Int,
        hashMap: HashMap<String, Any>
    ) {
        LogUtil.d(this.javaClass.simpleName, "onComplete: " + platform.name)
        // Both the stats event and the share config lookup are keyed by the index of the share's
        // source type.
        if (mShareInfo != null) {
            StatUtils.addShareEvent(
                mShareInfo.srcType.index,
                mShareInfo.title,
                platform.name
            )
            val interactor =
                ModelFactory.getModel(ShareInteractor::class.java)
            val config = interactor.getShareConfig(
                mShareInfo.srcType.index
            )
            // When no share config exists for that source type, the log is sent with an empty
            // config id.
            var configId = ""
            if (config != null) {
                configId = config.id
            }
            // Sends the platform as the code that ShareConstant maps it to, with the fixed values
            // 1 and null as the last two arguments.
            ApiFactory.getApi(
                CommonApi::class.java
            )
                .shareLogSave(
                    mShareInfo.targedId, configId, mShareInfo.title,
                    ShareConstant.getPlatformCode(
                        platform
                    ), 1, null
                )
        }
        // The tip is shown after every completed share, whether or not share info was given.
        AppUtil.showToast(mSuccessTip)
    }

    /**
     * Unlike onCancel, this shows no toast, so the user sees nothing when sharing fails.
     */
    override fun onError(platform: Platform, i: Int, throwable: Throwable) {
        LogUtil.e(this.javaClass.simpleName, "onError: $i", throwable)
    }
}
