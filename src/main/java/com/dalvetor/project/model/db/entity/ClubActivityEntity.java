/*
 * Serializable holder of three strings, id, clubId and newestId, with plain getters and setters.
 */
package com.dalvetor.project.model.db.entity;

import java.io.Serializable;

public class ClubActivityEntity implements Serializable {

    private String id;
    private String clubId;
    private String newestId;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getClubId() { return clubId; }
    public void setClubId(String clubId) { this.clubId = clubId; }
    public String getNewestId() { return newestId; }
    public void setNewestId(String newestId) { this.newestId = newestId; }
}
