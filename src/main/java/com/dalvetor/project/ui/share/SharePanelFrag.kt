/*
 * Shows a full-screen share dialog that can render a content-specific poster image, save it to the
 * gallery, and hand the share to QQ or WeChat through ShareSDK. onViewCreated syncs the share info
 * with the view model, and updateShareMode may start createPoster. That either shows a ready-made
 * poster URL or picks a builder by srcType. Each builder inflates a layout into canvas_layout,
 * fills it, stores it in mCanvasView and ends with loadBgAndQRcode, while every network image goes
 * through loadImage and is tracked in mImageQueue. When that queue empties, a delayed task
 * snapshots mCanvasView to a PNG and showPoster displays it and records posterPath and
 * posterImgPath, which the save and share buttons read.
 */
package com.dalvetor.project.ui.share

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.BaseDialogFragment
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels

import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.mylhyl.acp.Acp
import com.mylhyl.acp.AcpListener
import com.mylhyl.acp.AcpOptions
import com.tvs.metoo.R as MetooR
import com.dalvetor.project.R
import com.dalvetor.project.main.image.GlideImageLoader
import com.dalvetor.project.model.domain.ShareInfo
import com.dalvetor.project.model.domain.home.ArticleInfo
import com.dalvetor.project.model.domain.home.NewsGroupInfo
import com.dalvetor.project.model.entity.ClubDetailInfo
import com.dalvetor.project.model.entity.InteractionInfo
import com.dalvetor.project.model.entity.LiveInfoBean
import com.dalvetor.project.model.entity.PosterMomentBean
import com.dalvetor.project.model.entity.TipOffInfo
import com.dalvetor.project.model.entity.TopicInfo
import com.dalvetor.project.model.thread.Dispatcher
import com.dalvetor.project.model.utils.ImageUrlBuilder
import com.dalvetor.project.model.utils.common.BitmapCompressUtil
import com.dalvetor.project.model.utils.common.ChinaDate
import com.dalvetor.project.model.utils.common.DateUtil
import com.dalvetor.project.model.utils.common.LogUtil
import com.dalvetor.project.model.utils.common.SDCardUtil
import com.dalvetor.project.model.utils.common.ScreenUtil
import com.dalvetor.project.model.utils.common.StorageUtil
import com.dalvetor.project.model.utils.share.CustomPlatformActionListener
import com.dalvetor.project.ui.tools.Cocos2dxHelper
import com.dalvetor.project.widget.CircleProgress
import com.dalvetor.project.widget.JustifyTextView
import com.dalvetor.project.widget.VoteProgressBar
import com.dalvetor.project.widget.qrcode.utils.QrUtils

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.LinkedHashSet
import java.util.Locale

import jp.wasabeef.glide.transformations.CropCircleTransformation

/**
 * Share panel dialog. setShareInfo must be called before show, which refuses to open without it,
 * and setShareCallback supplies the listener attached to whichever platform the user picks.
 */
class SharePanelFrag : BaseDialogFragment() {
    /**
     * Set in onCreateView. Poster layouts use it as their inflation parent with attach false, so
     * their root layout params are resolved without adding them here.
     */
    private lateinit var mRootView: ViewGroup
    /**
     * The poster layout that was filled most recently. drawPosterTask captures this view, and
     * onLoadImage schedules a capture only once it is non-null.
     */
    var mCanvasView: ViewGroup? = null

    /**
     * Either the local PNG written by getDrawPosterByView or the URL given to createCustomPoster;
     * showPoster turns null into an empty string, and the save handler does nothing while it is
     * null or empty.
     */
    private var posterPath: String? = null
    /**
     * Set only when showPoster receives a non-empty path, then passed to getShareParams as the
     * image for the chosen platform. dismiss and cancel reset it to null.
     */
    private var posterImgPath: String? = null

    /**
     * Scoped to this fragment through viewModels, so it outlives a recreated dialog instance while
     * the plain fields here do not.
     */
    private val viewModel by viewModels<SharePanelViewModel>()

    private var shareInfo: ShareInfo? = null
    private var mShareCallBack: CustomPlatformActionListener? = null
    /**
     * URLs of images still loading for the current poster. It is created lazily by loadImage, and
     * because it is a set a URL requested twice is held once and cleared by its first callback.
     */
    private var mImageQueue: MutableSet<String>? = null

    /**
     * Only stores the info; onViewCreated copies it into the view model, where the poster builders
     * and getShareParams read it.
     */
    fun setShareInfo(info: ShareInfo) {
        this.shareInfo = info
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied in onCreate so the full-screen style is in place before the dialog window is
        // created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_Fullscreen1)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment returns the view and the dialog attaches it.
        mRootView = inflater.inflate(R.layout.share_layout, container, false) as ViewGroup
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The poster builders read viewModel.shareInfo, so it has to be set before updateShareMode
        // can start one. A recreated dialog has lost its field and takes the view model's, which
        // already carries the login parameters.
        if (shareInfo == null) {
            shareInfo = viewModel.shareInfo
        } else if (viewModel.shareInfo !== shareInfo) {
            viewModel.shareInfo = shareInfo
        }

        // The mode decides whether the poster button appears and whether a poster is drawn at once
        // (see updateShareMode).
        updateShareMode(viewModel.getShareModel())

        // Every button routes to onClick, which dispatches on the view id.
        view.findViewById<View>(R.id.share_to_copy_line).setOnClickListener { onClick(it) }
        view.findViewById<View>(R.id.share_to_poster).setOnClickListener { onClick(it) }

        view.findViewById<View>(R.id.share_to_qq).setOnClickListener { onClick(it) }

        view.findViewById<View>(R.id.share_to_weixin_friend).setOnClickListener { onClick(it) }
        view.findViewById<View>(R.id.share_to_weixin_circle).setOnClickListener { onClick(it) }

        view.findViewById<View>(R.id.save_poster_img).setOnClickListener { onClick(it) }


        view.findViewById<View>(R.id.share_cancel).setOnClickListener { onClick(it) }
    }

    /**
     * Clears the poster image path so a later share from a reused instance does not send the old
     * poster.
     */
    override fun dismiss() {
        posterImgPath = null
        super.dismiss()
    }

    /**
     * Mode 1 shows the poster button and starts drawing immediately, mode 2 hides the button, and
     * mode 3 shows it but waits for a tap. Any other value leaves the bottom row as inflated.
     */
    private fun updateShareMode(shareMode: Int) {
        when (shareMode) {
            1 -> {
                showPostBtn(true)
                // 生成海报
                createPoster()
            }

            2 -> {
                showPostBtn(false)
            }

            3 -> {
                showPostBtn(true)
            }
        }
    }

    /**
     * startDrawPoster shows the loading text and hides the poster button first. A configured
     * sharePoster is then shown as is, with no drawing and no image queue.
     */
    private fun createPoster() {
        startDrawPoster()
        if (viewModel.sharePoster != null) {
            createCustomPoster(ImageUrlBuilder.getAbsUrl(viewModel.sharePoster?.poster))
        } else {
            createPosterOffSrcType()
        }
    }

    /**
     * Picks the builder for the content type and passes each the same background URL and code URL
     * from the view model. TOPIC_DETAIL and CLUB share one builder, differing only in the flag
     * passed. Any other type builds no poster.
     */
    private fun createPosterOffSrcType() {
        viewModel.shareInfo?.apply {
            when (srcType) {
                ShareContract.SHARE_TYPE.ARTICLE -> createArticlePoster(
                    this,
                    viewModel.shareConfig?.background,
                    viewModel.nmpCodeUrl
                )

                ShareContract.SHARE_TYPE.LIVE_STUDIO -> createLiveStudioPoster(
                    this,
                    viewModel.shareConfig?.background,
                    viewModel.nmpCodeUrl
                )

                ShareContract.SHARE_TYPE.TOPIC_DETAIL -> createClubIndexPoster(
                    this,
                    viewModel.shareConfig?.background,
                    viewModel.nmpCodeUrl,
                    false
                )

                ShareContract.SHARE_TYPE.BROKE_NEWS_LIST -> createTipOffPoster(
                    this,
                    viewModel.shareConfig?.background,
                    viewModel.nmpCodeUrl
                )

                ShareContract.SHARE_TYPE.CLUB -> createClubIndexPoster(
                    this,
                    viewModel.shareConfig?.background,
                    viewModel.nmpCodeUrl,
                    true
                )

                ShareContract.SHARE_TYPE.NEWS_GROUP -> createNeswGroupPoster(
                    this,
                    viewModel.shareConfig?.background,
                    viewModel.nmpCodeUrl
                )

                ShareContract.SHARE_TYPE.EARLY_BUS -> createFirstArticlePoster(
                    this,
                    viewModel.shareConfig?.background,
                    viewModel.nmpCodeUrl
                )

                ShareContract.SHARE_TYPE.ARTICLE_VIDEO -> createVideoArticlePoster(
                    this,
                    viewModel.shareConfig?.background,
                    viewModel.nmpCodeUrl
                )

                ShareContract.SHARE_TYPE.PK_OR_VOTE -> createPkOrVotePoster(
                    this,
                    viewModel.shareConfig?.background,
                    viewModel.nmpCodeUrl
                )

                ShareContract.SHARE_TYPE.KAN_DIAN_SHI -> createKanDianShiPoster(
                    this,
                    viewModel.shareConfig?.background,
                    viewModel.nmpCodeUrl
                )
                else -> {}
            }
        }
    }

    /**
     * With the poster button gone, the weight sum drops from 4 to 3, so the remaining buttons
     * widen to fill the row.
     */
    private fun showPostBtn(isShow: Boolean) {
        requireView().findViewById<LinearLayout>(R.id.bottom_lay).apply {
            weightSum = if (isShow) {
                4f
            } else {
                3f
            }
        }
        requireView().findViewById<TextView>(R.id.share_to_poster)?.visibility =
            if (isShow) VISIBLE else GONE
    }

    /**
     * Dispatches a click from any of the panel's buttons by its view id.
     */
    private fun onClick(view: View) {
        when (view.id) {
            MetooR.id.share_to_copy_line -> {
                // Copies the share link to the clipboard through Cocos2dxHelper, then confirms
                // with a toast.
                val url: String = shareInfo!!.href
                Cocos2dxHelper.copyToClipboard(url, context)
                showToast("复制成功")
            }

            MetooR.id.share_to_poster -> {
                // The button is hidden before drawing, so it cannot be tapped again while a poster
                // is still being built.
                showPostBtn(false)
                createPoster()
            }

            MetooR.id.save_poster_img -> {
                // Asks for storage write permission through Acp. Only onGranted copies the file,
                // and a denial shows a toast.
                Acp.getInstance(context).request(
                    AcpOptions.Builder().setPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ).build(),
                    object : AcpListener {
                        override fun onGranted() {
                            if (!posterPath.isNullOrEmpty()) {
                                // The file name is the last path segment, so ".../temp_123.png"
                                // gives "temp_123.png".
                                val strArr = posterPath?.split("/")
                                val filename = strArr!![strArr.size - 1]
                                // The copy goes into a "metoo" folder under the public DCIM
                                // directory.
                                val filepath =
                                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                                        .toString() +
                                            File.separator + "metoo" + File.separator

                                val newPath = filepath + filename
                                // The boolean result of the copy chooses which toast text is
                                // shown.
                                val copied = StorageUtil.copy(posterPath, newPath)

                                val file = File(newPath)
                                val uri = Uri.fromFile(file)
                                // Asks the media scanner to index the new file so it appears in
                                // the gallery. The broadcast is sent whether or not the copy
                                // succeeded.
                                requireContext().sendBroadcast(
                                    Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        uri
                                    )
                                )
                                Toast.makeText(
                                    requireContext(),
                                    if (copied) "图片保存成功" else "图片保存失败",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }

                        override fun onDenied(permissions: List<String>) {
                            Toast.makeText(requireContext(), "没有授权", Toast.LENGTH_SHORT).show()
                        }

                    })

            }

            MetooR.id.share_to_qq -> {
                // posterImgPath is null when no poster has been shown, and getShareParams receives
                // it as is. The dialog is dismissed right after share is called, and dismiss
                // clears the path only after the params were built.
                val params = viewModel.getShareParams(QQ.NAME, posterImgPath)
                val qq = ShareSDK.getPlatform(QQ.NAME)
                qq?.setPlatformActionListener(mShareCallBack)
                qq?.share(params)
                dismiss()
            }

            // Same flow as QQ, using the WeChat friends platform.
            MetooR.id.share_to_weixin_friend -> {
                val params =
                    viewModel.getShareParams(Wechat.NAME, posterImgPath)
                val platform = ShareSDK.getPlatform(Wechat.NAME)
                platform?.setPlatformActionListener(mShareCallBack)
                platform?.share(params)
                dismiss()
            }

            // Same flow as QQ, using the WeChat moments platform.
            MetooR.id.share_to_weixin_circle -> {
                val params =
                    viewModel.getShareParams(WechatMoments.NAME, posterImgPath)
                val platform = ShareSDK.getPlatform(WechatMoments.NAME)
                platform?.setPlatformActionListener(mShareCallBack)
                platform?.share(params)
                dismiss()
            }

            MetooR.id.share_cancel -> {
                // Clears the poster path and closes the dialog.
                posterImgPath = null
                dismiss()
            }
            else -> {}
        }
    }

    /**
     * 开始生成海报
     */
    private fun startDrawPoster() {
        // Shows the loading text until showPoster or createPosterFail hides it, and hides the
        // poster button meanwhile.
        requireView().findViewById<TextView>(R.id.loading_text).visibility = VISIBLE
        showPostBtn(false)
    }

    /**
     * 显示海报
     *
     * @param path
     */
    private fun showPoster(path: String?) {
        LogUtil.d("显示海报$path")
        // Image callbacks and the delayed capture can arrive after the fragment has been removed.
        // Returning here stops requireView from throwing.
        if (!isAdded) return
        when {
            // A null path becomes an empty string, which the save handler treats the same as no
            // poster.
            path == null -> posterPath = ""
            else -> posterPath = path
        }
        // The save button is shown and the loading text hidden even for an empty path.
        requireView().findViewById<TextView>(R.id.save_poster_img)?.visibility = VISIBLE
        requireView().findViewById<TextView>(R.id.loading_text)?.visibility = GONE
        // With an empty path nothing is loaded into poster_img, and posterImgPath keeps whatever
        // value it had before.
        if (TextUtils.isEmpty(path)) {
            return
        }
        GlideImageLoader.loadImageWithNoFixedSize(
            context,
            path,
            requireView().findViewById<ImageView>(R.id.poster_img)
        )
        // The only place posterImgPath is set, so shares carry a poster only after one has been
        // displayed.
        posterImgPath = path
        showPostBtn(false)
    }

    /**
     * 生成海报失败
     */
    private fun createPosterFail(errorMsg: String) {
        // Only logs, hides the loading text and restores the poster button so the user can retry.
        // It does not stop a capture that onLoadImage may still schedule.
        LogUtil.e("生成海报失败$errorMsg")
        // The failure may arrive after the view is destroyed; in that case only the log line is
        // written.
        if (view == null) return
        requireView().findViewById<TextView>(R.id.loading_text)?.visibility = GONE
        showPostBtn(true)
    }


    /**
     * The listener is attached to the platform at share time, and a null listener is passed
     * through unchanged.
     */
    fun setShareCallback(shareCallback: CustomPlatformActionListener?) {
        mShareCallBack = shareCallback
    }

    /**
     * 直接显示海报
     *
     * @param posterUrl
     */
    private fun createCustomPoster(posterUrl: String?) {
        // A ready-made poster URL skips layout drawing and goes straight to display.
        showPoster(posterUrl)
    }

    /**
     * Builds the news-group poster: group icon and name, the latest article's title and thumbnail,
     * and up to three moment rows with publish times. The row whose title equals info.srcName gets
     * a highlight colour for its time, and the others get the grey one.
     */
    private fun createNeswGroupPoster(
        info: ShareInfo, bgUrl: String?, codeUrl: String?
    ) {
        val newsGroupInfo = info.target as NewsGroupInfo
        val canvasView = layoutInflater.inflate(
            R.layout.poster_moment,
            mRootView,
            false
        ) as ViewGroup
        requireView().findViewById<FrameLayout>(R.id.canvas_layout).addView(canvasView)
        loadImage(canvasView.findViewById(R.id.circleImageView2), ImageUrlBuilder.getAbsUrl(newsGroupInfo.icon))
        canvasView.findViewById<TextView>(R.id.textView18).text = newsGroupInfo.name
        canvasView.findViewById<TextView>(R.id.textView19).text = newsGroupInfo.latestInfo.title
        loadImage(canvasView.findViewById(R.id.imageView7), ImageUrlBuilder.getAbsUrl(newsGroupInfo.latestInfo.thumb))
        // Both dividers start hidden and are revealed only when a second or third moment row
        // exists.
        val divider6 = canvasView.findViewById<View>(R.id.divider6)
        divider6.visibility = GONE
        val divider7 = canvasView.findViewById<View>(R.id.divider7)
        divider7.visibility = GONE
        // With a null list, the moment rows keep the text from the inflated layout.
        if (newsGroupInfo.momentBeanList != null) {
            if (newsGroupInfo.momentBeanList.size >= 1) {
                // The element is cast to a nullable type, so a null entry leaves its row unfilled
                // rather than failing.
                val posterMomentBean = newsGroupInfo.momentBeanList[0] as PosterMomentBean?
                if (posterMomentBean != null) {
                    val textView23 = canvasView.findViewById<TextView>(R.id.textView23)
                    textView23.text = getPublishedString(posterMomentBean.publishedtime)
                    canvasView.findViewById<TextView>(R.id.textView24).text =
                        (newsGroupInfo.momentBeanList[0] as PosterMomentBean).title
                    if (info.srcName == posterMomentBean.title) {
                        textView23.setTextColor(resources.getColor(R.color.FFEB2A40))
                    } else {
                        textView23.setTextColor(resources.getColor(R.color.FF808080))
                    }
                }
            }
            if (newsGroupInfo.momentBeanList.size >= 2) {
                divider6.visibility = VISIBLE
                val posterMomentBean = newsGroupInfo.momentBeanList[1] as PosterMomentBean?
                if (posterMomentBean != null) {
                    val textView25 = canvasView.findViewById<TextView>(R.id.textView25)
                    textView25.text = getPublishedString(posterMomentBean.publishedtime)
                    canvasView.findViewById<TextView>(R.id.textView27).text =
                        posterMomentBean.title
                    if (info.srcName == posterMomentBean.title) {
                        textView25.setTextColor(resources.getColor(R.color.FFEB2A40))
                    } else {
                        textView25.setTextColor(resources.getColor(R.color.FF808080))
                    }
                }
            }
            if (newsGroupInfo.momentBeanList.size >= 3) {
                divider7.visibility = VISIBLE
                val posterMomentBean = newsGroupInfo.momentBeanList[2] as PosterMomentBean?
                if (posterMomentBean != null) {
                    val textView26 = canvasView.findViewById<TextView>(R.id.textView26)
                    textView26.text =
                        getPublishedString(posterMomentBean.publishedtime)
                    canvasView.findViewById<TextView>(R.id.textView28).text =
                        posterMomentBean.title
                    if (info.srcName == posterMomentBean.title) {
                        textView26.setTextColor(
                            resources.getColor(R.color.FFEB2A40)
                        )
                    } else {
                        textView26.setTextColor(resources.getColor(R.color.FF808080))
                    }
                }
            }
        }
        mCanvasView = canvasView
        loadBgAndQRcode(canvasView, bgUrl, codeUrl)
    }

    /**
     * Builds the live-broadcast poster around its interaction. Type 1 shows the PK dial, type 2
     * shows vote bars, and any other type leaves both views visible and unfilled.
     */
    private fun createKanDianShiPoster(
        info: ShareInfo, bgUrl: String?, codeUrl: String?
    ) {
        val liveInfoBean = info.target as LiveInfoBean
        val interactionInfo = liveInfoBean.interactionInfo
        val canvasView = layoutInflater.inflate(
            R.layout.poster_kan_dian_shi,
            mRootView,
            false
        ) as ViewGroup
        requireView().findViewById<FrameLayout>(R.id.canvas_layout).removeAllViews()
        requireView().findViewById<FrameLayout>(R.id.canvas_layout).addView(canvasView)
        val textView = canvasView.findViewById<TextView>(R.id.textView32)
        textView.text = liveInfoBean.title
        loadImage(canvasView.findViewById(R.id.imageView8), ImageUrlBuilder.getAbsUrl(liveInfoBean.liveImg))
        val interactionTitleText = canvasView.findViewById<TextView>(R.id.textView29)
        interactionTitleText.text = interactionInfo.title
        val pkRoot = canvasView.findViewById<View>(R.id.pk_root)
        val voteContainer = canvasView.findViewById<LinearLayout>(R.id.vote_container)
        if (interactionInfo.type == 1) {
            voteContainer.visibility = INVISIBLE
            updatePkUI(pkRoot, interactionInfo)
        } else if (interactionInfo.type == 2) {
            pkRoot.visibility = INVISIBLE
            updateVoteUI(voteContainer, interactionInfo)
        }
        val participantsText = canvasView.findViewById<TextView>(R.id.textView31)
        // Sums every option's count, so options with 3 and 5 votes give a participant line showing
        // 8.
        var total = 0
        for (option in interactionInfo.interactionOptionInfoList) {
            total += option.count
        }
        participantsText.text = String.format("已有%d人参与", total)
        mCanvasView = canvasView
        loadBgAndQRcode(canvasView, bgUrl, codeUrl)
    }

    /**
     * Takes epoch milliseconds and returns a label relative to now in the default time zone. Times
     * from another year get -10 as their day, which can never equal today or today minus one.
     */
    private fun getPublishedString(time: Long): String {
        var timeText: String
        val calendar = GregorianCalendar()
        val now = Date()
        calendar.time = now
        // The day of the year is compared only within the same year. If today is day 100, a
        // time on day 99 gives "昨天HH:mm", day 100 gives "今天HH:mm", and anything else gives
        // "MM-dd".
        val today = calendar[Calendar.DAY_OF_YEAR]
        val thisYear = calendar[Calendar.YEAR]
        calendar.timeInMillis = time
        // Because yesterday is found by day-of-year only within this year, a time on 31 December
        // seen on 1 January falls through to the "MM-dd" form.
        val publishedDay =
            if (calendar[Calendar.YEAR] == thisYear) calendar[Calendar.DAY_OF_YEAR] else -10
        //今天：今天HH:mm；昨天：昨天HH:mm；其他：MM-dd
        timeText = if (publishedDay == today - 1) {
            "昨天" + DateUtil.convertTime(time, "HH:mm")
        } else if (publishedDay == today) {
            "今天" + DateUtil.convertTime(time, "HH:mm")
        } else {
            DateUtil.convertTime(time, "MM-dd")
        }
        return timeText
    }

    /**
     * 创建新闻海报
     *
     * @param info
     * @param bgUrl
     * @param codeUrl
     */
    private fun createArticlePoster(
        info: ShareInfo,
        bgUrl: String?,
        codeUrl: String?
    ) {
        // The target must be an ArticleInfo for this content type, since the cast is unchecked
        // here.
        val data = info.target as ArticleInfo
        val canvasView = layoutInflater.inflate(
            R.layout.poster_normal_news,
            mRootView,
            false
        ) as ViewGroup
        requireView().findViewById<FrameLayout>(R.id.canvas_layout).addView(canvasView)
        val titlePaint = canvasView.findViewById<JustifyTextView>(R.id.news_title_text).paint
        titlePaint.isFakeBoldText = true
        // The title is cut to a display width of 90 by handleText, and a null title leaves the
        // text empty.
        var newsTitle: String? = data.title
        canvasView.findViewById<JustifyTextView>(R.id.news_title_text).text = when (newsTitle) {
            null -> {
                null
            }
            else -> {
                handleText(newsTitle, 90)
            }
        }
        mCanvasView = canvasView
        val newsImage = canvasView.findViewById<ImageView>(MetooR.id.news_image)

        // A video cover, when present, takes the place of the thumbnail.
        if (!data.videoCoverPath.isNullOrEmpty()) {
            loadImage(newsImage, ImageUrlBuilder.getAbsUrl(data.videoCoverPath))
        } else {
            loadImage(newsImage, ImageUrlBuilder.getAbsUrl(data.thumb))
        }

        loadBgAndQRcode(canvasView, bgUrl, codeUrl)
    }

    /**
     * 创建视频新闻海报
     *
     * @param info
     * @param bgUrl
     * @param codeUrl
     */
    private fun createVideoArticlePoster(
        info: ShareInfo,
        bgUrl: String?,
        codeUrl: String?
    ) {
        // Builds the video-article poster. The title is wrapped by the video_club_text string
        // resource and is null when the fragment has no context.
        val canvasView = layoutInflater.inflate(
            R.layout.poster_video_news,
            mRootView,
            false
        ) as ViewGroup
        requireView().findViewById<FrameLayout>(R.id.canvas_layout).removeAllViews()
        requireView().findViewById<FrameLayout>(R.id.canvas_layout).addView(canvasView)
        val info = info.target as ArticleInfo
        val titlePaint = canvasView.findViewById<JustifyTextView>(R.id.news_title_text).paint
        titlePaint.isFakeBoldText = true
        val context = context
        val newsTitle: String? = context?.getString(R.string.video_club_text, info.title)
        canvasView.findViewById<JustifyTextView>(R.id.news_title_text).text =
            when (newsTitle) {
                null -> {
                    null
                }
                else -> {
                    handleText(newsTitle, 90)
                }
            }
        mCanvasView = canvasView
        val newsImage = canvasView.findViewById<ImageView>(MetooR.id.news_image)

        // A cover image ends the method early, so loadBgAndQRcode still runs exactly once on each
        // path.
        if (!info.videoCoverPath.isNullOrEmpty()) {
            loadImage(newsImage, ImageUrlBuilder.getAbsUrl(info.videoCoverPath))
            loadBgAndQRcode(canvasView, bgUrl, codeUrl)
            return
        }

        if (!info.thumb.isNullOrEmpty()) {
            loadImage(newsImage, ImageUrlBuilder.getAbsUrl(info.thumb))
        } else {
            // With neither cover nor thumbnail, the image URL is the video path followed by a
            // frame query string, with 0 filled in for both width and height.
            val s = String.format(
                "%s?vframe/jpg/offset/0/w/%s/h/%s",
                info.videoPath,
                0,
                0
            )
            loadImage(newsImage, s)
        }
        loadBgAndQRcode(canvasView, bgUrl, codeUrl)
    }


    /**
     * 创建吐槽海报
     *
     * @param info
     * @param bgUrl
     * @param codeUrl
     */
    private fun createTipOffPoster(
        info: ShareInfo,
        bgUrl: String?,
        codeUrl: String?
    ) {
        // Builds the tip-off poster: a cover image, the creator's avatar and bold nickname, and
        // content cut to width 82.
        val canvasView = layoutInflater.inflate(
            R.layout.poster_tipoff,
            mRootView,
            false
        ) as ViewGroup
        requireView().findViewById<FrameLayout>(R.id.canvas_layout).removeAllViews()
        val canvas_layout = requireView().findViewById<FrameLayout>(R.id.canvas_layout)
        canvas_layout.addView(canvasView)
        val info = info.target as TipOffInfo
        // With no images, news_image is neither loaded nor queued.
        if (info.images.size > 0) {
            // When isVideo is 2, the cover comes from the first attachment's video URL with the
            // frame query appended. With no attachments, the empty string is loaded and queued as
            // a URL.
            if (info.isVideo == 2) {
                var s = ""
                if (info.attaches != null && info.attaches.isNotEmpty()) {
                    var url = info.attaches[0].url
                    url = ImageUrlBuilder.createVideoUrl(url)
                    s = String.format("%s?vframe/jpg/offset/0/w/%s/h/%s", url, 0, 0)
                }
                loadImage(
                    canvasView.findViewById<ImageView>(R.id.news_image),
                    s
                )
                LogUtil.e("lbtimg", s)
            } else {
                loadImage(canvasView.findViewById<ImageView>(R.id.news_image), ImageUrlBuilder.getAbsUrl(
                    info.images.get(0).imgUrl
                ))
                LogUtil.e("lbtimg", ImageUrlBuilder.getAbsUrl(info.images.get(0).imgUrl))
            }
        }
        val imageView6 = canvasView.findViewById<ImageView>(R.id.imageView6)
        // The overlay icon is shown only for the same isVideo value of 2.
        imageView6.visibility =
            if (info.isVideo == 2) VISIBLE else GONE
        loadImage(canvasView.findViewById<ImageView>(R.id.circleImageView), ImageUrlBuilder.getAbsUrl(
            info.creatorUserImg
        ))
        val paint = canvasView.findViewById<TextView>(R.id.nickName_tv).paint
        paint.isFakeBoldText = true
        canvasView.findViewById<TextView>(R.id.nickName_tv).text = info.creatorNickname
        val content = info.content
        val titlePaint: TextPaint =
            canvasView.findViewById<JustifyTextView>(R.id.title_tv).paint
        titlePaint.isFakeBoldText = true
        canvasView.findViewById<JustifyTextView>(R.id.title_tv).text =
            when (content) {
                null -> {
                    null
                }
                else -> {
                    handleText(content, 82)
                }
            }
        mCanvasView = canvasView
        loadBgAndQRcode(canvasView, bgUrl, codeUrl)
    }

    /**
     * Scales each axis separately to exactly w by h, so the aspect ratio is not kept. An 840 by
     * 344 bitmap gets factors 0.5 and 0.5 and becomes 420 by 172.
     */
    fun zoomBitmap(bitmap: Bitmap, w: Int, h: Int): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val matrix = Matrix()
        val scaleWidht = w.toFloat() / width
        val scaleHeight = h.toFloat() / height
        matrix.postScale(scaleWidht, scaleHeight)
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
    }

    /**
     * 创建直播海报
     *
     * @param info
     * @param bgUrl
     * @param codeUrl
     */
    private fun createLiveStudioPoster(
        info: ShareInfo,
        bgUrl: String?,
        codeUrl: String?
    ) {
        // Builds the live-studio poster, whose title is wrapped by the live_text resource and cut
        // to width 90.
        val canvasView = layoutInflater.inflate(
            R.layout.poster_live_sudio,
            mRootView,
            false
        ) as ViewGroup
        requireView().findViewById<FrameLayout>(R.id.canvas_layout).removeAllViews()
        requireView().findViewById<FrameLayout>(R.id.canvas_layout).addView(canvasView)
        val liveInfo = info.target as LiveInfoBean
        val context = context
        val newsTitle: String? = context?.getString(R.string.live_text, liveInfo.title)

        val newsState = canvasView.findViewById<ImageView>(R.id.news_state_img)
        // liveStatus 1 picks one badge drawable, and every other value picks the other.
        if (info.liveStatus == 1) {
            newsState.setBackgroundResource(R.drawable.icon_liveing_poster_will)
        } else {
            newsState.setBackgroundResource(R.drawable.icon_liveing_poster)
        }
        val titlePaint = canvasView.findViewById<JustifyTextView>(R.id.news_title_text).paint
        titlePaint.isFakeBoldText = true
        canvasView.findViewById<JustifyTextView>(R.id.news_title_text).text =
            when (newsTitle) {
                null -> {
                    null
                }
                else -> {
                    handleText(newsTitle, 90)
                }
            }
        mCanvasView = canvasView
        val newsImage = canvasView.findViewById<ImageView>(MetooR.id.news_image)
        // An in-memory bitmap is scaled to 420 by 172 and set directly; it never enters the image
        // queue, so only a liveImg download is waited for.
        if (liveInfo.newImg != null) {
            newsImage.setImageBitmap(zoomBitmap(liveInfo.newImg, 420, 172))
        } else {
            loadImage(newsImage, ImageUrlBuilder.getAbsUrl(liveInfo.liveImg))
        }
        loadBgAndQRcode(canvasView, bgUrl, codeUrl)
    }

    /**
     * 创建圈子海报
     *
     * @param info
     * @param bgUrl
     * @param codeUrl
     */
    private fun createClubIndexPoster(
        info: ShareInfo,
        bgUrl: String?,
        codeUrl: String?,
        isClub: Boolean
    ) {
        // Builds the club or topic poster. The target is first treated as a club detail, and any
        // exception in that block reruns the fill treating it as a topic.
        val canvasView = layoutInflater.inflate(
            R.layout.poster_club_index,
            mRootView,
            false
        ) as ViewGroup
        requireView().findViewById<FrameLayout>(R.id.canvas_layout).removeAllViews()
        requireView().findViewById<FrameLayout>(R.id.canvas_layout).addView(canvasView)

        try {
            val info = info.target as ClubDetailInfo.ClubUserDetail
            val newsTitle = canvasView.findViewById<TextView>(R.id.news_title_text)
            val newsTitleText = canvasView.findViewById<TextView>(R.id.news_title_text_title)
            newsTitleText.text = info.name
            val intro: String? = info.intro
            val titlePaint = newsTitle.paint
            titlePaint.isFakeBoldText = true
            newsTitle.text = intro
            mCanvasView = canvasView
            val newsImage = canvasView.findViewById<ImageView>(MetooR.id.news_image)

            loadImage(newsImage, ImageUrlBuilder.getAbsUrl(info.bgImg))
            loadBgAndQRcode(canvasView, bgUrl, codeUrl)
        } catch (e: Exception) {
            // Fallback path: name, description and icon come from the topic instead of the club's
            // name, intro and background image.
            val info = info.target as TopicInfo
            val newsTitle = canvasView.findViewById<TextView>(R.id.news_title_text)
            val newsTitleText = canvasView.findViewById<TextView>(R.id.news_title_text_title)
            newsTitleText.text = info.name
            val intro: String? = info.description
            val titlePaint = newsTitle.paint
            titlePaint.isFakeBoldText = true
            newsTitle.text = intro
            mCanvasView = canvasView
            val newsImage = canvasView.findViewById<ImageView>(MetooR.id.news_image)

            loadImage(newsImage, ImageUrlBuilder.getAbsUrl(info.icon))
            loadBgAndQRcode(canvasView, bgUrl, codeUrl)
        }
    }


    /**
     * 创建竞猜投票海报
     *
     * @param info
     * @param bgUrl
     * @param codeUrl
     */
    private fun createPkOrVotePoster(
        info: ShareInfo, bgUrl: String?, codeUrl: String?
    ) {
        // Builds the poster for a standalone PK or vote. Apart from the title and content text, it
        // fills the same views as the live-broadcast interaction poster.
        val interactionInfo = info.target as InteractionInfo
        val canvasView = layoutInflater.inflate(
            R.layout.poster_pk_or_vote,
            mRootView,
            false
        ) as ViewGroup
        requireView().findViewById<FrameLayout>(R.id.canvas_layout).removeAllViews()
        requireView().findViewById<FrameLayout>(R.id.canvas_layout).addView(canvasView)
        val textView = canvasView.findViewById<TextView>(R.id.textView29)
        textView.text = interactionInfo.title
        val interactionContentText = canvasView.findViewById<TextView>(R.id.textView30)
        interactionContentText.text = interactionInfo.content
        val pkRoot = canvasView.findViewById<View>(R.id.pk_root)
        val voteContainer = canvasView.findViewById<LinearLayout>(R.id.vote_container)
        if (interactionInfo.type == 1) {
            voteContainer.visibility = INVISIBLE
            updatePkUI(pkRoot, interactionInfo)
        } else if (interactionInfo.type == 2) {
            pkRoot.visibility = INVISIBLE
            updateVoteUI(voteContainer, interactionInfo)
        }
        val participantsText = canvasView.findViewById<TextView>(R.id.textView31)
        var total = 0
        for (option in interactionInfo.interactionOptionInfoList) {
            total += option.count
        }
        participantsText.text = String.format("已有%d人参与", total)
        mCanvasView = canvasView
        loadBgAndQRcode(canvasView, bgUrl, codeUrl)
    }

    /**
     * 更新PK UI
     *
     * @param interactionInfo
     */
    private fun updatePkUI(pkRoot: View, interactionInfo: InteractionInfo) {
        // Sorts the options and reads the first two as the two sides, so the list needs at least
        // two entries. The start angle is -180 times the second side's share: a total of 10 with 4
        // for it gives -72.
        val proContent = pkRoot.findViewById<TextView>(R.id.pro_content)
        val proCount = pkRoot.findViewById<TextView>(R.id.pro_count)
        val conContent = pkRoot.findViewById<TextView>(R.id.con_content)
        val conCount = pkRoot.findViewById<TextView>(R.id.con_count)
        val mProgress = pkRoot.findViewById<CircleProgress>(R.id.circle_progress)
        interactionInfo.sortInteractionOption()
        val proOption = interactionInfo.interactionOptionInfoList[0]
        val conOption = interactionInfo.interactionOptionInfoList[1]
        proContent.text = proOption.content
        proCount.text = proOption.count.toString()
        conContent.text = conOption.content
        conCount.text = conOption.count.toString()
        val total = interactionInfo.countParticipants()
        val con = conOption.count
        if (total != 0) {
            mProgress.setMaxProgress(total.toFloat())
            mProgress.setProgress(con.toFloat())
            mProgress.setStartAngle((-180 * (con / total.toFloat())).toInt())
        } else {
            // With no participants, the dial shows one of two units at -90 degrees, so it appears
            // half filled.
            mProgress.setStartAngle(-90)
            mProgress.setMaxProgress(2f)
            mProgress.setProgress(1f)
        }
    }

    /**
     * 更新投票 UI
     *
     * @param interactionInfo
     */
    private fun updateVoteUI(
        voteContainer: LinearLayout,
        interactionInfo: InteractionInfo
    ) {
        // Clears old bars first, so calling it again does not stack rows. Each option gets a bar
        // whose maximum is the total participant count.
        voteContainer.removeAllViews()
        interactionInfo.sortInteractionOption()
        val total = interactionInfo.countParticipants()
        val isUserVoted = interactionInfo.isVoted()
        for (interactionOptionInfo in interactionInfo.interactionOptionInfoList) {
            val progressBar = LayoutInflater.from(voteContainer.context)
                .inflate(
                    R.layout.item_vote_progress_bar,
                    voteContainer,
                    false
                ) as VoteProgressBar
            voteContainer.addView(progressBar)
            progressBar.setName(interactionOptionInfo.content)
            progressBar.setMax(total)
            progressBar.setProgress(interactionOptionInfo.count)
            // status 1 marks the option this user chose, and voting stays enabled only while the
            // user has not voted.
            progressBar.setVoted(interactionOptionInfo.status == 1)
            progressBar.setCanVote(!isUserVoted)
            if (interactionInfo.countParticipants() > 0) {
                progressBar.setNameOnLeft(true)
            }
            // refreshUI runs before setmVotedShow(false) on each bar.
            progressBar.refreshUI()
            progressBar.setmVotedShow(false)
        }
    }


    /**
     * Builds the early-bus poster: bulleted summary lines from the description, a date panel, and
     * the article thumbnail.
     */
    private fun createFirstArticlePoster(
        info: ShareInfo, bgUrl: String?, codeUrl: String?
    ) {
        val canvasView = layoutInflater.inflate(
            R.layout.poster_eraly_bus,
            mRootView,
            false
        ) as ViewGroup
        requireView().findViewById<FrameLayout>(R.id.canvas_layout).removeAllViews()
        requireView().findViewById<FrameLayout>(R.id.canvas_layout).addView(canvasView)
        val earlyBusArticle = info.target as ArticleInfo

        if (!TextUtils.isEmpty(earlyBusArticle.description)) {
            val newsInrLayout =
                canvasView.findViewById<View>(R.id.news_inr_layout) as LinearLayout
            val description = earlyBusArticle.description


            // Blank lines are skipped but still count toward the index. The loop stops at index 5,
            // so "a\n\nb" gives two rows and at most five lines are shown.
            val lines = description.split("\n").toTypedArray()
            newsInrLayout.removeAllViews()
            for (index in lines.indices) {
                if (TextUtils.isEmpty(lines[index])) {
                    continue
                }
                if (index > 4) {
                    break
                }
                lines[index] = "◆ " + lines[index]
                val textView = TextView(context)
                textView.text = lines[index]
                // Each row is bold 16sp text on a single line, ellipsized at the end, with a 12dp
                // top margin.
                textView.setTextColor(Color.parseColor("#333333"))
                textView.textSize = 16f
                textView.ellipsize = TextUtils.TruncateAt.END
                textView.setLines(1)
                textView.typeface = Typeface.DEFAULT_BOLD
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.topMargin = ScreenUtil.dp2px(context, 12f)
                newsInrLayout.addView(textView, layoutParams)
            }
        }
        // The publish time is split in the default time zone. Calendar.MONTH counts from 0, so the
        // month label indexes ChinaDate.nStr1 with month + 1.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = earlyBusArticle.publishTime
        val month = calendar[Calendar.MONTH]
        val year = calendar[Calendar.YEAR]
        val day = calendar[Calendar.DAY_OF_MONTH]
        // "EEEE" with Locale.CHINA gives the full weekday name, which is drawn at 0.7 size under
        // the year.
        val sdf = SimpleDateFormat("EEEE", Locale.CHINA)
        val week = sdf.format(calendar.timeInMillis)
        val months = ChinaDate.nStr1[month + 1].toString() + "月"
        val builder = SpannableString(week)
        builder.setSpan(
            RelativeSizeSpan(0.7f),
            0,
            week.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        canvasView.findViewById<TextView>(R.id.text_day).text =
            day.toString() + ""
        canvasView.findViewById<TextView>(R.id.text_year).text =
            TextUtils.concat(String.format("%s\n", year), builder)
        canvasView.findViewById<TextView>(R.id.text_month).text =
            months
        mCanvasView = canvasView
        // Requests a new layout pass for the rows added above.
        canvasView.requestLayout()
        // If neither a background nor a code URL is given, a capture is scheduled here. The news
        // image is queued right after, before the 500 ms delay ends, so drawPosterTask finds the
        // queue non-empty and waits for that image's callback.
        loadBgAndQRcode(canvasView, bgUrl, codeUrl)

        val newsImage = canvasView.findViewById<ImageView>(MetooR.id.news_image)
        loadImage(newsImage, ImageUrlBuilder.getAbsUrl(earlyBusArticle.thumb))

    }

    /**
     * Shared completion path for queued images. A failure is reported first, but its URL is still
     * removed, so a poster can be captured even with a missing image.
     */
    private fun onLoadImage(
        str: String, e: Exception?
    ) {
        if (e != null) {
            createPosterFail(
                e.message ?: e.toString()
            )
        }
        // The URL is removed by the model string Glide passes back, which is the string given to
        // load.
        val uris = mImageQueue ?: return
        uris.remove(str)
        // 所有图片加载完成后再绘制海报
        if (uris.isEmpty() && mCanvasView != null) {
            scheduleDrawPoster()
        }
    }


    /**
     * Checks the queue again when it runs, because an image queued during the delay must finish
     * first; its callback then reschedules the task.
     */
    private val drawPosterTask = Runnable {
        if (mImageQueue.isNullOrEmpty()) getDrawPosterByView(mCanvasView)
    }

    /** One capture 500 ms after the last request for it, so the poster is drawn once. */
    private fun scheduleDrawPoster() {
        Dispatcher.removeDelayAction(drawPosterTask)
        Dispatcher.delayRunOnUiThread(drawPosterTask, 500)
    }

    /**
     * The URL is queued before the request starts, so even a callback that comes back at once
     * finds it and clears it.
     */
    private fun loadImage(imageView: ImageView, url: String) {
        if (mImageQueue == null) {
            mImageQueue = LinkedHashSet()
        }

        mImageQueue?.add(url)
        Glide.with(context)
            .load(url)
            .asBitmap()
            .centerCrop()
            .listener(object : RequestListener<String, Bitmap> {
                override fun onException(
                    e: Exception?,
                    model: String,
                    target: Target<Bitmap>,
                    isFirstResource: Boolean
                ): Boolean {
                    // A failure without an exception still counts as one, using the URL as the
                    // message.
                    onLoadImage(model, e ?: Exception(model))
                    // Returning false lets Glide still put the result into the ImageView.
                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    model: String,
                    target: Target<Bitmap>,
                    isFromMemoryCache: Boolean,
                    isFirstResource: Boolean
                ): Boolean {
                    onLoadImage(model, null)
                    return false
                }
            })
            .into(imageView)
    }

    /**
     * Same tracking as loadImage, with a circular crop applied to the bitmap.
     */
    private fun loadAvatarImage(imageView: ImageView, url: String) {
        if (mImageQueue == null) {
            mImageQueue = LinkedHashSet()
        }

        mImageQueue?.add(url)
        Glide.with(context)
            .load(url)
            .asBitmap()
            .centerCrop()
            .listener(object : RequestListener<String, Bitmap> {
                override fun onException(
                    e: Exception?,
                    model: String,
                    target: Target<Bitmap>,
                    isFirstResource: Boolean
                ): Boolean {
                    onLoadImage(model, e ?: Exception(model))
                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    model: String,
                    target: Target<Bitmap>,
                    isFromMemoryCache: Boolean,
                    isFirstResource: Boolean
                ): Boolean {
                    onLoadImage(model, null)
                    return false
                }
            }).transform(CropCircleTransformation(context)).into(imageView)
    }

    /**
     * Captures the view as a bitmap, writes it to a temp PNG named by the current millis (for
     * example temp_1234.png), and shows that file as the poster.
     */
    private fun getDrawPosterByView(view: View?) {
        LogUtil.d("开始生成海报")
        if (view == null) return
        var bitmap: Bitmap? = null
        view.isDrawingCacheEnabled = true
        view.buildDrawingCache()
        bitmap = view.drawingCache
        // With no drawing cache, the view is measured at its current size, laid out at its own
        // position and drawn onto a new ARGB bitmap.
        if (bitmap == null) {
            val width = view.width
            val height = view.height
            bitmap = Bitmap.createBitmap(
                width,
                height,
                Bitmap.Config.ARGB_8888
            )
            val c = Canvas(bitmap)
            view.measure(
                View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.height, View.MeasureSpec.EXACTLY)
            )
            view.layout(
                view.x.toInt(),
                view.y.toInt(),
                view.x.toInt() + view.measuredWidth,
                view.y.toInt() + view.measuredHeight
            )
            view.draw(c)
        }
        val posterFilePath =
            SDCardUtil.getDalveTorTempPath() + "temp_" + System.currentTimeMillis() + ".png"
        LogUtil.d("生成海报$posterFilePath")
        // The bitmap is saved before the drawing cache is destroyed below, since with caching on
        // it is the cache's own bitmap.
        BitmapCompressUtil.saveImagetoFile(
            bitmap,
            File(posterFilePath)
        )
        showPoster(posterFilePath)
        view.isDrawingCacheEnabled = false
        view.destroyDrawingCache()
        // The captured layout is hidden so only the rendered poster image remains visible.
        view.visibility = GONE
    }

    /**
     * @param view
     * @param bgUrl
     * @param codeUrl
     * @return 是否加载了网络图片
     */
    private fun loadBgAndQRcode(
        view: ViewGroup,
        bgUrl: String?,
        codeUrl: String?
    ): Boolean {
        // Loads the optional background and the QR image, and returns true when either went
        // through the image queue.
        var isLoad = false
        if (!TextUtils.isEmpty(bgUrl)) {
            val imageView = view.findViewById<ImageView>(R.id.post_bg)
            loadImage(imageView, ImageUrlBuilder.getAbsUrl(bgUrl))
            isLoad = true
        }
        val qrImageView = view.findViewById<ImageView>(R.id.qr_img)
        // A code URL is downloaded and queued. Otherwise a QR code for the share link is generated
        // locally at size 1000, with an empty string used when there is no link.
        if (codeUrl != null && codeUrl.isNotEmpty()) {
            loadImage(qrImageView, codeUrl)
            isLoad = true
        } else {
            val href = viewModel.shareInfo?.href ?: ""
            val bitmap = QrUtils.createQRCode(href, 1000)
            qrImageView.setImageBitmap(bitmap)
        }
        // Without a background or code URL, nothing started here will reach onLoadImage, so the
        // capture is scheduled directly; it draws only once no image the caller queued is still
        // loading, and that image's callback schedules it again.
        if (!isLoad) {
            scheduleDrawPoster()
        }
        return isLoad
    }

    /**
     * Without share info it logs an error and returns, so the dialog never opens.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (shareInfo == null) {
            LogUtil.e("必须调用 setShareInfo(...) 设置分享信息")
            return;
        }
        super.show(manager, tag)
    }

    /**
     * 按显示宽度截断文本，ASCII 字符计 1，其他字符计 2，超出时追加 "..."
     */
    fun handleText(str: String, maxLen: Int): String {
        // Empty input is returned unchanged. Characters below U+0080 count as width 1 and all
        // others as width 2.
        if (TextUtils.isEmpty(str)) return str
        val strLen = str.length
        var width = 0
        var cutIndex = 0
        for (i in 0 until strLen) {
            val ch = str[i]
            if (ch < '\u0080') {
                width++
            } else {
                width += 2
            }
            // cutIndex ends at the index of the character whose width reaches maxLen exactly, or of
            // a wide character that jumps from maxLen - 1 to maxLen + 1. The width only grows, so
            // this matches at most once. With maxLen 4, "ab中文x" sets cutIndex to 2, at 中 where the
            // width becomes 4.
            if (width == maxLen || ch >= '\u0080' && width == maxLen + 1) {
                cutIndex = i
            }
        }
        var s = str
        if (width > maxLen) {
            // The cut is before index cutIndex, so that character is dropped too. For example,
            // maxLen 4 and "ab中文x" (total width 7) give "ab...". A string whose width equals
            // maxLen is returned unchanged.
            s = str.substring(0, cutIndex)
            s += "..."
        }
        return s
    }

    companion object {
        /**
         * Creates the fragment with no arguments, so the share info reaches it only through
         * setShareInfo or the view model.
         */
        fun newInstance(): SharePanelFrag {
            return SharePanelFrag()
        }
    }
}
