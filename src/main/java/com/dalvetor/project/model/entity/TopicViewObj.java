package com.dalvetor.project.model.entity;

/**
 * One row of a special-topic list: a row type and its data (article, live, group, banner, ...).
 */
public class TopicViewObj {

    private int type;
    private Object data;

    public TopicViewObj() {
    }

    public TopicViewObj(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public Object getData() { return data; }
    public void setData(Object data) { this.data = data; }
}
