/*
 * Serializable bean carrying the fields for one shareable card: title, description, image URL, web
 * URL, path, an origin id and a card type. Every accessor is a direct read or write of its field.
 */
package com.dalvetor.project.model.domain.home;

import java.io.Serializable;

public class ShareMiniCardInfo implements Serializable {

    private String title;
    private String desc;
    private String imgUrl;
    private String url;
    private String path;
    private String originId;
    /**
     * miniCardType is a raw int code; nothing in this class maps its values to behaviour, and it
     * reads 0 when unset.
     */
    private int miniCardType;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getOriginId() { return originId; }
    public void setOriginId(String originId) { this.originId = originId; }
    public int getMiniCardType() { return miniCardType; }
    public void setMiniCardType(int miniCardType) { this.miniCardType = miniCardType; }
}
