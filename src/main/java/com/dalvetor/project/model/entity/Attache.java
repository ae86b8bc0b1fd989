/*
 * Describes one attachment by a url, an int type and int width and height. All are mutable
 * Serializable fields that stay null or 0 until their setters run.
 */
package com.dalvetor.project.model.entity;

import java.io.Serializable;

public class Attache implements Serializable {

    private String url;
    private int type;
    private int width;
    private int height;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
}
