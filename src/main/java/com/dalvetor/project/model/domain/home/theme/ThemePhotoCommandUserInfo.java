/*
 * Holds one user's id, full name and thumbialUrl as plain Serializable fields with getters and
 * setters. ThemePhotoInfo keeps a list of these in commandUserInfos, and every field is null until
 * its setter runs.
 */
package com.dalvetor.project.model.domain.home.theme;

import java.io.Serializable;

public class ThemePhotoCommandUserInfo implements Serializable {

    private String id;
    private String thumbialUrl;
    private String fullName;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getThumbialUrl() { return thumbialUrl; }
    public void setThumbialUrl(String thumbialUrl) { this.thumbialUrl = thumbialUrl; }
    public String getFullName() { return fullName; }
    public void setFullName(String fullName) { this.fullName = fullName; }
}
