/*
 * Serializable bean for one prize record: identity, title, a coin amount, supply count, image, two
 * time values and two numeric codes. Each accessor reads or writes its field directly, so no
 * defaults apply beyond Java's zero and null.
 */
package com.dalvetor.project.model.domain.exchange;

import java.io.Serializable;

public class PrizeInfo implements Serializable {

    private String id;
    private String title;
    /**
     * coin and allSupply are plain ints with no range checks, so negative or zero values pass
     * through unchanged, and unset values read back as 0.
     */
    private int coin;
    private int allSupply;
    private String thumbibalPhotoImage;
    private long resetTime;
    private long instanceTime;
    private String srcId;
    /**
     * receiveType and status are kept as raw numeric codes; nothing in this class maps them to
     * named states or validates them.
     */
    private int receiveType;
    private int status;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getCoin() { return coin; }
    public void setCoin(int coin) { this.coin = coin; }
    public int getAllSupply() { return allSupply; }
    public void setAllSupply(int allSupply) { this.allSupply = allSupply; }
    public String getThumbibalPhotoImage() { return thumbibalPhotoImage; }
    public void setThumbibalPhotoImage(String thumbibalPhotoImage) { this.thumbibalPhotoImage = thumbibalPhotoImage; }
    public long getResetTime() { return resetTime; }
    public void setResetTime(long resetTime) { this.resetTime = resetTime; }
    public long getInstanceTime() { return instanceTime; }
    public void setInstanceTime(long instanceTime) { this.instanceTime = instanceTime; }
    public String getSrcId() { return srcId; }
    public void setSrcId(String srcId) { this.srcId = srcId; }
    public int getReceiveType() { return receiveType; }
    public void setReceiveType(int receiveType) { this.receiveType = receiveType; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
}
