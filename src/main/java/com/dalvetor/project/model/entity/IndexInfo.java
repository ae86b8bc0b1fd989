/*
 * Groups the sections of an index response into lists that Gson fills by reflection over the
 * fields; each list stays null when its key is absent.
 */
package com.dalvetor.project.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IndexInfo {
	private List<SliderViewObj> sliders;
	private List<NavBarViewObj> navBars;
	/**
	 * Read from and written to the key "extensions", not "promos".
	 */
	@SerializedName("extensions")
	private List<IndexItem> promos;
	/**
	 * No annotation, so the key is "mWeathers"; the getWheaters and setWheaters names play no part
	 * in the mapping.
	 */
	private List<Weather> mWeathers;
	private List<LifeServiceNavBarsInfo> lifeServiceNavBars;
	private List<LiveAcountVo> ingLive;
	/**
	 * Each element is a HomeIndexTopBean carrying its own nested list under "array".
	 */
	private List<HomeIndexTopBean> homeIndexTopBeans;

	public List<LifeServiceNavBarsInfo> getLifeServiceNavBars() {
		return lifeServiceNavBars;
	}

	public void setLifeServiceNavBars(List<LifeServiceNavBarsInfo> lifeServiceNavBars) {

	}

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

	public List<Weather> getWheaters() {
		return mWeathers;
	}

	public void setWheaters(List<Weather> wheaters) {
		mWeathers = wheaters;
	}

	public List<HomeIndexTopBean> getHomeIndexTopBeans() {
		return homeIndexTopBeans;
	}

	public void setHomeIndexTopBeans(List<HomeIndexTopBean> homeIndexTopBeans) {
		this.homeIndexTopBeans = homeIndexTopBeans;
	}
}
