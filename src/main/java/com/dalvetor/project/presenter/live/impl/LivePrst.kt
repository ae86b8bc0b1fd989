/*
 * Drives a live studio screen. initLive stores the studio id and loads the full studio into
 * mLiveInfo; a LiveInfoDetail result also fills the extra sections (prizes, goods, articles,
 * history, navigation). While the screen is resumed, a Runnable on the UI dispatcher polls the
 * basic studio data every 10 seconds and merges it into mLiveInfo; onPause removes that task.
 * mLiveInfo is the shared state read by sharing, line loading and the snapshot URL. release clears
 * mView, so isActive turns false and later callbacks skip the view.
 */
package com.dalvetor.project.presenter.live.impl

import android.app.Activity
import android.graphics.Bitmap
import com.dalvetor.project.model.callback.LiveCallback
import com.dalvetor.project.model.domain.ShareInfo
import com.dalvetor.project.model.entity.LiveInfoBean
import com.dalvetor.project.model.entity.LiveInfoDetail
import com.dalvetor.project.model.entity.LiveLineBean
import com.dalvetor.project.model.entity.NowImgBean
import com.dalvetor.project.model.http.ResponseCallback
import com.dalvetor.project.model.interactors.LiveModel
import com.dalvetor.project.model.interactors.impl.LiveManager
import com.dalvetor.project.model.interactors.impl.MasterManager
import com.dalvetor.project.model.thread.Dispatcher
import com.dalvetor.project.model.utils.common.LogUtil
import com.dalvetor.project.model.utils.share.ShareUtils
import com.dalvetor.project.presenter.ActivityPresenter
import com.dalvetor.project.ui.live.LiveIndexContract
import com.dalvetor.project.ui.share.ShareContract
import org.json.JSONObject

class LivePrst(var mView: LiveIndexContract.View?) : ActivityPresenter(), LiveIndexContract.Presenter {

    var mLiveModel: LiveModel = LiveManager.createLiveModel()

    var mLiveInfo: LiveInfoBean? = null
    private var mLiveId: String? = null
    private var mResumed: Boolean = false
    /**
     * Polling interval in milliseconds: 1000 * 10 = 10,000.
     */
    private val refreshLiveInfoTime: Int = 1000 * 10

    override fun getLiveInfo(): LiveInfoBean? {
        return mLiveInfo
    }

    private var mLivingLine: LiveLineBean? = null

    override fun setPlayLine(line: LiveLineBean?) {
        mLivingLine = line
    }

    override fun getPlayLine(): LiveLineBean? {
        return mLivingLine
    }

    override fun init() {}

    override fun initLive(liveId: String?) {
        mLiveId = liveId
        loadLiveStudio(liveId, true)
    }


    override fun onResume() {
        // The qualifier picks ActivityPresenter's implementation, because the class also inherits
        // onResume from the contract interface.
        super<ActivityPresenter>.onResume()
        mResumed = true
        // A tick that runs before the first load has set mLiveInfo makes no request and only
        // reschedules.
        startRefreshLiveStudioTask()

    }

    override fun onPause() {
        super<ActivityPresenter>.onPause()
        mResumed = false
        stopRefreshLiveStudioTask()
    }


    override fun loadLiveStudio(liveId: String?, enableAddCount: Boolean) {
        mLiveModel.getLiveStudio(liveId, true, object : LiveCallback.SampleCallback() {
            override fun onGetLiveStudio(code: Int, bean: LiveInfoBean?, msg: String?) {
                updateRunning = true
                if (code == 0) {
                    if (isActive()) mView?.onLoadLiveInfo(bean)
                    // Stored even when the view is gone, so the getters still see the latest
                    // studio.
                    mLiveInfo = bean
                    if (bean is LiveInfoDetail) {
                        handlerLiveExtendData(bean)
                    }

                } else {
                    if (isActive()) mView?.onLoadLiveError(code, msg)
                }
                // Polling starts after the first load, even when that load returned an error code,
                // but only while resumed; onResume starts it otherwise.
                if (mResumed) startRefreshLiveStudioTask()
                // Counts a browse for every load result, including errors.
                MasterManager.getInteractor().addBrowseTimes(1)
            }
        })
    }

    var updateRunning = false
    private val refreshLiveStudioTask: Runnable = object : Runnable {
        override fun run() {
            refreshLiveStudio()
        }
    }

    private fun startRefreshLiveStudioTask() {
        Dispatcher.delayRunOnUiThread(refreshLiveStudioTask, refreshLiveInfoTime.toLong())
    }

    private fun stopRefreshLiveStudioTask() {
        Dispatcher.removeDelayAction(refreshLiveStudioTask)
    }

    // Polls the basic studio data, keeps the locally known extras and reschedules itself
    override fun refreshLiveStudio() {
        // Removes any pending post, so a direct call and the timer don't both stay queued.
        stopRefreshLiveStudioTask()
        if (mLiveId != null && mLiveInfo != null) {
            mLiveModel.getBaseLiveStudio(mLiveId, object : LiveCallback.SampleCallback() {
                override fun onGetLiveStudio(code: Int, bean: LiveInfoBean?, msg: String?) {
                    if (code == 0 && isActive() && null != bean) {
                        // The new bean takes these fields from the current studio, so the view's
                        // update keeps the values already held for them.
                        bean.adVideo = mLiveInfo!!.adVideo
                        bean.isAllowComment = mLiveInfo!!.isAllowComment
                        bean.description = mLiveInfo!!.description
                        bean.isSubscribed = mLiveInfo!!.isSubscribed
                        bean.liveImg = mLiveInfo!!.liveImg
                        mView?.updateLiveInfo(bean)
                        // Only these five fields are written back. mLiveInfo stays the same
                        // object, so a LiveInfoDetail keeps its extra data.
                        if (mLiveInfo!!.status != bean.status) mLiveInfo!!.status = bean.status
                        mLiveInfo!!.participationNum = bean.participationNum
                        mLiveInfo!!.title = bean.title
                        mLiveInfo!!.liveLines = bean.liveLines
                        mLiveInfo!!.praise = bean.praise

                    }
                }

            })
        }

        // Reschedules whether or not a request was made, so polling continues until onPause
        // removes it.
        Dispatcher.delayRunOnUiThread(refreshLiveStudioTask, refreshLiveInfoTime.toLong())
    }

    override fun addLove() {
        mLiveModel.addLove(mLiveId, object : ResponseCallback {
            override fun onSuccess(code: Int, result: JSONObject?, msg: String?) {
                // The outcome is only logged; the view is not told.
                LogUtil.d(this@LivePrst.javaClass.simpleName, "code = [${code}], result = [${result}], msg = [${msg}]")
            }

            override fun onError(code: Int, errorMessage: String?) {
                LogUtil.d(this@LivePrst.javaClass.simpleName, "code = [${code}], errorMessage = [${errorMessage}]")
            }

        })
    }

    override fun addNewBitMap(map: Bitmap?) {
        if (mLiveInfo != null) {
            mLiveInfo!!.newImg = map
        }
    }

    /**
     * The snapshot URL arrives only through the callback and is stored in mLiveInfo.liveImg; the
     * method itself returns null.
     */
    override fun getBitMap(activity: Activity, id: String?): Bitmap? {
        var mapUrl: String = ""
        try {
            mLiveModel.getNowImg(id, object : LiveModel.getNowImageCallback {
                override fun onLoadHeaderSuccess(code: Int, bean: NowImgBean?, msg: String?) {
                    mapUrl = bean!!.result
                    if (mLiveInfo != null) {
                        mLiveInfo!!.liveImg = mapUrl
                    }
                }

                override fun onLoadHeaderFail(code: Int, message: String) {}
            })
        } catch (e: Exception) {
        }
        return null
    }

    override fun loadLiveLines(liveId: String?) {

        // Uses the loaded studio's id rather than liveId, so mLiveInfo must be set before this is
        // called.
        mLiveModel.getLiveLines(mLiveInfo!!.id, object : LiveCallback.SampleCallback() {
            override fun onGetLiveLines(code: Int, lines: List<LiveLineBean>?) {
                if (isActive()) {
                    mView?.updateLines(lines)
                }
            }
        })
    }


    override fun release() {
        super<ActivityPresenter>.release()
        // After this, isActive is false, so pending callbacks leave the view alone.
        mView = null
        mLiveModel.cleanLiveRequest()
    }

    override fun isActive(): Boolean {
        return mView != null
    }

    override fun getLiveInfoDetail(): LiveInfoDetail? {
        // Null when the last full load returned only a LiveInfoBean.
        return mLiveInfo as? LiveInfoDetail
    }

    override fun handlerLiveExtendData(detail: LiveInfoDetail?) {
        // Returns early after release or when there is no detail, so none of the sections are
        // shown.
        if (!isActive() || detail == null) return
        mView?.showPrizesView(detail.liveStudioPrizes)
        mView?.showGoodsView(detail.liveStudioGoods)

        mView?.showArticleView(detail.liveStudioInfos)
        mView?.showLiveHistoryView(detail.endLiveStudios)
        mView?.showNavView(detail.liveNavInfos)
    }

    override fun loadLiveExtends() {
    }

    override fun getLiveChatMsg() {
    }

    override fun getShareInfo(): ShareInfo? {
        var shareInfo: ShareInfo? = null
        // Returns null until a studio has loaded; a missing title becomes an empty string.
        mLiveInfo?.let {
            shareInfo = ShareInfo()
            shareInfo!!.title = mLiveInfo!!.title ?: ""
            shareInfo!!.description = mLiveInfo!!.description
            shareInfo!!.imageUrl = ShareUtils.DEFAULT_IMAGE_URL
            shareInfo!!.href = mLiveInfo!!.shareUrl
            shareInfo!!.targedId = mLiveInfo!!.id
            shareInfo!!.srcName = mLiveInfo!!.title
            shareInfo!!.srcType = ShareContract.SHARE_TYPE.LIVE_STUDIO
            shareInfo!!.target = mLiveInfo
        }
        return shareInfo
    }

    override fun isLogin(): Boolean {
        return MasterManager.getInteractor().isLogin
    }
}
