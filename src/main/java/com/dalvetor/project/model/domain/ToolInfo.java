package com.dalvetor.project.model.domain;

import com.dalvetor.project.model.utils.ImageUrlBuilder;

/**
 * One bottom tool-bar tab from /welcome/config "toolbars".
 */
public class ToolInfo {

    private String id;
    private String toolName;
    private String toolBackImg;
    private String toolSelectImg;
    private String toolUrl;
    private String sortNum;
    private int contentType;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getToolName() { return toolName; }
    public void setToolName(String toolName) { this.toolName = toolName; }
    public String getToolBackImg() { return toolBackImg; }
    public void setToolBackImg(String toolBackImg) { this.toolBackImg = toolBackImg; }
    public String getToolSelectImg() { return toolSelectImg; }
    public void setToolSelectImg(String toolSelectImg) { this.toolSelectImg = toolSelectImg; }
    public String getToolUrl() { return toolUrl; }
    public void setToolUrl(String toolUrl) { this.toolUrl = toolUrl; }
    public String getSortNum() { return sortNum; }
    public void setSortNum(String sortNum) { this.sortNum = sortNum; }
    /** sortNum as a number for ordering the tabs; 0 when absent or not a number. */
    public int getSortNumInt() {
        try { return Integer.parseInt(sortNum); } catch (Exception e) { return 0; }
    }
    public int getContentType() { return contentType; }
    public void setContentType(int contentType) { this.contentType = contentType; }

    /** Absolute URL of the unselected icon, or null when there is none. */
    public String getToolBackImgPath() {
        return toolBackImg == null || toolBackImg.isEmpty() ? null : ImageUrlBuilder.getAbsUrl(toolBackImg);
    }

    /** Absolute URL of the selected icon, or null when there is none. */
    public String getToolSelectImgPath() {
        return toolSelectImg == null || toolSelectImg.isEmpty() ? null : ImageUrlBuilder.getAbsUrl(toolSelectImg);
    }
}
