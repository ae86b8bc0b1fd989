/*
 * Holds one menu entry's icon, name and appLink strings as mutable Serializable fields. FloatMenu
 * collects these in its list.
 */
package com.dalvetor.project.model.entity;

import java.io.Serializable;

public class FloatMenuItem implements Serializable {

    private String icon;
    private String name;
    private String appLink;

    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAppLink() { return appLink; }
    public void setAppLink(String appLink) { this.appLink = appLink; }
}
