/*
 * Declares the app's auxiliary data: void calls that preload toolbars, load the server version and
 * config, and check for updates. Beside these are direct getters for the version, menus, toolbars,
 * the shop tab and ad lists.
 */
package com.dalvetor.project.model.interactors;

import com.dalvetor.project.model.domain.ToolInfo;
import com.dalvetor.project.model.domain.VersionInfo;
import com.dalvetor.project.model.domain.WelcomeItemInfo;
import com.dalvetor.project.model.domain.home.subject.AdInfo;
import com.dalvetor.project.model.entity.FloatMenu;
import com.dalvetor.project.model.entity.TopToolbarItem;

import java.util.List;

public interface AssistInteractor extends BaseModel {

    void preLoadToolbar();

    void loadServerVersion();

    void checkNewVersion();

    VersionInfo getVersionInfo();

    FloatMenu getFloatMenu();

    List<TopToolbarItem> getTopToolbars();

    List<ToolInfo> getToolbars();

    boolean hasShopTab();

    void loadConfig();

    boolean hasAds();

    List<WelcomeItemInfo> getWelcomeAds();

    /**
     * Its AdInfo is the domain.home.subject type, not the entity.AdInfo used in LiveModel.
     */
    AdInfo getVideoAdInfo();

    List<AdInfo> getVideoAdInfos();

    List<AdInfo> getSignAdInfos();



}
