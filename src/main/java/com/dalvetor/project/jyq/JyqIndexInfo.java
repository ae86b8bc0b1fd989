/*
 * Holds one index response: live accounts, sliders, nav bars, promo rows and weather, each as a
 * list that may be null. Access is through plain getters and setters with no checks, and the
 * setters keep the reference they are given.
 */
package com.dalvetor.project.jyq;

import com.google.gson.annotations.SerializedName;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.LiveAcountVo;
import com.dalvetor.project.model.entity.NavBarViewObj;
import com.dalvetor.project.model.entity.SliderViewObj;
import com.dalvetor.project.model.entity.Weather;

import java.util.List;

public class JyqIndexInfo {
    private List<LiveAcountVo> ingLive;

    private List<SliderViewObj> sliders;
    private List<NavBarViewObj> navBars;
    /**
     * Gson fills promos from the JSON key "extensions" instead of the field name.
     */
    @SerializedName("extensions")
    private List<IndexItem> promos;
    private List<Weather> mWeathers;

    public List<LiveAcountVo> getIngLive() {
        return ingLive;
    }

    public void setIngLive(List<LiveAcountVo> ingLive) {
        this.ingLive = ingLive;
    }

    public List<SliderViewObj> getSliders() {
        return sliders;
    }

    public void setSliders(List<SliderViewObj> sliders) {
        this.sliders = sliders;
    }

    public List<NavBarViewObj> getNavBars() {
        return navBars;
    }

    public void setNavBars(List<NavBarViewObj> navBars) {
        this.navBars = navBars;
    }

    public List<IndexItem> getPromos() {
        return promos;
    }

    public void setPromos(List<IndexItem> promos) {
        this.promos = promos;
    }


    /**
     * The accessors for mWeathers are named getWheaters and setWheaters, and callers must use
     * those names.
     */
    public List<Weather> getWheaters() {
        return mWeathers;
    }

    public void setWheaters(List<Weather> wheaters) {
        this.mWeathers = wheaters;
    }
}
