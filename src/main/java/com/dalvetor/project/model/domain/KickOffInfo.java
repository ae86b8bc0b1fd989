/*
 * Serializable holder of a notice's title, content, device token and user id, plus two long
 * values, time and lostLoginTime. It has plain getters and setters with no checks.
 */
package com.dalvetor.project.model.domain;

import java.io.Serializable;

public class KickOffInfo implements Serializable {

    private String title;
    private String content;
    private String deviceToken;
    private long time;
    private String userId;
    private long lostLoginTime;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getDeviceToken() { return deviceToken; }
    public void setDeviceToken(String deviceToken) { this.deviceToken = deviceToken; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public long getLostLoginTime() { return lostLoginTime; }
    public void setLostLoginTime(long lostLoginTime) { this.lostLoginTime = lostLoginTime; }
}
