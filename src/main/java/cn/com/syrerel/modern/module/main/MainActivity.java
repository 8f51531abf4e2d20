package cn.com.syrerel.modern.module.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Env;
import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.http.SessionManager;
import cn.com.pc.framwork.utils.app.LogUtils;
import cn.com.pc.framwork.utils.operation.StringUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.common.yun.QiniuUploadService;
import cn.com.syrerel.modern.http.HttpResponseHandler;
import cn.com.syrerel.modern.http.HttpUtils;
import cn.com.syrerel.modern.jpush.FreedomIntentService;
import cn.com.syrerel.modern.jpush.FreedomPushService;
import cn.com.syrerel.modern.jpush.URIUtils;
import cn.com.syrerel.modern.model.ADList;
import cn.com.syrerel.modern.model.LaunchAD;
import cn.com.syrerel.modern.model.MainBottomItem;
import cn.com.syrerel.modern.model.MessageCountResp;
import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.account.utils.InitUtils;
import cn.com.syrerel.modern.module.base.BaseFragment;
import cn.com.syrerel.modern.module.base.BaseFragmentActivity;
import cn.com.syrerel.modern.module.circle.CircleHomeFragment;
import cn.com.syrerel.modern.module.find.module.HomeCourseFragment;
import cn.com.syrerel.modern.module.home.HomeFragment;
import cn.com.syrerel.modern.module.live.PCAVManager;
import cn.com.syrerel.modern.module.mine.MineFragment;
import cn.com.syrerel.modern.utils.AdUtils;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.common.MofangConstant;
import cn.com.syrerel.modern.utils.ConstantsModern;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.imofan.android.basic.MFNetSpeedMonitor;
import com.imofan.android.basic.Mofang;
import com.imofan.android.basic.update.MFAutoUpdateService;
import com.imofan.android.basic.update.MFUpdateAPKInfo;
import com.imofan.android.basic.update.MFUpdateService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 项目主页面
 */
public class MainActivity extends BaseFragmentActivity {
    private static final int REQUEST_PERMISSION = 0;
    private static final String TAG = "MainActivity";
    /**
     * A lazy cache of tab fragments keyed by tab position 0 to 3. It is filled by getFragment.
     */
    public SparseArray<BaseFragment> fragments = new SparseArray<BaseFragment>();
    public MainBottomView bottomView;
    /**
     * The array order fixes the tab positions 0 to 3. It is used by getFragment, the "tag" + index
     * fragment tags, and the request code routing in onActivityResult.
     */
    public MainBottomItem[] mainBottomItems = {new MainBottomItem(R.drawable.app_tab_home, "首页", HomeFragment.class, 1),
            new MainBottomItem(R.drawable.app_tab_live, "课程", HomeCourseFragment.class, 2),
            new MainBottomItem(R.drawable.app_tab_find, "圈子", CircleHomeFragment.class, 3),
            new MainBottomItem(R.drawable.app_tab_mine, "我的", MineFragment.class, 4),
    };

    /**
     * The selected tab, 0 to 3. It is used as an index into mainBottomItems and fragments.
     */
    private int index = 0;
    public int praiseTotal;
    public int commendTotal;
    public int sysTotal;
    public int userTotal;
    private long exitTime = 0;
    private ImageView mBottomAdBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        checkADUrl();
        getBundleData(getIntent());
        initView();
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getBundleData(intent);
        setCurTabToIndex(index);
    }


    private void initView() {
        bottomView = (MainBottomView) findViewById(R.id.app_main_bottom_view);
        mBottomAdBg = (ImageView) findViewById(R.id.iv_bottom_ad_bg);
        bottomView.initTabView(mainBottomItems, false);
    }


    /**
     * 初始化个推推送功能sdk
     */
    private void initGeTuiSDK() {
        PackageManager pkgManager = MainActivity.this.getPackageManager();
        // 检查权限
        boolean sdCardWritePermission = pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, MainActivity.this.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        boolean phoneSatePermission = pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, MainActivity.this.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        // 6.0开始使用动态权限管理， SDCARD, READ_PHONE_STATE权限都需要申请
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !sdCardWritePermission) || !phoneSatePermission) {
            requestPermission();
        } else {//初始化个推推送sdk
            PushManager.getInstance().initialize(this.getApplicationContext(), FreedomPushService.class);
            PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), FreedomIntentService.class);
            // The push alias is the Mofang device id, so pushes can target this device.
            PushManager.getInstance().bindAlias(this.getApplicationContext(), Mofang.getDevId(this.getApplicationContext()));
            // The client id is read only after initialize, so Env.GT_CLIENT_ID reflects this
            // session's registration.
            Env.GT_CLIENT_ID = PushManager.getInstance().getClientid(this);
        }
    }


    /**
     * Requests the {@link Manifest.permission#WRITE_EXTERNAL_STORAGE} and
     * {@link Manifest.permission#READ_PHONE_STATE}
     * permission.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == REQUEST_PERMISSION) {
            // Push SDK is initialized whether or not the permissions were granted.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                PushManager.getInstance().initialize(this.getApplicationContext(), FreedomPushService.class);
                PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), FreedomIntentService.class);
                PushManager.getInstance().bindAlias(this.getApplicationContext(), Mofang.getDevId(this.getApplicationContext()));
                Env.GT_CLIENT_ID = PushManager.getInstance().getClientid(this);
            } else {
                // Permission request was denied.
                PushManager.getInstance().initialize(this.getApplicationContext(), FreedomPushService.class);
                PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), FreedomIntentService.class);
                PushManager.getInstance().bindAlias(this.getApplicationContext(), Mofang.getDevId(this.getApplicationContext()));
                Env.GT_CLIENT_ID = PushManager.getInstance().getClientid(this);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 检查浏览广告页面的URL
     */
    private void checkADUrl() {
        LaunchAD launchAD = (LaunchAD) getIntent().getSerializableExtra("launchAD");
        if (launchAD != null) {
            if (URIUtils.dispatchByName(this, launchAD.getUrl(), launchAD.getTypeName(), launchAD.getTitle(), launchAD.getContentId(), false)) {
                // The extra is removed only after a successful dispatch, so a later call on the
                // same intent does not open the ad again.
                getIntent().removeExtra("launchAD");
            }
        }
    }

    /**
     * 接收intent传递过来的值
     */
    protected void getBundleData(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // When extras exist without "index", a pushed "key_position" (else 0) selects the tab.
            // When there are no extras, the previous index is kept.
            index = bundle.getInt("index", bundle.getInt("key_position")); //首页选择状态
        }
    }

    /**
     * 初始化
     */
    @SuppressWarnings("deprecation")
    protected void init() {
        Env.HAS_LOGIN = AccountUtils.isLogin(this);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content, getFragment(index), "tag" + index);
        // Allowing state loss lets the commit go through after the state has been saved, instead
        // of throwing. The transaction may then be lost.
        fragmentTransaction.commitAllowingStateLoss();
        setCurTabToIndex(index);

        //检测升级
        checkForNewVersion();

        //初始化上报
        InitUtils.reportStartUp(this);
        // This may start a permission request. checkPermission below uses the same request code,
        // so its result also runs push initialization in onRequestPermissionsResult.
        initGeTuiSDK();
        //检测是否开启权限
        checkPermission();
        //启动错误日志上报
        Mofang.enableCrashCollector(this);
        //启动网络测速
        MFNetSpeedMonitor.setMonitorEnable(true);
        //检测用户登录是否过期
        checkAccountExpire(this);
        //检测推送是否要求切换到其他tab
        checkFragmentPush();
        //获取七牛token
        QiniuUploadService.getToken(this);
        SessionManager.addOnAppRunInBackgroundListenerList(new SessionManager.OnAppRunInBackgroundListener() {
            @Override
            public void onAppRunInBackground(boolean isAppRunInBackground) {
                // The ad list is refreshed only on the transition to background, not on the return
                // to foreground.
                if (isAppRunInBackground)
                    AdUtils.refreshADList(null);
            }
        });
    }

    /**
     * 检测升级信息
     */
    private void checkForNewVersion() {
        MFUpdateService.setUpdateDialogMode(MFUpdateService.CUSTOM_UPDATEDIALOG);
        MFUpdateService.setUpdatingDialogCanclable(true);
        MFAutoUpdateService.check(this, "modern_refresh", new MFAutoUpdateService.MFCheckCallback() {
            @Override
            public void onTooOld(MFUpdateAPKInfo apkInfo) {
                // Both an outdated build and a detected update start the same automatic update.
                // The other callbacks do nothing.
                MFUpdateService.autoUpdate(
                        MainActivity.this, R.string.app_name, R.mipmap.icon_modern, false);
            }

            @Override
            public void onNetWorkError() {
                //no-op
            }

            @Override
            public void onIgnoreVersion() {

            }

            @Override
            public void onDetectedError() {
                //no-op
            }

            @Override
            public void onDownloaded(MFUpdateAPKInfo apkInfo, Uri localApkPath) {

            }

            @Override
            public void onDetectSuccess(MFUpdateAPKInfo apkInfo) {
                MFUpdateService.autoUpdate(
                        MainActivity.this, R.string.app_name, R.mipmap.icon_modern, false);
            }
        });
    }

    /**
     * 获取 Fragment,动态初始化Fragment
     */
    private BaseFragment getFragment(int position) {
        // Returns the new instance only when the slot was empty. If a fragment is already cached
        // it returns null, so callers that need the fragment read it from fragments afterwards. A
        // failed reflective construction also leaves null and an empty slot.
        BaseFragment baseFragment = null;
        try {
            if (fragments.get(position) == null) {
                baseFragment = (BaseFragment) mainBottomItems[position].getObj().newInstance();
                fragments.put(position, baseFragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseFragment;
    }

    /**
     * 跳转到相应的tab
     */
    @SuppressWarnings("deprecation")
    public void setCurTabToIndex(int toIndex) {
        index = toIndex;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.home_bottom_bg_new, opts);
        switch (index) {
            // Each case bumps a tab counter and records one page visit, using a resume immediately
            // followed by a pause.
            case 0:
                CountUtils.incCounterAsyn(MofangConstant.HOME_BOOTOM_HOME_TAB);
                Mofang.onResume(this, "首页");
                Mofang.onPause(this);
                break;
            case 1:
                CountUtils.incCounterAsyn(MofangConstant.HOME_BOOTOM_FIND_TAB);
                Mofang.onResume(this, "课程");
                Mofang.onPause(this);
                break;
            case 2:
                CountUtils.incCounterAsyn(MofangConstant.HOME_BOOTOM_CIRCLE_TAB);
                Mofang.onResume(this, "圈子首页");
                Mofang.onPause(this);
                break;
            case 3:
                CountUtils.incCounterAsyn(MofangConstant.HOME_BOOTOM_MINE_TAB);
                Mofang.onResume(this, "我的");
                Mofang.onPause(this);
                break;

        }
        // The old index must be read before setCurTabSelect changes it. It decides which fragment
        // to hide, and whether any transaction is needed at all.
        int oldIndex = bottomView.getCurIndex();
        bottomView.setCurTabSelect(index);

        if (oldIndex != index) { //不是当前tab
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (fragments.get(index) == null) {
                getFragment(index);
            }
            if (!fragments.get(index).isAdded()) {
                if (fragments.get(oldIndex) != null) {
                    fragmentTransaction.hide(fragments.get(oldIndex)).add(R.id.content, fragments.get(index), "tag" + index);
                } else {
                    fragmentTransaction.show(fragments.get(index));
                }
            } else {
                if (fragments.get(oldIndex) != null) {
                    fragmentTransaction.hide(fragments.get(oldIndex)).show(fragments.get(index));
                } else {
                    fragmentTransaction.show(fragments.get(index));
                }
            }
            try {
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception e) {
            }
        }

    }

    /**
     * @return 取底部索引tab
     */
    public int getCurTabIndex() {
        return bottomView.getCurIndex();
    }

    /**
     * 检测 READ_PHONE_STATE，WRITE_EXTERNAL_STORAGE两个权限
     */
    void checkPermission() {
        List<String> permissionsList = new ArrayList<>();
        // Runtime requests exist only from API 23 on. Only the permissions still missing are asked
        // for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0动态权限
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissionsList.size() != 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_PERMISSION);
            }
        }
    }

    /**
     * 获取消息个数
     */
    private void getMessageCount() {
        if (AccountUtils.isLogin(this)) {
            Account account = AccountUtils.getLoginAccount(this);
            Map<String, String> headers = new HashMap<>();
            if (account != null && !StringUtils.isEmpty(account.getSessionId())) {
                // The session cookie is sent only when a logged-in account has a non-empty session
                // id. Otherwise the request goes out without it.
                headers.put("Cookie", Config.COMMON_SESSION_ID + "=" + account.getSessionId());
            }

            HttpManager.RequestCallBack callBack = new HttpResponseHandler() {
                @Override
                public void onSuccess(HttpManager.PCResponse value) {
                    try {
                        if (value != null && !StringUtils.isEmpty(value.getResponse())) {
                            String respData = value.getResponse();
                            // Every backslash is removed before parsing, so the response is
                            // treated as JSON with escaped quotes. A literal backslash inside a
                            // value would be lost as well.
                            respData = respData.replace("\\", "");
                            Gson gson = new Gson();
                            MessageCountResp messageCountResp = gson.fromJson(respData, MessageCountResp.class);
                            if (messageCountResp != null) {
                                if (messageCountResp.status == 0) {
                                    MessageCountResp.MessageCount data = messageCountResp.data;
                                    if (data != null) {
                                        sysTotal = data.sysTotal;
                                        userTotal = data.userTotal;
                                        praiseTotal = data.praiseTotal;
                                        commendTotal = data.commentTotal;

                                        setMsgPoint(userTotal, sysTotal, praiseTotal, commendTotal);
                                        // Slot 3 holds the MineFragment created from
                                        // mainBottomItems[3]. It is only updated if that tab has
                                        // been built.
                                        if (fragments.get(3) != null) {
                                            MineFragment mineFragment = (MineFragment) fragments.get(3);
                                            mineFragment.setTvMsgNumber(userTotal, sysTotal, praiseTotal, commendTotal);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onException(Exception e) {

                }
            };
            HttpManager.getInstance().asyncRequest(Urls.MINE_MESSAGE_ACCOUNT, callBack, HttpManager.RequestType.FORCE_NETWORK,
                    HttpManager.RequestMode.GET, "", headers, null);
        } else {
            // When logged out, all counts are reset to zero so the dot and the tab 3 numbers
            // clear.
            userTotal = 0;
            sysTotal = 0;
            praiseTotal = 0;
            commendTotal = 0;
            setMsgPoint(userTotal, sysTotal, praiseTotal, commendTotal);
            if (fragments.get(3) != null) {
                MineFragment mineFragment = (MineFragment) fragments.get(3);
                mineFragment.setTvMsgNumber(userTotal, sysTotal, praiseTotal, commendTotal);
            }
        }
    }

    /**
     * 设置小红点的显示隐藏
     */
    public void setMsgPoint(int userTotal, int sysTotal, int praiseTotal, int commendTotal) {
        // The dot on tab 3 shows whenever any of the four counts is non-zero.
        if (userTotal == 0 && sysTotal == 0 && praiseTotal == 0 && commendTotal == 0) {
            bottomView.setPoint(3, false);
        } else {
            bottomView.setPoint(3, true);
        }
    }

    /**
     * 检查用户登录是否过期
     */
    private void checkAccountExpire(final Context context) {
        String sessionId = AccountUtils.getSessionId(context);
        String url = Urls.CHECK_ACCOUNT_EXPIRE + "&" + Config.COMMON_SESSION_ID + "=" + sessionId;
        HttpUtils.getJSON(true, url, null, null, new HttpUtils.JSONCallback() {

            @Override
            public void onSuccess(JSONObject json, HttpManager.PCResponse response) {
                long currTime = System.currentTimeMillis();
                // A missing expiryAt defaults to the current time, giving a difference of 0, which
                // falls inside the window and logs the user out. The window is 3 × 24 × 60 × 60 ×
                // 1000 = 259,200,000 ms, or three days; the L suffix makes the arithmetic use
                // long.
                long expireTime = json.optLong("expiryAt", currTime);
                if (response.getCode() == 401) {// sessionId 失效
                    AccountUtils.loginOut(context);
                } else if ((expireTime - currTime) <= 3 * 24 * 60 * 60 * 1000L) {
                    LogUtils.d(TAG, "用户账户已过期,过期时间:expiryAt:" + expireTime + " >>>" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(expireTime)));
                    AccountUtils.loginOut(context);
                }
            }

            @Override
            public void onFailure(boolean isHitCache, Exception e) {
                LogUtils.d(TAG, "检查用户账户过期失败->" + e.getMessage());
            }
        });

    }

    public int getBottomViewHeight() {
        int height = bottomView.getHeight();
        if (height == 0) {
            // Before layout the height is still 0. Measuring with 0, 0 (unspecified specs) gives
            // the view's natural height instead.
            bottomView.measure(0, 0);
            height = bottomView.getMeasuredHeight();
        }
        return height;
    }

    /**
     * 检测推送打开的页面是否是mainFragment中的非0页面，如果是对应跳转到那个页面
     */
    private void checkFragmentPush() {
        boolean isPush = getIntent().getBooleanExtra("isPushed", false);
        if (isPush) {
            int position = getIntent().getIntExtra("key_position", 0);
            // This runs after the initial tab is set, so a pushed "key_position" overrides
            // "index". A missing position falls back to tab 0.
            setCurTabToIndex(position);
        }
    }

    /**
     * 初始化底部Table栏：主要初始化图片的catch
     * 如果有更新执行更新逻辑
     */
    public void initBottomTab() {
        ADList adList = AdUtils.getLocalADList();
        if (adList != null && adList.bottomTabAdInfo != null) {
            ADList.BottomTabAdInfo adInfo = adList.bottomTabAdInfo;
            if (adInfo.tagImages != null &&
                    adInfo.tagImages.size() > 0) {
                // Entries 0 to 3 are read, so a shorter list is filled with empty images, and those
                // tabs show their bundled drawables. A non-null list that is empty leaves the
                // current tabs unchanged.
                List<ADList.BottomTabAdInfo.TabImage> urls = adInfo.tagImages;
                while (urls.size() < 4) {
                    urls.add(new ADList.BottomTabAdInfo.TabImage());
                }
                mainBottomItems = new MainBottomItem[]{new MainBottomItem(R.drawable.app_tab_home,
                        urls.get(0).image, urls.get(0).imageSelected,
                        "首页", HomeFragment.class, 1),
                        new MainBottomItem(R.drawable.app_tab_live, urls.get(1).image,
                                urls.get(1).imageSelected,
                                "课程", HomeCourseFragment.class, 2),
                        new MainBottomItem(R.drawable.app_tab_find, urls.get(2).image,
                                urls.get(2).imageSelected,
                                "圈子", CircleHomeFragment.class, 3),
                        new MainBottomItem(R.drawable.app_tab_mine, urls.get(3).image,
                                urls.get(3).imageSelected,
                                "我的", MineFragment.class, 4)};
                mBottomAdBg.setVisibility(View.VISIBLE);
                // The bar is made transparent so the ad image behind it shows through.
                bottomView.setBackgroundColor(Color.TRANSPARENT);
                UniversalImageLoadTool.disPlay(adInfo.image, mBottomAdBg);
                bottomView.initTabView(mainBottomItems, true);
            }
        } else {
            mainBottomItems = new MainBottomItem[]{new MainBottomItem(R.drawable.app_tab_home, "首页", HomeFragment.class, 1),
                    new MainBottomItem(R.drawable.app_tab_live, "课程", HomeCourseFragment.class, 2),
                    new MainBottomItem(R.drawable.app_tab_find, "圈子", CircleHomeFragment.class, 3),
                    new MainBottomItem(R.drawable.app_tab_mine, "我的", MineFragment.class, 4),
            };
            mBottomAdBg.setVisibility(View.GONE);
            // F2 is the alpha byte, 242 out of 255, which is about 95% opaque white.
            bottomView.setBackgroundColor(Color.parseColor("#F2ffffff"));
            bottomView.initTabView(mainBottomItems, false);
        }
        // Reapplies the current selection and the red dot after initTabView has rebuilt the tabs.
        setCurTabToIndex(index);
        setMsgPoint(userTotal, sysTotal, praiseTotal, commendTotal);

    }

    /**
     * 捕获返回键：两次按下之间超过2秒只提示，否则退出应用
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // exitTime starts at 0, so the first press always shows the hint. For example, presses
            // at t and t+1500 ms exit, while a press at t+2500 ms shows the hint again and
            // restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出摩登课堂", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
                return false;
            }
            Mofang.sendDataInBackground(getApplicationContext(), true);
            finish();
            // The process is killed after the analytics data is queued to be sent in the
            // background.
            System.exit(0);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 || requestCode == 200) {
            FragmentManager mFM = this.getSupportFragmentManager();
            // Fragments are found by the tag "tag" + tab index given when they are added, so these
            // lookups only work while that tag format and the tab order stay the same. Codes 100,
            // 200, 17 to 24, 35 and 36 go to tab 3, codes 10, 27, 28 and 39 go to tab 2, and codes
            // 38 and 40 go to tab 0. A result is dropped if that tab has not been added yet.
            Fragment mUserFragment = mFM.findFragmentByTag("tag3");
            if (mUserFragment != null) {
                mUserFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode >= ConstantsModern.REQ_CURSOR_COLLECTION && requestCode <= ConstantsModern.REQ_LIKE_PRODUCT) {
            FragmentManager mFM = this.getSupportFragmentManager();
            Fragment mUserFragment = mFM.findFragmentByTag("tag3");
            if (mUserFragment != null) {
                mUserFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == ConstantsModern.REQ_LOGIN_CODE || requestCode == ConstantsModern.REQ_CODE_CIRCLE_HOME_LOGING || requestCode == ConstantsModern.REQ_LOGINED_BIND || requestCode == ConstantsModern.REQ_CODE_HOME_CICLE_JOIN_LOGIN) {
            FragmentManager mFM = this.getSupportFragmentManager();
            Fragment mUserFragment = mFM.findFragmentByTag("tag2");
            if (mUserFragment != null) {
                mUserFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == ConstantsModern.REQ_CODE_HOME_LOGING || requestCode == ConstantsModern.REQ_HOME_LOGINED_BIND) {
            FragmentManager mFM = this.getSupportFragmentManager();
            Fragment mUserFragment = mFM.findFragmentByTag("tag0");
            if (mUserFragment != null) {
                mUserFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == ConstantsModern.REQ_MINE_PL || requestCode == ConstantsModern.REQ_MINE_COOL || requestCode == ConstantsModern.REQ_MINE_FANS) {
            FragmentManager mFM = this.getSupportFragmentManager();
            Fragment mUserFragment = mFM.findFragmentByTag("tag3");
            if (mUserFragment != null) {
                mUserFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is a one-shot flag: the switch to home happens once, then the flag is cleared.
        if (Env.isBackHome) {
            setCurTabToIndex(0);
            bottomView.setCurTabSelect(0);
            Env.isBackHome = false;
        }
        PCAVManager.getInstance().onMainActivityResume();
        getMessageCount();
        // Records the page of whichever tab is current. It is paired with Mofang.onPause in
        // onPause.
        switch (bottomView.getCurIndex()) {
            case 0:
                Mofang.onResume(this, "首页");
                break;
            case 1:
                Mofang.onResume(this, "课程");
                break;
            case 2:
                Mofang.onResume(this, "圈子首页");
                break;
            case 3:
                Mofang.onResume(this, "我的");
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The live manager is notified before the activity's own teardown runs.
        PCAVManager.getInstance().onMainActivityDestroy();
        super.onDestroy();
    }
}
