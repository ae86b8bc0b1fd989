/*
 * Holds one poster entry: a title, a publish time kept as a long, up to three photo strings, an
 * int type and a further text field. It has only plain getters and setters and supports Java
 * serialization.
 */
package com.dalvetor.project.model.entity;

import java.io.Serializable;

public class PosterMomentBean implements Serializable {

    private String title;
    private long publishedtime;
    /**
     * The photos are three separate fields rather than a list, so a missing photo is simply null
     * and callers must check each one.
     */
    private String photo1;
    private String photo2;
    private String photo3;
    private int type;
    private String wxContent;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public long getPublishedtime() { return publishedtime; }
    public void setPublishedtime(long publishedtime) { this.publishedtime = publishedtime; }
    public String getPhoto1() { return photo1; }
    public void setPhoto1(String photo1) { this.photo1 = photo1; }
    public String getPhoto2() { return photo2; }
    public void setPhoto2(String photo2) { this.photo2 = photo2; }
    public String getPhoto3() { return photo3; }
    public void setPhoto3(String photo3) { this.photo3 = photo3; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getWxContent() { return wxContent; }
    public void setWxContent(String wxContent) { this.wxContent = wxContent; }
}
