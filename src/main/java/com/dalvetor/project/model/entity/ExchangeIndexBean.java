/*
 * Bundles three lists: prevues of PrizePrevueInfo, prizes of PrizeInfo and goods of GoodsInfo.
 * Each list is stored as the same object passed to its setter and stays null until set.
 */
package com.dalvetor.project.model.entity;

import com.dalvetor.project.model.domain.exchange.PrizeInfo;
import java.io.Serializable;
import java.util.List;

public class ExchangeIndexBean implements Serializable {

    private List<PrizePrevueInfo> prevues;
    private List<PrizeInfo> prizes;
    private List<GoodsInfo> goods;

    public List<PrizePrevueInfo> getPrevues() { return prevues; }
    public void setPrevues(List<PrizePrevueInfo> prevues) { this.prevues = prevues; }
    public List<PrizeInfo> getPrizes() { return prizes; }
    public void setPrizes(List<PrizeInfo> prizes) { this.prizes = prizes; }
    public List<GoodsInfo> getGoods() { return goods; }
    public void setGoods(List<GoodsInfo> goods) { this.goods = goods; }
}
