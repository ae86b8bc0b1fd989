/*
 * Shows a live chat list on top of full-screen playback, with its data coming from a view model
 * scoped to the host activity. That view model's fetch task runs only while the fragment is
 * resumed. Each new list replaces the adapter data, and the list auto-scrolls only while the user
 * is at the bottom, which a scroll listener tracks. A toggle hides the list and, after 3 seconds,
 * also hides the toggle icon and tip; the host can hide or reveal those two with hintView and
 * showView while chat is off.
 */
package com.dalvetor.project.widget.player.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.dalvetor.project.R
import com.dalvetor.project.activity.BaseFragment
import com.dalvetor.project.index.home.TabMainUI
import com.dalvetor.project.model.domain.home.CommentInfo
import com.dalvetor.project.model.event.CommentEvent
import com.dalvetor.project.model.interactors.impl.MasterManager
import com.dalvetor.project.model.thread.Dispatcher
import com.dalvetor.project.news.tv.TVHomeFragment
import com.dalvetor.project.ui.account.LoginUI
import com.dalvetor.project.ui.live.LiveIndexUI
import com.dalvetor.project.widget.rcv.NoFadingEdgeBottomRecyclerView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LiveIngFullScreenChatFragment : BaseFragment() {

    /**
     * Bound to the activity, so the same instance and its LiveData outlive this fragment's view
     * and are shared by any fragment of that activity asking for this type.
     */
    private val viewModel: LiveIngChatViewModel by activityViewModels()

    override fun getContentView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_live_ing_fullscreen_chat,
            container,
            false
        )
    }

    override fun onResume() {
        super.onResume()
        // Fetching runs only between onResume and onPause, so a paused screen does not keep
        // requesting chat data.
        viewModel.startGetDataTask()
    }

    override fun onPause() {
        super.onPause()
        viewModel.stopGetDataTask()
        EventBus.getDefault().unregister(this)
    }

    /**
     * False while the list is hidden; both the toggle and the delayed hide check it.
     */
    private var isChatOn = true //聊天开启和关闭

    override fun onDestroyView() {
        // Drops any pending hide so the runnable cannot call requireView after the view is gone,
        // which would throw.
        Dispatcher.removeDelayAction(goneChatOnOffIconRunnable)
        // Reset so a re-created view starts in the chat-on, at-bottom state.
        isChatOn = true
        isOnListBottom = true
        super.onDestroyView()
    }

    override fun initViews(contentView: View) {
        val rcv = requireView().findViewById<NoFadingEdgeBottomRecyclerView>(R.id.chat_recyclerView3)
        rcv.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Sums vertical movement since the last reset, so a negative total means the user
                // has scrolled up.
                scrollY += dy
            }

            var scrollY = 0

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Example: a drag up of 120 px leaves scrollY at -120, which shows the
                // go-to-bottom button and stops auto-scroll. Small moves add up too: two upward
                // drags of 30 px reach -60 and also cross the threshold.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 不能继续向下滑动（已在底部） 返回true表示 可以滑动
                    if (!recyclerView.canScrollVertically(1)) {
                        // Reaching the end clears the total, so the checks below always count the
                        // list as at the bottom.
                        scrollY = 0
                    }
                    if (scrollY < -50) {
                        requireView().findViewById<LinearLayout>(R.id.goBottom_linearLayout6).visibility = View.VISIBLE
                        isOnListBottom = false
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.goBottom_linearLayout6).visibility = View.GONE
                        isOnListBottom = true
                    }
                }
            }
        })
        val adapter = LiveIngChatListAdapter()
        val chatRcv = requireView().findViewById<NoFadingEdgeBottomRecyclerView>(R.id.chat_recyclerView3)
        chatRcv.adapter = adapter
        viewModel.mLiveChatListLiveData.observe(viewLifecycleOwner, object : Observer<ArrayList<CommentInfo>> {
            override fun onChanged(t: ArrayList<CommentInfo>) {
                // Replaces the whole list, then follows new messages only if the user has not
                // scrolled away.
                adapter.replaceData(t)
                if (isOnListBottom) {
                    scrollToBottom()
                }
            }
        })
    }

    override fun initListeners() {
        requireView().findViewById<LinearLayout>(R.id.goBottom_linearLayout6).setOnClickListener{ onClick(it)}
        requireView().findViewById<ImageView>(R.id.chatOnOff_imageView43).setOnClickListener { onClick(it) }
        requireView().findViewById<LinearLayout>(R.id.addChat_linearLayout7).setOnClickListener { onClick(it) }
    }

    override fun initDatas() {
        viewModel.getLiveChatPreData()
    }

    /**
     * Written by the scroll listener and read by the LiveData observer to decide whether to follow
     * new messages.
     */
    private var isOnListBottom = true //聊天列表是否在底部

    fun onClick(v: View) {
        when (v.id) {
            com.tvs.metoo.R.id.chatOnOff_imageView43 -> { //开启或关闭聊天
                toggleChatView()
            }

            com.tvs.metoo.R.id.goBottom_linearLayout6 -> scrollToBottom()

            com.tvs.metoo.R.id.addChat_linearLayout7 -> {       //发表聊天

                val interactor = MasterManager.getInteractor()

                // Only logged-in users get an input dialog; others are sent to the login screen.
                if (interactor.isLogin) {
                    // The dialog belongs to the host: a LiveIndexUI shows it directly, while a
                    // TabMainUI passes it to the fragment found under its stored tag. If that tag
                    // is null, nothing happens.
                    if (activity is LiveIndexUI) {
                        (activity as LiveIndexUI).showInputDialog(null)
                    } else if (activity is TabMainUI) {
                        if ((activity as TabMainUI).mTvHomeFragmentTag != null) {
                            val fragment: Fragment? = (activity as TabMainUI).supportFragmentManager.findFragmentByTag((activity as TabMainUI).mTvHomeFragmentTag!!)
                            (fragment as TVHomeFragment).showCommentDialog(null)
                        }
                    }
                } else {
                    LoginUI.startActivity(context)
                }
            }
        }
    }

    private fun scrollToBottom() {
        // A missing adapter counts as 0 items, so an empty list does nothing. With 5 items it
        // smooth-scrolls to position 4.
        if (requireView().findViewById<NoFadingEdgeBottomRecyclerView>(R.id.chat_recyclerView3).adapter?.itemCount?:0 > 0) {
            requireView().findViewById<NoFadingEdgeBottomRecyclerView>(R.id.chat_recyclerView3).smoothScrollToPosition( requireView().findViewById<NoFadingEdgeBottomRecyclerView>(R.id.chat_recyclerView3).adapter!!.itemCount - 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(o: Any) {
        if (o is CommentEvent) {
            when (o.what) {
                // After a comment is added, the fetch task is stopped and started again with 0.
                CommentEvent.WHAT_ADD -> {
                    viewModel.stopGetDataTask()
                    viewModel.startGetDataTask(0)
                }
            }
        }
    }

    /**
     * Hides the icon and tip only if chat is still off when it fires.
     */
    private val goneChatOnOffIconRunnable = object : Runnable{
        override fun run() {
            if (!isChatOn) {
                requireView().findViewById<ImageView>(R.id.chatOnOff_imageView43)?.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tip_textView14)?.visibility = View.GONE
            }
        }
    }

    private fun toggleChatView() {
        // Cancelling first means each tap restarts the 3 s window, and turning chat back on keeps
        // the icon from being hidden later.
        Dispatcher.removeDelayAction(goneChatOnOffIconRunnable)
        isChatOn = !isChatOn
        requireView().findViewById<NoFadingEdgeBottomRecyclerView>(R.id.chat_recyclerView3).visibility = if (isChatOn) View.VISIBLE else View.GONE
        // The go-to-bottom button is hidden either way and comes back only after a later idle
        // scroll state.
        requireView().findViewById<LinearLayout>(R.id.goBottom_linearLayout6).visibility =  View.GONE
        requireView().findViewById<ImageView>(R.id.chatOnOff_imageView43).setImageResource( if (isChatOn) R.drawable.ic_live_ing_chat_on else R.drawable.ic_live_ing_chat_off)
        requireView().findViewById<TextView>(R.id.tip_textView14).visibility =  if (isChatOn) View.GONE else View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.addChat_linearLayout7).visibility = if (!isChatOn) View.GONE else View.VISIBLE

        if (isChatOn) {
            scrollToBottom()
        }else {
            // The icon and tip stay visible for 3000 ms after chat is turned off, giving the user
            // time to turn it back on.
            Dispatcher.delayRunOnUiThread(goneChatOnOffIconRunnable, 3000)
        }
    }

    /**
     * Does nothing while chat is on, so the toggle icon stays visible whenever the list is shown.
     */
    fun hintView() {
        if (!isChatOn) {
            requireView().findViewById<ImageView>(R.id.chatOnOff_imageView43)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tip_textView14)?.visibility = View.GONE
        }
    }

    /**
     * Reveals the icon and tip again while chat is off, so the user can turn chat back on.
     */
    fun showView() {
        if (!isChatOn) {
            requireView().findViewById<ImageView>(R.id.chatOnOff_imageView43)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tip_textView14)?.visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * Takes no arguments; all state comes from the shared view model.
         */
        fun newInstance(): LiveIngFullScreenChatFragment {
            return LiveIngFullScreenChatFragment()
        }
    }
}
