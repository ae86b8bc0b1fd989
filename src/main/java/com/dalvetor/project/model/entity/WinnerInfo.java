/*
 * Holds one prize winner's display data: a full name, a phone string and an avatar url, as a
 * serializable bean with no logic.
 */
package com.dalvetor.project.model.entity;

import java.io.Serializable;

public class WinnerInfo implements Serializable {

    private String fullName;
    private String phone;
    private String headImg;

    public String getFullName() { return fullName; }
    public void setFullName(String fullName) { this.fullName = fullName; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getHeadImg() { return headImg; }
    public void setHeadImg(String headImg) { this.headImg = headImg; }
}
