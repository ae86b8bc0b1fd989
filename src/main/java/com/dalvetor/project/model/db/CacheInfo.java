/*
 * Serializable holder of a cached response: an int type, the response text and an update time as a
 * long. It has plain accessors and no checks.
 */
package com.dalvetor.project.model.db;

import java.io.Serializable;

public class CacheInfo implements Serializable {

    private int type;
    private String response;
    private long updateTime;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getResponse() { return response; }
    public void setResponse(String response) { this.response = response; }
    public long getUpdateTime() { return updateTime; }
    public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }
}
