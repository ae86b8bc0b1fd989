/*
 * Holds one result record with a numeric type, title, image, URL and coin amount. type and coin
 * default to 0 and the strings to null, and no accessor computes or validates anything.
 */
package com.dalvetor.project.model.domain.home;

import java.io.Serializable;

public class ShakeResultInfo implements Serializable {

    private int type;
    private String title;
    private String img;
    private String url;
    private int coin;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getCoin() { return coin; }
    public void setCoin(int coin) { this.coin = coin; }
}
