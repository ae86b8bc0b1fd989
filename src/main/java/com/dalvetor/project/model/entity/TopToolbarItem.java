/*
 * Holds one toolbar entry: an id, a tool name, a tool url, a sort number and an int content type.
 */
package com.dalvetor.project.model.entity;

import java.io.Serializable;

public class TopToolbarItem implements Serializable {

    private String id;
    private String toolName;
    private String toolUrl;
    /**
     * sortNum is a String, so sorting by it compares text, and "10" comes before "9" unless the
     * value is parsed first.
     */
    private String sortNum;
    private int contentType;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getToolName() { return toolName; }
    public void setToolName(String toolName) { this.toolName = toolName; }
    public String getToolUrl() { return toolUrl; }
    public void setToolUrl(String toolUrl) { this.toolUrl = toolUrl; }
    public String getSortNum() { return sortNum; }
    public void setSortNum(String sortNum) { this.sortNum = sortNum; }
    public int getContentType() { return contentType; }
    public void setContentType(int contentType) { this.contentType = contentType; }
}
