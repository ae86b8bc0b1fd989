/*
 * Shows a channel's videos in a RecyclerView and moves one shared player view in and out of the
 * list's player container. When the fragment becomes visible, onVisibleChange puts the lazily
 * created player into the first view with id player_view_container_act, resumes it, hands it to
 * VideoViewManager and allows rotation. Hiding the fragment pauses the player and removes it. When
 * a row holding that container leaves the window, the player is removed, the container is renamed
 * and portrait is forced. Lists from the presenter arrive through getListData and are kept in
 * mArticles for the detail screen opened on click.
 */
package com.dalvetor.project.news.article.view

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.dalvetor.project.R
import com.dalvetor.project.model.sensorsdata.StatUtils
import com.dalvetor.project.model.utils.common.AppUtil
import com.dalvetor.project.model.utils.common.LogUtil
import com.dalvetor.project.model.domain.home.ArticleInfo
import com.dalvetor.project.news.article.holder.HomeHolder
import com.dalvetor.project.presenter.article.VideoListPrst
import com.dalvetor.project.presenter.article.VideoListPresenter
import com.dalvetor.project.ui.BaseRecyclerViewAdapter
import com.dalvetor.project.ui.BaseRecyclerViewHolder
import com.dalvetor.project.ui.BaseTwoListFragment
import com.dalvetor.project.ui.share.SharePanelViewModel
import com.dalvetor.project.view.article.VideoListView
import com.dalvetor.project.widget.player.PlayerView
import com.dalvetor.project.widget.player.V2VodPlayerView2
import com.dalvetor.project.widget.player.VideoViewManager
import java.io.Serializable

class VideoLittleListFrag : BaseTwoListFragment<ArticleInfo, VideoListPresenter>(),
    VideoListView {

    /**
     * Null until the first getListData call. Afterwards the same instance is reused, and a click
     * sends it whole to Page2Activity.
     */
    var mArticles: MutableList<ArticleInfo>? = null
    private var mPresenter: VideoListPresenter? = null

    private val sharePanelViewModel: SharePanelViewModel by viewModels()
    /**
     * One player instance for all rows, built on first access. requireContext means the fragment
     * must be attached by then.
     */
    private val mV2PlayerView by lazy { V2VodPlayerView2(requireContext()) }
    /**
     * Read from the "id" argument, or empty if that argument is missing. It is the only value
     * passed to the presenter's refresh.
     */
    private var channelId: String = ""

    /**
     * The created presenter is not kept here. mPresenter is set only through setPresenter, and
     * refresh and loadMoreData need it set because they use !!.
     */
    override fun iniPresenter() {
        VideoListPrst(this)
    }

    override fun initViews(contentView: View) {
        super.initViews(contentView)
        channelId = arguments?.getString("id") ?: ""
        mRecyclerView.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.app_color
            )
        )

        mRecyclerView.addOnChildAttachStateChangeListener(object :
            RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                LogUtil.d(
                    javaClass.simpleName,
                    "onChildViewAttachedToWindow() called with: view = [$view]"
                )
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                LogUtil.d(
                    javaClass.simpleName,
                    "onChildViewDetachedFromWindow() called with: view = [$view]"
                )

                // Only rows whose layout has a container with the _act id are handled. Renaming
                // that id afterwards stops onVisibleChange's findViewById from matching this row's
                // container again.
                val playerContainer = view.findViewById<FrameLayout>(R.id.player_view_container_act)
                if (playerContainer != null) {
                    playerContainer.removeView(mV2PlayerView)
                    //把移除播放器的item id设置为player_view_container
                    playerContainer.id = com.tvs.metoo.R.id.player_view_container
                    //恢复竖屏
                    AppUtil.scanForActivity(context).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
        })
    }

    override fun getAdapter(): BaseRecyclerViewAdapter<ArticleInfo> {
        return VideoListAdapter()
    }

    override fun setPresenter(presenter: VideoListPresenter?) {
        mPresenter = presenter
    }

    override fun loadMoreData() {
        // The load-more statistic is recorded before the request, so it is counted even if the
        // presenter call then fails.
        StatUtils.addLoadMoreEvent(StatUtils.Preset.LIST_VIDEO)
        mPresenter!!.loadMore()
    }

    override fun refresh() {
        mPresenter!!.refresh(channelId)
    }

    /**
     * The existing list is emptied and filled in place, so any holder of the reference sees the
     * new items. For example, a first call with 3 items creates an ArrayList of 3, and a later
     * call with null leaves it empty.
     */
    override fun getListData(list: List<ArticleInfo>?) {
        mArticles?.let {
            it.clear()
            if (list != null) it.addAll(list)
        } ?: run {
            mArticles = ArrayList()
            if (list != null) mArticles!!.addAll(list)
        }
    }

    inner class VideoListAdapter : BaseRecyclerViewAdapter<ArticleInfo>() {

        /**
         * Inflated with attachToRoot false because the RecyclerView attaches the row itself.
         */
        override fun createItem(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder {
            return ItemVideoHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_video_new_little_list, parent, false)
            )
        }

        override fun bindData(holder: BaseRecyclerViewHolder, position: Int) {
            val itemData = getItemData(position)
            if (holder is ItemVideoHolder) {
                holder.bind(itemData)
            }
        }
    }

    inner class ItemVideoHolder(itemView: View) : HomeHolder<ArticleInfo>(itemView) {

        var mInfoView: VideoListMediaLittleInfoView? = null

        override fun bind(data: ArticleInfo?) {
            if (data == null) return
            // A new info view wrapping itemView is built on every bind.
            mInfoView = VideoListMediaLittleInfoView(itemView)
            //设置封面
            if (!data.videoCoverPath.isNullOrEmpty()) {
                mInfoView?.setCover(data.videoCoverPath)
            } else {
                mInfoView?.setCover(data.thumb)
            }
            //设置标题
            mInfoView?.setTitle(data.title)

            //id
            mInfoView?.setScrId(data.id)
            //时长
            data.videoObject?.let {
                // Only a positive duration is shown, truncated by toInt. A duration of zero or
                // less, or a missing videoObject, hides the duration.
                if (it.duration > 0){
                    mInfoView?.setDurationText(it.duration.toInt())
                }else{
                    mInfoView?.hintDuration()
                }
            }?:run {
                mInfoView?.hintDuration()
            }

            itemView.setOnClickListener { v ->
                val context = v.context
                val intent = Intent(context, Page2Activity::class.java)
                //将变量值传递过去
                intent.putExtra("data", this@VideoLittleListFrag.mArticles as Serializable)
                intent.putExtra("position", position)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                context.startActivity(intent)
                // The browse count is raised on the in-memory item only, after the activity is
                // started.
                data.brower = data.brower.plus(1)
            }

        }

        override fun getView(): View {
            return itemView
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the presenter and the globally managed player together when the view is torn
        // down.
        mPresenter?.release()
        VideoViewManager.instance().releaseVideoPlayer()
    }

    override fun onVisibleChange(visible: Boolean) {
        super.onVisibleChange(visible)
        val playerContainer = contentView?.findViewById<FrameLayout>(R.id.player_view_container_act)
        val coverLayout = contentView?.findViewById<RelativeLayout>(R.id.cover_layout_act)
        if (visible) {
            if (playerContainer != null) {
                // The player is added only when the content view has a container with the _act id.
                // Rotation is unlocked only in that case too.
                playerContainer.addView(mV2PlayerView)
                mV2PlayerView.resume()
                //把当前的VideoPlayer交给VideoViewManager来管理
                VideoViewManager.instance().currentVideoPlayer = mV2PlayerView
                //允许屏幕旋转
                AppUtil.scanForActivity(context).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
            // The cover is hidden whenever the fragment becomes visible, whether or not a
            // container was found.
            coverLayout?.visibility = View.GONE
        } else {
            if (playerContainer != null) {
                mV2PlayerView.pause()
                playerContainer.removeView(mV2PlayerView)
            }
        }
    }

}
