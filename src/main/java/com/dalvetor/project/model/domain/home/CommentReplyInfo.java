/*
 * Serializable bean holding one reply's id, author name and text, each exposed through a plain
 * getter and setter with no checks; unset fields stay null.
 */
package com.dalvetor.project.model.domain.home;

import java.io.Serializable;

public class CommentReplyInfo implements Serializable {

    private String id;
    private String name;
    private String content;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
