package com.dalvetor.project.model.manager.config;

/**
 * Keys of the server-driven settings kept by SystemConfigManager, each with its storage key
 * (also the JSON key where the server sends it under that name) and its default value.
 */
public enum SystemConfig {
    APP_TAB_DEFAULT_INDEX("bottomToolbarsCheckedIndex", 0),
    NEWS_DEFAULT_INDEX("topToolbarsCheckedIndex", 0),
    BG_IMG("bgImg", ""),
    LOGO("logo", ""),
    NB_LOGO("nbLogo", ""),
    SERVER_VERSION("serverVersion", ""),
    SERVICE_PHONE("customerPhone", ""),
    SHOW_BOOT_TIME("showBootTime", 0),
    SHOW_ORDER_BTN("showOrderBtn", false),
    SIGN_AD("signInAdverts", ""),
    TOOLBAR_BACKGROUND("toolBackImg", ""),
    V2_PLUS_PHONE("weitujiaPhone", ""),
    VIDEO_AD("videoAdverts", "");

    private final String lKey;
    private final Object defValue;

    SystemConfig(String key, Object defValue) {
        this.lKey = key;
        this.defValue = defValue;
    }

    public String getlKey() {
        return lKey;
    }

    public Object getDefValue() {
        return defValue;
    }
}
