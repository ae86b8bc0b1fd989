/*
 * Backs a live account page: it shows the account's details and pages through that account's
 * lives. setAccountId must come first, because it stores the id that every later request reads. It
 * shows cached account data at once and then requests fresh data. refresh and loadMore append each
 * page to mLives and pass the whole accumulated list to the view. shareInfo builds share data from
 * the cached account only.
 */
package com.dalvetor.project.presenter.live

import com.dalvetor.project.model.callback.LiveCallback
import com.dalvetor.project.model.domain.ShareInfo
import com.dalvetor.project.model.entity.LiveAccountBean
import com.dalvetor.project.model.entity.LiveInfoBean
import com.dalvetor.project.model.interactors.LiveModel
import com.dalvetor.project.model.interactors.impl.LiveManager
import com.dalvetor.project.model.utils.share.ShareUtils
import com.dalvetor.project.presenter.FragmentPresenter
import com.dalvetor.project.ui.live.LiveAccountContract
import com.dalvetor.project.ui.share.ShareContract

class LiveAccountPresenter(private val mView: LiveAccountContract.View) : FragmentPresenter(), LiveAccountContract.Presenter {

    override fun init() {
    }

    /**
     * Kotlin runs initializers in declaration order, so this block runs before mLiveModel and the
     * other fields below are assigned; anything setPresenter calls back into must not touch them
     * yet.
     */
    init {
        mvpView = mView
        mView.setPresenter(this)
    }

    private val mLiveModel: LiveModel = LiveManager.createLiveModel()
    private var mAccountId: String? = null
    /**
     * Starts at 2 because page 1 comes from the first refresh; it rises only when a loadMore
     * returns items.
     */
    private var currentPage = 2
    private var mLives = ArrayList<LiveInfoBean>()


    override fun refresh() {
        getData(true)
    }

    override fun loadMore() {
        getData()
    }

    // A refresh reloads from page 1 with at least as many items as are already shown
    private fun getData(refresh: Boolean = false) {
        var page = currentPage
        var pageSize = 10
        if (refresh) {
            page = 1
            // With 23 items shown, a refresh asks for page 1 with size 23, so one request restores
            // the same depth; with 5 shown it asks for 10; currentPage is left as is.
            pageSize = Math.max(mLives.size, pageSize)
            // The list is emptied before the response arrives, so after a failed refresh it stays
            // empty.
            mLives.clear()
        }
        mLiveModel.loadLivesByAccountId(mAccountId, page, pageSize, object : LiveCallback.SampleCallback() {
            override fun onLoadLivesSuccess(list: MutableList<LiveInfoBean>?, finish: Boolean) {
                // An empty page leaves currentPage unchanged, so the next loadMore asks for the
                // same page, while the view still gets the finish flag.
                if (!list.isNullOrEmpty()) {
                    mLives.addAll(list!!)
                    if (!refresh) ++currentPage
                }
                if (isActive()) {
                    mView.OnLoadData(mLives, finish)
                }
            }

            override fun onLoadLivesFail(code: Int, message: String?) {
                if (isActive()) {
                    mView.OnRefresh(null, false)
                }
            }
        })
    }

    override fun setAccountId(id: String?) {
        mAccountId = id
        mView.updateAccountInfo(mLiveModel.getLiveAccountInfoFromCache(id))
        loadLiveAccountInfo()
    }

    override fun loadLiveAccountInfo() {
        mLiveModel.getLiveAccountInfo(mAccountId, object : LiveModel.AccountInfoCallback {
            override fun onLoadAccountInfoSuccess(accountBeen: LiveAccountBean?) {
                if (isActive()) {
                    mView.updateAccountInfo(accountBeen)
                }
            }

            override fun onLoadFail(code: Int, message: String?) {
            }

        })
    }

    override fun shareInfo() {
        if (isActive()) {
            // Nothing is shared until the account exists in the model's cache.
            val bean = mLiveModel.getLiveAccountInfoFromCache(mAccountId)
            bean?.let {
                val shareInfo = ShareInfo()
                shareInfo.title = bean.name
                shareInfo.description = bean.description
                shareInfo.imageUrl = ShareUtils.DEFAULT_IMAGE_URL
                shareInfo.href = ShareUtils.getLiveAccountUrl(bean.id)
                shareInfo.targedId = bean.id
                shareInfo.srcType = ShareContract.SHARE_TYPE.LIVE_ACCOUNT
                shareInfo.srcName = bean.name
                mView.onShare(shareInfo)
            }
        }
    }
}
