package cn.com.syrerel.modern.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import cn.com.syrerel.modern.server.StandInServer.Req;

/**
 * Stand-in back end of the trial area: trials (state 1 coming, 2 open for applications, 3 ended) with their products,
 * applications (state 1 applying, 2 approved, 3 refused, one per user and trial), reports per product (state
 * submitted, approved or rejected), winners, the trial and report pages as HTML with their meta block.
 */
class TrialRoutes {
    final StandInServer s;
    final StandInServer.State st;

    TrialRoutes(StandInServer s) { this.s = s; this.st = s.state; }

    static void install(StandInServer s) {
        TrialRoutes t = new TrialRoutes(s);
        s.on("Urls.TRIAL_LIST", q -> s.page(q, s.state.t("trials").stream().map(o -> t.row(o, q)).collect(Collectors.toList()), "data"));
        s.on("Urls.TRIAL_STATE_QUERY", t::stateQuery);
        s.on("Urls.TRIAL_TERMINAL", t::page);
        s.on("Urls.WINNER_LIST", q -> s.page(q, t.applies(q.get("trialID", "-"), 2).stream().map(a -> s.obj("userID", a.get("userId").getAsString(),
                "username", s.state.byId("users", a.get("userId").getAsInt()).get("nickName"))).collect(Collectors.toList()), "data"));
        s.on("Urls.APPLY_TRIAL", t::apply);
        s.on("Urls.MY_TRIAL_LIST", t::mine);
        s.on("Urls.COSMETIC_SET", t::set);
        s.on("Urls.QUERY_TRIAL_REPORT", t::draft);
        s.on("Urls.WRITE_TRIAL_REPORT", t::write);
        s.on("Urls.TRIAL_REPORT_LIST", t::reports);
        s.on("Urls.TRIAL_REPORT_DTAIL", q -> t.reportPage(q, false));
        s.on("Urls.TRIAL_REPORT_SHARE_DETAIL", q -> t.reportPage(q, true));
    }

    JsonObject trial(Req q) { return st.byId("trials", q.get("trialId", q.get("trialID", "-"))); }

    List<JsonObject> products(JsonObject trial) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : trial.getAsJsonArray("products")) l.add(e.getAsJsonObject());
        return l;
    }

    List<JsonObject> applies(String trialId, int state) {
        return st.where("trialApplies", a -> a.get("trialId").getAsString().equals(trialId) && (state == 0 || a.get("state").getAsInt() == state));
    }

    JsonObject applyOf(Object trialId, int userId) {
        List<JsonObject> l = st.where("trialApplies", a -> a.get("trialId").getAsString().equals(String.valueOf(trialId)) && a.get("userId").getAsInt() == userId);
        return l.isEmpty() ? null : l.get(0);
    }

    JsonObject reportOf(Object productId, int userId) {
        List<JsonObject> l = st.where("trialReports", r -> r.get("productID").getAsString().equals(String.valueOf(productId)) && r.get("userId").getAsInt() == userId);
        return l.isEmpty() ? null : l.get(0);
    }

    /** 0 not an approved applicant, 1 no report yet, 3 rejected (edit again), 4 awaiting review, 5 approved. */
    int editType(JsonObject trial, JsonObject product, int userId) {
        JsonObject a = applyOf(trial.get("id"), userId);
        if (a == null || a.get("state").getAsInt() != 2) return 0;
        JsonObject r = reportOf(product.get("productID"), userId);
        return r == null ? 1 : "rejected".equals(r.get("state").getAsString()) ? 3 : "approved".equals(r.get("state").getAsString()) ? 5 : 4;
    }

    /** The trial's edit type for the user: the first product still to write, else the least advanced. */
    int editType(JsonObject trial, int userId) {
        return products(trial).stream().mapToInt(p -> editType(trial, p, userId)).boxed()
                .min(Comparator.comparing((Integer e) -> e == 3 ? 0 : e)).orElse(0);
    }

    int secondsLeft(JsonObject trial) throws Exception {
        long end = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(trial.get("endTime").getAsString()).getTime();
        return (int) Math.max(0, (end - System.currentTimeMillis()) / 1000);
    }

    boolean isGroup(JsonObject trial) { return trial.getAsJsonArray("products").size() > 1; }

    JsonObject row(JsonObject o, Req q) {
        JsonObject a = applyOf(o.get("id"), q.uid());
        try {
            return s.obj("trialID", o.get("id").getAsString(), "title", o.get("title"), "imageUrl", o.get("imageUrl"), "state", o.get("state"),
                    "applyState", a == null ? 0 : a.get("state").getAsInt(), "applyTotal", applies(o.get("id").getAsString(), 0).size(),
                    "count", o.get("trialNum"), "endTimeCount", secondsLeft(o));
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    Object stateQuery(Req q) throws Exception {
        JsonObject t = trial(q);
        if (t == null) return s.fail(-1, "试用不存在");
        JsonObject a = applyOf(t.get("id"), q.uid());
        JsonObject data = s.obj("state", t.get("state"), "applyState", a == null ? 0 : a.get("state").getAsInt(), "endTimeCount", secondsLeft(t),
                "editType", editType(t, q.uid()), "reportTotal", st.where("trialReports", r -> r.get("trialId").getAsInt() == t.get("id").getAsInt() && "approved".equals(r.get("state").getAsString())).size());
        List<JsonObject> last = st.where("trialApplies", x -> x.get("userId").getAsInt() == q.uid());
        if (!last.isEmpty()) {
            JsonObject l = last.get(last.size() - 1);
            data.add("userInfo", s.obj("name", l.get("name"), "phoneNum", l.get("phoneNum"), "area", l.get("area"), "address", l.get("address")));
        }
        return s.ok("data", data);
    }

    static String esc(String v) { return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    static String html(String title, JsonObject meta, String body) {
        return "<!DOCTYPE html><html><head><title>" + esc(title) + "</title><script>/*@_HTML_META_START_" + meta
                + "_HTML_META_END_@*/</script></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    Object page(Req q) {
        JsonObject t = trial(q);
        if (t == null) return s.fail(-1, "试用不存在");
        JsonArray info = new JsonArray();
        StringBuilder body = new StringBuilder("<p>").append(t.get("trialNum")).append(" to try, ").append(applies(t.get("id").getAsString(), 0).size()).append(" applied</p><ul>");
        for (JsonObject p : products(t)) {
            info.add(s.obj("img", p.get("imageUrl"), "productId", p.get("productID").getAsString()));
            body.append("<li>").append(esc(p.get("title").getAsString())).append("</li>");
        }
        body.append("</ul>");
        if (t.get("state").getAsInt() == 3) body.append("<a href=\"pcladymodern://allUserList\">Winners</a>");
        if (editType(t, q.uid()) > 0)
            body.append("<a href=\"pcladymodern://").append(isGroup(t) ? "trail_suit_report/" : "trial_report/").append(t.get("id")).append("\">Write a report</a>");
        return html(t.get("title").getAsString(), s.obj("isGroup", isGroup(t) ? 1 : 0, "productInfo", info, "shareImageUrl", t.get("imageUrl"),
                "shareUrl", s.url() + q.path + "?trialId=" + t.get("id")), body.toString());
    }

    Object apply(Req q) {
        JsonObject t = trial(q);
        if (q.user() == null) return s.denied();
        if (t == null || t.get("state").getAsInt() != 2) return s.fail(-2, "试用不在申请期");
        synchronized (st) {
            if (applyOf(t.get("id"), q.uid()) != null) return s.fail(-3, "您已申请过该试用");
            JsonObject a = s.obj("trialId", t.get("id").getAsInt(), "userId", q.uid(), "state", 1);
            for (String k : new String[]{"name", "phoneNum", "address", "area", "desc"}) a.addProperty(k, q.get(k, ""));
            st.add("trialApplies", a);
        }
        return s.ok("msg", "申请成功");
    }

    /** The user's trials (type 1: approved and still to report) with the state each row shows. */
    Object mine(Req q) {
        if (q.user() == null) return s.denied();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : st.where("trialApplies", x -> x.get("userId").getAsInt() == q.uid())) {
            JsonObject t = st.byId("trials", a.get("trialId").getAsInt());
            JsonArray info = new JsonArray(), message = new JsonArray();
            int state = a.get("state").getAsInt(), rejected = 0, done = 0, approved = 0;
            for (JsonObject p : products(t)) {
                JsonObject r = reportOf(p.get("productID"), q.uid());
                int e = editType(t, p, q.uid());
                if (e == 3) { rejected++; message.add(s.obj("product", p.get("title"), "reason", r.get("reason"))); }
                if (e >= 4) done++;
                if (e == 5) approved++;
                info.add(s.obj("imageUrl", p.get("imageUrl"), "name", p.get("title"), "productId", p.get("productID"), "reportId", r == null ? "" : r.get("id").getAsString()));
            }
            if (state == 2) state = rejected > 0 ? 6 : approved == info.size() ? 5 : done == info.size() ? 4 : 2;
            rows.add(s.obj("trialID", t.get("id").getAsString(), "title", t.get("title"), "imageUrl", t.get("imageUrl"), "isGroup", isGroup(t) ? 1 : 0,
                    "applyState", state, "editType", editType(t, q.uid()), "time", t.get("endTime"), "reportEndTime", t.get("reportEnd"),
                    "message", message, "productInfo", info));
        }
        List<JsonObject> todo = rows.stream().filter(r -> r.get("applyState").getAsInt() == 2 || r.get("applyState").getAsInt() == 6).collect(Collectors.toList());
        return s.page(q, q.num("type", 0) == 1 ? todo : rows, "data", "allTotal", rows.size(), "notSubmitTotal", todo.size());
    }

    Object set(Req q) {
        JsonObject t = trial(q);
        if (q.user() == null) return s.denied();
        if (t == null) return s.fail(-1, "试用不存在");
        List<JsonObject> data = products(t).stream().map(p -> {
            JsonObject o = p.deepCopy();
            o.addProperty("trialID", t.get("id").getAsString());
            o.addProperty("editType", editType(t, p, q.uid()));
            return o;
        }).collect(Collectors.toList());
        return s.ok("info", s.obj("title", t.get("title"), "model", t.get("model"), "price", t.get("price"), "imageUrl", t.get("imageUrl")), "data", data);
    }

    Object draft(Req q) {
        if (q.user() == null) return s.denied();
        JsonObject r = reportOf(q.get("productID", "-"), q.uid());
        if (r == null) return s.fail(-2, "没有报告");
        JsonObject d = r.deepCopy();
        d.addProperty("commentId", r.get("id").getAsInt());
        return s.ok("data", d);
    }

    Object write(Req q) {
        JsonObject t = trial(q);
        if (q.user() == null) return s.denied();
        if (t == null) return s.fail(-1, "试用不存在");
        JsonObject p = products(t).stream().filter(x -> x.get("productID").getAsString().equals(q.get("productID", "-"))).findFirst().orElse(null);
        int e = p == null ? 0 : editType(t, p, q.uid());
        if (e != 1 && e != 3) return s.fail(-2, e == 0 ? "没有写报告的资格" : "报告已提交");
        JsonObject r = e == 3 ? reportOf(p.get("productID"), q.uid()) : st.add("trialReports", s.obj("trialId", t.get("id").getAsInt(), "userId", q.uid()));
        r.add("productID", p.get("productID"));
        r.add("isCosmetics", p.get("isCosmetics"));
        for (String k : new String[]{"title", "sex", "skin"}) r.addProperty(k, q.get(k, ""));
        r.addProperty("attitude", q.num("attitude", 0));
        r.addProperty("totalScore", q.num("totalScore", 0));
        r.add("content", JsonParser.parseString(q.get("content", "[]")));
        JsonArray scores = JsonParser.parseString(q.get("score", "[]")).getAsJsonArray();
        for (JsonElement sc : scores) for (JsonElement ps : p.getAsJsonArray("score"))
            if (ps.getAsJsonObject().get("projectID").equals(sc.getAsJsonObject().get("projectID"))) sc.getAsJsonObject().add("projectName", ps.getAsJsonObject().get("projectName"));
        r.add("score", scores);
        r.addProperty("state", "submitted");
        r.addProperty("time", System.currentTimeMillis());
        r.addProperty("best", false);
        return s.ok("msg", "提交成功");
    }

    List<String> cards(JsonObject r, int type, String field) {
        List<String> l = new ArrayList<>();
        for (JsonElement c : r.getAsJsonArray("content"))
            if (c.getAsJsonObject().get("cType").getAsInt() == type) l.add(c.getAsJsonObject().get(field).getAsString());
        return l;
    }

    /** Approved reports of a trial (of one product when asked), newest first; type 1 only the best. */
    Object reports(Req q) {
        String product = q.get("productId", null);
        List<JsonObject> items = st.where("trialReports", r -> r.get("trialId").getAsString().equals(q.get("trialId", "-")) && "approved".equals(r.get("state").getAsString())
                && (product == null || r.get("productID").getAsString().equals(product)) && (q.num("type", 0) == 0 || r.get("best").getAsBoolean())).stream()
                .sorted(Comparator.comparing((JsonObject r) -> r.get("time").getAsLong()).reversed()).map(r -> {
                    JsonObject u = st.byId("users", r.get("userId").getAsInt());
                    return s.obj("reportId", r.get("id"), "nickName", u.get("nickName"), "headUrl", u.get("headUrl"), "techIconUrl", u.has("iconUrl") ? u.get("iconUrl") : "",
                            "attitude", r.get("attitude"), "title", r.get("title"), "createTime", new SimpleDateFormat("yyyy-MM-dd").format(r.get("time").getAsLong()),
                            "desc", String.join(" ", cards(r, 0, "msg")), "images", cards(r, 1, "msg"), "videosCover", cards(r, 2, "msg"));
                }).collect(Collectors.toList());
        JsonObject o = s.page(q, items, "reportList");
        o.add("data", s.obj("reportList", o.remove("reportList")));
        return o;
    }

    Object reportPage(Req q, boolean share) {
        JsonObject r = st.byId("trialReports", q.get("reportId", "-"));
        if (r == null) return s.fail(-1, "报告不存在");
        JsonObject u = st.byId("users", r.get("userId").getAsInt()), t = st.byId("trials", r.get("trialId").getAsInt());
        JsonObject p = products(t).stream().filter(x -> x.get("productID").equals(r.get("productID"))).findFirst().get();
        StringBuilder body = new StringBuilder("<p>").append(esc(u.get("nickName").getAsString())).append("</p>");
        for (JsonElement c : r.getAsJsonArray("content")) {
            JsonObject o = c.getAsJsonObject();
            int type = o.get("cType").getAsInt();
            String msg = o.get("msg").getAsString();
            body.append(type == 0 ? "<p>" + esc(msg) + "</p>" : type == 1 ? "<img src=\"" + esc(msg) + "\">"
                    : type == 2 ? "<video poster=\"" + esc(msg) + "\" src=\"" + esc(o.get("videoUrl").getAsString()) + "\"></video>" : "");
        }
        if (!share) body.append("<a href=\"pcladymodern://productInfo/").append(p.get("productID")).append("\">").append(esc(p.get("title").getAsString())).append("</a>");
        return html(r.get("title").getAsString(), s.obj("nickName", u.get("nickName"), "productName", p.get("title"), "shareTitle", r.get("title"),
                "shareImg", p.get("imageUrl"), "shareUrl", StandInServer.constant("Urls.TRIAL_REPORT_SHARE_DETAIL") + "?reportId=" + r.get("id"), "shareContent", r.get("title")), body.toString());
    }
}
