/*
 * Holds one live account's id, name, icon and description as mutable Serializable strings. Each
 * getter returns what its setter last stored, or null.
 */
package com.dalvetor.project.model.entity;

import java.io.Serializable;

public class LiveAccountBean implements Serializable {

    private String id;
    private String name;
    private String icon;
    private String description;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
}
