/*
 * Holds one coin record as mutable Serializable fields: id, title, an int coin amount, an int type
 * and a long createTime.
 */
package com.dalvetor.project.model.entity;

import java.io.Serializable;

public class CoinRecordBean implements Serializable {

    private String id;
    private String title;
    /**
     * coin is a signed int, so negative amounts are stored as given. Nothing here checks sign or
     * range.
     */
    private int coin;
    private int type;
    private long createTime;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getCoin() { return coin; }
    public void setCoin(int coin) { this.coin = coin; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
}
