// Stand-in backend for the app's tests and start command: HTTP plumbing (envelope, AES-signed calls,
// media, Qiniu-style upload, version check, H5 pages) on the JDK's com.sun.net.httpserver.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class BackendServer {
    static final String SEED = "dalvetor_wjzp_gz";
    static final long TOKEN_TTL = 2 * 3600 * 1000L;
    static final SecureRandom RND = new SecureRandom();

    private final HttpServer server;
    private final ExecutorService pool;
    final Store store;
    final Routes routes;
    final Path mediaDir;

    /** An API failure: code != 0 with its message. */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface Handler {
        JsonObject handle(Req r) throws Exception;
    }

    /** One API call: merged query, form and decrypted params; the caller's user when known. */
    static class Req {
        final String path;
        final Map<String, String> p;
        final Store st;
        String message = "success";
        String base = "";
        String token;

        Req(String path, Map<String, String> p, Store st) {
            this.path = path;
            this.p = p;
            this.st = st;
        }

        String get(String... names) {
            for (String n : names) {
                String v = p.get(n);
                if (v != null && !v.isEmpty() && !"null".equals(v)) return v;
            }
            return "";
        }

        long num(long def, String... names) {
            try {
                String v = get(names);
                return v.isEmpty() ? def : Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String need(String... names) {
            String v = get(names);
            if (v.isEmpty()) throw new ApiError(1, "缺少参数 " + names[0]);
            return v;
        }

        JsonObject user() {
            return st.find("users", get("userId"));
        }

        String uid() {
            JsonObject u = user();
            return u == null ? "" : Store.s(u, "id");
        }

        JsonObject me() {
            JsonObject u = user();
            if (u == null) throw new ApiError(2001, "用户未登录");
            return u;
        }
    }

    private BackendServer(int port, Path seed) throws Exception {
        store = new Store(seed);
        mediaDir = Files.createTempDirectory("dalvetor-media");
        routes = new Routes(store, this);
        server = HttpServer.create(new InetSocketAddress(port), 0);
        pool = Executors.newFixedThreadPool(4);
        server.setExecutor(pool);
        server.createContext("/", this::serve);
        server.start();
    }

    public static BackendServer start(int port) {
        try {
            String sp = System.getProperty("dalvetor.seed");
            Path seed = sp != null ? Paths.get(sp) : Paths.get("stubs/server/seed.json");
            return new BackendServer(port, seed);
        } catch (Exception e) {
            throw new IllegalStateException("backend start failed", e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Copies of a store table's rows matching the filter, for tests to read what the app stored. */
    public java.util.List<com.google.gson.JsonObject> rows(String table, java.util.function.Predicate<com.google.gson.JsonObject> filter) {
        synchronized (store) {
            java.util.List<com.google.gson.JsonObject> out = new java.util.ArrayList<>();
            for (com.google.gson.JsonObject r : store.where(table, filter)) out.add(r.deepCopy());
            return out;
        }
    }

    /** Whether the store holds the mark (a like, follow or subscription) of kind by the user on id. */
    public boolean marked(String kind, String uid, String id) {
        synchronized (store) {
            return store.has(kind, uid, id);
        }
    }

    public String lastCode(String phone) {
        synchronized (store) {
            return store.codes.get(phone);
        }
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend listening on " + s.baseUrl());
        Thread.currentThread().join();
    }

    // ---- dispatch ----
    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                api(ex, path.substring(4));
            } else if (path.startsWith("/media/")) {
                media(ex, path.substring(7));
            } else if (path.equals("/qiniu/upload")) {
                upload(ex);
            } else if (path.equals("/sa") || path.startsWith("/sa/")) {
                send(ex, 200, "application/json; charset=UTF-8", "{}".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/share/getCodeByShareTypeTargetId")) {
                String host = ex.getRequestHeaders().getFirst("Host");
                send(ex, 200, "image/png", qr((host == null ? baseUrl() : "http://" + host) + ex.getRequestURI()));
            } else if (path.startsWith("/v1/api/android/version/")) {
                JsonObject v;
                synchronized (store) {
                    v = Store.o("version", Store.s(store.seed, "serverVersion"), "showOrderBtn", false);
                }
                send(ex, 200, "application/json; charset=UTF-8", v.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                page(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws Exception {
        if (path.equals("/validateCode/getImageValidCode")) {
            send(ex, 200, "image/png", png(String.valueOf(RND.nextInt()), 100, 40));
            return;
        }
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        byte[] body = readAll(ex.getRequestBody());
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (body.length > 0 && !ct.startsWith("multipart/")) parseForm(new String(body, StandardCharsets.UTF_8), p);
        Headers h = ex.getRequestHeaders();
        String token = null;
        if (p.containsKey("data") && h.getFirst("Security_Key") != null) {
            String key = h.getFirst("Security_Key");
            try {
                token = decrypt(h.getFirst("Security_Token"), key.substring(3));
            } catch (Exception e) {
                token = null;
            }
            boolean valid;
            synchronized (store) {
                Long issued = token == null ? null : store.tokens.get(token);
                valid = issued != null && System.currentTimeMillis() - issued < TOKEN_TTL;
            }
            JsonObject expired = Store.o("code", 2003, "message", "token invalid", "result", new JsonObject());
            if (token == null) {
                sendJson(ex, expired);
                return;
            }
            if (!valid) {
                sendJson(ex, Store.o("data", encrypt(expired.toString(), token)));
                return;
            }
            try {
                JsonObject params = JsonParser.parseString(decrypt(p.remove("data"), token)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : params.entrySet())
                    p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            } catch (Exception e) {
                sendJson(ex, Store.o("data", encrypt(Store.o("code", 1, "message", "bad data", "result", new JsonObject()).toString(), token)));
                return;
            }
        }
        String host = h.getFirst("Host");
        JsonObject env = call(path, p, host == null ? baseUrl() : "http://" + host, token);
        sendJson(ex, token != null ? Store.o("data", encrypt(env.toString(), token)) : env);
    }

    /** Runs one route against the store and wraps the outcome in the envelope. */
    JsonObject call(String path, Map<String, String> p, String base, String token) {
        Handler hd = routes.map.get(path);
        if (hd == null) return Store.o("code", 404, "message", "no such api: " + path, "result", new JsonObject());
        synchronized (store) {
            Req r = new Req(path, p, store);
            r.base = base;
            r.token = token;
            try {
                JsonObject res = hd.handle(r);
                return Store.o("code", 0, "message", r.message, "result", res == null ? new JsonObject() : res);
            } catch (ApiError e) {
                return Store.o("code", e.code, "message", e.getMessage(), "result", new JsonObject());
            } catch (Exception e) {
                e.printStackTrace();
                return Store.o("code", 500, "message", "server error: " + e, "result", new JsonObject());
            }
        }
    }

    String newToken() {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 24; i++) sb.append(abc.charAt(RND.nextInt(abc.length())));
        store.tokens.put(sb.toString(), System.currentTimeMillis());
        return sb.toString();
    }

    // ---- AES as the app's AesUtil (ECB/PKCS5, key adjusted to 24 chars) ----
    static SecretKeySpec aesKey(String k) {
        if (k.length() > 24) k = k.substring(0, 24);
        else if (k.length() >= 10 && k.length() < 24) k = (k + SEED).substring(0, 24);
        else if (k.length() < 10) throw new IllegalArgumentException("key不能小于10位");
        return new SecretKeySpec(k.getBytes(StandardCharsets.UTF_8), "AES");
    }

    static String encrypt(String text, String key) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, aesKey(key));
        return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String decrypt(String b64, String key) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, aesKey(key));
        return new String(c.doFinal(Base64.getDecoder().decode(b64.replaceAll("\\s", ""))), StandardCharsets.UTF_8);
    }

    // ---- media ----
    Path mediaFile(String rel) {
        Path f = mediaDir.resolve(rel).normalize();
        return f.startsWith(mediaDir) ? f : null;
    }

    private void media(HttpExchange ex, String rel) throws IOException {
        Path f = mediaFile(URLDecoder.decode(rel, "UTF-8"));
        String lower = rel.toLowerCase();
        if (f != null && Files.isRegularFile(f)) {
            String type = Files.probeContentType(f);
            send(ex, 200, type != null ? type : contentType(lower), Files.readAllBytes(f));
        } else if (lower.endsWith(".apk")) {
            send(ex, 200, "application/vnd.android.package-archive", apk(rel));
        } else if (lower.matches(".*\\.(mp4|m3u8|mp3|aac|flv)$")) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "image/png", png(rel, 160, 120));
        }
    }

    static String contentType(String name) {
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".gif")) return "image/gif";
        if (name.endsWith(".mp4")) return "video/mp4";
        if (name.endsWith(".mp3")) return "audio/mpeg";
        return "application/octet-stream";
    }

    /** A small package for an upgrade download: a zip holding one entry named after the path. */
    static byte[] apk(String rel) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"" + rel + "\"/>").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** A plain generated picture (placeholder image, captcha). */
    static byte[] png(String seed, int w, int h) throws IOException {
        Random r = new Random(seed.hashCode());
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(r.nextInt(0xffffff)));
        g.fillRect(0, 0, w, h);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(r.nextInt(0xffffff)));
            g.fillRect(r.nextInt(w), r.nextInt(h), w / 6, h / 6);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A QR code of the text, black on white. */
    static byte[] qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++)
            for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- Qiniu-style form upload ----
    private void upload(HttpExchange ex) throws Exception {
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int bi = ct.indexOf("boundary=");
        if (!"POST".equals(ex.getRequestMethod()) || bi < 0) {
            sendJson(ex, 400, Store.o("error", "multipart form required"));
            return;
        }
        String boundary = ct.substring(bi + 9).replace("\"", "").split(";")[0].trim();
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        parseMultipart(readAll(ex.getRequestBody()), boundary, fields, files);
        String token = fields.getOrDefault("token", "");
        synchronized (store) {
            // Only checks that the store issued this token. Qiniu verifies a signed upload token
            // (access key, signature and encoded put policy) and rejects it once the policy's
            // deadline has passed.
            if (!store.uploadTokens.contains(token)) {
                sendJson(ex, 401, Store.o("error", "bad token"));
                return;
            }
        }
        byte[] data = files.get("file");
        if (data == null) {
            sendJson(ex, 400, Store.o("error", "file is empty"));
            return;
        }
        String key = fields.get("key");
        // Without a key the file is stored under "upload/" plus its hash. Qiniu, given no key and
        // no saveKey in the policy, uses the file hash itself as the key.
        if (key == null || key.isEmpty()) key = "upload/" + sha1(data);
        Path f = mediaFile(key);
        if (f == null) {
            sendJson(ex, 400, Store.o("error", "bad key"));
            return;
        }
        Files.createDirectories(f.getParent());
        Files.write(f, data);
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = host != null ? "http://" + host : baseUrl();
        // By default Qiniu replies with only hash and key unless the upload policy sets a
        // returnBody. This stub always adds url, fsize, width, height, code, message and every x:
        // field.
        JsonObject reply = Store.o("key", key, "hash", sha1(data), "url", base + "/media/" + key, "fsize", data.length);
        int w = 0, hgt = 0;
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
            if (img != null) {
                w = img.getWidth();
                hgt = img.getHeight();
            }
        } catch (Exception ignored) {
        }
        reply.addProperty("width", w);
        reply.addProperty("height", hgt);
        if (key.endsWith(".mp4")) reply.add("avinfo", Store.o("video", Store.o("width", 0, "height", 0)));
        for (Map.Entry<String, String> e : fields.entrySet())
            if (e.getKey().startsWith("x:")) reply.addProperty(e.getKey().substring(2), e.getValue());
        reply.addProperty("code", 0);
        reply.addProperty("message", "success");
        if (fields.containsKey("x:infoId") && fields.containsKey("x:content")) {
            Map<String, String> p = new LinkedHashMap<>();
            for (Map.Entry<String, String> e : fields.entrySet())
                if (e.getKey().startsWith("x:")) p.put(e.getKey().substring(2), e.getValue());
            p.put("image", key);
            JsonObject env = call("/comments/addComment", p, base, null);
            reply.add("code", env.get("code"));
            reply.add("message", env.get("message"));
            reply.add("result", env.get("result"));
        }
        sendJson(ex, 200, reply);
    }

    static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int hdrEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (hdrEnd < 0 || hdrEnd > next) break;
            String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
            int dataStart = hdrEnd + 4, dataEnd = Math.max(dataStart, next - 2);
            String name = attr(headers, "name"), filename = attr(headers, "filename");
            byte[] val = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
            if (name != null) {
                if (filename != null) files.put(name, val);
                else fields.put(name, new String(val, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    static String attr(String headers, String a) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int k = 0; k < needle.length; k++) if (hay[i + k] != needle[k]) continue outer;
            return i;
        }
        return -1;
    }

    /**
     * Gives the unpadded URL-safe Base64 of the plain SHA-1 digest. Qiniu's hash (qetag) adds a
     * one-byte prefix to the digest before encoding, and it hashes files over 4 MB per block, so
     * these values never equal real Qiniu hashes.
     */
    static String sha1(byte[] data) throws Exception {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-1").digest(data));
    }

    // ---- H5 pages ----
    private void page(HttpExchange ex, String path) throws IOException {
        String[] def = Pages.find(path);
        if (def == null) {
            send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> q = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), q);
        JsonObject rendered = null;
        if (!def[1].isEmpty() && !q.isEmpty()) {
            String host = ex.getRequestHeaders().getFirst("Host");
            JsonObject env = call(def[1], q, host == null ? baseUrl() : "http://" + host, null);
            if (Store.i(env, "code") == 0) rendered = env.getAsJsonObject("result");
        }
        send(ex, 200, "text/html; charset=UTF-8", Pages.html(def[0], def[1], rendered).getBytes(StandardCharsets.UTF_8));
    }

    // ---- wire helpers ----
    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            try {
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
                String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8");
                into.put(k, v);
            } catch (Exception ignored) {
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void sendJson(HttpExchange ex, JsonObject o) throws IOException {
        sendJson(ex, 200, o);
    }

    static void sendJson(HttpExchange ex, int status, JsonObject o) throws IOException {
        send(ex, status, "application/json; charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}
