/*
 * Base activity for the app's screens. It keeps the activity as mContext and logs each screen's
 * class name on creation. On resume, if the launching intent came from a notification push, it
 * sends one click feedback to the push SDK. Back navigation from a pushed screen returns to
 * MainActivity when the app was not already running. Every finish plays the right_out exit
 * animation.
 */
package cn.com.syrerel.modern.module.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;

import cn.com.brisarex.config.Env;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.common.CommonEnv;
import cn.com.syrerel.modern.module.main.MainActivity;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.LogUtil;

import com.igexin.sdk.PushManager;
import com.imofan.android.basic.notification.MFPreferencesUtils;

/**
 * 基类fragmentActivity.
 *
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    protected Context mContext;
    protected static final String ACTION_BACK_HOME = "action_back_home";
    /**
     * Read from the intent's "isPushed" extra on every onResume; onBackPressed uses it to choose
     * between going home and just finishing.
     */
    protected boolean isPushed;//是否是通知推送启动

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        LogUtil.e("curr page is->" + this.getClass().getSimpleName());
    }

    /**
     * 收起软键盘
     */
    public void hideSoftInput() {
        if (this != null && getCurrentFocus() != null && getWindow() != null) {
            getWindow().getDecorView().clearFocus();
            //隐藏软键盘
            InputMethodManager im = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (im != null) {
                im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        if (intent != null) {
            isPushed = intent.getBooleanExtra("isPushed", false);
            // Feedback is sent at most once per intent, because the intent is marked below and
            // onResume can run many times for the same intent.
            if (isPushed && !intent.getBooleanExtra("pushFeedbackSent", false)) {
                // Extras exist here, since "isPushed" was just read as true from them.
                Bundle bundle = intent.getExtras();
                String geTastId = bundle.getString("geTaskId", "");
                String geMsgId = bundle.getString("geMsgId", "");
                //上报推送点击反馈
                PushManager.getInstance().sendFeedbackMessage(this, geTastId, geMsgId, 90001);
                intent.putExtra("pushFeedbackSent", true);
            }
        }

    }

    private void excuteNotiClick(final Context context, final String msgId, final String pushId) {
    }

    @Override
    public void onBackPressed() {
        // A screen opened from a push while CommonEnv.isAppRunning is false starts MainActivity
        // instead of leaving the app. CLEAR_TOP removes any activities above an existing
        // MainActivity.
        if (!CommonEnv.isAppRunning && isPushed) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            IntentUtils.startActivity(this, intent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * 跳转到首页,并设置首页启动某一条Item为主页
     */
    public void onBackHomePressed() {
        // Index 0 and the isBackHome flag go both into the extras and into the global
        // Env.isBackHome, so MainActivity can read either.
        Bundle bundle = new Bundle();
        bundle.putInt("index", 0);
        Env.isBackHome = true;
        bundle.putBoolean("isBackHome", true);
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //不保存实例状态
   }

    public static void setUriMsgId(Context context, String msgid) {
        // Stored in the "push_urimesgId" preferences under "mesgId"; getUriMessageId returns ""
        // until this has been called.
        MFPreferencesUtils.setPreferences(context, "push_urimesgId", "mesgId", msgid);
    }

    public static String getUriMessageId(Context context) {
        return MFPreferencesUtils.getPreference(context, "push_urimesgId", "mesgId", "");
    }

    @Override
    public void finish() {
        // Passing 0 means no enter animation for the screen underneath; this runs for every finish
        // call, including those in onBackPressed and onBackHomePressed.
        super.finish();
        overridePendingTransition(0, R.anim.right_out);
    }

}
