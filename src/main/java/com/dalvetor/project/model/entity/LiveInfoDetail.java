/*
 * Extends LiveInfoBean with five lists shown alongside a live studio: articles, ended studios,
 * prizes, goods and NavInfo links. Each list is stored as the object passed to its setter and
 * stays null until set. The nested NavInfo pairs a title with a url.
 */
package com.dalvetor.project.model.entity;

import com.dalvetor.project.model.domain.exchange.PrizeInfo;
import com.dalvetor.project.model.domain.home.ArticleInfo;

import java.util.List;

/**
 * A live studio with its recommendations (/liveStudio/getLiveStudio "liveStudioRecommendations").
 */
public class LiveInfoDetail extends LiveInfoBean {

    private List<ArticleInfo> liveStudioInfos;
    /**
     * endLiveStudios holds plain LiveInfoBean items, not LiveInfoDetail, so its entries carry none
     * of these recommendation lists.
     */
    private List<LiveInfoBean> endLiveStudios;
    private List<PrizeInfo> liveStudioPrizes;
    private List<GoodsInfo> liveStudioGoods;
    private List<NavInfo> liveNavInfos;

    public List<ArticleInfo> getLiveStudioInfos() { return liveStudioInfos; }
    public void setLiveStudioInfos(List<ArticleInfo> v) { this.liveStudioInfos = v; }
    public List<LiveInfoBean> getEndLiveStudios() { return endLiveStudios; }
    public void setEndLiveStudios(List<LiveInfoBean> v) { this.endLiveStudios = v; }
    public List<PrizeInfo> getLiveStudioPrizes() { return liveStudioPrizes; }
    public void setLiveStudioPrizes(List<PrizeInfo> v) { this.liveStudioPrizes = v; }
    public List<GoodsInfo> getLiveStudioGoods() { return liveStudioGoods; }
    public void setLiveStudioGoods(List<GoodsInfo> v) { this.liveStudioGoods = v; }
    public List<NavInfo> getLiveNavInfos() { return liveNavInfos; }
    public void setLiveNavInfos(List<NavInfo> v) { this.liveNavInfos = v; }

    /**
     * A plain static nested class with no interface, holding only a title string and a url string.
     */
    public static class NavInfo {
        private String title;
        private String url;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
    }
}
