/*
 * Serializable holder of one ranking entry: userid, avatar, ninkname and an int coin count, with
 * plain accessors.
 */
package com.dalvetor.project.model.domain;

import java.io.Serializable;

public class RankInfo implements Serializable {

    private String userid;
    private String avatar;
    private String ninkname;
    private int coin;

    public String getUserid() { return userid; }
    public void setUserid(String userid) { this.userid = userid; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getNinkname() { return ninkname; }
    public void setNinkname(String ninkname) { this.ninkname = ninkname; }
    public int getCoin() { return coin; }
    public void setCoin(int coin) { this.coin = coin; }
}
