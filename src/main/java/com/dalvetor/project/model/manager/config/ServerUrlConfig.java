package com.dalvetor.project.model.manager.config;

/**
 * Every server address of the app. The host comes from the system property
 * "dalvetor.server" (default http://localhost:8080, no trailing slash). The fields are not final so
 * that tests can set the property first and call {@link #reload()}.
 */
public class ServerUrlConfig {

    public static int TIME_OUT = 10000;

    public static String BASE_SERVER_URL;
    public static String SERVER_URL;
    public static String SA_SERVER_URL;
    public static String MEDIA_SERVER_URL;

    public static String USER_AGREEMENT_URL;
    public static String PRIVACY_POLICY_URL;
    public static String PRIVACY_POLICY_URL_BAOLIAO;
    public static String URL_THEATRE;
    public static String EXCHANGE_ACTIVITIES;
    public static String GOLD_COIN;

    static {
        reload();
    }

    /**
     * Re-derives every URL from the "dalvetor.server" system property.
     */
    public static void reload() {
        String base = System.getProperty("dalvetor.server", "http://localhost:8080");
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        BASE_SERVER_URL = base;
        SERVER_URL = BASE_SERVER_URL + "/api";
        SA_SERVER_URL = BASE_SERVER_URL + "/sa";
        MEDIA_SERVER_URL = BASE_SERVER_URL + "/media/";
        USER_AGREEMENT_URL = BASE_SERVER_URL + "/agreement/user.html";
        PRIVACY_POLICY_URL = BASE_SERVER_URL + "/agreement/privacy.html";
        PRIVACY_POLICY_URL_BAOLIAO = BASE_SERVER_URL + "/agreement/baoliao.html";
        URL_THEATRE = BASE_SERVER_URL + "/theatre/index.html";
        EXCHANGE_ACTIVITIES = BASE_SERVER_URL + "/myPrize/index.html#/";
        GOLD_COIN = BASE_SERVER_URL + "/goldcoin/index.html#/pages/Home";
    }

    /**
     * Whether url is a page of the app server itself: the same scheme, host and port as
     * BASE_SERVER_URL.
     */
    public static boolean isServerUrl(String url) {
        android.net.Uri page = android.net.Uri.parse(String.valueOf(url));
        android.net.Uri server = android.net.Uri.parse(BASE_SERVER_URL);
        return server.getScheme().equalsIgnoreCase(String.valueOf(page.getScheme()))
                && server.getHost().equalsIgnoreCase(String.valueOf(page.getHost())) && server.getPort() == page.getPort();
    }

    public static String getPhotoServerUrl() {
        return MEDIA_SERVER_URL;
    }

    public static String getVideoServerUrl() {
        return MEDIA_SERVER_URL;
    }

    public static String getVoiceServerUrl() {
        return MEDIA_SERVER_URL;
    }

    /**
     * Called after the server reports a new version JSON (stored in SystemConfig.SERVER_VERSION).
     * The media host may be given there as "mediaServer"; otherwise the URLs stay derived from
     * BASE_SERVER_URL.
     */
    public static void updateVersion() {
        reload();
        try {
            Object json = SystemConfigManager.getConfig(SystemConfig.SERVER_VERSION);
            if (json instanceof String && ((String) json).startsWith("{")) {
                org.json.JSONObject object = new org.json.JSONObject((String) json);
                String media = object.optString("mediaServer");
                if (media != null && media.startsWith("http")) {
                    MEDIA_SERVER_URL = media.endsWith("/") ? media : media + "/";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
