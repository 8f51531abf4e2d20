/*
 * Shows the launch screen and an optional ad, then decides where the app goes next. On first
 * launch that is the guide. Otherwise it is MainActivity plus a deep-link screen, an MLink route
 * or the SDK's YYB check. onCreate sets up the MagicWindow SDK and routes, records the intent URI,
 * builds the views, starts the ad request and then initData. The ad request (AdUtils list, falling
 * back to the LAUNCH_AD material) sets the volatile imageLoadSuccess once an image is in place. A
 * one-second tick on a background HandlerThread reads that flag and either exits at the second
 * tick or reveals the ad and exits at the fifth. Ad or skip clicks cancel both handlers and leave
 * early; onDestroy cancels them and quits the tick thread.
 */
package cn.com.syrerel.modern.module.launcher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pc.framwork.module.imageloader.ImageLoadingListener;
import cn.com.pc.framwork.utils.operation.StringUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.HttpUtils;
import cn.com.syrerel.modern.jpush.URIUtils;
import cn.com.syrerel.modern.model.ADList;
import cn.com.syrerel.modern.model.LaunchAD;
import cn.com.syrerel.modern.module.base.BaseFragmentActivity;
import cn.com.syrerel.modern.module.circle.AppTopicsTerminalActivity;
import cn.com.syrerel.modern.module.circle.WapTopicsTerminalActivity;
import cn.com.syrerel.modern.module.find.UserHomeActivity;
import cn.com.syrerel.modern.module.find.VideoCourseTerminalActivity;
import cn.com.syrerel.modern.module.find.module.TagListActivity;
import cn.com.syrerel.modern.module.live.LiveTerminalActivity;
import cn.com.syrerel.modern.module.main.MainActivity;
import cn.com.syrerel.modern.utils.AdUtils;
import cn.com.syrerel.modern.utils.AppUtils;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.utils.PCLiveLogUtils;

import com.google.gson.Gson;
import com.imofan.android.basic.Mofang;
import com.imofan.android.basic.util.MFURLUtils;
import com.zxinsight.MLink;
import com.zxinsight.MWConfiguration;
import com.zxinsight.MagicWindowSDK;
import com.zxinsight.mlink.MLinkCallback;
import com.zxinsight.mlink.MLinkIntentBuilder;
import com.zxinsight.mlink.YYBCallback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Map;

import org.json.JSONObject;

public class SplashActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = "SplashActivity";

    private ImageView mSplashImage, mAdImage, mAdBreakIv;
    /**
     * Main-thread handler: it runs the first-launch delay and the UI work posted from the tick
     * thread.
     */
    private Handler mUIHandler = new Handler();

    private TextView mAdTagTv;
    /**
     * Set only when no splash ad was found, from the LAUNCH_AD response. When non-null, an ad
     * click forwards it to the target screen.
     */
    private LaunchAD launchAD;

    /**
     * Incremented once per tick on the "jump" thread. The exit rules compare it with 2 when no
     * image loaded and with 5 when one did.
     */
    private int count = 0;
    /**
     * Created only on non-first launches, so every use is null-checked.
     */
    private Handler mCountDownHandler;

    /**
     * Single destination shared by skip, ad click and timeout: the guide on first launch,
     * otherwise getTargetIntent's result.
     */
    private Intent intent;

    /**
     * Filled in by imgHasCache and read by the cached-image branch of getSplashADInfo.
     */
    private File cacheFile;
    /**
     * Written by image-load callbacks and read by the tick thread; volatile so the tick sees a
     * write made on another thread.
     */
    private volatile boolean imageLoadSuccess;

    /**
     * Splash ad from AdUtils. When set, it drives the exposure counters in showNormalOrAdImg and
     * the click counters and toUri dispatch in onClick.
     */
    private ADList.ADInfo adInfo;

    private CountDownTimer countDownTimer;

    private static int delayTime = 3000;

    private boolean isWai = false;

    @Override
    protected void onResume() {
        super.onResume();
        Mofang.onResume(this, "启动页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

    /**
     * Data URI of the launching intent. When it is non-null the countdown opens its screen or routes
     * it through MLink instead of calling checkYYB.
     */
    Uri mLink;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MFURLUtils.getLocationGPS(this);
        Log.i("cww", "spalash");
        MWConfiguration config = new MWConfiguration(this);
        config.setDebugModel(false)
                .setPageTrackWithFragment(true)
                .setWebViewBroadcastOpen(true)
                .setSharePlatform(0);
        MagicWindowSDK.initSDK(config);
        // Routes are registered before mLink can be handed to MLink.router at exit.
        magicrouter();
        // Captured before initData starts the tick, which reads it to choose between link handling
        // and checkYYB.
        mLink = getIntent().getData();
        initView();
        // The ad request starts before the countdown, so an image that arrives within two seconds
        // makes the splash stay for five.
        getSplashADInfo();
        PCLiveLogUtils.doPostToServer(this);
        initData();
    }

    /**
     * Same key-to-screen table as the launcher: default to MainActivity, "live_terminal" to
     * LiveTerminalActivity, "live" to VideoCourseTerminalActivity, "topicDetail" to
     * WapTopicsTerminalActivity, "topicPage" to AppTopicsTerminalActivity. Each callback sets
     * isWai to true and builds its intent from paramMap.
     */
    private void magicrouter() {
        MLink.getInstance(this).registerDefault(new MLinkCallback() {
            @Override
            public void execute(Map<String, String> paramMap, Uri uri, Context context) {
                //用户点击或者唤醒 app 所要执行的业务代码，由开发者自己实现
                isWai = true;
                MLinkIntentBuilder.buildIntent(paramMap, context, MainActivity.class );
            }
        });
        MLink.getInstance(this).register("live_terminal", new MLinkCallback() {
            @Override
            public void execute(Map<String, String> paramMap, Uri uri, Context context) {
                //用户点击或者唤醒 app 所要执行的业务代码，由开发者自己实现
                isWai = true;
                MLinkIntentBuilder.buildIntent(paramMap, context, LiveTerminalActivity.class );
            }
        });
        MLink.getInstance(this).register("live", new MLinkCallback() {
            @Override
            public void execute(Map<String, String> paramMap, Uri uri, Context context) {
                //用户点击或者唤醒 app 所要执行的业务代码，由开发者自己实现
                isWai = true;
                MLinkIntentBuilder.buildIntent(paramMap, context, VideoCourseTerminalActivity.class );
            }
        });
        MLink.getInstance(this).register("topicDetail", new MLinkCallback() {
            @Override
            public void execute(Map<String, String> paramMap, Uri uri, Context context) {
                //用户点击或者唤醒 app 所要执行的业务代码，由开发者自己实现
                isWai = true;
                MLinkIntentBuilder.buildIntent(paramMap, context, WapTopicsTerminalActivity.class );
            }
        });
        MLink.getInstance(this).register("topicPage", new MLinkCallback() {
            @Override
            public void execute(Map<String, String> paramMap, Uri uri, Context context) {
                //用户点击或者唤醒 app 所要执行的业务代码，由开发者自己实现
                isWai = true;
                MLinkIntentBuilder.buildIntent(paramMap, context, AppTopicsTerminalActivity.class );
            }
        });
    }

    private void initView() {
        setContentView(R.layout.activity_splash);
        AppUtils.setNavigationBarHeight(this);

        mAdImage = (ImageView) findViewById(R.id.adImage);
        mSplashImage = (ImageView) findViewById(R.id.iv_splash);
        mAdBreakIv = (ImageView) findViewById(R.id.adBreak);
        mAdTagTv = (TextView) findViewById(R.id.tv_ad_flag);

        // mSplashImage also gets this listener, but onClick handles only adImage and adBreak, so
        // its clicks reach the default case and do nothing.
        mAdBreakIv.setOnClickListener(this);
        mAdImage.setOnClickListener(this);
        mSplashImage.setOnClickListener(this);
    }


    private void initData() {
        boolean isFirstIn = AppUtils.isFirstIn(this);
        // First launch skips ads and the countdown: the guide opens after 2000 ms on the UI
        // handler, which cancelHandlerMsg can still cancel.
        if (isFirstIn) {
            intent = new Intent(SplashActivity.this, GuideActivity.class);

            mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    IntentUtils.startActivity(SplashActivity.this, intent);
                    finish();
                }
            }, 2000);
        } else {
            // The target is resolved once, so skip, ad click and timeout all open the same screen.
            intent = getTargetIntent();
            // Ticks run off the main thread; anything touching views is posted back to mUIHandler.
            HandlerThread thread = new HandlerThread("jump");
            thread.start();
            mCountDownHandler = new Handler(thread.getLooper());
            mCountDownHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    count++;
                    // The flag is read once per tick so that every decision in that tick uses the
                    // same value, even if a load callback sets it meanwhile.
                    final boolean loaded = imageLoadSuccess;
                    // Trace: with no image by the 2000 ms tick, later ticks are removed and the
                    // app exits now. With an image loaded, tick 2 reveals the ad and the exit
                    // waits for tick 5 at 5000 ms.
                    if (count == 2) {
                        if (loaded) {
                            mUIHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showNormalOrAdImg();
                                }
                            });
                        } else {
                            mCountDownHandler.removeCallbacksAndMessages(null);
                        }
                    } else if (count == 5) {
                        if (loaded) {
                            mCountDownHandler.removeCallbacksAndMessages(null);
                        }
                    }

                    // A tick that arrives after the activity began finishing, for example after
                    // skip, does nothing.
                    if (!isFinishing()) {
                        // Reads as (!loaded && count == 2) || (loaded && count == 5), the same
                        // exit moments chosen above.
                        if (!loaded && count == 2 || loaded && count == 5) {
                            // MainActivity is always started first. The link's screen, its route
                            // or the YYB fallback then opens on top of it.
                            gohome();

                            if (mLink != null){
                                // A deep link (liveCourseInfo/5, tagList/3, ...) is no MLink key:
                                // its screen opens as skip opens it.
                                if (!MainActivity.class.getName().equals(intent.getComponent().getClassName())) {
                                    IntentUtils.startActivity(SplashActivity.this, intent);
                                } else {
                                    MLink.getInstance(SplashActivity.this).router(mLink);
                                }
                                finish();
                            }else {
                                MLink.getInstance(SplashActivity.this).checkYYB(SplashActivity.this,new YYBCallback() {
                                    @Override
                                    public void onFailed(Context paramContext) {
                                        // The YYB failure path repeats the exit condition, using
                                        // the count field at callback time and the loaded value
                                        // captured by this tick, before it opens the target and
                                        // finishes.
                                        if (count == 2) {
                                            if (!loaded) {
                                                IntentUtils.startActivity(SplashActivity.this, intent);
                                                finish();
                                            }
                                        } else if (count == 5) {
                                            if (loaded) {
                                                IntentUtils.startActivity(SplashActivity.this, intent);
                                                finish();
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                    // Ticks stop at the exit tick, so the link callback above still sees it;
                    // cancelHandlerMsg (ad click, skip, onDestroy) drops them earlier.
                    if (loaded ? count < 5 : count < 2) {
                        mCountDownHandler.postDelayed(this, 1000);
                    }
                }
            }, 1000);

        }
    }

    /**
     * 启动home页面
     */
    private void gohome() {
        // Opened ahead of any deep-link, ad or routed screen, so MainActivity lies beneath it in
        // the back stack.
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * 获取目标Intent
     *
     * @return
     */
    private Intent getTargetIntent() {

        Intent intent = new Intent(SplashActivity.this, MainActivity.class);

        Uri uri = getIntent().getData();
        if (uri != null) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String countId = uri.toString().substring(uri.toString().lastIndexOf("/") + 1);
            if (!StringUtils.isEmpty(scheme) && !StringUtils.isEmpty(host) && !StringUtils.isEmpty(countId)) {
                try {
                    // A non-numeric id throws NumberFormatException, which is caught, so the
                    // MainActivity intent is returned.
                    int targetId = Integer.parseInt(countId);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isPushed", true);
                    // An unknown host or an id of 0 or below also keeps the MainActivity default.
                    // A match marks the bundle with isPushed.
                    if (host.equals("liveCourseInfo") && targetId > 0) {
                        bundle.putInt("courseId", targetId);
                        intent = new Intent(this, LiveTerminalActivity.class);
                        intent.putExtras(bundle);
                    } else if (host.equals("videoCourseInfo") && targetId > 0) {
                        bundle.putInt("courseId", targetId);
                        intent = new Intent(this, VideoCourseTerminalActivity.class);
                        intent.putExtras(bundle);
                    } else if (host.equals("tagList") && targetId > 0) {
                        // tagList passes its id as a String under "tagId", while the other targets
                        // put an int.
                        bundle.putString("tagId", "" + targetId);
                        intent = new Intent(this, TagListActivity.class);
                        intent.putExtras(bundle);
                    } else if (host.equals("techInfo") && targetId > 0) {
                        bundle.putInt("techId", targetId);
                        intent = new Intent(this, UserHomeActivity.class);
                        intent.putExtras(bundle);
                    }
                } catch (java.lang.NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return intent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.adImage:
                // launchAD exists only on the material-fallback path. Its title is cleared before
                // it is serialized into the target intent's extras.
                if (launchAD != null) {
                    cancelHandlerMsg();
                    Bundle bundle = new Bundle();
                    launchAD.setTitle("");
                    bundle.putSerializable("launchAD", launchAD);
                    intent.putExtras(bundle);
                    IntentUtils.startActivity(SplashActivity.this, intent);
                    finish();
                } else {
                    // When neither ad is set, the click does nothing and the countdown continues.
                    if (adInfo != null) {
                        cancelHandlerMsg();
                        // Click counters fire first. MainActivity is then opened and toUri is
                        // dispatched on top of it.
                        CountUtils.inCounterAsynAD(adInfo.cc3dUri);
                        CountUtils.inCounterAsynAD(adInfo.ccUri);
                        String toUrl = adInfo.toUri;
                        gohome();
                        URIUtils.dispatchByUrl(SplashActivity.this, null, toUrl);
                        finish();
                    }
                }
                break;
            case R.id.adBreak:
                // Skip cancels pending ticks before leaving, so the tick cannot open the target a
                // second time.
                cancelHandlerMsg();
                IntentUtils.startActivity(SplashActivity.this, intent);
                finish();
                break;
            default:

                break;
        }
    }


    private void getSplashADInfo() {
        AdUtils.refreshADList(new AdUtils.Callback() {
            @Override
            public void onSuccess(ADList adList) {
                // The assignment in the condition stores adInfo as a side effect. If it holds but
                // image is empty, nothing loads, the flag stays false, the splash exits at tick 2,
                // and the LAUNCH_AD fallback is never requested.
                if (adList != null && adList.splashADInfo != null && (adInfo = adList.splashADInfo.adInfo) != null) {
                    if (!TextUtils.isEmpty(adInfo.image)) {
                        // A cached image is decoded synchronously here; otherwise ImageLoader sets
                        // the flag only when it succeeds.
                        if (!imgHasCache()) {
                            ImageLoader.load(adInfo.image, mAdImage, null, new ImageLoadingListener() {
                                @Override
                                public void onSuccess() {
                                    imageLoadSuccess = true;
                                }

                                @Override
                                public void onError() {

                                }
                            });
                        } else {
                            try {
                                FileInputStream fis = new FileInputStream(cacheFile);
                                BufferedInputStream bis = new BufferedInputStream(fis);
                                Bitmap bitmap = BitmapFactory.decodeStream(bis);
                                mAdImage.setImageBitmap(bitmap);
                                // The flag is true only if decoding produced a bitmap. An
                                // exception leaves it false, so the exit comes at tick 2.
                                imageLoadSuccess = bitmap != null;
                                bis.close();
                                fis.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                } else {
                    LogUtil.e(TAG, "没有广告,获取素材配置");
                    getExtentionInfo();
                }
            }

            @Override
            public void onFailure(Exception exception) {

            }
        });
    }


    private void showNormalOrAdImg() {
        // Called only from tick 2 when an image has loaded; hiding the splash image reveals the
        // ad.
        mSplashImage.setVisibility(View.GONE);
        if (adInfo != null) {
            LogUtil.e(TAG, "广告曝光");
            mAdTagTv.setVisibility(View.VISIBLE);
            /** 广告曝光量统计 */
            CountUtils.inCounterAsynAD(adInfo.vc3dUri);
            CountUtils.inCounterAsynAD(adInfo.vcUri);
        } else if (launchAD != null) {
            LogUtil.e(TAG, "显示后台配置的图片素材");
            mAdTagTv.setVisibility(View.GONE);
        }
    }

    private void getExtentionInfo() {
        HttpUtils.getJSON(false, Urls.LAUNCH_AD, null, null, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(boolean isFromCache, Exception exception) {

            }

            @Override
            public void onSuccess(JSONObject json, HttpManager.PCResponse pcResponse) {
                // The whole response is mapped onto LaunchAD. The image loads only when the parsed
                // object has a non-empty image URL.
                launchAD = new Gson().fromJson(json.toString(), LaunchAD.class);
                if (launchAD != null && !StringUtils.isEmpty(launchAD.getImageUrl())) {
                    ImageLoader.load(launchAD.getImageUrl(), mAdImage, null, new ImageLoadingListener() {
                        @Override
                        public void onSuccess() {
                            imageLoadSuccess = true;
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }
            }
        });
    }

    private boolean imgHasCache() {
        if (adInfo != null) {
            // Besides answering, this sets cacheFile, which the decode branch of getSplashADInfo
            // then reads.
            cacheFile = ImageLoader.getCache(this, adInfo.image);
            if (cacheFile != null && cacheFile.exists()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks and the delayed guide launch are dropped, so neither can start a screen
        // after destroy.
        cancelHandlerMsg();
        if (mCountDownHandler != null) {
            // Quitting the looper ends the "jump" HandlerThread, which would otherwise keep
            // running.
            mCountDownHandler.getLooper().quit();
        }
    }

    /**
     * A null token removes every pending runnable and message on each handler. mCountDownHandler
     * is null on first launch, hence the check.
     */
    private void cancelHandlerMsg() {
        if (mCountDownHandler != null) {
            mCountDownHandler.removeCallbacksAndMessages(null);
        }
        if (mUIHandler != null) {
            mUIHandler.removeCallbacksAndMessages(null);
        }
    }

}
