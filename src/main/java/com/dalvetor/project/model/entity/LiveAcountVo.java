package com.dalvetor.project.model.entity;

/**
 * A live-now banner item (/liveStudio/liveStartList): id, title and imageUrl (from PromoItem).
 */
public class LiveAcountVo extends PromoItem {

    private String id;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
}
