/*
 * Fragment that shows a paged list of live items in a two-column grid, with pull-to-refresh and
 * load-more. It builds a LiveListPrst in initDatas and reaches the presenter only through
 * mPresenter, which setPresenter stores. Refresh, load-more and retry all call the presenter, and
 * results come back through OnRefresh, OnLoadData, updateHeader and onFirstLoadFail, which feed
 * LiveListAdapter and finish the matching spinner. initViews and initListeners look up views with
 * requireView(), which throws if the fragment has no view yet.
 */
package com.dalvetor.project.ui.live

import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import cn.finalteam.loadingviewfinal.OnLoadMoreListener

import com.google.android.flexbox.VideoDecoration
import com.dalvetor.project.R
import com.dalvetor.project.activity.BaseFragment
import com.dalvetor.project.model.entity.AdInfo
import com.dalvetor.project.model.entity.LiveAccountBean
import com.dalvetor.project.model.entity.LiveInfoBean
import com.dalvetor.project.model.entity.LiveInfoBeanNew
import com.dalvetor.project.model.sensorsdata.StatUtils
import com.dalvetor.project.presenter.article.LiveListPresenter
import com.dalvetor.project.presenter.article.LiveListPrst
import com.dalvetor.project.view.article.LiveListView
import com.dalvetor.project.widget.PtrV2ClassFrameLayout

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout

class LiveListFrag : BaseFragment(), LiveListView {

    /**
     * The root view is cached so that getContentView returns the same view on later calls instead
     * of inflating again.
     */
    private var mRootView: View? = null
    private var mPresenter: LiveListPresenter? = null

    var mAdapter = LiveListAdapter()

    override fun getContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        if (mRootView != null) {
            return mRootView as View
        }
        mRootView = inflater.inflate(R.layout.frag_live_list, container, false)

        return mRootView as View
    }

    override fun initViews(contentView: View) {

        requireView().let { view ->
            mLoadingView = view.findViewById(R.id.loadingView)
            view.findViewById<ExRecyclerViewFinal>(R.id.recycler_view).emptyView =
                view.findViewById(R.id.empty_layout)
            // With two spans, positions 0 to 3 take the full width and later items take one span
            // each. For example, items 4 and 5 share a row, and so do items 6 and 7.
            val manager = GridLayoutManager(context, 2)
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(postion: Int): Int {
                    return when (postion) {
                        0, 1, 2, 3 -> //一致占用一行
                            2
                        else ->
                            1
                    }
                }

            }
            view.findViewById<ExRecyclerViewFinal>(R.id.recycler_view).layoutManager = manager
            view.findViewById<ExRecyclerViewFinal>(R.id.recycler_view).addItemDecoration(
                VideoDecoration(
                    2,
                    0,
                    16
                )
            )
            view.findViewById<PtrV2ClassFrameLayout>(R.id.ptr_layout).disableWhenHorizontalMove(
                true
            )

            view.findViewById<ExRecyclerViewFinal>(R.id.recycler_view).adapter = mAdapter

        }
    }


    override fun updateHeader(data: List<AdInfo>?) {
    }

    /**
     * An empty message shows no toast.
     */
    override fun onLoadFail(code: Int, msg: String) {
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg)
        }
    }

    override fun updateHeader(
        data: MutableList<LiveInfoBean>?,
        accounts: MutableList<LiveAccountBean>?,datas: MutableList<LiveInfoBeanNew>?
    ) {
        mAdapter.addHeader()
        mAdapter.updateHeader(data, accounts,datas)
    }

    override fun initListeners() {
        requireView().findViewById<ExRecyclerViewFinal>(R.id.recycler_view)
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                // A load-more event for the live list is recorded before the presenter is asked
                // for the next page. mPresenter!! throws if setPresenter has not run.
                override fun loadMore() {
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

        // The optional "id" argument selects which presenter constructor runs; the home page's
        // live tab passes its toolbar item's toolUrl.
        val id = arguments?.getString("id")

        if (id != null) {
            LiveListPrst(this, id)
        } else {
            LiveListPrst(this)
        }
        // autoRefresh starts the pull-to-refresh flow, whose handler calls mPresenter.refresh().
        // The loading view is shown until a callback dismisses it.
        requireView().findViewById<PtrV2ClassFrameLayout>(R.id.ptr_layout).autoRefresh()
        mLoadingView?.show()
    }

    override fun onResume() {
        super.onResume()
        // Fresh data is requested on every resume, in addition to the autoRefresh started in
        // initDatas.
        mPresenter!!.refresh()
    }

    /**
     * A null list is handled as a network failure. Otherwise, more pages are allowed only while
     * finish is false. onLoadMoreComplete runs in both cases, so the footer always leaves its
     * loading state.
     */
    override fun OnLoadData(data: List<LiveInfoBean?>?, finish: Boolean) {
        Log.e("lbt111", "OnLoadData")
        if (data != null) {
            updateList(data)
            requireView().findViewById<ExRecyclerViewFinal>(R.id.recycler_view)?.setHasLoadMore(!finish)
        } else {
            checkNetError()
        }
        requireView().findViewById<ExRecyclerViewFinal>(R.id.recycler_view)?.onLoadMoreComplete()
    }

    override fun OnRefresh(data: List<LiveInfoBean?>?, finish: Boolean) {
        Log.e("lbt111", "OnRefresh")
        // hintLoadView runs before the null check, so it is called even when the refresh returns
        // no data. refreshComplete at the end always stops the pull header.
        hintLoadView()
        if (data != null) {
            updateList(data)
            requireView().findViewById<ExRecyclerViewFinal>(R.id.recycler_view)?.setHasLoadMore(!finish)
        } else {
            checkNetError()
        }
        requireView().findViewById<PtrV2ClassFrameLayout>(R.id.ptr_layout)?.refreshComplete()
    }

    override fun updateList(data: List<LiveInfoBean?>) {
        mAdapter.updateList(data)
    }


    override fun onCompleteLoad(finish: Boolean) {

    }

    override fun insertedList(data: List<LiveInfoBean?>?) {

    }

    /**
     * The loading view is changed only if it exists. On a network error it shows a retry state
     * whose click refreshes and returns to the loading status. For any other failure it is simply
     * hidden. The pull header is finished in either case.
     */
    override fun onFirstLoadFail(netErrot: Boolean, msg: String?) {

        if (mLoadingView != null) {
            if (netErrot) {
                mLoadingView?.setNetErrorStatus(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        mPresenter!!.refresh()
                        mLoadingView?.setLoadingStatus("")
                    }
                })
                checkNetError()
            } else {
                mLoadingView?.hint()
            }
        }
        requireView().findViewById<PtrV2ClassFrameLayout>(R.id.ptr_layout)?.refreshComplete()
    }


    override fun refresh() {

    }

    override fun loadMoreData() {

    }

    override fun checkNetError() {
        super.checkNetWork()
    }

    override fun setPresenter(presenter: LiveListPresenter?) {
        mPresenter = presenter
    }

}
