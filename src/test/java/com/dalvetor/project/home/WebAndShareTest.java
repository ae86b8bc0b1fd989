/*
 * Drives the in-app browser and the share panel through Robolectric against the test backend,
 * checking both what the screens show and what reaches the backend. Static helpers open a browser
 * the way the app does, find its web view, load the share configs, wait for the panel and read its
 * copied link or save its drawn poster; WebBridgeTest reuses them. Tests that need a user call
 * TestBackend.login first, and those that need a logged-out start clear the master info. Tests
 * that check poster or share modes call shareConfigs before any panel opens, because the panel
 * reads the configs when it is shown.
 */
package com.dalvetor.project.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.project.R;
import com.dalvetor.project.TestBackend;
import com.dalvetor.project.index.launch.SplashUI;
import com.dalvetor.project.model.domain.ShareInfo;
import com.dalvetor.project.model.interactors.ShareInteractor;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.news.article.view.ArticleDetailUI;
import com.dalvetor.project.ui.live.LiveIndexUI;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;
import com.dalvetor.project.model.utils.share.CustomPlatformActionListener;
import com.dalvetor.project.model.utils.share.ShareUtils;
import com.dalvetor.project.ui.WebViewActivity;
import com.dalvetor.project.ui.WebViewFragment;
import com.dalvetor.project.ui.account.LoginUI;
import com.dalvetor.project.ui.share.ShareContract;
import com.dalvetor.project.ui.share.SharePanelFrag;
import com.dalvetor.project.widget.webView.V2WebView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/** The in-app browser with its URL interception, and the share panel over it. */
@RunWith(RobolectricTestRunner.class)
public class WebAndShareTest {

    /**
     * Touching the backend once before any test makes it ready before any screen asks it for data.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    /**
     * Opens the browser through WebViewActivity.startActivity rather than building the intent
     * here, so the extras are the ones the app itself puts in. A plain activity acts as the
     * caller, the started intent is taken from its shadow, and WebViewActivity is then built from
     * that intent.
     */
    static WebViewActivity openBrowser(String url) {
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        WebViewActivity.startActivity(caller, url);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /**
     * The fragment is found by its class name as tag; its view must already exist, so this is only
     * valid after the activity has been set up.
     */
    static V2WebView webView(WebViewActivity browser) {
        WebViewFragment f = (WebViewFragment) browser.getSupportFragmentManager().findFragmentByTag(WebViewFragment.class.getName());
        return f.getView().findViewById(com.tvs.metoo.R.id.webview);
    }

    /**
     * Checks the page load, the browser's settings and clients, and each of the three outcomes of
     * its URL interception.
     */
    @Test
    public void browserLoadsPageAndInterceptsAppLinks() {
        // Logs out first, so the "#login" address below leads to the log-in screen instead of
        // being handled for a logged-in user.
        MasterManager.getInteractor().cleanMaster();
        String url = ServerUrlConfig.BASE_SERVER_URL + "/myPrize/index.html";
        WebViewActivity browser = openBrowser(url);
        V2WebView web = webView(browser);
        assertNotNull(web);
        // Running the main looper lets the queued load happen; the URL is then compared by prefix
        // because the browser may add to it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(web.getUrl()), String.valueOf(web.getUrl()).startsWith(url));
        // the browser is set up: JavaScript on, its page and chrome clients installed
        android.webkit.WebView sys = (android.webkit.WebView) web.getView();
        assertTrue(sys.getSettings().getJavaScriptEnabled());
        // Robolectric renders no page, so the title is handed to the installed chrome client
        // directly to check that it reaches the toolbar.
        shadowOf(sys).getWebChromeClient().onReceivedTitle(sys, "我的奖品");
        assertEquals("我的奖品", ((androidx.appcompat.widget.Toolbar) browser.findViewById(R.id.toolbar)).getTitle().toString());
        android.webkit.WebViewClient client = shadowOf(sys).getWebViewClient();

        // A dial link is consumed (true) and turned into an ACTION_DIAL intent started from the
        // browser.
        assertTrue(client.shouldOverrideUrlLoading(sys, "tel:10086"));
        Intent dial = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // a page asking for log-in while logged out opens the log-in screen
        assertTrue(client.shouldOverrideUrlLoading(sys, url + "#login"));
        // Matching by package plus the "Login" prefix accepts any of the log-in screens in that
        // package, not only LoginUI.
        String login = shadowOf(browser).getNextStartedActivity().getComponent().getClassName();
        assertTrue(login, login.startsWith(LoginUI.class.getPackage().getName() + ".Login"));
        // ordinary pages stay in the web view
        assertFalse(client.shouldOverrideUrlLoading(sys, "https://example.org/page.html"));
    }

    /** Loads the share configs, as the app's start does (these tests open their screens directly). */
    static void shareConfigs() {
        // Config 1 is the one the article share uses, so once it is present the configs count as
        // loaded.
        ShareInteractor share = ModelFactory.getModel(ShareInteractor.class);
        share.loadShareConfig();
        TestBackend.waitFor("the share configs", () -> share.getShareConfig(1) != null);
    }

    /** The share panel the activity shows. */
    static SharePanelFrag panel(androidx.fragment.app.FragmentActivity activity) {
        // The panel is added by a fragment transaction, so both the fragment and its view are
        // awaited before it is returned.
        TestBackend.waitFor("the share panel", () -> {
            androidx.fragment.app.Fragment f = activity.getSupportFragmentManager().findFragmentByTag(SharePanelFrag.class.getSimpleName());
            return f != null && f.getView() != null;
        });
        return (SharePanelFrag) activity.getSupportFragmentManager().findFragmentByTag(SharePanelFrag.class.getSimpleName());
    }

    /**
     * Taps the copy button and returns the first item of the primary clip; this fails with a
     * NullPointerException if the tap put nothing on the clipboard.
     */
    static String copiedLink(SharePanelFrag panel) {
        panel.getView().findViewById(R.id.share_to_copy_line).performClick();
        ClipboardManager cm = (ClipboardManager) panel.requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Waits for the drawn poster and saves it to the gallery folder. */
    static void drawnAndSaved(SharePanelFrag panel) {
        // The canvas holds the poster layout; the first child is what is drawn.
        ViewGroup canvas = panel.getView().findViewById(R.id.canvas_layout);
        // the poster's layout is hidden once it has been drawn to a file
        TestBackend.waitFor("the drawn poster", () -> {
            // Each poll advances the main looper by 200 ms so delayed drawing steps get to run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return canvas.getChildCount() > 0 && canvas.getChildAt(0).getVisibility() == View.GONE;
        });
        // With the storage permission already granted, the save tap writes the file at once
        // instead of asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        panel.getView().findViewById(R.id.save_poster_img).performClick();
        TestBackend.waitFor("the saved poster", () -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The file goes under a "metoo" folder in DCIM; only the first file listed is checked, so
        // a non-empty file left from an earlier test also passes.
        java.io.File[] saved = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_DCIM), "metoo").listFiles();
        assertTrue(saved != null && saved.length > 0 && saved[0].length() > 0);
    }

    /**
     * The article share ends with a poster that carries the article title, a link that carries the
     * user's id and invite code, and a QR image that decodes back to its own address.
     */
    @Test
    public void articleShareDrawsThePosterOfTheConfigAndSavesIt() throws Exception {
        // Logging in gives the link its userId=1001 and invCode=V1001.
        TestBackend.login("13800000001");
        shareConfigs();
        // Opens article 2001 and taps its share button.
        ArticleDetailUI article = shareArticle();
        SharePanelFrag panel = panel(article);
        // the article config has share mode 1 and no ready-made poster: the article poster is drawn
        drawnAndSaved(panel);
        View canvas = ((ViewGroup) panel.getView().findViewById(R.id.canvas_layout)).getChildAt(0);
        assertEquals("城市新地铁线路今日开通", ((TextView) canvas.findViewById(R.id.news_title_text)).getText().toString());
        assertEquals(ServerUrlConfig.BASE_SERVER_URL + "/news/index.html#/?id=2001&userId=1001&invCode=V1001", copiedLink(panel));
        // the poster's QR code image is a PNG of its address, so a real decoder reads it back (a clean drawn code, read as one)
        String qr = ShareUtils.getMnpCodeUrl("2001", ShareContract.SHARE_TYPE.ARTICLE.getIndex(),
                ModelFactory.getModel(ShareInteractor.class).getShareConfig(1).getImgUrl());
        java.net.URLConnection png = new java.net.URL(qr).openConnection();
        assertEquals("image/png", png.getContentType());
        java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(png.getInputStream());
        // getRGB returns the pixels row by row with a stride of the image width, the layout
        // RGBLuminanceSource expects.
        int[] px = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
        // The PURE_BARCODE hint tells the decoder that the image is nothing but an upright code,
        // so the decoded text must equal the QR address itself.
        assertEquals(qr, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(img.getWidth(), img.getHeight(), px))),
                java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
    }

    /**
     * The panel shows a preview of the poster file once Glide has loaded it.
     */
    @Test
    public void sharePanelPreviewsTheSavedPoster() {
        TestBackend.login("13800000001");
        shareConfigs();
        ArticleDetailUI article = shareArticle();
        ImageView preview = panel(article).getView().findViewById(R.id.poster_img);
        // Glide decodes the poster file in place of the placeholder
        TestBackend.waitFor("the poster preview", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            // Until Glide has decoded the file the view holds the placeholder, which is not a
            // GlideDrawable.
            return preview.getDrawable() instanceof GlideDrawable;
        });
        // the poster fills a preview over a quarter of the screen's height
        int screen = article.getResources().getDisplayMetrics().heightPixels;
        // On an 800 px high screen the preview must be over 200 px high, and its image at least as
        // high as the view less one pixel to allow for rounding, so the poster is not shown
        // shrunk.
        assertTrue(preview.getDrawable().getIntrinsicHeight() + " of " + preview.getHeight(),
                preview.getHeight() > screen / 4 && preview.getDrawable().getIntrinsicHeight() >= preview.getHeight() - 1);
    }

    /**
     * The first share after a fresh start still finds the configs that the launcher loads.
     */
    @Test
    public void firstShareAfterAFreshStartOffersThePoster() {
        // a fresh install: no model made yet, nothing cached, logged out; the app starts at its launcher
        ModelFactory.release();
        MasterManager.getInteractor().cleanMaster();
        SplashUI splash = Robolectric.buildActivity(SplashUI.class).setup().get();
        TestBackend.waitFor("the splash to go on", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // Polling advances the looper 100 ms at a time until the splash has gone on and
            // finished.
            return splash.isFinishing();
        });
        ArticleDetailUI article = shareArticle();
        // the article config's share mode 1 starts the poster at once, not the link mode
        assertEquals(1, ((ViewGroup) panel(article).getView().findViewById(R.id.canvas_layout)).getChildCount());
    }

    /** Each poster laid out as the panel does, full width in a screen-high window, its pictures filled at the display's size as Glide fills a wrap_content view. */
    @Test
    public void posterPicturesKeepTheirSizeSoTheQrCodeShows() {
        // Only a window and display size are needed here, so a plain activity serves for all nine
        // layouts.
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        android.util.DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Not every layout contains every one of these pictures, so missing ones are skipped
        // below.
        int[] pictures = {R.id.news_image, R.id.qr_img, R.id.post_bg, R.id.imageView7, R.id.imageView8, R.id.circleImageView, R.id.circleImageView2};
        for (int layout : new int[]{R.layout.poster_club_index, R.layout.poster_eraly_bus, R.layout.poster_kan_dian_shi,
                R.layout.poster_live_sudio, R.layout.poster_moment, R.layout.poster_normal_news, R.layout.poster_pk_or_vote,
                R.layout.poster_tipoff, R.layout.poster_video_news}) {
            FrameLayout canvas = new FrameLayout(activity);
            View poster = activity.getLayoutInflater().inflate(layout, canvas, false);
            canvas.addView(poster);
            for (int id : pictures) {
                ImageView picture = poster.findViewById(id);
                if (picture != null) {
                    // Each picture gets a display-sized bitmap; on a 1080x1920 display that is
                    // about 8 MB each at 4 bytes per pixel. A picture sized by wrap_content would
                    // grow to this size and push the QR code off the poster.
                    picture.setImageBitmap(Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888));
                }
            }
            // Exactly the screen's width and at most its height, as the panel's canvas allows.
            canvas.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
            canvas.layout(0, 0, canvas.getMeasuredWidth(), canvas.getMeasuredHeight());
            String name = activity.getResources().getResourceEntryName(layout);
            // Every poster layout must contain a QR code view.
            assertNotNull(name, poster.findViewById(R.id.qr_img));
            for (int id : pictures) {
                View picture = poster.findViewById(id);
                if (picture != null) {
                    ViewGroup.LayoutParams lp = picture.getLayoutParams();
                    String what = name + " " + activity.getResources().getResourceEntryName(id);
                    // Positive sizes in the layout params mean fixed sizes, not match_parent (-1)
                    // or wrap_content (-2).
                    assertTrue(what, lp.width > 0 && lp.height > 0);
                    // After layout each picture keeps the size it declares, so none is squeezed.
                    assertEquals(what, lp.width + "x" + lp.height, picture.getWidth() + "x" + picture.getHeight());
                }
            }
        }
    }

    /**
     * A live room's link uses its live code id, 6001, not the srcId 3001 the room was opened with.
     */
    @Test
    public void liveRoomShareDrawsThePosterOnRequestWithAnAbsoluteLink() {
        TestBackend.login("13800000001");
        shareConfigs();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveIndexUI.class).putExtra("srcId", "3001");
        LiveIndexUI live = Robolectric.buildActivity(LiveIndexUI.class, intent).setup().get();
        // Waiting on the room's title ensures the room has loaded before the share button is
        // tapped.
        TestBackend.waitFor("the live room", () -> "地铁开通仪式直播".contentEquals(((TextView) live.findViewById(R.id.app_video_title)).getText()));
        live.findViewById(R.id.share_btn_new).performClick();
        SharePanelFrag panel = panel(live);
        assertEquals(ServerUrlConfig.BASE_SERVER_URL + "/livenumber/index.html#/?liveCodeId=6001&userId=1001&invCode=V1001", copiedLink(panel));
        // the live config has share mode 3: the poster is drawn when asked for, with no poster controls before
        assertEquals(View.GONE, panel.getView().findViewById(R.id.loading_text).getVisibility());
        assertEquals(View.GONE, panel.getView().findViewById(R.id.save_poster_img).getVisibility());
        View poster = panel.getView().findViewById(R.id.share_to_poster);
        assertEquals(View.VISIBLE, poster.getVisibility());
        poster.performClick();
        drawnAndSaved(panel);
    }

    /**
     * Opens the panel from the browser with a hand-built ShareInfo, then copies its link and
     * reports a completed share to its listener.
     */
    @Test
    public void sharePanelCopiesLinkAndRecordsCompletedShare() {
        TestBackend.login("13800000001");
        // Logging in first means a completed share is recorded for a user.
        WebViewActivity browser = openBrowser(ServerUrlConfig.BASE_SERVER_URL + "/news/index.html#/?id=2001");
        ShareInfo info = new ShareInfo();
        info.setTitle("城市新地铁线路今日开通");
        info.setDescription("");
        info.setHref(ServerUrlConfig.BASE_SERVER_URL + "/news/index.html#/?id=2001");
        info.setSrcType(ShareContract.SHARE_TYPE.H5); // as the browser's pages share
        info.setTargedId("2001");
        CustomPlatformActionListener listener = new CustomPlatformActionListener(browser, null, info);
        // The listener passed here is the one the panel reports back to; it is also called
        // directly below.
        browser.showShareDialog(info, listener);
        // Running the main looper commits the panel's fragment transaction, so the fragment can be
        // found at once.
        shadowOf(Looper.getMainLooper()).idle();
        SharePanelFrag panel = (SharePanelFrag) browser.getSupportFragmentManager().findFragmentByTag(SharePanelFrag.class.getSimpleName());
        assertNotNull(panel);
        panel.getView().findViewById(R.id.share_to_copy_line).performClick();
        ClipboardManager cm = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(String.valueOf(cm.getPrimaryClip()), cm.getPrimaryClip().getItemAt(0).getText().toString().contains("id=2001"));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // the share service stand-in reports completion: the share is recorded at the backend
        int before = TestBackend.get().rows("shareRecords", r -> r.has("targetId") && "2001".equals(r.get("targetId").getAsString())).size();
        // Calling onComplete directly acts as the platform's report that the share finished.
        listener.onComplete(ShareSDK.getPlatform(Wechat.NAME), 9, new HashMap<>());
        TestBackend.waitFor("the share record", () ->
                TestBackend.get().rows("shareRecords", r -> r.has("targetId") && "2001".equals(r.get("targetId").getAsString())).size() == before + 1);
    }

    /**
     * Recreating the article rebuilds the activity and its panel; the copied link must be the same
     * after that.
     */
    @Test
    public void sharePanelKeepsItsLinkWhenTheArticleRotates() {
        TestBackend.login("13800000001");
        shareConfigs();
        ActivityController<ArticleDetailUI> article = shareArticleController();
        String link = copiedLink(panel(article.get()));
        article.recreate();
        assertEquals(link, copiedLink(panel(article.get())));
    }

    /** Opens article 2001 and taps its share button. */
    private static ArticleDetailUI shareArticle() {
        return shareArticleController().get();
    }

    private static ActivityController<ArticleDetailUI> shareArticleController() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailUI.class).putExtra("id", "2001");
        ActivityController<ArticleDetailUI> controller = Robolectric.buildActivity(ArticleDetailUI.class, intent).setup();
        ArticleDetailUI article = controller.get();
        // The share button is only tapped once the article's title has loaded, so the share is
        // made with the article's data.
        TestBackend.waitFor("the article", () -> ((TextView) article.findViewById(R.id.audio_title)).getText().length() > 0);
        article.findViewById(R.id.share_btn).performClick();
        return controller;
    }
}
