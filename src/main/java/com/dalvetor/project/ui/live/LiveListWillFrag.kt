/*
 * Displays a pull-to-refresh list of live entries, sends user gestures to a LiveListPresenter and
 * receives results back through the LiveListView callbacks. initViews and initListeners wire the
 * views, initDatas builds LiveListWillPrst with this view and shows the loading view, and onResume
 * asks the presenter to refresh. Refresh results replace the adapter's rows, toggle load-more, and
 * dismiss both the loading view and the pull header. mPresenter is stored only through
 * setPresenter, so every presenter call here depends on that having run first.
 */
package com.dalvetor.project.ui.live

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import cn.finalteam.loadingviewfinal.OnLoadMoreListener

import com.dalvetor.project.R
import com.dalvetor.project.activity.BaseFragment
import com.dalvetor.project.model.entity.AdInfo
import com.dalvetor.project.model.entity.LiveAccountBean
import com.dalvetor.project.model.entity.LiveInfoBean
import com.dalvetor.project.model.entity.LiveInfoBeanNew
import com.dalvetor.project.model.sensorsdata.StatUtils
import com.dalvetor.project.presenter.article.LiveListPresenter
import com.dalvetor.project.presenter.article.LiveListWillPrst
import com.dalvetor.project.view.article.LiveListView
import com.dalvetor.project.widget.PtrV2ClassFrameLayout
import com.dalvetor.project.widget.V2EmptyView

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout

class LiveListWillFrag : BaseFragment(), LiveListView {
    var mAdapter: NewLiveListAdapter = NewLiveListAdapter()
    /**
     * Set to false once initViews finishes; nothing else in this class reads it.
     */
    var isFirst = true
    /**
     * Stays null until setPresenter runs; every use below dereferences it with !!, so a call
     * before then throws.
     */
    private var mPresenter: LiveListPresenter? = null
    override fun getContentView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        return inflater.inflate(R.layout.frag_live_list, container, false)
    }

    override fun initViews(contentView: View) {
        // Fills the inherited mLoadingView, which initDatas, OnRefresh and onFirstLoadFail later
        // drive.
        mLoadingView = requireView().findViewById(R.id.loadingView)
        requireView().findViewById<ExRecyclerViewFinal>(R.id.recycler_view)
            .setEmptyView(requireView().findViewById<V2EmptyView>(R.id.empty_layout))
        val manager = LinearLayoutManager(context)
        requireView().findViewById<ExRecyclerViewFinal>(R.id.recycler_view)
            .layoutManager = manager
        // Keeps horizontal swipes from starting a pull-to-refresh.
        requireView().findViewById<PtrV2ClassFrameLayout>(R.id.ptr_layout)
            .disableWhenHorizontalMove(true)
        requireView().findViewById<ExRecyclerViewFinal>(R.id.recycler_view)
            .adapter = mAdapter
        isFirst = false
    }

    override fun onLoadFail(code: Int, msg: String) {
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg)
        }
    }

    override fun loadMoreData() {
    }

    override fun initListeners() {
        requireView().findViewById<ExRecyclerViewFinal>(R.id.recycler_view)
            .setOnLoadMoreListener(object :
                OnLoadMoreListener {
                override fun loadMore() {
                    // Records the load-more statistic before asking the presenter for the next
                    // page.
                    StatUtils.addLoadMoreEvent(StatUtils.Preset.LIST_LIVE)
                    mPresenter!!.loadMore()
                }
            })
        requireView().findViewById<PtrV2ClassFrameLayout>(R.id.ptr_layout)
            .setPtrHandler(object : PtrDefaultHandler() {
                override fun onRefreshBegin(frame: PtrFrameLayout) {
                    mPresenter!!.refresh()
                }
            })
    }

    override fun initDatas() {
        // The constructed presenter is not kept here; mPresenter is filled only when setPresenter
        // is called.
        LiveListWillPrst(this)
        mLoadingView?.show()
    }

    override fun refresh() {
    }

    override fun onResume() {
        super.onResume()
        // Refreshes on every resume, so coming back to the screen reloads the list.
        mPresenter!!.refresh()
    }

    override fun OnLoadData(data: List<LiveInfoBean>?, finish: Boolean) {
        // Only ends the load-more indicator; the list itself is not touched here.
        requireView().findViewById<ExRecyclerViewFinal>(R.id.recycler_view)
            ?.onLoadMoreComplete()
    }

    override fun OnRefresh(data: List<LiveInfoBean>?, finish: Boolean) {
        // A null list is treated as a network failure and leaves the current rows in place;
        // otherwise rows are replaced and load-more follows finish, e.g. finish=false gives
        // setHasLoadMore(true).
        if (data == null) {
            checkNetError()
        } else {
            updateList(data)
            requireView().findViewById<ExRecyclerViewFinal>(R.id.recycler_view)
                ?.setHasLoadMore(!finish)
        }
        // Runs on both branches, so the loading view and the pull header are dismissed even when
        // data is null.
        hintLoadView()
        requireView().findViewById<PtrV2ClassFrameLayout>(R.id.ptr_layout)
            ?.refreshComplete()
    }

    override fun checkNetError() {
        checkNetWork()
    }

    override fun onFirstLoadFail(netErrot: Boolean, msg: String?) {
        if (mLoadingView != null) {
            // A network error puts the loading view into its error state, whose retry refreshes
            // through the presenter and then returns the view to loading status; any other failure
            // just hides the loading view.
            if (netErrot) {
                mLoadingView?.setNetErrorStatus { mPresenter!!.refresh()
                    mLoadingView?.setLoadingStatus("") }
                checkNetError()
            } else {
                mLoadingView?.hint()
            }
        }
        // Ends the pull header even when mLoadingView is null.
        requireView().findViewById<PtrV2ClassFrameLayout>(R.id.ptr_layout)
            ?.refreshComplete()
    }

    override fun updateList(data: List<LiveInfoBean>) {
        // Clearing first makes each update a replacement rather than an append.
        clean()
        mAdapter.updateList(data)
    }

    /**
     * 清理数据
     */
    fun clean() {
        mAdapter.clearData()
    }

    override fun insertedList(data: List<LiveInfoBean>?) {
    }

    override fun updateHeader(data: List<AdInfo>?) {
    }

    override fun updateHeader(
        data: List<LiveInfoBean>?,
        accounts: List<LiveAccountBean>?,
        datas: List<LiveInfoBeanNew>?
    ) {
    }

    override fun onCompleteLoad(finish: Boolean) {
    }

    override fun setPresenter(presenter: LiveListPresenter?) {
        // The only place mPresenter is assigned.
        mPresenter = presenter
    }
}
