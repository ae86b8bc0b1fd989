/*
 * Pairs a presenter that loads winners with a view that receives a group name and its WinnerInfo
 * list.
 */
package com.dalvetor.project.news.article;

import com.dalvetor.project.model.entity.WinnerInfo;
import com.dalvetor.project.presenter.BasePresenter;
import com.dalvetor.project.view.ListView;

import java.util.List;

/**
 * Winner list of a news prize draw.
 */
public interface NewsWinnersContract {

    interface Presenter extends BasePresenter {
        void loadWinners();
    }

    /**
     * The inherited list view uses WinnerInfo as its row type.
     */
    interface View extends ListView<WinnerInfo, Presenter> {
        void onLoadWinners(String groupName, List<WinnerInfo> winners);
    }
}
