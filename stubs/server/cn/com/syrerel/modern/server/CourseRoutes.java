package cn.com.syrerel.modern.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import cn.com.syrerel.modern.server.StandInServer.Req;

/**
 * Stand-in back end of the course area: all tags, teacher and user home pages (HTML with their meta block), teacher follows,
 * the video course page, course likes, collects, the product page with its evaluation page, and course orders.
 */
class CourseRoutes {
    final StandInServer s;
    final StandInServer.State st;
    final Routes r;

    CourseRoutes(StandInServer s) { this.s = s; this.st = s.state; this.r = new Routes(s); }

    static void install(StandInServer s) {
        CourseRoutes c = new CourseRoutes(s);
        s.on("Urls.All_TAG", q -> s.page(q, s.state.t("tags").stream().map(t -> s.obj("tagId", t.get("id"), "tagName", t.get("tagName"),
                "tagImageUrl", t.get("tagImageUrl"))).collect(Collectors.toList()), "data"));
        s.on("Urls.FOLLOW_TECH_URL", q -> c.follow(q, q.num("techId", 0), q.num("operation", 0) == 1) == null ? s.denied()
                : s.ok("state", c.follows(q.uid(), q.num("techId", 0)) ? 1 : 0));
        s.on("Urls.USER_HOME", q -> c.homePage(q, q.num("techId", 0), true));
        s.on("Urls.COMMON_USER_HOME", q -> c.homePage(q, q.num("userId", 0), false));
        s.on("Urls.VIDEO_CLASS_TERMINAL", c::videoPage);
        s.on("Urls.REFRESH_VIDEO_COURSE_WONDERFUL_REPLY", q -> s.ok("data", s.obj("replyList", c.replies(q, q.num("courseId", 0), false))));
        s.on("Urls.LIVE_SUPPORT", c::like);
        s.on("Urls.COLLECTION_URL", c::collect);
        s.on("Urls.PRODUCT_DETAIL", c::productPage);
        s.on("Urls.PRODUCT_DETAIL_EVALUATION", c::evaluationPage);
        s.on("Urls.CREATE_ORDER_URL", q -> q.user() == null ? s.denied()
                : s.ok("orderId", s.state.add("orders", s.obj("userId", q.uid(), "courseId", q.num("courseId", 0), "remind", q.get("remind", ""))).get("id")));
    }

    boolean follows(int user, int target) {
        return !st.where("follows", o -> o.get("userId").getAsInt() == user && o.get("targetId").getAsInt() == target).isEmpty();
    }

    /** Sets the session user's follow of target; null when no one is logged in. */
    Object follow(Req q, int target, boolean on) {
        if (q.user() == null) return null;
        synchronized (st) {
            st.t("follows").removeIf(o -> o.get("userId").getAsInt() == q.uid() && o.get("targetId").getAsInt() == target);
            if (on && st.byId("users", target) != null) st.add("follows", s.obj("userId", q.uid(), "targetId", target));
        }
        return target;
    }

    static String esc(Object o) { return HomeRoutes.esc(o); }

    String html(String title, JsonObject meta, StringBuilder body) {
        return "<!DOCTYPE html><html><head><title>" + esc(title) + "</title><script>/*@_HTML_META_START_" + s.gson.toJson(meta)
                + "_HTML_META_END_@*/</script></head><body>" + body + "</body></html>";
    }

    /** A teacher's (teacher=true) or user's home page: follow link, courses, and the pictures of their topics as works. */
    Object homePage(Req q, int id, boolean teacher) {
        JsonObject u = st.byId("users", id);
        if (u == null || teacher != (u.has("teacher") && u.get("teacher").getAsBoolean())) return s.fail(-1, "用户不存在");
        JsonArray opus = new JsonArray();
        List<JsonObject> topics = st.where("topics", t -> t.get("userId").getAsInt() == id);
        for (JsonObject t : topics) opus.add(s.obj("opusImageUrl", t.get("imageUrl")));
        String shareUrl = s.url() + "/page/user" + id + ".html";
        JsonObject data = teacher
                ? s.obj("opus", opus, "techId", id, "techJobName", u.get("jobName"), "techHeadUrl", u.get("headUrl"), "techNickName", u.get("nickName"),
                "techDesc", u.get("desc"), "shareUrl", shareUrl, "voiceUrl", "")
                : s.obj("opus", opus, "userId", id, "headUrl", u.get("headUrl"), "nickname", u.get("nickName"), "content", u.get("desc"), "shareUrl", shareUrl);
        boolean followed = follows(q.uid(), id);
        StringBuilder b = new StringBuilder("<h1>").append(esc(u.get("nickName").getAsString())).append("</h1><p>").append(esc(HomeRoutes.str(u, "desc")))
                .append("</p><span id=\"fans\">").append(r.count("follows", "targetId", id)).append("</span> <a id=\"follow\" href=\"pcladymodern://follow/")
                .append(followed ? 1 : 0).append("/").append(id).append("\">").append(followed ? "已关注" : "关注").append("</a>");
        for (JsonObject c : st.where("courses", c -> c.get("techId").getAsInt() == id))
            b.append("<a href=\"pcladymodern://").append(c.get("liveType").getAsInt() == 3 ? "videoCourseInfo/" : "liveCourseInfo/").append(c.get("id"))
                    .append("\">").append(esc(c.get("title").getAsString())).append("</a>");
        for (int i = 0; i < topics.size(); i++)
            b.append("<a href=\"pcladymodern://showBigImage/").append(i).append("\"><img src=\"").append(esc(topics.get(i).get("imageUrl").getAsString()))
                    .append("\"></a><a href=\"pcladymodern://topicDetail/").append(topics.get(i).get("id")).append("\">").append(esc(topics.get(i).get("title").getAsString())).append("</a>");
        return html(u.get("nickName").getAsString(), s.obj("data", data), b);
    }

    /** One like per course from each user, or each device when logged out. */
    Object like(Req q) {
        String who = q.uid() > 0 ? "u" + q.uid() : "d" + q.get("deviceId", "");
        if (st.byId("courses", q.get("courseId", "-")) == null) return s.fail(1, "课程不存在");
        if (!st.where("courseSupports", o -> o.get("courseId").getAsString().equals(q.get("courseId", "")) && o.get("who").getAsString().equals(who)).isEmpty())
            return s.fail(1, "已经点过赞了");
        st.add("courseSupports", s.obj("courseId", q.get("courseId", ""), "who", who));
        return s.ok();
    }

    boolean collected(int user, int type, Object id) {
        return !st.where("collections", o -> o.get("userId").getAsInt() == user && o.get("type").getAsInt() == type && o.get("targetId").getAsString().equals(String.valueOf(id))).isEmpty();
    }

    int collects(int type, Object id) {
        return st.where("collections", o -> o.get("type").getAsInt() == type && o.get("targetId").getAsString().equals(String.valueOf(id))).size();
    }

    /** type 1: a course (courseId), type 3: a product (courseGoodsId); operation 1 collects, 2 uncollects. */
    Object collect(Req q) {
        if (q.user() == null) return s.denied();
        int type = q.num("type", 0);
        String id = q.get(type == 3 ? "courseGoodsId" : "courseId", "-");
        if (st.byId(type == 3 ? "products" : "courses", id) == null) return s.fail(1, "内容不存在");
        synchronized (st) {
            st.t("collections").removeIf(o -> o.get("userId").getAsInt() == q.uid() && o.get("type").getAsInt() == type && o.get("targetId").getAsString().equals(id));
            if (q.num("operation", 0) == 1) st.add("collections", s.obj("userId", q.uid(), "type", type, "targetId", id));
        }
        return s.ok("state", collected(q.uid(), type, id) ? 1 : 0);
    }

    /** The course's comments (type "0" requests): the best by likes then newest, or only the newest first. */
    JsonObject replies(Req q, int course, boolean best) {
        List<JsonObject> all = st.where("requests", o -> "0".equals(HomeRoutes.str(o, "type")) && HomeRoutes.str(o, "targetId").equals("" + course));
        Comparator<JsonObject> newest = Comparator.comparing((JsonObject o) -> o.get("id").getAsInt()).reversed();
        JsonArray data = new JsonArray();
        all.stream().sorted(best ? Comparator.comparing((JsonObject o) -> -r.count("replySupports", "requestId", o.get("id"))).thenComparing(newest) : newest)
                .limit(best ? 3 : 1).forEach(o -> {
                    JsonObject u = st.byId("users", o.get("userId").getAsInt());
                    boolean tech = u.has("teacher") && u.get("teacher").getAsBoolean();
                    JsonArray images = new JsonArray();
                    for (String img : HomeRoutes.str(o, "imageURL").split(",")) if (!img.isEmpty()) images.add(s.obj("imageUrl", img, "largeImageUrl", img));
                    data.add(s.obj("messageId", o.get("id"), "userId", u.get("id"), "techId", tech ? u.get("id").getAsInt() : 0, "techIconUrl", HomeRoutes.str(u, "iconUrl"),
                            "nickName", u.get("nickName"), "headUrl", u.get("headUrl"), "message", o.get("message"), "createTime", o.get("time"),
                            "supportState", r.has("replySupports", q.uid(), "requestId", o.get("id")) ? 1 : 0,
                            "supportTotal", r.count("replySupports", "requestId", o.get("id")), "image", images));
                });
        return s.obj("total", all.size(), "data", data);
    }

    Object videoPage(Req q) {
        JsonObject c = st.byId("courses", q.get("courseId", "-"));
        if (c == null || c.get("liveType").getAsInt() != 3) return s.fail(1, "课程不存在");
        int id = c.get("id").getAsInt();
        JsonObject t = r.teacher(st.byId("users", c.get("techId").getAsInt()), q), course = r.course(c, q);
        t.addProperty("passportId", t.get("techId").getAsString());
        String who = q.uid() > 0 ? "u" + q.uid() : "d" + q.get("deviceId", "");
        int supports = r.count("courseSupports", "courseId", id);
        JsonObject base = s.obj("courseId", id, "imageUrl", c.get("imageUrl"), "courseUrl", s.url() + "/upload/course" + id + ".mp4",
                "isSupport", st.where("courseSupports", o -> o.get("courseId").getAsInt() == id && o.get("who").getAsString().equals(who)).isEmpty() ? 0 : 1,
                "supportTotal", supports, "replyTotal", replies(q, id, true).get("total"), "isCollect", collected(q.uid(), 1, id) ? 1 : 0,
                "collectionTotal", collects(1, id), "totalTime", c.get("liveTime"));
        JsonObject info = s.obj("title", c.get("title"), "courseDesc", HomeRoutes.str(c, "desc"), "outline", "", "notice", "", "tag", course.get("tag"),
                "startTime", 0, "browse", c.get("watchTotal"), "supportTotal", supports, "videoFrom", "");
        JsonArray tags = c.getAsJsonArray("tagIds");
        List<JsonObject> related = st.where("courses", o -> o.get("id").getAsInt() != id && o.getAsJsonArray("tagIds").asList().stream().anyMatch(tags::contains));
        JsonObject topic = st.t("topics").stream().filter(o -> o.getAsJsonArray("tagIds").asList().stream().anyMatch(tags::contains)).map(o -> r.topic(o, q)).findFirst().orElse(null);
        JsonArray products = new JsonArray();
        for (JsonElement e : course.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            products.add(s.obj("commodityId", p.get("id"), "productId", p.get("id"), "imageUrl", p.get("imageUrl"), "name", p.get("title"),
                    "price", p.get("price").getAsString(), "state", collected(q.uid(), 3, p.get("id")) ? 1 : 0, "trialID", 0));
        }
        return s.ok("data", s.obj("shareInfo", s.obj("shareUrl", s.url() + "/page/course" + id + ".html", "shareDesc", c.get("title"), "shareImageUrl", c.get("imageUrl")),
                "techInfo", t, "baseInfo", base, "courseInfo", info, "replyList", replies(q, id, true), "productList", products,
                "relevant", s.obj("topic", topic, "course", related.stream().map(o -> s.obj("courseId", o.get("id"), "title", o.get("title"),
                        "nickname", st.byId("users", o.get("techId").getAsInt()).get("nickName"), "rank", HomeRoutes.str(st.byId("users", o.get("techId").getAsInt()), "jobName"),
                        "imageUrl", o.get("imageUrl"), "browse", o.get("watchTotal"),
                        "startTime", o.get("startTime"), "liveType", o.get("liveType"), "liveTime", o.get("liveTime"))).collect(Collectors.toList()))));
    }

    /** The product page: its meta block (share fields), name, price, likes, and the link to its evaluations. */
    Object productPage(Req q) {
        JsonObject p = st.byId("products", q.get("productId", "-"));
        if (p == null) return s.fail(-1, "商品不存在");
        String title = p.get("title").getAsString();
        JsonObject meta = s.obj("shareTitle", title, "shareDesc", title + " ¥" + p.get("price").getAsString(), "shareContent", title,
                "shareImageUrl", p.get("imageUrl"), "shareUrl", s.url() + "/page/product" + p.get("id") + ".html");
        StringBuilder b = new StringBuilder("<h1>").append(esc(title)).append("</h1><img src=\"").append(esc(p.get("imageUrl").getAsString()))
                .append("\"><p class=\"price\">").append(p.get("price")).append("</p><span id=\"likes\">").append(collects(3, p.get("id"))).append("</span>")
                .append("<a href=\"pcladymodern://evaluating/").append(p.get("id")).append("\">评测</a>");
        return html(title, meta, b);
    }

    /** The product's evaluation page: its name, picture, price and likes, and the course whose teacher shows it. */
    Object evaluationPage(Req q) {
        JsonObject p = st.byId("products", q.get("productId", "-"));
        if (p == null) return s.fail(-1, "商品不存在");
        JsonObject c = st.byId("courses", p.get("courseId").getAsInt());
        return "<!DOCTYPE html><html><head><title>" + esc(p.get("title").getAsString()) + "</title></head><body><h1>" + esc(p.get("title").getAsString())
                + "</h1><img src=\"" + esc(p.get("imageUrl").getAsString()) + "\"><p class=\"price\">" + p.get("price") + "</p><span id=\"likes\">"
                + collects(3, p.get("id")) + "</span><p>" + esc(st.byId("users", c.get("techId").getAsInt()).get("nickName").getAsString()) + " 在课程 <a href=\"pcladymodern://"
                + (c.get("liveType").getAsInt() == 3 ? "videoCourseInfo/" : "liveCourseInfo/") + c.get("id") + "\">" + esc(c.get("title").getAsString()) + "</a> 中的评测</p></body></html>";
    }
}
