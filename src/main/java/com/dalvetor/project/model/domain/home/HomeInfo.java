/*
 * Groups the lists that make up home-page data, one list per kind of entity, in a plain holder
 * filled by setters or a deserializer. Each getter returns its stored list reference directly, so
 * a missing section is null rather than empty and callers must check before iterating. Unlike most
 * classes here, it does not implement Serializable.
 */
package com.dalvetor.project.model.domain.home;

import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.LiveAcountVo;
import com.dalvetor.project.model.entity.NavBarViewObj;
import com.dalvetor.project.model.entity.SliderViewObj;
import com.dalvetor.project.model.entity.Weather;

import java.util.List;

/**
 * Home page data: sliders, navigation bars, promo blocks, live-now items and weather.
 */
public class HomeInfo {

    private List<SliderViewObj> sliders;
    private List<NavBarViewObj> navBars;
    private List<IndexItem> promos;
    private List<LiveAcountVo> ingLive;
    /**
     * With no SerializedName annotation, Gson maps this field from the key wheaters exactly as it
     * is spelled.
     */
    private List<Weather> wheaters;

    public List<SliderViewObj> getSliders() { return sliders; }
    public void setSliders(List<SliderViewObj> sliders) { this.sliders = sliders; }
    public List<NavBarViewObj> getNavBars() { return navBars; }
    public void setNavBars(List<NavBarViewObj> navBars) { this.navBars = navBars; }
    public List<IndexItem> getPromos() { return promos; }
    public void setPromos(List<IndexItem> promos) { this.promos = promos; }
    public List<LiveAcountVo> getIngLive() { return ingLive; }
    public void setIngLive(List<LiveAcountVo> ingLive) { this.ingLive = ingLive; }
    public List<Weather> getWheaters() { return wheaters; }
    public void setWheaters(List<Weather> wheaters) { this.wheaters = wheaters; }
}
