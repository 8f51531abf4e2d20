/*
 * Routes navigation requests, such as push payloads, web links and list taps, to the app's
 * Activities. init must run first: it records the schema in CommonEnv and fills the static uriMap,
 * which maps schema-prefixed path prefixes and the bare web schemes to target screens.
 * dispatchByUrl checks a raw URL against apk, package, browser, registered-route and tel: cases in
 * a fixed order. Registered routes become explicit Intents through getIntent and getBundle, which
 * take the id from the last path segment. dispatchByName maps a type name plus id, title and url
 * to a screen, holding some screens behind login. readAssistantMsg posts a read receipt and zeroes
 * the assistant's unread badges.
 */
package cn.com.syrerel.modern.jpush;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.operation.StringUtils;
import cn.com.syrerel.modern.common.CommonEnv;
import cn.com.syrerel.modern.http.HttpResponseHandler;
import cn.com.syrerel.modern.module.account.LoginActivity;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.circle.AllCircleListActivity;
import cn.com.syrerel.modern.module.circle.AppTopicsTerminalActivity;
import cn.com.syrerel.modern.module.circle.CircleMainPageActivity;
import cn.com.syrerel.modern.module.circle.WapTopicsTerminalActivity;
import cn.com.syrerel.modern.module.find.TeacherListActivity;
import cn.com.syrerel.modern.module.find.UserHomeActivity;
import cn.com.syrerel.modern.module.find.VideoCourseTerminalActivity;
import cn.com.syrerel.modern.module.find.module.TagListActivity;
import cn.com.syrerel.modern.module.home.ArticleTerminalActivity;
import cn.com.syrerel.modern.module.home.SpecialEventsActivity;
import cn.com.syrerel.modern.module.home.SpecialEventsDetailActivity;
import cn.com.syrerel.modern.module.live.LiveTerminalActivity;
import cn.com.syrerel.modern.module.live.module.LiveListActivity;
import cn.com.syrerel.modern.module.main.MainActivity;
import cn.com.syrerel.modern.module.mine.MineFragment;
import cn.com.syrerel.modern.module.mine.MineMessageActivity;
import cn.com.syrerel.modern.module.mine.ModernAssistantActivity;
import cn.com.syrerel.modern.module.mine.module.MineCommendActivity;
import cn.com.syrerel.modern.module.trial.MyTrialListActivity;
import cn.com.syrerel.modern.module.trial.TrialListActivity;
import cn.com.syrerel.modern.module.trial.TrialReportTerminalActivity;
import cn.com.syrerel.modern.module.trial.TrialTerminalActivity;
import cn.com.syrerel.modern.utils.AppUtils;
import cn.com.syrerel.modern.utils.IntentUtils;

import com.imofan.android.basic.Mofang;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class URIUtils {

    private static final String TAG = "URIUtils";

    /**
     * Each path prefix ends in a slash because getProtocolName returns the text between "//" and
     * the last slash inclusive, and getBundle compares that result with these constants; without
     * the slash no route would match.
     */
    public static final String LIVE_COURSE_INFO = "liveCourseInfo/";
    public static final String VIDEO_COURSE_INFO = "videoCourseInfo/";
    public static final String TAG_LIST = "tagList/";
    public static final String TECH_INFO = "techInfo/";
    public static final String ACTIVITYINFO = "activityInfo/";
    public static final String TRIAL_INFLO = "trialInflo/";
    public static final String TRIAL_REPORT = "trialReport/";
    public static final String ASSISTANT = "myModernMsg/";
    public static final String MYTRIAL = "myTrial/";
    /**
     * Stored as bare map keys without the schema, because parseURIKey reduces any web URL to just
     * "http" or "https".
     */
    public static final String ARTICLE_URL = "http";
    public static final String ARTICLE_URLS = "https";
    public static final String TRIALLIST = "trialList/";
    public static final String ACTIVIELIST = "activityList/";
    public static final String CIRCLE_HOME = "circleHome/";
    public static final String CIRCLE_PAGE = "circlePage/";
    public static final String TOPIC_DETAIL = "topicDetail/";
    public static final String TOPIC_PAGE = "topicPage/";
    public static final String TOPIC_TAG = "topicTag/";
    public static final String MINE_SYS_MSG_LIST = "mySystemMsg/";
    public static final String MINE_COMMEND_RECEIVE = "myComment/";
    /**
     * Extra set to true on the MainActivity intents that the findList and circleHome branches of
     * dispatchByName start.
     */
    public static final String KEY_PUSH = "isPushed";
    public static final String GE_TASKID = "geTaskId";
    public static final String GE_MSGID = "geMsgId";


    /**
     * Null until init runs. hasURI treats null as no match, but getURIName and getIntent
     * dereference it directly, so init must run before dispatchByUrl, which calls getURIName
     * first.
     */
    private static Map<String, URIInfo> uriMap;

    public static void init(String schema) {
        CommonEnv.schema = schema;
        uriMap = new HashMap<String, URIInfo>();
        uriMap.put(schema + "://" + LIVE_COURSE_INFO, new URIInfo("直播终端页", LiveTerminalActivity.class));
        uriMap.put(schema + "://" + VIDEO_COURSE_INFO, new URIInfo("视频终端页", VideoCourseTerminalActivity.class));
        uriMap.put(schema + "://" + TECH_INFO, new URIInfo("老师主页", UserHomeActivity.class));
        uriMap.put(schema + "://" + TAG_LIST, new URIInfo("标签列表页", TagListActivity.class));
        uriMap.put(schema + "://" + TRIAL_INFLO, new URIInfo("试用详情页", TrialTerminalActivity.class));
        uriMap.put(schema + "://" + ACTIVITYINFO, new URIInfo("活动详情页", SpecialEventsDetailActivity.class));
        uriMap.put(schema + "://" + ASSISTANT, new URIInfo("摩登助手页", ModernAssistantActivity.class));
        uriMap.put(schema + "://" + MYTRIAL, new URIInfo("我的试用页", MyTrialListActivity.class));
        uriMap.put(schema + "://" + TRIAL_REPORT, new URIInfo("试用报告页", TrialReportTerminalActivity.class));
        uriMap.put(schema + "://" + TRIALLIST, new URIInfo("试用列表页", TrialListActivity.class));
        uriMap.put(schema + "://" + ACTIVIELIST, new URIInfo("活动列表页", SpecialEventsActivity.class));
        uriMap.put(schema + "://" + CIRCLE_HOME, new URIInfo("圈子首页", MainActivity.class));
        uriMap.put(schema + "://" + CIRCLE_PAGE, new URIInfo("圈子主页", CircleMainPageActivity.class));
        uriMap.put(schema + "://" + TOPIC_DETAIL, new URIInfo("圈子长图文终端", WapTopicsTerminalActivity.class));
        uriMap.put(schema + "://" + TOPIC_PAGE, new URIInfo("圈子短图文终端", AppTopicsTerminalActivity.class));
        uriMap.put(schema + "://" + TOPIC_TAG, new URIInfo("话题标签列表", TagListActivity.class));
        uriMap.put(schema + "://" + MINE_SYS_MSG_LIST, new URIInfo("系统消息列表", MineMessageActivity.class));
        uriMap.put(schema + "://" + MINE_COMMEND_RECEIVE, new URIInfo("我的评论—收到的评论", MineCommendActivity.class));
        // Any URL beginning with "http" or "https" resolves to these keys, so every web link that is
        // not an apk, package or browser link counts as registered and opens the article page.
        uriMap.put(ARTICLE_URL, new URIInfo("文章终端页", ArticleTerminalActivity.class));
        uriMap.put(ARTICLE_URLS, new URIInfo("文章终端页", ArticleTerminalActivity.class));
    }

    public static boolean dispatchByUrl(Activity activity, WebView webView, String url) {
        return dispatchByUrl(activity, webView, url, 0);
    }

	/*
	 * 根据url分发跳转：已注册的协议打开对应页面；apk链接、pkg应用链接和指定浏览器打开的链接交给系统处理；
	 * 其余http链接在webView中加载；tel:链接确认后拨打电话。
	 */
    public static boolean dispatchByUrl(Activity activity, WebView webView, String url, int countId) {
        // Null or empty input returns false before the map is touched.
        if (url == null || "".equals(url))
            return false;
        // Dereferences uriMap, so this line throws if init has not run.
        getURIName(url);

        // apk下载链接
        if (url.startsWith("http") && url.endsWith(".apk")) {
            Uri uri1 = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri1);
            activity.startActivity(intent);
        } else if (url.indexOf("pkg") != -1 && AppUtils.isExistApp(activity, getApkPackage(url))) {
            if (!AppUtils.isCurrentAppPackage(activity, getApkPackage(url))) {
                AppUtils.startApp(activity, getApkPackage(url));
            }//打开APP
        } else if (url.indexOf("pkg") != -1 && !AppUtils.isExistApp(activity, getApkPackage(url))) {
            // Package not installed: the URL itself is sent out with ACTION_VIEW for whatever app
            // handles it.
            Uri uri1 = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri1);
            activity.startActivity(intent);
        }//download
        else if (url.startsWith("http") && url.toLowerCase().indexOf("mopentype=browserdirectlyopen") > -1) {
            Uri uri1 = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri1);
            activity.startActivity(intent);
        }
        //已注册协议的页面跳转
        else if (hasURI(url)) {
            gotoURI(url, activity);
        } else if (url.startsWith("http") && webView != null) {
            webView.loadUrl(url);
        } else if (url.startsWith("tel:")) {
            try {
                final String number = url.replace("tel:", "");
                AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("确认")
                        .setMessage("确认拨打电话:" + number + "?")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                            @SuppressWarnings("deprecation")
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (number != null && !"".equals(number)) {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                                    if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                                            == PackageManager.PERMISSION_GRANTED) {//权限开开启才响应点击事件
                                        activity.startActivity(intent);
                                    }
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).create();
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Other schemes, such as mailto:, are left unhandled and reported with false.
            return false;
        }

        return true;
    }

    /**
     * Uses the same key reduction as getIntent, so a true result means getIntent will find a
     * target. Returns false before init instead of throwing.
     */
    public static boolean hasURI(String uri) {
        return uriMap != null ? uriMap.containsKey(parseURIKey(uri)) : false;
    }

    /**
     * Returns the display name held in URIInfo, or null for an unregistered key; throws if init
     * has not run.
     */
    public static String getURIName(String uri) {
        URIInfo info = uriMap.get(parseURIKey(uri));
        return info != null ? info.getName() : null;
    }

    /**
     * Reached only after hasURI succeeded, so the map lookup in getIntent does not come back null.
     */
    private static void gotoURI(String uri, Activity activity) {
        Intent intent = getIntent(uri, activity);
        IntentUtils.startActivity(activity, intent);
    }

    public static String getProtocolName(String uri) {
        String protocolName = null;
        if (uri.startsWith("https")) {
            protocolName = "https";
        } else if (uri.startsWith("http")) {
            protocolName = "http";
        } else {
            if (uri == null || "".equals(uri)) {
                protocolName = null;
            } else {
                String uriKey = parseURIKey(uri);
                protocolName = uriKey.substring(uriKey.indexOf("//") + 2, uriKey.lastIndexOf("/") + 1);
            }
        }
        return protocolName;
    }

    /**
     * An unregistered URI throws NullPointerException because the map lookup is not checked, so
     * callers test hasURI first. For the circle-home route, setFlags replaces any flags with
     * FLAG_ACTIVITY_CLEAR_TOP, which clears activities above an existing MainActivity in the task.
     */
    public static Intent getIntent(String uri, Context context) {
        Intent intent = new Intent();
        intent.setClass(context, uriMap.get(parseURIKey(uri)).getTargetActivity());
        Bundle b = getBundle(uri);
        intent.putExtras(b);
        if (CIRCLE_HOME.equals(getProtocolName(uri))) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }

    private static Bundle getBundle(String uri) {
        Bundle bundle = new Bundle();
        try {
            // Web URLs pass the whole URL as the single "url" extra.
            if (uri.startsWith("http") || uri.startsWith("https")) {
                bundle.putString("url", uri);
            } else {
                String protocol = getProtocolName(uri);
                String id = parseURIID(uri);
                int detail_id = 0;
                // An empty id leaves detail_id at 0. A non-numeric id throws NumberFormatException
                // here, before the protocol checks, so the catch returns an empty bundle even for
                // routes that use the id only as a string.
                if (!TextUtils.isEmpty(id)) {
                    detail_id = Integer.valueOf(id);
                }
                if (protocol.equals(LIVE_COURSE_INFO)) {
                    bundle.putInt("courseId", detail_id);
                } else if (protocol.equals(VIDEO_COURSE_INFO)) {
                    bundle.putInt("courseId", detail_id);
                } else if (protocol.equals(TECH_INFO)) {
                    bundle.putInt("techId", detail_id);
                } else if (protocol.equals(TAG_LIST)) {
                    // tagId is the parsed number turned back into text, so the path segment "007"
                    // arrives as "7".
                    bundle.putString("tagId", "" + detail_id);
                    bundle.putString("from", "other");
                    bundle.putString("type", "course");
                } else if (protocol.equals(ASSISTANT)) {
                    // 助手页无需参数
                } else if (protocol.equals(ACTIVITYINFO)) {
                    bundle.putString("activityID", "" + detail_id);
                } else if (protocol.equals(TRIAL_INFLO)) {
                    // Trial routes pass the raw id text and build the terminal URL from it, e.g.
                    // id 42 gives Urls.TRIAL_TERMINAL + "?trialID=42".
                    bundle.putString("key_id", id);
                    bundle.putString("key_url", Urls.TRIAL_TERMINAL + "?trialID=" + id);
                } else if (protocol.equals(TRIAL_REPORT)) {
                    bundle.putString("key_id", id);
                } else if (protocol.equals(MYTRIAL)) {
                    // myTrial uses the path number as key_position, while circleHome always sends
                    // 2 whatever the path holds.
                    bundle.putInt("key_position", detail_id);
                } else if (protocol.equals(CIRCLE_HOME)) {
                    bundle.putInt("key_position", 2);
                } else if (protocol.equals(CIRCLE_PAGE)) {
                    bundle.putString("circleId", id);
                } else if (protocol.equals(TOPIC_DETAIL) || protocol.equals(TOPIC_PAGE)) {
                    bundle.putString("topicId", id);
                } else if (protocol.equals(TOPIC_TAG)) {
                    bundle.putString("from", "other");
                    bundle.putString("tagId", id);
                    bundle.putString("type", "topic");
                }
            }
        } catch (Exception e) {
            // Failures are swallowed and the bundle is returned with whatever was put before the
            // error, so the target screen starts with missing extras instead of the dispatch
            // failing.
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * Web URLs collapse to the scheme alone, so any page matches the http or https entry. Other
     * URIs keep everything up to and including the last slash; a URI with no slash yields "",
     * which is never a key, and a slash inside the query moves the cut into the query.
     */
    private static String parseURIKey(String uri) {
        return uri == null || "".equals(uri) ? "" : (uri.startsWith("https") ? "https" : (uri.startsWith("http") ? "http" : uri.substring(0, uri.lastIndexOf("/") + 1)));
    }

    /**
     * With no "?" the id runs to the end of the string. A "?" before the last slash makes the
     * start index larger than the end and throws, which getBundle catches.
     */
    private static String parseURIID(String uri) {
        return uri.indexOf("?") > -1 ? uri.substring(uri.lastIndexOf("/") + 1, uri.indexOf("?")) : uri.substring(uri.lastIndexOf("/") + 1);
    }

    public static String getApkPackage(String uri) {
        String apkPackage = "";
        try {
            if (uri.indexOf("&") == -1) {
                apkPackage = uri.substring(uri.indexOf("?"));
                apkPackage = apkPackage.substring(apkPackage.indexOf("=") + 1);
            } else {
                apkPackage = uri.substring(uri.indexOf("?"), uri.indexOf("&"));
                apkPackage = apkPackage.substring(apkPackage.indexOf("=") + 1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return apkPackage;
    }

    /**
     * Returns an empty map unless schemas occurs somewhere in the URL. The query is taken after
     * the first "?"; if there is none, the whole URL is split. A key ends at its first "=", so
     * "a=b=c" maps "a" to "b=c".
     */
    public static Map<String, String> getParams(String schemas, String url) {
        Map<String, String> map = new HashMap<String, String>();
        if (url.contains(schemas)) {
            String s = url.substring(url.indexOf("?") + 1);
            String[] array = s.split("&");
            if (array != null) {
                for (int i = 0; i < array.length; i++) {
                    String str = array[i];
                    // Every "&"-separated piece must contain "=". A piece without one is
                    // skipped. Values are not
                    // URL-decoded, and a repeated key keeps its last value.
                    if (str.indexOf("=") < 0) continue;
                    String key = str.substring(0, str.indexOf("="));
                    String value = str.substring(str.indexOf("=") + 1);
                    map.put(key, value);
                }
            }
        }
        return map;
    }

    /**
     * Same parsing as the two-argument form, without the schema check: pieces lacking "=" are
     * skipped, values stay encoded, and a repeated key keeps its last value.
     */
    public static Map<String, String> getParams(String url) {
        Map<String, String> map = new HashMap<String, String>();
        String s = url.substring(url.indexOf("?") + 1);
        String[] array = s.split("&");
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                String str = array[i];
                if (str.indexOf("=") < 0) continue;
                String key = str.substring(0, str.indexOf("="));
                String value = str.substring(str.indexOf("=") + 1);
                map.put(key, value);
            }
        }
        return map;
    }

    /**
     * Checks run top to bottom; the first match starts a screen and returns true, and false comes
     * only for a null or unmatched typeName. The live, video, tag and teacher branches need
     * contentId > 0 and a non-null title, and fall through otherwise. Because && binds tighter
     * than ||, the webView test also accepts any non-null title with a non-empty url, so
     * "liveCourseInfo" with contentId 0, or "activityInfo" with a title and url, opens the article
     * page instead.
     */
    public static boolean dispatchByName(final Activity context, String url, String typeName, String title, int contentId, boolean isOther) {
        boolean result = true;
        final Bundle bundle = new Bundle();
        if (typeName == null)
            return false;
        if ("liveList".equals(typeName)) {
            //跳转到直播列表页
            IntentUtils.startActivity(context, LiveListActivity.class);
            return result;
        }
        // Inside MainActivity this only switches to tab 1; from any other activity MainActivity is
        // started with CLEAR_TOP, position 1 and the isPushed flag.
        if ("findList".equals(typeName)) {
            //回到发现列表
            if (context instanceof MainActivity) {
                ((MainActivity) context).setCurTabToIndex(1);
            } else {
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("key_position", 1);
                intent.putExtra(KEY_PUSH, true);
                context.startActivity(intent);
            }
            return result;
        }
        //直播终端页
        else if (typeName.equals("liveCourseInfo") && contentId > 0 && null != title) {
            bundle.putInt("courseId", contentId);
            bundle.putString("title", title);
            bundle.putBoolean("isOther", isOther);
            Intent temp = new Intent(context, LiveTerminalActivity.class);
            temp.putExtras(bundle);
            context.startActivity(temp);
            return result;
        }
        //视频终端页
        else if (typeName.equals("videoCourseInfo") && contentId > 0 && null != title) {
            bundle.putInt("courseId", contentId);
            bundle.putString("title", title);
            bundle.putString("source", "视频终端页");
            bundle.putBoolean("isOther", isOther);
            Intent temp = new Intent(context, VideoCourseTerminalActivity.class);
            temp.putExtras(bundle);
            context.startActivity(temp);
            return result;
        }
        //标签列表页
        else if (typeName.equals("tagList") && contentId > 0 && null != title) {
            TagListActivity.start(context, "other", "" + contentId, "course", title);
            return result;
        }
        //老师主页
        else if (typeName.equals("techInfo") && contentId > 0 && null != title) {
            bundle.putInt("techId", contentId);
            bundle.putString("techNickName", title);
            IntentUtils.startActivity(context, UserHomeActivity.class, bundle);
            return result;
        }
        //老师列表页
        else if (typeName.equals("techerList")) {
            IntentUtils.startActivity(context, TeacherListActivity.class);
            return result;
        }
        //外链终端页
        else if (typeName.equals("webView") || null != title && null != url && url.length() > 0) {
            bundle.putString("url", url);
            bundle.putString("title", title);
            {
                Mofang.onEvent(context, "index_user_behavior", "外链终端页点击");
            }
            IntentUtils.startActivity(context, ArticleTerminalActivity.class, bundle);
            return result;
        }
        //活动详情页
        else if (typeName.equals("activityInfo")) {
            // Unlike the guarded branches above, this branch and the ones below accept contentId 0
            // and pass it as "0".
            bundle.putString("activityID", "" + contentId);
            IntentUtils.startActivity(context, SpecialEventsDetailActivity.class, bundle);
            return result;
        }
        //试用列表page
        else if (typeName.equals("trialList")) {
            IntentUtils.startActivity(context, TrialListActivity.class, bundle);
            return result;
        }
        //试用详情page
        else if (typeName.equals("trialInflo")) {
            bundle.putString("key_id", "" + contentId);
            bundle.putString("key_url", Urls.TRIAL_TERMINAL + "?trialID=" + contentId);
            IntentUtils.startActivity(context, TrialTerminalActivity.class, bundle);
            return result;
        }
        //报告详情page
        else if (typeName.equals("trialReport")) {
            bundle.putString("key_id", "" + contentId);
            IntentUtils.startActivity(context, TrialReportTerminalActivity.class, bundle);
            return result;
        }
        //用户助手page
        else if (typeName.equals("myModernMsg")) {
            // When logged out, the follow-up is stored as a static LoginActivity callback and
            // LoginActivity starts with toModernAssistant set. The callback holds the same Bundle
            // object, which by then holds that flag, so the assistant screen gets it too. Both
            // paths mark the assistant messages read before opening the screen.
            if (!AccountUtils.isLogin(context)) {
                //如果未登录，则先登录后，再跳转到助手
                LoginActivity.setOnLoginCallback(new LoginActivity.OnLoginCallback() {
                    @Override
                    public void onSuccess() {
                        readAssistantMsg(context);
                        IntentUtils.startActivity(context, ModernAssistantActivity.class, bundle);
                    }

                });
                bundle.putBoolean("toModernAssistant", true);
                IntentUtils.startActivity(context, LoginActivity.class, bundle);
            } else {
                readAssistantMsg(context);
                IntentUtils.startActivity(context, ModernAssistantActivity.class, bundle);
            }
            return result;
        }
        //活动列表page
        else if ("activityList".equals(typeName)) {
            IntentUtils.startActivity(context, SpecialEventsActivity.class);
            return result;
        }
        //圈子首页page
        else if ("circleHome".equals(typeName)) {
            //回到圈子列表
            if (context instanceof MainActivity) {
                ((MainActivity) context).setCurTabToIndex(2);
            } else {
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("key_position", 2);
                intent.putExtra(KEY_PUSH, true);
                context.startActivity(intent);
            }
            return result;
        }

        //圈子主page
        else if ("circlePage".equals(typeName)) {
            // A title of "全部" or a zero id opens the full circle list; a null title with a
            // non-zero id still opens the single circle with a null name.
            if (!"全部".equals(title) && contentId != 0) {
                Bundle b = new Bundle();
                b.putString("circleId", "" + contentId);
                b.putString("circleName", title);
                IntentUtils.startActivity(context, CircleMainPageActivity.class, b);
            } else {
                IntentUtils.startActivity(context, AllCircleListActivity.class);
            }
            return result;
        }
        //长话题终端页
        else if ("topicDetail".equals(typeName)) {
            Bundle b = new Bundle();
            b.putString("topicId", "" + contentId);
            IntentUtils.startActivity(context, WapTopicsTerminalActivity.class, b);
            return result;
        }
        //短话题终端页
        else if ("topicPage".equals(typeName)) {
            // The topic id goes straight onto the Intent here instead of through IntentUtils.
            Intent intent = new Intent(context, AppTopicsTerminalActivity.class);
            intent.putExtra("topicId", "" + contentId);
            context.startActivity(intent);
            return result;
        }
        //话题标签列表页（话题搜索结果页）
        else if ("topicTag".equals(typeName)) {
            // title may be null here, unlike the course tagList branch, which requires it.
            TagListActivity.start(context, "other", "" + contentId, "topic", title);
            return result;
        }
        //系统消息列表
        else if ("mySystemMsg".equals(typeName)) {
            // Same login gate as myModernMsg, including the toModernAssistant flag; the logged-in
            // path starts MineMessageActivity with no extras, while the post-login path passes the
            // flagged bundle.
            if (!AccountUtils.isLogin(context)) {
                //如果未登录，则先登录后，再跳转到系统消息列表
                LoginActivity.setOnLoginCallback(new LoginActivity.OnLoginCallback() {
                    @Override
                    public void onSuccess() {
                        IntentUtils.startActivity(context, MineMessageActivity.class, bundle);
                    }
                });
                bundle.putBoolean("toModernAssistant", true);
                IntentUtils.startActivity(context, LoginActivity.class, bundle);
            } else {
                Intent intent = new Intent(context, MineMessageActivity.class);
                context.startActivity(intent);
            }
            return result;
        }
        //评论（收到的评论）列表
        else if ("myComment".equals(typeName)) {
            // Same login gate and extras pattern as the system-message branch, aimed at
            // MineCommendActivity.
            if (!AccountUtils.isLogin(context)) {
                //如果未登录，则先登录后，再跳转到收到的评论列表
                LoginActivity.setOnLoginCallback(new LoginActivity.OnLoginCallback() {
                    @Override
                    public void onSuccess() {
                        IntentUtils.startActivity(context, MineCommendActivity.class, bundle);
                    }
                });
                bundle.putBoolean("toModernAssistant", true);
                IntentUtils.startActivity(context, LoginActivity.class, bundle);
            } else {
                Intent intent = new Intent(context, MineCommendActivity.class);
                context.startActivity(intent);
            }
            return result;
        } else {
            return false;
        }
    }

    /**
     * The callback gets typeName before dispatch, even when dispatch then returns false for an
     * unknown name; nothing is reported if typeName or the callback is null.
     */
    public static boolean dispatchByName(final Activity context, String url, String typeName, String title, int contentId, boolean isOther, OnJumpCallback cb) {
        if (typeName != null && cb != null) {
            cb.onJump(typeName);
        }
        return dispatchByName(context, url, typeName, title, contentId, isOther);
    }


    /**
     * 将摩登助手消息标记为已读，并清零未读数
     */
    private static void readAssistantMsg(final Context context) {
        // The request is asynchronous, so the badges change only when the response arrives, after
        // the target screen has already been started; errors from the request are ignored.
        HttpManager.RequestCallBack pcCallBack = new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpManager.PCResponse response) {
                try {
                    if (null != response) {
                        if (!StringUtils.isEmpty(response.getResponse())) {
                            // All backslashes are removed before parsing, so an escaped body like
                            // {\"status\":0} parses as {"status":0}; a backslash inside a value is
                            // removed as well.
                            String jsonDataStr = response.getResponse().replace("\\", "");
                            // optInt returns 0 when status is missing or not numeric, so such a
                            // response is also treated as success.
                            int status = new JSONObject(jsonDataStr).optInt("status");
                            // Counters are reset only when the context is MainActivity; from other
                            // activities the server is told but no badge changes locally.
                            if (status == 0 && context instanceof MainActivity) {
                                MainActivity mainActivity = (MainActivity) context;
                                //修正摩登助手未读消息数
                                if (mainActivity != null) {
                                    mainActivity.userTotal = 0;

                                    //更新tab上的未读提示
                                    mainActivity.setMsgPoint(0, mainActivity.sysTotal, mainActivity.praiseTotal,
                                            mainActivity.commendTotal);
                                    // Entry 3 of fragments is cast to MineFragment, so the Mine
                                    // tab must stay at that index.
                                    if (mainActivity.fragments.get(3) != null) {
                                        MineFragment mineFragment = (MineFragment) mainActivity.fragments.get(3);
                                        mineFragment.setTvMsgNumber(0, mineFragment.sysTotal, mineFragment.praiseTotal,
                                                mineFragment.commendTotal);
                                    }
                                }

                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onException(Exception e) {

            }
        };

        // The session cookie is attached only for a logged-in account with a non-empty session id;
        // otherwise the POST goes out without it, with an empty body.
        Map<String, String> headerMap = new HashMap<>();
        if (AccountUtils.isLogin(context)) {
            String sessionId = AccountUtils.getLoginAccount(context).getSessionId();
            if (!TextUtils.isEmpty(sessionId)) {
                headerMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);
            }
        }
        HttpManager.getInstance().asyncRequest(Urls.READ_ASSISTANT_MESSAGE,
                pcCallBack,
                HttpManager.RequestType.FORCE_NETWORK,
                HttpManager.RequestMode.POST,
                "",
                headerMap, null);


    }

    /**
     * Pairs the display name of a registered route with the Activity class it opens; the raw Class
     * type accepts any class.
     */
    public static class URIInfo {
        private String name;
        private Class targetActivity;

        public URIInfo(String name, Class targetActivity) {
            this.name = name;
            this.targetActivity = targetActivity;
        }

        public String getName() {
            return name;
        }

        public Class getTargetActivity() {
            return targetActivity;
        }
    }


    /**
     * Called by the seven-argument dispatchByName with the type name before any navigation
     * happens.
     */
    public interface OnJumpCallback {
        void onJump(String typeName);
    }

}
