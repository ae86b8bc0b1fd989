/*
 * Declares the live-studio contract. The view shows live info, errors, status changes and playback
 * lines, plus the navigation, goods, article, prize and history sections it inherits from
 * LiveExtendsView. The presenter loads the studio, its lines and its extended details, keeps the
 * chosen play line, and builds share bitmaps. Its extended-data methods come from
 * ExtendsPresenter.
 */
package com.dalvetor.project.ui.live

import android.app.Activity
import android.graphics.Bitmap

import com.dalvetor.project.model.domain.ShareInfo
import com.dalvetor.project.model.domain.exchange.PrizeInfo
import com.dalvetor.project.model.domain.home.ArticleInfo
import com.dalvetor.project.model.entity.GoodsInfo
import com.dalvetor.project.model.entity.LiveInfoBean
import com.dalvetor.project.model.entity.LiveInfoDetail
import com.dalvetor.project.model.entity.LiveLineBean
import com.dalvetor.project.presenter.BasePresenter
import com.dalvetor.project.view.BaseView

interface LiveIndexContract {
    interface View : LiveExtendsView {
        fun onLoadLiveInfo(liveInfo: LiveInfoBean?)
        fun onLoadLiveError(code: Int, msg: String?)
        fun updateLiveInfo(liveInfo: LiveInfoBean?)
        fun updateLiveStatus(liveInfo: LiveInfoBean?, status: Int)
        fun updateLines(list: List<LiveLineBean>?)
    }

    interface Presenter : ExtendsPresenter {
        fun initLive(liveId: String?)
        fun loadLiveStudio(liveId: String?, enableAddCount: Boolean)
        fun loadLiveLines(liveId: String?)
        fun refreshLiveStudio()
        fun getPlayLine():LiveLineBean?
        fun setPlayLine(line:LiveLineBean?)
        fun getLiveInfo(): LiveInfoBean?
        fun getLiveChatMsg()
        fun addLove()
        fun isLogin(): Boolean
        /**
         * Returns a bitmap for the given id, or null; ShareRunnable calls it with a play line id.
         */
        fun getBitMap(activity: Activity, id:String?): Bitmap?
        fun getShareInfo(): ShareInfo?
        fun addNewBitMap(map: Bitmap?)
    }

    interface ExtendsPresenter : BasePresenter{
        fun loadLiveExtends()
        fun handlerLiveExtendData(detail: LiveInfoDetail?)
        fun getLiveInfoDetail():LiveInfoDetail?
    }

    /**
     * Bound to the full Presenter rather than ExtendsPresenter, so an implementation receives
     * every presenter method.
     */
    interface LiveExtendsView : BaseView<Presenter> {
        fun showNavView(list: List<LiveInfoDetail.NavInfo>?)
        fun showGoodsView(list: List<GoodsInfo>?)
        fun showArticleView(list: List<ArticleInfo>?)
        fun showPrizesView(list: List<PrizeInfo>?)
        fun showLiveHistoryView(list: List<LiveInfoBean>?)
    }
}
