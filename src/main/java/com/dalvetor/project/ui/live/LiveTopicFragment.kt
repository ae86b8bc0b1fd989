/*
 * Shows a live room's topics and comments in a RecyclerView through a TVTopicAdapter, and acts as
 * the LiveRoomContract view for a LiveRoomPresenter that initDatas creates. initViews builds the
 * list, the adapter and the "ready" header. initLiveInfo then attaches that header and an empty
 * view, and sets the adapter. It dereferences those fields with !!, so it needs initViews to have
 * run first. Presenter callbacks replace the adapter data and settle load-more, while the remind
 * checkbox is kept in sync without re-triggering its own listener.
 */
package com.dalvetor.project.ui.live

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalvetor.project.R
import com.dalvetor.project.main.DalveTorApplication
import com.dalvetor.project.model.domain.home.CommentInfo
import com.dalvetor.project.model.entity.LiveInfoBean
import com.dalvetor.project.model.sensorsdata.StatEvent
import com.dalvetor.project.model.sensorsdata.StatUtils
import com.dalvetor.project.model.utils.common.DateUtil
import com.dalvetor.project.news.tv.TVTopicAdapter
import com.dalvetor.project.news.tv.holder.TVTopicVO
import com.dalvetor.project.ui.SecondaryFragment
import com.dalvetor.project.ui.account.LoginUI
import com.dalvetor.project.ui.tools.Cocos2dxHelper
import com.dalvetor.project.views.dialog.LIveTextSheetDialog

/**
 * Notes 直播间的话题
 */
class LiveTopicFragment : SecondaryFragment(), LiveRoomContract.View {

    private var mRecyclerView: RecyclerView? = null
    private var mTVTopicAdapter: TVTopicAdapter? = null

    /**
     * Must be set before visibility changes, clicks or load-more fire, since all of them
     * dereference it with !!. setPresenter can swap it later.
     */
    private var mPresenter: LiveRoomContract.Presenter? = null

    /**
     * Header row inflated in initViews. It is visible only while the live status is 1.
     */
    private var mLiveReadyLayout: View? = null
    /**
     * Looked up from the header only on the first status-1 initLiveInfo. Its tag holds the live
     * title used by the remind stat event.
     */
    private var mForeShowTime: TextView? = null
    /**
     * Assigned together with mForeShowTime, so mForeShowTime is non-null whenever this checkbox
     * exists.
     */
    private var mRemind: CheckBox? = null
    /**
     * Created lazily once and reused for every long press.
     */
    private var mLIveTextSheetDialog: LIveTextSheetDialog? = null


    override fun onVisibleChange(visible: Boolean) {
        mPresenter!!.setUserVisible(visible)
    }

    override fun getContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_live_room_new, container, false)
    }

    /**
     * The listener is replaced on each call so the copy action uses the text of the row just
     * pressed. Only SECOND_ITEM copies; other actions do nothing here. The isShowing check stops a
     * second show() on an open dialog.
     */
    private fun showLIveTextSheetDialog(info: String?) {
        if (mLIveTextSheetDialog == null) {
            mLIveTextSheetDialog = LIveTextSheetDialog(this.context, R.style.style_action_sheet_dialog)
        }
        mLIveTextSheetDialog!!.setSheetClickListener(object : LIveTextSheetDialog.IonActionSheetClickListener {

                override fun onClickListener(action: LIveTextSheetDialog.ACTION, dialog: LIveTextSheetDialog) {
                    if (action == LIveTextSheetDialog.ACTION.SECOND_ITEM) {
                        Cocos2dxHelper.copyToClipboard(info, this@LiveTopicFragment.context)
                        showToast("复制文字成功")
                    }
                }
            })


        if (!mLIveTextSheetDialog!!.isShowing) {
            mLIveTextSheetDialog!!.show()
        }
    }

    override fun initViews(contentView: View) {

        // requireView() throws unless the fragment's view already exists, so this must run after
        // the view is created.
        val arrowImage = requireView().findViewById<ImageView>(R.id.imageView45)
        // 旋转 180 度
        arrowImage.animate().rotation(180f)
        mRecyclerView = contentView.findViewById(R.id.listView) as RecyclerView

        val layoutManager = LinearLayoutManager(context)
        mRecyclerView!!.layoutManager = layoutManager
        // Sums dy into scrollY and decides only when scrolling settles. For example, scrolling
        // down 120 px and back up 40 px gives 80, so the go-top bar shows. Reaching the top resets
        // scrollY to 0 and hides it, which corrects drift in the sum.
        mRecyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var scrollY = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollY += dy
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!recyclerView.canScrollVertically(-1)) {
                        scrollY = 0
                    }
                    if (scrollY > 50) {
                        val goTopLayout = requireView().findViewById<LinearLayout>(R.id.goBottom_linearLayout6)
                        goTopLayout.visibility = View.VISIBLE
                    } else {
                        val goTopLayout = requireView().findViewById<LinearLayout>(R.id.goBottom_linearLayout6)
                        goTopLayout.visibility = View.GONE
                    }
                }
            }
        })

        // Starts with no data; presenter callbacks fill it.
        mTVTopicAdapter = TVTopicAdapter(R.layout.item_tv_topic_date, null)


        // Inflated with the list as parent but not attached, so it gets list layout params before
        // being used as the adapter header.
        mLiveReadyLayout = LayoutInflater.from(contentView.context).inflate(R.layout.view_play_ready, mRecyclerView, false)

    }


    /**
     * A null info, or a host that is not a LiveIndexUI, is silently ignored.
     */
    private fun showInputDialog(info: CommentInfo?) {
        if (info != null) {
            val activity = activity
            if (activity is LiveIndexUI) {
                activity.showInputDialog(info)
            }
        }
    }


    override fun initListeners() {

        // Only item types 2, 3 and 4 open the interaction detail; header rows and other types do
        // nothing.
        mTVTopicAdapter!!.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as TVTopicVO?
            if (item != null && !item.isHeader) {
                when (item.itemType) {
                    2, 3, 4 -> {
                        // 进入话题详情
                        InteractionDetailUI.start(this@LiveTopicFragment.context, item.interactionInfo.id)
                    }
                }
            }
        }

        // Passes the comment content, or null when the row has no comment, to the copy sheet.
        mTVTopicAdapter!!.setOnItemLongClickListener { adapter, view, i ->

            val item = adapter.getItem(i) as TVTopicVO?
            showLIveTextSheetDialog(if (item != null && item.commentInfo != null) item.commentInfo.content else null)
            // Returning true consumes the long click.
            true

        }

        // The next page is requested from the presenter, which answers through loadHistoryComment.
        mTVTopicAdapter!!.setOnLoadMoreListener({ mPresenter!!.loadHistoryComment() }, mRecyclerView)
        // begin 2 means not started and 3 means ended; anything else, including null, votes.
        // Example: begin = 3 passes the outer check (not 2), fails the inner one and shows the
        // ended toast.
        mTVTopicAdapter!!.setOnInteractionVoteClickListener { info, optionInfo ->
            val begin = info?.begin
            if (begin == null || begin != 2) {
                if (begin == null || begin != 3) {
                    mPresenter!!.interactionVote(info, optionInfo)
                } else {
                    showToast("竞猜已结束，下次早一点哦")
                }
            } else {
                showToast(getString(R.string.interaction_no_start))
            }

        }

        requireView().findViewById<LinearLayout>(R.id.goBottom_linearLayout6).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (mRecyclerView != null) {
                    mRecyclerView!!.smoothScrollToPosition(0)
                }
            }
        })




    }

    /**
     * 新增进入房间的话题
     *
     * @param topic
     */
    override fun addTopic(position: Int, topic: TVTopicVO) {
        // Calls arriving before initViews built the adapter are dropped.
        if (mTVTopicAdapter != null) {
            mTVTopicAdapter!!.addData(position, topic)
        }
    }

    override fun initDatas() {
        // Without a "LiveInfo" argument, the adapter is not attached here.
        mPresenter = LiveRoomPresenter(this)
        val liveRoomInfo = arguments?.getParcelable<LiveInfoBean>("LiveInfo")
        if (liveRoomInfo != null) {
            mPresenter!!.initLiveInfo(liveRoomInfo)
            initLiveInfo(liveRoomInfo)
        }
    }

    override fun onLiveStart() {

    }

    /**
     * The adapter is attached even for a null liveInfo, just without header or empty view. Because
     * the header views are looked up only once, later status-1 calls do not refresh the start time
     * text.
     */
    override fun initLiveInfo(liveInfo: LiveInfoBean?) {
        if (liveInfo != null) {
            mPresenter!!.initLiveInfo(liveInfo)
            if (liveInfo.status == 1) {
                mLiveReadyLayout!!.visibility = View.VISIBLE
                if (mForeShowTime == null) {
                    mForeShowTime = mLiveReadyLayout!!.findViewById(R.id.fore_show) as TextView
                    mRemind = mLiveReadyLayout!!.findViewById(R.id.live_play_remind) as CheckBox
                    changeRemindStatus(liveInfo.isSubscribed)
                    // The start timestamp goes through DateUtil into the formatted string. The
                    // title is kept in the tag for the remind stat event.
                    mForeShowTime!!.text = getString(R.string.live_fore_show_Time, DateUtil.convertStringWithTimeStamp(liveInfo.startTime))
                    mForeShowTime!!.tag = liveInfo.title
                }
            } else {
                mLiveReadyLayout!!.visibility = View.GONE
            }

            val view = LayoutInflater.from(activity).inflate(R.layout.view_live_room_empty, mRecyclerView, false)
            mTVTopicAdapter!!.emptyView = view
            mTVTopicAdapter!!.headerView = mLiveReadyLayout
            // A minimum height of 1 keeps the header layout from collapsing to zero while its
            // child is GONE.
            mTVTopicAdapter!!.headerLayout.minimumHeight = 1
            mTVTopicAdapter!!.setHeaderAndEmpty(true)
        }
        mRecyclerView!!.adapter = mTVTopicAdapter
    }

    override fun setAllowComment(allowComment: Boolean) {}

    /**
     * Detaching the listener first means setting isChecked here never subscribes or unsubscribes.
     * It does nothing until the header views have been looked up.
     */
    override fun changeRemindStatus(isSubscribe: Boolean) {
        if (mRemind != null) {
            mRemind!!.setOnCheckedChangeListener(null)
            mRemind!!.isChecked = isSubscribe
            if (isSubscribe) {
                mRemind!!.setTextColor(requireContext().resources.getColor(R.color.white))
                mRemind!!.text = getString(R.string.live_remind_close)
            } else {
                mRemind!!.setTextColor(requireContext().resources.getColor(R.color.Ff09BB07))
                mRemind!!.text = getString(R.string.live_remind_open)
            }
            mRemind!!.setOnCheckedChangeListener(mCheckedChangeListener)
        }
    }

    /**
     * A logged-out user is sent to login and the box is flipped back through changeRemindStatus,
     * which cannot re-enter this listener. When logged in, the text and colour change at once,
     * before the presenter's request returns.
     */
    private val mCheckedChangeListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            if (!DalveTorApplication.getMasterLoginState()) {
                LoginUI.startActivity(activity)
                changeRemindStatus(!isChecked)
            } else {
                if (isChecked) {
                    if (mForeShowTime!!.tag != null) {
                        StatUtils.addAppClickEvent(StatEvent.AppClickEvent.TYPE_LIVE_REMIND, mForeShowTime!!.tag.toString())
                    }
                    mPresenter!!.subscribeLive()
                    mRemind!!.setTextColor(requireContext().resources.getColor(R.color.white))
                    mRemind!!.text = getString(R.string.live_remind_close)
                } else {
                    mRemind!!.setTextColor(requireContext().resources.getColor(R.color.Ff09BB07))
                    mPresenter!!.cancelSubscribeLive()
                    mRemind!!.text = getString(R.string.live_remind_open)
                }
            }
        }
    }

    /**
     * The result code is ignored; only the message is shown.
     */
    override fun onRequestSubscribe(code: Int, msg: String) {
        showToast(msg)
    }

    override fun goLogin() {
        LoginUI.startActivity(this@LiveTopicFragment.context)
    }

    override fun showMsg(msg: String?) {
        showToast(msg)
    }

    /**
     * Data is replaced only when comment infos came back, but load-more is always marked complete
     * so it can fire again.
     */
    override fun onUpdateNewsComment(list: List<TVTopicVO>, commentInfos: List<CommentInfo>?) {
        if (commentInfos != null) {
            mTVTopicAdapter!!.replaceData(list)
        }

        mTVTopicAdapter?.loadMoreComplete()
    }

    /**
     * A null list marks load-more failed. Fewer than 10 items ends paging: 7 items are shown and
     * loading stops, while an empty list leaves the data as is and also ends paging.
     */
    override fun loadHistoryComment(list: List<TVTopicVO>?) {
        if (list != null) {
            if (!list.isEmpty()) {
                mTVTopicAdapter!!.replaceData(list)
            }
            if (list.size < 10) { //不足10条时没有更多数据
                mTVTopicAdapter!!.loadMoreEnd(true)
            } else {
                mTVTopicAdapter!!.loadMoreComplete()
            }
        } else {
            mTVTopicAdapter!!.loadMoreFail()
        }
    }

    override fun setPresenter(presenter: LiveRoomContract.Presenter) {
        mPresenter = presenter
    }
}
