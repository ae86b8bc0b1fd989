// Stand-in backend for the app's tests and start command: the in-memory store, seeded from seed.json.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

/** Tables of JSON rows keyed by name, plus per-user marks (likes, favourites, follows...). */
public class Store {
    final JsonObject seed;
    final Map<String, List<JsonObject>> tables = new HashMap<>();
    final Set<String> marks = new HashSet<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Set<String> uploadTokens = new HashSet<>();
    final AtomicLong ids = new AtomicLong(900000);

    Store(Path seedFile) throws Exception {
        seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement el : e.getValue().getAsJsonArray()) if (el.isJsonObject()) rows.add(el.getAsJsonObject().deepCopy());
            tables.put(e.getKey(), rows);
        }
        long now = System.currentTimeMillis();
        // seed times are minutes relative to start-up (negative = past) so the data stays fresh;
        // resetTime is not a time but a length in seconds (the app multiplies it by 1000)
        for (List<JsonObject> rows : tables.values())
            for (JsonObject r : rows)
                for (String k : new String[]{"publishTime", "publishedtime", "createTime", "createTimestamp", "startTime", "stopTime",
                        "endTime", "instanceTime", "updateTime", "resourceUploadTime"})
                    if (r.has(k) && r.get(k).isJsonPrimitive() && r.get(k).getAsJsonPrimitive().isNumber() && Math.abs(r.get(k).getAsLong()) < 1000000000L)
                        r.addProperty(k, now + r.get(k).getAsLong() * 60000L);
    }

    // ---- tables ----
    List<JsonObject> t(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    JsonObject find(String table, String id) {
        if (id == null) return null;
        for (JsonObject r : t(table)) if (id.equals(s(r, "id"))) return r;
        return null;
    }

    List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : t(table)) if (p.test(r)) out.add(r);
        return out;
    }

    String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) row.addProperty("id", nextId());
        t(table).add(0, row);
        return row;
    }

    JsonObject cfg() {
        return seed.has("config") ? seed.getAsJsonObject("config") : new JsonObject();
    }

    JsonElement seedValue(String key) {
        return seed.has(key) ? seed.get(key) : new JsonArray();
    }

    // ---- marks: "kind|userId|id" ----
    boolean has(String kind, String uid, String id) {
        return marks.contains(kind + "|" + uid + "|" + id);
    }

    boolean toggle(String kind, String uid, String id, boolean on) {
        String k = kind + "|" + uid + "|" + id;
        return on ? marks.add(k) : marks.remove(k);
    }

    int count(String kind, String id) {
        int n = 0;
        for (String m : marks) if (m.startsWith(kind + "|") && m.endsWith("|" + id)) n++;
        return n;
    }

    List<String> idsOf(String kind, String uid) {
        List<String> out = new ArrayList<>();
        String p = kind + "|" + uid + "|";
        for (String m : marks) if (m.startsWith(p)) out.add(m.substring(p.length()));
        return out;
    }

    // ---- JSON helpers ----
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], j(kv[i + 1]));
        return o;
    }

    static JsonElement j(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(j(x));
            return a;
        }
        if (v instanceof Map) {
            JsonObject o = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) o.add(String.valueOf(e.getKey()), j(e.getValue()));
            return o;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    static String s(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return "";
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long l(JsonObject o, String k) {
        try {
            return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsLong() : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    static int i(JsonObject o, String k) {
        return (int) l(o, k);
    }

    static boolean b(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return false;
        JsonElement e = o.get(k);
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean();
        return "1".equals(e.getAsString()) || "true".equalsIgnoreCase(e.getAsString());
    }

    static JsonArray arr(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    static List<String> strs(JsonObject o, String k) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : arr(o, k)) out.add(e.getAsString());
        return out;
    }

    static JsonObject copy(JsonObject o, String... keys) {
        JsonObject c = new JsonObject();
        for (String k : keys) if (o.has(k)) c.add(k, o.get(k));
        return c;
    }

    static void inc(JsonObject o, String k, int d) {
        o.addProperty(k, l(o, k) + d);
    }

    static Comparator<JsonObject> newest(String k) {
        return (a, c) -> Long.compare(l(c, k), l(a, k));
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
