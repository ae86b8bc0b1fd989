/*
 * Models a club page as an id, a nested ClubUserDetail and a list of IndexItem blocks. It passes
 * through a Parcel by turning the whole object into one Gson JSON string. writeToParcel serialises
 * this object with a fresh Gson, and CREATOR parses that string back into a new instance. The
 * fields that survive the trip are therefore exactly those Gson handles.
 */
package com.dalvetor.project.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * A club's home page: the club itself (clubUserDetail) and its promo blocks (extensiontype).
 * Travels through a Parcel as its JSON text.
 */
public class ClubDetailInfo implements Parcelable {

    private String id;
    private ClubUserDetail clubUserDetail;
    private List<IndexItem> extensiontype;

    public ClubDetailInfo() {
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public ClubUserDetail getClubUserDetail() { return clubUserDetail; }
    public void setClubUserDetail(ClubUserDetail clubUserDetail) { this.clubUserDetail = clubUserDetail; }
    public List<IndexItem> getExtensiontype() { return extensiontype; }
    public void setExtensiontype(List<IndexItem> extensiontype) { this.extensiontype = extensiontype; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson skips static and transient fields. CREATOR is not written, and any IndexItem extra
        // set on a block is lost after the round trip. flags is not consulted.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<ClubDetailInfo> CREATOR = new Creator<ClubDetailInfo>() {
        @Override
        public ClubDetailInfo createFromParcel(Parcel in) {
            // Reads the single string written above. Gson returns null for a null string, and the
            // next line replaces that null.
            ClubDetailInfo info = new Gson().fromJson(in.readString(), ClubDetailInfo.class);
            // With this fallback, callers get a ClubDetailInfo whose id, detail and blocks are
            // null, rather than a null reference.
            return info != null ? info : new ClubDetailInfo();
        }

        @Override
        public ClubDetailInfo[] newArray(int size) {
            return new ClubDetailInfo[size];
        }
    };

    /**
     * Nested club detail. It travels inside the JSON string, so the Parcel path relies on Gson
     * rather than on its Serializable marker.
     */
    public static class ClubUserDetail implements Serializable {
        private String id;
        private String name;
        private String icon;
        private String bgImg;
        private String intro;
        private String privilege;
        /**
         * attention and attentionNum are stored independently. Changing one through its setter
         * leaves the other as it was.
         */
        private boolean attention;
        private int attentionNum;
        private String preferencesUrl;
        private boolean preferences;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getIcon() { return icon; }
        public void setIcon(String icon) { this.icon = icon; }
        public String getBgImg() { return bgImg; }
        public void setBgImg(String bgImg) { this.bgImg = bgImg; }
        public String getIntro() { return intro; }
        public void setIntro(String intro) { this.intro = intro; }
        public String getPrivilege() { return privilege; }
        public void setPrivilege(String privilege) { this.privilege = privilege; }
        public boolean isAttention() { return attention; }
        public void setAttention(boolean attention) { this.attention = attention; }
        public int getAttentionNum() { return attentionNum; }
        public void setAttentionNum(int attentionNum) { this.attentionNum = attentionNum; }
        public String getPreferencesUrl() { return preferencesUrl; }
        public void setPreferencesUrl(String preferencesUrl) { this.preferencesUrl = preferencesUrl; }
        public boolean isPreferences() { return preferences; }
        public void setPreferences(boolean preferences) { this.preferences = preferences; }
    }
}
