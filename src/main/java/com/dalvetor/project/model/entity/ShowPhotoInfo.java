/*
 * Holds one photo item with an id, a title, a policy text, a registration url and a boolean audit
 * flag that is false until set.
 */
package com.dalvetor.project.model.entity;

import java.io.Serializable;

public class ShowPhotoInfo implements Serializable {

    /**
     * tId and tTitle have a lower-case first letter before an upper-case one, which is why their
     * accessors read gettId and gettTitle.
     */
    private String tId;
    private String tTitle;
    private String policy;
    private String registUrl;
    private boolean audit;

    public String gettId() { return tId; }
    public void settId(String tId) { this.tId = tId; }
    public String gettTitle() { return tTitle; }
    public void settTitle(String tTitle) { this.tTitle = tTitle; }
    public String getPolicy() { return policy; }
    public void setPolicy(String policy) { this.policy = policy; }
    public String getRegistUrl() { return registUrl; }
    public void setRegistUrl(String registUrl) { this.registUrl = registUrl; }
    public boolean isAudit() { return audit; }
    public void setAudit(boolean audit) { this.audit = audit; }
}
