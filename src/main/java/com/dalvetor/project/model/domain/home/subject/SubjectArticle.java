package com.dalvetor.project.model.domain.home.subject;

import com.dalvetor.project.model.entity.PromoItem;

/**
 * An article of a special topic. The shared fields (title, publishedtime, video, videoObject,
 * comments, browser, source) come from PromoItem.
 */
public class SubjectArticle extends PromoItem {

    private String thumbialUrl;

    public String getInfoId() { return getInfoid(); }
    public void setInfoId(String infoId) { setInfoid(infoId); }
    public int getBrowser() { return getPageView(); }
    public String getSource() { return getLabel(); }
    public int getVideo() { return getIsVideo(); }
    public int getmCommentNum() { return getCommentNum(); }

    public String getThumbialUrl() {
        return thumbialUrl != null ? thumbialUrl : getImageUrl();
    }

    public void setThumbialUrl(String thumbialUrl) { this.thumbialUrl = thumbialUrl; }
}
