/*
 * Turns app links into screen launches. parseInternalUrl splits a dalvetor: link's query into an
 * InternalUrlInfo, buildIntent maps its numeric type to an Intent for a detail, web, login or
 * publish screen, and start launches that Intent. Web addresses and server-relative paths go
 * through absoluteUrl and webOrArticleIntent, which send the H5 article page to the native article
 * screen and every other address to WebViewActivity. The public methods differ only in what they
 * accept and whether they launch the Intent or return it. The class keeps no state of its own, so
 * calls need no order.
 */
package com.dalvetor.project;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.dalvetor.project.model.domain.InternalUrlInfo;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.news.article.view.ArticleDetailUI;
import com.dalvetor.project.news.article.view.NewsGroupDetailUI;
import com.dalvetor.project.news.article.view.TopicInfoFrag;
import com.dalvetor.project.news.tipoff.PublishEditActivity;
import com.dalvetor.project.news.tipoff.TipoffDetailUI;
import com.dalvetor.project.ui.ContentActivity;
import com.dalvetor.project.ui.WebViewActivity;
import com.dalvetor.project.ui.WebViewFragment;
import com.dalvetor.project.ui.account.LoginUI;
import com.dalvetor.project.ui.live.InteractionDetailUI;
import com.dalvetor.project.ui.live.LiveIndexUI;
import com.dalvetor.project.ui.mine.view.UserPageUI;

/**
 * In-app link router. Links look like {@code dalvetor://?type=<int>&srcId=<id>&url=<encoded url>}.
 * Plain http(s) links open in WebViewActivity.
 */
public class InternalLinksTool {

    /**
     * Checked with startsWith, so the prefix matches with or without "//" after it; Uri.parse then
     * reads the query either way.
     */
    public static final String SCHEME = "dalvetor:";
    /** The H5 article page; its links open ArticleDetailUI. */
    private static final String ARTICLE_PAGE = "/news/index.html";

    /** Link types (the "type" query parameter). */
    public static final int TYPE_ARTICLE = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_LIVE = 2;
    public static final int TYPE_H5 = 3;
    public static final int TYPE_TOPIC = 4;
    public static final int TYPE_TIP_OFF = 5;
    public static final int TYPE_NEWS_GROUP = 6;
    public static final int TYPE_INTERACTION = 7;
    public static final int TYPE_USER_PAGE = 8;
    /**
     * The type numbers have gaps; a number with no case in buildIntent reaches its default branch,
     * which opens the url parameter only when that parameter is a web address or a "/" path.
     */
    public static final int TYPE_LOGIN = 11;
    public static final int TYPE_PUBLISH_TIP_OFF = 12;
    /** Handled by the hosting web page itself (V2ShopFragment). */
    public static final int TYPE_PAGE_EVENT = 15;
    /** Switches a HomeFragment page; handled by the callers. */
    public static final int TYPE_HOME_PAGE = 31;
    /**
     * Opens the same LoginUI as TYPE_LOGIN.
     */
    public static final int TYPE_SHOP_LOGIN = 45;

    /** Source types used by comments and history (srcType). */
    public static final int SRC_ARTICLE = 2;
    /**
     * In gotoSrcDetail, live and live-comment sources both open the live screen, and both tip-off
     * values open TipoffDetailUI; SRC_ARTICLE has no case of its own and reaches the article
     * default like any unlisted value.
     */
    public static final int SRC_LIVE = 4;
    public static final int SRC_LIVE_COMMENT = 5;
    public static final int SRC_TIP_OFF = 6;
    public static final int SRC_INTERACTION = 7;
    public static final int SRC_TIP_OFF_HISTORY = 37;

    /**
     * Only static helpers; no instances.
     */
    private InternalLinksTool() {
    }

    /**
     * Parses a {@code dalvetor:} link; null when the link is empty, of another scheme or has no
     * numeric type.
     */
    public static InternalUrlInfo parseInternalUrl(String link) {
        // A null or empty link gives null before any parsing, so callers get null rather than an
        // exception.
        if (TextUtils.isEmpty(link)) {
            return null;
        }
        // Trimming comes before the scheme test so leading spaces do not hide the prefix; the
        // trimmed text is also what originalUrl stores.
        String trim = link.trim();
        if (!trim.startsWith(SCHEME)) {
            return null;
        }
        try {
            Uri uri = Uri.parse(trim);
            // getQueryParameter decodes percent-escapes, so an encoded url parameter arrives
            // already decoded.
            String type = uri.getQueryParameter("type");
            if (TextUtils.isEmpty(type)) {
                return null;
            }
            InternalUrlInfo info = new InternalUrlInfo();
            // " 3 " becomes 3 after trim; a non-numeric type throws and the whole link becomes
            // null.
            info.setType(Integer.parseInt(type.trim()));
            info.setSrcId(uri.getQueryParameter("srcId"));
            info.setUrl(uri.getQueryParameter("url"));
            // The video value is optional and parsed on its own; a bad value is dropped, leaving
            // that field unset, without rejecting the link.
            String video = uri.getQueryParameter("video");
            if (!TextUtils.isEmpty(video)) {
                try {
                    info.setVideo(Integer.parseInt(video.trim()));
                } catch (NumberFormatException ignored) {
                }
            }
            // The full link is kept so later steps can read parameters that are not copied into
            // fields, such as newsGroupId in buildIntent's news-group case.
            info.setOriginalUrl(trim);
            return info;
        } catch (Exception e) {
            LogUtil.d("app", "parseInternalUrl failed: " + link);
            return null;
        }
    }

    /**
     * Routing for a raw string: dalvetor: links go by type, http(s) addresses and "/" paths open
     * through forward2Website, and anything else is only logged. A null context or empty link does
     * nothing.
     */
    public static void gotoLink(Context context, String link) {
        if (context == null || TextUtils.isEmpty(link)) {
            return;
        }
        String trim = link.trim();
        if (trim.startsWith(SCHEME)) {
            // parseInternalUrl may return null; the overload below ignores a null info, so an
            // unparsable dalvetor: link opens nothing.
            gotoLink(context, parseInternalUrl(trim));
        } else if (isWebUrl(trim) || trim.startsWith("/")) {
            forward2Website(context, trim);
        } else {
            LogUtil.d("app", "gotoLink: unsupported link " + link);
        }
    }

    /**
     * buildIntent returns null when the type lacks the id or url it needs, and then nothing is
     * started.
     */
    public static void gotoLink(Context context, InternalUrlInfo info) {
        if (context == null || info == null) {
            return;
        }
        Intent intent = buildIntent(context, info);
        if (intent != null) {
            start(context, intent);
        }
    }

    /**
     * Opens a web address in the app's web view; a {@code dalvetor:} link is routed instead, a
     * server-relative path ("/...") is taken under BASE_SERVER_URL, and the H5 article page
     * ({@code /news/index.html#/?id=ID}) opens the native article screen.
     */
    public static void forward2Website(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        String trim = url.trim();
        // A dalvetor: address given here is routed by its type instead of being loaded in the web
        // view.
        if (trim.startsWith(SCHEME)) {
            gotoLink(context, parseInternalUrl(trim));
            return;
        }
        // Example: "/news/index.html#/?id=42" becomes BASE_SERVER_URL plus that path, articleIdOf
        // finds "42", and ArticleDetailUI opens with extra id "42"; an https address without the
        // article page opens WebViewActivity.
        start(context, webOrArticleIntent(context, absoluteUrl(trim)));
    }

    /** The intent that opens the link, or null when the link names no screen. */
    public static Intent getLinkIntent(Context context, String link) {
        // Routes the same way as gotoLink(String) but returns the Intent unstarted. It therefore
        // lacks the FLAG_ACTIVITY_NEW_TASK that start adds for non-activity contexts.
        if (context == null || TextUtils.isEmpty(link)) {
            return null;
        }
        String trim = link.trim();
        if (trim.startsWith(SCHEME)) {
            InternalUrlInfo info = parseInternalUrl(trim);
            return info == null ? null : buildIntent(context, info);
        }
        if (isWebUrl(trim) || trim.startsWith("/")) {
            return webOrArticleIntent(context, absoluteUrl(trim));
        }
        // A string that is neither a dalvetor: link, an http(s) address nor a "/" path names no
        // screen.
        return null;
    }

    /**
     * The fragment a bottom tab shows for an internal link (tool type 4), or null when the link
     * opens an activity instead.
     */
    public static Fragment getInternalFragmen(int type, String srcId, String url, String originalUrl) {
        // Only the H5 and topic types produce a fragment; each other type, and either of these
        // without its url or srcId, returns null.
        switch (type) {
            case TYPE_H5: {
                if (TextUtils.isEmpty(url)) {
                    return null;
                }
                WebViewFragment fragment = new WebViewFragment();
                Bundle args = new Bundle();
                // The url is made absolute, but the H5 article page is not redirected to the
                // native article screen here, unlike in buildIntent.
                args.putString("url", absoluteUrl(url));
                args.putBoolean("showLoading", true);
                // showMore is false here, whereas webIntent sets it true.
                args.putBoolean("showMore", false);
                fragment.setArguments(args);
                return fragment;
            }
            case TYPE_TOPIC: {
                if (TextUtils.isEmpty(srcId)) {
                    return null;
                }
                TopicInfoFrag fragment = new TopicInfoFrag();
                Bundle args = new Bundle();
                args.putString("id", srcId);
                // hideNav is set here; the topic intent in buildIntent passes only the id.
                args.putBoolean("hideNav", true);
                fragment.setArguments(args);
                return fragment;
            }
            default:
                return null;
        }
    }

    /** Opens the detail screen of a comment's or history entry's source. */
    public static void gotoSrcDetail(Context context, String srcId, int srcType) {
        // A null context or empty srcId opens nothing.
        if (context == null || TextUtils.isEmpty(srcId)) {
            return;
        }
        Intent intent;
        switch (srcType) {
            case SRC_LIVE:
            case SRC_LIVE_COMMENT:
                intent = liveIntent(context, srcId);
                break;
            case SRC_TIP_OFF:
            case SRC_TIP_OFF_HISTORY:
                intent = idIntent(context, TipoffDetailUI.class, srcId);
                break;
            case SRC_INTERACTION:
                intent = idIntent(context, InteractionDetailUI.class, srcId);
                break;
            // SRC_ARTICLE and any srcType not listed above open the article screen.
            default:
                intent = idIntent(context, ArticleDetailUI.class, srcId);
                break;
        }
        start(context, intent);
    }

    /** Opens a collected item; the collection type uses 1 article, 2 live, 3 tip-off. */
    public static void gotoCollDetail(Context context, String srcId, Object type) {
        if (context == null || TextUtils.isEmpty(srcId)) {
            return;
        }
        // Type defaults to 1, the article. A Number is cut to an int, so a Double 2.0 from JSON
        // gives 2 and opens the live screen. Other objects go through toString, so "3" gives 3,
        // while "2.0" fails to parse and leaves 1.
        int t = 1;
        if (type instanceof Number) {
            t = ((Number) type).intValue();
        } else if (type != null) {
            try {
                t = Integer.parseInt(type.toString().trim());
            } catch (NumberFormatException ignored) {
            }
        }
        // Any value other than 2 or 3, including 0 or a negative, opens the article screen.
        if (t == 2) {
            start(context, liveIntent(context, srcId));
        } else if (t == 3) {
            start(context, idIntent(context, TipoffDetailUI.class, srcId));
        } else {
            start(context, idIntent(context, ArticleDetailUI.class, srcId));
        }
    }

    /**
     * Opens the screen for a link already split into its parts (the page-event type 15 is left to
     * the caller). title, extra and args are optional.
     */
    public static void jump2Activity(Activity activity, int type, String srcId, String url, String originalUrl,
                                     String title, String extra, Bundle args) {
        if (activity == null) {
            return;
        }
        // When originalUrl parses, its video and originalUrl fields are kept, but type, srcId and
        // url are always replaced by the arguments. Otherwise a fresh info carries only
        // originalUrl, which buildIntent reads for newsGroupId.
        InternalUrlInfo info = null;
        if (!TextUtils.isEmpty(originalUrl)) {
            info = parseInternalUrl(originalUrl);
        }
        if (info == null) {
            info = new InternalUrlInfo();
            info.setOriginalUrl(originalUrl);
        }
        info.setType(type);
        info.setSrcId(srcId);
        info.setUrl(url);
        // Goes through the same buildIntent routing as links, so a missing id or url for the type
        // makes this a no-op.
        gotoLink(activity, info);
    }

    /**
     * Each type needs either srcId or url and returns null without it; only the login and publish
     * types need neither.
     */
    private static Intent buildIntent(Context context, InternalUrlInfo info) {
        String srcId = info.getSrcId();
        String url = info.getUrl();
        switch (info.getType()) {
            case TYPE_ARTICLE:
            case TYPE_VIDEO:
                // Article and video links both open ArticleDetailUI with the extra "id".
                return TextUtils.isEmpty(srcId) ? null : idIntent(context, ArticleDetailUI.class, srcId);
            case TYPE_LIVE:
                return TextUtils.isEmpty(srcId) ? null : liveIntent(context, srcId);
            case TYPE_H5:
                // An H5 url may be server-relative; after absoluteUrl, the article page is still
                // sent to the native screen.
                return TextUtils.isEmpty(url) ? null : webOrArticleIntent(context, absoluteUrl(url));
            case TYPE_TOPIC: {
                if (TextUtils.isEmpty(srcId)) {
                    return null;
                }
                Bundle data = new Bundle();
                data.putString("id", srcId);
                // ContentActivity hosts TopicInfoFrag and passes it this bundle.
                return ContentActivity.getIntent(context, TopicInfoFrag.class, data);
            }
            case TYPE_TIP_OFF:
                return TextUtils.isEmpty(srcId) ? null : idIntent(context, TipoffDetailUI.class, srcId);
            case TYPE_NEWS_GROUP: {
                if (TextUtils.isEmpty(srcId)) {
                    return null;
                }
                Intent intent = new Intent(context, NewsGroupDetailUI.class);
                intent.putExtra("article_id", srcId);
                // srcId goes in as the article id, while the group id comes from the original
                // link. It is null when that link lacks newsGroupId, or when jump2Activity built
                // the info without an originalUrl.
                intent.putExtra("news_group_id", queryParam(info.getOriginalUrl(), "newsGroupId"));
                return intent;
            }
            case TYPE_INTERACTION:
                return TextUtils.isEmpty(srcId) ? null : idIntent(context, InteractionDetailUI.class, srcId);
            case TYPE_USER_PAGE: {
                if (TextUtils.isEmpty(srcId)) {
                    return null;
                }
                Intent intent = new Intent(context, UserPageUI.class);
                intent.putExtra("user_id", srcId);
                intent.putExtra("show_tip_off", false);
                return intent;
            }
            case TYPE_LOGIN:
            case TYPE_SHOP_LOGIN:
                return new Intent(context, LoginUI.class);
            case TYPE_PUBLISH_TIP_OFF:
                return new Intent(context, PublishEditActivity.class);
            default:
                // Unknown types and the caller-handled ones (15, 31) fall back to their url, if any.
                return TextUtils.isEmpty(url) || !(isWebUrl(url) || url.startsWith("/")) ? null
                        : webOrArticleIntent(context, absoluteUrl(url));
        }
    }

    /**
     * Null for an empty link, a missing parameter or a parse failure.
     */
    private static String queryParam(String link, String name) {
        if (TextUtils.isEmpty(link)) {
            return null;
        }
        try {
            return Uri.parse(link).getQueryParameter(name);
        } catch (Exception e) {
            return null;
        }
    }

    /** A server-relative path becomes an address under BASE_SERVER_URL. */
    private static String absoluteUrl(String url) {
        // Only single-slash paths get the prefix: "/a/b" becomes BASE_SERVER_URL + "/a/b".
        // Scheme-relative "//host/x", absolute addresses, and every input while BASE_SERVER_URL is
        // null come back unchanged.
        if (url.startsWith("/") && !url.startsWith("//") && ServerUrlConfig.BASE_SERVER_URL != null) {
            return ServerUrlConfig.BASE_SERVER_URL + url;
        }
        return url;
    }

    /**
     * The native article screen wins whenever the address carries an article id; otherwise the web
     * view opens.
     */
    private static Intent webOrArticleIntent(Context context, String url) {
        String articleId = articleIdOf(url);
        if (!TextUtils.isEmpty(articleId)) {
            return idIntent(context, ArticleDetailUI.class, articleId);
        }
        return webIntent(context, url);
    }

    /** The article id of an H5 article page address, else null. */
    private static String articleIdOf(String url) {
        // A plain substring search, so the article page matches under any host. The query starts
        // at the first '?' after the page path, which in "/news/index.html#/?id=42&x=1" lies
        // inside the fragment. Pairs are split on '&', and the first "id=" pair with a value wins,
        // percent-decoded. A bare "id=" is skipped, and "cid=5" does not match.
        int page = url.indexOf(ARTICLE_PAGE);
        if (page < 0) {
            return null;
        }
        int q = url.indexOf('?', page);
        if (q < 0) {
            return null;
        }
        for (String pair : url.substring(q + 1).split("&")) {
            if (pair.startsWith("id=") && pair.length() > 3) {
                return Uri.decode(pair.substring(3));
            }
        }
        return null;
    }

    private static boolean isWebUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * The extra key "id" is shared by the article, tip-off and interaction screens.
     */
    private static Intent idIntent(Context context, Class<? extends Activity> clazz, String id) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("id", id);
        return intent;
    }

    /**
     * The live screen reads its id under "srcId", not "id".
     */
    private static Intent liveIntent(Context context, String liveId) {
        Intent intent = new Intent(context, LiveIndexUI.class);
        intent.putExtra("srcId", liveId);
        return intent;
    }

    /**
     * Options travel as a Bundle under "data", the same shape InviteFriendUI fills in when none is
     * given.
     */
    private static Intent webIntent(Context context, String url) {
        Bundle data = new Bundle();
        data.putString("url", url);
        data.putBoolean("showLoading", true);
        data.putBoolean("showMore", true);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("data", data);
        return intent;
    }

    /**
     * A null intent is ignored.
     */
    private static void start(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // Outside an Activity, such as from an application context, Android needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Any failure to start, such as no matching activity, is logged instead of thrown.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.d("app", "cannot open link: " + e.getMessage());
        }
    }
}
