// Stand-in for JTabLayout (not served by any registry here): only what this app calls.
package com.liang.jtablayout.tab;

import android.widget.TextView;

import com.liang.widget.JTabLayout;

/** One tab of a JTabLayout: a title, an optional object and tag, and its position. */
public class Tab {
    private CharSequence title;
    private Object object;
    private Object tag;
    private int position = -1;
    private JTabLayout parent;
    private TextView view;

    public Tab setTitle(CharSequence title) {
        this.title = title;
        if (view != null) {
            view.setText(title);
        }
        return this;
    }

    public CharSequence getTitle() {
        return title;
    }

    public Tab setObject(Object object) {
        this.object = object;
        return this;
    }

    public Object getObject() {
        return object;
    }

    public Tab setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelected() {
        return parent != null && parent.getSelectedTabPosition() == position && position >= 0;
    }

    public void select() {
        if (parent != null) {
            parent.selectTab(position);
        }
    }

    public JTabLayout getParent() {
        return parent;
    }

    public void setParent(JTabLayout parent) {
        this.parent = parent;
    }

    public TextView getView() {
        return view;
    }

    public void setView(TextView view) {
        this.view = view;
        if (view != null) {
            view.setText(title);
        }
    }

    @Override
    public String toString() {
        return title == null ? "" : title.toString();
    }
}
