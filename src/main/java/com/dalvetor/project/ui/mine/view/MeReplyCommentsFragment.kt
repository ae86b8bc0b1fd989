/*
 * Shows the comments other users left for the signed-in user as a pull-to-refresh list whose data
 * comes from MeReplyCommentViewModel LiveData. Pull and load-more gestures call the view model's
 * refresh and loadMore, and the observers repaint the adapter or show toasts with the messages it
 * posts. Tapping a row opens the live page, tip-off detail or article comments, chosen by the
 * item's srcType. The reply button opens one reused CommentInputDialog, which sends the text to
 * replyComment and stays in its loading state until replyResult arrives.
 */
package com.dalvetor.project.ui.mine.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView

import com.dalvetor.project.InternalLinksTool
import com.dalvetor.project.R
import com.dalvetor.project.model.domain.home.CommentInfo
import com.dalvetor.project.news.article.view.ArticleCommentListUI
import com.dalvetor.project.news.article.view.CommentInputDialog
import com.dalvetor.project.news.tipoff.TipoffDetailUI
import com.dalvetor.project.ui.live.LiveIndexUI
import com.dalvetor.project.view.article.CommentInputView
import com.dalvetor.project.widget.PtrV2ClassFrameLayout
import com.dalvetor.project.widget.V2EmptyView

import `in`.srain.cube.views.ptr.PtrDefaultHandler2
import `in`.srain.cube.views.ptr.PtrFrameLayout

/**
 * 收到的评论
 */
class MeReplyCommentsFragment : Fragment() {

    companion object {
        fun newInstance(): MeReplyCommentsFragment {
            return MeReplyCommentsFragment()
        }
    }

    /**
     * Obtained through viewModels(), so it is scoped to this fragment and its LiveData outlives
     * view re-creation.
     */
    private val viewModel: MeReplyCommentViewModel by viewModels()

    /**
     * Stays null until the first reply tap, then the same dialog and its listener are reused for
     * every later reply.
     */
    private var mInputDialog: CommentInputDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.me_reply_comment_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // One handler serves both gestures: a top pull reloads from scratch and a bottom pull
        // appends the next page.
        requireView().findViewById<PtrV2ClassFrameLayout>(R.id.meReplyComment_ptr_layout)
            .setPtrHandler(object : PtrDefaultHandler2() {
                override fun onRefreshBegin(frame: PtrFrameLayout?) {
                    viewModel.refresh()
                    // The indicator closes after a fixed 500 ms, whether or not the view model has
                    // delivered data by then.
                    frame?.postDelayed({ frame.refreshComplete() }, 500)
                }

                override fun onLoadMoreBegin(frame: PtrFrameLayout?) {
                    viewModel.loadMore()
                    frame?.postDelayed({ frame.refreshComplete() }, 500)
                }
            })
        // Starts the first load by going through the same refresh path as a manual pull.
        requireView().findViewById<PtrV2ClassFrameLayout>(R.id.meReplyComment_ptr_layout)
            .autoRefresh()
        // Like taps only go to the view model; the row is redrawn later by the likeResult
        // observer.
        val commentAdapter = MeRepleCommentListAdapter(object
            : MeRepleCommentListAdapter.LikeBtnOnClickListener {
            override fun onClick(commentInfo: CommentInfo) {
                viewModel.likeComment(commentInfo)
            }
        })
        commentAdapter.setEmptyView(V2EmptyView(requireContext()))
        // srcType 5 opens LiveIndexUI on the second live_tabs entry, 6 opens TipoffDetailUI, and
        // any other value, null included, falls through to the article comment list.
        commentAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as CommentInfo
            when (item.srcType) {
                5 -> {
                    LiveIndexUI.startActivity(requireContext(), item.targetId,
                        resources.getStringArray(R.array.live_tabs)[1])
                }
                6 -> {
                    TipoffDetailUI.start(requireContext(), item.targetId)
                }
                else -> {
                    val intent = Intent(requireContext(), ArticleCommentListUI::class.java)
                    val bundle = Bundle()
                    // The target id travels inside a nested Bundle stored under the "data" extra,
                    // not as a top-level extra.
                    bundle.putString("id", item.targetId)
                    intent.putExtra("data", bundle)
                    // If ArticleCommentListUI is already in the task, the activities above it are
                    // cleared instead of stacking a second copy.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent)
                }
            }
        }
        commentAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as CommentInfo
            when (view.id) {
                com.tvs.metoo.R.id.link_cardView4 -> {
                    //原文
                    InternalLinksTool.gotoLink(requireContext(), item.sourcePath)
                }
                R.id.reply_imageView18 -> {
                    //回复
                    showReplyDialog(item)
                }
            }
        }
        val commentRV = requireView().findViewById<RecyclerView>(R.id.meReplyComment_recyelerView)
        commentRV.adapter = commentAdapter
        // Each emission replaces the whole adapter list, so refresh and load-more results must
        // both arrive as complete lists.
        viewModel.data.observe(viewLifecycleOwner, { list ->
            //数据返回
            commentAdapter.replaceData(list)
        })
        viewModel.msg.observe(viewLifecycleOwner, {
            Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
        })
        // Reply results only come from replyComment, which is only called from the dialog's
        // listener, but a retained result may reach a new view before any dialog exists, or a
        // dialog already closed.
        viewModel.replyResult.observe(viewLifecycleOwner, {
            //评论返回
            mInputDialog?.takeIf { it.view != null }?.apply {
                resetView()
                dismiss()
            }
            // Success is detected by the message containing that substring; on success a localized
            // string is shown, otherwise the raw server message.
            if (it.contains("成功")) {
                Toast.makeText(requireContext(), getString(R.string.publish_comment_success),
                    Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
            }
        })
        // A successful like redraws every row without replacing the data; only failures reach the
        // user as a toast.
        viewModel.likeResult.observe(viewLifecycleOwner, {
            if (it.contains("成功")) {
                //点赞
                commentAdapter.notifyDataSetChanged()
            } else {
                Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun showReplyDialog(item: CommentInfo) {
        if (mInputDialog == null) {
            mInputDialog = CommentInputDialog()
            mInputDialog?.setInputListener(object : CommentInputView.onInputListener {
                override fun onInputComplete(content: String?, extra: String?, tag: Any?) {
                    // tag is the CommentInfo passed to setInputParams when the dialog was shown.
                    // Null input is sent as an empty string.
                    viewModel.replyComment(tag as CommentInfo, content ?: "")
                    // The dialog stays in its loading state until the replyResult observer resets
                    // and dismisses it.
                    mInputDialog?.showLoading()
                }

                override fun onInputCancel() {}
            })
        }
        // The isAdded check stops a second tap from showing the same dialog instance twice.
        if (!mInputDialog!!.isAdded) {
            mInputDialog?.show(childFragmentManager, CommentInputDialog::class.java.name)
            val title = String.format("回复：%s", item.username)
            // The item passed here is the tag that comes back in onInputComplete, so it decides
            // which comment the reply targets.
            mInputDialog?.setInputParams(title, false, item)
        }
    }
}
