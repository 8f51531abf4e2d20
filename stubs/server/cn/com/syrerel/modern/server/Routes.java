package cn.com.syrerel.modern.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import cn.com.syrerel.modern.server.StandInServer.Reply;
import cn.com.syrerel.modern.server.StandInServer.Req;

/** Stand-in back end: the route table of the start-up and shared endpoints (with the about page), and the JSON shapes built from state. */
class Routes {
    final StandInServer s;
    final StandInServer.State st;

    Routes(StandInServer s) { this.s = s; this.st = s.state; }

    static void install(StandInServer s) {
        Routes r = new Routes(s);
        s.on("/img/", r::image);
        s.on("/upload/", q -> new Reply(200, "application/octet-stream", s.state.uploads.getOrDefault(q.path.substring(8), new byte[0])));
        s.on("/images/", r::face);
        s.on("/ad/count", q -> { s.state.add("adCounts", s.obj("ad", q.get("ad", ""), "k", q.get("k", ""))); return s.ok(); });
        s.on("Urls.REPORT_STARTUP_URL", q -> {
            s.state.add("startupReports", s.obj("userId", q.uid(), "type", q.get("type", ""), "clientId", q.get("clientId", ""), "time", System.currentTimeMillis()));
            return s.ok();
        });
        s.on("Urls.TEACHER_LIST_URL", r::teacherList);
        s.on("Urls.MINE_MESSAGE_ACCOUNT", r::messageCount);
        s.on("Config.GET_GRAPH_CAPTCHA", r::graphCaptcha);
        s.on("Urls.UPC_POST", r::upload);
        s.on("Config.UPLOAD_HEAD_URL", r::uploadHead);
        s.on("Config.about_us", q -> "<!DOCTYPE html><html><head><title>关于我们</title></head><body><h1>Modern</h1>"
                + "<p>老师的直播课和视频教程，圈子里的话题，免费试用和试用报告。</p></body></html>");
        s.on("Urls.AD_INFO", q -> s.state.objects.get("ads"));
        s.on("Urls.LAUNCH_AD", q -> s.state.objects.get("launch"));
        s.on("Urls.HOME", r::home);
        s.on("Urls.COURSE_PAGE", q -> s.ok("focus", r.links("courseFocus"), "hotTeacther", r.teachers(q, 0).stream().limit(4).collect(Collectors.toList()),
                "tagList", s.state.t("tags").stream().map(t -> s.obj("tagId", t.get("id"), "tagName", t.get("tagName"), "tagImageUrl", t.get("tagImageUrl"))).collect(Collectors.toList())));
        s.on("Urls.CIRCLE_HOME", r::circleHome);
        s.on("Urls.TAG_LIST", r::tagList);
        s.on("Urls.CHECK_ACCOUNT_EXPIRE", q -> q.user() == null ? s.json(401, s.denied())
                : s.ok("expiryAt", s.state.sessions.get(q.sid()).expiryAt, "accountId", q.uid()));
        AccountRoutes.install(s);
        HomeRoutes.install(s);
        CourseRoutes.install(s);
        CircleRoutes.install(s);
        MineRoutes.install(s);
        LiveRoutes.install(s);
        TrialRoutes.install(s);
    }

    Object image(Req q) throws Exception {
        return new Reply(200, "image/png", StandInServer.png(q.num("w", 200), q.num("h", 120), q.path.hashCode(), ""));
    }

    /** The user's current avatar at the address the app builds from the id (Config.PRE_ACCOUNT_HEAR_URL + .../<id>_100x100). */
    Object face(Req q) throws Exception {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("/(\\d+)_100x100$").matcher(q.path);
        JsonObject u = m.find() ? st.byId("users", m.group(1)) : null;
        if (u == null) return new Reply(404, "text/plain", new byte[0]);
        String head = java.net.URI.create(u.get("headUrl").getAsString()).getPath();
        return head.startsWith("/upload/") ? new Reply(200, "application/octet-stream", st.uploads.getOrDefault(head.substring(8), new byte[0]))
                : new Reply(200, "image/png", StandInServer.png(200, 120, head.hashCode(), ""));
    }

    // ---- shapes ----

    int count(String table, String field, Object value) { return st.where(table, o -> String.valueOf(value).equals(o.get(field).getAsString())).size(); }

    boolean has(String table, int userId, String field, Object value) {
        return st.where(table, o -> o.get("userId").getAsInt() == userId && String.valueOf(value).equals(o.get(field).getAsString())).size() > 0;
    }

    JsonObject teacher(JsonObject u, Req q) {
        int id = u.get("id").getAsInt();
        return s.obj("techId", id, "passportId", id, "techNickName", u.get("nickName"), "techJobName", u.get("jobName"), "techDesc", u.get("desc"),
                "techHeadUrl", u.get("headUrl"), "techIconUrl", u.get("iconUrl"), "followTotal", count("follows", "targetId", id),
                "courseTotal", count("courses", "techId", id), "isFollow", has("follows", q.uid(), "targetId", id) ? 1 : 0);
    }

    List<JsonObject> teachers(Req q, int level) {
        return st.where("users", u -> u.has("teacher") && u.get("teacher").getAsBoolean() && (level == 0 || u.get("techLevelId").getAsInt() == level))
                .stream().map(u -> teacher(u, q)).collect(Collectors.toList());
    }

    JsonObject course(JsonObject c, Req q) {
        JsonObject o = teacher(st.byId("users", c.get("techId").getAsInt()), q);
        for (String k : new String[]{"title", "liveType", "imageUrl", "startTime", "liveTime", "watchTotal"}) o.add(k, c.get(k));
        int id = c.get("id").getAsInt();
        o.addProperty("courseId", id);
        JsonArray tags = new JsonArray();
        for (JsonElement t : c.getAsJsonArray("tagIds")) tags.add(s.obj("tagId", t, "tagName", st.byId("tags", t.getAsInt()).get("tagName")));
        o.add("tag", tags);
        o.add("products", s.gson.toJsonTree(st.where("products", p -> p.get("courseId").getAsInt() == id)));
        return o;
    }

    List<JsonObject> courses(Req q, String flag) {
        return st.where("courses", c -> c.get(flag).getAsBoolean()).stream().map(c -> course(c, q)).collect(Collectors.toList());
    }

    List<JsonObject> links(String page) {
        return st.where("links", l -> page.equals(l.get("page").getAsString()));
    }

    JsonObject topic(JsonObject t, Req q) {
        int id = t.get("id").getAsInt();
        JsonObject u = st.byId("users", t.get("userId").getAsInt());
        return s.obj("type", t.has("wap") ? "wap" : "app", "topicId", id, "coverImage", t.get("imageUrl"), "nickName", u.get("nickName"),
                "headerImg", u.get("headUrl"), "techIconUrl", u.get("iconUrl"), "praiseTotal", count("supports", "topicId", id),
                "isVideo", t.has("media") && t.toString().contains("\"videoUrl\":\"http") ? 1 : 0, "circleId", t.get("circleId"), "title", t.get("title"), "content", t.get("content"),
                "desc", t.get("content"), "imageUrl", t.get("imageUrl"), "width", t.get("width"), "height", t.get("height"), "time", t.get("time"),
                "image", s.obj("imageUrl", t.get("imageUrl"), "width", t.get("width"), "height", t.get("height")),
                "user", s.obj("userId", u.get("id"), "nickname", u.get("nickName"), "imageUrl", u.get("headUrl"), "techIconUrl", u.get("iconUrl")),
                "supportTotal", count("supports", "topicId", id), "likes", count("supports", "topicId", id),
                "commentTotal", count("comments", "topicId", id), "isSupport", has("supports", q.uid(), "topicId", id) ? 1 : 0);
    }

    List<JsonObject> topics(Req q, boolean hotOnly) {
        return st.where("topics", t -> !hotOnly || t.get("hot").getAsBoolean()).stream()
                .sorted(Comparator.comparing((JsonObject t) -> t.get("time").getAsString()).reversed())
                .map(t -> topic(t, q)).collect(Collectors.toList());
    }

    // ---- handlers ----

    Object teacherList(Req q) {
        return s.page(q, teachers(q, q.num("techLevelId", 0)), "data", "level", st.t("levels"));
    }

    Object messageCount(Req q) {
        if (q.user() == null) return s.denied();
        int[] n = new int[4];
        String[] kinds = {"sys", "user", "praise", "comment"};
        for (JsonObject m : st.where("messages", m -> m.get("userId").getAsInt() == q.uid() && !m.get("read").getAsBoolean()))
            n[java.util.Arrays.asList(kinds).indexOf(m.get("kind").getAsString())]++;
        return s.ok("data", s.obj("sysTotal", n[0], "userTotal", n[1], "praiseTotal", n[2], "commentTotal", n[3]));
    }

    /** A picture captcha: its code is kept under a new id, sent back in the cookie "captcha". */
    Object graphCaptcha(Req q) throws Exception {
        String id = java.util.UUID.randomUUID().toString(), code = StandInServer.code(4);
        st.captchas.put(id, code);
        return new Reply(200, "image/png", StandInServer.png(100, 40, code.hashCode(), code)).header("Set-Cookie", "captcha=" + id + "; Path=/");
    }

    Object upload(Req q) throws Exception {
        JsonArray files = new JsonArray();
        for (java.util.Map.Entry<String, byte[]> f : q.files.entrySet()) {
            java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(f.getValue()));
            files.add(s.obj("isorg", 1, "url", s.store(f.getKey(), f.getValue()), "width", img == null ? 0 : img.getWidth(), "height", img == null ? 0 : img.getHeight()));
        }
        return s.ok("retCode", 0, "files", files);
    }

    Object uploadHead(Req q) {
        JsonObject u = q.user();
        if (u == null || !q.files.containsKey("image")) return u == null ? s.denied() : s.fail(-1, "no image");
        u.addProperty("headUrl", s.store("head" + u.get("id") + ".jpg", q.files.get("image")));
        return s.ok("retCode", 0, "url", u.get("headUrl"));
    }

    Object home(Req q) {
        List<JsonObject> hot = links("hotImage");
        List<JsonObject> chosen = courses(q, "chosen");
        for (JsonObject c : chosen) for (JsonElement p : c.getAsJsonArray("products")) {
            p.getAsJsonObject().add("productId", p.getAsJsonObject().get("id"));
            p.getAsJsonObject().add("name", p.getAsJsonObject().get("title"));
        }
        return s.page(q, topics(q, false), "topicList", "focus", links("homeFocus"), "hotEntrances", links("hotEntrances"),
                "todayRecommend", courses(q, "today"), "chosenVideo", chosen, "teacher", teachers(q, 0),
                "enter", links("enter"), "rightCat", links("rightCat").stream().findFirst().orElse(null), "hotImage", hot.isEmpty() ? null : hot.get(0));
    }

    /** A tag's courses, or its topics with type=topic; tags are shared, so otherTagId is the same id. */
    Object tagList(Req q) {
        int tag = q.num("tagId", 0);
        JsonObject t = st.byId("tags", tag);
        boolean topic = "topic".equals(q.get("type", "course"));
        java.util.function.Predicate<JsonObject> tagged = o -> o.getAsJsonArray("tagIds").contains(new com.google.gson.JsonPrimitive(tag));
        List<JsonObject> items = topic ? st.where("topics", tagged).stream().map(o -> topic(o, q)).collect(Collectors.toList())
                : st.where("courses", tagged).stream().map(o -> course(o, q)).collect(Collectors.toList());
        return t == null ? s.fail(-1, "标签不存在") : s.page(q, items, topic ? "topic" : "course", "tagName", t.get("tagName"), "otherTagId", tag);
    }

    /** The circle tab: hot circles and last the "全部" entry (circleId "0") to the list of all circles, events, trials, topics. */
    Object circleHome(Req q) {
        List<JsonObject> circles = st.t("circles").stream().map(c -> s.obj("circleId", c.get("id").getAsString(), "circleName", c.get("circleName"),
                "imageUrl", c.get("imageUrl"), "isJoined", has("joins", q.uid(), "circleId", c.get("id")) ? 1 : 0)).collect(Collectors.toList());
        circles.add(s.obj("circleId", "0", "circleName", "全部", "imageUrl", s.url() + "/img/ciall.png", "isJoined", 0));
        List<JsonObject> trials = st.t("trials").stream().map(t -> s.obj("trialID", t.get("id"), "title", t.get("title"), "imageUrl", t.get("imageUrl"),
                "applyNum", t.get("applyNum"), "trialNum", t.get("trialNum"), "state", t.get("state"))).collect(Collectors.toList());
        return s.page(q, topics(q, "hot".equals(q.get("topicType", "hot"))), "dataList", "circles", circles, "focus", links("circleFocus"),
                "event", links("circleEvent"), "freeTrial", trials);
    }
}
