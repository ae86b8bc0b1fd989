// Stand-in backend for the app's tests and start command: the API routes (path -> handler over the store)
// and the views that shape stored rows into the result fields the app reads.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import stubs.server.BackendServer.ApiError;
import stubs.server.BackendServer.Handler;
import stubs.server.BackendServer.Req;

import static stubs.server.Store.arr;
import static stubs.server.Store.b;
import static stubs.server.Store.i;
import static stubs.server.Store.inc;
import static stubs.server.Store.l;
import static stubs.server.Store.newest;
import static stubs.server.Store.o;
import static stubs.server.Store.s;
import static stubs.server.Store.strs;

class Routes {
    final Map<String, Handler> map = new HashMap<>();
    final Store st;
    final BackendServer srv;

    Routes(Store st, BackendServer srv) {
        this.st = st;
        this.srv = srv;
        common();
        user();
        comments();
        live();
        topics();
        articles();
        tipOffs();
        prizes();
        clubs();
    }

    void put(String path, Handler h) {
        map.put(path, h);
    }

    static long now() {
        return System.currentTimeMillis();
    }

    /** Pages newest-first rows: a time cursor (or the id of the last row seen) when sent, else page/pageNo. */
    static List<JsonObject> page(List<JsonObject> rows, Req r, String timeKey, int defSize) {
        int size = (int) Math.max(1, r.num(defSize, "pageSize", "size", "rows"));
        long cursor = r.num(0, "timestamp", "lastTime", "createTime", "startId", "lastId", "publishTime");
        if (cursor > 0 && timeKey != null) {
            if (cursor < 100000000000L) {
                JsonObject ref = null;
                for (JsonObject x : rows) if (String.valueOf(cursor).equals(s(x, "id"))) ref = x;
                cursor = ref == null ? 0 : l(ref, timeKey);
            }
            if (cursor > 0) {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject x : rows) if (l(x, timeKey) < cursor && out.size() < size) out.add(x);
                return out;
            }
        }
        int pg = (int) Math.max(1, r.num(1, "page", "pageNo", "pageNum"));
        int from = Math.min(rows.size(), (pg - 1) * size);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    List<JsonObject> sorted(String table, String timeKey, Predicate<JsonObject> p) {
        List<JsonObject> rows = st.where(table, p);
        rows.sort(newest(timeKey));
        return rows;
    }

    interface View {
        JsonObject v(JsonObject row);
    }

    static List<JsonObject> map(List<JsonObject> rows, View v) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : rows) out.add(v.v(x));
        return out;
    }

    JsonObject must(String table, String id, String what) {
        JsonObject x = st.find(table, id);
        if (x == null) throw new ApiError(1, what + "不存在");
        return x;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    // =================================== common / home ===================================
    void common() {
        put("/welcome/config", r -> {
            JsonObject c = st.cfg().deepCopy();
            for (String k : new String[]{"welcomes", "toolbars", "topToolbars", "videoAdverts"}) if (!c.has(k)) c.add(k, new JsonArray());
            if (!c.has("version")) c.add("version", o("vername", "1.0", "upgrade", "", "up", 0));
            if (!c.has("buoy")) c.add("buoy", o("icon", "", "name", "", "list", new JsonArray()));
            c.addProperty("serverTime", now());
            return c;
        });
        put("/welcome/getNowVersion", r -> o("version", st.cfg().has("version") ? st.cfg().get("version") : o("vername", "1.0", "up", 0)));
        put("/common/serverTime", r -> o("result", now(), "serverTime", now()));
        put("/home/homeData", r -> indexInfo(r, "home"));
        put("/southRecruitment/getExtensions", r -> indexInfo(r, "jyq"));
        put("/extensionType/getList", r -> o("array", extensions(r, r.get("type").isEmpty() ? "home" : r.get("type"))));
        put("/navigationBar/getList", r -> o("array", st.where("navBars", x -> s(x, "type").equals(r.get("type")))));
        put("/slider/getList", r -> o("array", st.where("sliders", x -> s(x, "type").equals(r.get("type")))));
        put("/navigationBar/getLabelGroupList", r -> {
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonObject n : st.where("navBars", x -> s(x, "type").equals(r.get("type"))))
                groups.computeIfAbsent(s(n, "label"), k -> new JsonArray()).add(n);
            List<JsonObject> out = new ArrayList<>();
            groups.forEach((k, v) -> out.add(o("label", k, "list", v)));
            return o("array", out);
        });
        for (String p : new String[]{"/common/getUploadImgToken", "/common/getUploadVoiceToken", "/common/getUploadVideoToken",
                "/user/getUploadToken", "/comments/getUploadToken", "/clubChatRecord/getUploadToken"})
            put(p, r -> {
                r.me();
                String t = "up-" + Store.md5(st.nextId() + now());
                st.uploadTokens.add(t);
                return o("token", t, "uploadImgToken", t, "uploadToken", t);
            });
        put("/common/jsBridgeWhiteList", r -> o("jsBridgeWhiteList", st.seedValue("jsBridgeWhiteList")));
        put("/share/shareRecords/save", r -> st.insert("shareRecords", o("userId", r.uid(), "targetId", r.get("targetId"),
                "shareConfigId", r.get("shareConfigId"), "shareTitle", r.get("shareTitle"), "channel", r.get("channel"),
                "shareState", r.get("shareState"), "createTime", now())));
        put("/pushMessage/list", r -> o("pushMessageList", sorted("pushMessages", "createTime", x -> true)));
        put("/share/getConfigList", r -> o("array", st.t("shareConfigs"), "shareConfigs", st.t("shareConfigs")));
        put("/share/getShareLink", r -> o("result", r.base + "/share/getCodeByShareTypeTargetId?shareType=" + r.get("type", "shareType")
                + "&targetId=" + r.get("targetId", "id")));
        put("/weather/getWeather", r -> {
            JsonObject w = st.seed.has("weather") ? st.seed.getAsJsonObject("weather").deepCopy() : o("temp", 20, "type", "晴");
            w.addProperty("theTime", now());
            w.add("vInformationList", Store.j(map(page(sorted("articles", "publishTime", x -> true), r, null, 3), a -> article(a, r, false))));
            return w;
        });
        put("/information/getTopInfoList", r -> o("array", map(sorted("articles", "publishTime", x -> i(x, "stick") == 1), a -> article(a, r, false))));
        put("/bxgz/newsGroup/informationList", r -> o("array", arr(must("newsGroups", r.need("newsGroupId"), "社团"), "momentBeanList")));
        put("/jinxuan/getSignAndToken", r -> {
            String time = String.valueOf(now() / 1000), sign = Store.md5(r.get("uid") + "|" + r.get("mobile") + "|" + time);
            return o("arId", "ar" + r.get("uid"), "sign", sign, "time", time, "token", Store.md5(sign + "token"));
        });
        Handler ads = r -> o("array", sorted("ads", "id", x -> s(x, "type").equals(r.get("type")) && i(x, "status") == 1));
        put("/base/advertize/getListByType", ads);
        put("/advertize/getList", ads);
        put("/base/params/selectValueByUnicode", r -> {
            JsonObject ps = st.seed.has("params") ? st.seed.getAsJsonObject("params") : new JsonObject();
            return o("result", s(ps, r.need("unicode")));
        });
        put("/youzan/login", r -> {
            throw new ApiError(1, "有赞账号未绑定");
        });
        put("/pay/lovePay", r -> {
            r.me();
            throw new ApiError(1, "微信支付未开通，订单未支付");
        });
    }

    JsonObject indexInfo(Req r, String kind) {
        return o("sliders", st.where("sliders", x -> s(x, "type").equals(kind)),
                "navBars", st.where("navBars", x -> s(x, "type").equals(kind)),
                "extensions", extensions(r, kind),
                "lifeServiceNavBars", st.where("navBars", x -> s(x, "type").equals("life")),
                "ingLive", map(st.where("lives", x -> i(x, "status") == 2), this::liveVo),
                "homeIndexTopBeans", new JsonArray());
    }

    /** Home rows (IndexItem): each stored row names its articles/lives; children come from the store. */
    List<JsonObject> extensions(Req r, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : st.where("extensions", x -> s(x, "type").equals(type))) {
            JsonObject v = e.deepCopy();
            v.remove("articleIds");
            v.remove("liveIds");
            JsonArray kids = new JsonArray();
            for (String id : strs(e, "articleIds")) {
                JsonObject a = st.find("articles", id);
                if (a != null) kids.add(article(a, r, false));
            }
            for (String id : strs(e, "liveIds")) {
                JsonObject lv = st.find("lives", id);
                if (lv != null) kids.add(liveVo(lv));
            }
            v.add("list", kids);
            out.add(v);
        }
        return out;
    }

    // =================================== user ===================================
    void user() {
        put("/user/accessToken", r -> o("accessToken", srv.newToken()));
        put("/validateCode/getRegisterPhoneValidateCode", r -> {
            if (byPhone(r.need("phone")) != null) throw new ApiError(1, "该手机号已注册");
            return issue(r.get("phone"));
        });
        put("/validateCode/getLoginValidateCode", r -> issue(r.need("phone")));
        put("/validateCode/getBindingWeixinCode", r -> issue(r.need("phone")));
        put("/validateCode/getLosePassValidateCode", r -> {
            if (byPhone(r.need("phone")) == null) throw new ApiError(1, "该手机号未注册");
            return issue(r.get("phone"));
        });
        put("/validateCode/modifyPhoneValidateCode", r -> {
            r.me();
            if ("true".equals(r.get("isNewPhone")) && byPhone(r.need("phone")) != null) throw new ApiError(1, "该手机号已被使用");
            return issue(r.need("phone"));
        });
        put("/user/register", r -> {
            String phone = r.need("phone");
            checkCode(phone, r.get("code"));
            if (byPhone(phone) != null) throw new ApiError(1, "该手机号已注册");
            JsonObject u = newUser(phone);
            u.addProperty("password", r.need("password"));
            u.addProperty("inviter", r.get("invcode"));
            r.message = "注册成功";
            return login(u);
        });
        put("/user/login", r -> {
            String name = r.need("username");
            JsonObject u = null;
            for (JsonObject x : st.t("users")) if (name.equals(s(x, "username")) || name.equals(s(x, "phone"))) u = x;
            if (u == null) throw new ApiError(1, "用户不存在");
            if (!pwdOk(u, r.get("password"))) throw new ApiError(1, "密码错误");
            return login(u);
        });
        put("/user/codeLogin", r -> {
            String phone = r.need("phone");
            checkCode(phone, r.get("code"));
            JsonObject u = byPhone(phone);
            return login(u != null ? u : newUser(phone));
        });
        put("/weixinAccount/appLogin", r -> {
            JsonObject w = wechat(r.need("code"));
            JsonObject u = st.find("users", s(w, "userId"));
            return u != null ? login(u) : o("unionId", s(w, "unionId"));
        });
        put("/weixinAccount/bindingPhone", r -> {
            JsonObject w = null;
            for (JsonObject x : st.t("wechatAccounts")) if (s(x, "unionId").equals(r.need("unionId"))) w = x;
            if (w == null) throw new ApiError(1, "微信授权已失效");
            String phone = r.need("phone");
            checkCode(phone, r.get("code"));
            JsonObject u = byPhone(phone);
            if (u == null) u = newUser(phone);
            w.addProperty("userId", s(u, "id"));
            u.addProperty("hasBindingWeiXin", true);
            return login(u);
        });
        put("/weixinAccount/bindingWeixin", r -> {
            JsonObject u = r.me();
            JsonObject w = wechat(r.need("code"));
            if (!s(w, "userId").isEmpty() && !s(w, "userId").equals(s(u, "id"))) throw new ApiError(1, "该微信已绑定其他账号");
            w.addProperty("userId", s(u, "id"));
            u.addProperty("hasBindingWeiXin", true);
            return o("user", userView(u));
        });
        put("/user/resetPassword", r -> {
            String phone = r.need("phone");
            checkCode(phone, r.get("code"));
            JsonObject u = byPhone(phone);
            if (u == null) throw new ApiError(1, "该手机号未注册");
            u.addProperty("password", r.need("password"));
            r.message = "密码已重置";
            return null;
        });
        put("/user/logout", r -> {
            r.me();
            if (r.token != null) st.tokens.remove(r.token);
            return null;
        });
        put("/user/getUser", r -> o("user", userView(r.me())));
        put("/user/getById", r -> o("user", userView(must("users", r.need("id"), "用户"))));
        put("/user/updateUser", r -> {
            JsonObject u = r.me();
            boolean any = false;
            for (String k : new String[]{"nickName", "nickname", "ninkname", "avatar", "img", "sex", "city", "intro", "fullname", "fullName"}) {
                if (!r.p.containsKey(k)) continue;
                String f = k.equalsIgnoreCase("nickname") || k.equals("ninkname") || k.equalsIgnoreCase("fullname") ? "nickName" : k.equals("img") ? "avatar" : k;
                if (f.equals("nickName") && r.get(k).trim().isEmpty()) throw new ApiError(1, "昵称不能为空");
                u.addProperty(f, r.p.get(k));
                any = true;
            }
            if (!any) throw new ApiError(1, "没有可修改的信息");
            return o("user", userView(u));
        });
        put("/user/updatePassword", r -> {
            JsonObject u = r.me();
            if (!pwdOk(u, r.get("oldPass"))) throw new ApiError(1, "原密码错误");
            u.addProperty("password", r.need("newPass"));
            return null;
        });
        put("/user/setPassword", r -> {
            r.me().addProperty("password", r.need("password"));
            return null;
        });
        put("/user/checkValidateCodeByOldPhone", r -> {
            if (!s(r.me(), "phone").equals(r.get("oldPhone"))) throw new ApiError(1, "原手机号不正确");
            checkCode(r.get("oldPhone"), r.get("code"));
            return null;
        });
        put("/user/updatePhone", r -> {
            JsonObject u = r.me();
            String phone = r.need("phone");
            checkCode(phone, r.get("code"));
            JsonObject other = byPhone(phone);
            if (other != null && other != u) throw new ApiError(1, "该手机号已被使用");
            u.addProperty("phone", phone);
            return o("user", userView(u));
        });
        put("/userMessage/getMyMsgList", r -> {
            String uid = r.uid();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : page(sorted("messages", "createTime", x -> s(x, "userId").isEmpty() || s(x, "userId").equals(uid)), r, null, 10)) {
                JsonObject v = m.deepCopy();
                v.addProperty("isNew", st.has("read", uid, s(m, "id")) ? 0 : 1);
                st.toggle("read", uid, s(m, "id"), true);
                out.add(v);
            }
            return o("msgList", out);
        });
        put("/userComments/getMyCommentList", r -> {
            String uid = r.get("userId");
            return o("commentList", map(page(sorted("comments", "createTimestamp", x -> s(x, "userid").equals(uid)), r, null, 10), c -> comment(c, r)));
        });
        put("/userComments/getOthersReplyMeComments", r -> o("commentList", map(page(repliesTo(r.uid()), r, null, 10), c -> comment(c, r))));
        put("/userCollection/getUserCollectionList", r -> o("collectionList", page(sorted("collections", "createTime", x -> s(x, "userId").equals(r.uid())), r, null, 10)));
        put("/userCollection/addCollection", r -> {
            String uid = s(r.me(), "id"), src = r.need("srcid", "srcId"), type = String.valueOf(r.num(0, "type"));
            if (st.where("collections", x -> s(x, "userId").equals(uid) && s(x, "srcId").equals(src) && s(x, "type").equals(type)).isEmpty()) {
                JsonObject target = collectTarget(src, type);
                st.insert("collections", o("userId", uid, "srcId", src, "type", (int) r.num(0, "type"), "title", s(target, "title").isEmpty() ? s(target, "content") : s(target, "title"),
                        "thumbialUrl", s(target, "thumb").isEmpty() ? s(target, "liveImg") : s(target, "thumb"), "createTime", now()));
            }
            r.message = "收藏成功";
            return null;
        });
        put("/userCollection/cancelBySrcId", r -> {
            String uid = s(r.me(), "id"), src = r.need("srcid", "srcId"), type = r.get("type");
            st.t("collections").removeIf(x -> s(x, "userId").equals(uid) && s(x, "srcId").equals(src) && (type.isEmpty() || s(x, "type").equals(type)));
            r.message = "已取消收藏";
            return null;
        });
        put("/userCollection/cancelCollectById", r -> {
            String uid = s(r.me(), "id"), id = r.need("id");
            st.t("collections").removeIf(x -> s(x, "userId").equals(uid) && s(x, "id").equals(id));
            return null;
        });
        put("/user/getUserCoin", r -> {
            JsonObject u = r.me();
            return o("coin", l(u, "coin"), "allcoin", l(u, "allcoin"), "weekcoin", l(u, "weekcoin"), "level", level(u));
        });
        put("/userCoin/getCoinRecords", r -> {
            String uid = s(r.me(), "id"), type = r.get("type");
            return o("coinRecords", page(sorted("coinRecords", "createTime", x -> s(x, "userId").equals(uid)
                    && (type.isEmpty() || type.equals("0") || s(x, "type").equals(type))), r, null, 30));
        });
        put("/userTask/getUserTasks", r -> {
            String uid = r.uid();
            return o("userTasks", map(st.t("tasks"), t -> {
                JsonObject v = t.deepCopy();
                v.addProperty("completed", st.has("task", uid, s(t, "id")));
                return v;
            }));
        });
        put("/userTask/mysteriousTaskComplete", r -> {
            JsonObject u = r.me();
            JsonObject t = null;
            for (JsonObject x : st.t("tasks")) if (b(x, "mysterious")) t = x;
            if (t == null) throw new ApiError(1, "任务不存在");
            if (!st.toggle("task", s(u, "id"), s(t, "id"), true)) throw new ApiError(1, "任务已完成");
            addCoin(u, i(t, "rewardCoin"), s(t, "name"));
            r.message = "任务完成，获得" + i(t, "rewardCoin") + "金币";
            return o("coin", l(u, "coin"));
        });
        put("/userSignIn/checkUserSignIn", r -> {
            JsonObject u = r.user();
            boolean signed = u != null && today().equals(s(u, "lastSignDay"));
            int days = u == null ? 0 : i(u, "signDays");
            return o("signIn", o("signIn", signed, "isSignIn", signed, "signDays", days, "gainCoin", signCoin(signed ? days : days + 1)));
        });
        put("/userSignIn/signIn", r -> {
            JsonObject u = r.me();
            if (today().equals(s(u, "lastSignDay"))) throw new ApiError(1, "今天已签到");
            String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(now() - 86400000L));
            int days = yesterday.equals(s(u, "lastSignDay")) ? i(u, "signDays") + 1 : 1;
            u.addProperty("signDays", days);
            u.addProperty("lastSignDay", today());
            addCoin(u, signCoin(days), "签到");
            r.message = "签到成功，获得" + signCoin(days) + "金币";
            return o("signDays", days, "gainCoin", signCoin(days));
        });
        put("/user/addUserIdea", r -> st.insert("feedback", o("userId", s(r.me(), "id"), "content", r.need("content"), "createTime", now())));
        put("/userCenter/getUserUnreadMsg", r -> {
            String uid = r.get("userId");
            if (st.find("users", uid) == null) return o("msgCount", 0, "prizeCount", 0, "commentCount", 0, "brokenNewsCount", 0, "readCount", 0, "collectCount", 0);
            int unread = 0;
            for (JsonObject m : st.t("messages"))
                if ((s(m, "userId").isEmpty() || s(m, "userId").equals(uid)) && !st.has("read", uid, s(m, "id"))) unread++;
            return o("msgCount", unread,
                    "prizeCount", st.where("userPrizes", x -> s(x, "userId").equals(uid)).size(),
                    "commentCount", st.where("comments", x -> s(x, "userid").equals(uid)).size(),
                    "brokenNewsCount", st.where("tipOffs", x -> s(x, "createUserId").equals(uid)).size(),
                    "readCount", st.where("readRecords", x -> s(x, "userId").equals(uid)).size(),
                    "collectCount", st.where("collections", x -> s(x, "userId").equals(uid)).size());
        });
        put("/achievementAction/list", r -> {
            JsonObject u = st.find("users", r.get("userId"));
            return o("array", map(st.t("achievements"), a -> {
                JsonObject v = a.deepCopy();
                boolean got = u != null && level(u) >= i(a, "level");
                v.addProperty("imgPath", got ? s(a, "imgPathBright") : s(a, "imgPathAsh"));
                v.addProperty("gained", got);
                // the app reads condition (target level) and conclude (level reached) as numbers
                v.addProperty("condition", i(a, "level"));
                v.addProperty("conclude", u == null ? 0 : Math.min(level(u), i(a, "level")));
                if (got) v.addProperty("gainDate", l(u, "createTime") > 0 ? l(u, "createTime") : now());
                return v;
            }));
        });
        put("/user/setAchievement", r -> {
            JsonObject u = r.me();
            JsonObject a = must("achievements", r.need("achievementId"), "成就");
            if (level(u) < i(a, "level")) throw new ApiError(1, "尚未获得该成就");
            u.addProperty("achievementId", s(a, "id"));
            return o("user", userView(u));
        });
        put("/user/getSysUserById", r -> must("sysUsers", r.need("sysUserId", "id"), "用户"));
        put("/specialTopic/getSpecialClassificationLib", r -> o("array", map(st.t("classifications"), c -> {
            JsonObject v = c.deepCopy();
            v.addProperty("text", s(c, "name"));
            v.addProperty("choose", false);
            return v;
        })));
        put("/specialTopic/getSpecialListByBaseClassId", r -> {
            String cls = r.get("baseClassificationLibId"), name = r.get("name");
            return o("array", map(page(sorted("topics", "publishedtime", x -> (cls.isEmpty() || s(x, "baseClassificationLibId").equals(cls))
                    && (name.isEmpty() || s(x, "name").contains(name))), r, null, 10), t -> topic(t, r)));
        });
    }

    JsonObject byPhone(String phone) {
        for (JsonObject x : st.t("users")) if (phone.equals(s(x, "phone"))) return x;
        return null;
    }

    JsonObject newUser(String phone) {
        String nick = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        JsonObject u = st.insert("users", o("username", phone, "phone", phone, "password", "", "nickName", nick, "avatar", "",
                "sex", 0, "city", "", "coin", 0, "allcoin", 0, "weekcoin", 0, "createTime", now()));
        u.addProperty("invcode", "V" + s(u, "id"));
        return u;
    }

    static boolean pwdOk(JsonObject u, String sent) {
        String p = s(u, "password");
        return !p.isEmpty() && (sent.equalsIgnoreCase(p) || sent.equalsIgnoreCase(Store.md5(p)));
    }

    JsonObject issue(String phone) {
        if (!phone.matches("1\\d{10}")) throw new ApiError(1, "手机号格式不正确");
        String code = String.format("%06d", BackendServer.RND.nextInt(1000000));
        st.codes.put(phone, code);
        System.out.println("[backend] validation code for " + phone + ": " + code);
        return null;
    }

    void checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(st.codes.get(phone))) throw new ApiError(1, "验证码错误");
    }

    JsonObject wechat(String code) {
        for (JsonObject x : st.t("wechatAccounts")) if (code.equals(s(x, "code"))) return x;
        throw new ApiError(40029, "微信授权码无效");
    }

    JsonObject login(JsonObject u) {
        return o("user", userView(u), "accessToken", srv.newToken());
    }

    static int level(JsonObject u) {
        return (int) Math.min(7, 1 + l(u, "allcoin") / 100);
    }

    static int signCoin(int days) {
        return 5 + Math.min(days, 7);
    }

    void addCoin(JsonObject u, int coin, String title) {
        inc(u, "coin", coin);
        if (coin > 0) {
            inc(u, "allcoin", coin);
            inc(u, "weekcoin", coin);
        }
        st.insert("coinRecords", o("userId", s(u, "id"), "title", title, "coin", coin, "type", coin >= 0 ? 1 : 2, "createTime", now()));
    }

    JsonObject userView(JsonObject u) {
        String id = s(u, "id"), nick = s(u, "nickName"), avatar = s(u, "avatar");
        int lv = level(u);
        JsonObject v = o("userid", id, "id", id, "userId", id, "username", s(u, "username"), "nickName", nick, "ninkname", nick,
                "fullname", nick, "avatar", avatar, "img", avatar, "thumbialAvatar", avatar, "phone", s(u, "phone"), "sex", i(u, "sex"),
                "city", s(u, "city"), "intro", s(u, "intro"), "coin", l(u, "coin"), "allcoin", l(u, "allcoin"), "weekcoin", l(u, "weekcoin"),
                "level", lv, "levelName", "LV" + lv, "nextLevelCoin", lv * 100, "hasPassword", !s(u, "password").isEmpty(),
                "hasBindingWeiXin", b(u, "hasBindingWeiXin"), "invcode", s(u, "invcode"));
        JsonObject a = st.find("achievements", s(u, "achievementId"));
        if (a != null) {
            v.addProperty("achievementName", s(a, "name"));
            v.addProperty("achievementImgurl", s(a, "imgPathBright"));
            v.addProperty("achievementContent", s(a, "description"));
        }
        return v;
    }

    JsonObject collectTarget(String src, String type) {
        JsonObject t = st.find("articles", src);
        if (t == null) t = st.find("tipOffs", src);
        if (t == null) t = st.find("lives", src);
        if (t == null) t = st.find("topics", src);
        if (t == null) throw new ApiError(1, "收藏的内容不存在");
        return t;
    }

    // =================================== comments ===================================
    void comments() {
        Handler fresh = r -> o("comments", map(page(sorted("comments", "createTimestamp", x -> s(x, "infoId").equals(r.get("id", "nbId", "infoId"))), r, "createTimestamp", 10), c -> comment(c, r)));
        Handler hot = r -> {
            List<JsonObject> rows = sorted("comments", "createTimestamp", x -> s(x, "infoId").equals(r.get("id", "nbId", "infoId")));
            rows.sort((a, c) -> Integer.compare(i(c, "praise"), i(a, "praise")));
            return o("comments", map(page(rows, r, null, 10), c -> comment(c, r)));
        };
        put("/infoComment/getNewComments", fresh);
        put("/infoComment/getHotComments", hot);
        put("/nbBrokeNewsComment/getNewComments", fresh);
        put("/resourceComment/getNewComments", fresh);
        put("/resourceComment/getHotComments", hot);
        // The room's chat holds what readers send from the room (srcType 5); the topic feed holds the rest.
        java.util.function.Function<Boolean, Handler> older = chat -> r -> o("comments", map(page(sorted("comments", "createTimestamp", x -> s(x, "infoId").equals(r.get("id"))
                && (i(x, "srcType") == 5) == chat && (!"true".equals(r.get("isTop")) || i(x, "top") == 1)), r, "createTimestamp", 20), c -> comment(c, r)));
        java.util.function.Function<Boolean, Handler> newer = chat -> r -> {
            long ts = r.num(0, "timestamp");
            List<JsonObject> rows = sorted("comments", "createTimestamp", x -> s(x, "infoId").equals(r.get("id")) && (i(x, "srcType") == 5) == chat && l(x, "createTimestamp") > ts);
            return o("comments", map(rows.subList(0, Math.min(rows.size(), 50)), c -> comment(c, r)));
        };
        put("/liveStudioComment/getLiveStudioCommentsByUp", older.apply(false));
        put("/liveStudioComment/getLiveStudioCommentsByDown", newer.apply(false));
        put("/liveChatRoom/getLiveChatRoomCommentsByUp", older.apply(true));
        put("/liveChatRoom/getLiveChatRoomCommentsByDown", newer.apply(true));
        put("/voteComments/getNewComments", r -> {
            long ts = r.num(0, "timestamp");
            List<JsonObject> rows = sorted("comments", "createTimestamp", x -> s(x, "infoId").equals(r.get("voteId"))
                    && (!"true".equals(r.get("auditSysUser")) || !s(x, "auditSysUserId").isEmpty()));
            // isUp=false asks for what came after the timestamp (the talk's newest row)
            if (!"false".equals(r.get("isUp"))) return o("array", map(page(rows, r, "createTimestamp", 20), c -> comment(c, r)));
            rows.removeIf(x -> l(x, "createTimestamp") <= ts);
            return o("array", map(rows, c -> comment(c, r)));
        });
        put("/comments/addComment", r -> {
            JsonObject u = r.me();
            String content = r.get("content"), image = r.get("image");
            if (content.trim().isEmpty() && image.isEmpty()) throw new ApiError(1, "评论内容不能为空");
            String infoId = r.need("infoId");
            JsonObject c = o("userid", s(u, "id"), "username", s(u, "nickName"), "avatar", s(u, "avatar"), "content", content,
                    "infoId", infoId, "srcid", r.get("srcId"), "srccont", r.get("srcCont"), "type", (int) r.num(0, "type"),
                    "srcType", (int) r.num(0, "srcType"), "praise", 0, "createTimestamp", now());
            if (!image.isEmpty()) c.add("images", Store.j(java.util.Collections.singletonList(image)));
            st.insert("comments", c);
            r.message = "评论成功";
            return o("comment", comment(c, r));
        });
        put("/comments/addCommentPraise", r -> {
            String uid = s(r.me(), "id");
            JsonObject c = must("comments", r.need("commentId"), "评论");
            if (!st.toggle("commentPraise", uid, s(c, "id"), true)) throw new ApiError(1, "已经点过赞了");
            inc(c, "praise", 1);
            r.message = "点赞成功";
            return o("praise", i(c, "praise"));
        });
        put("/comments/deleteCommentPraise", r -> {
            JsonObject c = must("comments", r.need("commentId"), "评论");
            if (st.toggle("commentPraise", r.uid(), s(c, "id"), false)) inc(c, "praise", -1);
            return o("praise", i(c, "praise"));
        });
        put("/userComments/delete", r -> {
            String uid = s(r.me(), "id");
            JsonObject c = must("comments", r.need("commentId"), "评论");
            if (!s(c, "userid").equals(uid)) throw new ApiError(1, "只能删除自己的评论");
            st.t("comments").remove(c);
            r.message = "删除成功";
            return null;
        });
    }

    List<JsonObject> repliesTo(String uid) {
        List<String> mine = new ArrayList<>();
        for (JsonObject c : st.t("comments")) if (s(c, "userid").equals(uid)) mine.add(s(c, "id"));
        return sorted("comments", "createTimestamp", x -> i(x, "type") == 1 && mine.contains(s(x, "srcid")) && !s(x, "userid").equals(uid));
    }

    JsonObject comment(JsonObject c, Req r) {
        JsonObject v = c.deepCopy();
        String id = s(c, "id");
        JsonObject u = st.find("users", s(c, "userid"));
        if (u != null) {
            v.addProperty("username", s(u, "nickName"));
            v.addProperty("avatar", s(u, "avatar"));
            v.addProperty("coinLevel", level(u));
        }
        v.addProperty("thumibalAvatar", s(v, "avatar"));
        long t = l(c, "createTimestamp");
        v.addProperty("createtime", t);
        v.addProperty("commentTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(t)));
        v.addProperty("targetId", s(c, "infoId"));
        boolean praised = st.has("commentPraise", r.uid(), id);
        v.addProperty("praised", praised);
        v.addProperty("isPraised", praised);
        v.addProperty("top", i(c, "top"));
        v.remove("images");
        List<String> imgs = strs(c, "images");
        if (!imgs.isEmpty()) {
            List<String> real = new ArrayList<>();
            JsonArray news = new JsonArray();
            for (String k : imgs) {
                real.add(k.startsWith("http") ? k : r.base + "/media/" + k);
                news.add(o("imgUrl", k, "url", k));
            }
            v.add("newImages", news);
            v.add("realImageUrls", Store.j(real));
        }
        JsonArray replies = new JsonArray();
        for (JsonObject x : st.t("comments"))
            if (i(x, "type") == 1 && id.equals(s(x, "srcid"))) {
                JsonObject ru = st.find("users", s(x, "userid"));
                replies.add(o("name", ru == null ? s(x, "username") : s(ru, "nickName"), "content", s(x, "content")));
            }
        v.add("commentReplyInfos", replies);
        JsonObject src = st.find("articles", s(c, "infoId"));
        if (src == null) src = st.find("tipOffs", s(c, "infoId"));
        if (src != null) {
            v.addProperty("sourceTitle", s(src, "title").isEmpty() ? s(src, "content") : s(src, "title"));
            v.addProperty("sourceImg", s(src, "thumb"));
            v.addProperty("sourcePath", "/news/index.html#/?id=" + s(src, "id"));
        }
        return v;
    }

    // =================================== live ===================================
    void live() {
        put("/liveStudio/getStartAndEndLiveStudioList", r -> o("startAndEndLiveStudios", map(page(lives(x -> i(x, "status") != 1), r, null, 10), lv -> live(lv, r))));
        put("/liveStudio/getStartLiveStudioList", r -> o("startAndEndLiveStudios", map(page(lives(x -> i(x, "status") == 2), r, null, 10), lv -> live(lv, r))));
        put("/liveStudio/getEndLiveStudioList", r -> {
            String code = r.get("liveCodeId"), cls = r.get("classificationId");
            return o("array", map(page(lives(x -> i(x, "status") == 3 && (code.isEmpty() || s(x, "liveCodeId").equals(code))
                    && (cls.isEmpty() || s(x, "classificationId").equals(cls))), r, null, 10), lv -> live(lv, r)));
        });
        put("/liveStudio/getLiveCodeNavBarAndNotStartLiveStudios", r -> {
            String cls = r.get("classificationId");
            Predicate<JsonObject> inCls = x -> cls.isEmpty() || s(x, "classificationId").equals(cls);
            return o("notStartLiveStudios", map(lives(x -> i(x, "status") == 1 && inCls.test(x)), lv -> live(lv, r)),
                    "liveCodeNavBars", st.t("liveCodes"),
                    "startLiveStudios", map(lives(x -> i(x, "status") == 2 && inCls.test(x)), lv -> live(lv, r)));
        });
        put("/liveStudio/getLiveStudio", r -> {
            List<JsonObject> ofCode = lives(x -> s(x, "id").equals(r.get("id")) || s(x, "liveCodeId").equals(r.get("id")));
            ofCode.sort((a, c) -> Boolean.compare(s(c, "id").equals(r.get("id")), s(a, "id").equals(r.get("id"))));
            if (ofCode.isEmpty()) throw new ApiError(1, "直播不存在");
            JsonObject lv = ofCode.get(0);
            if (!"false".equals(r.get("enableAddCount"))) inc(lv, "participationNum", 1);
            JsonObject d = live(lv, r);
            List<JsonObject> arts = new ArrayList<>();
            for (String id : strs(lv, "articleIds")) {
                JsonObject a = st.find("articles", id);
                if (a != null) arts.add(article(a, r, false));
            }
            List<JsonObject> prizes = new ArrayList<>();
            for (String id : strs(lv, "prizeIds")) {
                JsonObject p = st.find("prizes", id);
                if (p != null) prizes.add(p);
            }
            d.add("liveStudioInfos", Store.j(arts));
            d.add("liveStudioPrizes", Store.j(prizes));
            d.add("endLiveStudios", Store.j(map(lives(x -> i(x, "status") == 3 && s(x, "liveCodeId").equals(s(lv, "liveCodeId"))
                    && !s(x, "id").equals(s(lv, "id"))), x -> live(x, r))));
            d.add("liveStudioGoods", arr(lv, "goods"));
            d.add("liveNavInfos", arr(lv, "navInfos"));
            return o("liveStudioRecommendations", d);
        });
        put("/liveStudio/refreshLiveStudioInfo", r -> o("liveStudioRefresh", live(must("lives", r.need("id"), "直播"), r)));
        put("/liveStudioLine/getLiveStudioLines", r -> o("liveStudios", arr(must("lives", r.need("liveStudioId", "id"), "直播"), "liveStudioLines")));
        put("/liveStudio/getLiveScreenshot", r -> {
            for (JsonObject lv : st.t("lives"))
                for (JsonElement e : arr(lv, "liveStudioLines"))
                    if (s(e.getAsJsonObject(), "id").equals(r.need("lineId"))) return o("result", s(e.getAsJsonObject(), "snapshot"));
            throw new ApiError(1, "线路不存在");
        });
        put("/liveCode/getLiveCode", r -> o("liveCode", must("liveCodes", r.need("id", "liveCodeId"), "直播号")));
        put("/liveStudio/getLiveStudiosByLiveCodeId", r -> o("liveStudios", map(page(lives(x -> s(x, "liveCodeId").equals(r.get("liveCodeId"))), r, null, 10), lv -> live(lv, r))));
        put("/liveStudioPraisePraise/savePraise", r -> {
            JsonObject lv = must("lives", r.need("liveStudioId"), "直播");
            inc(lv, "praise", 1);
            return o("praise", i(lv, "praise"));
        });
        put("/liveStudio/subscribe", r -> {
            must("lives", r.need("id"), "直播");
            st.toggle("liveSub", s(r.me(), "id"), r.get("id"), true);
            r.message = "预约成功";
            return o("subscribed", true);
        });
        put("/liveStudio/cancelSubscribe", r -> {
            st.toggle("liveSub", s(r.me(), "id"), r.need("id"), false);
            r.message = "已取消预约";
            return o("subscribed", false);
        });
        put("/liveStudio/raiseCoin", r -> {
            JsonObject u = r.me(), lv = must("lives", r.need("id"), "直播");
            int coin = Math.max(1, i(lv, "singleCoin"));
            if (l(u, "coin") < coin) throw new ApiError(1, "金币不足");
            addCoin(u, -coin, "直播打赏");
            inc(lv, "raisedCoin", coin);
            r.message = "打赏成功";
            return o("coin", l(u, "coin"));
        });
        put("/vote/getVoteList", r -> o("array", map(st.where("votes", x -> s(x, "relevanceId").equals(r.get("relevanceId"))), v -> vote(v, r))));
        put("/vote/getVoteByVoteId", r -> vote(must("votes", r.need("id"), "互动"), r));
        put("/vote/setVoteRlevance", r -> {
            String uid = s(r.me(), "id"), opt = r.need("voteOptionId");
            for (JsonObject v : st.t("votes"))
                for (JsonElement e : arr(v, "voteOptions"))
                    if (s(e.getAsJsonObject(), "id").equals(opt)) {
                        if (l(v, "endTime") > 0 && l(v, "endTime") < now()) throw new ApiError(1, "互动已结束");
                        if (st.has("vote", uid, s(v, "id")) && i(v, "type") != 2) throw new ApiError(1, "您已经参与过了");
                        st.toggle("vote", uid, s(v, "id"), true);
                        st.toggle("voteOpt", uid, opt, true);
                        r.message = "投票成功";
                        return vote(v, r);
                    }
            throw new ApiError(1, "选项不存在");
        });
        put("/vote/getVoteNewsgroupList", r -> o("array", map(page(sorted("votes", "startTime", x -> b(x, "tv")), r, null, 10), v -> vote(v, r))));
        put("/vote/getVoteNewsgroup", r -> {
            List<JsonObject> tv = sorted("votes", "startTime", x -> b(x, "tv"));
            if (tv.isEmpty()) throw new ApiError(1, "暂无互动");
            return vote(tv.get(0), r);
        });
        put("/watchTV/getWatchTVExtensionType", r -> o("array", extensions(r, "tv" + r.get("id"))));
        put("/watchTV/getWatchTVLiveId", r -> o("result", s(st.seed, "watchTVLiveId")));
        put("/watchTV/getWatchTV", r -> o("result", s(st.seed, "watchTVLiveId"), "array", extensions(r, "tv")));
        put("/liveStudio/liveStartList", r -> o("array", map(lives(x -> i(x, "status") == 2), this::liveVo)));
        put("/nbBrokeNews/getNbBrokeNewsByType", r -> o("array", map(page(sorted("articles", "publishTime", x -> s(x, "helpType").equals(r.get("type"))), r, "publishTime", 10), a -> article(a, r, false))));
    }

    List<JsonObject> lives(Predicate<JsonObject> p) {
        return sorted("lives", "startTime", p);
    }

    JsonObject live(JsonObject lv, Req r) {
        JsonObject v = lv.deepCopy();
        v.remove("articleIds");
        v.remove("prizeIds");
        v.remove("goods");
        v.remove("navInfos");
        v.addProperty("subscribed", st.has("liveSub", r.uid(), s(lv, "id")));
        v.addProperty("hasCoin", i(lv, "raisedCoin"));
        JsonObject code = st.find("liveCodes", s(lv, "liveCodeId"));
        if (code != null) {
            v.addProperty("liveCodeName", s(code, "name"));
            v.addProperty("liveCodeIcon", s(code, "icon"));
        }
        List<JsonObject> votes = st.where("votes", x -> s(x, "relevanceId").equals(s(lv, "id")));
        if (!votes.isEmpty()) v.add("interactionInfo", vote(votes.get(0), r));
        if (!v.has("thumbnail")) v.addProperty("thumbnail", s(lv, "liveImg"));
        if (s(lv, "shareUrl").startsWith("/")) v.addProperty("shareUrl", r.base + s(lv, "shareUrl"));
        return v;
    }

    JsonObject liveVo(JsonObject lv) {
        return o("id", s(lv, "id"), "title", s(lv, "title"), "imageUrl", s(lv, "liveImg"), "liveStatus", i(lv, "status"));
    }

    JsonObject vote(JsonObject vt, Req r) {
        JsonObject v = vt.deepCopy();
        String uid = r.uid();
        JsonArray opts = new JsonArray();
        for (JsonElement e : arr(vt, "voteOptions")) {
            JsonObject op = e.getAsJsonObject().deepCopy();
            op.addProperty("count", i(op, "count") + st.count("voteOpt", s(op, "id")));
            op.addProperty("status", st.has("voteOpt", uid, s(op, "id")) ? 1 : 0);
            opts.add(op);
        }
        v.add("voteOptions", opts);
        v.addProperty("answerStatus", st.has("vote", uid, s(vt, "id")) ? 1 : 0);
        v.addProperty("commentsNum", st.where("comments", x -> s(x, "infoId").equals(s(vt, "id"))).size());
        return v;
    }

    // =================================== topics / specials / photos / news groups ===================================
    void topics() {
        put("/specialTopic/getSpecialTopicList", r -> o("specialTopics", map(page(sorted("topics", "publishedtime", x -> true), r, "publishedtime", 10), t -> topic(t, r))));
        put("/specialTopic/getSpecialTopicData", r -> {
            JsonObject t = must("topics", r.need("specialId", "id"), "专题");
            inc(t, "browserAmount", 1);
            JsonObject d = topic(t, r);
            d.add("sliders", arr(t, "sliders"));
            d.add("navigationBars", arr(t, "navigationBars"));
            d.add("groups", Store.j(groups(t, r)));
            return d;
        });
        put("/specialTopic/specialInformationGroup", r -> o("list", groups(must("topics", r.need("specialId"), "专题"), r)));
        put("/specialTopic/getSpecialBlockList", r -> {
            JsonObject t = must("topics", r.need("specialId"), "专题");
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : arr(t, "blocks")) {
                JsonObject bl = e.getAsJsonObject();
                List<JsonObject> arts = blockArticles(bl, r, false), lvs = blockLives(bl, r);
                // a block's first page (the app pages a block's contents by 10) with its whole counts
                out.add(o("id", s(bl, "id"), "name", s(bl, "name"), "type", i(bl, "type"), "specialId", s(t, "id"), "vInformations",
                        page(arts, r, null, 10), "informationSize", arts.size(), "liveStudios", page(lvs, r, null, 10), "liveStudioSize", lvs.size()));
            }
            return o("array", out);
        });
        put("/specialTopic/specialArticleList", r -> {
            JsonObject t = must("topics", r.need("specialId"), "专题");
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : arr(t, "blocks")) all.addAll(blockArticles(e.getAsJsonObject(), r, true));
            return o("list", page(all, r, null, 10));
        });
        put("/specialTopic/getSpecialBlockContentList", r -> {
            JsonObject t = must("topics", r.need("specialId"), "专题");
            String blockId = r.get("specialBlockId");
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : arr(t, "blocks")) {
                JsonObject bl = e.getAsJsonObject();
                if (!blockId.isEmpty() && !s(bl, "id").equals(blockId)) continue;
                out.addAll("2".equals(r.get("type")) ? blockLives(bl, r) : blockArticles(bl, r, true));
            }
            return o("array", page(out, r, null, 10));
        });
        put("/specialTopic/getSpecialSliderList", r -> o("array", st.where("sliders", x -> s(x, "type").equals("special"))));
        put("/specialTopic/getBaseClassificationListByType", r -> o("array", map(st.where("classifications",
                x -> r.get("type").isEmpty() || s(x, "type").equals(r.get("type"))), c -> {
            JsonObject v = c.deepCopy();
            v.addProperty("text", s(c, "name"));
            v.addProperty("classificationName", s(c, "name"));
            return v;
        })));
        put("/specialTopic/getSpecialFollow", r -> o("result", st.has("specialFollow", r.uid(), r.need("specialId"))));
        put("/specialTopic/addSpecialFollow", r -> {
            if (r.user() == null) throw new ApiError(202, "用户未登录！");
            must("topics", r.need("specialId"), "专题");
            st.toggle("specialFollow", r.uid(), r.get("specialId"), true);
            r.message = "关注成功";
            return o("result", true);
        });
        put("/specialTopic/cancelSpecialFollow", r -> {
            if (r.user() == null) throw new ApiError(202, "用户未登录！");
            st.toggle("specialFollow", r.uid(), r.need("specialId"), false);
            r.message = "已取消关注";
            return o("result", false);
        });
        put("/specialTopic/getSpecialFollowList", r -> {
            List<String> ids = st.idsOf("specialFollow", r.get("userId"));
            return o("array", map(page(sorted("topics", "publishedtime", x -> ids.contains(s(x, "id"))), r, null, 10), t -> topic(t, r)));
        });
        put("/specialTopic/getRecommendSpecialList", r -> o("array", map(sorted("topics", "publishedtime", x -> b(x, "recommend")), t -> topic(t, r))));
        put("/specialTopic/getSpecialInformationList", r -> {
            List<String> ids = st.idsOf("specialFollow", r.uid());
            String ct = r.get("contentType");
            return o("array", map(page(sorted("articles", "publishTime", x -> !s(x, "specialId").isEmpty()
                    && (!ct.equals("2") || ids.contains(s(x, "specialId")))), r, null, 10), a -> article(a, r, false)));
        });
        put("/topic/getPhotoTopic", r -> o("topic", must("photoTopics", r.need("tId"), "主题")));
        put("/resource/getNewPhotoList", r -> o("photos", map(page(sorted("photos", "resourceUploadTime", x -> s(x, "tId").equals(r.get("tId"))), r, "resourceUploadTime", 10), p -> photo(p, r))));
        put("/resource/getHotPhotoList", r -> {
            List<JsonObject> rows = sorted("photos", "resourceUploadTime", x -> s(x, "tId").equals(r.get("tId")));
            rows.sort((a, c) -> Integer.compare(praises(c), praises(a)));
            return o("photos", map(page(rows, r, null, 10), p -> photo(p, r)));
        });
        put("/resource/getPhotoById", r -> o("photo", photo(must("photos", r.need("photoId"), "作品"), r)));
        put("/resource/searchPhotoByNo", r -> {
            List<JsonObject> hit = st.where("photos", x -> s(x, "tId").equals(r.get("tId")) && s(x, "resourceNo").equals(r.need("photoNo")));
            if (hit.isEmpty()) throw new ApiError(1, "没有找到该编号的作品");
            return o("photo", photo(hit.get(0), r));
        });
        put("/resource/getPhotoPraiseByPage", r -> {
            List<JsonObject> likers = new ArrayList<>();
            for (JsonObject u : st.t("users"))
                if (st.has("photoPraise", s(u, "id"), r.get("photoId"))) likers.add(o("fullName", s(u, "nickName"), "headImg", s(u, "avatar")));
            return o("photoUserPraise", page(likers, r, null, 20));
        });
        put("/resource/praisePhoto", r -> {
            JsonObject p = must("photos", r.need("photoId"), "作品");
            String uid = s(r.me(), "id");
            boolean on = !st.has("photoPraise", uid, s(p, "id"));
            st.toggle("photoPraise", uid, s(p, "id"), on);
            r.message = on ? "点赞成功" : "已取消点赞";
            return photo(p, r);
        });
        put("/bxgz/newsGroup/detail", r -> newsGroup(must("newsGroups", r.need("newsGroupId"), "社团"), r));
        put("/bxgz/newsGroup/subscribe", r -> {
            if (r.user() == null) throw new ApiError(202, "用户未登录！");
            st.toggle("ngSub", r.uid(), must("newsGroups", r.need("newsGroupId"), "社团").get("id").getAsString(), true);
            r.message = "订阅成功";
            return null;
        });
        put("/bxgz/newsGroup/unsubscribe", r -> {
            if (r.user() == null) throw new ApiError(202, "用户未登录！");
            st.toggle("ngSub", r.uid(), r.need("newsGroupId"), false);
            r.message = "已取消订阅";
            return null;
        });
        put("/bxgz/newsGroup/own", r -> {
            List<String> ids = st.idsOf("ngSub", r.get("userId"));
            return o("array", map(page(st.where("newsGroups", x -> ids.contains(s(x, "id"))), r, null, 10), g -> newsGroup(g, r)));
        });
        put("/userConcern/clubList", r -> {
            List<String> ids = st.idsOf("clubAtt", r.get("userId"));
            return o("array", map(page(st.where("clubs", x -> ids.contains(s(x, "id"))), r, null, 10), c -> {
                JsonObject v = club(c, r);
                v.addProperty("description", s(c, "intro"));
                v.addProperty("homeImg", s(c, "bgImg"));
                v.addProperty("subscribe", i(v, "attentionNum"));
                v.addProperty("subscribeOrNot", 1);
                return v;
            }));
        });
    }

    JsonObject topic(JsonObject t, Req r) {
        JsonObject v = Store.copy(t, "id", "name", "browserAmount", "type", "homeImg", "icon", "description", "publishedtime", "baseClassificationLibId");
        List<JsonObject> arts = sorted("articles", "publishTime", x -> s(x, "specialId").equals(s(t, "id")));
        v.addProperty("newSpecialInfoTitle", arts.isEmpty() ? "" : s(arts.get(0), "title"));
        boolean f = st.has("specialFollow", r.uid(), s(t, "id"));
        v.addProperty("follow", f);
        v.addProperty("isFollow", f);
        v.addProperty("subscribeOrNot", f ? 1 : 0);
        v.addProperty("subscribe", st.count("specialFollow", s(t, "id")));
        v.addProperty("newsAmount", arts.size());
        v.addProperty("detailAppLink", "dalvetor://?type=4&srcId=" + s(t, "id"));
        return v;
    }

    List<JsonObject> groups(JsonObject t, Req r) {
        List<JsonObject> out = new ArrayList<>();
        int idx = 0;
        for (JsonElement e : arr(t, "blocks")) {
            JsonObject bl = e.getAsJsonObject();
            int type = i(bl, "type") == 2 ? 2 : 1;
            out.add(o("id", s(bl, "id"), "name", s(bl, "name"), "type", type, "index", idx++,
                    "list", type == 2 ? blockLives(bl, r) : blockArticles(bl, r, true)));
        }
        return out;
    }

    List<JsonObject> blockArticles(JsonObject bl, Req r, boolean subject) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : strs(bl, "articleIds")) {
            JsonObject a = st.find("articles", id);
            if (a != null) out.add(article(a, r, false));
        }
        return out;
    }

    List<JsonObject> blockLives(JsonObject bl, Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : strs(bl, "liveIds")) {
            JsonObject lv = st.find("lives", id);
            if (lv != null) out.add(live(lv, r));
        }
        return out;
    }

    int praises(JsonObject p) {
        return i(p, "praiseNum") + st.count("photoPraise", s(p, "id"));
    }

    JsonObject photo(JsonObject p, Req r) {
        JsonObject v = p.deepCopy();
        v.addProperty("praiseNum", praises(p));
        v.addProperty("praise", st.has("photoPraise", r.uid(), s(p, "id")));
        JsonArray cmd = new JsonArray();
        for (JsonObject u : st.t("users"))
            if (st.has("photoPraise", s(u, "id"), s(p, "id")) && cmd.size() < 5) cmd.add(o("thumbialUrl", s(u, "avatar")));
        v.add("commandUserInfos", cmd);
        return v;
    }

    JsonObject newsGroup(JsonObject g, Req r) {
        JsonObject v = g.deepCopy();
        String id = s(g, "id");
        List<JsonObject> arts = sorted("articles", "publishTime", x -> s(x, "newsGroupId").equals(id));
        v.addProperty("subscribe", i(g, "subscribe") + st.count("ngSub", id));
        v.addProperty("subscribeOrNot", st.has("ngSub", r.uid(), id) ? 1 : 0);
        v.addProperty("newsAmount", arts.size());
        if (!arts.isEmpty()) {
            v.add("latestInfo", article(arts.get(0), r, false));
            v.addProperty("updateTime", l(arts.get(0), "publishTime"));
        }
        return v;
    }

    // =================================== articles ===================================
    void articles() {
        put("/user/userReadRecord/getPageList", r -> {
            String uid = s(r.me(), "id");
            List<JsonObject> rows = sorted("readRecords", "updateTime", x -> s(x, "userId").equals(uid));
            int size = (int) r.num(10, "pageSize");
            return o("pageCount", (rows.size() + size - 1) / size, "resultList", page(rows, r, null, 10));
        });
        put("/information/getInformation", r -> {
            JsonObject a = must("articles", r.need("id", "articleId", "infoId", "informationId"), "文章");
            inc(a, "browser", 1);
            JsonObject u = r.user();
            if (u != null) {
                st.t("readRecords").removeIf(x -> s(x, "userId").equals(s(u, "id")) && s(x, "srcId").equals(s(a, "id")));
                st.insert("readRecords", o("userId", s(u, "id"), "srcId", s(a, "id"), "srcTitle", s(a, "title"), "srcPicPath", s(a, "thumb"),
                        "type", 1, "createTime", now(), "updateTime", now()));
            }
            return article(a, r, true);
        });
        put("/prizeXwdjp/getPrizeXwdjpWinner", r -> o("array", st.where("winners", x -> s(x, "articleId").equals(r.get("id", "articleId")))));
        put("/information/getSliders", r -> o("array", st.where("sliders", x -> s(x, "type").equals("article") && s(x, "channelId").equals(r.get("channelId")))));
        put("/praise/updatePraise", r -> {
            JsonObject a = must("articles", r.need("id", "articleId", "infoId"), "文章");
            String uid = s(r.me(), "id");
            boolean on = !st.has("articlePraise", uid, s(a, "id"));
            st.toggle("articlePraise", uid, s(a, "id"), on);
            r.message = on ? "点赞成功" : "已取消点赞";
            return o("userPraise", on, "praiseCount", i(a, "praiseCount") + st.count("articlePraise", s(a, "id")), "result", on);
        });
        put("/information/getBxgzInfos", r -> {
            String ch = r.get("channelId");
            List<JsonObject> rows = sorted("articles", "publishTime", x -> ch.isEmpty() || s(x, "channelId").equals(ch));
            return o("articleInfos", map(page(rows, r, "publishTime", 10), a -> article(a, r, false)));
        });
        put("/information/getInfoListByChannelId", r -> o("array", map(page(sorted("articles", "publishTime",
                x -> s(x, "channelId").equals(r.get("channelId"))), r, "publishTime", 10), a -> article(a, r, false))));
        put("/information/addBrowseNum", r -> {
            JsonObject a = must("articles", r.need("id", "articleId", "infoId"), "文章");
            inc(a, "browser", 1);
            return o("result", String.valueOf(l(a, "browser")));
        });
        put("/information/getDaJiaPing", r -> o("array", map(page(discussions(), r, null, 10), a -> article(a, r, true))));
        put("/information/getNewestDaJiaPing", r -> {
            List<JsonObject> d = discussions();
            JsonObject a = r.get("id").isEmpty() ? null : st.find("articles", r.get("id"));
            if (a == null && !d.isEmpty()) a = d.get(0);
            if (a == null) throw new ApiError(1, "暂无大家评");
            return article(a, r, true);
        });
        put("/information/getDaJiaPingByDate", r -> {
            String date = r.get("date", "id");
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            for (JsonObject a : discussions()) if (f.format(new Date(l(a, "publishTime"))).equals(date)) return article(a, r, true);
            throw new ApiError(1, "当天没有大家评");
        });
        put("/information/searchClassification", r -> {
            String kw = r.need("keyword", "keyWord", "key");
            // the types the app reads: 1 article, 2 special, 3 live, 4 tip-off
            List<List<JsonObject>> found = java.util.Arrays.asList(
                    sorted("articles", "publishTime", x -> s(x, "title").contains(kw) || s(x, "description").contains(kw)),
                    sorted("topics", "publishedtime", x -> s(x, "name").contains(kw) || s(x, "description").contains(kw)),
                    sorted("lives", "createTime", x -> s(x, "title").contains(kw) || s(x, "description").contains(kw)),
                    sorted("tipOffs", "createTime", x -> s(x, "content").contains(kw)));
            String[] titles = {"资讯", "专题", "直播", "爆料"};
            String more = r.get("id", "type", "lastId");
            List<JsonObject> out = new ArrayList<>();
            for (int t = 1; t <= 4; t++) {
                List<JsonObject> rows = found.get(t - 1);
                if (more.equals(String.valueOf(t))) return o("array", page(searchRows(rows, t), r, null, 20));
                if (!rows.isEmpty()) out.add(o("type", t, "title", titles[t - 1], "moreResult", rows.size() > 3 ? 1 : 0, "list", searchRows(rows.subList(0, Math.min(3, rows.size())), t)));
            }
            if (!more.isEmpty()) return o("array", page(searchRows(found.get(0), 1), r, null, 20));
            return o("array", out);
        });
        put("/hotSearch/list", r -> o("array", st.seedValue("hotSearch")));
        put("/information/getVideoInfoList", r -> {
            // VideoChooseFrag's kinds: "2" videos, "3" little (portrait, screenType 0) videos; other types are channels
            String type = r.get("type");
            return o("array", map(page(sorted("articles", "publishTime", x -> i(x, "video") == 1
                    && (type.isEmpty() || type.equals("0") || (type.equals("2") || type.equals("3")
                    ? type.equals("3") == "0".equals(s(x.has("videoObject") ? x.getAsJsonObject("videoObject") : null, "screenType"))
                    : s(x, "channelId").equals(type)))), r, "publishTime", 10), a -> article(a, r, false)));
        });
    }

    List<JsonObject> discussions() {
        return sorted("articles", "publishTime", x -> b(x, "discussion"));
    }

    List<JsonObject> searchRows(List<JsonObject> rows, int type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : rows) {
            JsonObject u = st.find("users", s(x, "createUserId"));
            out.add(o("id", s(x, "id"), "title", s(x, new String[]{"title", "name", "title", "content"}[type - 1]),
                    "img", s(x, new String[]{"thumb", "homeImg", "liveImg", "thumb"}[type - 1]),
                    "nickName", u != null ? s(u, "nickName") : s(x, "source"),
                    "createTime", l(x, new String[]{"publishTime", "publishedtime", "createTime", "createTime"}[type - 1]),
                    "resType", i(x, "video") == 1 || i(x, "isVideo") == 2 ? 2 : 1, "type", type));
        }
        return out;
    }

    JsonObject article(JsonObject a, Req r, boolean detail) {
        JsonObject v = a.deepCopy();
        String id = s(a, "id"), uid = r.uid(), thumb = s(a, "thumb");
        if (!detail) v.remove("content");
        int comments = st.where("comments", x -> s(x, "infoId").equals(id)).size();
        long t = l(a, "publishTime");
        v.addProperty("infoId", id);
        v.addProperty("infoid", id);
        v.addProperty("thumbialUrl", thumb);
        v.addProperty("thumbUrl", thumb);
        v.addProperty("imageUrl", thumb);
        v.addProperty("img", thumb);
        v.addProperty("publishedtime", t);
        v.addProperty("createtime", t);
        v.addProperty("href", "/news/index.html#/?id=" + id);
        v.addProperty("appLink", "/news/index.html#/?id=" + id);
        v.addProperty("commentNum", comments);
        v.addProperty("comments", comments);
        v.addProperty("mCommentNum", comments);
        v.addProperty("brower", l(a, "browser"));
        v.addProperty("video", i(a, "video"));
        int praise = i(a, "praiseCount") + st.count("articlePraise", id);
        v.addProperty("praiseCount", praise);
        boolean praised = st.has("articlePraise", uid, id);
        v.addProperty("userPraise", praised);
        boolean col = !uid.isEmpty() && !st.where("collections", x -> s(x, "userId").equals(uid) && s(x, "srcId").equals(id)).isEmpty();
        v.addProperty("isCollect", col);
        v.addProperty("collect", col);
        v.addProperty("iscom", 1);
        v.addProperty("isCom", 1);
        v.addProperty("iscomUpload", 1);
        v.addProperty("customLabel", s(a, "source"));
        JsonObject sp = st.find("topics", s(a, "specialId"));
        if (sp != null) {
            v.addProperty("specialName", s(sp, "name"));
            v.addProperty("specialIcon", s(sp, "icon"));
            v.addProperty("specialIsFollow", st.has("specialFollow", uid, s(sp, "id")));
        }
        JsonObject ng = st.find("newsGroups", s(a, "newsGroupId"));
        if (ng != null) v.addProperty("newsGroupName", s(ng, "name"));
        if (b(a, "discussion")) v.addProperty("lottery", b(a, "lottery"));
        return v;
    }

    // =================================== tip-offs ===================================
    void tipOffs() {
        put("/nbBrokeNews/list", r -> {
            String type = r.get("contentType", "type");
            String mine = r.get("newType").equals("1") ? r.uid() : "";
            return o("array", map(page(sorted("tipOffs", "createTime", x -> visible(x, r) && (type.isEmpty() || type.equals("0") || type.startsWith("-") || s(x, "contentType").equals(type))
                    && (mine.isEmpty() || s(x, "createUserId").equals(mine))), r, "createTime", 10), x -> tipOff(x, r, false)));
        });
        put("/nbBrokeNews/getById", r -> tipOff(must("tipOffs", r.need("id", "nbBrokeNewsId", "nbId"), "爆料"), r, true));
        put("/nbBrokeNews/listByHeat", r -> {
            String type = r.get("contentType", "type");
            List<JsonObject> rows = sorted("tipOffs", "createTime", x -> visible(x, r) && (type.isEmpty() || type.equals("0") || type.startsWith("-") || s(x, "contentType").equals(type)));
            rows.sort((a, c) -> Integer.compare(heat(c), heat(a)));
            return o("array", map(page(rows, r, null, 10), x -> tipOff(x, r, false)));
        });
        put("/nbBrokeNews/myNbBrokeNewList", r -> {
            String uid = r.get("createUserId", "userId");
            return o("array", map(page(sorted("tipOffs", "createTime", x -> s(x, "createUserId").equals(uid)), r, "createTime", 10), x -> tipOff(x, r, false)));
        });
        put("/nbBrokeNewsPraise/savePraise", r -> {
            JsonObject t = must("tipOffs", r.need("id", "nbBrokeNewsId", "nbId"), "爆料");
            String uid = s(r.me(), "id");
            String val = r.get("value", "isAgree", "praise", "type");
            boolean on = val.isEmpty() ? !st.has("tipAgree", uid, s(t, "id")) : val.equals("true") || val.equals("1");
            st.toggle("tipAgree", uid, s(t, "id"), on);
            return o("agreeCount", i(t, "agreeCount") + st.count("tipAgree", s(t, "id")), "isAgree", on ? 1 : 0, "result", on);
        });
        put("/nbBrokeNewsPraise/setHeat", r -> {
            JsonObject t = must("tipOffs", r.need("id", "nbBrokeNewsId", "nbId"), "爆料");
            if (!st.toggle("tipHeat", s(r.me(), "id"), s(t, "id"), true)) throw new ApiError(1, "已经加过热度了");
            r.message = "加热成功";
            return o("heat", heat(t), "heated", true);
        });
        put("/nbBrokeNewsImpeach/save", r -> {
            must("tipOffs", r.need("id", "nbBrokeNewsId", "newsId"), "爆料");
            r.message = "举报成功";
            return st.insert("impeachments", o("userId", s(r.me(), "id"), "nbBrokeNewsId", r.get("id", "nbBrokeNewsId", "newsId"),
                    "memo", r.get("memo"), "createTime", now()));
        });
        put("/nbBrokeNews/deleteMyNbBrokeNews", r -> {
            JsonObject t = must("tipOffs", r.need("id", "nbBrokeNewsId"), "爆料");
            if (!s(t, "createUserId").equals(s(r.me(), "id"))) throw new ApiError(1, "只能删除自己的爆料");
            st.t("tipOffs").remove(t);
            r.message = "删除成功";
            return null;
        });
        put("/nbBrokeNews/getNbBrokeNewsType", r -> o("array", tipTypes(false)));
        put("/nbBrokeNews/getNbBrokeNewsTypeRankingList", r -> o("array", tipTypes(true)));
        put("/nbBrokeNews/saveNbBrokeNew", r -> {
            JsonObject u = r.me();
            String content = r.get("content");
            if (content.trim().isEmpty()) throw new ApiError(1, "爆料内容不能为空");
            JsonArray attaches = new JsonArray();
            String urls = r.get("urlsJson");
            if (!urls.isEmpty())
                for (JsonElement e : com.google.gson.JsonParser.parseString(urls).getAsJsonArray()) {
                    JsonObject x = e.getAsJsonObject();
                    attaches.add(o("url", s(x, "url"), "type", "2".equals(r.get("resType")) ? 1 : 0,
                            "width", i(x, "imgWidth"), "height", i(x, "imgHeight")));
                }
            JsonObject t = st.insert("tipOffs", o("content", content, "contentType", (int) r.num(0, "contentType"), "createUserId", s(u, "id"),
                    "phone", r.get("phone"), "province", r.get("province"), "city", r.get("city"), "area", r.get("area"),
                    "open", (int) r.num(1, "open"), "isVideo", "2".equals(r.get("resType")) ? 2 : 1, "attaches", attaches,
                    "heat", 0, "agreeCount", 0, "dataStatus", 0, "createTime", now()));
            r.message = "爆料成功";
            return o("result", true, "id", s(t, "id"));
        });
        put("/game/createGamePrize", r -> st.insert("gamePrizes", o("userId", s(r.me(), "id"), "prizeName", r.get("prizeName", "name"),
                "gameId", r.get("gameId", "id"), "createTime", now())));
        put("/game/saveReceive", r -> {
            String uid = s(r.me(), "id");
            return st.insert("gameReceives", o("userId", uid, "prizeId", r.get("prizeId", "id"), "name", r.get("name", "fullName"),
                    "phone", r.get("phone"), "address", r.get("address"), "createTime", now()));
        });
        put("/game/lottery", r -> {
            JsonObject u = r.me();
            int cost = (int) r.num(10, "coin");
            if (l(u, "coin") < cost) throw new ApiError(1, "金币不足");
            addCoin(u, -cost, "抽奖");
            List<JsonObject> pool = st.where("prizes", x -> i(x, "allSupply") > 0);
            if (pool.isEmpty() || BackendServer.RND.nextInt(3) != 0) return o("win", false, "coin", l(u, "coin"));
            JsonObject p = pool.get(BackendServer.RND.nextInt(pool.size()));
            inc(p, "allSupply", -1);
            JsonObject up = st.insert("userPrizes", o("userId", s(u, "id"), "prizeId", s(p, "id"), "status", 1, "createTime", now()));
            return o("win", true, "prize", prize(p), "prizeLogId", s(up, "id"), "coin", l(u, "coin"));
        });
    }

    boolean visible(JsonObject t, Req r) {
        return i(t, "open") != 0 || s(t, "createUserId").equals(r.uid());
    }

    int heat(JsonObject t) {
        return i(t, "heat") + st.count("tipHeat", s(t, "id"));
    }

    List<JsonObject> tipTypes(boolean ranked) {
        List<JsonObject> out = map(st.t("tipOffTypes"), ty -> {
            JsonObject v = ty.deepCopy();
            v.addProperty("count", st.where("tipOffs", x -> s(x, "contentType").equals(s(ty, "code"))).size());
            v.addProperty("name", s(ty, "text"));
            return v;
        });
        if (ranked) out.sort((a, c) -> Integer.compare(i(c, "count"), i(a, "count")));
        return out;
    }

    JsonObject tipOff(JsonObject t, Req r, boolean detail) {
        JsonObject v = t.deepCopy();
        String id = s(t, "id"), uid = r.uid();
        v.remove("phone");
        JsonObject u = st.find("users", s(t, "createUserId"));
        v.addProperty("creatorNickname", u == null ? "匿名" : s(u, "nickName"));
        v.addProperty("creatorUserImg", u == null ? "" : s(u, "avatar"));
        v.addProperty("agreeCount", i(t, "agreeCount") + st.count("tipAgree", id));
        v.addProperty("isAgree", st.has("tipAgree", uid, id) ? 1 : 0);
        v.addProperty("heat", heat(t));
        boolean heated = st.has("tipHeat", uid, id);
        v.addProperty("heated", heated);
        v.addProperty("isHeated", heated);
        List<JsonObject> cs = sorted("comments", "createTimestamp", x -> s(x, "infoId").equals(id));
        v.addProperty("commentAmount", cs.size());
        for (JsonObject ty : st.t("tipOffTypes")) if (s(ty, "code").equals(s(t, "contentType"))) v.addProperty("contentTypeString", s(ty, "text"));
        JsonArray images = new JsonArray();
        for (JsonElement e : arr(t, "attaches")) {
            JsonObject a = e.getAsJsonObject();
            if (i(a, "type") == 0) images.add(o("imgUrl", s(a, "url"), "imgWidth", i(a, "width"), "imgHeight", i(a, "height")));
        }
        v.add("images", images);
        if (detail) v.add("comments", Store.j(map(cs.subList(0, Math.min(3, cs.size())), c -> comment(c, r))));
        return v;
    }

    // =================================== prizes ===================================
    void prizes() {
        put("/prizePaper/playingPrizes", r -> o("array", map(page(sorted("prizes", "instanceTime", x -> i(x, "status") == 1), r, null, 10), this::prize)));
        put("/prizePaper/preparePrizes", r -> {
            Map<Long, List<JsonObject>> byTime = new LinkedHashMap<>();
            for (JsonObject p : sorted("prizes", "instanceTime", x -> i(x, "status") == 2))
                byTime.computeIfAbsent(l(p, "instanceTime"), k -> new ArrayList<>()).add(prize(p));
            List<JsonObject> out = new ArrayList<>();
            byTime.forEach((k, v) -> out.add(o("instanceTime", k, "resetTime", l(v.get(0), "resetTime"), "list", v)));
            List<JsonObject> goods = new ArrayList<>();
            for (JsonObject lv : st.t("lives")) for (JsonElement g : arr(lv, "goods")) goods.add(g.getAsJsonObject());
            return o("array", out, "prevues", out, "prizes", map(sorted("prizes", "instanceTime", x -> i(x, "status") == 1), this::prize), "goods", goods);
        });
        put("/prizePaper/convertPrize", r -> {
            JsonObject u = r.me();
            JsonObject p = must("prizes", r.need("prizeId", "prizePaperId", "pid", "id"), "奖品");
            if (i(p, "status") != 1) throw new ApiError(1, "奖品尚未开放兑换");
            if (i(p, "allSupply") <= 0) throw new ApiError(1, "奖品已兑完");
            if (l(u, "coin") < i(p, "coin")) throw new ApiError(1, "金币不足");
            addCoin(u, -i(p, "coin"), "兑换" + s(p, "title"));
            inc(p, "allSupply", -1);
            JsonObject up = st.insert("userPrizes", o("userId", s(u, "id"), "prizeId", s(p, "id"), "status", 1, "createTime", now()));
            r.message = "兑换成功";
            return o("prizeLogId", s(up, "id"), "coin", l(u, "coin"));
        });
        put("/prizePaper/getResult", r -> {
            JsonObject p = must("prizes", r.need("prizeId", "prizePaperId", "id"), "奖品");
            JsonObject v = prize(p);
            v.addProperty("result", i(p, "allSupply") > 0 ? 1 : 0);
            return v;
        });
        put("/prizePaper/getCrowdFunding", r -> {
            JsonObject p = must("prizes", r.need("prizeId", "id"), "奖品");
            int got = st.where("userPrizes", x -> s(x, "prizeId").equals(s(p, "id"))).size();
            return o("prizeId", s(p, "id"), "raised", got, "total", got + i(p, "allSupply"));
        });
        put("/userPrize/getMyPrizeList", r -> {
            String uid = r.get("userId"), status = r.get("status");
            return o("array", map(sorted("userPrizes", "createTime", x -> s(x, "userId").equals(uid)
                    && (status.isEmpty() || status.equals("0") || s(x, "status").equals(status))), up -> {
                JsonObject p = st.find("prizes", s(up, "prizeId"));
                JsonObject v = p == null ? new JsonObject() : prize(p);
                v.addProperty("prizeLogId", s(up, "id"));
                v.addProperty("status", i(up, "status"));
                v.addProperty("createTime", l(up, "createTime"));
                return v;
            }));
        });
        put("/userPrize/receivePrize", r -> {
            String uid = s(r.me(), "id"), pid = r.need("prizeId", "prizeLogId", "id");
            for (JsonObject up : st.t("userPrizes"))
                if (s(up, "userId").equals(uid) && (s(up, "id").equals(pid) || s(up, "prizeId").equals(pid)) && i(up, "status") == 1) {
                    up.addProperty("status", 2);
                    up.addProperty("address", (r.get("address") + " " + r.get("address1") + " " + r.get("address2")).trim());
                    up.addProperty("zip", r.get("zip"));
                    r.message = "领取成功";
                    return null;
                }
            throw new ApiError(1, "没有待领取的奖品");
        });
        put("/baseScore/list", r -> st.insert("evaluations", o("userId", r.get("userId"), "prizeId", r.get("prizeId"), "termId", r.get("termId"),
                "title", r.get("title", "tags"), "createTime", now())));
        put("/prizePaper/#", r -> st.seed.has("evaluateGrades") ? st.seed.getAsJsonObject("evaluateGrades") : o("score", 0, "tags", new JsonArray()));
        put("/userCoin/getUserWeekCoinTop50", r -> {
            List<JsonObject> us = new ArrayList<>(st.t("users"));
            us.sort((a, c) -> Long.compare(l(c, "weekcoin"), l(a, "weekcoin")));
            return o("array", map(us.subList(0, Math.min(50, us.size())), u -> o("id", s(u, "id"), "userid", s(u, "id"), "avatar", s(u, "avatar"),
                    "ninkname", s(u, "nickName"), "coin", l(u, "weekcoin"))));
        });
        put("/shake", r -> {
            JsonObject u = r.me();
            if (st.has("shake", s(u, "id"), today())) return o("type", 2, "coin", 0);
            st.toggle("shake", s(u, "id"), today(), true);
            int coin = 1 + BackendServer.RND.nextInt(10);
            addCoin(u, coin, "摇一摇");
            return o("type", 1, "coin", coin);
        });
        put("/shakeAdvert/configAdverts", r -> o("array", st.t("shakeAds")));
        put("/shakeAdvert/adverts", r -> o("array", st.where("shakeAds", x -> i(x, "type") >= 14)));
    }

    JsonObject prize(JsonObject p) {
        return p.deepCopy();
    }

    // =================================== clubs ===================================
    void clubs() {
        put("/club/clubs", r -> o("array", map(st.t("clubs"), c -> {
            JsonObject v = club(c, r);
            v.addProperty("chatsCount", st.where("clubChats", x -> s(x, "clubId").equals(s(c, "id"))).size());
            return v;
        })));
        put("/club/clubAndNavBar", r -> {
            JsonObject c = must("clubs", r.need("clubId", "id"), "俱乐部");
            return o("id", s(c, "id"), "clubUserDetail", club(c, r), "extensiontype", extensions(r, "club" + s(c, "id")));
        });
        put("/club/club", r -> club(must("clubs", r.need("clubId", "id"), "俱乐部"), r));
        put("/club/information/list", r -> {
            List<JsonObject> rows = sorted("articles", "publishTime", x -> s(x, "clubId").equals(r.get("clubId")));
            int size = (int) r.num(10, "pageSize");
            return o("pageNo", (int) r.num(1, "page"), "pageCount", (rows.size() + size - 1) / size,
                    "resultList", map(page(rows, r, null, 10), a -> article(a, r, false)));
        });
        put("/club/attention", r -> {
            JsonObject c = must("clubs", r.need("tenantClubId", "clubId"), "俱乐部");
            st.toggle("clubAtt", s(r.me(), "id"), s(c, "id"), true);
            r.message = "关注成功";
            return club(c, r);
        });
        put("/club/cancelAttention", r -> {
            JsonObject c = must("clubs", r.need("tenantClubId", "clubId"), "俱乐部");
            st.toggle("clubAtt", s(r.me(), "id"), s(c, "id"), false);
            r.message = "已取消关注";
            return club(c, r);
        });
        put("/activity/myActivities", r -> o("array", map(page(acts(x -> st.has("actJoin", r.uid(), s(x, "id"))
                || st.has("clubAtt", r.uid(), s(x, "clubId"))), r, null, 10), this::activity)));
        put("/activity/getActivitiesByClubId", r -> o("array", map(page(acts(x -> s(x, "clubId").equals(r.get("clubId"))), r, null, 10), this::activity)));
        put("/activity/myClubNewestActivitiesByPage", r -> o("array", map(page(acts(x -> st.has("clubAtt", r.uid(), s(x, "clubId"))), r, null, 10), this::activity)));
        put("/activity/getActivitiesByKeywords", r -> {
            String tags = r.get("tags", "keywords");
            List<JsonObject> rows = acts(x -> tags.isEmpty() || java.util.Arrays.stream(tags.split(",")).anyMatch(t -> strs(x, "tags").contains(t) || s(x, "title").contains(t)));
            if ("hot".equals(r.get("sortBy"))) rows.sort((a, c) -> Integer.compare(i(c, "hot"), i(a, "hot")));
            return o("array", map(page(rows, r, null, 10), this::activity));
        });
        put("/activity/getHotActivitiesByPage", r -> {
            List<JsonObject> rows = acts(x -> true);
            rows.sort((a, c) -> Integer.compare(i(c, "hot"), i(a, "hot")));
            return o("array", map(page(rows, r, null, 10), this::activity));
        });
        put("/clubChatRecord/saveClubChatRecord", r -> {
            JsonObject u = r.me();
            JsonObject c = must("clubs", r.need("clubId"), "俱乐部");
            String content = r.get("content"), img = r.get("imgKey", "img", "imgPath");
            if (content.trim().isEmpty() && img.isEmpty()) throw new ApiError(1, "消息不能为空");
            return chat(st.insert("clubChats", o("clubId", s(c, "id"), "userId", s(u, "id"), "content", content, "img", img,
                    "type", img.isEmpty() ? 1 : 2, "createTime", now())));
        });
        put("/clubChatRecord/getClubChatRecordsByUp", r -> {
            long ts = r.num(0, "lastTime", "timestamp");
            return o("array", map(sorted("clubChats", "createTime", x -> s(x, "clubId").equals(r.get("clubId")) && l(x, "createTime") > ts), this::chat));
        });
        put("/clubChatRecord/getClubChatRecordsByDown", r -> o("array", map(page(sorted("clubChats", "createTime",
                x -> s(x, "clubId").equals(r.get("clubId"))), r, "createTime", 20), this::chat)));
    }

    List<JsonObject> acts(Predicate<JsonObject> p) {
        return sorted("activities", "startTime", p);
    }

    JsonObject activity(JsonObject a) {
        JsonObject v = a.deepCopy();
        v.addProperty("activityId", s(a, "id"));
        JsonObject c = st.find("clubs", s(a, "clubId"));
        if (c != null) v.addProperty("clubName", s(c, "name"));
        return v;
    }

    JsonObject club(JsonObject c, Req r) {
        JsonObject v = c.deepCopy();
        v.addProperty("attention", st.has("clubAtt", r.uid(), s(c, "id")));
        v.addProperty("attentionNum", i(c, "attentionNum") + st.count("clubAtt", s(c, "id")));
        return v;
    }

    JsonObject chat(JsonObject m) {
        JsonObject v = m.deepCopy();
        JsonObject u = st.find("users", s(m, "userId"));
        v.addProperty("nickName", u == null ? "" : s(u, "nickName"));
        v.addProperty("username", u == null ? "" : s(u, "nickName"));
        v.addProperty("avatar", u == null ? "" : s(u, "avatar"));
        return v;
    }
}
