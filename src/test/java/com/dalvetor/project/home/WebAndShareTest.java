package com.dalvetor.project.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dalvetor.project.R;
import com.dalvetor.project.TestBackend;
import com.dalvetor.project.model.domain.ShareInfo;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;
import com.dalvetor.project.model.utils.share.CustomPlatformActionListener;
import com.dalvetor.project.ui.WebViewActivity;
import com.dalvetor.project.ui.WebViewFragment;
import com.dalvetor.project.ui.account.LoginUI;
import com.dalvetor.project.ui.share.ShareContract;
import com.dalvetor.project.ui.share.SharePanelFrag;
import com.dalvetor.project.widget.webView.V2WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/** The in-app browser with its URL interception, and the share panel over it. */
@RunWith(RobolectricTestRunner.class)
public class WebAndShareTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    static WebViewActivity openBrowser(String url) {
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        WebViewActivity.startActivity(caller, url);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    static V2WebView webView(WebViewActivity browser) {
        WebViewFragment f = (WebViewFragment) browser.getSupportFragmentManager().findFragmentByTag(WebViewFragment.class.getName());
        return f.getView().findViewById(com.tvs.metoo.R.id.webview);
    }

    @Test
    public void browserLoadsPageAndInterceptsAppLinks() {
        MasterManager.getInteractor().cleanMaster();
        String url = ServerUrlConfig.BASE_SERVER_URL + "/myPrize/index.html";
        WebViewActivity browser = openBrowser(url);
        V2WebView web = webView(browser);
        assertNotNull(web);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(web.getUrl()), String.valueOf(web.getUrl()).startsWith(url));

        assertTrue(web.dealwithurl("tel:10086"));
        Intent dial = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // a page asking for log-in while logged out opens the log-in screen
        assertTrue(web.dealwithurl(url + "#login"));
        String login = shadowOf(browser).getNextStartedActivity().getComponent().getClassName();
        assertTrue(login, login.startsWith(LoginUI.class.getPackage().getName() + ".Login"));
        // ordinary pages stay in the web view
        assertFalse(web.dealwithurl("https://example.org/page.html"));
    }

    @Test
    public void sharePanelCopiesLinkAndRecordsCompletedShare() {
        TestBackend.login("13800000001");
        WebViewActivity browser = openBrowser(ServerUrlConfig.BASE_SERVER_URL + "/news/index.html#/?id=2001");
        ShareInfo info = new ShareInfo();
        info.setTitle("城市新地铁线路今日开通");
        info.setDescription("");
        info.setHref(ServerUrlConfig.BASE_SERVER_URL + "/news/index.html#/?id=2001");
        info.setSrcType(ShareContract.SHARE_TYPE.ARTICLE);
        info.setTargedId("2001");
        CustomPlatformActionListener listener = new CustomPlatformActionListener(browser, null, info);
        browser.showShareDialog(info, listener);
        shadowOf(Looper.getMainLooper()).idle();
        SharePanelFrag panel = (SharePanelFrag) browser.getSupportFragmentManager().findFragmentByTag(SharePanelFrag.class.getSimpleName());
        assertNotNull(panel);
        panel.getView().findViewById(R.id.share_to_copy_line).performClick();
        ClipboardManager cm = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(String.valueOf(cm.getPrimaryClip()), cm.getPrimaryClip().getItemAt(0).getText().toString().contains("id=2001"));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // the share service stand-in reports completion: the share is recorded at the backend
        int before = TestBackend.get().rows("shareRecords", r -> r.has("targetId") && "2001".equals(r.get("targetId").getAsString())).size();
        listener.onComplete(ShareSDK.getPlatform(Wechat.NAME), 9, new HashMap<>());
        TestBackend.waitFor("the share record", () ->
                TestBackend.get().rows("shareRecords", r -> r.has("targetId") && "2001".equals(r.get("targetId").getAsString())).size() == before + 1);
    }
}
