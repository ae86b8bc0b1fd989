package com.dalvetor.project.model.api.impl;

import com.dalvetor.project.model.api.HomeApi;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.domain.home.HomeInfo;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;

/**
 * Home page data. On success the raw result text is passed as extras[0] so it can be cached.
 */
public class HomeApiImpl extends BaseHttpApi implements HomeApi {

    private static final String API_HOME_DATA = "/home/homeData";

    @Override
    public String getBaseUrl() {
        return ServerUrlConfig.SERVER_URL;
    }

    @Override
    public void getHomeData(HttpCallback<HomeInfo> callback) {
        apiGet(API_HOME_DATA, API_HOME_DATA, getBaseBaseParams(),
                ApiResults.object(null, HomeInfo.class, callback, true));
    }
}
