// Stand-in backend for the app's tests and start command: the H5 pages served under the base URL.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Each page shows what its API returns for the page's query/hash params: server-side when the
 * query carries them, else through a small inline script (hash params never reach the server). */
final class Pages {
    private static final String[][] PAGES = {
            {"/news/index.html", "文章", "/information/getInformation"},
            {"/livenumber/index.html", "直播号", "/liveCode/getLiveCode"},
            {"/specialTopic/dist/index.html", "专题", "/specialTopic/getSpecialTopicData"},
            {"/prize/html/exchangePrizeDetail.html", "奖品详情", "/prizePaper/getResult"},
            {"/prize/html/myPrizeDetail.html", "我的奖品", "/userPrize/getMyPrizeList"},
            {"/tipOffNew/dist/index.html", "爆料", "/nbBrokeNews/list"},
            {"/baoliao/index.html", "爆料详情", "/nbBrokeNews/getById"},
            {"/hudong/index.html", "互动", "/vote/getVoteByVoteId"},
            {"/dajiapingInteraction/index.html", "大家评", "/information/getNewestDaJiaPing"},
            {"/activity-html/dist/activityDetail.html", "活动", "/activity/getHotActivitiesByPage"},
            {"/activity-html/dist/club.html", "俱乐部", "/club/club"},
            {"/myPrize/index.html", "我的奖品", "/userPrize/getMyPrizeList"},
            {"/goldcoin/index.html", "金币", "/userCoin/getCoinRecords"},
            {"/dalvetor/pages/honorrole.html", "荣誉榜", "/userCoin/getUserWeekCoinTop50"},
            {"/get.html", "领奖", "/prizePaper/playingPrizes"},
            {"/agreement/user.html", "用户协议", ""},
            {"/agreement/privacy.html", "隐私政策", ""},
            {"/agreement/baoliao.html", "爆料须知", ""},
            {"/theatre/index.html", "剧场", "/liveStudio/getStartAndEndLiveStudioList"},
    };

    private Pages() {
    }

    /** {title, api path or ""} for a page path, or null. Any other *.html path is a plain page. */
    static String[] find(String path) {
        for (String[] p : PAGES) if (p[0].equals(path)) return new String[]{p[1], p[2]};
        if (path.endsWith(".html") || path.endsWith("/")) {
            String name = path.replaceAll(".*/([^/]+)\\.html$", "$1");
            return new String[]{name.isEmpty() || name.equals(path) ? "页面" : name, ""};
        }
        return null;
    }

    static String html(String title, String api, JsonObject rendered) {
        String body = rendered == null ? "" : render(rendered);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body>"
                + "<h1 id=\"t\">" + esc(title) + "</h1><div id=\"c\">" + body + "</div>"
                + (api.isEmpty() || rendered != null ? "" : script(api))
                + "</body></html>";
    }

    /** Article-like results show title and HTML content; lists show each row's title or name. */
    static String render(JsonObject r) {
        StringBuilder sb = new StringBuilder();
        if (r.has("title")) sb.append("<h2>").append(esc(Store.s(r, "title"))).append("</h2>");
        if (r.has("content")) sb.append("<div class=\"content\">").append(Store.s(r, "content")).append("</div>");
        for (String k : r.keySet()) {
            JsonElement e = r.get(k);
            if (!e.isJsonArray()) continue;
            sb.append("<ul class=\"").append(esc(k)).append("\">");
            for (JsonElement x : e.getAsJsonArray()) {
                if (!x.isJsonObject()) continue;
                JsonObject o = x.getAsJsonObject();
                String t = Store.s(o, "title");
                if (t.isEmpty()) t = Store.s(o, "name");
                if (t.isEmpty()) t = Store.s(o, "content");
                sb.append("<li>").append(esc(t)).append("</li>");
            }
            sb.append("</ul>");
        }
        return sb.toString();
    }

    private static String script(String api) {
        return "<script>(function(){var q={},s=location.search.substring(1)+'&'+(location.hash.split('?')[1]||'');"
                + "s.split('&').forEach(function(kv){var i=kv.indexOf('=');if(i>0)q[decodeURIComponent(kv.substring(0,i))]=decodeURIComponent(kv.substring(i+1));});"
                + "var u='/api" + api + "?';for(var k in q)u+=encodeURIComponent(k)+'='+encodeURIComponent(q[k])+'&';"
                + "var c=document.getElementById('c'),x=new XMLHttpRequest();x.open('GET',u);"
                + "x.onload=function(){var r=JSON.parse(x.responseText);if(r.code!==0){c.textContent=r.message;return;}var o=r.result,h='';"
                + "if(o.title)h+='<h2>'+esc(o.title)+'</h2>';if(o.content)h+='<div class=\"content\">'+o.content+'</div>';"
                + "for(var k in o){if(Array.isArray(o[k])){h+='<ul>';o[k].forEach(function(e){h+='<li>'+esc(e.title||e.name||e.content||'')+'</li>';});h+='</ul>';}}"
                + "c.innerHTML=h;};x.send();"
                + "function esc(t){return String(t).replace(/[&<>\"]/g,function(m){return '&#'+m.charCodeAt(0)+';';});}})();</script>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
