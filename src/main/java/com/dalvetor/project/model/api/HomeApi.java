/*
 * Declares the home page request, delivering a HomeInfo through HttpCallback.
 */
package com.dalvetor.project.model.api;

import com.dalvetor.project.model.domain.home.HomeInfo;

/**
 * 首页相关
 */
public interface HomeApi extends HttpApi {

    void getHomeData(HttpCallback<HomeInfo> callback);
}
