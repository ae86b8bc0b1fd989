/*
 * Holds a user's profile as a mutable Serializable bean. It covers identity and names, avatar
 * paths, contact and personal details, coin counts, level progress, account flags, an achievement
 * summary, a login time and an invcode. The only logic is getImgValues, which falls back to img
 * when imgValues is null.
 */
package com.dalvetor.project.model.entity;

import java.io.Serializable;

public class MasterInfo implements Serializable {

    /**
     * Several names are kept side by side (username, nickName, fullname). Nothing here picks one,
     * so callers choose which to show.
     */
    private String userid;
    private String username;
    private String nickName;
    private String fullname;
    private String img;
    private String imgValues;
    private String thumbialAvatar;
    private String phone;
    /**
     * sex is a bare int with no constants here. Unset, it reads 0.
     */
    private int sex;
    private String city;
    private String intro;
    /**
     * coin, allcoin and weekcoin are independent ints. Setting one does not update the others, so
     * each total must be set explicitly.
     */
    private int coin;
    private int allcoin;
    private int weekcoin;
    /**
     * level, levelName and nextLevelCoin belong together, but none is derived from another or from
     * coin. Each must be set on its own.
     */
    private int level;
    private String levelName;
    private int nextLevelCoin;
    /**
     * Both account flags default to false until set.
     */
    private boolean hasPassword;
    private boolean hasBindingWeiXin;
    private String achievementName;
    private String achievementImgurl;
    private String achievementContent;
    /**
     * loginTime is a long that reads 0 until set.
     */
    private long loginTime;
    private String invcode;

    public long getLoginTime() { return loginTime; }
    public void setLoginTime(long loginTime) { this.loginTime = loginTime; }
    public String getInvcode() { return invcode; }
    public void setInvcode(String invcode) { this.invcode = invcode; }
    public String getUserid() { return userid; }
    public void setUserid(String userid) { this.userid = userid; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getFullname() { return fullname; }
    public void setFullname(String fullname) { this.fullname = fullname; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    /** The avatar path ("imgValues", or "img" when only that is sent). */
    public String getImgValues() { return imgValues != null ? imgValues : img; }
    /**
     * Only null triggers the fallback in getImgValues. Setting imgValues to null makes the getter
     * return img again. For example, with img = "a.png" and imgValues unset, getImgValues returns
     * "a.png".
     */
    public void setImgValues(String imgValues) { this.imgValues = imgValues; }
    public String getThumbialAvatar() { return thumbialAvatar; }
    public void setThumbialAvatar(String thumbialAvatar) { this.thumbialAvatar = thumbialAvatar; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public int getSex() { return sex; }
    public void setSex(int sex) { this.sex = sex; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getIntro() { return intro; }
    public void setIntro(String intro) { this.intro = intro; }
    public int getCoin() { return coin; }
    public void setCoin(int coin) { this.coin = coin; }
    public int getAllcoin() { return allcoin; }
    public void setAllcoin(int allcoin) { this.allcoin = allcoin; }
    public int getWeekcoin() { return weekcoin; }
    public void setWeekcoin(int weekcoin) { this.weekcoin = weekcoin; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public String getLevelName() { return levelName; }
    public void setLevelName(String levelName) { this.levelName = levelName; }
    public int getNextLevelCoin() { return nextLevelCoin; }
    public void setNextLevelCoin(int nextLevelCoin) { this.nextLevelCoin = nextLevelCoin; }
    public boolean isHasPassword() { return hasPassword; }
    public void setHasPassword(boolean hasPassword) { this.hasPassword = hasPassword; }
    public boolean isHasBindingWeiXin() { return hasBindingWeiXin; }
    public void setHasBindingWeiXin(boolean hasBindingWeiXin) { this.hasBindingWeiXin = hasBindingWeiXin; }
    public String getAchievementName() { return achievementName; }
    public void setAchievementName(String achievementName) { this.achievementName = achievementName; }
    public String getAchievementImgurl() { return achievementImgurl; }
    public void setAchievementImgurl(String achievementImgurl) { this.achievementImgurl = achievementImgurl; }
    public String getAchievementContent() { return achievementContent; }
    public void setAchievementContent(String achievementContent) { this.achievementContent = achievementContent; }
}
