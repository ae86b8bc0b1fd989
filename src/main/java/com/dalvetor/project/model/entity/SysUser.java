/*
 * Holds a short user summary: an id, a full name, an avatar url and a tag.
 */
package com.dalvetor.project.model.entity;

import java.io.Serializable;

public class SysUser implements Serializable {

    private String id;
    private String fullname;
    private String headImg;
    /**
     * The tag is an Integer rather than an int, so it is null when absent and must be checked
     * before unboxing.
     */
    private Integer tag;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getFullname() { return fullname; }
    public void setFullname(String fullname) { this.fullname = fullname; }
    public String getHeadImg() { return headImg; }
    public void setHeadImg(String headImg) { this.headImg = headImg; }
    public Integer getTag() { return tag; }
    public void setTag(Integer tag) { this.tag = tag; }
}
