/*
 * Maps each HttpApi interface to an implementation class and hands out one lazily created instance
 * per implementation. getApi looks up the implementation for the requested interface and returns
 * the cached object if there is one. Otherwise create builds one by reflection and caches it.
 * Because the cache is keyed by implementation class, TipOffApi and ArticleApi get the same
 * ArticleApiImpl object.
 */
package com.dalvetor.project.model.api;

import com.dalvetor.project.model.api.impl.ArticleApiImpl;
import com.dalvetor.project.model.api.impl.BaseHttpApi;
import com.dalvetor.project.model.api.impl.ClubApiImpl;
import com.dalvetor.project.model.api.impl.CommentApiImpl;
import com.dalvetor.project.model.api.impl.CommonApiImpl;
import com.dalvetor.project.model.api.impl.HomeApiImpl;
import com.dalvetor.project.model.api.impl.LiveApiImpl;
import com.dalvetor.project.model.api.impl.NewsGroupApiImpl;
import com.dalvetor.project.model.api.impl.PrizeApiImpl;
import com.dalvetor.project.model.api.impl.TopicApiImpl;
import com.dalvetor.project.model.api.impl.UserApiImpl;

import java.util.HashMap;
import java.util.Map;

public class ApiFactory {

    /**
     * Instances keyed by implementation class, filled by create.
     */
    private static Map<Class<? extends HttpApi>, HttpApi> sApiList;
    /**
     * Requested interface to implementation class. Only the interfaces put in the static block can
     * be served.
     */
    private static Map<Class<? extends HttpApi>, Class<? extends BaseHttpApi>> sApiConfig;

    static {
        sApiList = new HashMap<>(5);
        sApiConfig = new HashMap<>(5);
        sApiConfig.put(LiveApi.class, LiveApiImpl.class);
        sApiConfig.put(ArticleApi.class, ArticleApiImpl.class);
        sApiConfig.put(CommentApi.class, CommentApiImpl.class);
        sApiConfig.put(TopicApi.class, TopicApiImpl.class);
        sApiConfig.put(HomeApi.class, HomeApiImpl.class);
        sApiConfig.put(UserApi.class, UserApiImpl.class);
        // TipOffApi shares ArticleApiImpl with ArticleApi.
        sApiConfig.put(TipOffApi.class, ArticleApiImpl.class);
        sApiConfig.put(PrizeApi.class, PrizeApiImpl.class);
        sApiConfig.put(CommonApi.class, CommonApiImpl.class);
        sApiConfig.put(ClubApi.class, ClubApiImpl.class);
        sApiConfig.put(NewsGroupApi.class, NewsGroupApiImpl.class);
    }

    /**
     * Throws RuntimeException for any interface not registered in sApiConfig. The unchecked cast
     * to T holds only if the registered class implements clazz.
     */
    public static <T extends HttpApi> T getApi(Class<T> clazz) {
        Class instanceClass = sApiConfig.get(clazz);

        if (null == instanceClass) {
            throw new RuntimeException("cannot find instance " + clazz.getName() + "！check api config!");
        }

        if (sApiList.containsKey(instanceClass)) {
            return (T) sApiList.get(instanceClass);
        }

        return (T) create(instanceClass);
    }

    private static <T extends HttpApi> T create(Class<T> clazz) {
        T impl = null;

        try {
            // Needs an accessible no-argument constructor. Any failure is rethrown with the same
            // message as a missing config entry, and the original exception is dropped.
            impl = clazz.newInstance();
            sApiList.put(clazz, impl);
        } catch (Exception e) {
            throw new RuntimeException("cannot find instance " + clazz.getName() + "！check api config!");
        }

        return impl;
    }

}
