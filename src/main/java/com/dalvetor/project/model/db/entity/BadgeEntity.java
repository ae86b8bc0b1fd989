package com.dalvetor.project.model.db.entity;

/**
 * Unread-badge counter: type (its id), parent (the badge that sums it, 0 = none) and count.
 */
public class BadgeEntity {

    private int type;
    private int parent;
    private int count;

    public BadgeEntity(int type, int parent) {
        this.type = type;
        this.parent = parent;
    }

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getParent() { return parent; }
    public void setParent(int parent) { this.parent = parent; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = Math.max(0, count); }
}
