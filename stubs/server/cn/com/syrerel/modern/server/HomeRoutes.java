package cn.com.syrerel.modern.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import cn.com.syrerel.modern.server.StandInServer.Req;

/**
 * Stand-in back end of the home area: events (list, detail page with its meta block, status, sign-ups, votes),
 * comments sent with SEND_REQUEST, share records, and article pages.
 */
class HomeRoutes {
    final StandInServer s;
    final StandInServer.State st;

    HomeRoutes(StandInServer s) { this.s = s; this.st = s.state; }

    static void install(StandInServer s) {
        HomeRoutes h = new HomeRoutes(s);
        s.on("Urls.ACTIVITY_LIST", q -> s.page(q, s.state.t("events").stream().map(h::listItem).collect(Collectors.toList()), "data"));
        s.on("Urls.SPECAIL_EVENTS_DETAIL", h::detailPage);
        s.on("Urls.GET_ACTIVITY_STATUS", h::status);
        s.on("Urls.SEND_REQUEST", h::sendRequest);
        s.on("Urls.SUBMIT_APPLY_MESSAGE", h::signUp);
        s.on("Urls.SHARE_RECORD", q -> {
            if (q.user() == null) return s.denied();
            s.state.add("shares", s.obj("userId", q.uid(), "deviceId", q.get("deviceId", ""), "r", q.get("r", ""), "sign", q.get("sign", "")));
            return s.ok();
        });
        s.on("/vote/", h::vote);
        s.on("/page/", h::article);
    }

    JsonObject event(Req q) { return st.byId("events", q.get("activityID", "-")); }

    JsonObject listItem(JsonObject e) {
        return s.obj("type", e.get("type"), "imageUrl", e.get("imageUrl"), "title", e.get("title"), "intro", e.get("intro"),
                "activityID", e.get("id").getAsString(), "url", e.get("url"));
    }

    static String esc(Object o) {
        return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }

    /** The event page: its meta block, the text, and the comments with their reply and photo links. */
    Object detailPage(Req q) throws Exception {
        JsonObject e = event(q);
        if (e == null) return "<html><body><p>没有该活动</p></body></html>";
        int id = e.get("id").getAsInt();
        JsonObject meta = s.obj("title", e.get("title"), "imageUrl", e.get("imageUrl"), "desc", e.get("intro"), "type", e.get("type"),
                "shareUrl", s.url() + "/page/event" + id + ".html", "voteUrl", s.url() + "/vote/page?activityID=" + id,
                "formList", e.has("formList") ? e.get("formList") : new JsonArray());
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><title>").append(esc(e.get("title").getAsString()))
                .append("</title><script>/*@_HTML_META_START_").append(s.gson.toJson(meta)).append("_HTML_META_END_@*/</script></head><body>")
                .append("<h1>").append(esc(e.get("title").getAsString())).append("</h1><p>").append(esc(e.get("intro").getAsString())).append("</p>");
        List<JsonObject> comments = st.where("requests", c -> "1".equals(str(c, "type")) && str(c, "targetId").equals("" + id));
        b.append("<div id=\"comments\" data-total=\"").append(comments.size()).append("\">");
        for (JsonObject c : comments) {
            JsonObject u = st.byId("users", c.get("userId").getAsInt());
            String nick = u == null ? "" : u.get("nickName").getAsString();
            int top = str(c, "messageId").isEmpty() ? c.get("id").getAsInt() : c.get("messageId").getAsInt();
            String reply = s.gson.toJson(s.obj("requestId", top, "replyId", c.get("id"), "nickName", nick));
            b.append("<div class=\"comment\" id=\"c").append(c.get("id")).append("\"><b>").append(esc(nick)).append("</b> ");
            if (!str(c, "replyId").isEmpty()) b.append("回复 #").append(c.get("replyId").getAsString()).append(" ");
            b.append("<span>").append(esc(str(c, "message"))).append("</span>");
            for (String img : str(c, "imageURL").split(",")) if (!img.isEmpty()) b.append("<img src=\"").append(esc(img)).append("\">");
            b.append(" <a href=\"pcladymodern://messageReply/").append(URLEncoder.encode(reply, "UTF-8")).append("\">回复</a></div>");
        }
        return b.append("</div><a href=\"pcladymodern://replyList/").append(id).append("\">全部评论</a></body></html>").toString();
    }

    /** type, isEnd (1 ended, 2 not yet open), isSignUp (1 signed up) and the user's details to fill the form. */
    Object status(Req q) {
        JsonObject e = event(q), u = q.user();
        if (e == null) return s.fail(1, "活动不存在");
        JsonObject data = s.obj("type", e.get("type"), "isEnd", e.has("isEnd") ? e.get("isEnd") : 0,
                "isSignUp", u != null && !signUps(e, u).isEmpty() ? 1 : 0);
        if (u != null) {
            List<JsonObject> mine = st.where("signUps", o -> o.get("userId").getAsInt() == q.uid());
            data.add("userInfo", mine.isEmpty() ? s.obj("name", u.get("nickName"), "phoneNum", u.get("phone"), "sex", u.get("sex").getAsInt() == 1 ? 1 : 0)
                    : mine.get(mine.size() - 1));
        }
        return s.ok("data", data);
    }

    List<JsonObject> signUps(JsonObject e, JsonObject u) {
        return st.where("signUps", o -> o.get("activityID").getAsString().equals(e.get("id").getAsString()) && o.get("userId").getAsInt() == u.get("id").getAsInt());
    }

    Object signUp(Req q) {
        JsonObject e = event(q), u = q.user();
        if (u == null) return s.denied();
        if (e == null || e.get("type").getAsInt() != 4) return s.fail(1, "活动不存在");
        if (e.has("isEnd") && e.get("isEnd").getAsInt() != 0) return s.fail(2, e.get("isEnd").getAsInt() == 1 ? "活动已结束" : "活动未开始");
        if (!signUps(e, u).isEmpty()) return s.fail(3, "您已报名");
        JsonObject o = s.obj("activityID", e.get("id").getAsString(), "userId", q.uid());
        for (String k : new String[]{"name", "phoneNum", "areaNo", "address", "sex"}) if (q.p.containsKey(k)) o.addProperty(k, q.p.get(k));
        st.add("signUps", o);
        return s.ok();
    }

    /** A comment (no messageId/replyId) or a reply, on the target id of the given type (1: event). */
    Object sendRequest(Req q) {
        if (q.user() == null) return s.denied();
        String message = q.get("message", ""), images = q.get("imageURL", "");
        if (message.trim().isEmpty() && images.isEmpty()) return s.fail(1, "内容不能为空");
        if ("1".equals(q.get("type", "")) && st.byId("events", q.get("id", "-")) == null) return s.fail(1, "活动不存在");
        JsonObject c = s.obj("type", q.get("type", ""), "targetId", q.get("id", ""), "userId", q.uid(), "message", message, "imageURL", images,
                "time", System.currentTimeMillis());
        for (String k : new String[]{"messageId", "replyId"}) {
            if (q.p.containsKey(k) && st.byId("requests", q.p.get(k)) == null) return s.fail(1, "评论不存在");
            if (q.p.containsKey(k)) c.addProperty(k, q.p.get(k));
        }
        st.add("requests", c);
        return s.ok("id", c.get("id"));
    }

    /** /vote/page shows the options with their counts; /vote/cast counts the user's one vote, then shows the page. */
    Object vote(Req q) {
        JsonObject e = event(q);
        if (e == null || !e.has("options")) return "<html><body><p>没有该投票</p></body></html>";
        String id = e.get("id").getAsString();
        if (q.path.endsWith("/cast") && q.user() != null
                && st.where("votes", v -> v.get("activityID").getAsString().equals(id) && v.get("userId").getAsInt() == q.uid()).isEmpty())
            st.add("votes", s.obj("activityID", id, "userId", q.uid(), "option", q.num("option", 0)));
        StringBuilder b = new StringBuilder("<html><body><h1>").append(esc(e.get("title").getAsString())).append("</h1><ul>");
        int i = 0;
        for (JsonElement opt : e.getAsJsonArray("options")) {
            final int n = i++;
            long count = st.where("votes", v -> v.get("activityID").getAsString().equals(id) && v.get("option").getAsInt() == n).size();
            b.append("<li>").append(esc(opt.getAsString())).append(" <span class=\"count\">").append(count).append("</span> <a href=\"")
                    .append(s.url()).append("/vote/cast?activityID=").append(id).append("&amp;option=").append(n).append("\">投票</a></li>");
        }
        return b.append("</ul></body></html>").toString();
    }

    /** An article page: the event whose url or share url names this path. */
    Object article(Req q) {
        String page = s.url() + q.path;
        JsonObject e = st.t("events").stream().filter(o -> page.equals(str(o, "url")) || q.path.equals("/page/event" + o.get("id").getAsString() + ".html"))
                .findFirst().orElse(null);
        if (e == null) return new StandInServer.Reply(404, "text/html; charset=utf-8", "<html><body>404</body></html>".getBytes(StandardCharsets.UTF_8));
        return "<html><head><title>" + esc(e.get("title").getAsString()) + "</title></head><body><h1>" + esc(e.get("title").getAsString())
                + "</h1><p>" + esc(e.get("intro").getAsString()) + "</p></body></html>";
    }
}
