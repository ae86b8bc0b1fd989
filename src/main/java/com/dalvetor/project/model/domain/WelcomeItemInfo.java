/*
 * Carries one item made of an image, two link strings and three timing values, as a serializable
 * bean whose accessors store and return fields unchanged. Any check of the start and end window
 * happens outside this class.
 */
package com.dalvetor.project.model.domain;

import java.io.Serializable;

public class WelcomeItemInfo implements Serializable {

    private String id;
    private String img;
    private String url;
    private String appLink;
    private int showTime;
    /**
     * startTime and endTime are plain longs and no ordering between them is enforced here; an
     * unset value reads back as 0.
     */
    private long startTime;
    private long endTime;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getAppLink() { return appLink; }
    public void setAppLink(String appLink) { this.appLink = appLink; }
    public int getShowTime() { return showTime; }
    public void setShowTime(int showTime) { this.showTime = showTime; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
}
