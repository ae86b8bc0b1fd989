/*
 * Holds one past notice and keeps its payload as a raw Gson JsonElement, so the payload may arrive
 * as plain text or as an object. setData wraps a string into that element, and getData reduces any
 * element back to one link string.
 */
package com.dalvetor.project.model.entity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.SerializedName;

/**
 * A past push notice (/pushMessage/list). getData() is the link the notice opens: the "data"
 * text itself, or the "appLink" of a custom-data object.
 */
public class NoticeHistoryBean {

    private String id;
    private String title;
    private String content;
    private long createTime;
    /**
     * Gson takes the payload from either the "data" or the "customData" key. Because the field is
     * a JsonElement, both a string and an object parse without error.
     */
    @SerializedName(value = "data", alternate = {"customData"})
    private JsonElement data;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }

    /**
     * A null argument clears the payload instead of storing a JSON null, and getData returns null
     * in both cases.
     */
    public void setData(String data) {
        this.data = data == null ? null : new JsonPrimitive(data);
    }

    /**
     * A primitive gives its text, so the number 5 yields "5". An object gives its appLink text, or
     * the object's whole JSON when appLink is missing or not a primitive. An array falls through
     * to its JSON text.
     */
    public String getData() {
        if (data == null || data.isJsonNull()) {
            return null;
        }
        if (data.isJsonPrimitive()) {
            return data.getAsString();
        }
        if (data.isJsonObject()) {
            JsonObject object = data.getAsJsonObject();
            JsonElement link = object.get("appLink");
            return link != null && link.isJsonPrimitive() ? link.getAsString() : object.toString();
        }
        return data.toString();
    }
}
