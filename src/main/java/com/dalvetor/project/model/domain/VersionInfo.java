/*
 * Holds one app-version record read from JSON, with each field exposed through a plain getter and
 * setter pair and no checks or derived values.
 */
package com.dalvetor.project.model.domain;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class VersionInfo implements Serializable {

    private String vername;
    private String version;
    private String description;
    /**
     * Gson fills this field from a key named either downloadUrl or upgrade; if both keys appear in
     * one object, the one processed last wins.
     */
    @SerializedName(value = "downloadUrl", alternate = {"upgrade"})
    private String downloadUrl;
    private int up;

    public String getVername() { return vername; }
    public void setVername(String vername) { this.vername = vername; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
    public int getUp() { return up; }
    public void setUp(int up) { this.up = up; }
}
