/*
 * Shows one article in a bridged WebView, with a bottom bar for collecting, commenting and
 * sharing, an inline video player and a floating audio window. initData creates the presenter,
 * loads the page URL and asks the presenter for article info. The presenter then calls back into
 * the view methods, mainly updateArticleComment, which fills the audio section and the bottom bar.
 * Audio plays through a MediaPlayer shared in FloatViewUtil. A Timer posts progress messages to a
 * UI-thread Handler. The fields isTap, isPlaying and ivPlayerControl link the floating window to
 * the rotating cover icon, so initRotationAnimator must run before the cover animation is started
 * or paused.
 */
package com.dalvetor.project.news.article.view

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.dalvetor.project.R
import com.dalvetor.project.main.image.GlideImageLoader
import com.dalvetor.project.model.domain.ShareInfo
import com.dalvetor.project.model.domain.home.ArticleInfo
import com.dalvetor.project.model.domain.home.CommentInfo
import com.dalvetor.project.model.interactors.ArticleModel
import com.dalvetor.project.model.interactors.impl.MasterManager
import com.dalvetor.project.model.manager.ModelFactory
import com.dalvetor.project.model.manager.config.ServerUrlConfig
import com.dalvetor.project.model.sensorsdata.StatUtils
import com.dalvetor.project.model.thread.Dispatcher
import com.dalvetor.project.model.utils.common.DateUtil
import com.dalvetor.project.model.utils.common.DeviceUtil
import com.dalvetor.project.model.utils.common.LogUtil
import com.dalvetor.project.model.utils.json.GsonUtil
import com.dalvetor.project.model.utils.share.CustomPlatformActionListener
import com.dalvetor.project.presenter.article.ArticleDetailPresenter
import com.dalvetor.project.presenter.article.ArticleDetailPrst
import com.dalvetor.project.ui.BaseToolbarActivity
import com.dalvetor.project.ui.FloatViewUtil
import com.dalvetor.project.ui.account.LoginUI
import com.dalvetor.project.view.FloatingWindow
import com.dalvetor.project.view.article.ArticleDetailView
import com.dalvetor.project.view.article.CommentInputView
import com.dalvetor.project.widget.player.MediaLoadingView
import com.dalvetor.project.widget.player.PlayLoadingLayout
import com.dalvetor.project.widget.player.VODControlConsole
import com.dalvetor.project.widget.webView.CallBackFunction
import com.dalvetor.project.widget.webView.DefaultHandler
import com.dalvetor.project.widget.webView.V2WebViewNoPay
import com.youzan.spiderman.utils.StringUtils

import `in`.srain.cube.views.ptr.PtrDefaultHandler2
import `in`.srain.cube.views.ptr.PtrFrameLayout

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.ui_video_article_detail_1.*

class ArticleDetailUI : BaseToolbarActivity(), ArticleDetailView {

    // Set by initRotationAnimator. Calling startCoverAnim or stopCoverAnim before that throws
    // UninitializedPropertyAccessException.
    private lateinit var animCoverRotation: ObjectAnimator
    // Set to true in onPause only when the player was actually paused, so onResume resumes it once
    // and then clears the flag.
    private var autoPlay = false

    // Kept so the comment dialog is dismissed only on a real orientation change, not on other
    // configuration changes.
    private var lastOrientation = Configuration.ORIENTATION_PORTRAIT
    private var mPresenter: ArticleDetailPresenter? = null
    // Holds the bridge callback across the login activity round trip until onActivityResult
    // answers it.
    private var mLoginCallback: CallBackFunction? = null
    private var mFullScreenCallback: IX5WebChromeClient.CustomViewCallback? = null
    private var mInputDialog: CommentInputDialog? = null
    var vodControlConsole: VODControlConsole? = null

    // Article body taken from the loadinfoDetail bridge message. It is passed to the presenter
    // when sharing.
    var content: String? = null
    // Set to true once the page asks to play a non-empty video path. It is passed to share
    // alongside content.
    private var isVideo: Boolean = false
    var mediaPlayer: MediaPlayer? = null
    var mFloatingWindow: FloatingWindow? = null
    // True after a data source has been set and preparation started for the floating player. It
    // keeps a second tap from setting a source again. Close, load failure and articles with video
    // reset it.
    private var isTap: Boolean = false
    private var ivPlayerControl: ImageView? = null
    // Starts as true, so restoring an existing player in updateArticleComment starts the cover
    // animation and playback.
    private var isPlaying: Boolean = true

    // Forwards user toggles to the presenter. The code detaches this listener while it sets the
    // checkbox itself, so syncing state does not send a collect request.
    var mCollectChangeListener: CompoundButton.OnCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        if (this@ArticleDetailUI.mPresenter != null) {
            this@ArticleDetailUI.mPresenter!!.collect(isChecked)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Dismisses the input dialog only when the orientation differs from the last one seen,
        // then records the new orientation.
        if (newConfig.orientation != lastOrientation) {
            mInputDialog?.dismiss()
            lastOrientation = newConfig.orientation
        }
    }

    fun mediaPlayStart() {
        // Returns early when the shared player is already playing. A null player leaves nothing to
        // start.
        if (FloatViewUtil.getMediaPlayer() != null && FloatViewUtil.getMediaPlayer().isPlaying) {
            return
        }
        FloatViewUtil.getMediaPlayer()?.start()
    }

    private fun mediaPlayPause() {
        if (FloatViewUtil.getMediaPlayer() != null && FloatViewUtil.getMediaPlayer().isPlaying) {
            FloatViewUtil.getMediaPlayer()?.pause()
        }
    }

    private fun mediaPlayError() {
        showToast("播放出错")
        FloatViewUtil.getMediaPlayer()?.reset()
    }

    // Keeps the cover rotation, playback, control icon and isPlaying in step. When on, it shows
    // the stop icon and starts. When off, it shows the play icon and pauses.
    private fun playControlStatusSwitch(is_on: Boolean, ivPlayerControl: ImageView?) {
        if (is_on) {
            startCoverAnim()
            mediaPlayStart()
        } else {
            stopCoverAnim()
            mediaPlayPause()
        }
        ivPlayerControl?.setImageResource(if (is_on) R.mipmap.ic_player_stop else R.mipmap.ic_player_play)
        isPlaying = is_on
    }

    private fun initRotationAnimator(target: View) {
        // Rotates from 0 to 360 degrees over 6000 ms with a linear interpolator, restarting
        // forever. That gives one steady turn every six seconds.
        animCoverRotation = ObjectAnimator.ofFloat(target, "rotation", 0f, 360f)
        animCoverRotation.duration = 6000
        animCoverRotation.repeatMode = ObjectAnimator.RESTART
        animCoverRotation.repeatCount = ObjectAnimator.INFINITE
        animCoverRotation.interpolator = LinearInterpolator()
    }

    private fun startCoverAnim() {
        // Resuming keeps the angle where it was paused. A plain start would jump the cover back to
        // 0 degrees.
        if (animCoverRotation.isPaused) {
            animCoverRotation.resume()
        } else {
            animCoverRotation.start()
        }
    }

    private fun stopCoverAnim() {
        animCoverRotation.pause()
    }

    // Returns true when it had to open the overlay settings screen (API 23 and later, permission
    // missing). Returns false when a floating window can be shown now.
    fun requestOverlayPermission(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName))
            startActivityForResult(intent, 1)
            return true
        }
        return false
    }

    private fun showFloatingWindow(info: ArticleInfo?) {
        // Throws a NullPointerException when info is null.
        FloatViewUtil.articleId =  info!!.id
        // The old window, timer and player from any earlier article are released before the new
        // view is built and attaches its listeners to the shared player.
        FloatingWindow.dismiss() //关闭以前的小窗口
        FloatViewUtil.timer?.cancel()
        isTap = false
        FloatViewUtil.destroyMediaPlayer() //释放以前的媒体文件
        mFloatingWindow = FloatViewUtil.getFloatingWindow()
        val view = initFloatView(info, this)
        mFloatingWindow!!.showFloatingWindowView(this, view)
    }

    private fun initFloatView(info: ArticleInfo?, context: Context): View {
        val floatView = View.inflate(this, R.layout.float_layout, null)

        ivPlayerControl = floatView.findViewById<View>(R.id.ivPlayerControl) as ImageView
        val to_article_lay = floatView.findViewById<View>(R.id.float_to_article_lay) as LinearLayout

        // Opens the article held in FloatViewUtil only while no article page is marked open.
        // onDestroy clears that mark. CLEAR_TOP reuses an existing instance lower in the stack.
        to_article_lay.setOnClickListener {
            if (!FloatViewUtil.isArticlePage) {
                if (FloatViewUtil.articleId.isNotEmpty()) {
                    val intent = Intent(this@ArticleDetailUI, ArticleDetailUI::class.java)
                    intent.putExtra("id", FloatViewUtil.articleId)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                }
            }
        }

        val image = floatView.findViewById<View>(R.id.imageView37) as ImageView
        val all_time = floatView.findViewById<View>(R.id.all_time) as TextView
        val now_time = floatView.findViewById<View>(R.id.now_time) as TextView
        val bar = floatView.findViewById<View>(com.tvs.metoo.R.id.app_video_seekBar) as SeekBar

        // Sets the source and starts preparing only when a player exists, is idle and no tap is
        // pending. prepareAsync finishes in the prepared listener below, which starts playback.
        if (FloatViewUtil.getMediaPlayer() != null && !FloatViewUtil.getMediaPlayer().isPlaying && !isTap) {
            isTap = true
            try {
                if (FloatViewUtil.getMediaPlayer() != null) {
                    FloatViewUtil.getMediaPlayer()?.setDataSource(ServerUrlConfig.getVoiceServerUrl() + info!!.audioPath)
                }
                LogUtil.e("lbt_audio" + ServerUrlConfig.getVoiceServerUrl() + info!!.audioPath)
                FloatViewUtil.getMediaPlayer()?.prepareAsync()

            } catch (e: Exception) {
                e.printStackTrace()
                isTap = false
                mediaPlayError()
            }
        }
        // Timer tasks run on a background thread, so message 111 carries each tick to this
        // UI-thread handler. Updates are skipped while the user drags the seek bar (isSeek).
        val handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    111 -> if (FloatViewUtil.mediaPlayer != null && FloatViewUtil.mediaPlayer?.currentPosition != null && !FloatViewUtil.isSeek) {
                        bar.progress = FloatViewUtil.mediaPlayer!!.currentPosition
                        now_time.text = DateUtil.generateDurationTimeNew(FloatViewUtil.mediaPlayer!!.currentPosition)
                    }
                }

            }
        }
        // Both branches install the same prepared listener. The else branch creates a fresh Timer
        // before scheduling, because a cancelled java.util.Timer throws IllegalStateException on
        // schedule.
        if (FloatViewUtil.mediaPlayer == null) {
            FloatViewUtil.mediaPlayer = FloatViewUtil.getMediaPlayer()
            FloatViewUtil.mediaPlayer!!.setOnPreparedListener {
                // The bar max is the duration in milliseconds, so currentPosition can be used as
                // progress directly. For example, a 180000 ms track gives a max of 180000, and a
                // position of 90000 fills half the bar.
                bar.max = FloatViewUtil.mediaPlayer!!.duration
                all_time.text = "/" + DateUtil.generateDurationTimeNew(FloatViewUtil.mediaPlayer!!.duration)
                mediaPlayStart()
                FloatViewUtil.timerTask = object : TimerTask() {
                    override fun run() {
                        if (FloatViewUtil.mediaPlayer == null || FloatViewUtil.mediaPlayer?.currentPosition == null) {
                            return
                        }
                        val message = Message()
                        message.what = 111
                        handler.sendMessage(message)
                    }
                }
                // Fires immediately, then every 100 ms, which is about ten progress updates per
                // second.
                FloatViewUtil.timer.schedule(FloatViewUtil.timerTask, 0, 100)
            }
        } else {
            FloatViewUtil.mediaPlayer!!.setOnPreparedListener {
                bar.max = FloatViewUtil.mediaPlayer!!.duration
                all_time.text = "/" + DateUtil.generateDurationTimeNew(FloatViewUtil.mediaPlayer!!.duration)
                mediaPlayStart()
                FloatViewUtil.timerTask = object : TimerTask() {
                    override fun run() {
                        if (FloatViewUtil.mediaPlayer == null || FloatViewUtil.mediaPlayer?.currentPosition == null) {
                            return
                        }
                        val message = Message()
                        message.what = 111
                        handler.sendMessage(message)
                    }
                }

                FloatViewUtil.timer = Timer()
                FloatViewUtil.timer.schedule(FloatViewUtil.timerTask, 0, 100)
            }
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call its
        // completion listener.
        FloatViewUtil.getMediaPlayer().setOnErrorListener { _, _, _ ->
            mediaPlayError()
            true
        }
        bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Stops the timer-driven updates from moving the thumb while the user drags it.
                FloatViewUtil.isSeek = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                FloatViewUtil.isSeek = false
                // Progress is in milliseconds, matching the max set on prepare, so it seeks
                // straight to that position.
                FloatViewUtil.mediaPlayer!!.seekTo(seekBar.progress)
            }
        })
        val titleView = floatView.findViewById<View>(R.id.article_mp3_name) as TextView
        val closeButton = floatView.findViewById<View>(R.id.ivPlayerClose) as ImageView
        GlideImageLoader.loadImageWithFixedSize(this.applicationContext, info?.thumb, image)
        titleView.text = info?.title

        // The rotation targets the cover icon in the activity layout, not the floating view, so it
        // is looked up with the activity's findViewById.
        val audio_img_logo = findViewById<View>(R.id.audio_img_logo) as ImageView
        initRotationAnimator(audio_img_logo)
        startCoverAnim()

        // Tapping the thumbnail reveals the control, close button and title.
        image.setOnClickListener {
            ivPlayerControl!!.visibility = View.VISIBLE
            closeButton.visibility = View.VISIBLE
            titleView.visibility = View.VISIBLE
        }
        ivPlayerControl!!.setOnClickListener {
            playControlStatusSwitch(!isPlaying, ivPlayerControl!!)
        }

        closeButton.setOnClickListener {
            // Pauses and stops the animation first, then cancels progress ticks, closes the window
            // and releases the player, leaving isTap cleared for a fresh start.
            playControlStatusSwitch(false, ivPlayerControl!!)
            if (FloatViewUtil.timer != null) {
                FloatViewUtil.timer.cancel()
            }
            FloatingWindow.dismiss() //关闭以前的小窗口
            isTap = false
            FloatViewUtil.destroyMediaPlayer() //释放以前的媒体文件
        }
        return floatView
    }

    override fun initView() {
        // Marks an article page as open, which disables the floating window's link back to an
        // article.
        FloatViewUtil.isArticlePage = true
        mLoadingView?.setTip(null)
        mLoadingView?.setImage(resources.getDrawable(R.drawable.bg_loading_web))
        webview.initWebViewSettings()
        webview.registerBridge()
        webview.addWebViewCallback(object : V2WebViewNoPay.WebViewCallback {
            override fun onReceiveTitle(title: String) {

            }

            override fun onProgress(newProgress: Int) {
            }

            override fun onPageFinished(view: WebView, url: String) {
            }

            override fun onShouldOverrideUrlLoading(webView: WebView, s: String): Boolean {
                return false
            }

            override fun onLoginAction(webView: WebView, mCallBack: CallBackFunction): Boolean {
                LoginUI.startActivityForResult(this@ArticleDetailUI)
                mLoginCallback = mCallBack
                return true
            }
        })
        webview.registerHandler("loadinfoDetail", object : DefaultHandler() {

            // Reads the body from the path rsp.data.result.content of the page's message, then
            // hides the loading view on the UI thread through Dispatcher.
            override fun handler(data: String, function: CallBackFunction) {
                val gson = GsonUtil.getGson()
                val jsonObj = gson.fromJson(data, JsonObject::class.java)
                val jsonRsp = jsonObj.getAsJsonObject("rsp")
                val jsondata = jsonRsp.getAsJsonObject("data")
                val jsonresult = jsondata.getAsJsonObject("result")
                val contents = jsonresult.get("content")
                content = contents.asString
                Dispatcher.runOnUiThread {
                    hintLoadView()
                }
            }
        })
        webview.registerHandler("playVideoWithPath", object : DefaultHandler() {

            // Starts the inline player only for a non-empty videoPath. Parse or type errors are
            // caught and ignored, leaving the page unchanged.
            override fun handler(data: String, function: CallBackFunction) {
                val jsonData = Gson().fromJson(data, JsonObject::class.java)
                try {
                    val videoPath = jsonData.get("videoPath")
                    val videoData = videoPath.asString
                    if (!StringUtils.isEmpty(videoData)) {
                        this@ArticleDetailUI.playUrl(videoData)
                        this@ArticleDetailUI.isVideo = true
                    }
                } catch (e: Exception) {

                }

            }
        })
        webview.registerHandler("clickPictureWithPath", object : DefaultHandler() {
            // Previews the single tapped image as a one-item list starting at index 0.
            override fun handler(data: String, function: CallBackFunction) {
                super.handler(data, function)
                val jsonData = Gson().fromJson(data, JsonObject::class.java)
                val imageData = jsonData.get("withPath")
                val imageStr = imageData.asString
                val imageList = ArrayList<String>()
                imageList.add(imageStr)
                previewImages(imageList, 0)
            }
        })
        webview.setFullScreenCallback(object : V2WebViewNoPay.IFullScreenCallback {
            // Rotates the screen and swaps the WebView for the full_screen container that holds
            // the page's custom view. onHideCustomView undoes each step.
            override fun onShowCustomView(view: View, customViewCallback: IX5WebChromeClient.CustomViewCallback) {
                toggleFullscreen()
                webview.visibility = View.GONE
                full_screen.visibility = View.VISIBLE
                full_screen.addView(view)
                mFullScreenCallback = customViewCallback
            }

            override fun onHideCustomView() {
                toggleFullscreen()
                webview.visibility = View.VISIBLE
                full_screen.visibility = View.GONE
                full_screen.removeAllViews()
            }
        })
        frame_web_video.setPtrHandler(object : PtrDefaultHandler2() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
            }

            override fun onLoadMoreBegin(frame: PtrFrameLayout) {
                // Pulling up past the end opens the comment list. The frame resets after 200 ms so
                // the footer does not stay stuck in loading.
                mPresenter?.goCommentList()
                frame.postDelayed({ frame.refreshComplete() }, 200)
            }

            override fun checkCanDoLoadMore(frame: PtrFrameLayout, content: View, footer: View): Boolean {
                if (content is WebView) {
                    // Load-more is allowed only when the WebView is scrolled to its
                    // bottom. The content height is scaled to pixels and compared with the scroll
                    // offset plus the visible height. For example, contentHeight 1000 at scale 2
                    // gives 2000, and scrollY 1200 plus a 800 high view also gives 2000, so this
                    // returns true.
                    val b = content.contentHeight.times(content.scale).toInt() <= content.view.scrollY + content.view.measuredHeight
                    LogUtil.d("app", "checkCanDoLoadMore: $b")
                    return b
                }
                return super.checkCanDoLoadMore(frame, content, footer)
            }
        })
        setTitle("")
        // Sets a default statistics preset only when none is set yet.
        if (StatUtils.getPreset() == null) {
            StatUtils.setPreset(StatUtils.Preset.OTHER)
        }
        back_btn.setOnClickListener {
            onBackPressed()
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The login request code is handled as the login result. The bridge callback saved in
            // onLoginAction receives data mapped from the result code.
            LoginUI.LOGIN_REQUEST_CODE -> if (mLoginCallback != null) {
                val callbackData = V2WebViewNoPay.getLoginCallbackData(resultCode)
                mLoginCallback!!.onCallBack(callbackData)
            }
        }
    }

    // mPresenter is not assigned here. The lines below rely on the ArticleDetailPrst constructor
    // having delivered it through setPresenter, or mPresenter!! throws.
    override fun initData() {
        val model = ModelFactory.getModel(ArticleModel::class.java)
        ArticleDetailPrst(model, this)
        val id = intent.getStringExtra("id")
        // The article id goes into the fragment of the news page URL, and the presenter loads the
        // same id separately for the native bar.
        loadArticleUrl(ServerUrlConfig.BASE_SERVER_URL + "/news/index.html#/?id=" + id)
        mPresenter!!.setArticleId(id)
        mPresenter!!.loadArticleInfo()
        showLoadView()
    }

    private fun playUrl(url: String) {
        this.initPlayer()
        player_view.playUrl(url)
    }

    // Shows the player container, sizes the player, attaches the console and loading view, and
    // hides the cover image.
    private fun initPlayer() {
        play_container.visibility = View.VISIBLE
        player_view.loadAd()
        val layoutParams = player_view.layoutParams
        layoutParams.width = DeviceUtil.getScreenWidth(this)
        // Uses a 16:9 height. For example, a 1080 px width gives 1080 × 0.5625 = 607.5, truncated
        // to 607.
        layoutParams.height = (layoutParams.width * 0.5625f).toInt()
        player_view.layoutParams = layoutParams
        player_view.setVodConsole()
        vodControlConsole = player_view.vodConsole
        // The fullscreen button is wired only when the loaded article's video has screenType 2.
        if (this.mPresenter != null
                && this.mPresenter!!.articleInfo != null
                && this.mPresenter!!.articleInfo.videoObject != null
                && this.mPresenter!!.articleInfo.videoObject.screenType == 2) {
            view_jky_player_fullscreen.setOnClickListener { player_view.toggleFullScreen() }
        }
        val playLoadingLayout = PlayLoadingLayout(this)
        playLoadingLayout.setTryAction(object : MediaLoadingView.ErrorTryAction {
            override fun onClickTry(tryReasonCode: Int) {
                // Retry replays whatever URL the player currently holds.
                this@ArticleDetailUI.player_view.playUrl(this@ArticleDetailUI.player_view.url)
            }
        })
        this.player_view.setLoadingView(playLoadingLayout)
        video_cover.visibility = View.GONE
    }

    private fun toggleFullscreen() {
        val configuration = this@ArticleDetailUI.resources.configuration
        // Flips between portrait and landscape based on the current orientation. The resulting
        // configuration change also dismisses an open comment dialog.
        requestedOrientation = if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the open-page mark so the floating window can link back to an article again.
        FloatViewUtil.isArticlePage = false
        if (webview != null) {
            webview.destroy()
            webview.visibility = View.GONE
        }
        mPresenter?.release()
        if (player_view != null) {
            player_view.unBindPlayer()
        }
    }

    override fun onResume() {
        super.onResume()
        if (webview != null) {
            webview.onResume()
        }
        if (player_view != null) {
            // Resumes only playback that onPause itself paused, not playback the user stopped.
            if (autoPlay) {
                player_view.resume()
                autoPlay = false
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (webview != null) {
            webview.onPause()
        }
        if (player_view != null) {
            // Records autoPlay only when there was something to pause.
            if (player_view.canPause()) {
                player_view.pause()
                autoPlay = true
            }
        }
    }

    override fun addListener() {
        collect_box.setOnCheckedChangeListener(mCollectChangeListener)
        input_action.setOnClickListener { v -> onClickView(v) }
        share_btn.setOnClickListener { v -> onClickView(v) }
        comment_btn_layout.setOnClickListener { v -> onClickView(v) }
    }

    fun onClickView(view: View) {
        // Routes the bottom-bar clicks by view id to the presenter. Share also passes the loaded
        // body and the video flag.
        when (view.id) {
            com.tvs.metoo.R.id.comment_btn_layout -> {
                mPresenter!!.goCommentList()
            }
            com.tvs.metoo.R.id.input_action -> {
                mPresenter!!.writeComment()
            }
            com.tvs.metoo.R.id.share_btn -> {
                mPresenter!!.share(this@ArticleDetailUI.content, this@ArticleDetailUI.isVideo)
            }
        }
    }

    override fun updateArticleInfo(info: ArticleInfo?) {
    }

    override fun loadArticleFail(netError: Boolean, msg: String) {
        showToast(msg)
        // A network error shows a retry that reloads the info and switches back to loading. Any
        // other failure shows the empty state.
        if (netError) {
            if (mLoadingView != null) {
                mLoadingView!!.setNetErrorStatus(View.OnClickListener { _ ->
                    mPresenter!!.loadArticleInfo()
                    mLoadingView?.setLoadingStatus("")
                })
            }
        } else {
            mLoadingView?.setEmptyStatus("")
        }
    }

    override fun loadArticleUrl(url: String) {
        webview.loadUrl(url)
    }


    // Fills the audio section and the bottom bar from the loaded info, then asks the page to
    // append comments. A null info leaves everything unchanged.
    override fun updateArticleComment(info: ArticleInfo?) {
        if (info == null) {
            return
        }
        if (info.audioPath == null) {
            this@ArticleDetailUI.audio_lay.visibility = View.GONE
        } else {
            this@ArticleDetailUI.audio_lay.visibility = View.VISIBLE
        }
        this@ArticleDetailUI.audio_title.text = info.title
        GlideImageLoader.loadImageWithFixedSize(this, info.thumb, this@ArticleDetailUI.audio_img)
        // When the shared player already belongs to this article, the animator is rebuilt for this
        // page and the current isPlaying state is applied again, restoring the icon and rotation.
        if (FloatViewUtil.articleId == info.id && FloatViewUtil.mediaPlayer != null) {
            val audio_img_logo = findViewById<View>(R.id.audio_img_logo) as ImageView
            initRotationAnimator(audio_img_logo)
            playControlStatusSwitch(isPlaying, ivPlayerControl)
        }
        // Cases in order: a pending tap on a live player toggles it; a live player for this
        // article toggles; otherwise a floating window is opened once overlay permission is
        // granted.
        this@ArticleDetailUI.audio_img_logo.setOnClickListener { _ ->
            if (isTap && FloatViewUtil.mediaPlayer != null) {
                if (ivPlayerControl != null) {
                    playControlStatusSwitch(!isPlaying, ivPlayerControl!!)
                }
            } else {
                if (FloatViewUtil.articleId == info.id && FloatViewUtil.mediaPlayer != null) {
                    playControlStatusSwitch(!isPlaying, ivPlayerControl)
                } else {
                    if (requestOverlayPermission()) {
                        showToast("悬浮窗权限未打开，暂无悬浮窗显示")
                    } else {
                        showFloatingWindow(mPresenter?.articleInfo)
                    }
                }
            }
        }
        // An article with a video tears down any floating audio, so the two do not play together.
        if (info.videoPath != null && info.videoPath.isNotEmpty()) {
            isTap = false
            FloatViewUtil.destroyMediaPlayer()
            FloatingWindow.dismiss()
            FloatViewUtil.timer?.cancel()
        }
        val commentNum = info.commentNum
        if (commentNum > 0) {
            comment_count_text.visibility = View.VISIBLE
            comment_count_text.text = DateUtil.formatArticleBrowserNew(commentNum)
        } else {
            comment_count_text.visibility = View.GONE
        }
        // Load-more is enabled only above five comments. For example, 6 gives LOAD_MORE and 5
        // gives NONE.
        frame_web_video.mode = if (commentNum > 5) PtrFrameLayout.Mode.LOAD_MORE else PtrFrameLayout.Mode.NONE

        // The listener is detached while the stored state is applied, so the sync does not count
        // as a user toggle.
        collect_box.setOnCheckedChangeListener(null)
        collect_box.isChecked = info.isCollect
        collect_box.setOnCheckedChangeListener(mCollectChangeListener)

        // Comment input and the comment list open only when isCom is 1.
        input_action.isEnabled = info.isCom == 1
        comment_btn_layout.isEnabled = info.isCom == 1
        // The comment button is shown selected when at least one comment exists.
        comment_btn.isSelected = !(info.commentNum <= 0)

        updateArticleCommentList()
    }

    override fun updateArticleCommentList() {
        webview.evaluateJavascript("addComments();", null)
    }

    // Passes the article id and comment count as strings inside a "data" bundle. CLEAR_TOP reuses
    // an open list screen.
    override fun goCommentList() {
        val intent = Intent(this, ArticleCommentListUI::class.java)
        val bundle = Bundle()
        bundle.putString("id", mPresenter!!.articleInfo.id)
        bundle.putString("topNum", mPresenter!!.articleInfo.commentNum.toString())
        intent.putExtra("data", bundle)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }

    override fun shareArticle(shareInfo: ShareInfo) {
        showShareDialog(shareInfo, CustomPlatformActionListener(this, null, shareInfo))
    }

    // Sends users who are not logged in to login first. A null info shows nothing.
    override fun showCommentDialog(info: ArticleInfo?) {
        val interactor = MasterManager.getInteractor()
        if (!interactor.isLogin) {
            LoginUI.startActivity(this)
            return
        }
        if (info == null) {
            return
        }
        // One dialog instance is created lazily and reused. The floating window is closed so it
        // does not cover the input.
        if (mInputDialog == null) {
            FloatingWindow.dismiss()
            mInputDialog = CommentInputDialog()
            mInputDialog!!.setInputParams("", false)
            mInputDialog!!.setInputListener(object : CommentInputView.onInputListener {
                // Submits through the presenter and shows loading until onAddComment resets and
                // dismisses the dialog.
                override fun onInputComplete(content: String, imgUrl: String?, result: Any?) {
                    mPresenter!!.addComment(content, imgUrl)
                    mInputDialog!!.showLoading()
                }

                override fun onInputCancel() {
                }
            })
        }
        // The isAdded check keeps a repeated tap from adding the fragment twice.
        if (!mInputDialog!!.isAdded) {
            FloatingWindow.dismiss()
            val manager = supportFragmentManager
            mInputDialog!!.show(manager, CommentInputDialog::class.simpleName)
            mInputDialog!!.setInputParams("", false)
        }
    }

    override fun onBackPressed() {
        // The player consumes back first, such as when leaving fullscreen, before the activity
        // handles it.
        if (player_view.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    override fun getLayoutId(): Int {
        return R.layout.ui_video_article_detail_1
    }

    override fun setPresenter(presenter: ArticleDetailPresenter) {
        mPresenter = presenter
    }

    override fun goLogin() {
        LoginUI.startActivity(this)
    }

    override fun onCollectChanged(isCollect: Boolean) {
        showToast(if (isCollect) "收藏成功！" else "已取消收藏")
    }

    override fun onCollectFail(isCollect: Boolean, errorCode: Int, msg: String) {
        // Reverts the box to its state before the failed toggle, with the listener detached so no
        // new request is sent.
        collect_box.setOnCheckedChangeListener(null)
        collect_box.isChecked = !isCollect
        collect_box.setOnCheckedChangeListener(mCollectChangeListener)
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg)
        }
    }

    override fun onAddComment(errorCode: Int, msg: String, info: CommentInfo?) {
        // A non-null comment means success. The page is told to refresh through publishComment(0).
        // Either way the dialog is cleared and dismissed, with state loss allowed.
        if (info != null) {
            showToast(getString(R.string.publish_comment_success))
            webview.loadUrl("javascript:publishComment(0)")
        } else {
            showToast(msg)
        }
        mInputDialog!!.resetView()
        mInputDialog!!.dismissAllowingStateLoss()
    }

    // Maps the state to 1 (true) or 0 (false) for the page's audioStatusChange function.
    fun changeAudioState(state: Boolean) {
        if (!state) {
            webview.loadUrl("javascript:audioStatusChange(0)")
        } else {
            webview.loadUrl("javascript:audioStatusChange(1)")
        }
    }

    override fun getVideoDuration(): Int {
        return player_view.duration
    }

    companion object {

        /**
         * Opens an article by id. initData reads the "id" extra.
         */
        fun start(context: Context, id: String) {
            val intent = Intent(context, ArticleDetailUI::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }
}
