/*
 * MVP contract for the home screen: the presenter loads the local toolbar configuration, and the
 * view receives it as TopToolbarItem or LiveTopListInfo lists.
 */
package com.dalvetor.project.index.home;

import com.dalvetor.project.model.entity.LiveTopListInfo;
import com.dalvetor.project.model.entity.TopToolbarItem;
import com.dalvetor.project.presenter.BasePresenter;
import com.dalvetor.project.view.BaseView;

import java.util.List;

public interface HomeContract {
    interface View extends BaseView<Presenter> {
        void onLoadToolbar(List<TopToolbarItem> topToolbarItems);
        void onLoadToolbarNew(List<LiveTopListInfo> liveIdItems);

    }

    interface Presenter extends BasePresenter {
        void loadLocalToolbar();
    }
}
