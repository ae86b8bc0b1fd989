/*
 * Application subclass that, when created, stores itself in a static field, creates and registers
 * the lifecycle link that fills AppManager's stack, installs the emoji provider and initialises
 * analytics and the request layer. Its static helpers expose that instance and derive login state
 * from MasterManager's interactor.
 */
package com.dalvetor.project.main;

import android.app.Application;

import com.dalvetor.project.model.db.MatserInfo;
import com.dalvetor.project.model.interactors.MasterInteractor;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.http.RequestManager;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.vanniktech.emoji.EmojiManager;

/**
 * The application: keeps the instance for static access, tracks activities (AppManager,
 * DalveTorApplicationLink), installs the emoji set and starts the analytics helpers.
 */
public class DalveTorApplication extends Application {

    private static DalveTorApplication sInstance;

    /**
     * Both getters return the same instance, which stays null until onCreate has run.
     */
    public static DalveTorApplication getsIntance() {
        return sInstance;
    }

    public static DalveTorApplication getApplication() {
        return sInstance;
    }

    /** The logged-in user (id and name), or null when nobody is logged in. */
    public static MatserInfo getCurrentMatser() {
        // A missing interactor counts as logged out, so callers get null instead of an exception.
        MasterInteractor interactor = MasterManager.getInteractor();
        if (interactor == null || !interactor.isLogin()) {
            return null;
        }
        // A new MatserInfo is built on each call from the interactor's current id and name.
        MatserInfo info = new MatserInfo();
        info.setUserid(interactor.getUserId());
        info.setUsername(interactor.getUsername());
        return info;
    }

    public static boolean getMasterLoginState() {
        MasterInteractor interactor = MasterManager.getInteractor();
        return interactor != null && interactor.isLogin();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // The static link is set first and then registered, so every activity created afterwards
        // is tracked through its callbacks.
        DalveTorApplicationLink.sIntance = new DalveTorApplicationLink();
        registerActivityLifecycleCallbacks(DalveTorApplicationLink.sIntance);
        EmojiManager.install(new AppEmojiProvider());
        StatUtils.iniSensor(this);
        RequestManager.init(this);
    }
}
