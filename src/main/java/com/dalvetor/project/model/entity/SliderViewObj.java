package com.dalvetor.project.model.entity;

/**
 * A banner slide: image (imageUrl) and link (appLink), both from PromoItem.
 */
public class SliderViewObj extends PromoItem {

    private String id;
    private String name;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
