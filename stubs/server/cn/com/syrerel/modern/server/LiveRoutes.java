package cn.com.syrerel.modern.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

import cn.com.syrerel.modern.server.StandInServer.Req;

/**
 * Stand-in back end of live courses: the course page, rooms entered and left, going live, likes in the room, prizes,
 * draws and where a won prize goes, replay chat, the course shop, the comment and answer pages, the live list, and the
 * Mofang config and log hosts.
 * A live course's state: 1 upcoming, 2 live, 3 ended, 4 replay (liveType 2, 1 and 4 start as 1, 2 and 4). A recorded
 * course is no live (isLive 0): its page plays its recording, which a replay also has.
 */
class LiveRoutes {
    final StandInServer s;
    final StandInServer.State st;
    final Routes r;
    final CourseRoutes cr;

    LiveRoutes(StandInServer s) { this.s = s; this.st = s.state; this.r = new Routes(s); this.cr = new CourseRoutes(s); }

    static void install(StandInServer s) {
        LiveRoutes l = new LiveRoutes(s);
        s.on("Urls.LIVE_CLASS_TERMINAL", l::terminal);
        s.on("Urls.ENTER_ROOM_URL", l::enter);
        s.on("Urls.START_LIVE_URL", l::startLive);
        s.on("Urls.LEAVE_ROOM_URL", l::leave);
        s.on("Urls.LIVE_SUPPORT", l::like);
        s.on("Urls.PRIZE_LIST", q -> s.ok("data", s.state.where("prizes", p -> p.get("courseId").getAsString().equals(q.get("courseId", ""))).stream()
                .map(p -> s.obj("prizeID", p.get("id"), "title", p.get("title"), "imageUrl", p.get("imageUrl"), "total", p.get("total"),
                        "state", l.wins(p) > 0 ? 1 : 0)).collect(Collectors.toList())));
        s.on("Urls.START_SMOKE_PRIZE", l::startPrize);
        s.on("Urls.PRIZE_DRAW", l::draw);
        s.on("Urls.COMMIT_TAKE_PRIZE_INFO", l::takePrize);
        s.on("Urls.TECH_INFO", q -> {
            JsonObject u = s.state.byId("users", q.get("techId", "-"));
            return u == null ? s.fail(1, "老师不存在") : s.ok("data", l.r.teacher(u, q));
        });
        s.on("Urls.ALL_BARRAGE", q -> s.ok("MsgList", s.state.where("barrages", b -> b.get("courseId").getAsString().equals(q.get("courseId", ""))).stream()
                .map(b -> s.obj("From_Account", b.get("fromAccount"), "MsgTimestamp", b.get("msgTimestamp"), "Text", b.get("text"))).collect(Collectors.toList())));
        s.on("Urls.GET_GOODS_STATUS", q -> s.obj("status", l.products(q).isEmpty() ? 0 : 1));
        s.on("Urls.LIVE_SHOP_LIST", q -> s.ok("data", l.products(q).stream().map(p -> s.obj("commodityId", p.get("id"), "productId", p.get("id"),
                "imageUrl", p.get("imageUrl"), "name", p.get("title"), "price", Math.round(p.get("price").getAsDouble()), "spec", "",
                "score", "", "state", l.cr.collected(q.uid(), 3, p.get("id")) ? 1 : 0)).collect(Collectors.toList())));
        s.on("Urls.ALL_COMMENT", l::comments);
        s.on("Urls.ANSWER_LIST", l::answers);
        s.on("Urls.COURSE_LIST_URL", q -> s.page(q, s.state.where("courses", o -> o.get("liveType").getAsInt() != 3).stream()
                .map(o -> l.r.course(o, q)).collect(Collectors.toList()), "data"));
        s.on("/online_config/", q -> s.obj());
        s.on("/catlog/", q -> { s.state.add("liveLogs", s.obj("catlog", q.get("catlog", ""))); return new StandInServer.Reply(200, "text/plain", "OK".getBytes()); });
    }

    JsonObject course(Req q) { return st.byId("courses", q.get("courseId", "-")); }

    int state(JsonObject c) {
        if (c.has("state")) return c.get("state").getAsInt();
        int t = c.get("liveType").getAsInt();
        return t == 1 ? 2 : t == 2 ? 1 : 4;
    }

    boolean isTeacher(Req q, JsonObject c) { return q.uid() == c.get("techId").getAsInt(); }

    List<JsonObject> members(int course) { return st.where("roomMembers", m -> m.get("courseId").getAsInt() == course); }

    int likes(int course) {
        return r.count("courseSupports", "courseId", course) + st.where("roomLikes", o -> o.get("courseId").getAsInt() == course).stream().mapToInt(o -> o.get("total").getAsInt()).sum();
    }

    JsonArray segments(int course) {
        JsonArray a = new JsonArray();
        for (int i = 1; i <= 2; i++) a.add(s.url() + "/upload/live" + course + "-" + i + ".mp4");
        return a;
    }

    List<JsonObject> products(Req q) { return st.where("products", p -> p.get("courseId").getAsString().equals(q.get("courseId", ""))); }

    Object terminal(Req q) {
        JsonObject c = course(q);
        if (c == null || c.get("liveType").getAsInt() == 3) return s.fail(1, "课程不存在");
        int id = c.get("id").getAsInt(), state = state(c);
        boolean recorded = c.has("recorded") && c.get("recorded").getAsBoolean();
        JsonObject t = r.teacher(st.byId("users", c.get("techId").getAsInt()), q), course = r.course(c, q);
        t.addProperty("passportId", t.get("techId").getAsString());
        JsonObject base = s.obj("courseId", id, "imageUrl", c.get("imageUrl"), "passportID", c.get("techId"), "totalTime", c.get("liveTime"),
                "startTime", 0, "timeCount", 0, "state", state, "chatRoomId", state == 2 ? "room" + id : "", "courseUrl", state == 4 || recorded ? segments(id) : new JsonArray(),
                "isLive", recorded ? 0 : 1, "isCollect", cr.collected(q.uid(), 2, id) ? 1 : 0);
        JsonObject info = s.obj("title", c.get("title"), "notice", "", "totalTime", c.get("liveTime"), "startTime", 0, "tag", course.get("tag"),
                "outline", "", "courseDesc", HomeRoutes.str(c, "desc"), "supportTotal", likes(id), "browse", c.get("watchTotal"));
        JsonObject circle = c.has("circleId") ? st.byId("circles", c.get("circleId").getAsInt()) : null;
        JsonArray products = new JsonArray();
        for (JsonElement e : course.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            products.add(s.obj("commodityId", p.get("id"), "productId", p.get("id"), "imageUrl", p.get("imageUrl"), "name", p.get("title"),
                    "price", p.get("price").getAsString(), "state", cr.collected(q.uid(), 3, p.get("id")) ? 1 : 0, "trialID", 0));
        }
        return s.ok("data", s.obj("baseInfo", base, "techInfo", t, "courseInfo", info, "productList", products,
                "shareInfo", s.obj("shareUrl", s.url() + "/page/course" + id + ".html", "shareDesc", c.get("title"), "shareImageUrl", c.get("imageUrl")),
                "circleInfo", circle == null ? null : s.obj("circleId", circle.get("id"), "imageUrl", circle.get("imageUrl"), "title", circle.get("circleName"),
                        "desc", circle.get("desc"), "isJoined", r.has("joins", q.uid(), "circleId", circle.get("id")) ? 1 : 0),
                "browseUser", members(id).stream().map(m -> st.byId("users", m.get("userId").getAsInt()).get("headUrl")).collect(Collectors.toList()),
                "relevant", s.obj("course", st.where("courses", o -> o.get("id").getAsInt() != id && o.get("techId").equals(c.get("techId"))).stream()
                        .map(o -> s.obj("courseId", o.get("id"), "title", o.get("title"), "nickname", t.get("techNickName"), "rank", t.get("techJobName"),
                                "imageUrl", o.get("imageUrl"), "browse", o.get("watchTotal"),
                                "liveType", o.get("liveType"), "liveTime", o.get("liveTime"), "startTime", o.get("startTime"))).collect(Collectors.toList()))));
    }

    /** The room's numbers and its lottery: a prize is being drawn when the teacher has started one. */
    JsonObject room(JsonObject c, Req q) {
        int id = c.get("id").getAsInt();
        String drawing = HomeRoutes.str(c, "prizeingID");
        boolean won = !drawing.isEmpty() && !st.where("draws", d -> d.get("prizeId").getAsString().equals(drawing) && d.get("userId").getAsInt() == q.uid()).isEmpty();
        return s.ok("chatRoomId", state(c) == 2 ? "room" + id : "", "total", members(id).size(), "supportTotal", likes(id), "startTime", c.get("startTime"),
                "courseUrl", state(c) == 4 ? segments(id) : new JsonArray(), "havePrizeActivity", st.where("prizes", p -> p.get("courseId").getAsInt() == id).isEmpty() ? 0 : 1,
                "prizeTotal", st.where("prizes", p -> p.get("courseId").getAsInt() == id).size(), "isPrizeing", drawing.isEmpty() ? 0 : 1,
                "isPrized", won ? 1 : 0, "prizeingID", drawing, "prizeTimerCount", 0);
    }

    Object enter(Req q) {
        JsonObject c = course(q);
        if (c == null) return s.fail(1, "课程不存在");
        if (state(c) == 3) return s.fail(-3, "直播已结束");
        int id = c.get("id").getAsInt();
        if (state(c) == 2 && members(id).stream().noneMatch(m -> m.get("userId").getAsInt() == q.uid())) {
            st.add("roomMembers", s.obj("courseId", id, "userId", q.uid()));
            c.addProperty("watchTotal", c.get("watchTotal").getAsInt() + 1);
        }
        return room(c, q);
    }

    Object startLive(Req q) {
        JsonObject c = course(q);
        if (c == null || !isTeacher(q, c)) return s.obj("result", 1, "status", 1, "msg", c == null ? "课程不存在" : "不是您的直播课");
        c.addProperty("state", 2);
        JsonObject o = room(c, q);
        o.addProperty("result", 0);
        return o;
    }

    /** The teacher leaving with isEnd=1 ends the live: the course becomes a replay. */
    Object leave(Req q) {
        JsonObject c = course(q);
        if (c == null) return s.fail(1, "课程不存在");
        synchronized (st) { st.t("roomMembers").removeIf(m -> m.get("courseId").equals(c.get("id")) && m.get("userId").getAsInt() == q.uid()); }
        if ("1".equals(q.get("isEnd", "")) && isTeacher(q, c)) c.addProperty("state", 4);
        return s.ok();
    }

    /**
     * Likes in a room come in batches (total; the replay's timed batch of none adds nothing); a replay's like without a
     * total is the course like.
     */
    Object like(Req q) {
        JsonObject c = course(q);
        if (!q.p.containsKey("total") || c == null) return cr.like(q);
        if (q.num("total", 0) > 0) st.add("roomLikes", s.obj("courseId", c.get("id"), "total", q.num("total", 0)));
        return s.ok("supportTotal", likes(c.get("id").getAsInt()));
    }

    int wins(JsonObject prize) { return st.where("draws", d -> d.get("prizeId").equals(prize.get("id")) && d.get("won").getAsBoolean()).size(); }

    Object startPrize(Req q) {
        JsonObject c = course(q), p = st.byId("prizes", q.get("prizeID", "-"));
        if (c == null || !isTeacher(q, c)) return s.fail(1, "只有老师可以抽奖");
        if (p == null || !p.get("courseId").equals(c.get("id")) || wins(p) > 0) return s.fail(1, "奖品不可用");
        c.addProperty("prizeingID", p.get("id").getAsString());
        return s.ok();
    }

    /** One draw per user and prize while it is being drawn; the first comers win until the prize's total is gone. */
    Object draw(Req q) {
        JsonObject u = q.user(), c = course(q), p = st.byId("prizes", q.get("prizeID", "-"));
        if (u == null) return s.denied();
        if (c == null || p == null || !p.get("id").getAsString().equals(HomeRoutes.str(c, "prizeingID"))) return s.fail(1, "抽奖未开始");
        synchronized (st) {
            if (!st.where("draws", d -> d.get("prizeId").equals(p.get("id")) && d.get("userId").getAsInt() == u.get("id").getAsInt()).isEmpty())
                return s.fail(2, "您已经抽过了");
            boolean won = wins(p) < p.get("total").getAsInt();
            st.add("draws", s.obj("prizeId", p.get("id"), "userId", u.get("id"), "won", won));
            if (!won) return s.fail(1, "很遗憾，没有抽中");
        }
        return s.ok("msg", "恭喜您获得" + p.get("title").getAsString(), "imageUrl", p.get("imageUrl"),
                "personInfo", s.obj("userName", u.get("nickName"), "phoneNum", HomeRoutes.str(u, "phone"), "address", HomeRoutes.str(u, "address"),
                        "prizeID", p.get("id"), "courseId", c.get("id")));
    }

    /** Where a winner's prize goes: only for a prize they won in that course, with a name, phone and address. */
    Object takePrize(Req q) {
        JsonObject u = q.user(), p = st.byId("prizes", q.get("prizeID", "-"));
        if (u == null) return s.denied();
        if (p == null || !p.get("courseId").getAsString().equals(q.get("courseId", ""))
                || st.where("draws", d -> d.get("prizeId").equals(p.get("id")) && d.get("userId").equals(u.get("id")) && d.get("won").getAsBoolean()).isEmpty())
            return s.fail(1, "您没有抽中该奖品");
        if (q.get("userName", "").isEmpty() || q.get("phoneNum", "").isEmpty() || q.get("address", "").isEmpty()) return s.fail(1, "请填写完整的领奖信息");
        st.add("prizeTakes", s.obj("prizeId", p.get("id"), "courseId", p.get("courseId"), "userId", u.get("id"),
                "userName", q.get("userName", ""), "phoneNum", q.get("phoneNum", ""), "address", q.get("address", "")));
        return s.ok("msg", "提交成功");
    }

    /** The comments on id (type 0 a course, 1 an event, 2 a topic), newest first, with their replies and reply links. */
    Object comments(Req q) {
        String type = q.get("type", "0"), id = q.get("id", "");
        List<JsonObject> all = st.where("requests", o -> type.equals(HomeRoutes.str(o, "type")) && id.equals(HomeRoutes.str(o, "targetId")) && !o.has("messageId"));
        java.util.Collections.reverse(all);
        StringBuilder b = new StringBuilder("<h1>全部评论 ").append(all.size()).append("</h1>");
        int no = Math.max(1, q.num("pageNo", 1)), size = Math.max(1, q.num("pageSize", 10));
        for (JsonObject o : all.subList(Math.min(all.size(), (no - 1) * size), Math.min(all.size(), no * size))) {
            b.append("<div class=\"comment\">").append(line(o));
            for (JsonObject re : st.where("requests", x -> HomeRoutes.str(x, "messageId").equals(o.get("id").getAsString())))
                b.append("<div class=\"reply\">").append(line(re)).append("</div>");
            b.append("</div>");
        }
        return "<!DOCTYPE html><html><body>" + b + "</body></html>";
    }

    String line(JsonObject o) {
        JsonObject u = st.byId("users", o.get("userId").getAsInt());
        String root = o.has("messageId") ? o.get("messageId").getAsString() : o.get("id").getAsString();
        String reply = java.net.URLEncoder.encode(s.obj("messageId", root, "replyId", o.get("id").getAsString(), "nickName", u.get("nickName")).toString(),
                java.nio.charset.StandardCharsets.UTF_8);
        StringBuilder b = new StringBuilder("<a href=\"pcladymodern://userInfo/").append(u.get("id")).append("\">").append(CourseRoutes.esc(u.get("nickName").getAsString()))
                .append("</a> <span class=\"message\">").append(CourseRoutes.esc(o.get("message").getAsString())).append("</span>");
        for (String img : HomeRoutes.str(o, "imageURL").split(",")) if (!img.isEmpty()) b.append("<img src=\"").append(CourseRoutes.esc(img)).append("\">");
        return b.append(" <a href=\"pcladymodern://messageReply/").append(reply).append("\">回复</a>").toString();
    }

    /** The teacher's replies to the course's comments, under its meta block (share fields). */
    Object answers(Req q) {
        JsonObject c = course(q);
        if (c == null) return s.fail(1, "课程不存在");
        StringBuilder b = new StringBuilder();
        for (JsonObject re : st.where("requests", x -> x.has("messageId") && x.get("userId").equals(c.get("techId")) && "0".equals(HomeRoutes.str(x, "type"))
                && HomeRoutes.str(x, "targetId").equals(c.get("id").getAsString())))
            b.append("<div class=\"answer\"><p class=\"q\">").append(CourseRoutes.esc(st.byId("requests", re.get("messageId").getAsString()).get("message").getAsString()))
                    .append("</p><p class=\"a\">").append(CourseRoutes.esc(re.get("message").getAsString())).append("</p></div>");
        String shareUrl = s.url() + "/page/course" + c.get("id") + ".html";
        return cr.html(HomeRoutes.str(c, "title"), s.obj("title", c.get("title"), "shareUrl", shareUrl, "imageUrl", c.get("imageUrl"),
                "courseDesc", HomeRoutes.str(c, "desc"), "shareImageUrl", c.get("imageUrl")), b);
    }
}
