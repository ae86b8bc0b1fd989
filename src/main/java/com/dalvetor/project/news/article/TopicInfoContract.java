/*
 * Pairs a topic screen's list view of TopicViewObj rows with its presenter. The presenter loads
 * the topic's info, its article list or groups, and paged or class- and keyword-filtered lists,
 * and builds the share data. The view receives each result or, for topic info, a failure code and
 * message.
 */
package com.dalvetor.project.news.article;

import com.dalvetor.project.model.domain.ShareInfo;
import com.dalvetor.project.model.entity.TopicInfo;
import com.dalvetor.project.model.entity.TopicViewObj;
import com.dalvetor.project.presenter.BasePresenter;
import com.dalvetor.project.view.ListView;

import java.util.List;

public interface TopicInfoContract {

    interface View extends ListView<TopicViewObj, Presenter> {
        void loadTopicArticle(List<TopicViewObj> data);

        void loadTopicInfo(TopicInfo topicInfo, boolean doRefresh);

        void loadTopicInfoFail(int code, String error);

        /**
         * 处理专题的其他情况
         */
        void onLoadTopicInfoOther();
    }

    interface Presenter extends BasePresenter {

        /**
         * Gives the presenter topic info directly instead of loading it.
         */
        void setTopicInfo(TopicInfo topicInfo);

        void loadTopicData();

        // 取专题信息
        void loadTopicInfo();

        // 取文章列表
        void loadTopicArticle();

        ShareInfo getShareInfo();

        void loadTopicArticleMore();

        // 取新闻组数据
        void loadTopicArticleGroups();

        void loadTopicArticleV2(String classId, String keyword);

        void loadTopicArticleV2OnRefresh(String topicId, String keyword);

        void loadMoreTopicOfClass();

        void toggleTopicClass(String keyword);
    }
}
