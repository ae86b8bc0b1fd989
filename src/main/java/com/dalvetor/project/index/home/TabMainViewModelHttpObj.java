package com.dalvetor.project.index.home;

import com.dalvetor.project.model.api.impl.BaseHttpApi;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;

/**
 * Gives TabMainViewModel the plain API helpers (apiGet, getBaseBaseParams) of BaseHttpApi.
 */
public abstract class TabMainViewModelHttpObj extends BaseHttpApi {

    public TabMainViewModelHttpObj() {
    }

    @Override
    public String getBaseUrl() {
        return ServerUrlConfig.SERVER_URL;
    }
}
