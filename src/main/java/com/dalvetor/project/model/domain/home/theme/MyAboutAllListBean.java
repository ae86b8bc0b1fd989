/*
 * Bean for one selectable list entry with an id, its text and a choose flag that starts false.
 * getChoose uses the get prefix, not is, for the boolean.
 */
package com.dalvetor.project.model.domain.home.theme;

import java.io.Serializable;

public class MyAboutAllListBean implements Serializable {

    private String id;
    private String text;
    private boolean choose;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public boolean getChoose() { return choose; }
    public void setChoose(boolean choose) { this.choose = choose; }
}
