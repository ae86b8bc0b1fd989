package com.dalvetor.project.model.domain;

import org.json.JSONObject;

/**
 * A push message: title, content, type and its custom data (a JSON text that may hold "appLink").
 */
public class PushInfo implements java.io.Serializable {

    private String title;
    private String content;
    private int type;
    private String data;
    private long createTime;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }

    /** The "appLink" of the custom data, or null. */
    public String getAppLink() {
        if (data == null || data.isEmpty()) {
            return null;
        }
        try {
            String link = new JSONObject(data).optString("appLink");
            return link.isEmpty() ? null : link;
        } catch (Exception e) {
            return null;
        }
    }
}
