/*
 * Holds a club's id, name, icon and chatsCount, and implements Parcelable by hand. writeToParcel
 * writes the four values, and the Parcel constructor, reached through CREATOR, reads them back in
 * the same order.
 */
package com.dalvetor.project.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A club in the club list; travels to the club page as a Parcelable.
 */
public class ClubBaseInfo implements Parcelable {

    private String id;
    private String name;
    private String icon;
    private int chatsCount;

    public ClubBaseInfo() {
    }

    /**
     * Reads must follow writeToParcel's order exactly: three strings, then an int. Adding or
     * moving a field in one method without the other shifts every later value.
     */
    protected ClubBaseInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        icon = in.readString();
        chatsCount = in.readInt();
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public int getChatsCount() { return chatsCount; }
    public void setChatsCount(int chatsCount) { this.chatsCount = chatsCount; }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeInt(chatsCount);
    }

    /**
     * Android needs this public static CREATOR to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<ClubBaseInfo> CREATOR = new Creator<ClubBaseInfo>() {
        @Override
        public ClubBaseInfo createFromParcel(Parcel in) {
            return new ClubBaseInfo(in);
        }

        @Override
        public ClubBaseInfo[] newArray(int size) {
            return new ClubBaseInfo[size];
        }
    };
}
