/*
 * Describes one video with an orientation code, a default path plus three quality-specific paths,
 * a duration and a size. It supports two transport routes, Java serialization and Android
 * Parcelable. For Parcelable, writeToParcel and the Parcel constructor must write and read the
 * same fields in the same order, and CREATOR is the hook Android uses to rebuild instances.
 */
package com.dalvetor.project.model.domain.home;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Video attached to an article or promo item; same shape as AudioInfo.
 */
public class VideoInfo implements Parcelable, Serializable {

    private int screenType; //1.横屏，2竖屏
    private String path;
    private String pathStandardDefinition;
    private String pathHighDefinition;
    private String pathSuperDefinition;
    /**
     * duration is a double and size is a long, so they must go through readDouble and readLong to
     * keep the parcel positions aligned.
     */
    private double duration;
    private long size;

    public VideoInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: an int, four strings, a double,
     * then a long. Swapping any two reads would shift every later value.
     */
    protected VideoInfo(Parcel in) {
        screenType = in.readInt();
        path = in.readString();
        pathStandardDefinition = in.readString();
        pathHighDefinition = in.readString();
        pathSuperDefinition = in.readString();
        duration = in.readDouble();
        size = in.readLong();
    }

    /**
     * Android looks up this public static CREATOR field by name when unparceling; createFromParcel
     * delegates to the Parcel constructor above.
     */
    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so 0 is the correct contents flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this in step with the Parcel constructor: a new field must be written here and read
        // there at the same position.
        dest.writeInt(screenType);
        dest.writeString(path);
        dest.writeString(pathStandardDefinition);
        dest.writeString(pathHighDefinition);
        dest.writeString(pathSuperDefinition);
        dest.writeDouble(duration);
        dest.writeLong(size);
    }

    public int getScreenType() { return screenType; }
    public void setScreenType(int screenType) { this.screenType = screenType; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getPathStandardDefinition() { return pathStandardDefinition; }
    public void setPathStandardDefinition(String v) { this.pathStandardDefinition = v; }
    public String getPathHighDefinition() { return pathHighDefinition; }
    public void setPathHighDefinition(String v) { this.pathHighDefinition = v; }
    public String getPathSuperDefinition() { return pathSuperDefinition; }
    public void setPathSuperDefinition(String v) { this.pathSuperDefinition = v; }
    public double getDuration() { return duration; }
    public void setDuration(double duration) { this.duration = duration; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
}
