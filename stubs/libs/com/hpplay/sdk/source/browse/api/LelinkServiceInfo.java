// Stand-in for the Lebo (hpplay) screen-cast SDK (vendor SDK, not served here): only what this app calls; no device is ever found.
package com.hpplay.sdk.source.browse.api;

import android.os.Parcel;
import android.os.Parcelable;

/** A cast receiver found on the network. */
public class LelinkServiceInfo implements Parcelable {
    private String name;
    private String ip;
    private String uid;
    private boolean isOnLine;
    private boolean isConnect;

    public LelinkServiceInfo() {
    }

    protected LelinkServiceInfo(Parcel in) {
        name = in.readString();
        ip = in.readString();
        uid = in.readString();
        isOnLine = in.readByte() != 0;
        isConnect = in.readByte() != 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public String getUid() {
        return uid;
    }

    public boolean isOnLine() {
        return isOnLine;
    }

    public void setOnLine(boolean onLine) {
        isOnLine = onLine;
    }

    public boolean isConnect() {
        return isConnect;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(ip);
        dest.writeString(uid);
        dest.writeByte((byte) (isOnLine ? 1 : 0));
        dest.writeByte((byte) (isConnect ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LelinkServiceInfo> CREATOR = new Creator<LelinkServiceInfo>() {
        @Override
        public LelinkServiceInfo createFromParcel(Parcel in) {
            return new LelinkServiceInfo(in);
        }

        @Override
        public LelinkServiceInfo[] newArray(int size) {
            return new LelinkServiceInfo[size];
        }
    };
}
