// Stand-in for UltraViewPager (served only with support-v4 types): androidx version of only what this app calls.
package com.tmall.ultraviewpager;

/** Builder of the page-dot indicator of an UltraViewPager. */
public interface IUltraIndicatorBuilder {
    IUltraIndicatorBuilder setFocusColor(int focusColor);

    IUltraIndicatorBuilder setNormalColor(int normalColor);

    IUltraIndicatorBuilder setStrokeColor(int strokeColor);

    IUltraIndicatorBuilder setStrokeWidth(int strokeWidth);

    IUltraIndicatorBuilder setIndicatorPadding(int indicatorPadding);

    IUltraIndicatorBuilder setOrientation(UltraViewPager.Orientation orientation);

    IUltraIndicatorBuilder setGravity(int gravity);

    IUltraIndicatorBuilder setMargin(int left, int top, int right, int bottom);

    IUltraIndicatorBuilder setRadius(int radius);

    void build();
}
