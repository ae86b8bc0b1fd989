/*
 * Serializable bean for one followable entry with an id, name, icon, description, a detail app
 * link and a follow flag. Accessors store and return values directly, so the follow state changes
 * here only when a caller invokes setFollow.
 */
package com.dalvetor.project.model.domain.home.theme;

import java.io.Serializable;

public class MyAboutAllListTwoBean implements Serializable {

    private String id;
    private String name;
    private String icon;
    private String description;
    private String detailAppLink;
    private boolean follow;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getDetailAppLink() { return detailAppLink; }
    public void setDetailAppLink(String detailAppLink) { this.detailAppLink = detailAppLink; }
    /**
     * This boolean getter uses the get prefix; follow defaults to false when unset.
     */
    public boolean getFollow() { return follow; }
    public void setFollow(boolean follow) { this.follow = follow; }
}
