/*
 * Holds one topic's summary data and lets Android pass it between components as a Parcelable.
 * Instances are filled either from JSON, where publishedtime is bound to an explicit key, or
 * through the setters. Parceling depends on writeToParcel and the Parcel constructor handling the
 * same nine fields in the same order with the same types. CREATOR is the entry point the platform
 * uses to rebuild an instance from a Parcel.
 */
package com.dalvetor.project.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TopicInfo implements Parcelable {

    private String id;
    private String name;  //标题
    private int browserAmount;  //阅读量
    private int type; //类型
    private String homeImg;  //封面图
    private String icon;  //图标
    private String description;  //简介
    /**
     * The explicit key keeps the JSON name "publishedtime" fixed even if the Java field is
     * renamed.
     */
    @SerializedName("publishedtime")
    private long publishedtime;  //发布时间
    private String newSpecialInfoTitle;  //最新特刊标题


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBrowserAmount() {
        return browserAmount;
    }

    public void setBrowserAmount(int browserAmount) {
        this.browserAmount = browserAmount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHomeImg() {
        return homeImg;
    }

    public void setHomeImg(String homeImg) {
        this.homeImg = homeImg;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getPublishedtime() {
        return publishedtime;
    }

    public void setPublishedtime(long publishedtime) {
        this.publishedtime = publishedtime;
    }

    public String getNewSpecialInfoTitle() {
        return newSpecialInfoTitle;
    }

    public void setNewSpecialInfoTitle(String newSpecialInfoTitle) {
        this.newSpecialInfoTitle = newSpecialInfoTitle;
    }


    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is id, name, browserAmount, type, homeImg, icon, description, publishedtime,
        // newSpecialInfoTitle; any new field must be added at the same position here and in the
        // Parcel constructor, or every later read shifts.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.browserAmount);
        dest.writeInt(this.type);
        dest.writeString(this.homeImg);
        dest.writeString(this.icon);
        dest.writeString(this.description);
        dest.writeLong(this.publishedtime);
        dest.writeString(this.newSpecialInfoTitle);
    }

    public TopicInfo() {
    }

    /**
     * Reads back in exactly the order writeToParcel wrote; a null string written by writeString
     * reads back as null.
     */
    protected TopicInfo(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.browserAmount = in.readInt();
        this.type = in.readInt();
        this.homeImg = in.readString();
        this.icon = in.readString();
        this.description = in.readString();
        this.publishedtime = in.readLong();
        this.newSpecialInfoTitle = in.readString();
    }

    /**
     * Parcelable requires a public static CREATOR field by this name; it always builds a plain
     * TopicInfo, even when a subclass instance was written.
     */
    public static final Parcelable.Creator<TopicInfo> CREATOR = new Parcelable.Creator<TopicInfo>() {
        @Override
        public TopicInfo createFromParcel(Parcel source) {
            return new TopicInfo(source);
        }

        @Override
        public TopicInfo[] newArray(int size) {
            return new TopicInfo[size];
        }
    };
}
