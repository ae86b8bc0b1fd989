/*
 * Holds one image's address and size. Gson maps the address from either an imgUrl or a url key,
 * and isGif classifies the address by its extension.
 */
package com.dalvetor.project.model.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One image of a comment or tip-off.
 */
public class Image implements Serializable {

    /**
     * When reading, either key fills imgUrl. When writing, Gson emits the imgUrl key.
     */
    @SerializedName(value = "imgUrl", alternate = {"url"})
    private String imgUrl;
    private int imgWidth;
    private int imgHeight;

    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public int getImgWidth() { return imgWidth; }
    public void setImgWidth(int imgWidth) { this.imgWidth = imgWidth; }
    public int getImgHeight() { return imgHeight; }
    public void setImgHeight(int imgHeight) { this.imgHeight = imgHeight; }

    public boolean isGif() {
        if (imgUrl == null) {
            return false;
        }
        String path = imgUrl;
        // Drops the query string first. "a/b.GIF?v=1" is checked as "a/b.GIF", lowercased and
        // reported as a gif, while "a.gif.png" is not.
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        return path.toLowerCase().endsWith(".gif");
    }
}
