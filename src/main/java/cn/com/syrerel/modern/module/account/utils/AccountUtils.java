/*
 * Keeps one logged-in Account as a JSON string in a preferences file and runs the login flows that
 * fill it, all as asynchronous requests through HttpManager. Password login, phone-code login and
 * social login (checkBind, then quickBind if the account is not yet linked) each build an Account
 * and pass it to addUser. addUser registers the account, saves it, then calls getUserInfo, which
 * merges the server profile into it, saves it again and reports success to the LoginResult. The
 * static fields shared by these calls are the listener loginStatus, which runs after every save,
 * and proAdressInfo, which saveAddress replaces each time.
 */
package cn.com.syrerel.modern.module.account.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Env;
import cn.com.brisarex.config.Urls;
import cn.com.brisarex.http.HttpResponseHandler;
import cn.com.brisarex.utils.SignUtils;
import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.PreferencesUtils;
import cn.com.syrerel.modern.ModernApplication;
import cn.com.syrerel.modern.http.ExceptionUtils;
import cn.com.syrerel.modern.http.HttpUtils;
import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.mine.modle.ProAdressInfo;

import com.google.gson.Gson;
import com.imofan.android.develop.sns.MFSnsUser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountUtils {

    /**
     * Type codes stored in Account.type and sent as the "type" field by addUser. Password login
     * stores PASSPORT and phone-code login stores FREELOGIN. checkBind and quickBind store
     * whatever type they were given.
     */
    public static final int TENCENT = 1;
    public static final int WEIXIN = 2;
    public static final int SINA = 3;
    public static final int PASSPORT = 4;
    public static final int FREELOGIN = 5;

    //cookie的过期时间
    public static final String COOKIE_EXPIRED = "90";

    /**
     * The whole account is kept under this single file and key pair. getLoginAccount and
     * saveAccount must both use it, or reads will miss what was written.
     */
    private static final String FILE_NAME = "userInfo";
    private static final String ACCOUNT_KEY = "account_key";

    /**
     * Receives the refreshed account from the public getUserInfo overload. That overload passes on
     * success only and never reports failures.
     */
    public interface Callback {
        public void onResult(Account account);
    }


    /**
     * A stored record alone is not enough to count as logged in: its session id must also be
     * non-empty. After loginOut the record still exists but holds an empty session id, so this
     * returns false. A null context also returns false.
     */
    public static boolean isLogin(Context context) {
        boolean isLogin = false;
        if (context != null) {
            Account account = getLoginAccount(context);
            if (account != null && !TextUtils.isEmpty(account.getSessionId()))
                isLogin = true;
        }
        return isLogin;
    }

    /**
     * 获取登录账号
     */
    public static Account getLoginAccount(Context context) {
        // The default "" stands for "nothing saved yet" and makes the method return null.
        // Malformed JSON is caught and also gives null. Missing keys read as 0 or "" because of
        // the opt* getters. saveAccount also writes description, icon1 and icon2, but they are not
        // read here, so they come back unset.
        String content = PreferencesUtils.getPreference(context.getApplicationContext(), FILE_NAME, ACCOUNT_KEY, "");
        Account account = null;

        try {
            if (!"".equals(content)) {
                JSONObject jsonObject = new JSONObject(content);
                account = new Account();
                account.setType(jsonObject.optInt("type"));
                account.setUserName(jsonObject.optString("userName"));
                account.setUserNickName(jsonObject.optString("userNickName"));
                account.setSessionId(jsonObject.optString("sessionId"));
                account.setUserId(jsonObject.optString("userId"));
                account.setLoginTime(jsonObject.optLong("loginTime"));
                account.setAvatarUrl(jsonObject.optString("avatarUrl"));
                account.setUserType(jsonObject.optInt("userType"));
                account.setCollectTotal(jsonObject.optInt("collectTotal"));
                account.setFollowTotal(jsonObject.optInt("followTotal"));
                account.setSex(jsonObject.optInt("sex"));
                account.setBirthday(jsonObject.optString("birthday"));
                account.setHeight(jsonObject.optInt("height"));
                account.setWeight(jsonObject.optInt("weight"));
                account.setSkin(jsonObject.optInt("skin"));
                account.setFace(jsonObject.optInt("face"));
                account.setCity(jsonObject.optString("city"));
                account.setJob(jsonObject.optInt("job"));
                account.setSig(jsonObject.optString("sig"));
                account.setHasCourse(jsonObject.optInt("hasCourse"));
                account.setTechJobName(jsonObject.optString("techJobName"));
                account.setTechIconUrl(jsonObject.optString("techIconUrl"));
                account.setTechName(jsonObject.optString("techName"));
                account.setPhoneNum(jsonObject.optString("phoneNum"));
                account.setName(jsonObject.optString("name"));
                account.setFansTotal(jsonObject.optInt("fansTotal"));
                account.setZipCode(jsonObject.optString("zipCode"));
                account.setDetailAddress(jsonObject.optString("detailAddress"));
                account.setContent(jsonObject.optString("content"));
                account.setPhone(jsonObject.optString("phone"));
            }
        } catch (Exception e) {
            account = null;
            e.printStackTrace();
        }

        return account;
    }

    /**
     * Builds a delivery-address map from the account and saves it only if ProAdressInfo finds all
     * required fields. Every exception is logged here, so an address problem cannot stop
     * saveAccount from writing the account.
     */
    private static void saveAddress(Context context, Account account) {
        try {
            proAdressInfo = new ProAdressInfo();
            Map<String, String> map = new HashMap<>();
            String[] addressArrays = null;
            map.put("pd_name", account.getName());
            map.put("pd_phone", account.getPhone());
            map.put("pd_code", account.getZipCode());

            String postal = account.getDetailAddress();
            if (!TextUtils.isEmpty(postal)) {
                // detailAddress holds area and street joined by "#". "Zone#Road 1" gives pd_area
                // "Zone" and pd_adress "Road 1". "Zone#" also splits to one part, because trailing
                // empty parts are dropped, so only pd_area is set. Three or more parts set neither
                // key.
                addressArrays = postal.split("#");
            }
            if (addressArrays != null) {
                if (addressArrays.length == 1) {
                    map.put("pd_area", addressArrays[0]);
                }
                if (addressArrays.length == 2) {
                    map.put("pd_area", addressArrays[0]);
                    map.put("pd_adress", addressArrays[1]);
                }
                boolean isHave = proAdressInfo.isAllRequiredField(map);
                if (isHave) {
                    proAdressInfo.save(context, map);
                    // The global flag is set only after a successful save. An empty detailAddress
                    // skips this whole block and leaves the flag untouched.
                    Env.isHaveProAddress = true;
                }
            }
        } catch (Exception exception) {
            Log.w("AccountUtils", "app登录后获取用户收货地址失败......");
            exception.printStackTrace();
        }
    }

    /**
     * Replaced with a new instance on each saveAddress call. Nothing else in this class reads it.
     */
    private static ProAdressInfo proAdressInfo;
    /**
     * 用户登录
     */
    public static void login(final Context context, final String userName, final String userPassword, final String captcha, final String captchaSessionId, final LoginResult result) {
        Map<String, String> headersMap = new HashMap<String, String>();
        Map<String, String> BodyMap = new HashMap<String, String>();
        // The captcha is sent only when both values are present. In that case captchaSessionId is
        // used as the entire Cookie header value, so it must already be in name=value form.
        if (!TextUtils.isEmpty(captcha) && !TextUtils.isEmpty(captchaSessionId)) {
            headersMap.put("Cookie", captchaSessionId);
            BodyMap.put("captcha", captcha);
        }
        BodyMap.put("username", userName);
        BodyMap.put("password", userPassword);
        BodyMap.put("auto_login", COOKIE_EXPIRED);
        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
            // Stays 5 when the response is empty, unreadable or a network error. Otherwise it
            // takes the parsed status, so the caller sees 2, 3 or 4 for the known failures.
            int errorCode = 5;
            String errorMessage;

            @Override
            public boolean onSuccess(HttpManager.PCResponse pcResponse) {
                if (pcResponse != null && !TextUtils.isEmpty(pcResponse.getResponse())) {
                    try {
                        JSONObject jsonObj = new JSONObject(pcResponse.getResponse());
                        int status = jsonObj.optInt("status");
                        errorCode = status;
                        // On status 0 the outcome is reported later by the addUser chain, so this
                        // branch returns without calling onFailure. The session and userId come
                        // from the body here, unlike freeLogin, which reads them from cookies.
                        if (status == 0) {
                            Account account = new Account();
                            account.setSessionId(jsonObj.optString("session"));
                            account.setUserId(jsonObj.optString("userId"));
                            account.setUserName(userName);
                            account.setType(PASSPORT);
                            account.setLoginTime(System.currentTimeMillis());
                            AccountUtils.addUser(context, account, result);
                            return false;
                        } else if (status == 2) {
                            errorMessage = "用户不存在,登录失败";
                        } else if (status == 3) {
                            errorMessage = "账号或密码错误";
                        } else if (status == 4) {
                            errorMessage = "失败超过3次,登录失败";
                        } else {
                            errorMessage = "获取错误数据,登录失败";
                        }

                    } catch (Exception e) {
                        errorMessage = "获取错误数据,登录失败";
                    }
                    // This path calls result with no null check, so login needs a non-null
                    // LoginResult.
                    result.onFailure(errorCode, errorMessage);
                } else {
                    errorMessage = "获取错误数据,登录失败";
                    result.onFailure(errorCode, errorMessage);
                }
                return false;
            }

            @Override
            public void onException(Exception e) {
                errorMessage = "网络错误,登录失败";
                if (result != null)
                    result.onFailure(errorCode, errorMessage);
            }
        };

        HttpManager.getInstance().asyncRequest(Urls.LOGIN_URL, requestCallBack,
                HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", headersMap, BodyMap);
    }

    public static void freeLogin(final Context context, final String phone, final String mobileVCode, final LoginResult result) {
        // Returns without any callback if either value is empty, so the caller must check its
        // inputs first to get feedback.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(mobileVCode)) {
            return;
        }
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("mobile", phone);
        bodyMap.put("mobileVCode", mobileVCode);

        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
            // Left at 0 when the server sends a non-zero status. That case reports 0 together with
            // the server's message. Empty responses, parse errors and network errors report -1.
            int errorCode;
            String errorMessage;

            @Override
            public boolean onSuccess(HttpManager.PCResponse pcResponse) {

                boolean success = false;
                if (pcResponse != null && !TextUtils.isEmpty(pcResponse.getResponse())) {
                    Log.i("test", "onSuccess");
                    try {
                        JSONObject jsonObj = new JSONObject(pcResponse.getResponse());
                        int status = jsonObj.optInt("status");
                        if (status == 0) {
                            // 从响应头的 Cookie 中取出会话信息
                            Map<String, List<String>> retMap = pcResponse.getHeaders();
                            if (!retMap.containsKey("Set-Cookie") && !retMap.containsKey("set-cookie"))
                                return success;
                            List<String> cookies = null;
                            if (retMap.get("Set-Cookie") == null) {
                                cookies = retMap.get("set-cookie");
                            } else {
                                cookies = retMap.get("Set-Cookie");
                            }
                            if (cookies == null || cookies.size() == 0) {
                                return success;
                            }
                            Map<String, String> apiCookies = new HashMap<String, String>();

                            String[] apiKVCookies = null;
                            String[] apiKVC = null;
                            for (int i = 0; i < cookies.size(); i++) {
                                if (TextUtils.isEmpty(cookies.get(i))) {
                                    continue;
                                }
                                // Each header is split on ";" and each piece on "=". "sid=abc;
                                // Path=/; HttpOnly" gives "sid"→"abc" and " Path"→"/", keeping the
                                // leading space, and "HttpOnly" is skipped. A value that itself
                                // contains "=" gives three parts and is dropped. A later cookie
                                // with the same name overwrites an earlier one.
                                apiKVCookies = cookies.get(i).split(";");
                                if (apiKVCookies != null && apiKVCookies.length > 0) {
                                    for (int j = 0; j < apiKVCookies.length; j++) {
                                        if (TextUtils.isEmpty(apiKVCookies[j])) {
                                            continue;
                                        }
                                        apiKVC = apiKVCookies[j].split("=");
                                        if (apiKVC != null && apiKVC.length == 2) {
                                            apiCookies.put(apiKVC[0], apiKVC[1]);
                                        }
                                    }
                                }
                            }
                            if (apiCookies.size() > 0) {
                                Account account = new Account();
                                // Only the first pair of each header has no leading space, so the
                                // session cookie is found only when it comes first in its header.
                                // Without a session id, nothing is saved and result is not called.
                                if (apiCookies.containsKey(Config.COMMON_SESSION_ID)) {
                                    account.setSessionId(apiCookies.get(Config.COMMON_SESSION_ID));
                                }
                                if (apiCookies.containsKey("cmu")) {
                                    account.setUserId(apiCookies.get("cmu"));
                                }
                                if (!TextUtils.isEmpty(account.getSessionId())) {
                                    // Given how that helper returns, setHasSetPassword receives
                                    // false on this path.
                                    boolean isFastLoginAndNotResetPwd = isFastLoginAndNotResetPwd(phone);
                                    account.setUserName(phone);
                                    account.setPhoneNum(phone);
                                    account.setHasSetPassword(isFastLoginAndNotResetPwd);
                                    account.setType(FREELOGIN);
                                    // Replaces any userId taken from the "cmu" cookie with the
                                    // body's accountId. An absent accountId gives an empty userId.
                                    account.setUserId(jsonObj.optString("accountId"));
                                    account.setLoginTime(System.currentTimeMillis());
                                    addUser(context, account, result);
                                }
                            }
                        } else {
                            Log.i("test", "status!=1");
                            // getString throws when "message" is missing. That sends control to
                            // the catch below, which reports -1 with the generic message instead.
                            errorMessage = jsonObj.getString("message");
                            if (result != null)
                                result.onFailure(errorCode, errorMessage);
                        }
                    } catch (Exception e) {
                        Log.i("test", "response==null");
                        errorCode = -1;
                        errorMessage = "登录失败";
                        if (result != null)
                            result.onFailure(errorCode, errorMessage);
                    }
                } else {
                    errorCode = -1;
                    errorMessage = "登录失败";
                    if (result != null)
                        result.onFailure(errorCode, errorMessage);
                }
                return success;
            }

            @Override
            public void onException(Exception e) {
                Log.i("test", "onException");
                errorCode = -1;
                errorMessage = "网络错误,登录失败";
                if (result != null)
                    result.onFailure(errorCode, errorMessage);

            }
        };
        HttpManager.getInstance().asyncRequest(Urls.FREE_LOGIN_URL, requestCallBack,
                HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", null, bodyMap);
    }

    // 请求是异步的，这里始终返回 false
    private static boolean isFastLoginAndNotResetPwd(final String Phone) {
        // The flag computed here is only returned from onSuccess. It never reaches freeLogin,
        // which has already used this method's own return value.
        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
            @Override
            public boolean onSuccess(HttpManager.PCResponse pcResponse) {
                boolean isFastLoginAndNotResetPwd = false;
                if (pcResponse != null && !TextUtils.isEmpty(pcResponse.getResponse())) {
                    try {
                        JSONObject jsonObject = new JSONObject(pcResponse.getResponse());
                        int status = jsonObject.getInt("status");
                        if (status == 0) {
                            isFastLoginAndNotResetPwd = jsonObject.getBoolean("result");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return isFastLoginAndNotResetPwd;
            }

            @Override
            public void onException(Exception e) {
            }
        };
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("mobile", Phone);
        HttpManager.getInstance().asyncRequest(Urls.IS_FAST_LOGIN_AND_NOT_RESET_PASSWORD, requestCallBack,
                HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", null, bodyMap);
        return false;
    }

    /**
     * 将用户添加到账户体系中
     */
    private static void addUser(final Context context, final Account account, final LoginResult result) {
        // A status of 0 and the server's "user already exists" message are both treated as
        // success. In that case the account is saved before getUserInfo runs. The order matters:
        // getUserInfo builds its URL from getUserID, which reads the stored record, so the new
        // userId must be saved first. An empty response calls nothing.
        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
            @Override
            public boolean onSuccess(HttpManager.PCResponse pcResponse) {

                if (pcResponse != null && !TextUtils.isEmpty(pcResponse.getResponse())) {
                    try {
                        JSONObject jsonObject = new JSONObject(pcResponse.getResponse());
                        int status = jsonObject.optInt("status");
                        if (status == 0 || "用户已存在".equals(jsonObject.optString("msg"))) {
                            Env.isUpdateAvatar = true;
                            account.setSig(jsonObject.optString("sig"));
                            saveAccount(context, account);
                            getUserInfo(true, context, account, result);
                        } else {
                            if (result != null)
                                result.onFailure(-1, "登录失败");
                        }
                    } catch (JSONException e) {
                        if (result != null)
                            result.onFailure(-1, "登录失败");
                    }
                }

                return false;
            }

            @Override
            public void onException(Exception e) {
                if (result != null)
                    result.onFailure(-1, "登录失败");
            }
        };

        Map<String, String> headersMap = new HashMap<String, String>();
        // The session id travels as a cookie named by Config.COMMON_SESSION_ID, the same form
        // getUserInfo and startUpLoadMyHead use.
        headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + account.getSessionId());

        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("type", String.valueOf(account.getType()));
        bodyMap.put("nickName", account.getUserNickName());

        HttpManager.getInstance().asyncRequest(Urls.ADD_USER_URL, requestCallBack,
                HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", headersMap, bodyMap);
    }

    /**
     * 生成请求参数
     */
    private static Map<String, String> generateParameters(Account account) {
        // Builds parameters signed with SignUtils. Example: a WEIXIN account with nickname "a b"
        // gives sourceMap {r, type "2", nickName "a+b"}, and the returned map holds those three
        // plus sign. The sign is computed over the already URL-encoded nickname. PASSPORT accounts
        // sign and send only r. The type branches below map each constant to its own value, so
        // type is unchanged.
        Map<String, String> parameters = null;
        try {
            long timeMillis = System.currentTimeMillis();
            int type = 6;
            String nickName = "";

            Map<String, String> sourceMap = new HashMap<String, String>();
            sourceMap.put("r", String.valueOf(timeMillis));
            if (account != null) {
                nickName = StringUtils.replaceIllegalChars(account.getUserNickName());
                type = account.getType();
                if (type != PASSPORT) {
                    if (type == SINA) {
                        // 新浪微博登录
                        type = 3;
                    } else if (type == WEIXIN) {
                        // 微信登录
                        type = 2;
                    } else if (type == TENCENT) {
                        // 腾讯登录
                        type = 1;
                    }

                    nickName = nickName == null ? "" : nickName;
                    sourceMap.put("type", type + "");
                    sourceMap.put("nickName", URLEncoder.encode(nickName, "utf-8"));
                }
            }

            // Only the keys in sourceMap are signed, so parameters must carry exactly the same r,
            // type and nickName values for the sign to match.
            String sign = SignUtils.signParamMap("YOUR_API_SECRET", sourceMap);
            parameters = new HashMap<String, String>();
            if (account.getType() != PASSPORT) {
                parameters.put("type", type + "");
                parameters.put("nickName", URLEncoder.encode(nickName, "utf-8"));
            }
            parameters.put("r", String.valueOf(timeMillis));
            parameters.put("sign", sign);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return parameters;
    }

    /**
     * 保存用户
     */
    public static void saveAccount(Context mContext, Account account) {
        // Values that are null are left out by JSONObject.put, and getLoginAccount then reads them
        // back as "" through optString. The address is saved before the preferences write, and the
        // listener runs last, so onSave sees the new record.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", account.getType());
            jsonObject.put("userName", account.getUserName());
            jsonObject.put("sessionId", account.getSessionId());
            jsonObject.put("userId", account.getUserId());
            jsonObject.put("loginTime", account.getLoginTime());
            jsonObject.put("avatarUrl", account.getAvatarUrl());
            jsonObject.put("description", account.getDescription());
            jsonObject.put("icon1", account.getIcon1());
            jsonObject.put("icon2", account.getIcon2());
            jsonObject.put("userType", account.getUserType());
            jsonObject.put("userNickName", account.getUserNickName());
            jsonObject.put("collectTotal", account.getCollectTotal());
            jsonObject.put("followTotal", account.getFollowTotal());
            jsonObject.put("sex", account.getSex());
            jsonObject.put("birthday", account.getBirthday());
            jsonObject.put("height", account.getHeight());
            jsonObject.put("weight", account.getWeight());
            jsonObject.put("skin", account.getSkin());
            jsonObject.put("face", account.getFace());
            jsonObject.put("city", account.getCity());
            jsonObject.put("job", account.getJob());
            jsonObject.put("sig", account.getSig());
            jsonObject.put("hasCourse", account.getHasCourse());
            jsonObject.put("techJobName", account.getTechJobName());
            jsonObject.put("techIconUrl", account.getTechIconUrl());
            jsonObject.put("techName", account.getTechName());
            jsonObject.put("phoneNum", account.getPhoneNum());
            jsonObject.put("fansTotal", account.getFansTotal());
            jsonObject.put("name", account.getName());
            jsonObject.put("zipCode", account.getZipCode());
            jsonObject.put("detailAddress", account.getDetailAddress());
            jsonObject.put("content", account.getContent());
            jsonObject.put("phone", account.getPhone());

            saveAddress(mContext, account);

            PreferencesUtils.setPreferences(mContext.getApplicationContext(), FILE_NAME, ACCOUNT_KEY, jsonObject.toString());

            if (loginStatus != null) {
                loginStatus.onSave();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The account argument supplies only the session cookie. The userId in the URL comes from the
     * stored record. isForceNetwork is true when called from addUser and false from the public
     * overload.
     */
    private static void getUserInfo(boolean isForceNetwork, final Context context, final Account account, final LoginResult loginResul) {
        Map<String, String> headersMap = new HashMap<String, String>();
        headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + account.getSessionId());

        String getUserInfoURL = Urls.GET_USER_INFO_URL + "?userId=" + getUserID(context) + "&version=" + Env.versionCode;

        HttpUtils.getJSON(isForceNetwork, getUserInfoURL, headersMap, null, new HttpUtils.JSONCallback() {

            @Override
            public void onFailure(boolean isDataFromCache, Exception e) {
                // Code 8 means the request failed or status -1 (6 is PcLoginActivity's "captcha
                // expired"). A missing status counts as 0 and processing continues.
                if (loginResul != null)
                    loginResul.onFailure(8, "获取用户信息失败");
            }

            @Override
            public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse pcResponse) {
                if (jsonObject.optInt("status", 0) == -1) {
                    if (loginResul != null)
                        loginResul.onFailure(8, jsonObject.optString("msg"));
                    return;
                }

                // A blank nickname from the server keeps the one already set, such as the cleaned
                // social nickname from createAccount.
                JSONObject temp = jsonObject.optJSONObject("data");
                if (!TextUtils.isEmpty(temp.optString("userNickName"))) {
                    account.setUserNickName(StringUtils.replaceIllegalChars(temp.optString("userNickName")));
                }
                JSONObject classesJsonObject = temp.optJSONObject("classes");
                if (classesJsonObject != null) {
                    account.setClasses(new Gson().fromJson(classesJsonObject.toString(), Account.ClassesEntity.class));
                }
                account.setCollectTotal(temp.optInt("collectTotal"));
                account.setFollowTotal(temp.optInt("followTotal"));
                account.setLearnCourseTotal(temp.optInt("learnCourseTotal"));
                account.setParticipateTopicTotal(temp.optInt("participateTopicTotal"));

                // The avatar is taken from techHeadUrl, and the response's "address" field becomes
                // detailAddress, which saveAddress then splits on "#".
                account.setAvatarUrl(temp.optString("techHeadUrl"));
                account.setUserType(temp.optInt("userType"));

                account.setSex(temp.optInt("sex"));
                account.setHasCourse(temp.optInt("hasCourse"));
                account.setBirthday(temp.optString("birthday"));
                account.setHeight(temp.optInt("height"));
                account.setWeight(temp.optInt("weight"));
                account.setSkin(temp.optInt("skin"));
                account.setFace(temp.optInt("face"));
                account.setCity(temp.optString("city"));
                account.setJob(temp.optInt("job"));
                account.setTechJobName(temp.optString("techJobName"));
                account.setTechIconUrl(temp.optString("techIconUrl"));
                account.setTechName(temp.optString("techName"));
                account.setPhoneNum(temp.optString("phoneNum"));
                account.setPhone(temp.optString("phone"));
                account.setFansTotal(temp.optInt("fansTotal"));

                account.setName(temp.optString("name"));
                account.setZipCode(temp.optString("zipCode"));
                account.setDetailAddress(temp.optString("address"));
                account.setContent(temp.optString("content"));
                Log.i("UserInfo", "name===" + temp.optString("name"));
                Log.i("UserInfo", "setDetailAddress===" + temp.optString("address"));

                // Saves a second time so the stored record, the saved address and the loginStatus
                // listener all reflect the fetched profile before the caller's onSuccess runs.
                saveAccount(context, account);
                if (loginResul != null)
                    loginResul.onSuccess(account);

            }
        });
    }

    /**
     * Requires a stored account, because its session id is read for the cookie. Failures end in
     * the empty handleFailure, so callback hears only about success.
     */
    public static void getUserInfo(final Context context, final Callback callback) {
        Account userinfo = AccountUtils.getLoginAccount(context);
        getUserInfo(false, context, userinfo, new LoginResult() {
            @Override
            public void handleSuccess(Account account) {
                callback.onResult(account);
            }

            @Override
            public void handleFailure() {

            }
        });
    }


    public static String getUserID(Context context) {
        Account account = AccountUtils.getLoginAccount(context);
        // Returns "" when nothing is stored. In that case getUserInfo's URL carries an empty
        // userId.
        return account == null ? "" : account.getUserId();
    }

    /**
     * 用户注销
     */
    public static boolean loginOut(Context context) {
        // Blanks identity and most profile fields and saves the record rather than deleting it.
        // The empty session id is what makes isLogin false afterwards. name, phone, phoneNum,
        // zipCode, detailAddress, content and fansTotal are kept, and saveAccount re-runs
        // saveAddress with them. The method returns true whether or not an account was stored.
        Account account = AccountUtils.getLoginAccount(context);
        if (account != null) {
            account.setType(0);
            account.setUserName("");
            account.setAvatarUrl("");
            account.setUserNickName("");
            account.setSessionId("");
            account.setUserId("");
            account.setUserId("");
            account.setDescription("");
            account.setLoginTime(-1);
            account.setUserType(0);
            account.setCollectTotal(0);
            account.setFollowTotal(0);
            account.setSex(0);
            account.setBirthday("");
            account.setHeight(0);
            account.setWeight(0);
            account.setSkin(-1);
            account.setFace(-1);
            account.setCity("");
            account.setJob(-1);
            account.setHasCourse(-1);
            account.setTechName("");
            account.setSig("");
            account.setTechJobName("");
            account.setTechIconUrl("");
            saveAccount(context, account);
            return true;
        }

        return true;
    }

    /**
     * Status 0 means the social account is already linked and logs in through addUser. Any other
     * status falls through to quickBind. The type constant selects the bind type string, and any
     * other value sends an empty type. Unparsable responses and network errors go to
     * loginResult.onFailure.
     */
    public static void checkBind(final Context context, final MFSnsUser user, final int type, final LoginResult loginResult) {
        String legoType = "";
        if (type == TENCENT) {
            legoType = "qq_lady_mdkt_an";
        } else if (type == SINA) {
            legoType = "sina_lady_mdkt";
        } else if (type == WEIXIN) {
            legoType = "weixin_lady_mdkt";
        }
        // The bind type goes in the query string, while the social credentials go in the POST body
        // below.
        String loginUrl = Urls.CHECK_BIND_URL + "?type=" + legoType + "&resp_enc=utf-8";
        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
            @Override
            public boolean onSuccess(HttpManager.PCResponse pcResponse) {
                if (pcResponse != null && !TextUtils.isEmpty(pcResponse.getResponse())) {
                    try {
                        JSONObject jsonObject = new JSONObject(pcResponse.getResponse());
                        // For the check endpoint, the passport id comes from "user_id" and the
                        // fallback nickname from "cmu". quickBind reads "accountId" instead. An
                        // empty response calls nothing, and the JSON error and network paths use
                        // loginResult with no null check.
                        int status = jsonObject.optInt("status");
                        if (status == 0) {
                            String passportId = jsonObject.optString("user_id");
                            String sessionId = jsonObject.optString("session");
                            String nickName = jsonObject.optString("cmu");

                            Account account = createAccount(user, passportId, sessionId, nickName, type);
                            addUser(context, account, loginResult);
                        } else {
                            quickBind(context, user, type, loginResult);
                        }
                    } catch (JSONException e) {
                        loginResult.onFailure(-1, "登录失败");
                    }
                }
                return false;
            }

            @Override
            public void onException(Exception e) {
                loginResult.onFailure(-1, "网络错误,登录失败");
            }
        };

        Map<String, String> bodyMap = new HashMap<>();
        // auto_login uses the same COOKIE_EXPIRED value as password login.
        bodyMap.put("open_account_id", user.getOpenId());
        bodyMap.put("auto_login", AccountUtils.COOKIE_EXPIRED);
        bodyMap.put("accessToken", user.getAccessToken());
        bodyMap.put("screen_name", user.getNickname());
        HttpManager.getInstance().asyncRequest(loginUrl, requestCallBack,
                HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", null, bodyMap);
    }

    /**
     * Creates and links a passport account for the social user and then logs in through addUser.
     * The type-to-string mapping matches checkBind.
     */
    public static void quickBind(final Context context, final MFSnsUser user, final int type, final LoginResult loginResult) {
        String legoType = "";
        if (type == TENCENT) {
            legoType = "qq_lady_mdkt_an";
        } else if (type == SINA) {
            legoType = "sina_lady_mdkt";
        } else if (type == WEIXIN) {
            legoType = "weixin_lady_mdkt";
        }
        String InfoURL = Urls.QUICK_BIND_URL + "?type=" + legoType + "&resp_enc=utf-8";
        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
            @Override
            public boolean onSuccess(HttpManager.PCResponse pcResponse) {
                if (pcResponse != null && !TextUtils.isEmpty(pcResponse.getResponse())) {
                    try {
                        JSONObject jo = new JSONObject(pcResponse.getResponse());

                        int status = jo.optInt("status");
                        if (status == 0) {
                            String passportId = jo.optString("accountId");
                            String sessionId = jo.optString("session");
                            String nickName = jo.optString("cmu");
                            final Account account = createAccount(user, passportId, sessionId, nickName, type);
                            // If the social user has a second icon, it is uploaded as the avatar
                            // before addUser runs, so registration waits on the upload. done()
                            // runs after the upload request finishes and also when the download or
                            // upload throws.
                            if (user.getIcons() != null && user.getIcons().length > 1
                                    && !TextUtils.isEmpty(user.getIcons()[1])) {
                                upLoadHead(account.getSessionId(), user.getIcons()[1], new UploadHeadResult() {
                                    @Override
                                    public void done() {
                                        addUser(context, account, loginResult);
                                    }
                                });

                            } else {
                                addUser(context, account, loginResult);
                            }

                        } else {
                            if (loginResult != null) {
                                // This passes the body status.
                                loginResult.onFailure(status, jo.optString("desc"));
                            }

                        }
                    } catch (JSONException e) {
                        loginResult.onFailure(-1, "登录失败");
                    }
                }
                return false;
            }

            @Override
            public void onException(Exception e) {
                loginResult.onFailure(-1, "网络错误,登录失败");
            }
        };

        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("open_account_id", user.getOpenId());
        bodyMap.put("auto_login", AccountUtils.COOKIE_EXPIRED);
        bodyMap.put("accessToken", user.getAccessToken());
        bodyMap.put("screen_name", user.getNickname());
        HttpManager.getInstance().asyncRequest(InfoURL, requestCallBack,
                HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", null, bodyMap);
    }

    /**
     * A non-empty social nickname, cleaned by replaceIllegalChars, wins over the server's
     * nickName. One icon sets icon1. Two or more icons set icon1 and icon2 to the first two;
     * ["a","b","c"] gives icon1 "a" and icon2 "b".
     */
    private static Account createAccount(MFSnsUser user, String passportId, String sessionId, String nickName, int type) {
        Account account = new Account();
        account.setSessionId(sessionId);
        account.setUserId(passportId);
        if (user == null || user.getNickname() == null || user.getNickname().equals("")) {
            account.setUserNickName(nickName);
        } else {
            account.setUserNickName(StringUtils.replaceIllegalChars(user.getNickname()));
        }

        account.setDescription(user.getBrief());
        account.setType(type);
        account.setLoginTime(System.currentTimeMillis());
        if (user.getIcons() != null && user.getIcons().length > 0) {
            if (user.getIcons().length == 1)
                account.setIcon1(user.getIcons()[0]);
            if (user.getIcons().length > 1) {
                account.setIcon1(user.getIcons()[0]);
                account.setIcon2(user.getIcons()[1]);
            }
        }
        return account;
    }

    /**
     * Downloads the image at photoUrl as raw bytes with a GET request, then passes them with the
     * session id to startUpLoadMyHead.
     */
    public static void upLoadHead(final String commenSessionId, String photoUrl, final UploadHeadResult uploadResult) {
        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {

            @Override
            public boolean onSuccess(HttpManager.PCResponse pcResponse) {
                try {
                    // When the response has no bytes, nothing is uploaded and uploadResult.done()
                    // is not called from this branch.
                    if (pcResponse != null && pcResponse.getBytes() != null) {
                        startUpLoadMyHead(commenSessionId, pcResponse.getBytes(), uploadResult);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    uploadResult.done();
                }
                return false;
            }

            @Override
            public void onException(Exception e) {
                e.printStackTrace();
                uploadResult.done();
            }
        };

        HttpManager.getInstance().asyncRequestForBytes(photoUrl, requestCallBack, HttpManager.RequestMode.GET, "", null, null);
    }

    /**
     * Posts the bytes as a file part named "image" to UPLOAD_HEAD_URL, authenticated by the
     * session cookie. The response body is ignored: success and exception both just call done().
     */
    private static void startUpLoadMyHead(String commenSessionId, byte[] inputStream, final UploadHeadResult uploadResult) {
        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {

            @Override
            public boolean onSuccess(HttpManager.PCResponse pcResponse) {
                uploadResult.done();
                return false;
            }

            @Override
            public void onException(Exception e) {
                e.printStackTrace();
                uploadResult.done();
            }
        };
        Map<String, String> headers = new HashMap<>();
        headers.put("Cookie", Config.COMMON_SESSION_ID + "=" + commenSessionId);
        HttpManager.getInstance().asyncRequestWithFile("image", "image", Config.UPLOAD_HEAD_URL, requestCallBack, HttpManager.RequestMediaType.FILE, inputStream, "", headers, null);

    }

    /**
     * Holds a single listener. Setting a new one replaces the old, and setting null stops
     * notifications from saveAccount.
     */
    private static LoginStatusInterface loginStatus;

    public static void setLoginStatusInterface(LoginStatusInterface loginStatusInterface) {
        loginStatus = loginStatusInterface;
    }

    public interface LoginStatusInterface {
        void onSave();
    }

    public interface UploadHeadResult {
        void done();
    }

    public static String getSessionId(Context context) {
        // Returns "" when not logged in, so callers never get null here.
        return isLogin(context) ? getLoginAccount(context).getSessionId() : "";
    }


    /**=========================绑定手机===========================**/
    public static void isBindPhone(final IsBindPhoneCallback callback) {
        // The session is read from the stored account through the application context, so a stored
        // account is required before calling.
        Map<String, String> header = new HashMap<>();
        header.put("Cookie", Config.COMMON_SESSION_ID + "="
                + getLoginAccount(ModernApplication.mAppContext).getSessionId());
        Map<String, String> map = new HashMap<String, String>();
        map.put("req_enc", "utf-8");
        map.put("resp_enc", "utf-8");
        map.put("act", "check");
        // Uses the app's own HttpResponseHandler, whose onSuccess returns nothing, unlike the
        // handlers above.
        HttpManager.RequestCallBack callback_bind = new cn.com.syrerel.modern.http.HttpResponseHandler() {
            @Override
            public void onSuccess(HttpManager.PCResponse pcResponse) {
                if (pcResponse != null && !TextUtils.isEmpty(pcResponse.getResponse())) {
                        try {
                            JSONObject jsonObject = new JSONObject(pcResponse.getResponse());
                            int code = jsonObject.optInt("code");
                            // A code of 0, which includes a missing code because optInt defaults
                            // to 0, means no phone is bound. Any other code means bound:
                            // {"code":0} calls isNotBind, and {"code":1} calls isBind. Parse and
                            // network errors go to ExceptionUtils and call neither method.
                            if (code == 0) {
                                if (callback != null) {
                                    callback.isNotBind();
                                }
                            } else {
                                if (callback != null) {
                                    callback.isBind();
                                }
                            }
                        } catch (Exception e) {
                            ExceptionUtils.exceptionHandler(e);
                        }
                    }
            }

            @Override
            public void onException(Exception e) {
                ExceptionUtils.exceptionHandler(e);
            }
        };

        // The encoding flags are sent both in the URL and in the body, and act=check sits in the
        // body.
        HttpManager.getInstance().asyncRequest(
                Urls.PHONE_BIND2
                        + "?req_enc=utf-8&resp_enc=utf-8",
                callback_bind, HttpManager.RequestType.FORCE_NETWORK,
                HttpManager.RequestMode.POST, "", header, map);
    }

    /**
     * Exactly one of these two methods runs for each readable response from isBindPhone.
     */
    public interface IsBindPhoneCallback {
        /**
         * 已经绑定
         */
        public void isBind();

        /**
         * 没有绑定
         */
        public void isNotBind();
    }


}
