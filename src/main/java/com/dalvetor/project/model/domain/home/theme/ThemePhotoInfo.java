/*
 * Carries one photo entry as mutable Serializable fields: the uploader's name and avatar, the
 * image and its size, a praise state, and a list of ThemePhotoCommandUserInfo users. The class
 * holds no logic. Every getter returns the stored value and every setter overwrites it, so each
 * value stays as the last setter left it.
 */
package com.dalvetor.project.model.domain.home.theme;

import java.io.Serializable;
import java.util.List;

/**
 * A photo uploaded to a photo topic.
 */
public class ThemePhotoInfo implements Serializable {

    private String id;
    private String tId;
    private String fullName;
    private String avatarThumbialUrl;
    private String photoDescription;
    private String realPhotoImage;
    private String resourceNo;
    /**
     * Unset numeric fields stay 0. A resourceUploadTime, imgWidth or imgHeight of 0 therefore
     * cannot be told apart from a value that was never set.
     */
    private long resourceUploadTime;
    private int imgWidth;
    private int imgHeight;
    /**
     * praise and praiseNum are set independently. setPraise leaves praiseNum unchanged, so a
     * caller changing one must set the other itself.
     */
    private boolean praise;
    private int praiseNum;
    /**
     * Stays null until set, since there is no empty-list default. Readers must check for null
     * before iterating.
     */
    private List<ThemePhotoCommandUserInfo> commandUserInfos;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String gettId() { return tId; }
    public void settId(String tId) { this.tId = tId; }
    public String getFullName() { return fullName; }
    public void setFullName(String fullName) { this.fullName = fullName; }
    public String getAvatarThumbialUrl() { return avatarThumbialUrl; }
    public void setAvatarThumbialUrl(String v) { this.avatarThumbialUrl = v; }
    public String getPhotoDescription() { return photoDescription; }
    public void setPhotoDescription(String v) { this.photoDescription = v; }
    public String getRealPhotoImage() { return realPhotoImage; }
    public void setRealPhotoImage(String v) { this.realPhotoImage = v; }
    public String getResourceNo() { return resourceNo; }
    public void setResourceNo(String resourceNo) { this.resourceNo = resourceNo; }
    public long getResourceUploadTime() { return resourceUploadTime; }
    public void setResourceUploadTime(long v) { this.resourceUploadTime = v; }
    public int getImgWidth() { return imgWidth; }
    public void setImgWidth(int imgWidth) { this.imgWidth = imgWidth; }
    public int getImgHeight() { return imgHeight; }
    public void setImgHeight(int imgHeight) { this.imgHeight = imgHeight; }
    public boolean isPraise() { return praise; }
    public void setPraise(boolean praise) { this.praise = praise; }
    public int getPraiseNum() { return praiseNum; }
    public void setPraiseNum(int praiseNum) { this.praiseNum = praiseNum; }
    public List<ThemePhotoCommandUserInfo> getCommandUserInfos() { return commandUserInfos; }
    public void setCommandUserInfos(List<ThemePhotoCommandUserInfo> v) { this.commandUserInfos = v; }
}
