/*
 * Extends a topic summary with slider, navigation bar and article group lists for a topic detail.
 * Parceling is inherited unchanged, so only the nine base fields go into a Parcel. getBaseInfo
 * derives a plain TopicInfo from the detail.
 */
package com.dalvetor.project.model.entity;

import java.util.List;

public class TopicInfoDetail extends TopicInfo {

    private List<SliderViewObj> sliders;  //轮播列表
    private List<NavBarViewObj> navigationBars;  //导航列表
    private List<TopicArticleGroup> mGroups;  //组的集合

    public List<SliderViewObj> getSliders() {
        return sliders;
    }

    public void setSliders(List<SliderViewObj> sliders) {
        this.sliders = sliders;
    }

    public List<NavBarViewObj> getNavigationBars() {
        return navigationBars;
    }

    public void setNavigationBars(List<NavBarViewObj> navigationBars) {
        this.navigationBars = navigationBars;
    }

    public List<TopicArticleGroup> getGroups() {
        return mGroups;
    }

    public void setGroups(List<TopicArticleGroup> groups) {
        mGroups = groups;
    }

    /**
     * Copies only name, cover image, description, icon and id; browserAmount, type and
     * publishedtime stay 0 and newSpecialInfoTitle stays null in the copy.
     */
    public TopicInfo getBaseInfo() {
        TopicInfo info = new TopicInfo();
        info.setName(getName());
        info.setHomeImg(getHomeImg());
        info.setDescription(getDescription());
        info.setIcon(getIcon());
        info.setId(getId());
        return info;
    }


}
