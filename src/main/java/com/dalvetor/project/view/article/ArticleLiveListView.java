/*
 * Declares the view contract for a list of ArticleInfo items driven by LiveListPresenter, adding a
 * header update that takes a list of AdInfo.
 */
package com.dalvetor.project.view.article;

import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.entity.AdInfo;
import com.dalvetor.project.presenter.article.LiveListPresenter;
import com.dalvetor.project.view.ListView;

import java.util.List;

public interface ArticleLiveListView extends ListView<ArticleInfo, LiveListPresenter> {

    void updateHeader(List<AdInfo> datas);
}
