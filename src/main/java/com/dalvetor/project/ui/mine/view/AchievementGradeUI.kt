/*
 * An activity that shows a user's titles (achievements) and, for the signed-in user, a level card
 * with avatar, coin progress and level name. initData reads the "user_id" extra to set isMaster:
 * an empty or missing id means the signed-in user's own page. That flag steers the adapter mode,
 * which list entries are kept, which stats events are logged and whether clicks act. The list
 * comes from UserApi.getAllAchievement and is rebuilt in updateList. Choosing a title calls
 * setUserAchievement, and on success the new image URL is saved into the master info and a
 * UserEvent is posted.
 */
package com.dalvetor.project.ui.mine.view

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.dalvetor.project.InternalLinksTool
import com.dalvetor.project.R
import com.dalvetor.project.main.image.GlideImageLoader
import com.dalvetor.project.model.api.ApiFactory
import com.dalvetor.project.model.api.HttpCallback
import com.dalvetor.project.model.api.UserApi
import com.dalvetor.project.model.entity.AchievementInfo
import com.dalvetor.project.model.event.UserEvent
import com.dalvetor.project.model.interactors.impl.MasterManager
import com.dalvetor.project.model.manager.config.ServerUrlConfig
import com.dalvetor.project.model.sensorsdata.StatEvent
import com.dalvetor.project.model.sensorsdata.StatUtils
import com.dalvetor.project.ui.BaseToolbarActivity
import com.dalvetor.project.ui.mine.AchievementAdapter
import com.dalvetor.project.ui.mine.dialog.AchievementIntroDialog
import com.dalvetor.project.ui.mine.dialog.AchievementProgressDialog
import com.dalvetor.project.widget.webView.V2WebView

import java.util.Date

import org.greenrobot.eventbus.EventBus

class AchievementGradeUI : BaseToolbarActivity(), AchievementAdapter.OnAchievementClickListener {
    private var mAdapter: AchievementAdapter? = null
    private var mUserId: String? = null
    /**
     * Set in initData before any list request goes out, so the async list callback and the click
     * handlers all see the final mode.
     */
    private var isMaster = true;

    override fun getLayoutId(): Int {
        return R.layout.ui_achievement_grade
    }

    override fun initView() {

        val tvCoinBg = findViewById<TextView>(R.id.grade_coin_bg)
        // The bubble's offset needs measured widths, which are zero before layout, so it is
        // computed in a global layout listener.
        tvCoinBg.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {

                        // Removed first so the offset is applied once and not re-added on every
                        // later layout pass.
                        tvCoinBg.viewTreeObserver.removeOnGlobalLayoutListener(this);

                        val masterInfo = MasterManager.getInteractor().masterInfo
                        // Starts at minus half the bubble width so the bubble's centre sits on the
                        // bar's left edge, e.g. an 80px bubble gives -40.
                        var translationX = -tvCoinBg.measuredWidth.toFloat() / 2
                        masterInfo?.run {
                            // Shifts by the coin fraction times the bar width: allcoin 300,
                            // nextLevelCoin 600 and a 400px bar give -40 + 0.5 × 400 = 160. With
                            // no master info the bubble stays at minus half its width.
                            translationX += (allcoin.toFloat() / nextLevelCoin.toInt()) * findViewById<ProgressBar>(R.id.grade_progress_bar).measuredWidth
                        }
                        tvCoinBg.translationX = translationX
                        // The background and the count text get the same offset so they stay
                        // stacked.
                        findViewById<TextView>(R.id.grade_coin).translationX = translationX
                    }
                })

        mAdapter = AchievementAdapter()
        mAdapter!!.setOnUseClickListener(this)

        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
        val webView=findViewById<V2WebView>(R.id.v2WebView)
        // Loads the level intro page from the configured server base URL into the embedded web
        // view.
        webView.loadUrl(ServerUrlConfig.BASE_SERVER_URL + "/demos/levelIntro.html")

    }

    override fun initData() {
        mUserId = intent.getStringExtra("user_id")
        // An empty or absent extra selects the own page, which is what start's "" default
        // produces.
        if (TextUtils.isEmpty(mUserId)) {
            isMaster = true
            mUserId = MasterManager.getInteractor().userId
            setTitle(R.string.my_grade_title)
            updateGradeInfoUI()
            loadAchievementList()
        } else {
            isMaster = false
            setTitle(R.string.my_grade_Tade_achievement)
            // The level card is hidden for other users because it is filled only from the
            // signed-in user's master info.
            val gradeInfo = findViewById<ConstraintLayout>(R.id.grade_info)
            gradeInfo.visibility = View.GONE
            loadAchievementList()
        }
        // Placed after both branches so the adapter knows the mode before the list response
        // arrives.
        mAdapter!!.setMaster(isMaster)
        if (isMaster) {
            StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.THE_TITLE_OF_MY, "我的称号")
        } else {
            StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.THE_TITLE_OF_HIS, "Ta的称号")
        }

    }

    private fun updateGradeInfoUI() {
        val masterInfo = MasterManager.getInteractor().masterInfo
        // 头像
        GlideImageLoader.loadAvatarImageWithFixedSize(
                this, masterInfo.thumbialAvatar, findViewById<ImageView>(R.id.avatar))
        // 成就
        GlideImageLoader.loadUserAchievement(
                this, masterInfo.achievementImgurl, findViewById<ImageView>(R.id.achievement))
        //会员称号
        findViewById<TextView>(R.id.level).text = getString(R.string.member, masterInfo.levelName)
        //icon数量
        findViewById<TextView>(R.id.textView52).text = getString(R.string.my_gradle_icon, masterInfo.allcoin)
        //升级还需要icon数量
        findViewById<TextView>(R.id.next_level_coin).text = getString(R.string.my_grade_next_level_coin, masterInfo.nextLevelCoin)

        // The bar's max and progress use the same coin ratio as the bubble offset computed in
        // initView.
        findViewById<ProgressBar>(R.id.grade_progress_bar).max = masterInfo.nextLevelCoin
        findViewById<ProgressBar>(R.id.grade_progress_bar).progress = masterInfo.allcoin

        findViewById<TextView>(R.id.grade_coin_bg).text = masterInfo.allcoin.toString()
        findViewById<TextView>(R.id.grade_coin).text = masterInfo.allcoin.toString()
    }

    private fun loadAchievementList() {
        ApiFactory.getApi(UserApi::class.java).getAllAchievement(mUserId,
                object : HttpCallback<List<AchievementInfo>>() {
                    override fun onSuccess(code: Int, response: List<AchievementInfo>?, vararg args: Any) {
                        // Cast to a mutable list because updateList removes entries from it in
                        // place.
                        updateList(response as MutableList<AchievementInfo>)
                    }

                    override fun onError(code: Int, errorMessage: String?, vararg args: Any) {
                        showToast(errorMessage)
                    }
                })
    }

    private fun updateList(infos: MutableList<AchievementInfo>) {

        // Counts gained titles (non-null gainDate) before filtering and before the synthetic
        // default entry is added, so that entry is never counted.
        var collectCount = 0
        for (temp in infos) {
            if (temp.gainDate != null) {
                collectCount++
            }
        }

        // Cleared first so a repeated load replaces the list rather than appending to it.
        mAdapter!!.list.clear()

        if (isMaster) {
            // On the own page a synthetic "default" entry with an empty id and the current date as
            // gain date is put at the top.
            val achievementInfo = AchievementInfo()
            achievementInfo.name = "默认"
            achievementInfo.gainDate = Date()
            achievementInfo.id = ""
            achievementInfo.description = " "
            mAdapter!!.list.add(achievementInfo)
        }

        // 查看他人时只显示已获得的称号
        if(!isMaster){
            // An explicit iterator is used because removing through a for-each loop would throw
            // ConcurrentModificationException.
            val iterator = infos.iterator() ;
            while(iterator.hasNext()){
                val info = iterator.next() ;
                if(info.gainDate==null){
                    iterator.remove() ;
                }
            }

        }

        mAdapter!!.list.addAll(infos)
        mAdapter!!.notifyDataSetChanged()
        // Shows gained count over the adapter's item count. If the adapter counts its list, 5
        // fetched titles with 2 gained give 2 of 6 on the own page (default row included) and 2 of
        // 2 for another user.
        findViewById<TextView>(R.id.gain_achievement).text = getString(R.string.my_grade_gain_achievement, collectCount, mAdapter!!.itemCount)
    }

    override fun addListener() {
        // Both views route to onClick, which branches on the view id.
        findViewById<TextView>(R.id.grade_intro).setOnClickListener(::onClick)
        findViewById<TextView>(R.id.achievement_intro).setOnClickListener(::onClick)
    }

    fun onClick(v: View) {
        when (v.id) {
            com.tvs.metoo.R.id.achievement_intro -> {
                if (isMaster) {
                    StatUtils.addAppClickEvent(StatEvent.AppClickEvent.MY_TITLE_RULE_SPECIFICATION, "我的称号-规则说明")
                } else {
                    StatUtils.addAppClickEvent(StatEvent.AppClickEvent.HIS_TITLE_RULE_SPECIFICATION, "TA称号-规则说明")
                }
                AchievementIntroDialog(this).show()
            }
            // Opens a server page through InternalLinksTool.
            com.tvs.metoo.R.id.grade_intro ->
                InternalLinksTool.gotoLink(this, ServerUrlConfig.BASE_SERVER_URL + "/get.html");
        }
    }


    /**
     * Only logged in own mode, but the request always targets the signed-in user's id.
     */
    override fun onUseClick(info: AchievementInfo) {
        val imgPath = info.imgPath
        //当前使用的图片路径
        val currentImgPath = MasterManager.getInteractor().masterInfo.achievementImgurl
        if (isMaster) {
            val format = String.format("我的称号-使用称号-{%s}", info.name)
            StatUtils.addAppClickEvent(StatEvent.AppClickEvent.MY_TITLE_USE_TITLE, format)
        }

        // If both the chosen and the current image paths are empty there is nothing to change.
        if (TextUtils.isEmpty(imgPath) && TextUtils.isEmpty(currentImgPath)) {
            return
        }

        // Choosing the title already in use sends no request.
        if (imgPath != null && imgPath == currentImgPath) {
            //相同
            return
        }

        ApiFactory.getApi(UserApi::class.java).setUserAchievement(MasterManager.getInteractor().userId, info.id,
                object : HttpCallback<Any>() {
                    override fun onSuccess(code: Int, response: Any?, vararg args: Any) {
                        val masterInfo = MasterManager.getInteractor().masterInfo
                        // The local cache changes only after server success and is saved so other
                        // readers of the master info see the new title.
                        masterInfo.achievementImgurl = info.imgPath
                        MasterManager.getInteractor().saveMasterInfo(masterInfo)
                        GlideImageLoader.loadUserAchievement(applicationContext, masterInfo.achievementImgurl, findViewById<ImageView>(R.id.achievement))
                        // Redraws the list so the entry in use can be shown anew.
                        mAdapter!!.notifyDataSetChanged()
                        // Tells subscribers to reload user info.
                        EventBus.getDefault().post(UserEvent(UserEvent.EVENT_LOAD_USER_INFO, 0))
                    }

                    override fun onError(code: Int, errorMessage: String?, vararg args: Any) {
                        showToast(errorMessage)
                    }
                })
    }

    override fun onAchievementClick(info: AchievementInfo) {
        // For another user's titles, clicks neither log nor open a dialog.
        if (!isMaster)
            return
        val format = String.format("我的称号-称号图片-{%s}", info.name)
        StatUtils.addAppClickEvent(StatEvent.AppClickEvent.MY_TITLE_TITLE_PICTURE, format)
        // The progress dialog opens only for entries that have an image path.
        if (info.imgPath != null)
            AchievementProgressDialog(this, info).show()
    }

    companion object {

        /**
         * JvmOverloads lets Java call start(context) with the "" default, which opens the own
         * page; pass a user id to view another user.
         */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, userId: String? = "") {
            val intent = Intent(context, AchievementGradeUI::class.java)
            intent.putExtra("user_id", userId)
            context.startActivity(intent)
        }
    }
}
