/*
 * Holds the data for a share poster: id, title, text, an image url, a background image, an int
 * type and the url of an already built poster. It carries no logic and is Serializable, so it can
 * be stored or passed as a whole.
 */
package com.dalvetor.project.model.entity;

import java.io.Serializable;

public class SharePosterBean implements Serializable {

    private String id;
    private String title;
    private String content;
    private String imgUrl;
    private String bgImg;
    private int type;
    private String poster;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getBgImg() { return bgImg; }
    public void setBgImg(String bgImg) { this.bgImg = bgImg; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    /** Ready-made poster image url. */
    public String getPoster() { return poster; }
    public void setPoster(String poster) { this.poster = poster; }
}
