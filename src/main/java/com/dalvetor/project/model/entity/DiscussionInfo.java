package com.dalvetor.project.model.entity;

import com.dalvetor.project.model.domain.home.ArticleInfo;

/**
 * A "大家评" discussion article: an ArticleInfo with a lottery flag; expand is a UI state.
 */
public class DiscussionInfo extends ArticleInfo {

    private boolean lottery;
    private transient boolean expand;

    public boolean isLottery() { return lottery; }
    public void setLottery(boolean lottery) { this.lottery = lottery; }
    public boolean isExpand() { return expand; }
    public void setExpand(boolean expand) { this.expand = expand; }
}
