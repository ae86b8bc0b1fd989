package com.dalvetor.project.model.entity;

/**
 * A navigation-bar entry: name, background image and link (appLink from PromoItem).
 */
public class NavBarViewObj extends PromoItem {

    private String id;
    private String name;
    private String bgImg;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getBgImg() { return bgImg; }
    public void setBgImg(String bgImg) { this.bgImg = bgImg; }
}
