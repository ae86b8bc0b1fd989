/*
 * Records app usage events and posts each one as an asynchronous HTTP request through
 * DataCollectClient. init stores the Application, writes the tenant-code, app-key and oaid headers
 * on the shared DataCollectClient, and turns collection on only when the tenant code and key are
 * both non-empty. Each public event method fills an ArrayMap with a dataType from Action plus user
 * and article fields, then hands it to sendData, which adds common fields and submits the request.
 * Static timestamps shared across calls measure time since launch or wake-up and add up playback
 * time, so launch or active calls must come before back or exit calls for any reading length to be
 * reported.
 */
package com.nf.datacollectlibrary;

import android.app.Application;
import android.text.TextUtils;
import android.util.ArrayMap;

import unnamed.ga4;
import unnamed.lr3;
import unnamed.oa4;
import unnamed.q94;
import unnamed.tv3;
import unnamed.x24;
import unnamed.x84;
import unnamed.z24;

public class ZMYDataCollection {
    public static boolean isDebugEnable = false;
    private static Application sApplication = null;
    /**
     * Channel codes for shareArticle's channel argument; ChannelOther or null keeps the
     * shareChanel field out of the request.
     */
    public static final String ChannelOther = "-1";
    public static final String ChannelWechat = "1";//微信好友
    public static final String ChannelTimeLine = "2";//朋友圈
    public static final String ChannelSina = "3";//新浪微博
    public static final String ChannelQQ = "4";//QQ
    public static final String ChannelMeeTime = "5";//ME时刻
    public static final String ChannelAlbum = "6";//问政纪实
    public static String DATA_COLLECTION_TAG = "ZMYDataCollection";


    /**
     * Each code is sent as the dataType string, for example ACTION_SHARE becomes "1000009";
     * ACTION_EXIT is used by both applicationExit (origin "1") and applicationBack (origin "2").
     */
    public enum Action {

        ACTION_OPEN_APP(1000012),//打开app
        ACTION_ARTICLE_LIST_CLICK(1000005),//点击文章
        ACTION_SHARE(1000009),//分享
        ACTION_ABOUT_COMMENT(1000013),//评论
        ACTION_LIKE_ARTICLE(1000002),//点赞
        ACTION_EXIT(1000093);//退出;


        private Action(int code) {
            this.code = code;
        }

        public int code; //事件ID

    }

    private ZMYDataCollection() {

    }

    /**
     * The instance is created when this holder class is first loaded, which is the first
     * getInstance call. All state in the outer class is static, so the instance only gives access
     * to those same static fields.
     */
    public static final class InstanceHolder {
        private static ZMYDataCollection instance = new ZMYDataCollection();

        public static ZMYDataCollection getInstance2() {
            return instance;
        }
    }

    public static ZMYDataCollection getInstance() {
        return InstanceHolder.getInstance2();
    }

    /**
     * Every sendData call checks this flag; it stays false until an init call passes with a
     * non-empty tenant code and key.
     */
    private static boolean isCollectAble = false;

    /**
     * Headers and the HTTP config are written before validation, so a failed init still leaves
     * them on the client while collection stays off. For example, init(app, "t", "", cfg, id) ends
     * with isCollectAble false. An empty oaid leaves collection on and sends no oaid header.
     */
    public static void init(Application application, String tenantCode, String key, String httpconfig,String oaid){
        getInstance().isCollectAble = true;
        getInstance().sApplication = application;
        setTenantCode(tenantCode);
        setAppkey(key);
        DataCollectClient.getInstance().setHttpConfig(httpconfig);

        if (TextUtils.isEmpty(tenantCode)) {
            getInstance().isCollectAble = false;
            return;
        }
        if (TextUtils.isEmpty(key)) {
            getInstance().isCollectAble = false;
            return;
        }
        // Both earlier checks return on failure, so the flag is true whenever this line is
        // reached.
        if(isCollectAble){
            if (TextUtils.isEmpty(oaid)) {
                return;
            }
            setOaid(oaid);
        }

    }

    public static Application getDataCollectionApp() {
        return sApplication;
    }

    /**
     * Each header value passes through DataCollectClient.encode before it is stored on the shared
     * client.
     */
    private static void setAppkey(String key) {
        DataCollectClient.getInstance().setHeader("appKey", DataCollectClient.encode(key));
    }

    private static void setOaid(String oaid) {
        DataCollectClient.getInstance().setHeader("oaid", DataCollectClient.encode(oaid));
    }

    private static void setTenantCode(String tenantCode) {
        DataCollectClient.getInstance().setHeader("Tenant-Code", DataCollectClient.encode(tenantCode));
    }

    /**
     * Returns quietly when collection is off or parms is null. Otherwise it adds platform "1", the
     * device id and actionTime in epoch milliseconds, then builds a request to
     * DataCollectClient.requestUrl with a CollectResponseHandler and submits it to the client's
     * executor.
     */
    private static void sendData(ArrayMap<String, String> parms, boolean hasArticleID) {

        if (!isCollectAble) {
            return;
        }
        if (parms == null) {
            return;
        }
        if (hasArticleID) {
            if (!parms.containsKey("articleID") || TextUtils.isEmpty(parms.get("articleID"))) {
                ZMYDataCollection.getInstance();
            }
        }

        // Any Exception raised while building or submitting, including the
        // IllegalArgumentException below, is caught here, so the event is dropped and the caller
        // never sees the failure.
        try {
            DataCollectClient client = DataCollectClient.getInstance();
            q94 requestParams = new q94(parms);
            requestParams.d("platform", "1");
            requestParams.d("deviceid", DataCollectClient.getDeviceId());
            requestParams.c("actionTime", String.valueOf(System.currentTimeMillis()));
            lr3 httpClient = DataCollectClient.httpClient;
            String url = DataCollectClient.requestUrl;
            ga4 responseHandler = client.new CollectResponseHandler();
            oa4 innerClient = httpClient.a;
            x24 httpContext = httpClient.b;
            z24 request = new z24(lr3.a(httpClient.i, url, requestParams));
            if (responseHandler.a() && !responseHandler.b()) {
                throw new IllegalArgumentException("Synchronous ResponseHandler used in AsyncHttpClient. You should create your response handler in a looper thread or use SyncHttpClient instead.");
            }
            responseHandler.a(request.e());
            responseHandler.a(request.j());
            tv3 asyncRequest = new tv3(innerClient, httpContext, request, responseHandler);
            httpClient.h.submit(asyncRequest);
            new x84(asyncRequest);
        } catch (Exception e) {
            // failures while sending are ignored
        }
    }

    public static void setDebugEnable(boolean enable) {
        getInstance().isDebugEnable = enable;
    }

    /**
     * Times are epoch milliseconds, and zero means unset. openAppTime is reset by both launch and
     * wake-up; openAppTimeNotWakeUP is reset only by launch.
     */
    private static long openAppTime = 0L;
    private static long openAppTimeNotWakeUP = 0L;
    /**
     * playBackTime is the sum of finished playback intervals in milliseconds; a zero begin or end
     * time means that edge has not been recorded.
     */
    private static long playBackTime = 0L;
    private static long playBackBeginTime = 0L;
    private static long playBackEndTime = 0L;

    /***
     * 打开App
     * @param userUuid 用户uuid
     */
    public static void applicationLaunch(String userUuid) {
        openAppTime = System.currentTimeMillis();
        openAppTimeNotWakeUP = System.currentTimeMillis();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("dataType", String.valueOf(ZMYDataCollection.Action.ACTION_OPEN_APP.code));
        params.put("origin", "app");
        params.put("userUuid", userUuid);
        ZMYDataCollection.getInstance();
        sendData(params, false);
    }
    /**
     * Before reporting, any open playback interval is closed, using the current time when no end
     * was recorded. Example: begin at 10000 with no end and now at 25000 adds 15000, so
     * readingLength is "15.0". The total is then zeroed.
     */
    public static void applicationActive(String userUuid) {
        openAppTime = System.currentTimeMillis();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("dataType", String.valueOf(ZMYDataCollection.Action.ACTION_OPEN_APP.code));
        params.put("origin", "wakeUpAPP");
        params.put("userUuid", userUuid);
        if (playBackBeginTime != 0) {
            playBackTime += ((playBackEndTime != 0 ? playBackEndTime : System.currentTimeMillis()) - playBackBeginTime);
            playBackBeginTime = 0L;
            playBackEndTime = 0L;
        }
        if (playBackTime != 0) {
            double pt = playBackTime / 1000.0d;
            params.put("readingLength", String.valueOf(pt));
            playBackTime = 0L;
        }
        ZMYDataCollection.getInstance();
        sendData(params, false);
    }

    public static void applicationPlayBackBegin(String userUuid) {
        playBackBeginTime = System.currentTimeMillis();
    }

    /**
     * An end without a recorded begin adds nothing; both edges are cleared either way, so the next
     * interval starts fresh.
     */
    public static void applicationPlayBackEnd(String userUuid) {
        playBackEndTime = System.currentTimeMillis();
        if (playBackBeginTime != 0) {
            playBackTime += (playBackEndTime - playBackBeginTime);
        }
        playBackBeginTime = 0L;
        playBackEndTime = 0L;
    }

    /**
     * Sends nothing unless applicationLaunch ran first. readingLengthExt counts seconds since
     * launch and readingLength counts seconds since the last launch or wake-up. Example: launch at
     * 0, wake at 60000 and exit at 90000 give "90.0" and "30.0".
     */
    public static void applicationExit(String userUuid) {

        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("dataType", String.valueOf(ZMYDataCollection.Action.ACTION_EXIT.code));
        params.put("origin", "1");
        params.put("userUuid", userUuid);
        if (openAppTimeNotWakeUP == 0) {
            return;
        }
        // A zero or negative difference, as when the clock moves backwards, leaves the length
        // field out.
        if ((System.currentTimeMillis() - openAppTimeNotWakeUP) > 0) {
            double pt = (System.currentTimeMillis() - openAppTimeNotWakeUP) / 1000.0d;
            params.put("readingLengthExt", String.valueOf(pt));
        }
        if (openAppTime == 0) {
            return;
        }
        if ((System.currentTimeMillis() - openAppTime) > 0) {
            double pt = (System.currentTimeMillis() - openAppTime) / 1000.0d;
            params.put("readingLength", String.valueOf(pt));
        }

        ZMYDataCollection.getInstance();
        sendData(params, false);
    }

    /**
     * Reports the same exit action with origin "2" and the seconds since the last launch or
     * wake-up. openAppTime is not cleared, so a later back or exit still measures from the same
     * start.
     */
    public static void applicationBack(String userUuid) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("dataType", String.valueOf(ZMYDataCollection.Action.ACTION_EXIT.code));
        params.put("origin", "2");
        params.put("userUuid", userUuid);
        if (openAppTime == 0) {
            return;
        }
        if ((System.currentTimeMillis() - openAppTime) > 0) {
            double pt = (System.currentTimeMillis() - openAppTime) / 1000.0d;
            params.put("readingLength", String.valueOf(pt));
        }
        ZMYDataCollection.getInstance();
        sendData(params, false);
    }

    /**
     * 点击文章
     *
     * @param articleId
     * @param userUuid  用户uuid
     */
    public static void openArticle(String articleId, String userUuid) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("dataType", String.valueOf(Action.ACTION_ARTICLE_LIST_CLICK.code));
        // String.valueOf turns a null id into "null", so the articleID key is present and
        // non-empty in every article event.
        params.put("articleID", String.valueOf(articleId));
        params.put("userUuid", userUuid);
        ZMYDataCollection.getInstance();
        sendData(params, true);
    }

    /**
     * 评论
     *
     * @param articleId
     * @param userUuid  用户uuid
     */
    public static void commentArticle(String articleId, String userUuid) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("dataType", String.valueOf(Action.ACTION_ABOUT_COMMENT.code));
        params.put("articleID", String.valueOf(articleId));
        params.put("userUuid", userUuid);
        ZMYDataCollection.getInstance();
        sendData(params, true);
    }

    /**
     * 分享
     *
     * @param articleId
     * @param userUuid  用户uuid
     */
    public static void shareArticle(String articleId, String userUuid, String channel) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("dataType", String.valueOf(Action.ACTION_SHARE.code));
        params.put("articleID", String.valueOf(articleId));
        params.put("userUuid", userUuid);
        // Channel codes are sent under the key spelled "shareChanel".
        if (!(channel == null || channel.equals(ChannelOther))) {
            params.put("shareChanel", channel);
        }
        ZMYDataCollection.getInstance();
        sendData(params, true);
    }

    /**
     * 文章点赞
     *
     * @param articleId
     * @param userUuid  用户uuid
     */
    public static void likeArticle(String articleId, String userUuid) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("dataType", String.valueOf(Action.ACTION_LIKE_ARTICLE.code));
        params.put("articleID", String.valueOf(articleId));
        params.put("userUuid", userUuid);
        ZMYDataCollection.getInstance();
        sendData(params, true);
    }
}
