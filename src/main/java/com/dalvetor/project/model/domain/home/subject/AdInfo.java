/*
 * Serializable bean for one advertisement: id, name, image, URL and three int codes for type,
 * status and a close button. All accessors are direct pass-throughs.
 */
package com.dalvetor.project.model.domain.home.subject;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class AdInfo implements Serializable {

    private String id;
    /**
     * The JSON key is advtname in lower case; without this annotation, Gson would look for
     * advtName and leave the field null.
     */
    @SerializedName("advtname")
    private String advtName;
    private String img;
    private String url;
    private int type;
    private int status;
    private int closeBtn;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getAdvtName() { return advtName; }
    public void setAdvtName(String advtName) { this.advtName = advtName; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getCloseBtn() { return closeBtn; }
    public void setCloseBtn(int closeBtn) { this.closeBtn = closeBtn; }
}
