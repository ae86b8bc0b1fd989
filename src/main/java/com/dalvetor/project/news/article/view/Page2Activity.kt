/*
 * Shows a list of video articles as a full-screen vertical pager where one item fills the screen
 * and plays at a time. The starting list and index come from the launching intent. A
 * PagerSnapHelper settles each scroll on a single item. When scrolling stops, the scroll listener
 * works out which item is on screen, asks the server for more videos if it is the last one, and
 * switches playback to it. currentPosition is shared by three parts: the scroll listener updates
 * it, the adapter auto-starts the bound row whose index matches it, and the top share button reads
 * it.
 */
package com.dalvetor.project.news.article.view

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import com.bumptech.glide.Glide
import com.dalvetor.project.R
import com.dalvetor.project.main.image.GlideImageLoader
import com.dalvetor.project.model.api.ApiFactory
import com.dalvetor.project.model.api.ArticleApi
import com.dalvetor.project.model.api.HttpCallback
import com.dalvetor.project.model.api.TopicApi
import com.dalvetor.project.model.callback.ArticleCallback
import com.dalvetor.project.model.domain.ShareInfo
import com.dalvetor.project.model.domain.home.ArticleInfo
import com.dalvetor.project.model.interactors.ArticleModel
import com.dalvetor.project.model.interactors.impl.MasterManager
import com.dalvetor.project.model.manager.ModelFactory
import com.dalvetor.project.model.manager.config.ServerUrlConfig
import com.dalvetor.project.model.utils.ImageUrlBuilder
import com.dalvetor.project.model.utils.common.ToastUtil
import com.dalvetor.project.model.utils.share.CustomPlatformActionListener
import com.dalvetor.project.model.utils.share.ShareUtils
import com.dalvetor.project.ui.ContentActivity
import com.dalvetor.project.ui.V2Activity
import com.dalvetor.project.ui.account.LoginUI
import com.dalvetor.project.ui.share.ShareContract
import com.dalvetor.project.ui.share.ShowCommentDialogFragment
import com.dalvetor.project.utils.StringUtil
import com.dalvetor.project.widget.LikeButtonBottomView
import org.json.JSONObject

/**
 * Screen activity that owns the list, the adapter and the playback and paging state used by the
 * scroll listener.
 */
class Page2Activity : V2Activity() {
    lateinit var rvPage2: RecyclerView
    lateinit var icon_back: ImageView
    lateinit var to_show_more: ImageView
    private var infoList: MutableList<ArticleInfo> = mutableListOf()
    private lateinit var snapHelper: PagerSnapHelper
    private lateinit var videoAdapter: ListVideoAdapter
    /**
     * Index of the item treated as on screen and playing. It is set from the intent before the
     * first bind, so the adapter auto-starts that row.
     */
    private var currentPosition: Int = 0
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Page argument passed to getMoreData and then to getVideoList.
     */
    var page = 1
    /**
     * Stops duplicate load-more requests. It is set before a request is sent and cleared in both
     * the success and the failure callbacks.
     */
    private var isLoadingMore = false

    override fun onCreate(save_state: Bundle?) {
        super.onCreate(save_state)
        setContentView(R.layout.activity_video_all)
        initView()
        addListener()
        // Lets content draw under the status bar and makes the bar transparent, so the video
        // reaches the top edge of the screen.
        window.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)// 清除透明状态栏标识
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)// 标识以设置状态栏颜色
            statusBarColor = Color.TRANSPARENT// 状态栏颜色设为透明
        }
        // Video images fill the player view and are cropped rather than letterboxed.
        Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_SCROP)
    }

    private fun initView() {
        // Expects "data" to hold a serializable List<ArticleInfo>; the cast fails for any other
        // type. "position" defaults to 0 when it is absent.
        val list = intent.getSerializableExtra("data") as List<ArticleInfo>
        val position = intent.getIntExtra("position", 0)
        rvPage2 = findViewById(R.id.rv_page2)
        icon_back = findViewById(R.id.icon_back)
        to_show_more = findViewById(R.id.to_show_more)
        to_show_more.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Shares whichever item the scroll listener last recorded as current, not
                // necessarily the one being bound.
                val info = infoList[currentPosition]
                var articleInfo = info
                val title = articleInfo.title
                if (info != null) {
                    val shareInfo = ShareInfo()
                    shareInfo.target = articleInfo
                    shareInfo.title = articleInfo.title
                    // When the description is null or empty, the title with HTML tags removed is
                    // used instead. That text is also written back onto the article, so later
                    // shares reuse it.
                    if (articleInfo.description != null && articleInfo.description.length > 0) {
                        shareInfo.description = articleInfo.description
                    } else {
                        val description = StringUtil.removeH5Tag(title)
                        articleInfo.description = description
                        shareInfo.description = description
                    }
                    shareInfo.imageUrl = ShareUtils.DEFAULT_IMAGE_URL
                    // Article hrefs are relative, so the base server URL is put in front of them
                    // to make an absolute link.
                    shareInfo.href = ServerUrlConfig.BASE_SERVER_URL + articleInfo.href

                    shareInfo.targedId = articleInfo.id
                    shareInfo.srcType = ShareContract.SHARE_TYPE.ARTICLE_VIDEO
                    shareInfo.srcName = articleInfo.title
                    val actionListener = CustomPlatformActionListener(
                        this@Page2Activity,
                        null,
                        shareInfo
                    )
                    // 分享提示框
                    showShareDialog(shareInfo, actionListener)
                }
            }

        })
        icon_back.setOnClickListener {
            finish()
        }
        // Copies the intent list into a new mutable list so that load-more results can be appended
        // to it.
        infoList = mutableListOf()
        infoList.addAll(list)
        currentPosition = position
        // The snap helper makes every fling settle on exactly one item. The scroll listener
        // depends on its findSnapView to learn which item that is.
        snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(rvPage2)
        // The adapter is built on infoList, the same object that getMoreData later appends to.
        videoAdapter = ListVideoAdapter(infoList)
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvPage2.layoutManager = layoutManager
        rvPage2.adapter = videoAdapter
        // Jumps straight to the tapped item. Because currentPosition already equals this index,
        // onHolder starts its video when the row binds.
        rvPage2.scrollToPosition(position)
    }

    //向下拉动到最底部，开始播放，重新加载数据
    private fun addListener() {
        rvPage2.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Finds the view that snapping settled on. The !! assumes some child is always
                    // snapped when the list goes idle.
                    val view = snapHelper.findSnapView(layoutManager)
                    val position = recyclerView.getChildAdapterPosition(view!!)
                    // Reaching the last item starts the next load. Settling on it again before
                    // results arrive is ignored while that load is pending (isLoadingMore).
                    if (position == infoList.size - 1) {
                        getMoreData(page)
                    }
                    Log.e("lbr", "${currentPosition}currentPosition" + position + "position")
                    // Playback changes only when the page actually changed. For example, going
                    // from 2 to 3 releases every player, starts row 3 and records 3. A settle back
                    // onto the same page leaves the video alone.
                    if (currentPosition != position) {
                        MyVideoPlayer.releaseAllVideos()
                        val itemView = recyclerView.getChildViewHolder(view)
                        if (itemView != null) {
                            if (itemView is VideoViewHolder) {
                                itemView.mp_video.startVideo()
                            }
                        }
                    }
                    // Updated after the comparison so that the next idle event compares against
                    // this page.
                    currentPosition = position
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }
        })

    }

    /**
     * Fetches the next batch of videos and appends it to the list.
     */
    private fun getMoreData(page: Int) {
        if (isLoadingMore) {
            return
        }
        isLoadingMore = true
        // 以当前最后一条的发布时间作为加载更多的起点
        var date: Long = 0
        if (infoList != null && infoList.size > 0) {
            date = infoList.get(infoList.size - 1).publishTime
        }
        val articleModel = ModelFactory.getModel(ArticleModel::class.java)
        // The result arrives asynchronously in one of the two overrides below; each override
        // clears the loading flag.
        articleModel.getVideoList("3", page, date, object : ArticleCallback.SimpleCallback() {
            override fun onGetVideoList(
                result: MutableList<ArticleInfo>?,
                hasMore: Boolean,
                msg: String?
            ) {
                // The flag is cleared before the result is handled, so the next settle on the last
                // item can request again. A null result adds nothing.
                isLoadingMore = false
                result?.let {
                    if (infoList == null) {
                        infoList = mutableListOf()
                    }
                    infoList.addAll(result)
                    // A full refresh rebinds the visible rows, so the row at currentPosition
                    // passes through setUp and startVideo again in onHolder.
                    videoAdapter.notifyDataSetChanged()
                }
            }

            override fun onGetVideoListFail(code: Int, msg: String?) {
                // A failure only clears the flag. The list is left unchanged and no retry is
                // scheduled here.
                isLoadingMore = false

            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Stops all playback when the activity leaves the foreground. Nothing in this class
        // restarts it until the next page change starts a player.
        MyVideoPlayer.releaseAllVideos()
    }

    /**
     * Binds each ArticleInfo into a VideoViewHolder. Holders are recycled, so every view state is
     * set again on each bind.
     */
    inner class ListVideoAdapter(datas: MutableList<ArticleInfo>) :
        BaseRecAdapter<ArticleInfo, VideoViewHolder>(datas) {
        override fun onCreateHolder(): VideoViewHolder {
            return VideoViewHolder(getViewByRes(R.layout.item_page_new))
        }

        override fun onHolder(holder: VideoViewHolder, bean: ArticleInfo, position: Int) {
            val layoutParams = holder.itemView.layoutParams
            // Each row fills the whole RecyclerView, so with the snap helper one row equals one
            // page.
            layoutParams.height = RecyclerView.LayoutParams.MATCH_PARENT
            // The topic row, its icon and its follow button appear only when specialName is
            // non-empty. The follow button is hidden when the user already follows that topic.
            if (bean.specialName != null && bean.specialName.length > 0) {
                if (bean.isSpecialIsFollow) {
                    holder.tvCollectNo.setVisibility(View.GONE)
                } else {
                    holder.tvCollectNo.setVisibility(View.VISIBLE)
                }
                holder.tvCollectNo.setOnClickListener {
                    // Signed-out users are sent to the login screen. Otherwise a follow request is
                    // sent, and the button hides only after the server reports success.
                    if (!MasterManager.getInteractor().isLogin) {
                        LoginUI.startActivity(context)
                    } else {
                        ApiFactory.getApi(TopicApi::class.java).addSpecialFollow(
                            bean.specialId,
                            object : HttpCallback<String>() {
                                override fun onSuccess(
                                    code: Int,
                                    result: String?,
                                    vararg extras: Any?
                                ) {

                                    holder.tvCollectNo.setVisibility(View.GONE)
                                }

                                override fun onError(code: Int, msg: String?, vararg extras: Any?) {
                                    // On error the only action is to cancel the toasts currently
                                    // showing.
                                    ToastUtil.cancelAllToast()
                                }
                            })
                    }
                }

                holder.topic_icon.visibility = View.VISIBLE
                holder.topic_name.visibility = View.VISIBLE
                holder.topic_name.text = bean.specialName
                holder.topic_name.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // A topic name with an empty specialId does nothing when tapped; otherwise
                        // the topic screen opens with that id.
                        if (!TextUtils.isEmpty(bean.specialId)) {
                            val params = Bundle()
                            params.putString("id", bean.specialId)
                            ContentActivity.startActivity(v!!.context, TopicInfoFrag::class.java,params)
                        }
                    }

                })
                Glide.with(context).load(bean.videoPath).into(holder.mp_video.thumbImageView)
                // The topic icon URL may be relative and is turned into an absolute one before it
                // is loaded.
                GlideImageLoader.loadAvatarImageWithFixedSize(
                    context,
                    ImageUrlBuilder.getAbsUrl(bean.icon),
                    holder.topic_icon
                )
            } else {
                // Rows without a topic hide all three topic views, so a recycled holder keeps none
                // of them from an earlier item.
                holder.topic_icon.visibility = View.GONE
                holder.topic_name.visibility = View.GONE
                holder.tvCollectNo.visibility = View.GONE
            }
            val comment_num = bean.commentNum
            // The count label is shown only for values above zero; zero or negative values hide
            // it.
            if (comment_num > 0) {
                holder.comment_num.visibility = View.VISIBLE
                holder.comment_num.text = comment_num.toString() + ""
            } else {
                holder.comment_num.visibility = View.GONE
            }
            // Every row is prepared with its video URL and an empty title. Only the row at
            // currentPosition starts now; the others start later through the scroll listener.
            holder.mp_video.setUp(bean.videoPath, "", 0)
            if (position == currentPosition) {
                holder.mp_video.startVideo()
            }
            // Glide loads a frame of the video URL into the player's thumbnail.
            Glide.with(context).load(bean.videoPath).into(holder.mp_video.thumbImageView)
            holder.tv_title.text = bean.title
            holder.share_btn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Builds the same share payload as the top share button, but for the item
                    // bound to this row.
                    var articleInfo = bean
                    val title = articleInfo.title
                    if (articleInfo != null) {
                        val shareInfo = ShareInfo()
                        shareInfo.target = articleInfo
                        shareInfo.title = articleInfo.title
                        if (articleInfo.description != null && articleInfo.description.length > 0) {
                            shareInfo.description = articleInfo.description
                        } else {
                            val description = StringUtil.removeH5Tag(title)
                            articleInfo.description = description
                            shareInfo.description = description
                        }
                        shareInfo.imageUrl = ShareUtils.DEFAULT_IMAGE_URL
                        shareInfo.href = ServerUrlConfig.BASE_SERVER_URL + articleInfo.href

                        shareInfo.targedId = articleInfo.id
                        shareInfo.srcType = ShareContract.SHARE_TYPE.ARTICLE_VIDEO
                        shareInfo.srcName = articleInfo.title
                        val actionListener = CustomPlatformActionListener(
                            context,
                            null,
                            shareInfo
                        )
                        // 分享提示框
                        showShareDialog(shareInfo, actionListener)
                    }
                }

            })
            // Like state is reset and then taken from the bean, so a recycled holder does not show
            // the previous item's like state.
            holder.likeButtonBottomView.setLiked(false)
            holder.likeButtonBottomView.setCountText(bean.praiseCount)
            holder.likeButtonBottomView.setChecked(bean.isUserPraise)
            holder.likeButtonBottomView.setChangeListener(object :
                LikeButtonBottomView.OnCheckedChangeListener {
                override fun onCheckedChange(checked: Boolean) {
                    val api = ApiFactory.getApi(ArticleApi::class.java)
                    // The count changes only after the server accepts the request. For example,
                    // checked true turns 10 into 11 and unchecked turns 11 into 10. On error the
                    // view goes back to the unchanged bean values.
                    api.updatePraise(bean.id, object : HttpCallback<JSONObject?>() {
                        override fun onSuccess(
                            code: Int,
                            result: JSONObject?,
                            vararg extras: Any?
                        ) {
                            bean.isUserPraise = checked
                            val praiseCount: Int
                            if (checked) {
                                praiseCount = bean.praiseCount + 1
                            } else {
                                praiseCount = bean.praiseCount - 1
                            }
                            bean.praiseCount = praiseCount
                            holder.likeButtonBottomView.setCountText(praiseCount)
                            holder.likeButtonBottomView.setChecked(bean.isUserPraise)
                        }

                        override fun onError(code: Int, msg: String?, vararg extras: Any?) {
                            holder.likeButtonBottomView.setCountText(bean.praiseCount)
                            holder.likeButtonBottomView.setChecked(bean.isUserPraise)
                        }
                    })
                }
            })
            holder.comment_btn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    val bundle = Bundle()
                    bundle.putString("id", bean.id)
                    val showCommentDialogFragment =
                        ShowCommentDialogFragment(bean.id, bundle, bean.commentNum)
                    // The dialog reports the latest comment count through getNum. This updates the
                    // label and its visibility only; bean.commentNum is left as it was.
                    showCommentDialogFragment.setOnCloseComment(object : myCloseComment() {

                        override fun getNum(num: Int) {
                            holder.comment_num.text = num.toString() + ""
                            holder.comment_num.visibility = if (num > 0) View.VISIBLE else View.GONE

                        }

                    })
                    // The dialog is shown first, and setChangeList is called on it right
                    // afterwards.
                    showCommentDialogFragment.show(
                        supportFragmentManager,
                        VideoListFrag::class.java.simpleName
                    )
                    showCommentDialogFragment.setChangeList()
                }

            })
        }
    }

    /**
     * Holds the views of one page. The ids are looked up through two different R classes, so both
     * layouts must define them.
     */
    inner class VideoViewHolder(var rootView: View) : BaseRecViewHolder(rootView) {
        var mp_video: MyVideoPlayer
        var tv_title: TextView
        var share_btn: ImageButton
        var likeButtonBottomView: LikeButtonBottomView
        var comment_num: TextView
        var comment_btn: LinearLayout
        var topic_icon: ImageView
        var topic_name: TextView
        var tvCollectNo: TextView

        init {
            comment_num = rootView.findViewById(R.id.comment_num_video)
            likeButtonBottomView = rootView.findViewById(com.tvs.metoo.R.id.likeButtonView)
            comment_btn = rootView.findViewById(com.tvs.metoo.R.id.comment_btn)
            topic_icon = rootView.findViewById(com.tvs.metoo.R.id.topic_icon)
            topic_name = rootView.findViewById(com.tvs.metoo.R.id.topic_name)
            tvCollectNo = rootView.findViewById(R.id.tvCollectNo)
            mp_video = rootView.findViewById(R.id.mp_video)
            tv_title = rootView.findViewById(R.id.title_article_video)
            share_btn = rootView.findViewById(com.tvs.metoo.R.id.share_btn)
        }
    }

}
