/*
 * Maps each model interface to an implementation class and keeps one lazily built instance per
 * interface. getModel returns the cached instance, or builds it by reflection, caches it and then
 * calls init() if it is a BaseModel. release() calls release() on every cached BaseModel and
 * empties the cache, so the next getModel builds fresh instances. Both methods synchronize on the
 * class, so concurrent callers see the same instance.
 */
package com.dalvetor.project.model.manager;

import com.dalvetor.project.model.interactors.AccountInteractor;
import com.dalvetor.project.model.interactors.ArticleModel;
import com.dalvetor.project.model.interactors.AssistInteractor;
import com.dalvetor.project.model.interactors.BadgeInteractor;
import com.dalvetor.project.model.interactors.BaseModel;
import com.dalvetor.project.model.interactors.ClubInteractor;
import com.dalvetor.project.model.interactors.LiveModel;
import com.dalvetor.project.model.interactors.MasterInteractor;
import com.dalvetor.project.model.interactors.NewsGroupModel;
import com.dalvetor.project.model.interactors.PrizeInteractor;
import com.dalvetor.project.model.interactors.ShareInteractor;
import com.dalvetor.project.model.interactors.TipOffModel;
import com.dalvetor.project.model.interactors.UploadInteractor;
import com.dalvetor.project.model.interactors.impl.AccountInteractorImpl;
import com.dalvetor.project.model.interactors.impl.ArticleManager;
import com.dalvetor.project.model.interactors.impl.AssistInteractorImpl;
import com.dalvetor.project.model.interactors.impl.BadgeInteractorImpl;
import com.dalvetor.project.model.interactors.impl.ClubManager;
import com.dalvetor.project.model.interactors.impl.LiveManager;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.interactors.impl.NewsGroupManager;
import com.dalvetor.project.model.interactors.impl.PrizeManager;
import com.dalvetor.project.model.interactors.impl.ShareManager;
import com.dalvetor.project.model.interactors.impl.TipOffManager;
import com.dalvetor.project.model.interactors.impl.UploadManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one model singleton per model interface. Each is created on first use and its
 * init() runs once.
 */
public class ModelFactory {

    /**
     * Interface to implementation class. Only these ten interfaces can be built through the
     * reflective path.
     */
    private static final Map<Class<?>, Class<?>> sConfig = new HashMap<>();
    /**
     * Instances already built, keyed by the interface that was asked for, not by the
     * implementation class.
     */
    private static final Map<Class<?>, Object> sModels = new HashMap<>();

    static {
        sConfig.put(AccountInteractor.class, AccountInteractorImpl.class);
        sConfig.put(ArticleModel.class, ArticleManager.class);
        sConfig.put(AssistInteractor.class, AssistInteractorImpl.class);
        sConfig.put(BadgeInteractor.class, BadgeInteractorImpl.class);
        sConfig.put(TipOffModel.class, TipOffManager.class);
        sConfig.put(ClubInteractor.class, ClubManager.class);
        sConfig.put(NewsGroupModel.class, NewsGroupManager.class);
        sConfig.put(PrizeInteractor.class, PrizeManager.class);
        sConfig.put(ShareInteractor.class, ShareManager.class);
        sConfig.put(UploadInteractor.class, UploadManager.class);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getModel(Class<T> clazz) {
        // MasterInteractor and LiveModel skip the cache and the config map. Each call returns
        // whatever their own factory methods give, and release() does not reach them.
        if (clazz == MasterInteractor.class) {
            return (T) MasterManager.getInteractor();
        }
        if (clazz == LiveModel.class) {
            return (T) LiveManager.createLiveModel();
        }
        Object model = sModels.get(clazz);
        if (model != null) {
            return (T) model;
        }
        Class<?> implClass = sConfig.get(clazz);
        if (implClass == null) {
            // An interface that is neither special-cased nor in sConfig fails at runtime, not at
            // compile time.
            throw new RuntimeException("cannot find model " + clazz.getName() + "！check model config!");
        }
        try {
            // Needs an accessible no-argument constructor on the implementation. Any reflection
            // failure is rethrown with the cause attached.
            model = implClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create model " + implClass.getName(), e);
        }
        // The model is cached before init() runs. Because the lock is reentrant, a getModel call
        // for the same interface made from inside init() gets this instance instead of building a
        // second one.
        sModels.put(clazz, model);
        if (model instanceof BaseModel) {
            ((BaseModel) model).init();
        }
        return (T) model;
    }

    /**
     * Releases and forgets every model created so far.
     */
    public static synchronized void release() {
        // Models that are not BaseModel are only dropped from the cache, without any release call.
        for (Object model : sModels.values()) {
            if (model instanceof BaseModel) {
                ((BaseModel) model).release();
            }
        }
        sModels.clear();
    }
}
