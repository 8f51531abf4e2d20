package cn.com.syrerel.modern.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import cn.com.syrerel.modern.server.StandInServer.Reply;
import cn.com.syrerel.modern.server.StandInServer.Req;

/** Stand-in passport: accounts, sessions, picture and point captchas, SMS codes, binding and passwords. */
class AccountRoutes {
    /** The point captcha's six tap positions, as ImageCaptchaView sends them. */
    static final List<Integer> POINTS = Arrays.asList(38, 37, 115, 37, 192, 37, 38, 111, 115, 111, 192, 111);
    final StandInServer s;
    final StandInServer.State st;

    AccountRoutes(StandInServer s) { this.s = s; this.st = s.state; }

    static void install(StandInServer s) {
        AccountRoutes a = new AccountRoutes(s);
        s.on("Urls.CAPTCHA_URL", a::pointCaptcha);
        s.on("Urls.CAPTCHA_THUMB", q -> new Reply(200, "image/png", StandInServer.png(90, 30, 7, a.pointCode(q))));
        s.on("Urls.CAPTCHA_IMG", q -> new Reply(200, "image/png", StandInServer.png(230, 150, 3, "012345")));
        s.on("Urls.CAPTCHA_CHECK", a::pointCheck);
        s.on("Urls.GET_PHONE_CAPTCHA", a::sms);
        s.on("Urls.GET_PHONE_CAPTCHA2", a::sms);
        s.on("Urls.PHONE_BIND2", a::bind2);
        s.on("Urls.PHONE_BIND_NEW", a::bindNew);
        s.on("Urls.MOBILE_OVER_BIND", a::overBind);
        s.on("Urls.VALIDATE_MOBILE", a::validateMobile);
        s.on("Urls.FREE_LOGIN_URL", a::freeLogin);
        s.on("Urls.IS_FAST_LOGIN_AND_NOT_RESET_PASSWORD", q -> {
            JsonObject u = s.state.find("users", "phone", q.get("mobile", "-"));
            return u == null ? s.fail(1, "用户不存在") : s.ok("result", u.has("quick") && u.get("password").getAsString().isEmpty());
        });
        s.on("Urls.LOGIN_URL", a::login);
        s.on("Urls.CHECK_BIND_URL", a::checkBind);
        s.on("Urls.QUICK_BIND_URL", a::quickBind);
        s.on("Urls.ADD_USER_URL", a::addUser);
        s.on("Urls.GET_USER_INFO_URL", a::userInfo);
        s.on("Urls.UPDATE_USER_INFO_URL", a::updateUser);
        s.on("Urls.RESET_PASSWORD", a::resetPassword);
        s.on("Urls.MODIFY_PASSWORD", a::modifyPassword);
    }

    JsonObject code(int code, String message) { return s.obj("code", code, "message", message); }

    /** A JSON reply that also sets the session cookies of a new session for the user. */
    Reply session(JsonObject user, JsonObject body) {
        String sid = s.login(user);
        body.addProperty("session", sid);
        return s.json(200, body).header("Set-Cookie", s.sessionCookie + "=" + sid + "; Path=/").header("Set-Cookie", "cmu=" + user.get("id") + "; Path=/");
    }

    // ---- captchas and SMS ----

    Object pointCaptcha(Req q) {
        List<Integer> pos = new ArrayList<>(Arrays.asList(0, 1, 2, 3, 4, 5));
        Collections.shuffle(pos);
        String id = java.util.UUID.randomUUID().toString().replace("-", "");
        st.captchas.put(id, "" + pos.get(0) + pos.get(1) + pos.get(2));
        return s.json(200, s.ok()).header("Set-Cookie", "pointCaptch=" + id + "; Path=/");
    }

    String pointCode(Req q) { return st.captchas.getOrDefault(q.cookies.getOrDefault("pointCaptch", ""), ""); }

    /** The taps are turned back into positions; a match marks the captcha "passed" for one SMS send. */
    Object pointCheck(Req q) {
        String id = q.cookies.getOrDefault("pointCaptch", ""), taps = "";
        String[] xy = q.get("captcha_point", "").split(",");
        for (int i = 0; i + 1 < xy.length; i += 2)
            for (int p = 0; p < 6; p++) if (xy[i].trim().equals("" + POINTS.get(2 * p)) && xy[i + 1].trim().equals("" + POINTS.get(2 * p + 1))) taps += p;
        if (!st.captchas.containsKey(id)) return code(2, "验证码已过期");
        if (!taps.equals(st.captchas.get(id))) { st.captchas.remove(id); return code(1, "验证失败"); }
        st.captchas.put(id, "passed");
        return code(0, "验证通过");
    }

    /** Sends an SMS code to a phone, once a point captcha has been passed under the request's cookie. */
    Object send(Req q, String phone) {
        if (!"passed".equals(st.captchas.get(q.cookies.getOrDefault("pointCaptch", "")))) return code(3, "请先完成图片验证");
        if (!phone.matches("1\\d{10}")) return code(4, "手机号码格式不正确");
        st.captchas.remove(q.cookies.get("pointCaptch"));
        st.sms.put(phone, StandInServer.code(6));
        return code(0, "验证码已发送");
    }

    /** True once, when the code is the one last sent to the phone. */
    boolean checkSms(String phone, String code) {
        boolean ok = code != null && code.equals(st.sms.get(phone));
        if (ok) st.sms.remove(phone);
        return ok;
    }

    String token(String phone) {
        String t = java.util.UUID.randomUUID().toString();
        st.add("tokens", s.obj("token", t, "phone", phone));
        return t;
    }

    Object sms(Req q) {
        String phone = q.get("mobile", "");
        if (!"check".equals(q.get("act", ""))) return send(q, phone);
        return checkSms(phone, q.p.get("verificationCode")) ? code(0, token(phone)) : code(1, "验证码错误");
    }

    Object bind2(Req q) {
        JsonObject u = q.user();
        if (u == null) return code(-1, "请先登录");
        String act = q.get("act", ""), phone = q.get("mobile", "");
        if (act.equals("check")) return u.get("phone").getAsString().isEmpty() ? code(0, "未绑定") : code(1, "已绑定");
        if (!act.equals("bind")) return send(q, phone);
        if (st.find("users", "phone", phone) != null) return code(5, "该手机号已绑定其他账号");
        return bindTo(u, phone, q.p.get("verificationCode"));
    }

    Object bindTo(JsonObject u, String phone, String code) {
        if (!checkSms(phone, code)) return code(1, "验证码错误");
        u.addProperty("phone", phone);
        return code(0, "绑定成功");
    }

    Object bindNew(Req q) {
        JsonObject u = q.user();
        if (u == null) return code(-1, "请先登录");
        String act = q.get("act", ""), old = u.get("phone").getAsString();
        if (act.equals("sendVerificationCode")) return send(q, old);
        if (act.equals("checkVCode")) return checkSms(old, q.p.get("verificationCode")) ? code(0, token(old)) : code(1, "验证码错误");
        JsonObject t = st.find("tokens", "token", q.get("token", "-"));
        if (t == null || !t.get("phone").getAsString().equals(old)) return code(6, "验证已失效，请重新验证原手机");
        Object r = bindTo(u, q.get("mobile", ""), q.p.get("verificationCode"));
        st.t("tokens").remove(t);
        return r;
    }

    Object overBind(Req q) {
        JsonObject u = q.user();
        if (u == null) return code(-1, "请先登录");
        String phone = q.get("mobile", "");
        if (st.where("users", o -> phone.equals(o.get("phone").getAsString())).size() >= 2) return code(5, "该手机号绑定账号已达上限");
        return bindTo(u, phone, q.p.get("verificationCode"));
    }

    /** status 43 when an account holds the number (overBind 1 once two do), else 0. */
    Object validateMobile(Req q) {
        String phone = q.get("mobile", "");
        int holders = st.where("users", o -> phone.equals(o.get("phone").getAsString())).size();
        return holders == 0 ? s.ok("desc", "手机号可用") : s.obj("status", 43, "desc", "该手机号已注册", "overBind", holders >= 2 ? 1 : 0);
    }

    // ---- sign-in ----

    Object freeLogin(Req q) {
        String phone = q.get("mobile", "");
        if (!checkSms(phone, q.p.get("mobileVCode"))) return s.obj("status", 1, "message", "验证码错误");
        JsonObject u = st.find("users", "phone", phone);
        if (u == null) u = st.add("users", s.obj("userName", phone, "password", "", "phone", phone, "nickName", "用户" + phone.substring(phone.length() - 4),
                "sex", 0, "teacher", false, "quick", true, "headUrl", "", "desc", ""));
        return session(u, s.ok("accountId", u.get("id").getAsString()));
    }

    /** status 2 no user, 3 wrong password, 4 captcha needed (after 3 failures), 6 captcha expired, 7 captcha wrong. */
    Object login(Req q) {
        String name = q.get("username", "");
        JsonObject u = st.find("users", "userName", name);
        if (u == null) u = st.find("users", "phone", name);
        if (u == null) return s.fail(2, "用户不存在");
        int fails = u.has("fails") ? u.get("fails").getAsInt() : 0;
        if (fails >= 3) {
            if (q.p.get("captcha") == null) return s.fail(4, "请输入验证码");
            String want = st.captchas.remove(q.cookies.getOrDefault("captcha", ""));
            if (want == null) return s.fail(6, "验证码失效");
            if (!want.equalsIgnoreCase(q.p.get("captcha"))) return s.fail(7, "验证码错误");
        }
        if (!u.get("password").getAsString().equals(q.get("password", "")) || q.get("password", "").isEmpty()) {
            u.addProperty("fails", fails + 1);
            return s.fail(3, "账号或密码错误");
        }
        u.addProperty("fails", 0);
        return session(u, s.ok("userId", u.get("id").getAsString()));
    }

    Object checkBind(Req q) {
        JsonObject u = st.find("users", "openId", q.get("type", "") + ":" + q.get("open_account_id", "-"));
        return u == null ? s.fail(1, "未绑定") : session(u, s.ok("user_id", u.get("id").getAsString(), "cmu", u.get("id").getAsString()));
    }

    Object quickBind(Req q) {
        String open = q.get("type", "") + ":" + q.get("open_account_id", "");
        if (q.get("open_account_id", "").isEmpty() || st.find("users", "openId", open) != null) return s.obj("status", 1, "desc", "绑定失败");
        JsonObject u = st.add("users", s.obj("userName", open, "password", "", "phone", "", "nickName", q.get("screen_name", "用户"), "sex", 0,
                "teacher", false, "openId", open, "headUrl", "", "desc", ""));
        return session(u, s.ok("accountId", u.get("id").getAsString(), "cmu", u.get("id").getAsString(), "desc", "绑定成功"));
    }

    Object addUser(Req q) {
        JsonObject u = q.user();
        if (u == null) return s.fail(-1, "请先登录");
        String sig = "sig" + u.get("id").getAsString();
        if (u.has("added")) return s.obj("status", 1, "msg", "用户已存在", "sig", sig);
        u.addProperty("added", true);
        return s.ok("sig", sig);
    }

    Object userInfo(Req q) {
        JsonObject u = q.user();
        if (u == null) return s.fail(-1, "登录已失效");
        int id = u.get("id").getAsInt();
        boolean teacher = u.get("teacher").getAsBoolean();
        JsonObject d = s.obj("userId", id, "userNickName", u.get("nickName"), "classes", new JsonObject(), "techHeadUrl", teacher ? u.get("headUrl") : "",
                "userType", teacher ? 1 : 0, "hasCourse", teacher ? 1 : 0, "techName", teacher ? u.get("nickName") : "",
                "techJobName", u.get("jobName"), "techIconUrl", u.get("iconUrl"), "phoneNum", u.get("phone"), "content", u.get("desc"),
                "collectTotal", st.where("collections", o -> o.get("userId").getAsInt() == id && o.get("type").getAsInt() != 3).size(), "followTotal", count("follows", id),
                "fansTotal", st.where("follows", f -> f.get("targetId").getAsInt() == id).size(),
                "learnCourseTotal", count("learns", id), "participateTopicTotal", st.where("topics", t -> t.get("userId").getAsInt() == id).size());
        for (String k : new String[]{"sex", "birthday", "height", "weight", "skin", "face", "city", "job", "name", "zipCode", "address"})
            if (u.has(k)) d.add(k, u.get(k));
        if (u.has("city")) d.addProperty("city", placeName(u.get("city").getAsString()));
        if (u.has("receiverPhone")) d.add("phone", u.get("receiverPhone"));
        return s.ok("data", d);
    }

    /** The name of a division code in the app's own region.json, the list its picker reads; anything else as it is. */
    static String placeName(String code) {
        try {
            for (JsonElement e : JsonParser.parseString(Files.readString(Paths.get("src/main/assets/region.json"))).getAsJsonArray()) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("divisionCode").getAsString().equals(code)) return p.get("divisionName").getAsString();
                for (JsonElement c : p.getAsJsonArray("city"))
                    if (c.getAsJsonObject().get("cityDivisionCode").getAsString().equals(code)) return c.getAsJsonObject().get("cityDivisionName").getAsString();
            }
            return code;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    int count(String table, int userId) { return st.where(table, o -> o.get("userId").getAsInt() == userId).size(); }

    /** Stores each field sent on the account; phoneNum is the bound phone, nickName the nickname. */
    Object updateUser(Req q) {
        JsonObject u = q.user();
        if (u == null) return s.fail(-1, "请先登录");
        for (Map.Entry<String, String> e : q.p.entrySet()) {
            String k = e.getKey().equals("phoneNum") ? "phone" : e.getKey();
            if (!k.equals(s.sessionCookie) && !k.equals("password") && !k.equals("id")) u.addProperty(k, e.getValue());
        }
        return s.ok();
    }

    Object resetPassword(Req q) {
        JsonObject t = st.find("tokens", "token", q.get("token", "-"));
        String pw = q.get("password", "");
        if (t == null) return s.obj("status", 1, "desc", "验证已失效，请重新获取验证码");
        if (pw.length() < 6 || !pw.equals(q.get("passwordConfirm", ""))) return s.obj("status", 2, "desc", "两次输入的密码不一致或过短");
        st.t("tokens").remove(t);
        for (JsonObject u : st.where("users", o -> t.get("phone").getAsString().equals(o.get("phone").getAsString()))) u.addProperty("password", pw);
        return s.ok();
    }

    Object modifyPassword(Req q) {
        JsonObject u = q.user();
        if (u == null) return s.obj("status", -1, "desc", "请先登录");
        String want = st.captchas.remove(q.cookies.getOrDefault("captcha", "")), pw = q.get("newPassword", "");
        if (want == null || !want.equalsIgnoreCase(q.get("captcha", ""))) return s.obj("status", 7, "desc", "验证码错误");
        if (!u.get("password").getAsString().equals(q.get("password", ""))) return s.obj("status", 3, "desc", "原密码错误");
        if (pw.length() < 6 || !pw.equals(q.get("newPasswordConfirm", ""))) return s.obj("status", 2, "desc", "两次输入的密码不一致或过短");
        u.addProperty("password", pw);
        return s.ok();
    }
}
