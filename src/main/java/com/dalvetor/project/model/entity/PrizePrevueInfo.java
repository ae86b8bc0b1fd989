/*
 * Holds a prize preview: two times stored as longs and the list of PrizeInfo items. The list is
 * kept by reference and stays null until setList is called or a deserializer fills it.
 */
package com.dalvetor.project.model.entity;

import com.dalvetor.project.model.domain.exchange.PrizeInfo;
import java.io.Serializable;
import java.util.List;

public class PrizePrevueInfo implements Serializable {

    private long instanceTime;
    private long resetTime;
    private List<PrizeInfo> list;

    public long getInstanceTime() { return instanceTime; }
    public void setInstanceTime(long instanceTime) { this.instanceTime = instanceTime; }
    public long getResetTime() { return resetTime; }
    public void setResetTime(long resetTime) { this.resetTime = resetTime; }
    public List<PrizeInfo> getList() { return list; }
    public void setList(List<PrizeInfo> list) { this.list = list; }
}
