/*
 * Serializable holder of a live classification: its id, display name and creating user's id, each
 * a string with a plain getter and setter.
 */
package com.dalvetor.project.model.entity;

import java.io.Serializable;

public class LiveTopListInfo implements Serializable {

    private String id;
    private String classificationName;
    private String createUserId;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getClassificationName() { return classificationName; }
    public void setClassificationName(String classificationName) { this.classificationName = classificationName; }
    public String getCreateUserId() { return createUserId; }
    public void setCreateUserId(String createUserId) { this.createUserId = createUserId; }
}
