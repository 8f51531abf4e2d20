package cn.com.syrerel.modern.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

/**
 * Stands in for the app's own back end (the hosts of Config, Urls, Yun and MineUrls): an HTTP server on loopback with
 * in-memory state seeded from seed.json. Routes are keyed by the path of the app's own URL constants.
 */
public class StandInServer {
    public interface Handler { Object handle(Req r) throws Exception; }

    /** A reply that is not JSON with status 200. */
    public static class Reply {
        final int code; final String type; final byte[] body; final List<String[]> headers = new ArrayList<>();
        Reply(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
        Reply header(String k, String v) { headers.add(new String[]{k, v}); return this; }
    }

    public static class Session {
        public final int userId; public long expiryAt;
        Session(int userId, long expiryAt) { this.userId = userId; this.expiryAt = expiryAt; }
    }

    public static class State {
        /** Seed tables (users, courses, tags, circles, topics, trials, events, messages, ...) and the ones requests add. */
        public final Map<String, List<JsonObject>> tables = new HashMap<>();
        /** Top-level seed objects that are not tables (ads, launch). */
        public final Map<String, JsonObject> objects = new HashMap<>();
        public final Map<String, Session> sessions = new java.util.concurrent.ConcurrentHashMap<>();
        /** phone → last SMS code sent to it. */
        public final Map<String, String> sms = new java.util.concurrent.ConcurrentHashMap<>();
        /** captcha id (its cookie) → code: 4 digits (picture), 3 tap positions 0-5 (point captcha), or "passed". */
        public final Map<String, String> captchas = new java.util.concurrent.ConcurrentHashMap<>();
        /** upload name (last path segment of its URL) → bytes. */
        public final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<>();

        public synchronized List<JsonObject> t(String table) { return tables.computeIfAbsent(table, k -> new ArrayList<>()); }
        public synchronized List<JsonObject> where(String table, Predicate<JsonObject> p) {
            return t(table).stream().filter(p).collect(Collectors.toList());
        }
        public JsonObject find(String table, String field, Object value) {
            List<JsonObject> l = where(table, o -> o.has(field) && o.get(field).getAsString().equals(String.valueOf(value)));
            return l.isEmpty() ? null : l.get(0);
        }
        public JsonObject byId(String table, Object id) { return find(table, "id", id); }
        public synchronized JsonObject add(String table, JsonObject o) {
            if (!o.has("id")) o.addProperty("id", t(table).stream().mapToInt(x -> x.has("id") ? x.get("id").getAsInt() : 0).max().orElse(0) + 1);
            t(table).add(o);
            return o;
        }
    }

    /** One request: path, query and form/multipart fields, uploaded files, cookies and the session's user. */
    public class Req {
        public final String path, method;
        public final Map<String, String> p = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> cookies = new HashMap<>();
        public final HttpExchange ex;
        Req(HttpExchange ex) throws Exception {
            this.ex = ex;
            path = ex.getRequestURI().getPath();
            method = ex.getRequestMethod();
            form(ex.getRequestURI().getRawQuery());
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) for (String c : cookie.split(";")) {
                int i = c.indexOf('=');
                if (i > 0) cookies.put(c.substring(0, i).trim(), c.substring(i + 1).trim());
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            else if (!type.contains("json")) form(new String(body, StandardCharsets.UTF_8));
        }
        private void form(String s) throws Exception {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        private void multipart(byte[] body, String boundary) {
            String s = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : s.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h), content = part.substring(h + 4, Math.max(h + 4, part.length() - 2));
                String name = attr(head, "name"), file = attr(head, "filename");
                if (name == null) continue;
                if (file != null) files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                else p.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        private String attr(String head, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }
        public String get(String k, String def) { String v = p.get(k); return v == null || v.isEmpty() ? def : v; }
        public int num(String k, int def) { try { return Integer.parseInt(get(k, "" + def)); } catch (NumberFormatException e) { return def; } }
        /** The session id from the cookie named by Config.COMMON_SESSION_ID, or from a field of that name. */
        public String sid() { String c = cookies.get(sessionCookie); return c != null ? c : p.get(sessionCookie); }
        /** The logged-in user of a live session, or null. */
        public JsonObject user() {
            Session s = sid() == null ? null : state.sessions.get(sid());
            return s == null || s.expiryAt < System.currentTimeMillis() ? null : state.byId("users", s.userId);
        }
        public int uid() { JsonObject u = user(); return u == null ? 0 : u.get("id").getAsInt(); }
    }

    public final State state = new State();
    final Gson gson = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();
    final String sessionCookie;
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer http;
    private final String url;

    private StandInServer() throws Exception {
        http = bind();
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        System.setProperty("modern.server", url);
        sessionCookie = (String) constant("Config.COMMON_SESSION_ID");
        try (InputStream in = StandInServer.class.getResourceAsStream("/seed.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{server}", url);
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonArray()) for (JsonElement o : e.getValue().getAsJsonArray()) state.t(e.getKey()).add(o.getAsJsonObject());
                else state.objects.put(e.getKey(), e.getValue().getAsJsonObject());
            }
        }
        Routes.install(this);
        http.createContext("/", this::serve);
        http.setExecutor(java.util.concurrent.Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Config reads modern.server once per JVM, so a later server takes the port of the first when it is free. */
    private static HttpServer bind() throws Exception {
        String prev = System.getProperty("modern.server");
        if (prev != null) try {
            return HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(prev).getPort()), 0);
        } catch (java.net.BindException ignored) { }
        return HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    }

    public static StandInServer start() {
        try { return new StandInServer(); } catch (Exception e) { throw new RuntimeException(e); }
    }

    public void stop() { http.stop(0); }

    public String url() { return url; }

    /** The value of an app constant named "Class.FIELD" (Urls, Config, Yun, MineUrls). */
    static Object constant(String name) {
        String[] cf = name.split("\\.");
        String cls = cf[0].equals("Urls") || cf[0].equals("Config") ? "cn.com.brisarex.config." + cf[0]
                : cf[0].equals("Yun") ? "cn.com.syrerel.modern.common.yun.Yun" : "cn.com.syrerel.modern.module.mine." + cf[0];
        try { return Class.forName(cls).getField(cf[1]).get(null); } catch (Exception e) { throw new IllegalStateException(name, e); }
    }

    /** Serves the path of the app constant (e.g. "Urls.HOME"), or a path of this server's own ("/img/"). */
    void on(String constant, Handler h) {
        routes.put(constant.startsWith("/") ? constant : URI.create((String) constant(constant)).getPath(), h);
    }

    private void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Handler h = routes.get(path);
            if (h == null) h = routes.get(path.substring(0, path.indexOf('/', 1) + 1));
            Object out = h == null ? new Reply(404, "text/plain", ("no route " + path).getBytes()) : h.handle(new Req(ex));
            Reply r = out instanceof Reply ? (Reply) out
                    : new Reply(200, out instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8",
                    (out instanceof String ? (String) out : gson.toJson(out)).getBytes(StandardCharsets.UTF_8));
            r.headers.forEach(kv -> ex.getResponseHeaders().add(kv[0], kv[1]));
            ex.getResponseHeaders().set("Content-Type", r.type);
            ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
            ex.getResponseBody().write(r.body);
        } catch (Exception e) {
            e.printStackTrace();
            try { ex.sendResponseHeaders(500, -1); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    // ---- reply helpers ----

    /** A JSON object from key, value pairs; values go through Gson. */
    JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], gson.toJsonTree(kv[i + 1]));
        return o;
    }

    JsonObject ok(Object... kv) {
        JsonObject o = obj(kv);
        if (!o.has("status")) o.addProperty("status", 0);
        if (!o.has("msg")) o.addProperty("msg", "成功");
        return o;
    }

    JsonObject fail(int status, String msg) { return obj("status", status, "msg", msg); }

    Reply json(int code, JsonObject o) { return new Reply(code, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8)); }

    /** status -1: no live session. */
    JsonObject denied() { return fail(-1, "请先登录"); }

    /** The page of items cut by pageNo/pageSize under key, with status, total, pageNo, pageSize. */
    JsonObject page(Req r, List<JsonObject> items, String key, Object... more) {
        int no = Math.max(1, r.num("pageNo", 1)), size = Math.max(1, r.num("pageSize", 10));
        JsonArray a = new JsonArray();
        items.stream().skip((long) (no - 1) * size).limit(size).forEach(a::add);
        JsonObject o = ok(more);
        o.addProperty("total", items.size());
        o.addProperty("pageNo", no);
        o.addProperty("pageSize", size);
        o.add(key, a);
        return o;
    }

    /** A PNG of the given size: a solid colour from the seed, with dark bars drawn for each digit of marks. */
    static byte[] png(int w, int h, int seed, String marks) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((seed & 0xff) / 255f, 0.4f, 0.9f)));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; i < marks.length(); i++) g.fillRect(i * w / marks.length() + 2, h - h * (marks.charAt(i) - '0' + 1) / 11, w / marks.length() - 4, h);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static String code(int digits) {
        StringBuilder s = new StringBuilder();
        Random rnd = new Random();
        for (int i = 0; i < digits; i++) s.append(rnd.nextInt(10));
        return s.toString();
    }

    /** Stores bytes as an upload and returns its URL on this server. */
    String store(String name, byte[] bytes) {
        String key = state.uploads.size() + 1 + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        state.uploads.put(key, bytes);
        return url + "/upload/" + key;
    }

    /** A new session for the user; its id goes out in Set-Cookie under Config.COMMON_SESSION_ID. */
    public String login(JsonObject user) {
        String sid = java.util.UUID.randomUUID().toString().replace("-", "");
        state.sessions.put(sid, new Session(user.get("id").getAsInt(), System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
        return sid;
    }
}
