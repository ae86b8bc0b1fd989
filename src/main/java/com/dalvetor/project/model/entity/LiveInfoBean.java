/*
 * Describes one live broadcast, filled by Gson from JSON and passed between Android components as
 * a Parcelable. Several fields accept alternate JSON key names, and the embedded InteractionInfo
 * is read from either interactionInfo or voteModel. writeToParcel and the Parcel constructor copy
 * a fixed subset of fields in the same order; the remaining fields, including the interaction,
 * stream lines and account details, come back null, 0 or false after a round trip. getThumbnail
 * and getAdVideo build their results from other fields through URL builders rather than returning
 * their own stored values.
 */
package com.dalvetor.project.model.entity;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.qiniu.VersionPhotoUrlBuilder;

import java.util.List;

public class LiveInfoBean implements Parcelable {

    /**
     * Android looks up this static field by the name CREATOR when unparcelling; createFromParcel
     * delegates to the protected Parcel constructor, and newArray lets typed arrays be rebuilt.
     */
    public static final Creator<LiveInfoBean> CREATOR = new Creator<LiveInfoBean>() {
        @Override
        public LiveInfoBean createFromParcel(Parcel in) {
            return new LiveInfoBean(in);
        }

        @Override
        public LiveInfoBean[] newArray(int size) {
            return new LiveInfoBean[size];
        }
    };
    // the server may also send this as "voteModel"
    @SerializedName(alternate = {"voteModel"}, value = "interactionInfo")
    private InteractionInfo interactionInfo;
    /**
     * Gson fills this from the JSON key prevue; getAdVideo transforms it before returning it.
     */
    @SerializedName("prevue")
    private String adVideo;
    private String id;
    private String title;
    /**
     * When reading, Gson accepts either description or intro, and writing always uses description.
     * shareUrl with url, liveImg with imgUrl and participationNum with look follow the same rule.
     */
    @SerializedName(alternate = {"intro"}, value = "description")
    private String description;
    private int type;
    private int status;
    private String replayUrl;
    @SerializedName(alternate = {"url"}, value = "shareUrl")
    private String shareUrl;
    private String liveUrl;
    private int serviceSwitch;
    private int praise; // 点赞数量
    @SerializedName(alternate = {"imgUrl"}, value = "liveImg")
    private String liveImg;
    @SerializedName(alternate = {"look"}, value = "participationNum")
    private int participationNum;
    private long startTime;
    private long stopTime;
    private long createTime;
    private int hasCoin;
    private int singleCoin;
    private boolean allowComment;
    private boolean subscribed;
    private String thumbnail;
    @SerializedName("liveStudioLines")
    private List<LiveLineBean> liveLines;

    /**
     * The liveCode keys map onto the liveAccount fields. These three, tag and label are absent
     * from the Parcel.
     */
    @SerializedName("liveCodeId")
    private String liveAccountId;
    @SerializedName("liveCodeName")
    private String liveAccountName;

    @SerializedName("liveCodeIcon")
    private String liveAccountIcon;

    @SerializedName("classificationName")
    String tag;

    @SerializedName("customLabel")
    String label;


    /**
     * No other method here reads posterType or newImg, and neither is parcelled, so a Bitmap set
     * here is lost when the bean goes through a Parcel.
     */
    private int posterType;
    private Bitmap newImg;

    public Bitmap getNewImg() {
        return newImg;
    }

    public void setNewImg(Bitmap newImg) {
        this.newImg = newImg;
    }

    public int getPosterType() {
        return posterType;
    }

    public void setPosterType(int posterType) {
        this.posterType = posterType;
    }

    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_RAISE = 2;

    public int getServiceSwitch() {
        return serviceSwitch;
    }

    public void setServiceSwitch(int serviceSwitch) {
        this.serviceSwitch = serviceSwitch;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getReplayUrl() {
        return replayUrl;
    }

    public void setReplayUrl(String replayUrl) {
        this.replayUrl = replayUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getLiveImg() {
        return liveImg;
    }

    public void setLiveImg(String liveImg) {
        this.liveImg = liveImg;
    }

    public int getParticipationNum() {
        return participationNum;
    }

    public void setParticipationNum(int participationNum) {
        this.participationNum = participationNum;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * The long is boxed to a Long, so callers receive an Object and must cast it to use it as a
     * number, while setStopTime still takes a primitive long.
     */
    public Object getStopTime() {
        return stopTime;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getHasCoin() {
        return hasCoin;
    }

    public void setHasCoin(int hasCoin) {
        this.hasCoin = hasCoin;
    }

    public int getSingleCoin() {
        return singleCoin;
    }

    public void setSingleCoin(int singleCoin) {
        this.singleCoin = singleCoin;
    }

    public boolean isAllowComment() {
        return allowComment;
    }

    public void setAllowComment(boolean allowComment) {
        this.allowComment = allowComment;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public List<LiveLineBean> getLiveLines() {
        return liveLines;
    }

    public void setLiveLines(List<LiveLineBean> liveLines) {
        this.liveLines = liveLines;
    }

    /**
     * Built from liveImg through ImageUrlBuilder.getAbsUrl, so the value given to setThumbnail
     * never affects what this returns; that field is only carried through the Parcel.
     */
    public String getThumbnail() {
        return ImageUrlBuilder.getAbsUrl(liveImg);
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Returns the prevue value after VersionPhotoUrlBuilder.createVideoUrl, so a string passed to
     * setAdVideo need not come back unchanged.
     */
    public String getAdVideo() {
        return VersionPhotoUrlBuilder.createVideoUrl(adVideo);
    }

    public void setAdVideo(String adVideo) {
        this.adVideo = adVideo;
    }

    public String getLiveAccountId() {
        return liveAccountId;
    }

    public void setLiveAccountId(String liveAccountId) {
        this.liveAccountId = liveAccountId;
    }

    public String getLiveAccountName() {
        return liveAccountName;
    }

    public void setLiveAccountName(String liveAccountName) {
        this.liveAccountName = liveAccountName;
    }

    public String getLiveAccountIcon() {
        return liveAccountIcon;
    }

    public void setLiveAccountIcon(String liveAccountIcon) {
        this.liveAccountIcon = liveAccountIcon;
    }

    public String getTag() {
        return tag;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Returns 0 because no field is a file descriptor or other special Parcel object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel carries no field names, so this order must match the Parcel constructor read for
     * read; a new field has to be added at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeInt(this.type);
        dest.writeInt(this.status);
        dest.writeString(this.replayUrl);
        dest.writeString(this.shareUrl);
        dest.writeString(this.liveUrl);
        dest.writeString(this.liveImg);
        dest.writeInt(this.serviceSwitch);
        dest.writeInt(this.participationNum);
        dest.writeLong(this.startTime);
        dest.writeLong(this.stopTime);
        dest.writeLong(this.createTime);
        dest.writeInt(this.hasCoin);
        dest.writeInt(this.singleCoin);
        // Each boolean goes as one byte, 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.allowComment ? (byte) 1 : (byte) 0);
        dest.writeByte(this.subscribed ? (byte) 1 : (byte) 0);
        // Writes the stored thumbnail field, not the derived getThumbnail value.
        dest.writeString(this.thumbnail);
    }

    /**
     * Lets Gson and plain callers create an empty bean alongside the Parcel constructor; every
     * field then starts at null, 0 or false.
     */
    public LiveInfoBean() {
    }

    /**
     * Restores fields in the order writeToParcel wrote them; it is protected, so subclasses can
     * reach it through super(in).
     */
    protected LiveInfoBean(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.type = in.readInt();
        this.status = in.readInt();
        this.replayUrl = in.readString();
        this.shareUrl = in.readString();
        this.liveUrl = in.readString();
        this.liveImg = in.readString();
        this.serviceSwitch = in.readInt();
        this.participationNum = in.readInt();
        this.startTime = in.readLong();
        this.stopTime = in.readLong();
        this.createTime = in.readLong();
        this.hasCoin = in.readInt();
        this.singleCoin = in.readInt();
        this.allowComment = in.readByte() != 0;
        this.subscribed = in.readByte() != 0;
        this.thumbnail = in.readString();
    }

    public InteractionInfo getInteractionInfo() {
        return interactionInfo;
    }

    /**
     * Returns this so it can be chained with other calls on a freshly built bean.
     */
    public LiveInfoBean setInteractionInfo(InteractionInfo interactionInfo) {
        this.interactionInfo = interactionInfo;
        return this;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }
}
