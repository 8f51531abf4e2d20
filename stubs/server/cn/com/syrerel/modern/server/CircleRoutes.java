package cn.com.syrerel.modern.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import cn.com.syrerel.modern.server.StandInServer.Reply;
import cn.com.syrerel.modern.server.StandInServer.Req;

/**
 * Stand-in back end of the circle area: circles and joins, topic pages (app JSON, and web HTML with its meta block),
 * support, collect, reply support, follow, tags, products, publishing topics, the upload token and video uploads.
 */
class CircleRoutes {
    final StandInServer s;
    final StandInServer.State st;
    final Routes r;

    CircleRoutes(StandInServer s) { this.s = s; this.st = s.state; this.r = new Routes(s); }

    static void install(StandInServer s) {
        CircleRoutes c = new CircleRoutes(s);
        s.on("Urls.CIRCLE_JOIN_OPERATION", c::join);
        s.on("Urls.CIRCLE_MAIN", c::circleMain);
        s.on("Urls.ALL_CIRCLE_LIST", q -> s.page(q, c.circles(q, "joined", t -> true), "dataList"));
        s.on("Urls.APP_TOPIC_TERMINAL", c::appTopic);
        s.on("Urls.REFRESH_WONDERFUL_REPLY", q -> c.topic(q) == null ? s.fail(-1, "话题不存在") : s.ok("data", s.obj("replyList", c.replies(q))));
        s.on("Urls.WAP_TOPIC_TERMINAL", c::wapTopic);
        s.on("Urls.TOPIC_TERMINAL_SUPPORT", c::support);
        s.on("Urls.TOPIC_TERMINAL_COLLECT", c::collect);
        s.on("Urls.TOPIC_REPLY_SUPPORT", c::replySupport);
        s.on("Urls.USER_FOLLOW", c::follow);
        s.on("Urls.HOT_TAG", q -> s.ok("tags", c.tags(t -> t.get("hot").getAsBoolean() || c.circleTagIds(q.get("circleId", "0")).contains(t.get("id").getAsInt()))));
        s.on("Urls.TAG_SEARCH", q -> s.ok("tags", c.tags(t -> t.get("tagName").getAsString().toLowerCase().contains(q.get("keyword", "").toLowerCase()))));
        s.on("Urls.SEARCH_PRODUCT_LIST", q -> s.page(q, c.products(p -> p.get("title").getAsString().toLowerCase().contains(q.get("keyword", "").toLowerCase())), "data"));
        s.on("Urls.LIKE_PRODUCT_LIST", q -> q.user() == null ? s.denied()
                : s.page(q, c.products(p -> c.r.has("productLikes", q.uid(), "productId", p.get("id"))), "data"));
        s.on("Urls.POST_TOPIC", c::post);
        // No cloud store stands in here: the token reply names none, so uploads take the app's UPC_POST path.
        s.on("Yun.QN_TOKEN", q -> q.user() == null ? s.denied() : s.obj("platform", 0, "token", "", "transactionId", 0, "deadTime", 0));
        s.on("Urls.VIDEO_POST", c::video);
        s.on("/media/", q -> new Reply(200, "video/mp4", s.state.uploads.getOrDefault(q.path, new byte[0])));
    }

    JsonObject topic(Req q) { return st.byId("topics", q.get("topicId", "-")); }

    List<JsonObject> circles(Req q, String joinedKey, java.util.function.Predicate<JsonObject> p) {
        return st.where("circles", p).stream().map(c -> s.obj("circleId", c.get("id").getAsString(), "circleName", c.get("circleName"),
                "imageUrl", c.get("imageUrl"), joinedKey, r.has("joins", q.uid(), "circleId", c.get("id")) ? 1 : 0)).collect(Collectors.toList());
    }

    List<Integer> circleTagIds(String circleId) {
        return st.where("topics", t -> t.get("circleId").getAsString().equals(circleId)).stream()
                .flatMap(t -> java.util.stream.StreamSupport.stream(t.getAsJsonArray("tagIds").spliterator(), false))
                .map(JsonElement::getAsInt).distinct().collect(Collectors.toList());
    }

    List<JsonObject> tags(java.util.function.Predicate<JsonObject> p) {
        return st.where("tags", p).stream().map(t -> s.obj("tagId", t.get("id").getAsString(), "tagName", t.get("tagName"))).collect(Collectors.toList());
    }

    List<JsonObject> products(java.util.function.Predicate<JsonObject> p) {
        return st.where("products", p).stream().map(o -> s.obj("productId", o.get("id").getAsString(), "imageUrl", o.get("imageUrl"),
                "title", o.get("title"), "price", o.get("price"), "score", o.has("score") ? o.get("score") : 0, "spec", "")).collect(Collectors.toList());
    }

    /** operation 1 joins, 2 leaves; state is the user's join state after it. */
    Object join(Req q) {
        if (q.user() == null) return s.denied();
        JsonObject c = st.byId("circles", q.get("circleId", "-"));
        if (c == null) return s.fail(-2, "圈子不存在");
        boolean join = "1".equals(q.get("operation", ""));
        synchronized (st) {
            st.t("joins").removeIf(j -> j.get("userId").getAsInt() == q.uid() && j.get("circleId").getAsString().equals(c.get("id").getAsString()));
            if (join) st.add("joins", s.obj("userId", q.uid(), "circleId", c.get("id").getAsInt()));
        }
        return s.ok("state", join ? 1 : 0, "msg", join ? "加入成功" : "已退出圈子");
    }

    Object circleMain(Req q) {
        JsonObject c = st.byId("circles", q.get("circleId", "-"));
        if (c == null) return s.fail(-2, "圈子不存在");
        String id = c.get("id").getAsString(), tag = q.get("tagId", "0");
        boolean hot = "hot".equals(q.get("topicType", "hot"));
        List<JsonObject> topics = r.topics(q, hot).stream().filter(t -> t.get("circleId").getAsString().equals(id)
                && ("0".equals(tag) || st.byId("topics", t.get("topicId")).getAsJsonArray("tagIds").contains(new com.google.gson.JsonPrimitive(Integer.parseInt(tag)))))
                .collect(Collectors.toList());
        List<JsonObject> circleTags = tags(t -> circleTagIds(id).contains(t.get("id").getAsInt())), tagRow = new java.util.ArrayList<>(circleTags);
        tagRow.add(0, s.obj("tagId", "0", "tagName", "全部"));
        return s.page(q, topics, "dataList", "circle", s.obj("imageUrl", c.get("imageUrl"), "circleDesc", c.get("desc"), "circleName", c.get("circleName"),
                "joined", r.has("joins", q.uid(), "circleId", id) ? 1 : 0), "relativeTags", circleTags, "tagList", tagRow,
                "hotCircles", circles(q, "isJoined", o -> !o.get("id").getAsString().equals(id)));
    }

    List<JsonObject> supports(JsonObject t) { return st.where("supports", o -> o.get("topicId").getAsString().equals(t.get("id").getAsString())); }

    boolean supported(JsonObject t, Req q) {
        return supports(t).stream().anyMatch(o -> q.get("deviceId", "-").equals(HomeRoutes.str(o, "deviceId")) || q.uid() != 0 && o.get("userId").getAsInt() == q.uid());
    }

    int collections(JsonObject t) { return r.count("collects", "topicId", t.get("id")); }

    JsonObject share(JsonObject t) {
        return s.obj("shareImg", t.get("imageUrl"), "shareUrl", s.url() + "/bbs/share?topicId=" + t.get("id"), "shareTitle", t.get("title"),
                "shareDesc", t.get("content"), "shareContent", t.get("title").getAsString() + " " + s.url() + "/bbs/share?topicId=" + t.get("id"));
    }

    List<JsonObject> replyItems(JsonObject t, Req q) {
        return st.where("requests", o -> "2".equals(HomeRoutes.str(o, "type")) && HomeRoutes.str(o, "targetId").equals(t.get("id").getAsString())).stream()
                .sorted(Comparator.comparing((JsonObject o) -> o.get("id").getAsInt()).reversed()).map(o -> {
                    JsonObject u = st.byId("users", o.get("userId").getAsInt());
                    JsonArray images = new JsonArray();
                    for (String img : HomeRoutes.str(o, "imageURL").split(",")) if (!img.isEmpty()) images.add(s.obj("imageUrl", img, "largeImageUrl", img));
                    return s.obj("messageId", o.get("id").getAsString(), "message", HomeRoutes.str(o, "message"), "nickName", u.get("nickName"),
                            "headUrl", u.get("headUrl"), "techIconUrl", HomeRoutes.str(u, "iconUrl"), "userId", u.get("id").getAsString(),
                            "techId", u.has("teacher") && u.get("teacher").getAsBoolean() ? u.get("id").getAsString() : "", "createTime", o.get("time"),
                            "supportTotal", r.count("replySupports", "requestId", o.get("id")), "supportState", r.has("replySupports", q.uid(), "requestId", o.get("id")) ? 1 : 0,
                            "image", images);
                }).collect(Collectors.toList());
    }

    JsonObject replies(Req q) {
        List<JsonObject> all = replyItems(topic(q), q);
        return s.obj("data", all.stream().limit(3).collect(Collectors.toList()), "total", all.size());
    }

    JsonArray media(JsonObject t) {
        if (t.has("media")) return t.getAsJsonArray("media");
        JsonArray a = new JsonArray();
        a.add(s.obj("src", t.get("imageUrl"), "width", t.get("width"), "height", t.get("height"), "tagSrc", "", "videoUrl", "", "tagInfo", new JsonArray()));
        return a;
    }

    Object appTopic(Req q) {
        JsonObject t = topic(q);
        if (t == null) return s.fail(-1, "话题不存在");
        JsonObject u = st.byId("users", t.get("userId").getAsInt());
        int id = t.get("id").getAsInt();
        return s.ok("userId", u.get("id").getAsString(), "data", s.obj("topicTitle", t.get("title"), "topicContent", t.get("content"), "topicDate", t.get("time"),
                "like", supports(t).size(), "collection", collections(t), "supportState", supported(t, q) ? 1 : 0,
                "collectionState", r.has("collects", q.uid(), "topicId", id) ? 1 : 0,
                "user", s.obj("imageUrl", u.get("headUrl"), "techIconUrl", HomeRoutes.str(u, "iconUrl"), "isFollow", r.has("follows", q.uid(), "targetId", u.get("id")) ? 1 : 0,
                        "teacherId", u.has("teacher") && u.get("teacher").getAsBoolean() ? u.get("id").getAsInt() : 0, "nickname", u.get("nickName"), "passportId", u.get("id").getAsString()),
                "mediaList", media(t), "replyList", replies(q), "share", share(t),
                "relativeTags", tags(o -> t.getAsJsonArray("tagIds").contains(o.get("id"))),
                "topicList", r.topics(q, false).stream().filter(o -> o.get("circleId").getAsString().equals(t.get("circleId").getAsString())
                        && o.get("topicId").getAsInt() != id).collect(Collectors.toList())));
    }

    /** The web topic: its meta block (counts, states, share) and the text, pictures and comments. */
    Object wapTopic(Req q) {
        JsonObject t = topic(q);
        if (t == null) return "<html><body><p>话题不存在</p></body></html>";
        int user = q.num("currentUserId", 0);
        JsonObject meta = s.obj("support", supports(t).size(), "collection", collections(t), "commentTotal", replyItems(t, q).size(),
                "supportState", supported(t, q) ? 1 : 0, "collectionState", r.has("collects", user, "topicId", t.get("id")) ? 1 : 0);
        share(t).entrySet().forEach(e -> meta.add(e.getKey(), e.getValue()));
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><title>").append(HomeRoutes.esc(t.get("title").getAsString()))
                .append("</title><script>/*@_HTML_META_START_").append(s.gson.toJson(meta)).append("_HTML_META_END_@*/</script></head><body><h1>")
                .append(HomeRoutes.esc(t.get("title").getAsString())).append("</h1><p>").append(HomeRoutes.esc(t.get("content").getAsString())).append("</p>");
        for (JsonElement m : media(t)) b.append("<img src=\"").append(HomeRoutes.esc(m.getAsJsonObject().get("src").getAsString())).append("\">");
        for (JsonObject c : replyItems(t, q))
            b.append("<div class=\"comment\"><b>").append(HomeRoutes.esc(c.get("nickName").getAsString())).append("</b> ").append(HomeRoutes.esc(c.get("message").getAsString())).append("</div>");
        return b.append("<a href=\"pcladymodern://replyList/").append(t.get("id")).append("\">全部评论</a></body></html>").toString();
    }

    /** A toggle per device (the request has no cookie), counted with the user's own when one is signed in. */
    Object support(Req q) {
        JsonObject t = topic(q);
        if (t == null) return s.fail(-1, "话题不存在");
        boolean on;
        synchronized (st) {
            on = !supported(t, q);
            if (on) st.add("supports", s.obj("topicId", t.get("id").getAsInt(), "userId", q.uid(), "deviceId", q.get("deviceId", ""), "time", System.currentTimeMillis()));
            else st.t("supports").removeIf(o -> o.get("topicId").getAsInt() == t.get("id").getAsInt()
                    && (q.get("deviceId", "-").equals(HomeRoutes.str(o, "deviceId")) || q.uid() != 0 && o.get("userId").getAsInt() == q.uid()));
        }
        return s.ok("supportTotal", supports(t).size(), "state", on ? 1 : 0, "msg", on ? "点赞成功" : "已取消点赞");
    }

    Object collect(Req q) {
        if (q.user() == null) return s.denied();
        JsonObject t = topic(q);
        if (t == null) return s.fail(-2, "话题不存在");
        boolean on = "1".equals(q.get("operation", ""));
        synchronized (st) {
            st.t("collects").removeIf(o -> o.get("userId").getAsInt() == q.uid() && o.get("topicId").getAsInt() == t.get("id").getAsInt());
            if (on) st.add("collects", s.obj("userId", q.uid(), "topicId", t.get("id").getAsInt()));
        }
        return s.ok("state", on ? 1 : 0, "collectionTotal", collections(t), "msg", on ? "收藏成功" : "已取消收藏");
    }

    Object replySupport(Req q) {
        if (q.user() == null) return s.denied();
        JsonObject c = st.byId("requests", q.get("requestId", "-"));
        if (c == null) return s.fail(-2, "评论不存在");
        synchronized (st) {
            if (!r.has("replySupports", q.uid(), "requestId", c.get("id"))) st.add("replySupports", s.obj("userId", q.uid(), "requestId", c.get("id").getAsInt()));
        }
        return s.ok("supportTotal", r.count("replySupports", "requestId", c.get("id")), "msg", "点赞成功");
    }

    /** focus 1 follows the user, 0 stops; isFocus is the state after it. */
    Object follow(Req q) {
        if (q.user() == null) return s.denied();
        JsonObject u = st.byId("users", q.get("userId", "-"));
        if (u == null || u.get("id").getAsInt() == q.uid()) return s.fail(-2, u == null ? "用户不存在" : "不能关注自己");
        boolean on = "1".equals(q.get("focus", ""));
        synchronized (st) {
            st.t("follows").removeIf(o -> o.get("userId").getAsInt() == q.uid() && o.get("targetId").getAsInt() == u.get("id").getAsInt());
            if (on) st.add("follows", s.obj("userId", q.uid(), "targetId", u.get("id").getAsInt()));
        }
        return s.ok("isFocus", on ? 1 : 0, "msg", on ? "关注成功" : "已取消关注");
    }

    /** A new topic (topicId 0) in the circle sent, or an edit of the user's own; the first picture is its cover. */
    Object post(Req q) {
        if (q.user() == null) return s.denied();
        String title = q.get("title", "").trim(), content = q.get("content", "").trim();
        JsonArray data = JsonParser.parseString(q.get("data", "[]")).getAsJsonArray(), tagIds = new JsonArray();
        for (JsonElement e : JsonParser.parseString(q.get("tags", "[]")).getAsJsonArray())
            if (st.byId("tags", e.getAsString()) != null) tagIds.add(e.getAsInt());
        if (title.length() < 2 || content.length() < 20 || content.length() > 500 || data.size() == 0) return s.fail(-2, "标题或内容不符合要求");
        for (JsonElement m : data) if (HomeRoutes.str(m.getAsJsonObject(), "src").isEmpty()) return s.fail(-2, "图片未上传");
        int id = q.num("topicId", 0);
        JsonObject t = id == 0 ? new JsonObject() : st.byId("topics", id);
        if (t == null || id != 0 && t.get("userId").getAsInt() != q.uid()) return s.fail(-3, "话题不存在");
        JsonObject cover = data.get(0).getAsJsonObject();
        JsonObject fields = s.obj("title", title, "content", content, "media", data, "tagIds", tagIds, "imageUrl", cover.get("src"),
                "width", cover.get("width"), "height", cover.get("height"));
        fields.entrySet().forEach(e -> t.add(e.getKey(), e.getValue()));
        if (id == 0) {
            t.addProperty("circleId", q.num("circleId", 0));
            t.addProperty("userId", q.uid());
            t.addProperty("hot", false);
            t.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            st.add("topics", t);
        }
        return s.ok("msg", "发表成功", "topicId", t.get("id"), "share", share(t));
    }

    /** The video the app names itself: /media/mdkt_small_video/yyyy/MM/dd/<mp4Times>-mdkt_small_video-<userId>-0.mp4. */
    Object video(Req q) {
        if (q.user() == null || !String.valueOf(q.uid()).equals(q.get("userId", "")) || q.files.isEmpty()) return s.obj("retCode", -1);
        long time = Long.parseLong(q.get("mp4Times", "0"));
        st.uploads.put("/media/mdkt_small_video/" + new SimpleDateFormat("yyyy/MM/dd").format(new Date(time)) + "/" + time + "-mdkt_small_video-" + q.uid() + "-0.mp4",
                q.files.values().iterator().next());
        return s.obj("retCode", 0);
    }
}
