/*
 * Holds one goods item's id, name, image, appLink and price as mutable Serializable fields.
 */
package com.dalvetor.project.model.entity;

import java.io.Serializable;

public class GoodsInfo implements Serializable {

    private String id;
    private String name;
    private String image;
    private String appLink;
    /**
     * price is kept as a String, so any formatting or arithmetic on it is left to the code that
     * reads it.
     */
    private String price;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getAppLink() { return appLink; }
    public void setAppLink(String appLink) { this.appLink = appLink; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
}
