/*
 * Declares the view contract for a list of ArticleInfo items driven by VideoListPresenter, plus a
 * callback that receives a list of them.
 */
package com.dalvetor.project.view.article;

import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.presenter.article.VideoListPresenter;
import com.dalvetor.project.view.ListView;

import java.util.List;

public interface VideoListView extends ListView<ArticleInfo, VideoListPresenter> {

    void getListData(List<ArticleInfo> datas);
}
