/*
 * Holds one collection entry as mutable fields with plain getters and setters: its own id, a
 * separate srcId, a title, a thumbialUrl, an int type and a long createTime.
 */
package com.dalvetor.project.model.domain.profile;

import java.io.Serializable;

public class CollectionsInfo implements Serializable {

    private String id;
    private String srcId;
    private String title;
    private String thumbialUrl;
    /**
     * type and createTime are primitives. An entry whose setters were never called reports 0 for
     * both rather than null.
     */
    private int type;
    private long createTime;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getSrcId() { return srcId; }
    public void setSrcId(String srcId) { this.srcId = srcId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getThumbialUrl() { return thumbialUrl; }
    public void setThumbialUrl(String thumbialUrl) { this.thumbialUrl = thumbialUrl; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
}
