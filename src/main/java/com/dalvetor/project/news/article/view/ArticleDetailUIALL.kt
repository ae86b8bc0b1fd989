/*
 * Shows a news article inside an X5 web view pointed at the server's news page for the article id,
 * while a presenter fetches the article's metadata and drives the native bottom bar for comments,
 * collecting and sharing. The page calls into native code through named bridge handlers: one hands
 * over the article content and hides the loading view, one starts the native video player, and one
 * opens an image preview. initData must build the presenter before any mPresenter use. Presenter
 * callbacks such as updateArticleComment then refresh counts, pull-up mode and the collect box.
 * Lifecycle methods pause, resume and release the web view, the player and the presenter.
 */
package com.dalvetor.project.news.article.view

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.dalvetor.project.R
import com.dalvetor.project.adapter.home.PtrLoadDetailFrameLayout
import com.dalvetor.project.model.domain.ShareInfo
import com.dalvetor.project.model.domain.home.ArticleInfo
import com.dalvetor.project.model.domain.home.CommentInfo
import com.dalvetor.project.model.interactors.ArticleModel
import com.dalvetor.project.model.interactors.impl.MasterManager
import com.dalvetor.project.model.manager.ModelFactory
import com.dalvetor.project.model.manager.config.ServerUrlConfig
import com.dalvetor.project.model.sensorsdata.StatUtils
import com.dalvetor.project.model.thread.Dispatcher
import com.dalvetor.project.model.utils.common.DeviceUtil
import com.dalvetor.project.model.utils.common.LogUtil
import com.dalvetor.project.model.utils.json.GsonUtil
import com.dalvetor.project.model.utils.share.CustomPlatformActionListener
import com.dalvetor.project.presenter.article.ArticleDetailPresenter
import com.dalvetor.project.presenter.article.ArticleDetailPrst
import com.dalvetor.project.ui.BaseToolbarActivity
import com.dalvetor.project.ui.account.LoginUI
import com.dalvetor.project.view.article.ArticleDetailView
import com.dalvetor.project.view.article.CommentInputView
import com.dalvetor.project.views.RatioImageView
import com.dalvetor.project.widget.player.MediaLoadingView
import com.dalvetor.project.widget.player.PlayLoadingLayout
import com.dalvetor.project.widget.player.V2VodPlayerView
import com.dalvetor.project.widget.webView.CallBackFunction
import com.dalvetor.project.widget.webView.DefaultHandler
import com.dalvetor.project.widget.webView.V2WebViewNoPay
import com.youzan.spiderman.utils.StringUtils

import `in`.srain.cube.views.ptr.PtrDefaultHandler2
import `in`.srain.cube.views.ptr.PtrFrameLayout

import java.util.ArrayList

class ArticleDetailUIALL : BaseToolbarActivity(), ArticleDetailView {

    companion object {
        /**
         * The id goes under the "id" extra, which initData reads back to build the page URL and to
         * give the presenter its article id.
         */
        fun start(context: Context, id: String) {
            val intent = Intent(context, ArticleDetailUIALL::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    /**
     * Created lazily on the first showCommentDialog and reused after that; onConfigurationChanged
     * dismisses it when the orientation changes.
     */
    private var mInputDialog: CommentInputDialog? = null
    private var mPresenter: ArticleDetailPresenter? = null
    /**
     * Set to true once the page asks for a video and never reset; share passes it along with
     * content.
     */
    private var isVideo = false
    /**
     * Filled only by the loadinfoDetail handler, so a share pressed before the page reports its
     * content passes null.
     */
    private var content: String? = null
    private var lastOrientation = Configuration.ORIENTATION_PORTRAIT
    /**
     * Only an orientation that differs from the last one recorded dismisses the dialog. A repeated
     * event with the same orientation, or another kind of configuration change, leaves it open.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation != lastOrientation) {
            if (mInputDialog != null) {
                mInputDialog!!.dismiss()
            }
            lastOrientation = newConfig.orientation
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.ui_video_article_detail_2
    }

    /**
     * Sets up the loading image, web view settings and bridge, the page-to-native handlers, the
     * fullscreen video hand-off, pull-up to the comment list and the back button.
     */
    override fun initView() {
        if (mLoadingView != null) {
            mLoadingView!!.setTip(null)
        }
        if (mLoadingView != null) {
            mLoadingView!!.setImage(resources.getDrawable(R.drawable.bg_loading_web))
        }
        findViewById<V2WebViewNoPay>(R.id.webview).initWebViewSettings()
        findViewById<V2WebViewNoPay>(R.id.webview).registerBridge()
        findViewById<V2WebViewNoPay>(R.id.webview).addWebViewCallback(object : V2WebViewNoPay.WebViewCallback {
            // No URL is intercepted here; false is returned for every one.
            override fun onShouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }

            override fun onProgress(newProgress: Int) {
            }

            override fun onPageFinished(view: WebView, url: String) {
            }

            // Opens login for a result and keeps the page's callback, which onActivityResult later
            // answers with the login result code.
            override fun onLoginAction(view: WebView, function: CallBackFunction): Boolean {
                LoginUI.startActivityForResult(this@ArticleDetailUIALL)
                mLoginCallback = function
                return true
            }

            override fun onReceiveTitle(title: String) {
            }
        })
        // Expects JSON shaped rsp.data.result.content. If any level is missing, the accessor chain
        // throws before content is set, and the loading view stays up.
        findViewById<V2WebViewNoPay>(R.id.webview).registerHandler("loadinfoDetail", object : DefaultHandler() {
            override fun handler(data: String, function: CallBackFunction) {
                val info = GsonUtil.getGson().fromJson<JsonObject>(data, JsonObject::class.java)
                content = info.getAsJsonObject("rsp")
                        .getAsJsonObject("data").getAsJsonObject("result").get("content").asString
                // Hiding the loading view touches views, so it is posted to the UI thread.
                Dispatcher.runOnUiThread(Runnable {
                    hintLoadView()
                })
            }
        })
        // An empty videoPath is ignored. Otherwise the native player starts and isVideo is set
        // after playback is requested.
        findViewById<V2WebViewNoPay>(R.id.webview).registerHandler("playVideoWithPath",
                object : DefaultHandler() {
                    override fun handler(data: String, function: CallBackFunction) {
                        val res = Gson().fromJson(data, JsonObject::class.java)
                        val videoPath = res.get("videoPath").asString
                        if (StringUtils.isEmpty(videoPath)) {
                            return
                        }
                        playUrl(videoPath)
                        isVideo = true
                    }
                })
        // Previews only the single clicked picture, as a one-item list opened at index 0.
        findViewById<V2WebViewNoPay>(R.id.webview).registerHandler("clickPictureWithPath",
                object : DefaultHandler() {
                    override fun handler(data: String, function: CallBackFunction) {
                        super.handler(data, function)
                        val res = Gson().fromJson(data, JsonObject::class.java)
                        val withPath = res.get("withPath").asString
                        val urls = ArrayList<String>()
                        urls.add(withPath)
                        previewImages(urls, 0)
                    }
                })
        // When the page's video enters fullscreen, the orientation flips and the page's custom
        // view moves into the full_screen container in place of the web view. onHideCustomView
        // flips it back and empties the container.
        findViewById<V2WebViewNoPay>(R.id.webview).setFullScreenCallback(object : V2WebViewNoPay.IFullScreenCallback {
            override fun onShowCustomView(view: View, customViewCallback: IX5WebChromeClient.CustomViewCallback) {
                toggleFullscreen()
                findViewById<V2WebViewNoPay>(R.id.webview).visibility = View.GONE
                findViewById<FrameLayout>(R.id.full_screen).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.full_screen).addView(view)
                mFullScreenCallback = customViewCallback
            }

            override fun onHideCustomView() {
                toggleFullscreen()
                findViewById<V2WebViewNoPay>(R.id.webview).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.full_screen).visibility = View.GONE
                findViewById<FrameLayout>(R.id.full_screen).removeAllViews()
            }
        })
        // Pull-up opens the comment list, and the refresh completes 200 ms later so the footer
        // resets. updateArticleComment decides whether pull-up is enabled at all.
        findViewById<PtrLoadDetailFrameLayout>(R.id.frame_web_video).setPtrHandler(object : PtrDefaultHandler2() {
            override fun onLoadMoreBegin(frame: PtrFrameLayout) {
                if (mPresenter != null) {
                    mPresenter!!.goCommentList()
                }

                frame.postDelayed(Runnable { frame.refreshComplete() }, 200)
            }

            override fun checkCanDoLoadMore(frame: PtrFrameLayout, content: View, footer: View): Boolean {
                if (content is WebView) {
                    // Load-more is allowed only when the page is scrolled to its bottom.
                    // For example, contentHeight 1000 at scale 2.0 gives 2000, which must not
                    // exceed scrollY 1200 plus height 800.
                    val flag = (content.contentHeight * content.getScale()).toInt() <= (content.getView()
                            .getScrollY() + content.getView().getMeasuredHeight())
                    LogUtil.d("app", "checkCanDoLoadMore: $flag")
                    return flag
                }
                return super.checkCanDoLoadMore(frame, content, footer)
            }

            // Pull-down does nothing.
            override fun onRefreshBegin(frame: PtrFrameLayout) {}
        })
        setTitle("")
        // The preset is set to OTHER only when none is set, so a preset chosen earlier is kept.
        if (StatUtils.getPreset() == null) {
            StatUtils.setPreset(StatUtils.Preset.OTHER)
        }
        findViewById<ImageView>(R.id.back_btn).setOnClickListener {
            onBackPressed()

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result for the login request code is forwarded to the pending web login callback.
        if (requestCode == LoginUI.LOGIN_REQUEST_CODE) {
            if (mLoginCallback != null) mLoginCallback!!.onCallBack(V2WebViewNoPay.getLoginCallbackData(resultCode))
        }
    }

    private var mFullScreenCallback: IX5WebChromeClient.CustomViewCallback? = null
    /**
     * Holds the bridge callback from the latest onLoginAction; each new request replaces it, and
     * it is not cleared after being answered.
     */
    private var mLoginCallback: CallBackFunction? = null
    override fun initData() {
        // The presenter attaches itself to this view through setPresenter()
        ArticleDetailPrst(ModelFactory.getModel(ArticleModel::class.java), this)
        val id = intent.getStringExtra("id")
        // For example, id "42" loads BASE_SERVER_URL + "/news/index.html#/?id=42".
        loadArticleUrl("${ServerUrlConfig.BASE_SERVER_URL}/news/index.html#/?id=$id")
        // The !! relies on the constructor above having already set the presenter; if it had not,
        // this throws.
        mPresenter!!.setArticleId(id)
        mPresenter!!.loadArticleInfo()
        // The loading view stays until the loadinfoDetail handler hides it or loadArticleFail
        // switches its status.
        showLoadView()
    }

    /**
     * Set by onPause only when the player could actually pause. onResume therefore resumes only
     * playback this activity paused, then clears the flag.
     */
    private var autoPlay = false

    /**
     * initPlayer runs on every request, so each new video redoes the sizing and installs a fresh
     * loading layout.
     */
    private fun playUrl(url: String) {
        initPlayer()
        findViewById<V2VodPlayerView>(R.id.player_view).playUrl(url)
    }

    private fun initPlayer() {
        findViewById<FrameLayout>(R.id.play_container).visibility = View.VISIBLE
        findViewById<V2VodPlayerView>(R.id.player_view).loadAd()
        val params = findViewById<V2VodPlayerView>(R.id.player_view).layoutParams
        params.width = DeviceUtil.getScreenWidth(this)
        // The height is 0.5625 of the screen width, which is 9:16. For example, a width of 1080
        // gives 607.5, truncated to 607.
        params.height = (params.width * 0.5625f).toInt()
        findViewById<V2VodPlayerView>(R.id.player_view).layoutParams = params
        findViewById<V2VodPlayerView>(R.id.player_view).setVodConsole()
        val loadingLayout = PlayLoadingLayout(this)
        loadingLayout.setTryAction(object : MediaLoadingView.ErrorTryAction {
            override fun onClickTry(type: Int) {
                // Retry replays whatever URL the player currently holds.
                findViewById<V2VodPlayerView>(R.id.player_view).playUrl(findViewById<V2VodPlayerView>(R.id.player_view).url)
            }
        })
        findViewById<V2VodPlayerView>(R.id.player_view).setLoadingView(loadingLayout)
        findViewById<RatioImageView>(R.id.video_cover).visibility = View.GONE
    }

    private fun toggleFullscreen() {
        // The decision uses the current configuration rather than the requested orientation:
        // portrait becomes landscape, and anything else becomes portrait.
        requestedOrientation = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Tears down in order: the web view is destroyed and hidden, the presenter is released, and
     * the player is unbound.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (findViewById<V2WebViewNoPay>(R.id.webview) != null) {
            findViewById<V2WebViewNoPay>(R.id.webview).destroy()
            findViewById<V2WebViewNoPay>(R.id.webview).visibility = View.GONE
        }
        if (mPresenter != null) {
            mPresenter!!.release()
        }
        if (findViewById<V2VodPlayerView>(R.id.player_view) != null) {
            findViewById<V2VodPlayerView>(R.id.player_view).unBindPlayer()
        }
    }

    override fun onResume() {
        super.onResume()

        if (findViewById<V2WebViewNoPay>(R.id.webview) != null) {
            findViewById<V2WebViewNoPay>(R.id.webview).onResume()
        }
        if (findViewById<V2VodPlayerView>(R.id.player_view) != null) {
            if (autoPlay) {
                findViewById<V2VodPlayerView>(R.id.player_view).resume()
                autoPlay = false
            }
        }
    }

    override fun onPause() {
        super.onPause()

        if (findViewById<V2WebViewNoPay>(R.id.webview) != null) {
            findViewById<V2WebViewNoPay>(R.id.webview).onPause()
        }
        if (findViewById<V2VodPlayerView>(R.id.player_view) == null) return
        if (findViewById<V2VodPlayerView>(R.id.player_view).canPause()) {
            findViewById<V2VodPlayerView>(R.id.player_view).pause()
            autoPlay = true
        }
    }

    override fun addListener() {
        // The collect box uses the shared mCollectChangeListener field so later code can detach
        // and reattach that same listener.
        findViewById<CheckBox>(R.id.collect_box).setOnCheckedChangeListener(mCollectChangeListener)
        findViewById<TextView>(R.id.input_action).setOnClickListener { v: View -> onClickView(v) }
        findViewById<ImageButton>(R.id.share_btn).setOnClickListener { v: View -> onClickView(v) }
        findViewById<ConstraintLayout>(R.id.comment_btn_layout).setOnClickListener { v: View -> onClickView(v) }
    }

    /**
     * Does nothing; the article body comes from the web page instead.
     */
    override fun updateArticleInfo(info: ArticleInfo?) {}
    /**
     * Routes the three bottom-bar views to the presenter. The ids are matched from
     * com.tvs.metoo.R.
     */
    fun onClickView(v: View) {
        when (v.id) {
            com.tvs.metoo.R.id.comment_btn_layout -> {
                mPresenter!!.goCommentList()
            }
            com.tvs.metoo.R.id.share_btn -> {
                mPresenter!!.share(content, isVideo)
            }
            com.tvs.metoo.R.id.input_action -> mPresenter!!.writeComment()
        }
    }

    /**
     * Every failure shows msg as a toast. On a network error, the retry button reloads the article
     * info and returns to the loading status; any other failure shows the empty status.
     */
    override fun loadArticleFail(netError: Boolean, msg: String) {
        showToast(msg)
        if (netError) {
            if (mLoadingView != null) {
                mLoadingView!!.setNetErrorStatus(View.OnClickListener {
                    mPresenter!!.loadArticleInfo()
                    if (mLoadingView != null) {
                        mLoadingView!!.setLoadingStatus("")
                    }
                })
            }
        } else {
            if (mLoadingView != null) {
                mLoadingView!!.setEmptyStatus("")
            }
        }
    }

    override fun loadArticleUrl(url: String) {
        findViewById<V2WebViewNoPay>(R.id.webview).loadUrl(url)
    }

    override fun updateArticleComment(info: ArticleInfo?) {
        if (info == null) {
            return
        }
        // For example, 6 comments show "6" and enable pull-up (LOAD_MORE); 5 comments show "5"
        // with pull-up off (NONE); 0 hides the count.
        val num = info.commentNum
        if (num > 0) {
            findViewById<TextView>(R.id.comment_count_text).visibility = View.VISIBLE
            findViewById<TextView>(R.id.comment_count_text).text = num.toString()

        } else {
            findViewById<TextView>(R.id.comment_count_text).visibility = View.GONE
        }
        findViewById<PtrLoadDetailFrameLayout>(R.id.frame_web_video).setMode(if (num > 5) PtrFrameLayout.Mode.LOAD_MORE else PtrFrameLayout.Mode.NONE)
        // The listener is detached around the programmatic isChecked change, so syncing the box
        // does not call presenter.collect.
        findViewById<CheckBox>(R.id.collect_box).setOnCheckedChangeListener(null)
        findViewById<CheckBox>(R.id.collect_box).isChecked = info.isCollect
        findViewById<CheckBox>(R.id.collect_box).setOnCheckedChangeListener(mCollectChangeListener)
        // Commenting is enabled only when isCom equals 1; any other value disables both entry
        // points.
        findViewById<TextView>(R.id.input_action).isEnabled = info.isCom == 1
        findViewById<ConstraintLayout>(R.id.comment_btn_layout).isEnabled = info.isCom == 1
        findViewById<ImageView>(R.id.comment_btn).isSelected = info.commentNum > 0
        updateArticleCommentList()
    }

    override fun updateArticleCommentList() {
        // Asks the page's own addComments() script to refresh its comment list.
        findViewById<V2WebViewNoPay>(R.id.webview).evaluateJavascript("addComments();", null);
    }

    /**
     * The article id and the comment count are both passed as strings in a Bundle under "data".
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing list screen in the task and closes anything above
     * it.
     */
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

    override fun showCommentDialog(info: ArticleInfo?) {
        // Login is checked before the null check, so a logged-out user goes to login even when
        // info is null.
        if (!MasterManager.getInteractor().isLogin) {
            LoginUI.startActivity(this)
            return
        }
        if (info == null) {
            return
        }
        if (mInputDialog == null) {
            mInputDialog = CommentInputDialog()
            mInputDialog!!.setInputListener(object : CommentInputView.onInputListener {
                // The presenter posts the comment, and the dialog shows loading until onAddComment
                // resets and dismisses it.
                override fun onInputComplete(content: String, imagePath: String?, filePath: Any?) {
                    mPresenter!!.addComment(content, imagePath)
                    mInputDialog!!.showLoading()
                }

                override fun onInputCancel() {}
            })
        }
        // The isAdded check keeps a second tap from showing the same fragment twice. The dialog
        // opens with empty text, and uploads are allowed only when iscomUpload equals 1.
        if (!mInputDialog!!.isAdded) {
            mInputDialog!!.show(supportFragmentManager, CommentInputDialog::class.simpleName)
            mInputDialog!!.setInputParams("", info.iscomUpload == 1)
        }
    }

    override fun onBackPressed() {
        // The player gets the back press first, for example to leave its own fullscreen; if it
        // consumes the press, the activity stays open.
        if (findViewById<V2VodPlayerView>(R.id.player_view).onBackPressed()) return
        super.onBackPressed()
    }

    override fun goLogin() {
        LoginUI.startActivity(this)
    }

    override fun getVideoDuration(): Int {
        return findViewById<V2VodPlayerView>(R.id.player_view).duration
    }

    /**
     * Forwards every user toggle to presenter.collect and does nothing while no presenter is set.
     */
    var mCollectChangeListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked -> if (mPresenter != null) mPresenter!!.collect(isChecked) }

    override fun onCollectChanged(collected: Boolean) {
        // The toast text depends only on the collected flag.
        showToast(if (collected) "收藏成功！" else "已取消收藏")
    }

    /**
     * Puts the box back to !collected with the listener detached, so the rollback is not sent as a
     * new collect request. A toast appears only for a non-empty msg.
     */
    override fun onCollectFail(collected: Boolean, code: Int, msg: String) {
        findViewById<CheckBox>(R.id.collect_box).setOnCheckedChangeListener(null)
        findViewById<CheckBox>(R.id.collect_box).isChecked = !collected
        findViewById<CheckBox>(R.id.collect_box).setOnCheckedChangeListener(mCollectChangeListener)
        if (!TextUtils.isEmpty(msg)) showToast(msg)
    }

    /**
     * A non-null info counts as success and calls the page's publishComment(0). The dialog is
     * reset and dismissed in both cases, with state loss allowed.
     */
    override fun onAddComment(code: Int, msg: String, info: CommentInfo?) {
        if (info != null) {
            showToast(getString(R.string.publish_comment_success))
            findViewById<V2WebViewNoPay>(R.id.webview).loadUrl("javascript:publishComment(0)");
        } else {
            showToast(msg)
        }
        mInputDialog!!.resetView()
        mInputDialog!!.dismissAllowingStateLoss()
    }

    override fun setPresenter(presenter: ArticleDetailPresenter) {
        // Called from the presenter's constructor in initData; every later mPresenter!! depends on
        // this having run.
        mPresenter = presenter
    }


}
