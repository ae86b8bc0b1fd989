package com.dalvetor.project.model.entity;

import java.util.List;

/**
 * One block of the home feed. srcType picks the holder (-1 title, 0 article, 1 video, 2 live, ...);
 * list holds the block's items (PromoItem and its subclasses: sliders, nav bars, lives, weather).
 */
public class IndexItem {

    private String id;
    private String label;
    private String icon;
    private String appLink;
    private int srcType;
    private List<PromoItem> list;
    private transient Object extra;

    public IndexItem() {
    }

    public IndexItem(String label, String id, int srcType, String appLink) {
        this.label = label;
        this.id = id;
        this.srcType = srcType;
        this.appLink = appLink;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getAppLink() { return appLink; }
    public void setAppLink(String appLink) { this.appLink = appLink; }
    public int getSrcType() { return srcType; }
    public void setSrcType(int srcType) { this.srcType = srcType; }
    public Object getExtra() { return extra; }
    public void setExtra(Object extra) { this.extra = extra; }

    /** The block's items, typed as the caller needs (all are PromoItem subclasses). */
    @SuppressWarnings("unchecked")
    public <T extends PromoItem> List<T> getList() {
        return (List<T>) (List<?>) list;
    }

    @SuppressWarnings("unchecked")
    public void setList(List<? extends PromoItem> list) {
        this.list = (List<PromoItem>) list;
    }
}
