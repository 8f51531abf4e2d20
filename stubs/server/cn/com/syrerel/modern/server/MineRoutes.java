package cn.com.syrerel.modern.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import cn.com.syrerel.modern.server.StandInServer.Req;

/**
 * Stand-in back end of the "mine" area: messages and their read state, the user's courses, collections, live rooms, videos,
 * follows and fans, topics, comments, praise, circles, liked products, assistant chat, self-introduction and address.
 */
class MineRoutes {
    final StandInServer s;
    final StandInServer.State st;
    final Routes r;

    MineRoutes(StandInServer s) { this.s = s; this.st = s.state; this.r = new Routes(s); }

    interface Mine { Object handle(Req q, JsonObject u) throws Exception; }

    /** Runs h for the session's user; status -1 when no one is logged in. */
    StandInServer.Handler user(Mine h) { return q -> q.user() == null ? s.denied() : h.handle(q, q.user()); }

    static void install(StandInServer s) {
        MineRoutes m = new MineRoutes(s);
        s.on("Urls.SYSTEM_MESSAGE_LISTS", m.user((q, u) -> s.page(q, m.messages(q, "sys").stream().map(o -> s.obj("messageId", o.get("id"), "type", 0,
                "status", o.get("read").getAsBoolean() ? 1 : 0, "messageContent", o.get("content"), "time", o.get("time").getAsString())).collect(Collectors.toList()), "data")));
        s.on("Urls.READ_SYSTEM_MESSAGE", m.user(m::read));
        s.on("Urls.READ_ASSISTANT_MESSAGE", m.user((q, u) -> { m.markRead(q, "user"); return s.ok(); }));
        s.on("Urls.MY_COURSE_LIST_URL", m.user(m::myCourses));
        s.on("Urls.COURSE_COLLECTION_LIST_URL", m.user(m::collectedCourses));
        s.on("Urls.MY_LIVE_LIST", m.user(m::liveRooms));
        s.on("Urls.MINE_VIDEO_LIST", m.user((q, u) -> s.page(q, m.own(q, c -> c.get("liveType").getAsInt() == 3).stream().map(c -> s.obj("id", c.get("id"),
                "title", c.get("title"), "img", c.get("imageUrl"), "times", c.get("liveTime"))).collect(Collectors.toList()), "videoList")));
        s.on("Urls.CONCERNED_LIST", m.user(m::concerned));
        s.on("Urls.USER_CONCERN", m.user(m::concern));
        s.on("Urls.MINE_TOPIC", m.user((q, u) -> s.page(q, m.st.t("topics").stream().filter(t -> q.num("type", 0) == 1
                ? m.r.has("collects", q.uid(), "topicId", t.get("id")) : t.get("userId").getAsInt() == q.uid()).map(t -> m.r.topic(t, q)).collect(Collectors.toList()), "data")));
        s.on("Urls.DELETE_TOPIC", m.user((q, u) -> {
            JsonObject t = m.st.byId("topics", q.get("topicId", "-"));
            if (t == null || t.get("userId").getAsInt() != q.uid()) return s.fail(1, "话题不存在");
            m.st.t("topics").remove(t);
            return s.ok();
        }));
        s.on("Urls.GET_TOPIC_CONTENT_BY_ID", m.user(m::topicContent));
        s.on("Urls.MINE_COMMEND", m.user(m::comments));
        s.on("Urls.MINE_RECEIVED_PRAISE", m.user(m::praise));
        s.on("Urls.MINE_CIRCLE", m.user((q, u) -> s.page(q, m.st.where("circles", c -> m.r.has("joins", q.uid(), "circleId", c.get("id"))).stream().map(c -> s.obj(
                "circleId", c.get("id"), "name", c.get("circleName"), "introduction", c.get("desc"), "coverImage", c.get("imageUrl"),
                "memberTotal", m.r.count("joins", "circleId", c.get("id")), "topicTotal", m.r.count("topics", "circleId", c.get("id")))).collect(Collectors.toList()), "data")));
        s.on("Urls.LIKE_SHOP", m.user((q, u) -> s.page(q, m.st.where("products", p -> m.collected(q, 3, p.get("id"))).stream().map(p -> s.obj("commodityId", p.get("id"),
                "productId", p.get("id"), "imageUrl", p.get("imageUrl"), "title", p.get("title"), "spec", "", "price", p.get("price"), "score", 0)).collect(Collectors.toList()), "data")));
        s.on("Urls.TEACHING_ASSISTANT_MSG_LIST", m.user(m::assistant));
        s.on("Urls.SEND_MESSAGE", m.user(m::send));
        s.on("Urls.UPLOAD_MY_INTRO", m.user((q, u) -> {
            u.addProperty("desc", q.get("content", ""));
            return s.ok();
        }));
        s.on("Urls.UPLOAD_PRO_ADDRESS", m.user((q, u) -> {
            for (String k : new String[]{"name", "phone", "zipCode", "address"}) u.addProperty(k.equals("phone") ? "receiverPhone" : k, q.get(k, ""));
            return s.ok();
        }));
    }

    List<JsonObject> messages(Req q, String kind) {
        return st.where("messages", o -> o.get("userId").getAsInt() == q.uid() && kind.equals(o.get("kind").getAsString())).stream()
                .sorted(Comparator.comparing((JsonObject o) -> -o.get("id").getAsInt())).collect(Collectors.toList());
    }

    void markRead(Req q, String kind) { for (JsonObject o : messages(q, kind)) o.addProperty("read", true); }

    /** groupType 1: the system messages; 0: those of typeIds, 4306 comments and 4307 praise. */
    Object read(Req q, JsonObject u) {
        if (q.num("groupType", 0) == 1) markRead(q, "sys");
        else for (String id : q.get("typeIds", "").split(",")) {
            if (id.equals("4306")) markRead(q, "comment");
            else if (id.equals("4307")) markRead(q, "praise");
            else return s.obj("code", 1, "msg", "unknown type " + id);
        }
        return s.obj("code", 0);
    }

    boolean collected(Req q, int type, Object id) {
        return !st.where("collections", o -> o.get("userId").getAsInt() == q.uid() && o.get("type").getAsInt() == type
                && o.get("targetId").getAsString().equals(String.valueOf(id))).isEmpty();
    }

    /** The session user's own courses as a teacher. */
    List<JsonObject> own(Req q, Predicate<JsonObject> p) {
        return st.where("courses", c -> c.get("techId").getAsInt() == q.uid() && p.test(c));
    }

    /** 1 not started, 2 live, 3 ended, from the course's liveType (1 live, 2 coming, 3 video, 4 replay). */
    static int state(JsonObject c) { return new int[]{0, 2, 1, 3, 3}[c.get("liveType").getAsInt()]; }

    JsonObject courseRow(JsonObject c) {
        return s.obj("courseId", c.get("id"), "imageUrl", c.get("imageUrl"), "title", c.get("title"), "techNickName", st.byId("users", c.get("techId").getAsInt()).get("nickName"),
                "state", state(c), "date", c.get("startTime"), "watchTotal", c.get("watchTotal"), "followTotal", r.count("collections", "targetId", c.get("id")),
                "type", c.get("liveType").getAsInt() == 3 ? 1 : 2);
    }

    /** type 1: live courses learned, 2: video courses learned. */
    Object myCourses(Req q, JsonObject u) {
        boolean video = q.num("type", 1) == 2;
        return s.page(q, st.where("courses", c -> r.has("learns", q.uid(), "courseId", c.get("id")) && (c.get("liveType").getAsInt() == 3) == video)
                .stream().map(this::courseRow).collect(Collectors.toList()), "data");
    }

    Object collectedCourses(Req q, JsonObject u) {
        return s.page(q, st.where("courses", c -> collected(q, 1, c.get("id")) || collected(q, 2, c.get("id"))).stream().map(this::courseRow).collect(Collectors.toList()), "data");
    }

    Object liveRooms(Req q, JsonObject u) {
        return s.page(q, own(q, c -> c.get("liveType").getAsInt() != 3).stream().map(c -> {
            String start = c.get("startTime").getAsString();
            return s.obj("liveId", c.get("id"), "techId", c.get("techId"), "imageUrl", c.get("imageUrl"), "title", c.get("title"), "state", state(c),
                    "isLive", c.get("liveType").getAsInt() == 1 ? 1 : 0, "timeCount", state(c) == 1 ? 3600 : 0,
                    "time", start.length() >= 16 ? start.substring(5, 10).replace('-', '.') + start.substring(10) : start.replace('-', '.'));
        }).collect(Collectors.toList()), "data");
    }

    boolean follows(int a, int b) { return r.has("follows", a, "targetId", b); }

    /** 0 none, 1 following, 2 both ways. */
    int focus(int a, int b) { return follows(a, b) ? (follows(b, a) ? 2 : 1) : 0; }

    /** type 1: whom the user follows; 2: the user's fans. */
    Object concerned(Req q, JsonObject u) {
        int me = q.uid();
        boolean fans = q.num("type", 1) == 2;
        List<JsonObject> rows = st.where("follows", f -> (fans ? f.get("targetId") : f.get("userId")).getAsInt() == me).stream().map(f -> {
            JsonObject o = st.byId("users", (fans ? f.get("userId") : f.get("targetId")).getAsInt());
            int id = o.get("id").getAsInt();
            boolean tech = o.has("teacher") && o.get("teacher").getAsBoolean();
            return s.obj("techId", id, "passportId", id, "nickname", o.get("nickName"), "techJobName", HomeRoutes.str(o, "jobName"), "headImg", o.get("headUrl"),
                    "iconUrl", HomeRoutes.str(o, "iconUrl"), "type", tech ? 2 : 0, "isFocus", focus(me, id), "courseCounter", r.count("courses", "techId", id),
                    "fansCounter", r.count("follows", "targetId", id), "topicCounter", r.count("topics", "userId", id));
        }).collect(Collectors.toList());
        return s.page(q, rows, "data");
    }

    Object concern(Req q, JsonObject u) {
        int target = q.num("userId", 0);
        if (st.byId("users", target) == null || target == q.uid()) return s.fail(1, "用户不存在");
        boolean on = q.num("focus", 0) == 1;
        synchronized (st) {
            st.t("follows").removeIf(o -> o.get("userId").getAsInt() == q.uid() && o.get("targetId").getAsInt() == target);
            if (on) st.add("follows", s.obj("userId", q.uid(), "targetId", target));
        }
        return s.ok("isFocus", focus(q.uid(), target), "msg", on ? "关注成功" : "已取消关注");
    }

    Object topicContent(Req q, JsonObject u) {
        JsonObject t = st.byId("topics", q.get("topicId", "-"));
        if (t == null || t.get("userId").getAsInt() != q.uid()) return s.fail(1, "话题不存在");
        JsonArray tags = new JsonArray();
        for (com.google.gson.JsonElement id : t.getAsJsonArray("tagIds")) tags.add(s.obj("tagId", id.getAsString(), "tagName", st.byId("tags", id.getAsInt()).get("tagName")));
        return s.ok("title", t.get("title"), "content", t.get("content"), "tags", tags,
                "data", java.util.Collections.singletonList(s.obj("src", t.get("imageUrl"), "width", t.get("width"), "height", t.get("height"))));
    }

    /** The topic or course a comment (a "requests" row: type 0 course, 2 topic) is on: [row type, id, title, owner id]. */
    Object[] target(JsonObject c) {
        boolean topic = "2".equals(HomeRoutes.str(c, "type"));
        JsonObject t = st.byId(topic ? "topics" : "courses", HomeRoutes.str(c, "targetId"));
        if (t == null) return null;
        return new Object[]{topic ? (t.has("wap") ? 3 : 2) : 0, t.get("id").getAsInt(), t.get("title").getAsString(), (topic ? t.get("userId") : t.get("techId")).getAsInt()};
    }

    /** type 0: comments others wrote on the user's topics and courses; 1: the user's own. */
    Object comments(Req q, JsonObject u) {
        boolean mine = q.num("type", 0) == 1;
        boolean unread = messages(q, "comment").stream().anyMatch(o -> !o.get("read").getAsBoolean());
        List<JsonObject> rows = st.where("requests", c -> {
            Object[] t = target(c);
            return t != null && (mine ? c.get("userId").getAsInt() == q.uid() : (int) t[3] == q.uid() && c.get("userId").getAsInt() != q.uid());
        }).stream().sorted(Comparator.comparing((JsonObject c) -> -c.get("id").getAsInt())).map(c -> {
            Object[] t = target(c);
            JsonObject w = st.byId("users", c.get("userId").getAsInt());
            JsonArray images = new JsonArray();
            for (String img : HomeRoutes.str(c, "imageURL").split(",")) if (!img.isEmpty()) images.add(s.obj("imageUrl", img, "largeImageUrl", img));
            return s.obj("nickname", w.get("nickName"), "userHeadUrl", w.get("headUrl"), "techIconUrl", HomeRoutes.str(w, "iconUrl"), "techJob", HomeRoutes.str(w, "jobName"),
                    "type", t[0], "contentId", t[1], "comeFrom", t[2], "time", c.get("time"), "status", mine || !unread ? 1 : 0, "replyType", 0,
                    "comment", s.obj("content", c.get("message"), "image", images));
        }).collect(Collectors.toList());
        return s.page(q, rows, "data");
    }

    /** Likes others gave the user's topics. */
    Object praise(Req q, JsonObject u) {
        boolean unread = messages(q, "praise").stream().anyMatch(o -> !o.get("read").getAsBoolean());
        List<JsonObject> rows = st.t("supports").stream().filter(p -> p.get("userId").getAsInt() != q.uid()).map(p -> {
            JsonObject t = st.byId("topics", p.get("topicId").getAsInt());
            if (t == null || t.get("userId").getAsInt() != q.uid()) return null;
            JsonObject w = st.byId("users", p.get("userId").getAsInt());
            return s.obj("title", t.get("title"), "contentId", t.get("id"), "imageUrl", t.get("imageUrl"), "supportType", 1, "type", t.has("wap") ? 3 : 2,
                    "nickname", w == null ? "" : w.get("nickName"), "userHeadUrl", w == null ? "" : w.get("headUrl"), "techIconUrl", w == null ? "" : HomeRoutes.str(w, "iconUrl"),
                    "techJob", w == null ? "" : HomeRoutes.str(w, "jobName"), "status", unread ? 0 : 1, "time", p.get("time"), "bipId", t.get("id"));
        }).filter(o -> o != null).collect(Collectors.toList());
        return s.page(q, rows, "data");
    }

    /** The chat, newest first: type 1 from the assistant, 2 from the user; msgType 1 text, 2 picture. */
    Object assistant(Req q, JsonObject u) {
        return s.page(q, st.where("assistant", o -> o.get("userId").getAsInt() == q.uid()).stream().sorted(Comparator.comparing((JsonObject o) -> -o.get("id").getAsInt()))
                .map(o -> s.obj("messageId", o.get("id"), "type", o.get("type"), "msgType", o.get("msgType"), "message", o.get("message"), "imageUrl", o.get("imageUrl"),
                        "time", o.get("time"), "userHead", u.get("headUrl"), "customerHead", s.url() + "/img/assistant.png", "imgWidth", 200, "imgHeight", 120))
                .collect(Collectors.toList()), "data");
    }

    Object send(Req q, JsonObject u) {
        int type = q.num("msgType", 0);
        String text = q.get("message", ""), image = q.get("imageURL", "");
        if (type == 1 ? text.trim().isEmpty() : type != 2 || image.isEmpty()) return s.fail(1, "消息不能为空");
        st.add("assistant", s.obj("userId", q.uid(), "type", 2, "msgType", type, "message", text, "imageUrl", image, "time", System.currentTimeMillis()));
        return s.ok("msg", "发送成功");
    }
}
