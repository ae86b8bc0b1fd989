/*
 * Presenter and view contracts for the TV index screens. Presenter covers live info, comments, the
 * current discussion and hot talk, and is shared by View, a list of ArticleInfo, and by View2.
 * View1 pairs with HomePresenter, which extends LiveIndexContract.ExtendsPresenter with watch-id,
 * share, comment, reply, interaction and like calls. The View types take results pushed back from
 * their presenter.
 */
package com.dalvetor.project.news.tv;

import com.dalvetor.project.model.domain.ShareInfo;
import com.dalvetor.project.model.domain.exchange.PrizeInfo;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.entity.DiscussionInfo;
import com.dalvetor.project.model.entity.GoodsInfo;
import com.dalvetor.project.model.entity.InteractionInfo;
import com.dalvetor.project.model.entity.LiveInfoBean;
import com.dalvetor.project.model.entity.LiveInfoDetail;
import com.dalvetor.project.presenter.BasePresenter;
import com.dalvetor.project.ui.live.LiveIndexContract;
import com.dalvetor.project.view.BaseView;
import com.dalvetor.project.view.ListView;

import java.util.List;

public interface TVIndexContract {

    interface Presenter extends BasePresenter {
        /**
         * 获取最新直播
         */
        void loadTVLiveInfo(String preLiveId);

        /**
         * 刷新
         */
        void refreshTVLiveInfo();


        /**
         * This returns the presenter's current DiscussionInfo directly rather than pushing it
         * through a view callback.
         */
        DiscussionInfo getCurrentTalk();


        void loadPresenterNewComment(long startTime);

        void loadPresenterHisComment();

        void addComment(String articleId, String commentContent);

        void loadNewsTalkContent(String talkId);

        /**
         * 加载更多聊天信息
         */
        void loadMoreDiscussionList();

        void refreshDiscussionList();

        void loadHotTalk();

    }

    /**
     * This extends ListView with ArticleInfo items, so the article list comes through the list
     * contract and only the live and discussion updates are added here.
     */
    interface View extends ListView<ArticleInfo, Presenter> {

        void updateLiveInfo(LiveInfoBean bean);

        void updateDiscussionView(DiscussionInfo discussionInfo);

        void insetLive(LiveInfoBean bean);
    }


    /**
     * This is bound to HomePresenter, not Presenter, so it receives the watch-id and comment
     * results declared below.
     */
    interface View1 extends BaseView<HomePresenter> {

        void showNavView(List<LiveInfoDetail.NavInfo> navInfo1);

        void showArticleView(List<ArticleInfo> articleList);

        void showLiveHistoryView(List<LiveInfoBean> historyParamsList);

        void showGoodsView(List<GoodsInfo> goods);

        void showPrizesView(List<PrizeInfo> prizes);

        void updateLiveInfo(LiveInfoBean bean);

        void insetLive(LiveInfoBean bean);

        /**
         * The code and msg arrive with a CommentInfo, so the caller can report the outcome
         * alongside the comment.
         */
        void onAddComment(int code, String msg, CommentInfo commentInfo);

        void onReplyComment(int code, String msg, CommentInfo commentInfo);

        /**
         * 获取观看直播id的回调
         * @param resultSuccess  获取是否成功
         * @param liveId  直播id
         */
        void getWatchTvLiveIdResult(boolean resultSuccess,String liveId);
    }


    /**
     * This shares Presenter with View but takes plain callbacks instead of list paging, adding hot
     * comments and talk content.
     */
    interface View2 extends BaseView<Presenter> {

        void updateLiveInfo(LiveInfoBean bean);

        void updateDiscussionView(DiscussionInfo discussionInfo);

        void updateHotComments(List<CommentInfo> cldList);

        void updateTalkContent(ArticleInfo newsTalkContent);

        void insetLive(LiveInfoBean bean);

        void onAddComment(int code, String msg, CommentInfo commentInfo);
    }


    /**
     * These methods are added to those of LiveIndexContract.ExtendsPresenter; getTVLiveInfo and
     * getShareInfo return values synchronously, while getWatchTVLiveId answers through
     * View1.getWatchTvLiveIdResult.
     */
    interface HomePresenter extends LiveIndexContract.ExtendsPresenter {

        /**
         * 获取观看的直播id
         */
        void getWatchTVLiveId();

        ShareInfo getShareInfo();

        LiveInfoBean getTVLiveInfo();

        void refreshTVLiveInfo();

        void loadTVLiveInfo(String liveId);

        void addComment(String articleId, String msg);

        void replyComment(CommentInfo commentInfo, String msg);

        void setInteractionInfo(InteractionInfo interactionInfo);

        void addLove();

    }

}
