/*
 * Calls the JavaScript bridge of the in-app browser the way a page would, and checks the script it
 * answers with and what changes at the backend. Each call goes through call(), which posts the
 * method, data and callback id, runs the main looper and returns the last script run in the web
 * view. Answers that arrive later are awaited by looking for their callback id in that script. The
 * tests cover a logged-in user on the app's own site, a page from another site, a page's share,
 * and a logged-out user.
 */
package com.dalvetor.project.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.dalvetor.project.R;
import com.dalvetor.project.TestBackend;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;
import com.dalvetor.project.ui.WebViewActivity;
import com.dalvetor.project.ui.account.LoginUI;
import com.dalvetor.project.ui.share.SharePanelFrag;
import com.dalvetor.project.widget.webView.V2WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The JS bridge of the in-app browser, called the way a page calls it (v2ggAndroidNativeMethod.postMessage). */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    /**
     * Touching the backend once before any test makes it ready before any screen asks it for data.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    /** Posts a call from the page and returns the script the bridge answers with. */
    static String call(V2WebView web, String method, String data, String callbackId) {
        // Posts to a new instance of the web view's inner JavascriptInterface, as a page's
        // postMessage would. The returned script is the last one run, which may still be an
        // earlier answer if this one comes later; a null turns into the text "null".
        android.webkit.WebView sys = (android.webkit.WebView) web.getView();
        web.new JavascriptInterface(web.getContext()).postMessage(method, data, callbackId);
        shadowOf(Looper.getMainLooper()).idle();
        return String.valueOf(shadowOf(sys).getLastEvaluatedJavascript());
    }

    @Test
    public void pageCallsAppInfoCoinsClubFollowAndSecretPost() {
        TestBackend.login("13800000001");
        String uid = MasterManager.getInteractor().getMasterInfo().getUserid();
        WebViewActivity browser = WebAndShareTest.openBrowser(ServerUrlConfig.BASE_SERVER_URL + "/myPrize/index.html");
        V2WebView web = WebAndShareTest.webView(browser);

        String info = call(web, "getV2gogoApp", "", "cb1");
        // The callback id appears in single quotes in the answer, next to the user's id and the
        // logged-in flag.
        assertTrue(info, info.contains("'cb1'") && info.contains(uid) && info.contains("\"isLogin\":true"));
        // An unknown method is answered with an error text whose quote is escaped with a backslash
        // for the script.
        assertTrue(call(web, "noSuchMethod", "", "cb2").contains("con\\'t find this method!"));

        int coin = MasterManager.getInteractor().getMasterInfo().getCoin();
        call(web, "changeCoin", "5", "");
        // changeCoin adds to the stored coin count at once, so the sum is checked straight after
        // the call.
        assertEquals(coin + 5, MasterManager.getInteractor().getMasterInfo().getCoin());

        // follow and unfollow a club from a page
        call(web, "attentionClub", "{\"attention\":false,\"clubId\":\"7001\"}", "cb3");
        TestBackend.waitFor("the club followed", () -> TestBackend.get().marked("clubAtt", uid, "7001"));
        call(web, "attentionClub", "{\"attention\":true,\"clubId\":\"7001\"}", "cb4");
        TestBackend.waitFor("the club unfollowed", () -> !TestBackend.get().marked("clubAtt", uid, "7001"));

        // secretPost forwards allowed paths with the user's token: the game prize is stored
        String name = "奖品" + System.nanoTime();
        call(web, "secretPost", "{\"url\":\"/game/createGamePrize\",\"params\":{\"prizeName\":\"" + name + "\",\"gameId\":\"g1\"}}", "cb5");
        // The row must carry the logged-in user's id, which shows the request went out as that
        // user.
        TestBackend.waitFor("the stored game prize", () -> !TestBackend.get().rows("gamePrizes", r ->
                r.has("prizeName") && name.equals(r.get("prizeName").getAsString()) && uid.equals(r.get("userId").getAsString())).isEmpty());
        // The answer to secretPost comes after the backend replies, so it is awaited by its
        // callback id.
        TestBackend.waitFor("the answer to the page", () -> String.valueOf(shadowOf((android.webkit.WebView) web.getView()).getLastEvaluatedJavascript()).contains("'cb5'"));

        // a refused exchange (prize not open) answers the page with a failure
        call(web, "exchangePrize", "{\"pid\":\"8002\"}", "cb6");
        TestBackend.waitFor("the exchange answer", () -> String.valueOf(shadowOf((android.webkit.WebView) web.getView()).getLastEvaluatedJavascript()).contains("'cb6'"));
        String answer = String.valueOf(shadowOf((android.webkit.WebView) web.getView()).getLastEvaluatedJavascript());
        // A refused exchange is answered with code -1.
        assertTrue(answer, answer.contains("\"code\":-1"));

        call(web, "closePage", "", "");
        assertTrue(browser.isFinishing());
    }

    /**
     * A page from another site gets no user id, and its changeCoin call leaves the coin count as
     * it was.
     */
    @Test
    public void pageOfAnotherSiteGetsNoUserAndChangesNoCoins() {
        TestBackend.login("13800000001");
        String uid = MasterManager.getInteractor().getMasterInfo().getUserid();
        V2WebView web = WebAndShareTest.webView(WebAndShareTest.openBrowser("https://example.org/x.html"));
        String info = call(web, "getV2gogoApp", "", "cb1");
        assertFalse(info, info.contains(uid));
        int coin = MasterManager.getInteractor().getMasterInfo().getCoin();
        call(web, "changeCoin", "5", "");
        assertEquals(coin, MasterManager.getInteractor().getMasterInfo().getCoin());
    }

    /**
     * A page's v2Share call opens the share panel with the H5 config.
     */
    @Test
    public void pageShareOpensThePanelInLinkModeWithTheUsersCode() {
        TestBackend.login("13800000001");
        WebAndShareTest.shareConfigs();
        WebViewActivity browser = WebAndShareTest.openBrowser(ServerUrlConfig.BASE_SERVER_URL + "/myPrize/index.html");
        V2WebView web = WebAndShareTest.webView(browser);
        String page = ServerUrlConfig.BASE_SERVER_URL + "/myPrize/index.html";
        call(web, "v2Share", "{\"title\":\"我的奖品\",\"desc\":\"快来抢\",\"url\":\"" + page + "\",\"imgUrl\":\"\"}", "cb1");
        SharePanelFrag panel = WebAndShareTest.panel(browser);
        // the H5 config's link mode: no poster button
        assertEquals(View.GONE, panel.getView().findViewById(R.id.share_to_poster).getVisibility());
        // The page's address has no query, so the user's id and invite code are added after "?&".
        assertEquals(page + "?&userId=1001&invCode=V1001", WebAndShareTest.copiedLink(panel));
        // a platform button hands the share to ShareSDK and closes the panel
        panel.getView().findViewById(R.id.share_to_weixin_friend).performClick();
        TestBackend.waitFor("the panel to close", () -> !panel.isAdded());
    }

    @Test
    public void loggedOutPageCallsLeadToLogin() {
        MasterManager.getInteractor().cleanMaster();
        WebViewActivity browser = WebAndShareTest.openBrowser(ServerUrlConfig.BASE_SERVER_URL + "/myPrize/index.html");
        V2WebView web = WebAndShareTest.webView(browser);
        String info = call(web, "getV2gogoApp", "", "cb1");
        assertTrue(info, info.contains("\"isLogin\":false"));
        for (String method : new String[]{"loginApp", "exchangePrize"}) {
            call(web, method, "{\"pid\":\"8001\"}", "cb2");
            // Each call's started activity is taken from the shadow, so the loop checks the log-in
            // screen once for each method.
            android.content.Intent next = shadowOf(browser).getNextStartedActivity();
            assertTrue(method, next != null && next.getComponent().getClassName().startsWith(LoginUI.class.getPackage().getName() + ".Login"));
        }
        // the refused exchange still answers the page
        String refused = String.valueOf(shadowOf((android.webkit.WebView) web.getView()).getLastEvaluatedJavascript());
        assertTrue(refused, refused.contains("'cb2'") && refused.contains("\"exchangeFlag\":false"));
        assertFalse(browser.isFinishing());
    }
}
