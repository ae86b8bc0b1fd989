/*
 * Shows a live chat as a list of comments, with older messages loaded by pulling down and new ones
 * appended at the bottom. TVTalkPresenter is created in initDatas and hands itself back through
 * setPresenter. Its callbacks (addNewMessage, onLoadPreMsg, onAddComment, onComment) then fill the
 * adapter. Scroll state decides whether new messages pull the list to the bottom or a "go to
 * bottom" bar is shown. The listener setup and presenter calls assume initViews has run first,
 * since they dereference its views with !!.
 */
package com.dalvetor.project.news.tv

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalvetor.project.R
import com.dalvetor.project.model.domain.home.CommentInfo
import com.dalvetor.project.model.entity.LiveInfoBean
import com.dalvetor.project.model.utils.common.DeviceUtil
import com.dalvetor.project.news.tv.presenter.TVTalkPresenter
import com.dalvetor.project.ui.SecondaryFragment
import com.dalvetor.project.ui.live.LiveIndexUI
import com.dalvetor.project.ui.tools.Cocos2dxHelper
import com.dalvetor.project.ui.tools.PhotoPreviewDialog
import com.dalvetor.project.views.dialog.LIveTextSheetDialog
import com.dalvetor.project.widget.V2ClassicHeaderChat

import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout

open class BaseLiveChatFrag : SecondaryFragment(), TVTalkContract.View {
    /**
     * Stays null until the presenter's constructor calls setPresenter, so callers before initDatas
     * must check it.
     */
    var mPresenter: TVTalkContract.Presenter? = null

    override fun onVisibleChange(userVisible: Boolean) {
        // Visibility changes that arrive before the presenter exists are dropped.
        if (mPresenter != null) {
            mPresenter!!.setUserVisible(userVisible)
        }
    }

    private var mTVTopicAdapter: TVTalkAdapter? = null
    private var mRecyclerView: RecyclerView? = null
    private var mPtrV2ClassFrameLayout: PtrClassicFrameLayout? = null
    private var mLIveTextSheetDialog: LIveTextSheetDialog? = null
    private var mNewMsgCount = 0
    // 是否发表评论
    private var mSentMessage = false

    override fun getContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return inflater.inflate(R.layout.tv_take_frag_list, container, false)
    }

    override fun initViews(contentView: View) {
        mRecyclerView =
            contentView.findViewById<View>(com.tvs.metoo.R.id.recycler_view) as RecyclerView
        mRecyclerView!!.setLayoutManager(LinearLayoutManager(context))
        mPtrV2ClassFrameLayout =
            contentView.findViewById<View>(com.tvs.metoo.R.id.ptr_layout) as PtrClassicFrameLayout
        mTVTopicAdapter = TVTalkAdapter()
        // Upward fetching is off because older history comes through the pull-to-refresh header
        // instead.
        mTVTopicAdapter!!.setUpFetchEnable(false)
        mRecyclerView!!.setAdapter(mTVTopicAdapter)
        // The header is registered both as a UI handler and as the header view, so it is shown and
        // also follows the pull states.
        val header = V2ClassicHeaderChat(context)
        mPtrV2ClassFrameLayout!!.addPtrUIHandler(header)
        mPtrV2ClassFrameLayout!!.headerView = header
        mTVTopicAdapter!!.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                val item = mTVTopicAdapter!!.getItem(position)
                if (view.id == R.id.image) {
                    if (item?.newImages != null) {
                        // The preview always starts at the first image and runs only when
                        // newImages is non-null, though it shows realImageUrls.
                        previewImage(0, item.realImageUrls)
                    }
                } else if (view.id == R.id.msg_content) {
                    if (item != null) {
                        showInputDialog(item)
                    }
                }
            }
        mTVTopicAdapter!!.onItemLongClickListener =
            BaseQuickAdapter.OnItemLongClickListener { adapter, view, position ->
                val info = mTVTopicAdapter!!.getItem(position)
                // Returns false, so the long click is not reported as consumed.
                showLIveTextSheetDialog(info!!.content)
                false
            }
        mRecyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Net vertical scroll since the listener was added; negative means the list moved up
            // toward older messages.
            var scrollY = 0
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollY += dy
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val isBottom = !recyclerView.canScrollVertically(1)
                    if (isBottom) {
                        scrollY = 0
                    }
                    // For example, scrolling up 120px leaves -120 and shows the bar. Scrolling
                    // back down 80px leaves -40 and hides it again. Reaching the bottom resets the
                    // total to 0.
                    if (scrollY < -50) {
                        view!!.findViewById<LinearLayout>(R.id.goBottom_linearLayout6).visibility = View.VISIBLE
                    } else {
                        view!!.findViewById<LinearLayout>(R.id.goBottom_linearLayout6).visibility = View.GONE
                    }
                }
            }
        })
        mTVTopicAdapter!!.setEmptyView(R.layout.view_live_chat_empty, mRecyclerView)
    }

    private fun showLIveTextSheetDialog(info: String) {
        if (mLIveTextSheetDialog == null) {
            mLIveTextSheetDialog = LIveTextSheetDialog(context, R.style.style_action_sheet_dialog)
        }
        mLIveTextSheetDialog!!.setSheetClickListener(object :
            LIveTextSheetDialog.IonActionSheetClickListener {
            override fun onClickListener(action: LIveTextSheetDialog.ACTION?, dialog: LIveTextSheetDialog?) {

                if (action == LIveTextSheetDialog.ACTION.SECOND_ITEM) {
                    Cocos2dxHelper.copyToClipboard(info, context)
                    showToast("复制文字成功")
                }
            }
        })
        // The sheet is built once and reused, with the pressed message's text, and show is skipped
        // while it is already visible.
        if (!mLIveTextSheetDialog!!.isShowing) {
            mLIveTextSheetDialog!!.show()
        }
    }

    private var mHintPopup: PopupWindow? = null
    private var mHintText: TextView? = null
    /**
     * Nonpositive counts return early. The popup is inflated once and kept, while its count text
     * is refreshed on every call, even when it is already showing.
     */
    private fun showHintPopup(newMsgCount: Int) {
        if (newMsgCount <= 0) {
            return
        }

        val popupWidth = DeviceUtil.dp2px(context, 60f)
        val popupHeight = DeviceUtil.dp2px(context, 48f)
        if (mHintPopup == null) {
            val contentView =
                LayoutInflater.from(context).inflate(R.layout.view_message_hint, null)
            mHintPopup = PopupWindow(contentView, popupWidth, popupHeight)

            mHintText =
                contentView.findViewById<View>(com.tvs.metoo.R.id.count_text) as TextView
            // Dismissing the popup, by a tap or otherwise, resets the pending count and the last
            // shown item.
            mHintPopup!!.setOnDismissListener {
                mNewMsgCount = 0
                mLastShowItem = -1
            }
            contentView.setOnClickListener {
                dismissPopup()
                scrollLastItem()
            }
        }
        if (!mHintPopup!!.isShowing) {
            val screenWidth = DeviceUtil.getScreenWidth(context)
            // Centered horizontally over the recycler view's bottom edge. With a 1080px screen and
            // a 180px popup, x = 540 - 90 = 450, and y is shifted by the popup height.
            mHintPopup!!.showAtLocation(
                mRecyclerView,
                Gravity.BOTTOM or Gravity.LEFT,
                screenWidth / 2 - popupWidth / 2,
                -popupHeight
            )
        }
        mHintText!!.text = newMsgCount.toString()
    }

    private fun scrollLastItem() {
        mRecyclerView!!.smoothScrollToPosition(mRecyclerView!!.adapter!!.itemCount - 1)
    }

    /**
     * Hook for subclasses, called when a message's text is tapped. By default it does nothing.
     */
    protected open fun showInputDialog(messageInfo: CommentInfo?) {}
    protected fun dismissPopup() {
        if (mHintPopup != null && mHintPopup!!.isShowing) {
            mHintPopup!!.dismiss()
        }
    }

    private fun previewImage(index: Int, images: List<String>) {
        // Reuses a preview already attached under this tag and only updates its images, so
        // repeated taps never stack dialogs.
        var photoPreviewDialog = childFragmentManager
            .findFragmentByTag(PhotoPreviewDialog::class.java.name)
        if (photoPreviewDialog !is PhotoPreviewDialog) {
            photoPreviewDialog = PhotoPreviewDialog()
        }
        photoPreviewDialog.setDate(images, index)
        if (!photoPreviewDialog.isAdded) {
            photoPreviewDialog.show(
                childFragmentManager,
                PhotoPreviewDialog::class.java.name
            )
        }
    }

    override fun initListeners() {
        mPtrV2ClassFrameLayout!!.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                // The loaded page comes back through onLoadPreMsg, which also closes the header.
                mPresenter!!.loadLiveChatPreMsg()
            }
        })
        view!!.findViewById<LinearLayout>(R.id.goBottom_linearLayout6).setOnClickListener {
            scrollLastItem()
        }
    }

    override fun initDatas() {
        // the presenter registers itself through setPresenter
        TVTalkPresenter(this)
        // Live info is forwarded only when the arguments carry a LiveInfo parcel.
        val liveInfo = arguments?.getParcelable<LiveInfoBean>("LiveInfo")
        if (liveInfo != null) {
            mPresenter!!.initLiveInfo(liveInfo)
        }

    }

    override fun setPresenter(presenter: TVTalkContract.Presenter) {
        mPresenter = presenter
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the presenter with the view, since the presenter outlives neither.
        if (mPresenter != null) {
            mPresenter!!.release()
        }
    }

    override fun addNewMessage(list: List<CommentInfo>?) {
        if (list == null || list.isEmpty()) {
            return
        }
        // Right after the user's own comment succeeds, the next batch always jumps to the bottom,
        // and the flag is then cleared.
        if (mSentMessage) {
            mTVTopicAdapter!!.addData(list)
            mSentMessage = false
            scrollLastItem()
        } else {
            val lastVisiblePosition =
                (mRecyclerView!!.layoutManager as LinearLayoutManager?)!!.findLastVisibleItemPosition()
            // The threshold is taken before adding, so it measures where the reader was. With 20
            // items the threshold is 17: a last visible position of 18 auto-scrolls, while 10
            // leaves the reader in place.
            val nearBottomThreshold = mTVTopicAdapter!!.itemCount - 3
            mTVTopicAdapter!!.addData(list)
            if (lastVisiblePosition >= nearBottomThreshold) {
                scrollLastItem()
            }
        }
    }

    private var mLastShowItem = -1
    override fun onLoadPreMsg(status: Int, list: List<CommentInfo>?, finish: Boolean) {
        mPtrV2ClassFrameLayout!!.isPullToRefresh = !finish
        // The header is completed before the empty check, so it closes even when nothing was
        // returned.
        mPtrV2ClassFrameLayout!!.refreshComplete()
        if (list == null || list.isEmpty()) {
            return
        }
        // Older messages are prepended at index 0.
        mTVTopicAdapter!!.addData(0, list)

        if (isFirstLoad) {
            isFirstLoad = false
            // The first load jumps to the newest message.
            mRecyclerView!!.scrollToPosition(mTVTopicAdapter!!.itemCount - 1)
        } else {
            // Later loads land on the last prepended item. For example, 20 added before 30
            // existing gives position 19, just above the message that was on top.
            mRecyclerView!!.scrollToPosition(list.size - 1)
        }
    }

    override fun initLiveInfo(liveInfo: LiveInfoBean) {}
    /**
     * Distinguishes the initial history load from later pull-to-refresh pages in onLoadPreMsg.
     */
    private var isFirstLoad = true

    override fun onAddComment(commentInfo: CommentInfo?) {
        if (commentInfo != null) {
            // Appends a single comment without scrolling, unlike addNewMessage.
            mTVTopicAdapter!!.addData(commentInfo)
        }
    }

    override fun onComment(code: Int) {
        // A code of 0 is treated as success. Any other code leaves the page and the scroll flag
        // unchanged.
        if (code == 0) {
            // 发表评论成功后切换至聊天室页面
            val hostActivity: Activity? = activity
            if (hostActivity is LiveIndexUI) {
                hostActivity.change2ChatRoom()
            }
            // Makes the next addNewMessage call scroll to the bottom so the user sees their own
            // comment.
            mSentMessage = true
        }
    }

}
