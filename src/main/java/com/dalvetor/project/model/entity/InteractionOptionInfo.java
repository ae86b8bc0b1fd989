package com.dalvetor.project.model.entity;

import java.io.Serializable;

/**
 * One option of a vote / PK interaction. status 1 = chosen by the user.
 */
public class InteractionOptionInfo implements Serializable, Comparable<InteractionOptionInfo> {

    private String id;
    private String content;
    private String img;
    private int type;
    private int count;
    private int status;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }

    /** Natural order is by type, so the pro side (lower type) comes before the con side. */
    @Override
    public int compareTo(InteractionOptionInfo o) {
        return Integer.compare(type, o.type);
    }
}
