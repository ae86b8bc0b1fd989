// Stand-in for the Lebo (hpplay) screen-cast SDK (vendor SDK, not served here): only what this app calls; no device is ever found.
package com.hpplay.sdk.source.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

/** What to cast (url, media type) and to which receiver. */
public class LelinkPlayerInfo implements Parcelable {
    private String url;
    private int type;
    private int loopMode;
    private LelinkServiceInfo lelinkServiceInfo;

    public LelinkPlayerInfo() {
    }

    protected LelinkPlayerInfo(Parcel in) {
        url = in.readString();
        type = in.readInt();
        loopMode = in.readInt();
        lelinkServiceInfo = in.readParcelable(LelinkServiceInfo.class.getClassLoader());
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLoopMode() {
        return loopMode;
    }

    public void setLoopMode(int loopMode) {
        this.loopMode = loopMode;
    }

    public LelinkServiceInfo getLelinkServiceInfo() {
        return lelinkServiceInfo;
    }

    public void setLelinkServiceInfo(LelinkServiceInfo info) {
        this.lelinkServiceInfo = info;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(type);
        dest.writeInt(loopMode);
        dest.writeParcelable(lelinkServiceInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LelinkPlayerInfo> CREATOR = new Creator<LelinkPlayerInfo>() {
        @Override
        public LelinkPlayerInfo createFromParcel(Parcel in) {
            return new LelinkPlayerInfo(in);
        }

        @Override
        public LelinkPlayerInfo[] newArray(int size) {
            return new LelinkPlayerInfo[size];
        }
    };
}
