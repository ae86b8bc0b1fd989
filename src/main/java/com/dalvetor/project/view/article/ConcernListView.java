/*
 * Extends the paged ArticleInfo list view with one more callback, which hands the screen the
 * SliderViewObj banners shown above the list.
 */
package com.dalvetor.project.view.article;

import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.entity.SliderViewObj;
import com.dalvetor.project.presenter.article.ConcernListPresenter;
import com.dalvetor.project.view.ListView;

import java.util.List;

/**
 * The followed-articles list with a banner header.
 */
public interface ConcernListView extends ListView<ArticleInfo, ConcernListPresenter> {

    void onLoadBanners(List<SliderViewObj> list);
}
