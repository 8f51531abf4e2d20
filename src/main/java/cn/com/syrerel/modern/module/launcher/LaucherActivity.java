/*
 * Entry activity with no layout of its own that configures the MagicWindow SDK and hands the
 * launch to MLink. onCreate initializes the SDK, registers a default route and four keyed routes
 * through magicrouter, and runs the deferred router. It then either routes the intent's data URI
 * and finishes, or calls checkYYB when there is no URI. Each registered callback only builds an
 * intent for its target activity from the link's paramMap. MLink picks which callback runs.
 */
package cn.com.syrerel.modern.module.launcher;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import cn.com.syrerel.modern.module.circle.AppTopicsTerminalActivity;
import cn.com.syrerel.modern.module.circle.WapTopicsTerminalActivity;
import cn.com.syrerel.modern.module.find.VideoCourseTerminalActivity;
import cn.com.syrerel.modern.module.live.LiveTerminalActivity;
import cn.com.syrerel.modern.module.main.MainActivity;

import com.imofan.android.basic.Mofang;
import com.zxinsight.MLink;
import com.zxinsight.MWConfiguration;
import com.zxinsight.MagicWindowSDK;
import com.zxinsight.mlink.MLinkCallback;
import com.zxinsight.mlink.MLinkIntentBuilder;

import java.util.Map;

public class LaucherActivity extends Activity {

    private static final String TAG = "SplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The channel comes from Mofang.getChannel, and this launcher runs the SDK in debug mode
        // with MLink opened.
        MWConfiguration config = new MWConfiguration(this);
        config.setChannel(Mofang.getChannel(this))
                .setDebugModel(true)
                .setPageTrackWithFragment(true)
                .setSharePlatform(0)
                .setMLinkOpen();
        MagicWindowSDK.initSDK(config);
        // Handlers are registered before deferredRouter and router are called, so every key
        // already has a target when MLink dispatches.
        magicrouter();
        Uri uri = getIntent().getData();
        // The deferred router runs on every launch, whether or not the intent carries a URI.
        MLink.getInstance(this).deferredRouter();
        // A data URI is routed through the registered callbacks and the activity finishes right
        // away.
        if (uri != null){
            MLink.getInstance(this).router(uri);
            finish();
        }else {
            // Without a URI the activity is not finished here; what follows is left to the SDK's
            // checkYYB.
            MLink.getInstance(this).checkYYB();
        }


    }

    /**
     * Registers handlers; onCreate then routes the intent URI. Each key maps to one activity,
     * and the paramMap is passed through to buildIntent.
     */
    private void magicrouter() {
        Log.i(TAG, "跳转router调用"+getIntent().getData());
        MLink.getInstance(this).registerDefault(new MLinkCallback() {
            @Override
            public void execute(Map<String, String> paramMap, Uri uri, Context context) {
                //用户点击或者唤醒 app 所要执行的业务代码，由开发者自己实现
                Log.i(TAG, "默认跳转");
                // The default callback always targets MainActivity and passes paramMap through
                // unchanged.
                MLinkIntentBuilder.buildIntent(paramMap, context, MainActivity.class );
            }
        });
        MLink.getInstance(this).register("live_terminal", new MLinkCallback() {
            @Override
            public void execute(Map<String, String> paramMap, Uri uri, Context context) {
                //用户点击或者唤醒 app 所要执行的业务代码，由开发者自己实现
                Log.i(TAG, "跳转router调用==LiveTerminalActivity");
                MLinkIntentBuilder.buildIntent(paramMap, context, LiveTerminalActivity.class );
            }
        });
        // Key "live" opens VideoCourseTerminalActivity, while LiveTerminalActivity belongs to
        // "live_terminal".
        MLink.getInstance(this).register("live", new MLinkCallback() {
            @Override
            public void execute(Map<String, String> paramMap, Uri uri, Context context) {
                //用户点击或者唤醒 app 所要执行的业务代码，由开发者自己实现
                Log.i(TAG, "跳转router调用==VideoCourseTerminalActivity");
                // The link parameters are logged before the intent is built, which helps when
                // checking what a link delivered.
                Log.i(TAG, "map==="+paramMap.toString()  );
                MLinkIntentBuilder.buildIntent(paramMap, context, VideoCourseTerminalActivity.class );
            }
        });
        MLink.getInstance(this).register("topicDetail", new MLinkCallback() {
            @Override
            public void execute(Map<String, String> paramMap, Uri uri, Context context) {
                //用户点击或者唤醒 app 所要执行的业务代码，由开发者自己实现
                Log.i(TAG, "跳转router调用==WapTopicsTerminalActivity");
                Log.i(TAG, "map==="+paramMap.toString()  );
                MLinkIntentBuilder.buildIntent(paramMap, context, WapTopicsTerminalActivity.class );
            }
        });
        MLink.getInstance(this).register("topicPage", new MLinkCallback() {
            @Override
            public void execute(Map<String, String> paramMap, Uri uri, Context context) {
                //用户点击或者唤醒 app 所要执行的业务代码，由开发者自己实现
                Log.i(TAG, "跳转router调用==AppTopicsTerminalActivity");
                Log.i(TAG, "map==="+paramMap.toString()  );
                MLinkIntentBuilder.buildIntent(paramMap, context, AppTopicsTerminalActivity.class );
            }
        });
    }
}
