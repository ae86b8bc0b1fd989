/*
 * Mutable description of what the share panel will share. It holds text fields, the link href, an
 * image URL or a flag to share an image, a source name and a SHARE_TYPE. It also holds the id and
 * object being shared, plus extra fields (liveStatus, miniCardType, originId, path). Callers fill
 * it with setters and read it with getters; nothing here checks or combines fields.
 */
package com.dalvetor.project.model.domain;

import com.dalvetor.project.model.utils.share.ShareUtils;
import com.dalvetor.project.ui.share.ShareContract;

/**
 * What the share panel shares: texts, link, image and the shared object itself.
 */
public class ShareInfo {

    /**
     * Exposes ShareUtils.DEFAULT_IMAGE_URL under this class, so callers that build a ShareInfo can
     * read it without importing ShareUtils.
     */
    public static final String DEFAULT_IMAGE_URL = ShareUtils.DEFAULT_IMAGE_URL;

    private String title;
    private String description;
    private String href;
    private String imageUrl;
    private boolean shareImage;
    private String srcName;
    /**
     * Defaults to H5, so an instance whose srcType is never set reports H5 rather than null.
     */
    private ShareContract.SHARE_TYPE srcType = ShareContract.SHARE_TYPE.H5;
    private String targedId;
    /**
     * Typed as Object, so readers must cast to the class they expect.
     */
    private Object target;
    /**
     * An int that stays 0 unless set.
     */
    private int liveStatus;
    private int miniCardType;
    private String originId;
    private String path;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getHref() { return href; }
    public void setHref(String href) { this.href = href; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public boolean isShareImage() { return shareImage; }
    public void setShareImage(boolean shareImage) { this.shareImage = shareImage; }
    public String getSrcName() { return srcName; }
    public void setSrcName(String srcName) { this.srcName = srcName; }
    public ShareContract.SHARE_TYPE getSrcType() { return srcType; }
    public void setSrcType(ShareContract.SHARE_TYPE srcType) { this.srcType = srcType; }
    public String getTargedId() { return targedId; }
    public void setTargedId(String targedId) { this.targedId = targedId; }
    public Object getTarget() { return target; }
    public void setTarget(Object target) { this.target = target; }
    public int getLiveStatus() { return liveStatus; }
    public void setLiveStatus(int liveStatus) { this.liveStatus = liveStatus; }
    public int getMiniCardType() { return miniCardType; }
    public void setMiniCardType(int miniCardType) { this.miniCardType = miniCardType; }
    public String getOriginId() { return originId; }
    public void setOriginId(String originId) { this.originId = originId; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
}
