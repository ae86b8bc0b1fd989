/*
 * Serializable holder of a userid and a username string, with plain getters and setters.
 */
package com.dalvetor.project.model.db;

import java.io.Serializable;

public class MatserInfo implements Serializable {

    private String userid;
    private String username;

    public String getUserid() { return userid; }
    public void setUserid(String userid) { this.userid = userid; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
}
