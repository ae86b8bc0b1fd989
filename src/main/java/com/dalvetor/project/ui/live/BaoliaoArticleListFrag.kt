/*
 * Shows one type of article list in a single-column recycler with pull-to-refresh and load-more,
 * and sends both gestures to a LiveListPresenter. initDatas builds the presenter from the "type"
 * argument, then starts an automatic refresh. Results come back through OnRefresh, OnLoadData,
 * onFirstLoadFail and onLoadFail, which update the adapter, switch load-more on or off, end the
 * refresh or load-more state and show errors. mPresenter is assigned only through setPresenter,
 * and the gesture handlers dereference it with !!.
 */
package com.dalvetor.project.ui.live

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import cn.finalteam.loadingviewfinal.OnLoadMoreListener
import com.google.android.flexbox.VideoDecoration
import com.dalvetor.project.R
import com.dalvetor.project.activity.BaseFragment
import com.dalvetor.project.model.domain.home.ArticleInfo
import com.dalvetor.project.model.entity.AdInfo
import com.dalvetor.project.model.sensorsdata.StatUtils
import com.dalvetor.project.presenter.article.LiveListPresenter
import com.dalvetor.project.view.article.ArticleLiveListView
import com.dalvetor.project.widget.PtrV2ClassFrameLayout
import com.dalvetor.project.widget.V2EmptyView
import com.dalvetor.project.widget.V2LoadingView
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import kotlin.jvm.JvmStatic

class BaoliaoArticleListFrag : BaseFragment(), ArticleLiveListView {
    private var mPresenter: LiveListPresenter? = null
    /**
     * One adapter instance serves the whole fragment, and both refresh and paging results go into
     * it through updateList.
     */
    var mAdapter = BaoliaoListAdapter()

    override fun getContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.frag_live_list, container, false)
    }

    override fun initViews(contentView: View) {
        mLoadingView = requireView().findViewById<V2LoadingView>(R.id.loadingView)
        requireView().findViewById<ExRecyclerViewFinal>(R.id.recycler_view).emptyView=requireView().findViewById<V2EmptyView>(R.id.empty_layout)
        // A span count of 1 gives a single column.
        val manager = GridLayoutManager(context, 1)
        requireView().findViewById<ExRecyclerViewFinal>(R.id.recycler_view).setLayoutManager(manager)
        requireView().findViewById<ExRecyclerViewFinal>(R.id.recycler_view).addItemDecoration(VideoDecoration(2, 0, 16))
        // Keeps horizontal swipes from starting a pull-to-refresh.
        requireView().findViewById<PtrV2ClassFrameLayout>(R.id.ptr_layout).disableWhenHorizontalMove(true)
        requireView().findViewById<ExRecyclerViewFinal>(R.id.recycler_view).adapter = mAdapter
    }

    override fun onLoadFail(code: Int, msg: String) {
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg)
        }
    }

    override fun updateHeader(data: MutableList<AdInfo>?) {
        // The header slot is added before its ad data is set.
        mAdapter.addHeader()
        mAdapter.updateHeader(data)
    }

    override fun initListeners() {
        requireView().findViewById<ExRecyclerViewFinal>(R.id.recycler_view).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun loadMore() {
                // The stat event is recorded before each load-more request.
                StatUtils.addLoadMoreEvent(StatUtils.Preset.LIST_LIVE)
                mPresenter!!.loadMore()
            }
        })
        requireView().findViewById<PtrV2ClassFrameLayout>(R.id.ptr_layout).setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                mPresenter!!.refresh()
            }
        })
    }

    override fun initDatas() {
        // The cast assumes "type" was stored by newInstance; missing arguments leave null, and the
        // cast to Int then fails.
        val listType = arguments?.getSerializable("type") as Int
        BaoliaoArticleListPrst(this, listType)
        // Runs after the presenter is constructed, because the refresh handler calls mPresenter
        // with !!.
        requireView().findViewById<PtrV2ClassFrameLayout>(R.id.ptr_layout).autoRefresh()
        if (mLoadingView != null) {
            mLoadingView!!.show()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun setPresenter(presenter: LiveListPresenter?) {
        mPresenter = presenter
    }

    override fun loadMoreData() {}
    override fun refresh() {}
    override fun onCompleteLoad(finish: Boolean) {}
    /**
     * When finish is true, the last page has arrived and load-more is switched off, otherwise it
     * stays on. A null list is treated as a network problem. In both cases the load-more state is
     * ended.
     */
    override fun OnLoadData(data: MutableList<ArticleInfo>?, finish: Boolean) {
        if (data != null) {
            mAdapter.updateList(data)
            if (finish) {
                if (requireView().findViewById<ExRecyclerViewFinal>(R.id.recycler_view) != null) {
                    requireView().findViewById<ExRecyclerViewFinal>(R.id.recycler_view).setHasLoadMore(false)
                }
            } else {
                if (requireView().findViewById<ExRecyclerViewFinal>(R.id.recycler_view) != null) {
                    requireView().findViewById<ExRecyclerViewFinal>(R.id.recycler_view).setHasLoadMore(true)
                }
            }
        } else {
            checkNetError()
        }
        if (requireView().findViewById<ExRecyclerViewFinal>(R.id.recycler_view) != null) {
            requireView().findViewById<ExRecyclerViewFinal>(R.id.recycler_view).onLoadMoreComplete()
        }
    }

    /**
     * The load-more flag here depends only on the list size: 0 items hides the footer and switches
     * load-more off, 5 items switches it on. The refresh indicator is then stopped and the loading
     * view hidden.
     */
    override fun OnRefresh(data: MutableList<ArticleInfo>?, finish: Boolean) {
        if (data != null) {
            if (data.size <= 0) {
                requireView().findViewById<ExRecyclerViewFinal>(R.id.recycler_view).setNoLoadMoreHideView(true)
                if (requireView().findViewById<ExRecyclerViewFinal>(R.id.recycler_view) != null) {
                    requireView().findViewById<ExRecyclerViewFinal>(R.id.recycler_view).setHasLoadMore(false)
                }
            } else {
                if (requireView().findViewById<ExRecyclerViewFinal>(R.id.recycler_view) != null) {
                    requireView().findViewById<ExRecyclerViewFinal>(R.id.recycler_view).setHasLoadMore(true)
                }
            }
            updateList(data)
        } else {
            checkNetError()
        }
        if (requireView().findViewById<PtrV2ClassFrameLayout>(R.id.ptr_layout) != null) {
            requireView().findViewById<PtrV2ClassFrameLayout>(R.id.ptr_layout).refreshComplete()
        }
        hintLoadView()
    }

    /**
     * A network error turns the loading view into an error state whose tap retries the refresh and
     * shows loading again. Other failures just hide the loading view. The pull-to-refresh
     * indicator is stopped either way.
     */
    override fun onFirstLoadFail(netErrot: Boolean, msg: String?) {
        if (mLoadingView != null) {
            if (netErrot) {
                if (mLoadingView != null) {
                    mLoadingView!!.setNetErrorStatus(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            mPresenter!!.refresh()
                            mLoadingView?.setLoadingStatus("")
                        }
                    })
                }
                checkNetError()
            } else {
                if (mLoadingView != null) mLoadingView!!.hint()
            }
        }
        if (requireView().findViewById<PtrV2ClassFrameLayout>(R.id.ptr_layout) != null) requireView().findViewById<PtrV2ClassFrameLayout>(R.id.ptr_layout).refreshComplete()
    }

    override fun checkNetError() {
        checkNetWork()
    }

    override fun updateList(data: MutableList<ArticleInfo>?) {
        mAdapter.updateList(data)
    }

    override fun insertedList(data: MutableList<ArticleInfo?>?) {
        TODO("Not yet implemented")
    }

    companion object {
        @JvmStatic
        fun newInstance(listType: Int): BaoliaoArticleListFrag {
            val frag = BaoliaoArticleListFrag()
            val bundle = Bundle()
            // Stored as Serializable and read back with getSerializable in initDatas.
            bundle.putSerializable("type", listType)
            frag.setArguments(bundle)
            return frag
        }
    }
}
