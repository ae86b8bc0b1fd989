/*
 * Holds the settings for one share action: a title, body text, an image url, a mini-program path
 * with its origin id, an int share mode and type, and a poster background url. It is a plain
 * serializable bean with no logic, and its int fields read 0 until set.
 */
package com.dalvetor.project.model.entity;

import java.io.Serializable;

public class ShareConfigBean implements Serializable {

    private String id;
    private String shareTitle;
    private String content;
    private String imgUrl;
    /**
     * miniProgramPath and originId are plain strings, and nothing here checks that both are
     * present together.
     */
    private String miniProgramPath;
    private String originId;
    private int shareMode;
    private int type;
    private String background;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getShareTitle() { return shareTitle; }
    public void setShareTitle(String shareTitle) { this.shareTitle = shareTitle; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getMiniProgramPath() { return miniProgramPath; }
    public void setMiniProgramPath(String miniProgramPath) { this.miniProgramPath = miniProgramPath; }
    public String getOriginId() { return originId; }
    public void setOriginId(String originId) { this.originId = originId; }
    public int getShareMode() { return shareMode; }
    public void setShareMode(int shareMode) { this.shareMode = shareMode; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    /** Poster background image url. */
    public String getBackground() { return background; }
    public void setBackground(String background) { this.background = background; }
}
