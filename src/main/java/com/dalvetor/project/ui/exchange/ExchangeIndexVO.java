package com.dalvetor.project.ui.exchange;

import com.dalvetor.project.model.domain.exchange.PrizeInfo;
import com.dalvetor.project.model.entity.GoodsInfo;
import com.dalvetor.project.model.entity.PrizePrevueInfo;

import java.util.List;

/**
 * One row of the exchange index list: the prevue block, the goods block, a section title or one
 * prize being played.
 */
public class ExchangeIndexVO {

    public static final int TYPE_PREVUE = 1;
    public static final int TYPE_GOODS = 2;
    public static final int TYPE_TITLE = 3;
    public static final int TYPE_PRIZE = 4;

    private int type;
    private String title;
    private PrizePrevueInfo prevueInfo;
    private List<GoodsInfo> goodsInfos;
    private PrizeInfo prizeInfo;

    public ExchangeIndexVO() {
    }

    public ExchangeIndexVO(int type) {
        this.type = type;
    }

    public static ExchangeIndexVO prevue(PrizePrevueInfo info) {
        ExchangeIndexVO vo = new ExchangeIndexVO(TYPE_PREVUE);
        vo.prevueInfo = info;
        return vo;
    }

    public static ExchangeIndexVO goods(List<GoodsInfo> goods) {
        ExchangeIndexVO vo = new ExchangeIndexVO(TYPE_GOODS);
        vo.goodsInfos = goods;
        return vo;
    }

    public static ExchangeIndexVO title(String title) {
        ExchangeIndexVO vo = new ExchangeIndexVO(TYPE_TITLE);
        vo.title = title;
        return vo;
    }

    public static ExchangeIndexVO prize(PrizeInfo prize) {
        ExchangeIndexVO vo = new ExchangeIndexVO(TYPE_PRIZE);
        vo.prizeInfo = prize;
        return vo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public PrizePrevueInfo getPrevueInfo() {
        return prevueInfo;
    }

    public void setPrevueInfo(PrizePrevueInfo prevueInfo) {
        this.prevueInfo = prevueInfo;
    }

    public List<GoodsInfo> getGoodsInfos() {
        return goodsInfos;
    }

    public void setGoodsInfos(List<GoodsInfo> goodsInfos) {
        this.goodsInfos = goodsInfos;
    }

    public PrizeInfo getPrizeInfo() {
        return prizeInfo;
    }

    public void setPrizeInfo(PrizeInfo prizeInfo) {
        this.prizeInfo = prizeInfo;
    }
}
