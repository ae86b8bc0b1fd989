/*
 * Serializable bean for one ad entry with an id, image, numeric type and URL. Fields pass through
 * unchanged, and type reads 0 when unset.
 */
package com.dalvetor.project.model.domain.home;

import java.io.Serializable;

public class ShakeAdInfo implements Serializable {

    private String id;
    private String img;
    private int type;
    private String url;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
