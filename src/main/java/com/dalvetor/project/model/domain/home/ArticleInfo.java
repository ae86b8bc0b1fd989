/*
 * Models one article record read from JSON, and accepts several alternative key names for the same
 * field so that differently shaped payloads map onto one object. Most accessors are plain
 * pass-throughs. The two thumbnail getters fall back to each other, and getVideoPath falls back to
 * the path inside the nested VideoInfo, so readers get a value whenever either source supplied
 * one. Each setter writes only its own field and never touches the fallback source.
 */
package com.dalvetor.project.model.domain.home;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An article (news, video, audio or discussion) as the server sends it.
 */
public class ArticleInfo implements Serializable {

    private String id;
    private String title;
    private String content;
    private String description;
    private String href;
    private String icon;
    private String source;
    private String appLink;
    /**
     * type is a raw int code with no alias and no validation; it reads 0 when the key is absent.
     */
    private int type;
    private String typelabel;
    private String specialId;
    private String specialName;
    private String specialIcon;
    private boolean specialIsFollow;
    private String newsGroupId;
    private String newsGroupName;
    /**
     * Gson accepts publishTime or publishedtime here; if both keys appear, the last one processed
     * wins, and a missing key leaves 0.
     */
    @SerializedName(value = "publishTime", alternate = {"publishedtime"})
    private long publishTime;
    /**
     * thumb and thumbialUrl are two independent slots for the thumbnail; the getters below decide
     * which one is returned when only one is set.
     */
    private String thumb;
    @SerializedName(value = "thumbialUrl", alternate = {"imageUrl"})
    private String thumbialUrl;
    /**
     * video is an int flag read from either video or isVideo; the class never derives it from
     * videoObject or videoPath.
     */
    @SerializedName(value = "video", alternate = {"isVideo"})
    private int video;
    /**
     * Nested video data; getVideoPath reads its path only when videoPath itself is null.
     */
    private VideoInfo videoObject;
    private String videoPath;
    private String videoCoverPath;
    private String audioPath;
    /**
     * Count fields like this one are ints read from any of their listed keys, and they default to
     * 0 when none of those keys is present.
     */
    @SerializedName(value = "commentNum", alternate = {"comments"})
    private int commentNum;
    /**
     * brower accepts three key spellings: brower, browser and pageView.
     */
    @SerializedName(value = "brower", alternate = {"browser", "pageView"})
    private int brower;
    private int praiseCount;
    private boolean userPraise;
    /**
     * Read from collect or isCollect; being a primitive boolean, an absent key reads as false
     * rather than unknown.
     */
    @SerializedName(value = "collect", alternate = {"isCollect"})
    private boolean collect;
    /**
     * isCom accepts isCom or iscom; iscomUpload below is a separate key with no alias.
     */
    @SerializedName(value = "isCom", alternate = {"iscom"})
    private int isCom;
    private int iscomUpload;
    private int stick;
    private int time;
    /**
     * showDate has no JSON alias and no derived logic, so it stays false until a caller sets it.
     */
    private boolean showDate;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getHref() { return href; }
    public void setHref(String href) { this.href = href; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public String getAppLink() { return appLink; }
    public void setAppLink(String appLink) { this.appLink = appLink; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getTypelabel() { return typelabel; }
    public void setTypelabel(String typelabel) { this.typelabel = typelabel; }
    public String getSpecialId() { return specialId; }
    public void setSpecialId(String specialId) { this.specialId = specialId; }
    public String getSpecialName() { return specialName; }
    public void setSpecialName(String specialName) { this.specialName = specialName; }
    public String getSpecialIcon() { return specialIcon; }
    public void setSpecialIcon(String specialIcon) { this.specialIcon = specialIcon; }
    public boolean isSpecialIsFollow() { return specialIsFollow; }
    public void setSpecialIsFollow(boolean specialIsFollow) { this.specialIsFollow = specialIsFollow; }
    public String getNewsGroupId() { return newsGroupId; }
    public void setNewsGroupId(String newsGroupId) { this.newsGroupId = newsGroupId; }
    public String getNewsGroupName() { return newsGroupName; }
    public void setNewsGroupName(String newsGroupName) { this.newsGroupName = newsGroupName; }
    public long getPublishTime() { return publishTime; }
    public void setPublishTime(long publishTime) { this.publishTime = publishTime; }
    /**
     * Returns thumb if it is set, otherwise thumbialUrl. For example, thumb=null and
     * thumbialUrl="a.jpg" gives "a.jpg". The result is null only when both fields are null.
     */
    public String getThumb() { return thumb != null ? thumb : thumbialUrl; }
    public void setThumb(String thumb) { this.thumb = thumb; }
    /**
     * Mirrors getThumb with the priority reversed: thumbialUrl wins when both are set, so the two
     * getters can return different strings for the same object.
     */
    public String getThumbialUrl() { return thumbialUrl != null ? thumbialUrl : thumb; }
    public void setThumbialUrl(String thumbialUrl) { this.thumbialUrl = thumbialUrl; }
    /**
     * Alias for getThumbialUrl, so it follows the same thumbialUrl-first fallback.
     */
    public String getThumbUrl() { return getThumbialUrl(); }
    public int getVideo() { return video; }
    public void setVideo(int video) { this.video = video; }
    public VideoInfo getVideoObject() { return videoObject; }
    public void setVideoObject(VideoInfo videoObject) { this.videoObject = videoObject; }
    /**
     * Prefers the explicit videoPath. Only when that is null does it read the nested VideoInfo
     * path, and it returns null if neither exists. An empty string in videoPath is not null, so it
     * blocks the fallback.
     */
    public String getVideoPath() {
        if (videoPath == null && videoObject != null) {
            return videoObject.getPath();
        }
        return videoPath;
    }
    /**
     * Setting null here lets getVideoPath fall back to videoObject's path again.
     */
    public void setVideoPath(String videoPath) { this.videoPath = videoPath; }
    public String getVideoCoverPath() { return videoCoverPath; }
    public void setVideoCoverPath(String videoCoverPath) { this.videoCoverPath = videoCoverPath; }
    public String getAudioPath() { return audioPath; }
    public void setAudioPath(String audioPath) { this.audioPath = audioPath; }
    public int getCommentNum() { return commentNum; }
    public void setCommentNum(int commentNum) { this.commentNum = commentNum; }
    public int getBrower() { return brower; }
    public void setBrower(int brower) { this.brower = brower; }
    public int getPraiseCount() { return praiseCount; }
    public void setPraiseCount(int praiseCount) { this.praiseCount = praiseCount; }
    public boolean isUserPraise() { return userPraise; }
    public void setUserPraise(boolean userPraise) { this.userPraise = userPraise; }
    public boolean isCollect() { return collect; }
    public void setCollect(boolean collect) { this.collect = collect; }
    public int getIsCom() { return isCom; }
    public void setIsCom(int isCom) { this.isCom = isCom; }
    public int getIscomUpload() { return iscomUpload; }
    public void setIscomUpload(int iscomUpload) { this.iscomUpload = iscomUpload; }
    public int getStick() { return stick; }
    public void setStick(int stick) { this.stick = stick; }
    public int getTime() { return time; }
    public void setTime(int time) { this.time = time; }
    public boolean isShowDate() { return showDate; }
    public void setShowDate(boolean showDate) { this.showDate = showDate; }
}
