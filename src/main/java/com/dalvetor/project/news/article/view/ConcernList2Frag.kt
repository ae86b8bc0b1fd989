/*
 * Shows a paged list of ArticleInfo for one channel, whose id comes from the fragment arguments.
 * iniPresenter builds a ConcernList2Prst, and mPresenter is filled only through setPresenter.
 * refresh and loadMoreData then forward to that presenter, and onDestroyView releases it. When
 * hosted by TabMainUI it also reaches a TabMainViewModel kept in the activity's store.
 */
package com.dalvetor.project.news.article.view

import android.graphics.Color
import android.view.View

import androidx.fragment.app.createViewModelLazy

import com.dalvetor.project.index.home.TabMainUI
import com.dalvetor.project.index.home.TabMainViewModel
import com.dalvetor.project.model.domain.home.ArticleInfo
import com.dalvetor.project.model.sensorsdata.StatUtils
import com.dalvetor.project.news.article.holder.ConcernList2Adapter
import com.dalvetor.project.presenter.ConcernList2Prst
import com.dalvetor.project.presenter.article.ConcernList2Presenter
import com.dalvetor.project.ui.BaseListFragment
import com.dalvetor.project.ui.BaseRecyclerViewAdapter
import com.dalvetor.project.ui.BaseRecyclerViewHolder
import com.dalvetor.project.view.article.ConcernList2View

class ConcernList2Frag : BaseListFragment<ArticleInfo, ConcernList2Presenter>(), ConcernList2View {


    override fun iniPresenter() {
        // The `!!` throws if the fragment was created without arguments. A missing "channelId" key
        // yields null instead.
        val channelId = arguments!!.getString("channelId")
        // The new presenter is not stored here. mPresenter stays null until setPresenter is called
        // with it.
        ConcernList2Prst(this, channelId)
    }

    override fun getAdapter(): BaseRecyclerViewAdapter<ArticleInfo> {
        // Row taps are deliberately ignored through an empty OnItemClick.
        return ConcernList2Adapter(BaseRecyclerViewHolder.OnItemClick { _, _, _ -> })
    }

    override fun onResume() {
        super.onResume()
        if (mAdapter != null) {
            // Redraws every bound row each time the fragment returns to the foreground, so row
            // content rebinds from current data.
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun initViews(contentView: View) {
        super.initViews(contentView)
        mRecyclerView.setBackgroundColor(Color.WHITE)

        mClassFrameLayout.disableWhenHorizontalMove(true)
        // The activity-scoped view model is only touched when the host is TabMainUI.
        if (requireActivity() is TabMainUI) {
            getTabMainUIViewModel().h24Adlist.value
        }
    }

    private var mPresenter: ConcernList2Presenter? = null

    // shared with the hosting activity
    private val tabMainUIViewModelDelegate =
            createViewModelLazy(
                    TabMainViewModel::class,
                    storeProducer = { requireActivity().viewModelStore },
                    factoryProducer = null
            )

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter?.release()
    }

    private fun getTabMainUIViewModel() = tabMainUIViewModelDelegate.value


    override fun loadMoreData() {
        StatUtils.addLoadMoreEvent(StatUtils.Preset.LIST_ALL)
        // Throws if setPresenter has not run yet. The load-more stat is recorded before that call.
        mPresenter!!.loadMore()
    }

    override fun refresh() {
        mPresenter!!.refresh()
    }

    override fun setPresenter(presenter: ConcernList2Presenter?) {
        this.mPresenter = presenter
    }


}
