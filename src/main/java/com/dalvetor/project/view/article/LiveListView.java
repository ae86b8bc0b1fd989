/*
 * Declares the view contract for a list of LiveInfoBean items driven by LiveListPresenter, with
 * two overloaded header updates.
 */
package com.dalvetor.project.view.article;

import com.dalvetor.project.model.entity.AdInfo;
import com.dalvetor.project.model.entity.LiveAccountBean;
import com.dalvetor.project.model.entity.LiveInfoBean;
import com.dalvetor.project.model.entity.LiveInfoBeanNew;
import com.dalvetor.project.presenter.article.LiveListPresenter;
import com.dalvetor.project.view.ListView;

import java.util.List;

public interface LiveListView extends ListView<LiveInfoBean, LiveListPresenter> {

    void updateHeader(List<AdInfo> ads);

    /**
     * Unlike the ad-only overload, this one receives three lists: live items, LiveAccountBean
     * accounts and LiveInfoBeanNew entries.
     */
    void updateHeader(List<LiveInfoBean> datas, List<LiveAccountBean> liveAccountBeans, List<LiveInfoBeanNew> changHeads);
}
