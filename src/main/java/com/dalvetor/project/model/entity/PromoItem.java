/*
 * Holds one content item in two forms: as Gson fills it from JSON by reflection, and as Android
 * passes it between components through a Parcel. Several fields take a different JSON key through
 * @SerializedName, and two of them also accept an alternate key. The Parcelable side writes
 * sixteen fields in a fixed order, and both the constructor used by CREATOR and readFromParcel
 * read them back in that same order. Image getters pass stored paths through
 * ImageUrlBuilder.getAbsUrl, and getImageUrl caches the first entry of images when no URL was set.
 * Fields outside the parcel order, such as infoData, audioObject and isAttention, do not survive a
 * parcel round trip.
 */
package com.dalvetor.project.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dalvetor.project.model.domain.home.AudioInfo;
import com.dalvetor.project.model.domain.home.VideoInfo;
import com.dalvetor.project.model.utils.ImageUrlBuilder;

import java.util.List;

public class PromoItem implements Parcelable {
    /**
     * Filled from the JSON key "comments"; an absent key leaves 0.
     */
    @SerializedName("comments")
    int commentNum;
    /**
     * Not written to the Parcel, so after a round trip it is null.
     */
    InfoDataBean infoData;
    String infoid;
    String title;
    @SerializedName("browser")
    int pageView;
    @SerializedName("imgs")
    List<String> images;
    /**
     * Gson accepts either "customLabel" or "source" for this field; if a payload carries both, the
     * one Gson reads last wins, and serializing writes only "customLabel".
     */
    @SerializedName(value = "customLabel", alternate = {"source"})
    String label;
    /**
     * Filled from the key "classificationName".
     */
    @SerializedName("classificationName")
    String tag;
    String appLink;
    @SerializedName("intro")
    String description;
    int liveStatus;
    /**
     * Filled from "video" as an int flag.
     */
    @SerializedName("video")
    int isVideo;
    /**
     * Accepts either "videoObj" or "videoObject"; its accessors are named getVideoObject and
     * setVideoObject.
     */
    @SerializedName(value = "videoObj",alternate = {"videoObject"})
    private VideoInfo videoObj;
    String liveCodeIconPath;
    /**
     * Either set directly or filled lazily by getImageUrl from images.
     */
    String imageUrl;

    public boolean getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(boolean attention) {
        isAttention = attention;
    }

    /**
     * Not parceled, so it comes back false after a Parcel round trip.
     */
    boolean isAttention;

    public String getLiveCodeIconPath() {
        return liveCodeIconPath;
    }

    public void setLiveCodeIconPath(String liveCodeIconPath) {
        this.liveCodeIconPath = liveCodeIconPath;
    }

    public String getLiveCodeName() {
        return liveCodeName;
    }

    public void setLiveCodeName(String liveCodeName) {
        this.liveCodeName = liveCodeName;
    }

    String liveCodeName;
    @SerializedName("specialName")
    String specialName;
    /**
     * Not parceled; like audioPath and the live-code and special-icon fields, it is null on an
     * item rebuilt from a Parcel.
     */
    private AudioInfo audioObject;

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    private String audioPath;

    public AudioInfo getAudioObject() {
        return audioObject;
    }

    public void setAudioObject(AudioInfo audioObject) {
        this.audioObject = audioObject;
    }

    public String getSpecialIconPath() {
        return specialIconPath;
    }

    public void setSpecialIconPath(String specialIconPath) {
        this.specialIconPath = specialIconPath;
    }

    String specialIconPath;
    long publishedtime;

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public InfoDataBean getInfoData() {
        return infoData;
    }

    public void setInfoData(InfoDataBean infoData) {
        this.infoData = infoData;
    }

    public String getInfoid() {
        return infoid;
    }

    public void setInfoid(String infoid) {
        this.infoid = infoid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPageView() {
        return pageView;
    }

    public void setPageView(int pageView) {
        this.pageView = pageView;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public int getIsVideo() {
        return isVideo;
    }

    public void setIsVideo(int isVideo) {
        this.isVideo = isVideo;
    }

    // Falls back to the first image when no explicit image URL is set.
    public String getImageUrl() {
        // Stores the fallback in imageUrl, so after the first call the choice is fixed: later
        // changes to images no longer affect it, and toString and writeToParcel then show the
        // cached value. Example: imageUrl null with images [a.jpg, b.jpg] stores a.jpg and returns
        // getAbsUrl("a.jpg"); a null or empty list leaves imageUrl null.
        if (imageUrl == null && images != null && images.size() > 0) {
            imageUrl = images.get(0);
        }
        return ImageUrlBuilder.getAbsUrl(imageUrl);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbUrl() {
        // Applies getAbsUrl to a value that getImageUrl has already passed through getAbsUrl, and
        // shares its fallback and caching side effect.
        return ImageUrlBuilder.getAbsUrl(getImageUrl());
    }

    public String getSpecialName() {
        return specialName;
    }

    public void setSpecialName(String specialName) {
        this.specialName = specialName;
    }

    String informationImg;

    public String getInformationImg() {
        // Converts on each read while the field keeps the raw value, so the setter and the Parcel
        // both hold the unconverted path.
        return ImageUrlBuilder.getAbsUrl(informationImg);
    }

    public void setInformationImg(String informationImg) {
        this.informationImg = informationImg;
    }

    public long getPublishedtime() {
        return publishedtime;
    }

    public void setPublishedtime(long publishedtime) {
        this.publishedtime = publishedtime;
    }

    public VideoInfo getVideoObject() {
        return videoObj;
    }

    public void setVideoObject(VideoInfo videoObj) {
        this.videoObj = videoObj;
    }
    @Override
    public String toString() {
        // Uses the runtime class name, so a NewWeather prints its own class name, but only
        // PromoItem's fields are listed.
        return getClass().getName() + "{" +
                "infoid='" + infoid + '\'' +
                ", title='" + title + '\'' +
                ", pageView=" + pageView +
                ", images=" + images +
                ", label='" + label + '\'' +
                ", tag='" + tag + '\'' +
                ", appLink='" + appLink + '\'' +
                ", description='" + description + '\'' +
                ", liveStatus=" + liveStatus +
                ", isVideo=" + isVideo +
                ", imageUrl='" + imageUrl + '\'' +
                ", specialName='" + specialName + '\'' +
                ", informationImg='" + informationImg + '\'' +
                '}';
    }

    /**
     * Always builds a plain PromoItem, so a subclass instance written to a Parcel is read back as
     * a PromoItem.
     */
    public static final Creator<PromoItem> CREATOR = new Creator<PromoItem>() {
        @Override
        public PromoItem createFromParcel(Parcel in) {
            return new PromoItem(in);
        }

        @Override
        public PromoItem[] newArray(int size) {
            return new PromoItem[size];
        }
    };

    @Override
    public int describeContents() {
        // None of the written values is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel keeps no field names, so this write order must match value for value the reads in
        // readFromParcel and in the Parcel constructor; swapping two writes of one kind, such as
        // label and tag, would silently swap their values.
        dest.writeInt(this.commentNum);
        dest.writeString(this.infoid);
        dest.writeString(this.title);
        dest.writeInt(this.pageView);
        // A null list is written as a marker and read back as null, while an empty list comes back
        // empty.
        dest.writeStringList(this.images);
        dest.writeString(this.label);
        dest.writeString(this.tag);
        dest.writeString(this.appLink);
        dest.writeString(this.description);
        dest.writeInt(this.liveStatus);
        dest.writeInt(this.isVideo);
        // A null videoObj is written as a null marker and read back as null.
        dest.writeParcelable(this.videoObj, flags);
        dest.writeString(this.imageUrl);
        dest.writeString(this.specialName);
        dest.writeLong(this.publishedtime);
        dest.writeString(this.informationImg);
    }

    /**
     * Repeats the constructor's read sequence on an existing object; fields outside the sixteen
     * parceled values keep whatever they already held.
     */
    public void readFromParcel(Parcel source) {
        this.commentNum = source.readInt();
        this.infoid = source.readString();
        this.title = source.readString();
        this.pageView = source.readInt();
        this.images = source.createStringArrayList();
        this.label = source.readString();
        this.tag = source.readString();
        this.appLink = source.readString();
        this.description = source.readString();
        this.liveStatus = source.readInt();
        this.isVideo = source.readInt();
        this.videoObj = source.readParcelable(VideoInfo.class.getClassLoader());
        this.imageUrl = source.readString();
        this.specialName = source.readString();
        this.publishedtime = source.readLong();
        this.informationImg = source.readString();
    }

    /**
     * Gson uses this no-argument constructor, so parsed items start from Java defaults before
     * fields are filled.
     */
    public PromoItem() {
    }

    /**
     * Protected so CREATOR and subclasses can rebuild from a Parcel; the read order mirrors
     * writeToParcel exactly.
     */
    protected PromoItem(Parcel in) {
        this.commentNum = in.readInt();
        this.infoid = in.readString();
        this.title = in.readString();
        this.pageView = in.readInt();
        this.images = in.createStringArrayList();
        this.label = in.readString();
        this.tag = in.readString();
        this.appLink = in.readString();
        this.description = in.readString();
        this.liveStatus = in.readInt();
        this.isVideo = in.readInt();
        // Passes VideoInfo's class loader so the Parcel can find the concrete class it needs to
        // instantiate.
        this.videoObj = in.readParcelable(VideoInfo.class.getClassLoader());
        this.imageUrl = in.readString();
        this.specialName = in.readString();
        this.publishedtime = in.readLong();
        this.informationImg = in.readString();
    }

    /**
     * A non-static inner class, so creating one in code needs an enclosing PromoItem, for example
     * item.new InfoDataBean().
     */
    public class InfoDataBean {
        /**
         * A list of strings, separate from the outer PromoItem's single String label.
         */
        private List<String> label;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getRightSubTitle() {
            return rightSubTitle;
        }

        public void setRightSubTitle(String rightSubTitle) {
            this.rightSubTitle = rightSubTitle;
        }

        public String getButtonTitle() {
            return buttonTitle;
        }

        public void setButtonTitle(String buttonTitle) {
            this.buttonTitle = buttonTitle;
        }

        public List<String> getLabel() {
            return label;
        }

        public void setLabel(List<String> label) {
            this.label = label;
        }

        String title;
        String subTitle;
        String rightSubTitle;
        String buttonTitle;
    }
}
