/*
 * Models one tip-off post with its author, place, attachments, votes, comments, audit and
 * promotion data, plus view-only state used by the list. Gson fills it from JSON and also carries
 * it across a Parcel. Transient fields are left out of that JSON, so list-position and expand
 * state reset after a parcel round trip. getUrls derives image links from attaches when no url
 * list is stored. The expandable text view reads and writes its expand status through getStatus
 * and setStatus.
 */
package com.dalvetor.project.model.entity;

import com.ctetin.expandabletextviewlibrary.model.ExpandableStatusFix;
import com.ctetin.expandabletextviewlibrary.app.StatusType;
import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.utils.ImageUrlBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * A tip-off (爆料) post. Travels through a Parcel as its JSON text. itemType/year/month/day are
 * set by the "my tip-offs" list (0 = year header row, 1 = content row).
 */
public class TipOffInfo implements Parcelable, MultiItemEntity, ExpandableStatusFix {

    private String id;
    private String content;
    private int contentType;
    private String contentTypeString;
    private long createTime;
    private String createUserId;
    private String creatorNickname;
    private String creatorUserImg;
    private String achievementInfo;
    private String province;
    private String city;
    private String area;
    /**
     * When urls is null, getUrls scans this list for type 0 entries to build image links.
     */
    private List<Attache> attaches;
    private List<Image> images;
    /**
     * A non-null urls list takes precedence over attaches in getUrls, even when it is empty.
     * setUrls(null) turns derivation from attaches back on.
     */
    private List<String> urls;
    /**
     * isVideo and isAgree are int flags, and this class does not check their values.
     */
    private int isVideo;
    private int heat;
    private boolean heated;
    private int agreeCount;
    private int isAgree;
    private int commentAmount;
    private List<CommentInfo> comments;
    private String auditContent;
    private String auditFullName;
    /**
     * auditTag and generalizeType are Integer, so they are null when absent, and unboxing them
     * without a check throws NullPointerException.
     */
    private Integer auditTag;
    private Integer generalizeType;
    private String generalizeContent;
    private String generalizeImage;
    private String generalizeUrl;
    private int dataStatus;
    /**
     * Because this field and the four after it are transient, Gson leaves them out of the JSON, so
     * none of them survive writeToParcel and createFromParcel.
     */
    private transient boolean showHeatPop;
    /**
     * The default 1 comes from the field initializer. It runs again after unparcelling because
     * Gson builds the object through the no-argument constructor, so a restored post is a content
     * row until the list sets 0.
     */
    private transient int itemType = 1;
    private transient int year;
    private transient int month;
    private transient int day;

    /**
     * Gson uses this constructor when parsing, which keeps the field initializers. CREATOR also
     * uses it as the fallback for an empty parcel string.
     */
    public TipOffInfo() {
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getContentType() { return contentType; }
    public void setContentType(int contentType) { this.contentType = contentType; }
    public String getContentTypeString() { return contentTypeString; }
    public void setContentTypeString(String v) { this.contentTypeString = v; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public String getCreateUserId() { return createUserId; }
    public void setCreateUserId(String createUserId) { this.createUserId = createUserId; }
    public String getCreatorNickname() { return creatorNickname; }
    public void setCreatorNickname(String v) { this.creatorNickname = v; }
    public String getCreatorUserImg() { return creatorUserImg; }
    public void setCreatorUserImg(String v) { this.creatorUserImg = v; }
    public String getAchievementInfo() { return achievementInfo; }
    public void setAchievementInfo(String v) { this.achievementInfo = v; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getArea() { return area; }
    public void setArea(String area) { this.area = area; }
    public List<Attache> getAttaches() { return attaches; }
    public void setAttaches(List<Attache> attaches) { this.attaches = attaches; }
    public List<Image> getImages() { return images; }
    public void setImages(List<Image> images) { this.images = images; }
    public int getIsVideo() { return isVideo; }
    public void setIsVideo(int isVideo) { this.isVideo = isVideo; }
    public int getHeat() { return heat; }
    public void setHeat(int heat) { this.heat = heat; }
    public boolean isHeated() { return heated; }
    public void setHeated(boolean heated) { this.heated = heated; }
    public int getAgreeCount() { return agreeCount; }
    public void setAgreeCount(int agreeCount) { this.agreeCount = agreeCount; }
    public int getIsAgree() { return isAgree; }
    public void setIsAgree(int isAgree) { this.isAgree = isAgree; }
    public int getCommentAmount() { return commentAmount; }
    public void setCommentAmount(int commentAmount) { this.commentAmount = commentAmount; }
    public List<CommentInfo> getComments() { return comments; }
    public void setComments(List<CommentInfo> comments) { this.comments = comments; }
    public String getAuditContent() { return auditContent; }
    public void setAuditContent(String auditContent) { this.auditContent = auditContent; }
    public String getAuditFullName() { return auditFullName; }
    public void setAuditFullName(String auditFullName) { this.auditFullName = auditFullName; }
    public Integer getAuditTag() { return auditTag; }
    public void setAuditTag(Integer auditTag) { this.auditTag = auditTag; }
    public Integer getGeneralizeType() { return generalizeType; }
    public void setGeneralizeType(Integer generalizeType) { this.generalizeType = generalizeType; }
    public String getGeneralizeContent() { return generalizeContent; }
    public void setGeneralizeContent(String v) { this.generalizeContent = v; }
    public String getGeneralizeImage() { return generalizeImage; }
    public void setGeneralizeImage(String v) { this.generalizeImage = v; }
    public String getGeneralizeUrl() { return generalizeUrl; }
    public void setGeneralizeUrl(String v) { this.generalizeUrl = v; }
    public int getDataStatus() { return dataStatus; }
    public void setDataStatus(int dataStatus) { this.dataStatus = dataStatus; }
    public boolean isShowHeatPop() { return showHeatPop; }
    public void setShowHeatPop(boolean showHeatPop) { this.showHeatPop = showHeatPop; }
    /**
     * The multi-item list adapter calls this to choose the row layout, so it returns the transient
     * itemType rather than any server value.
     */
    @Override
    public int getItemType() { return itemType; }
    public void setItemType(int itemType) { this.itemType = itemType; }
    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }
    public int getMonth() { return month; }
    public void setMonth(int month) { this.month = month; }
    public int getDay() { return day; }
    public void setDay(int day) { this.day = day; }

    /** Absolute URLs of the image attachments (type 0), or the server's "urls" when sent. */
    public List<String> getUrls() {
        // Stored urls are returned as the same list, so a caller's changes to it persist.
        if (urls != null) {
            return urls;
        }
        // Without stored urls, each call builds a new list, so changes to it are lost. For
        // example, attaches of types 0, 1 and 0 give two urls, each passed through
        // ImageUrlBuilder.getAbsUrl. Null entries are skipped, and a null attaches list yields an
        // empty list, never null.
        List<String> list = new ArrayList<>();
        if (attaches != null) {
            for (Attache attache : attaches) {
                if (attache != null && attache.getType() == 0) {
                    list.add(ImageUrlBuilder.getAbsUrl(attache.getUrl()));
                }
            }
        }
        return list;
    }

    public void setUrls(List<String> urls) { this.urls = urls; }

    @Override
    public int describeContents() {
        // Nothing such as a file descriptor is written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole post is written as one JSON string, so every non-transient field, nested lists
        // included, must be something Gson can serialize.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<TipOffInfo> CREATOR = new Creator<TipOffInfo>() {
        @Override
        public TipOffInfo createFromParcel(Parcel in) {
            // If the parcel holds no string, Gson's fromJson returns null. The fallback then hands
            // back an empty post instead of null.
            TipOffInfo info = new Gson().fromJson(in.readString(), TipOffInfo.class);
            return info != null ? info : new TipOffInfo();
        }

        @Override
        public TipOffInfo[] newArray(int size) {
            return new TipOffInfo[size];
        }
    };

    /**
     * Also transient, so the expand state of the text view is lost when the post is parcelled.
     */
    private transient StatusType expandStatus;

    @Override
    public void setStatus(StatusType status) { this.expandStatus = status; }

    @Override
    public StatusType getStatus() { return expandStatus; }
}
