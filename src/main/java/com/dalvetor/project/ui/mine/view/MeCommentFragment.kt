/*
 * Shows the given user's own comments in a pull-to-refresh list backed by MeCommentViewModel. The
 * user id travels from newInstance through the arguments into the view model. Pull and load-more
 * gestures call refresh and loadMore. Results come back through the data and msg LiveData, which
 * either replace the adapter's list or show a toast. Row taps open a screen chosen by the
 * comment's srcType. Child taps either confirm and delete the comment or open its source link.
 */
package com.dalvetor.project.ui.mine.view

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.dalvetor.project.InternalLinksTool
import com.dalvetor.project.R
import com.dalvetor.project.model.domain.home.CommentInfo
import com.dalvetor.project.news.article.view.ArticleCommentListUI
import com.dalvetor.project.news.tipoff.TipoffDetailUI
import com.dalvetor.project.ui.live.LiveIndexUI
import com.dalvetor.project.widget.PtrV2ClassFrameLayout
import com.dalvetor.project.widget.V2EmptyView
import `in`.srain.cube.views.ptr.PtrDefaultHandler2
import `in`.srain.cube.views.ptr.PtrFrameLayout

class MeCommentFragment : Fragment() {

    companion object {
        /**
         * Stores the id under "userId", the key onActivityCreated reads back; a fragment built
         * without this factory has no arguments and stays blank.
         */
        fun newInstance(userId: String) = MeCommentFragment().apply {
            arguments = bundleOf("userId" to userId)
        }
    }

    /**
     * Scoped to this fragment, so the view model and its userId survive configuration changes.
     */
    private val viewModel by viewModels<MeCommentViewModel>()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.me_comment_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val userId = arguments?.getString("userId")
        // A null or empty id returns before any handler, adapter or observer is set up, so the
        // inflated layout stays empty.
        if (userId.isNullOrEmpty()) {
            Log.d(javaClass.simpleName, "userId = $userId")
            return
        }
        // Must be set before autoRefresh below triggers onRefreshBegin and so refresh.
        viewModel.userId = userId

        // 下拉刷新，上拉加载
        requireView().findViewById<PtrV2ClassFrameLayout>(R.id.meComment_ptr_layout).setPtrHandler(object : PtrDefaultHandler2() {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                viewModel.refresh()
                // The spinner closes on a fixed 500 ms timer, not when data arrives; the list
                // updates later through the data observer.
                frame?.postDelayed({
                    frame.refreshComplete()
                }, 500)
            }

            override fun onLoadMoreBegin(frame: PtrFrameLayout?) {
                viewModel.loadMore()
                frame?.postDelayed({
                    frame.refreshComplete()
                }, 500)
            }
        })
        // Starts the first load through onRefreshBegin without a user gesture.
        requireView().findViewById<PtrV2ClassFrameLayout>(R.id.meComment_ptr_layout).autoRefresh()


        val adapter = MeCommentListAdapter()
        adapter.emptyView = V2EmptyView(requireContext())

        // 点击item  跳转
        adapter.setOnItemClickListener { baseQuickAdapter, view, position ->
            val item = baseQuickAdapter.getItem(position) as CommentInfo
            // Routes by srcType: 5 opens the live screen, 6 opens the tipoff detail, and any other
            // value (for example 3) opens the article comment list for targetId.
            when (item.srcType) {
                5 -> {//实况
                    // Opens the tab named by the second entry of live_tabs, so that array needs at
                    // least two items.
                    LiveIndexUI.startActivity(requireContext(), item.targetId, resources.getStringArray(R.array.live_tabs)[1])
                }
                6 -> {//投稿详情
                    TipoffDetailUI.start(requireContext(), item.targetId)
                }
                else -> {//文章评论列表
                    // ArticleCommentListUI receives the id inside a nested Bundle stored under the
                    // "data" extra, not as a top-level extra.
                    val intent = Intent(requireContext(), ArticleCommentListUI::class.java)
                    val bundle = Bundle()
                    bundle.putString("id", item.targetId)
                    intent.putExtra("data", bundle)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent)
                }
            }
        }

        // 点击事件
        adapter.setOnItemChildClickListener { baseQuickAdapter, view, position ->
            val item = baseQuickAdapter.getItem(position) as CommentInfo
            // Only ids the adapter registers with addOnClickListener reach this listener.
            when (view.id) {
                R.id.del_imageView18 -> showDelDialog(item)
                com.tvs.metoo.R.id.link_cardView4 -> InternalLinksTool.gotoLink(requireContext(), item.sourcePath)
            }
        }


        val recyclerView: RecyclerView = requireView().findViewById(R.id.meComment_recyelerView)
        recyclerView.adapter = adapter
        // Bound to viewLifecycleOwner so updates stop once the view is destroyed; each emission
        // replaces the whole list rather than appending to it.
        viewModel.data.observe(viewLifecycleOwner, Observer {
            adapter.replaceData(it)
        })

        viewModel.msg.observe(viewLifecycleOwner, Observer {
            Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
        })

    }

    /**
     * deleteComment runs only on the positive button; cancel just dismisses the dialog.
     */
    private fun showDelDialog(item: CommentInfo) {
        AlertDialog.Builder(requireContext())
                .setTitle(R.string.delete_comment_tip)
                .setMessage(R.string.you_sure_delete_comment_tip)
                .setPositiveButton(R.string.common_ok) { _, _ ->
                    viewModel.deleteComment(item)
                }
                .setNegativeButton(R.string.common_cancel, null)
                .show()
    }

}
