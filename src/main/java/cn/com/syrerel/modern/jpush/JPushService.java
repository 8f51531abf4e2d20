/*
 * Turns incoming push payloads into system notifications. A payload arrives either as a list of
 * MFMessage objects (which parseJson can build), from which the newest is taken and checked
 * against local app version, OS version and language rules, or as a raw string from which push_id
 * and content are read. Either path hands the text to pushToClientMessage. That method uses
 * parseMessage to sort it into a text message, an event link or an invalid message, and builds the
 * tap intent from that and from whether the app is running. The parsers pass their results through
 * the static fields MESSAGE_TYPE, messageTitle and messageUrl, which the next step reads, so calls
 * must not overlap.
 */
package cn.com.syrerel.modern.jpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.webkit.URLUtil;

import cn.com.pc.framwork.utils.app.AppUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.common.CommonEnv;
import cn.com.syrerel.modern.module.main.MainActivity;

import com.imofan.android.basic.LogUtils;
import com.imofan.android.basic.Mofang;
import com.imofan.android.basic.notification.MFMessage;
import com.imofan.android.basic.notification.MFPreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JPushService {


    //消息类型:文本,事件,无json结构
    public static final int MESSAGE_TXT = 1;
    public static final int MESSAGE_EVENT = 2;
    /**
     * Once MESSAGE_TYPE holds -1, onNotificationReceive and pushToClientMessage both return
     * without posting anything.
     */
    public static final int MESSAGE_NO_JSON = -1;

    //消息通知管理,显示消息通知,及消息的相关逻辑
    private static NotificationManager messageNotificationManager;
    private static NotificationCompat.Builder messageNotification;
    private static NotificationCompat.BigTextStyle bitTextStyle;
    private static Intent messageIntent;
    /**
     * Incremented before each notify, so the first notification gets id 101 and each later one a
     * new id, which stacks them instead of replacing the previous one.
     */
    private static int NOTIFICATION_ID = 100;
    /**
     * Incremented once per notification so each PendingIntent gets its own request code; with
     * equal request codes and intents, FLAG_UPDATE_CURRENT would overwrite the extras of an
     * earlier notification's intent.
     */
    private static int REQUEST_CODE = 1;

    /**
     * Written by parseMessage and read right afterwards by pushToClientMessage; because they are
     * static, a value the current parse does not overwrite stays from the previous message.
     */
    private static String messageTitle, messageUrl;
    /**
     * Shared classification result: onNotificationReceive, parseGetMessageId and parseMessage
     * write it, and pushToClientMessage branches on it.
     */
    private static int MESSAGE_TYPE;

    /**
     * Picks the message to show, passes its id to Mofang.onNotificationReceive when id and content
     * are both non-empty, and then posts it; a list takes precedence over msgJson, which is used
     * only when the list is null or empty.
     */
    public static void onNotificationReceive(String geTaskId, String geMsgId,Context context, List<MFMessage> msg, String msgJson) {
        String messageMsg;
        String messageId;
        if (msg != null && !msg.isEmpty()) {
            MFMessage mfMessage = getLatestMsg(context, msg);
            //最新消息不匹配本机的版本或语言时不显示
            if (mfMessage == null) {
                return;
            }
            messageMsg = mfMessage.getMsgContent();
            messageId = String.valueOf(mfMessage.getMsgId());
            if (messageMsg != null && !"".equals(messageMsg) && messageId != null && !"".equals(messageId)) {
                Mofang.onNotificationReceive(context, messageId);
            }
        } else {
            messageMsg = msgJson;
            // Reset first because parseGetMessageId only ever sets MESSAGE_NO_JSON, never clears
            // it, so a -1 left by an earlier message would otherwise abort this one.
            MESSAGE_TYPE = MESSAGE_TXT;
            messageId = parseGetMessageId(context, msgJson);
            // parseGetMessageId has set -1 when push_id or content is missing from a JSON-like
            // payload.
            if (MESSAGE_TYPE == MESSAGE_NO_JSON) {
                return;
            }
        }
        pushToClientMessage(geTaskId, geMsgId,context, messageId, messageMsg);
    }

    public static  void pushToClientMessage(String geTaskId, String geMsgId,Context context, String messageId, String messageMsg) {
        if (messageMsg == null || "".equals(messageMsg))
            return;
        // Must run before the branching below, since it fills MESSAGE_TYPE, messageTitle and
        // messageUrl from this message.
        parseMessage(messageMsg, messageId);
        messageNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        messageNotification = new NotificationCompat.Builder(context);
        // Stored in CommonEnv as well as used here, so other code sees the running state measured
        // at the moment this notification was built.
        CommonEnv.isAppRunning = AppUtils.isRunning(context);
        PendingIntent messagePendingIntent = null;
        REQUEST_CODE++;
        // A text message always opens MainActivity; only when the app is not running does the
        // intent carry the message id and the isPushed flag.
        if (MESSAGE_TYPE == MESSAGE_TXT) {
            if (!CommonEnv.isAppRunning) {
                messageIntent = new Intent(context, MainActivity.class);
                messageIntent.putExtra("notification", messageId);
                messageIntent.putExtra("isPushed", true);
                messageIntent.putExtra("geTaskId", geTaskId);
                messageIntent.putExtra("geMsgId", geMsgId);
                messagePendingIntent = PendingIntent.getActivity(context, REQUEST_CODE, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else if (CommonEnv.isAppRunning) {
                messageIntent = new Intent(context, MainActivity.class);
                messageIntent.putExtra("geTaskId", geTaskId);
                messageIntent.putExtra("geMsgId", geMsgId);
                // When the app is already running, the intent brings the existing task forward and
                // carries only the task and message ids.
                messageIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                messagePendingIntent = PendingIntent.getActivity(context, REQUEST_CODE, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        } else if (MESSAGE_TYPE == MESSAGE_EVENT) {
            // An event whose URL URIUtils recognises gets the intent URIUtils builds for it, with
            // the URL also set as the intent data; other events fall back to the same MainActivity
            // intents as text messages.
            if (null != messageUrl && URIUtils.hasURI(messageUrl)) {
                messageIntent = URIUtils.getIntent(messageUrl, context);
                messageIntent.putExtra("notification", messageId);
                messageIntent.putExtra("geTaskId", geTaskId);
                messageIntent.putExtra("geMsgId", geMsgId);
                if (!CommonEnv.isAppRunning) {
                    messageIntent.putExtra("isPushed", true);
                }
                messageIntent.setData(Uri.parse(messageUrl));
                // FLAG_CANCEL_CURRENT discards any matching earlier PendingIntent rather than
                // updating its extras.
                messagePendingIntent = PendingIntent.getActivity(context, REQUEST_CODE, messageIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            } else if (!CommonEnv.isAppRunning) {
                messageIntent = new Intent(context, MainActivity.class);
                messageIntent.putExtra("notification", messageId);
                messageIntent.putExtra("geTaskId", geTaskId);
                messageIntent.putExtra("geMsgId", geMsgId);
                messageIntent.putExtra("isPushed", true);
                messagePendingIntent = PendingIntent.getActivity(context, REQUEST_CODE, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else if (CommonEnv.isAppRunning) {
                messageIntent = new Intent(context, MainActivity.class);
                messageIntent.putExtra("geTaskId", geTaskId);
                messageIntent.putExtra("geMsgId", geMsgId);
                messageIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                messagePendingIntent = PendingIntent.getActivity(context, REQUEST_CODE, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        } else if (MESSAGE_TYPE == MESSAGE_NO_JSON) {
            return;
        }
        String appName = context.getString(R.string.app_name);
        bitTextStyle = new NotificationCompat.BigTextStyle();
        bitTextStyle.bigText(messageTitle);
        // The app name is the title, and messageTitle (the payload's content) appears as text,
        // ticker and expanded big text.
        messageNotification.setContentTitle(appName)
                .setContentText(messageTitle)
                .setSmallIcon(R.mipmap.icon_modern)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_modern))
                .setContentIntent(messagePendingIntent)
                .setAutoCancel(true)
                .setTicker(messageTitle)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setStyle(bitTextStyle)
                .build();
        NOTIFICATION_ID++;
        messageNotificationManager.notify(NOTIFICATION_ID, messageNotification.build());
    }

    /**
     * 获取消息信息
     * @return
     */
    private static MFMessage getLatestMsg(Context context, List<MFMessage> msgs) {
        // Returns null for a null or empty list, and also when the newest message fails the
        // app-version, OS-version or language check.
        if (msgs != null && msgs.size() > 0) {
            int size = msgs.size();
            int k = 0;
            long max = msgs.get(k).getTimeStamp();
            // Linear scan for the largest timestamp; the strict comparison keeps the earliest
            // index on ties, e.g. timestamps 5, 9, 9 select index 1.
            for (int i = 0; i < size; i++) {
                if (max < msgs.get(i).getTimeStamp()) {
                    k = i;
                    max = msgs.get(i).getTimeStamp();
                }
            }
            LogUtils.writeLog("\u6d88\u606f\u5217\u8868\u4e2d\u6700\u5927\u7684\u65f6\u95f4\u6233 : " + max);

            MFMessage mfMessage = msgs.get(k);
            // The newest timestamp is saved before filtering, so it is recorded even when the
            // message is then rejected.
            MFPreferencesUtils.setPreferences(context, "message", "latestTime", mfMessage.getTimeStamp());
            boolean appVerCompareResult = compareAppVersion(context, mfMessage);
            boolean osVerCompareResult = compareOSVersion(mfMessage);
            boolean langCompareResult = compareLaunage(context, mfMessage);
            if (appVerCompareResult && osVerCompareResult && langCompareResult) {
                return msgs.get(k);
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * 本地应用版本信息,和服务器下发消息对比
     * @param mfMessage
     * @return
     */
    private static boolean compareAppVersion(Context context, MFMessage mfMessage) {
        boolean result = false;
        if (mfMessage != null) {
            String appVersion = mfMessage.getAppVersion();
            int loacalAppVersion = getAppVersion(context);
            // The integer versionCode is compared as a float, e.g. versionCode 25 becomes 25.0 and
            // passes the rule ">=20".
            float localVer = Float.parseFloat(String.valueOf(loacalAppVersion));
            result = comparator(localVer, appVersion);
        }
        return result;
    }

    private static int getAppVersion(Context context) {
        PackageInfo pinfo;
        try {
            pinfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            if (pinfo != null) {
                return pinfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 0 is returned when the package lookup fails, so any version rule is then checked against
        // 0.
        return 0;
    }

    /**
     * 系统版本信息, 和服务器下发消息对比
     * @param mfMessage
     * @return
     */
    private static boolean compareOSVersion(MFMessage mfMessage) {
        boolean result = false;
        if (mfMessage != null) {
            String osVersion = mfMessage.getOsVersion();
            String localOSVersion = getOsVersion();
            // The trimmed release string is parsed as a float, e.g. "8.1.0" is trimmed to "8.1"
            // and compared as 8.1.
            result = comparator(Float.valueOf(localOSVersion), osVersion);
        }
        return result;
    }

    private static String getOsVersion() {
        String version = Build.VERSION.RELEASE;
        if (version == null || "".equals(version)){
            return null;
        }
        //版本号最多含一个"."时(如"10"、"4.4")直接返回
        if (version.indexOf(".") == version.lastIndexOf(".")) {
            return version;
        }
        // This keeps everything before the last dot: "8.1.0" becomes "8.1".
        version = version.substring(0,version.lastIndexOf("."));
        return version;
    }

    /**
     * Checks a version number against a rule such as ">=5.0", "<4", ">4.4" or "=25"; an empty rule
     * always matches, while a null rule or one without any of these signs never matches.
     */
    private static boolean comparator(float value, String msg) {
        boolean result = false;
        if ("".equals(msg)) {
            result = true;
        } else if (msg != null) {
            float version;
            // The two-character rules are tested before ">" and "<" because ">=5" also contains
            // ">"; both are parsed from the text after "=".
            if (msg.contains(">=") && msg.indexOf("=") > 0) {
                version = getVersion(msg, "=");
                if (version != -1) {
                    if (value >= version)
                        result = true;
                }
            } else if (msg.contains("<=") && msg.indexOf("=") > 0) {
                version = getVersion(msg, "=");
                if (version != -1) {
                    if (value <= version)
                        result = true;
                }
            } else if (msg.contains(">")) {
                version = getVersion(msg, ">");
                if (version != -1) {
                    if (value > version)
                        result = true;
                }
            } else if (msg.contains("<")) {
                version = getVersion(msg, "<");
                if (version != -1) {
                    if (value < version)
                        result = true;
                }
            } else if (msg.contains("=")) {
                version = getVersion(msg, "=");
                if (version != -1) {
                    if (value == version) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the number after the first occurrence of sign, or -1 when nothing follows it, e.g.
     * ">=" yields -1 and the rule then fails.
     */
    private static float getVersion(String msg, String sign) {
        float version = -1;
        if (msg != null && !"".equals(msg) && sign != null && !"".equals(sign)) {
            String ver = msg.substring(msg.indexOf(sign) + 1, msg.length());
            if (ver != null && !"".equals(ver)) {
                // Text that is not a number makes Float.valueOf throw NumberFormatException, which
                // this method does not catch.
                version = Float.valueOf(ver);
            }
        }
        return version;
    }

    /**
     * 判断语言
     * @param context
     * @param mfMessage
     * @return
     */
    private static boolean compareLaunage(Context context, MFMessage mfMessage) {
        boolean result = false;
        if (mfMessage != null) {
            Locale locale = context.getResources().getConfiguration().locale;
            String localLanguage = locale.getDisplayLanguage().toLowerCase();
            String serverLanguage = mfMessage.getLanguage();
            if ("all".equals(serverLanguage)) {
                result = true;
            } else if (localLanguage.equals(serverLanguage)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 判定是否是json消息，并解析消息类型、标题和链接
     * @param message
     * @param messageId
     */
    private static void parseMessage(String message, String messageId) {
        // isJsonData only checks that "type" and "content" appear somewhere, so the text may still
        // lack braces or fail to parse.
        if (message != null && !"".equals(message) && isJsonData(message)) {
            // Missing braces are added, e.g. "type":"1","content":"Hi" becomes
            // {"type":"1","content":"Hi"}; only the text from the first "{" to the last "}" is
            // parsed.
            int jsonStart = message.indexOf("{");
            if (jsonStart < 0) {
                message = "{" + message;
                jsonStart = 0;
            }
            int jsonEnd = message.lastIndexOf("}") + 1;
            if (jsonEnd <= 0) {
                message = message + "}";
                jsonEnd = message.length();
            }
            try {
                JSONObject json = new JSONObject(message.substring(jsonStart, jsonEnd));
                String type = json.optString("type");
                // A missing or empty type counts as a text message; any other value is read as an
                // integer and kept as it is.
                if (type == null || "".equals(type)) {
                    MESSAGE_TYPE = MESSAGE_TXT;
                } else {
                    MESSAGE_TYPE = Integer.valueOf(type);
                }
                messageTitle = json.optString("content");
                messageUrl = json.optString("url");
                // The push_id fallback changes only this local copy, so it is used for the
                // validity check below and never reaches the caller's messageId.
                if (messageId == null || "".equals(messageId)) {
                    messageId = json.optString("push_id");
                }
                // An event needs both url and content and a text message needs both an id and
                // content; otherwise the message is marked -1 and not shown.
                if (MESSAGE_TYPE == MESSAGE_EVENT) {
                    if (!isString(messageUrl) || !isString(messageTitle)) {
                        MESSAGE_TYPE = MESSAGE_NO_JSON;
                    }
                } else if (MESSAGE_TYPE == MESSAGE_TXT) {
                    if (!isString(messageId) || !isString(messageTitle)) {
                        MESSAGE_TYPE = MESSAGE_NO_JSON;
                    }
                }
            } catch (JSONException e) {
                // On a parse failure the text between the outer braces becomes the title, e.g.
                // {type content} gives "type content", shown as a text message.
                MESSAGE_TYPE = MESSAGE_TXT;
                messageTitle = message.substring(jsonStart + 1, jsonEnd - 1);
                e.printStackTrace();
            }
        } else if (message != null && !"".equals(message)) {
            messageTitle = message;
            messageUrl = message;
            boolean isUrl = URLUtil.isNetworkUrl(message);
            MESSAGE_TYPE = isUrl ? MESSAGE_EVENT : MESSAGE_TXT;
        }
    }

    /**
     * 获取推送消息Id
     * @param context
     * @param msgJson
     * @return
     */
    private static String parseGetMessageId(Context context, String msgJson) {
        String messageId = null;
        String megContent = null;
        // A payload without "type" and "content" returns null and leaves MESSAGE_TYPE untouched,
        // so parseMessage later handles it as plain text or a URL.
        if (msgJson != null && !"".equals(msgJson) && isJsonData(msgJson)) {
            int jsonStart = msgJson.indexOf("{");
            if (jsonStart < 0) {
                msgJson = "{" + msgJson;
                jsonStart = 0;
            }
            int jsonEnd = msgJson.lastIndexOf("}") + 1;
            if (jsonEnd <= 0) {
                msgJson = msgJson + "}";
                jsonEnd = msgJson.length();
            }
            try {
                JSONObject jsonObject = new JSONObject(msgJson.substring(jsonStart, jsonEnd));
                messageId = jsonObject.optString("push_id");
                megContent = jsonObject.optString("content");
                // Both push_id and content must be non-empty to pass the id to
                // Mofang.onNotificationReceive; otherwise MESSAGE_TYPE is set to -1 so
                // onNotificationReceive stops.
                if (messageId != null && !"".equals(messageId) && megContent != null && !"".equals(megContent)) {
                    Mofang.onNotificationReceive(context, messageId);
                } else if ((messageId == null || "".equals(messageId)) || (megContent == null || "".equals(megContent))) {
                    MESSAGE_TYPE = MESSAGE_NO_JSON;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return messageId;
    }

    /**
     * A substring test only, e.g. "type content" counts as JSON-like while "content only" does
     * not.
     */
    private static boolean isJsonData(String message) {
        boolean isJson = false;
        if (message != null && !"".equals(message)) {
            int type = message.indexOf("type");
            int content = message.indexOf("content");
            if (type > -1 && content > -1) {
                isJson = true;
            } else {
                isJson = false;
            }
        }
        return isJson;
    }

    private static boolean isString(String s) {
        return s != null && !"".equals(s);
    }

    /**
     * Builds MFMessage objects from the "messages" array; a null or empty input, a missing or
     * empty array, or a JSONException gives null.
     */
    public static List<MFMessage> parseJson(String msgContent) {
        List<MFMessage> msgs = null;
        if (msgContent != null && !"".equals(msgContent)) {
            int jsonStart = msgContent.indexOf("{");
            if (jsonStart < 0) {
                msgContent = "{" + msgContent;
                jsonStart = 0;
            }
            int jsonEnd = msgContent.lastIndexOf("}") + 1;
            if (jsonEnd <= 0) {
                msgContent = msgContent + "}";
                jsonEnd = msgContent.length();
            }
            try {
                JSONObject json = new JSONObject(msgContent.substring(jsonStart, jsonEnd));
                JSONArray jsonArray = json.optJSONArray("messages");
                if (jsonArray != null && jsonArray.length() > 0) {
                    msgs = new ArrayList<MFMessage>();
                    int length = jsonArray.length();
                    MFMessage mfMessage;
                    for (int i = 0; i < length; i++) {
                        mfMessage = new MFMessage();
                        mfMessage.setAppId(jsonArray.optJSONObject(i).optString("app_id"));
                        mfMessage.setAppVersion(jsonArray.optJSONObject(i).optString("app_ver"));
                        mfMessage.setMsgContent(jsonArray.optJSONObject(i).optString("content"));
                        // One entry without content makes the whole result null, discarding
                        // entries already read.
                        if (mfMessage.getMsgContent() == null || "".equals(mfMessage.getMsgContent())) {
                            return null;
                        }
                        mfMessage.setLanguage(jsonArray.optJSONObject(i).optString("lang"));
                        mfMessage.setOsVersion(jsonArray.optJSONObject(i).optString("os_ver"));
                        // A missing push_id or ts is stored as 0.
                        mfMessage.setMsgId(jsonArray.optJSONObject(i).optInt("push_id"));
                        mfMessage.setTimeStamp(jsonArray.optJSONObject(i).optLong("ts"));
                        msgs.add(mfMessage);
                    }
                }
            } catch (JSONException e) {
                msgs = null;
                e.printStackTrace();
            }
        }
        return msgs;
    }

}
