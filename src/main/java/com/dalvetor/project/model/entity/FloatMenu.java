/*
 * Holds a menu's icon and name together with its FloatMenuItem entries. setList keeps the list
 * object it is given, and the list stays null until set.
 */
package com.dalvetor.project.model.entity;

import java.io.Serializable;
import java.util.List;

public class FloatMenu implements Serializable {

    private String icon;
    private String name;
    private List<FloatMenuItem> list;

    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public List<FloatMenuItem> getList() { return list; }
    public void setList(List<FloatMenuItem> list) { this.list = list; }
}
