/*
 * Shows the user's collected items in a paged list built by the base list fragment, under an app
 * bar titled for collections. The presenter created in iniPresenter reaches mPresenter through
 * setPresenter, and refresh, paging and deletes are all forwarded to it. A delete click shows a
 * wait dialog and calls deleteCollect with the row index. The presenter answers through
 * onDeleteSuccess or onDeleteFail, and both close that dialog. The presenter is released when the
 * view is destroyed.
 */
package com.dalvetor.project.ui.mine.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.AppBarLayout
import com.dalvetor.project.R
import com.dalvetor.project.model.domain.profile.CollectionsInfo
import com.dalvetor.project.model.interactors.impl.MasterManager
import com.dalvetor.project.model.sensorsdata.StatEvent
import com.dalvetor.project.model.sensorsdata.StatUtils
import com.dalvetor.project.news.article.holder.ItemFavoriteHolder
import com.dalvetor.project.presenter.user.MyFavoritesPresenter
import com.dalvetor.project.presenter.user.impl.MyFavoritesPrst
import com.dalvetor.project.ui.BaseListFragment
import com.dalvetor.project.ui.BaseRecyclerViewAdapter
import com.dalvetor.project.ui.BaseRecyclerViewHolder
import com.dalvetor.project.view.mine.MyFavoriteView

class MyFavoriteFrag : BaseListFragment<CollectionsInfo, MyFavoritesPresenter>(), MyFavoriteView {
    override fun iniPresenter() {
        // The presenter hands itself back through setPresenter
        MyFavoritesPrst(this, MasterManager.getInteractor())
    }

    override fun initViews(contentView: View) {
        super.initViews(contentView)
        requireView().findViewById<AppBarLayout>(R.id.app_bar_layout).visibility = View.VISIBLE
        mToolbar?.setTitle(R.string.profile_collection)
        mRecyclerView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.gray_background))
        initAppbar()
        // The screen-view stat reuses the toolbar title set above; if mToolbar is null, the string
        // template yields "null".
        StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.TYPE_MINE_ITEM, "${mToolbar?.title}")
    }

    private fun showDeleteDialog(index: Int, info: CollectionsInfo) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.cancel_collections_tip)
        builder.setMessage(R.string.you_sure_cancel_collections_tip)
        builder.setPositiveButton(R.string.common_ok) { _, _ ->
            showWaitDialog(requireContext().getString(R.string.common_wait))
            mPresenter!!.deleteCollect(index, info)
        }.setNegativeButton(R.string.common_cancel, null)
        builder.show()
    }

    override fun getAdapter(): BaseRecyclerViewAdapter<CollectionsInfo> {
        return Adapter(object : ItemFavoriteHolder.OnClickListener {
            override fun delMenuClick(index: Int, info: CollectionsInfo) {
                // With no presenter, the click is ignored and no wait dialog is opened, so no
                // dialog is left waiting for a callback.
                if (mPresenter != null && info != null) {
                    showWaitDialog(requireContext().getString(R.string.common_wait))
                    mPresenter!!.deleteCollect(index, info)
                }
            }
        })
    }

    override fun loadMoreData() {
        mPresenter!!.loadMore()
    }

    override fun refresh() {
        mPresenter!!.refresh()
    }

    /**
     * Every row holder shares this one listener, so each delete click from any row reaches
     * delMenuClick above.
     */
    private class Adapter(val listener: ItemFavoriteHolder.OnClickListener) : BaseRecyclerViewAdapter<CollectionsInfo>() {
        override fun createItem(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_my_favorite, parent, false)
            return ItemFavoriteHolder(view, listener)
        }

        override fun bindData(holder: BaseRecyclerViewHolder, position: Int) {
            val itemData = getItemData(position)
            // Holders of any other type are left unbound.
            if (holder is ItemFavoriteHolder) {
                holder.update(position, itemData)
            }
        }
    }

    /**
     * Set only through setPresenter; the !! calls throw if it is still null.
     */
    var mPresenter: MyFavoritesPresenter? = null

    override fun setPresenter(presenter: MyFavoritesPresenter?) {
        mPresenter = presenter
    }

    override fun onDeleteFail(code: Int, msg: String?) {
        dismissWaitDialog()
        showToast(msg)
    }

    override fun onDeleteSuccess(position: Int) {
        dismissWaitDialog()
        // Removes the row at the index that was passed to deleteCollect.
        mAdapter.removeItem(position)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (mPresenter != null) {
            // The presenter is released with the view, but mPresenter keeps its reference.
            mPresenter!!.release()
        }
    }
}
