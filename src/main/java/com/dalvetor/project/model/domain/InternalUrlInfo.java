/*
 * Serializable holder for the parts of an in-app link: the type, srcId, url, originalUrl and a
 * video int. Its accessors copy values in and out with no checks.
 */
package com.dalvetor.project.model.domain;

import java.io.Serializable;

/**
 * A parsed in-app link {@code dalvetor://?type=..&srcId=..&url=..}: see InternalLinksTool.
 */
public class InternalUrlInfo implements Serializable {

    /**
     * Starts at -1, so an instance whose type was never set reads -1, not 0.
     */
    private int type = -1;
    private String srcId;
    private String url;
    private String originalUrl;
    /**
     * Defaults to 0 until setVideo is called.
     */
    private int video;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSrcId() {
        return srcId;
    }

    public void setSrcId(String srcId) {
        this.srcId = srcId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public int getVideo() {
        return video;
    }

    public void setVideo(int video) {
        this.video = video;
    }
}
