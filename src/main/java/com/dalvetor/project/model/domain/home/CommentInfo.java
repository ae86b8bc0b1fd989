/*
 * Represents one comment read from JSON, and also implements ExpandableStatusFix so the object can
 * hold the collapsed or expanded state used by an expandable text view. Most accessors pass fields
 * through. The avatar and creation-time getters fall back to a sibling field, and getRealImageUrls
 * turns the attached Image list into absolute URL strings through ImageUrlBuilder. The expand
 * state is transient, so it lives only with this in-memory object and is lost on serialization.
 */
package com.dalvetor.project.model.domain.home;

import com.ctetin.expandabletextviewlibrary.model.ExpandableStatusFix;
import com.ctetin.expandabletextviewlibrary.app.StatusType;
import com.google.gson.annotations.SerializedName;
import com.dalvetor.project.model.entity.Image;
import com.dalvetor.project.model.utils.ImageUrlBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A comment (or reply) on an article, tip-off, live room or photo.
 */
public class CommentInfo implements Serializable, ExpandableStatusFix {

    private String id;
    private String userid;
    private String username;
    private String avatar;
    /**
     * thumibalAvatar is optional; its getter falls back to avatar when it is null.
     */
    private String thumibalAvatar;
    private String achievement;
    private String coinLevel;
    private String content;
    private String commentTime;
    /**
     * createtime and createTimestamp hold the same kind of value under two keys; their getters
     * treat 0 as absent and fall back to the other field.
     */
    private long createtime;
    private long createTimestamp;
    private int praise;
    private boolean praised;
    private int srcType;
    private String srcid;
    private String srccont;
    private String targetId;
    private List<Image> newImages;
    private String audioPath;
    private List<CommentReplyInfo> commentReplyInfos;
    private String sourceTitle;
    private String sourceImg;
    private String sourcePath;
    private String auditSysUserId;
    /**
     * auditSysUserTag and top are boxed Integers, so an absent JSON value stays null instead of
     * becoming 0.
     */
    private Integer auditSysUserTag;
    private int onTheList;
    /**
     * Read from top or isTop; if both keys appear, the last one processed wins.
     */
    @SerializedName(value = "top", alternate = {"isTop"})
    private Integer top;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getUserid() { return userid; }
    public void setUserid(String userid) { this.userid = userid; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    /**
     * Returns avatar only when thumibalAvatar is null; an empty thumibalAvatar still wins over
     * avatar.
     */
    public String getThumibalAvatar() { return thumibalAvatar != null ? thumibalAvatar : avatar; }
    public void setThumibalAvatar(String thumibalAvatar) { this.thumibalAvatar = thumibalAvatar; }
    public String getAchievement() { return achievement; }
    public void setAchievement(String achievement) { this.achievement = achievement; }
    public String getCoinLevel() { return coinLevel; }
    public void setCoinLevel(String coinLevel) { this.coinLevel = coinLevel; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getCommentTime() { return commentTime; }
    public void setCommentTime(String commentTime) { this.commentTime = commentTime; }
    /**
     * A nonzero createtime wins, otherwise createTimestamp is returned. For example, createtime=0
     * and createTimestamp=1700 returns 1700, and both zero returns 0.
     */
    public long getCreatetime() { return createtime != 0 ? createtime : createTimestamp; }
    public void setCreatetime(long createtime) { this.createtime = createtime; }
    /**
     * Same fallback with the priority swapped, so when both fields are nonzero and differ, the two
     * getters return different values.
     */
    public long getCreateTimestamp() { return createTimestamp != 0 ? createTimestamp : createtime; }
    public void setCreateTimestamp(long createTimestamp) { this.createTimestamp = createTimestamp; }
    public int getPraise() { return praise; }
    public void setPraise(int praise) { this.praise = praise; }
    public boolean isPraised() { return praised; }
    public void setPraised(boolean praised) { this.praised = praised; }
    public int getSrcType() { return srcType; }
    public void setSrcType(int srcType) { this.srcType = srcType; }
    public String getSrcid() { return srcid; }
    public void setSrcid(String srcid) { this.srcid = srcid; }
    public String getSrccont() { return srccont; }
    public void setSrccont(String srccont) { this.srccont = srccont; }
    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public List<Image> getNewImages() { return newImages; }
    public void setNewImages(List<Image> newImages) { this.newImages = newImages; }
    public String getAudioPath() { return audioPath; }
    public void setAudioPath(String audioPath) { this.audioPath = audioPath; }
    public List<CommentReplyInfo> getCommentReplyInfos() { return commentReplyInfos; }
    public void setCommentReplyInfos(List<CommentReplyInfo> commentReplyInfos) { this.commentReplyInfos = commentReplyInfos; }
    public String getSourceTitle() { return sourceTitle; }
    public void setSourceTitle(String sourceTitle) { this.sourceTitle = sourceTitle; }
    public String getSourceImg() { return sourceImg; }
    public void setSourceImg(String sourceImg) { this.sourceImg = sourceImg; }
    public String getSourcePath() { return sourcePath; }
    public void setSourcePath(String sourcePath) { this.sourcePath = sourcePath; }
    public String getAuditSysUserId() { return auditSysUserId; }
    public void setAuditSysUserId(String auditSysUserId) { this.auditSysUserId = auditSysUserId; }
    public Integer getAuditSysUserTag() { return auditSysUserTag; }
    public void setAuditSysUserTag(Integer auditSysUserTag) { this.auditSysUserTag = auditSysUserTag; }
    public int getOnTheList() { return onTheList; }
    public void setOnTheList(int onTheList) { this.onTheList = onTheList; }
    /**
     * Returns the boxed value, which may be null. Comparing isTop() == 1 unboxes it and throws
     * NullPointerException when the key was absent, so callers must null-check first.
     */
    public Integer isTop() { return top; }
    public void setTop(Integer top) { this.top = top; }

    /** Absolute URLs of the attached images, in the same order as getNewImages(). */
    public List<String> getRealImageUrls() {
        // Builds a fresh list on each call, so changes to the result do not affect newImages; a
        // null newImages yields an empty list, not null.
        List<String> urls = new ArrayList<>();
        if (newImages != null) {
            for (Image image : newImages) {
                // A null Image entry passes null to getAbsUrl and still adds that result, which
                // keeps each index aligned with newImages.
                urls.add(ImageUrlBuilder.getAbsUrl(image == null ? null : image.getImgUrl()));
            }
        }
        return urls;
    }

    /**
     * transient keeps this UI state out of Java serialization and out of Gson's default handling,
     * so a new or deserialized comment starts with a null status.
     */
    private transient StatusType expandStatus;

    /**
     * Implements ExpandableStatusFix by storing the given status; getStatus returns null until
     * this has been called.
     */
    @Override
    public void setStatus(StatusType status) { this.expandStatus = status; }

    @Override
    public StatusType getStatus() { return expandStatus; }
}
