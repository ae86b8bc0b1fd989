/*
 * Holds one tip-off category with an id, a code, display text, a count and a share title, and can
 * copy a list of categories field by field.
 */
package com.dalvetor.project.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TipOffType implements Serializable {

    private Integer id;
    private Integer code;
    private String text;
    private int count;
    private String shareTitle;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public Integer getCode() { return code; }
    public void setCode(Integer code) { this.code = code; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public String getShareTitle() { return shareTitle; }
    public void setShareTitle(String shareTitle) { this.shareTitle = shareTitle; }

    /** Copies of the types, so that a caller may change them without changing the cached ones. */
    public static List<TipOffType> copies(List<TipOffType> types) {
        // Each copy gets the source's field values. Integer and String are immutable, so later
        // changes to a copy's fields never reach the source. A null list throws
        // NullPointerException, and so does a null element when t.id is read.
        List<TipOffType> out = new ArrayList<>();
        for (TipOffType t : types) {
            TipOffType c = new TipOffType();
            c.id = t.id;
            c.code = t.code;
            c.text = t.text;
            c.count = t.count;
            c.shareTitle = t.shareTitle;
            out.add(c);
        }
        return out;
    }
}
