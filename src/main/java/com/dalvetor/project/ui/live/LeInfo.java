package com.dalvetor.project.ui.live;

/**
 * A screen-cast device in the device list: its name, whether it is connected, whether a
 * connection is in progress.
 */
public class LeInfo {

    private String name;
    private boolean content;
    private boolean loading;

    public LeInfo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * True when the device is connected.
     */
    public boolean isContent() {
        return content;
    }

    public void setContent(boolean content) {
        this.content = content;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
