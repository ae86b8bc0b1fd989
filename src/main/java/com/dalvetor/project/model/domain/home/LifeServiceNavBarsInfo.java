/*
 * Serializable bean for one navigation entry holding an id, display name, background image and app
 * link. Accessors read and write fields directly, and any value the source did not provide stays
 * null.
 */
package com.dalvetor.project.model.domain.home;

import java.io.Serializable;

public class LifeServiceNavBarsInfo implements Serializable {

    private String id;
    private String name;
    private String bgImg;
    private String appLink;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getBgImg() { return bgImg; }
    public void setBgImg(String bgImg) { this.bgImg = bgImg; }
    public String getAppLink() { return appLink; }
    public void setAppLink(String appLink) { this.appLink = appLink; }
}
