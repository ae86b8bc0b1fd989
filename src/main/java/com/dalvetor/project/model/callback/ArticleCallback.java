/*
 * Declares the callbacks ArticleModel reports its results through: home data, one article, collect
 * toggles, the concern list and paged topic and video lists. Most operations have a success method
 * and a separate failure method that carries a code and a message. onGetArticleInfo is the
 * exception: it reports either outcome through one method. SimpleCallback lets a caller override
 * only the methods it handles.
 */
package com.dalvetor.project.model.callback;

import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.domain.home.ConcernInfo;
import com.dalvetor.project.model.domain.home.HomeInfo;
import com.dalvetor.project.model.entity.TopicInfo;

import java.util.List;

/**
 * Results of ArticleModel calls. SimpleCallback implements every method as a no-op so callers
 * override only what they need.
 */
public interface ArticleCallback {

    /**
     * Success overload: it carries the parsed HomeInfo. The overload below takes an int first, so
     * Java picks between them by argument types.
     */
    void onGetHomeData(HomeInfo info, String msg);

    void onGetHomeData(int code, String msg);

    /**
     * A single method for both outcomes: the caller has to check code to tell success from
     * failure, and info may then be absent.
     */
    void onGetArticleInfo(int code, String msg, ArticleInfo info);

    void onCollectArticle(boolean collected);

    /**
     * Passes the same collected flag as the success method, together with the error code and
     * message.
     */
    void onCollectArticleFail(boolean collected, int code, String msg);

    void onGetConcernList(ConcernInfo info, String msg);

    void onGetConcernListFail(int code, String msg);

    /**
     * isEnd is passed along with each page of topics.
     */
    void onGetTopicList(List<TopicInfo> list, boolean isEnd, String msg);

    void onGetTopicListFail(int code, String msg);

    /**
     * Same paging shape as onGetTopicList, but for ArticleInfo video items.
     */
    void onGetVideoList(List<ArticleInfo> list, boolean isEnd, String msg);

    void onGetVideoListFail(int code, String msg);

    class SimpleCallback implements ArticleCallback {

        @Override
        public void onGetHomeData(HomeInfo info, String msg) {
        }

        @Override
        public void onGetHomeData(int code, String msg) {
        }

        @Override
        public void onGetArticleInfo(int code, String msg, ArticleInfo info) {
        }

        @Override
        public void onCollectArticle(boolean collected) {
        }

        @Override
        public void onCollectArticleFail(boolean collected, int code, String msg) {
        }

        @Override
        public void onGetConcernList(ConcernInfo info, String msg) {
        }

        @Override
        public void onGetConcernListFail(int code, String msg) {
        }

        @Override
        public void onGetTopicList(List<TopicInfo> list, boolean isEnd, String msg) {
        }

        @Override
        public void onGetTopicListFail(int code, String msg) {
        }

        @Override
        public void onGetVideoList(List<ArticleInfo> list, boolean isEnd, String msg) {
        }

        @Override
        public void onGetVideoListFail(int code, String msg) {
        }
    }
}
