/*
 * Gson-mapped model of a club (社团) and its display state in lists. JSON maps onto the fields
 * through annotations: two fields also accept an alternate key, and updateTime goes through a
 * custom adapter. Some fields are local-only and never come from the server: isNew is transient
 * and skipped by Gson, while isFollow and listType are plain fields that keep their defaults when
 * the JSON omits them. isSubscribed turns the integer subscribeOrNot into a boolean.
 */
package com.dalvetor.project.model.domain.home;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.dalvetor.project.model.entity.PosterMomentBean;
import com.dalvetor.project.model.utils.json.LongDateAdapter;

import java.util.Date;
import java.util.List;

/**
 * 社团信息
 */
public class NewsGroupInfo {
    /**
     * These three values are meant for listType; an unset listType is 0, which equals
     * CLUB_LIST_TYPE.
     */
    public static final int CLUB_LIST_TYPE =0; //我的社团
    public static final int NEWS_GROUP_LIST_TYPE =1 ; //推荐列表
    public static final int ITEM = -1 ; //非列表Item

    private String id;

    private String name; //名称

    private String description;

    /**
     * Gson reads this list from either "momentBeanList" or "articalArray", and always writes it
     * back under "momentBeanList".
     */
    @SerializedName(alternate = "articalArray", value = "momentBeanList")
    private List<com.dalvetor.project.model.entity.PosterMomentBean> momentBeanList;

    /**
     * Accepts the count from either "subscribe" or "attentionNum" in incoming JSON.
     */
    @SerializedName(alternate = "attentionNum", value = "subscribe")
    private int subscribe; //社团订阅数

    private int newsAmount; //社团文章数

    private int browserAmount; //社团浏览数

    private String icon; //图标

    private String homeImg; //主页背景图

    private int subscribeOrNot;

    /**
     * LongDateAdapter handles conversion between JSON and Date here, in place of Gson's default
     * date handling.
     */
    @JsonAdapter(LongDateAdapter.class)
    private Date updateTime; //更新时间

    private ArticleInfo latestInfo; //最新一条文章动态

    /**
     * Being transient, Gson skips this field in both directions, so it is only ever set locally
     * through setNew.
     */
    private transient boolean isNew; //是否是新社团

    private int listType; //列表item布局类型

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    /**
     * The true default comes from the field initializer, so it holds whenever the object is built
     * through its no-argument constructor and no "isFollow" value overrides it.
     */
    private boolean isFollow=true; //是否是我的关注列表 true为我的关注列表false为推荐列表

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public int getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(int subscribe) {
        this.subscribe = subscribe;
    }


    public int getNewsAmount() {
        return newsAmount;
    }

    public void setNewsAmount(int newsAmount) {
        this.newsAmount = newsAmount;
    }

    public int getBrowserAmount() {
        return browserAmount;
    }

    public void setBrowserAmount(int browserAmount) {
        this.browserAmount = browserAmount;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getHomeImg() {
        return homeImg;
    }

    public void setHomeImg(String homeImg) {
        this.homeImg = homeImg;
    }

    public int getSubscribeOrNot() {
        return subscribeOrNot;
    }

    public void setSubscribeOrNot(int subscribeOrNot) {
        this.subscribeOrNot = subscribeOrNot;
    }

    /**
     * Only the value 1 counts as subscribed; 0 or any other number gives false.
     */
    public boolean isSubscribed(){
        return subscribeOrNot==1;
    }

    public ArticleInfo getLatestInfo() {
        return latestInfo;
    }

    public void setLatestInfo(ArticleInfo latestInfo) {
        this.latestInfo = latestInfo;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public List<PosterMomentBean> getMomentBeanList() {
        return momentBeanList;
    }

    public void setMomentBeanList(List<PosterMomentBean> momentBeanList) {
        this.momentBeanList = momentBeanList;
    }

    @Override
    public String toString() {
        // Leaves out the moment list, update time, latest article, isNew, isFollow and listType,
        // so the log output does not show them.
        return "NewsGroupInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", subscribe=" + subscribe +
                ", newsAmount=" + newsAmount +
                ", browserAmount=" + browserAmount +
                ", icon='" + icon + '\'' +
                ", homeImg='" + homeImg + '\'' +
                ", subscribeOrNot=" + subscribeOrNot +
                '}';
    }

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }
}
