/*
 * Drives the TV live-room screen. It loads live-studio data through `LiveManager` and shows it
 * with `insetLive` the first time and `updateLiveInfo` afterwards. The latest bean is kept in
 * `mLiveInfoBean`, which sharing and the getters read. While resumed, it polls the basic studio
 * info every `refreshTime` ms on the UI thread, with each refresh rescheduling itself. `onPause`
 * cancels polling and `onResume` restarts it. It registers with EventBus when constructed and
 * unregisters in `release`. `loadTVLiveInfo` must run first to set `mLiveId`, because until then
 * polling fetches nothing.
 */
package com.dalvetor.project.news.tv.presenter

import com.dalvetor.project.model.api.HttpCallback
import com.dalvetor.project.model.callback.LiveCallback
import com.dalvetor.project.model.domain.ShareInfo
import com.dalvetor.project.model.domain.home.CommentInfo
import com.dalvetor.project.model.entity.InteractionInfo
import com.dalvetor.project.model.entity.LiveInfoBean
import com.dalvetor.project.model.entity.LiveInfoDetail
import com.dalvetor.project.model.event.CommentEvent
import com.dalvetor.project.model.http.ResponseCallback
import com.dalvetor.project.model.interactors.impl.LiveManager
import com.dalvetor.project.model.thread.Dispatcher
import com.dalvetor.project.model.utils.common.LogUtil
import com.dalvetor.project.model.utils.share.ShareUtils
import com.dalvetor.project.news.tv.TVIndexContract
import com.dalvetor.project.presenter.FragmentPresenter
import com.dalvetor.project.ui.share.ShareContract
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class TVHomePresenter(private val mView: TVIndexContract.View1) : FragmentPresenter(),
        TVIndexContract.HomePresenter {
    private var mLiveId: String? = null
    private var mLiveInfoBean: LiveInfoBean? = null
    private var shareInfo: ShareInfo? = null
    private var interactionInfo: InteractionInfo? = null
    /**
     * Poll interval in milliseconds: 10000 ms = 10 s.
     */
    private val refreshTime: Long = 10000

    fun getInteractionInfo(): InteractionInfo? {
        return interactionInfo
    }

    init {
        setBaseView(mView)
        EventBus.getDefault().register(this)
    }

    override fun init() {

    }

    override fun loadTVLiveInfo(id: String) {
        mLiveId = id
        // On success, the view is updated only while active. The extended data and share info are
        // still processed, and `handlerLiveExtendData` checks activity itself.
        LiveManager.createLiveModel().getLiveList(id, object : LiveCallback.SampleCallback() {
            override fun onGetLiveStudio(code: Int, bean: LiveInfoBean?, msg: String) {
                if (code == 0) {
                    if (isActive() && bean != null) {
                        // The first successful bean is inserted, and later ones only update the
                        // existing view.
                        if (mLiveInfoBean == null) {
                            mView.insetLive(bean)
                        } else {
                            mView.updateLiveInfo(bean)
                        }
                        mLiveInfoBean = bean
                    }
                    // 加载补充信息
                    if (bean is LiveInfoDetail) {
                        handlerLiveExtendData(bean)
                    }
                    setShareInfo()
                } else {
                    isActive()
                }
            }
        })
    }

    override fun loadLiveExtends() {

    }

    override fun setInteractionInfo(interactionInfo: InteractionInfo) {
        this.interactionInfo = interactionInfo
    }

    override fun replyComment(info: CommentInfo, content: String) {}

    override fun addComment(content: String, imagePath: String) {}

    /**
     * Rebuilds `href` and `target` on each call from the interaction id and the current live id.
     * `setInteractionInfo` must have been called, and a live load must have built `shareInfo`, or
     * a non-null assertion throws.
     */
    override fun getShareInfo(): ShareInfo {
        shareInfo?.run {
            href = ShareUtils.getKanDianShiHuDongShareUrl(
                    interactionInfo!!.id,
                    mLiveInfoBean?.id)
            target = mLiveInfoBean?.setInteractionInfo(interactionInfo)
        }
        return shareInfo!!
    }

    /**
     * Builds a fresh `ShareInfo` from the current bean. It does nothing while no bean has loaded.
     */
    fun setShareInfo() {
        mLiveInfoBean?.run {
            shareInfo = ShareInfo().apply {
                title = mLiveInfoBean?.title
                description = mLiveInfoBean?.description
                imageUrl = ShareUtils.DEFAULT_IMAGE_URL
                targedId = mLiveInfoBean?.id
                srcName = mLiveInfoBean?.label
                srcType = ShareContract.SHARE_TYPE.KAN_DIAN_SHI

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(commentEvent: CommentEvent) {
        val what = commentEvent.what
        // Only successful add or reply events (status 0) reach the view, which receives status 0,
        // an empty message and null.
        if ((what == CommentEvent.WHAT_ADD || what == CommentEvent.WHAT_REPLY) && commentEvent.status == 0) {
            mView.onAddComment(commentEvent.status, "", null)
        }
    }

    override fun refreshTVLiveInfo() {
        // Cancelling first keeps a single pending task, even when refresh is also called from
        // outside the loop.
        stopRefreshTvLiveInfoTask()
        if (mLiveId != null) {
            // Unlike `loadTVLiveInfo`, this fetch skips the extended data and the share info
            // rebuild.
            LiveManager.createLiveModel().getBaseLiveStudio(mLiveId,
                    object : LiveCallback.SampleCallback() {
                        override fun onGetLiveStudio(code: Int, bean: LiveInfoBean?, msg: String) {
                            if (code == 0 && isActive() && bean != null) {
                                if (mLiveInfoBean == null) {
                                    mView.insetLive(bean)
                                } else {
                                    mView.updateLiveInfo(bean)
                                }
                                mLiveInfoBean = bean
                            }
                        }
                    })
        }
        // The next poll is scheduled even when `mLiveId` is null, so the loop keeps running until
        // paused.
        startRefreshTvLiveInfoTask()
    }

    /**
     * One fixed `Runnable` instance lets `removeDelayAction` cancel exactly the pending poll.
     */
    private val refreshTvLiveInfoTask = object : Runnable {
        override fun run() {
            refreshTVLiveInfo()
        }
    }

    private fun startRefreshTvLiveInfoTask() {
        Dispatcher.delayRunOnUiThread(refreshTvLiveInfoTask, refreshTime)
    }

    private fun stopRefreshTvLiveInfoTask() {
        Dispatcher.removeDelayAction(refreshTvLiveInfoTask)
    }

    override fun addLove() {
        // The outcome is only logged, and the view is not notified.
        LiveManager.createLiveModel().addLove(mLiveId, object : ResponseCallback {
            override fun onSuccess(code: Int, result: JSONObject?, msg: String?) {
                LogUtil.d(this@TVHomePresenter.javaClass.simpleName,
                        "code = [$code], result = [$result], msg = [$msg]")
            }

            override fun onError(code: Int, errorMessage: String?) {
                LogUtil.d(this@TVHomePresenter.javaClass.simpleName,
                        "code = [$code], errorMessage = [$errorMessage]")
            }
        })
    }

    override fun getWatchTVLiveId() {
        LiveManager.createLiveModel().getWatchTVLiveId(object : HttpCallback<JSONObject>() {
            override fun onSuccess(code: Int, response: JSONObject, vararg args: Any) {
                // The response's "result" field is handed to the view as the id, with `true`. On
                // error, the view gets `false` and the error message.
                val msgId = response.optString("result")
                mView.getWatchTvLiveIdResult(true, msgId)
            }

            override fun onError(code: Int, errorMessage: String, vararg args: Any) {
                mView.getWatchTvLiveIdResult(false, errorMessage)
            }
        })
    }

    override fun getTVLiveInfo(): LiveInfoBean? {
        return mLiveInfoBean
    }

    override fun onResume() {
        super<FragmentPresenter>.onResume()
        // Polling resumes with the screen. The first poll waits one interval.
        startRefreshTvLiveInfoTask()
    }

    override fun onPause() {
        super<FragmentPresenter>.onPause()
        stopRefreshTvLiveInfoTask()
    }

    override fun release() {
        super<FragmentPresenter>.release()
        EventBus.getDefault().unregister(this)
    }

    override fun getLiveInfoDetail(): LiveInfoDetail? {
        // Returns null before any load or when the stored bean is not the detailed type.
        return if (mLiveInfoBean is LiveInfoDetail) {
            mLiveInfoBean as LiveInfoDetail
        } else null
    }

    override fun handlerLiveExtendData(data: LiveInfoDetail?) {
        // Nothing is shown when the presenter is inactive or `data` is null.
        if (isActive && data != null) {
            mView.showPrizesView(data.liveStudioPrizes)
            mView.showGoodsView(data.liveStudioGoods)
            mView.showArticleView(data.liveStudioInfos)
            mView.showLiveHistoryView(data.endLiveStudios)
            mView.showNavView(data.liveNavInfos)
        }
    }
}
