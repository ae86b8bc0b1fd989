/*
 * Holds one user in a like list: id, fullName and headImg. These are mutable Serializable strings
 * with no logic, null until set.
 */
package com.dalvetor.project.model.entity;

import java.io.Serializable;

public class LikerInfo implements Serializable {

    private String id;
    private String fullName;
    private String headImg;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getFullName() { return fullName; }
    public void setFullName(String fullName) { this.fullName = fullName; }
    public String getHeadImg() { return headImg; }
    public void setHeadImg(String headImg) { this.headImg = headImg; }
}
