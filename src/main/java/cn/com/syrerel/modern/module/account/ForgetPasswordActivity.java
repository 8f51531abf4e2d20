/*
 * Runs a two-step password reset screen. In step one the user enters a phone number. The commit
 * click checks the network, then `PhoneCheckUtils.checkRegist`, and on success shows the image
 * captcha. A passed captcha yields a ticket that `ForgetPasswordUtils.sendCaptcha` uses to send
 * the SMS code, switch to the reset panel and start a 60-second resend countdown. In step two,
 * local field checks lead to `validateCaptcha`, whose token `commit` posts with the new password.
 * `isFirst` records which panel is showing, and the countdown state is shared with a background
 * thread under the activity's lock.
 */
package cn.com.syrerel.modern.module.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.brisarex.config.Urls;
import cn.com.brisarex.http.HttpResponseHandler;
import cn.com.brisarex.utils.CountUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.account.utils.ForgetPasswordUtils;
import cn.com.syrerel.modern.module.account.utils.PhoneCheckUtils;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.widgets.views.ImageCaptchaView;
import cn.com.brisarex.utils.MFConstant;

import com.imofan.android.basic.Mofang;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_back, iv_clear;
    private LinearLayout llayout_phoneNumber;
    private RelativeLayout rlayout_resetPassword;
    private EditText et_phoneNumber, et_captcha, et_newPassword, et_confimPassword;
    private TextView tv_commit, tv_afreshSend, tv_afreshCommit;
    /**
     * True while the reset panel is showing; both the back arrow and the back key read it to
     * decide between returning to step one and leaving the screen.
     */
    private boolean isFirst;
    /**
     * Taken from the "message" field of a successful `validateCaptcha` reply and sent as "token"
     * by `commit`.
     */
    private String token;
    /**
     * Captured once from the phone field on commit; resend, `sendCaptcha` and `validateCaptcha`
     * all reuse it because the field itself is cleared after a successful send.
     */
    private String phoneNumber;
    /**
     * Receives what==1 tick messages from the countdown thread and updates the resend button on
     * the main thread; arg1 is the seconds left, so a tick with 60 shows "(60)" and the tick with
     * 0 restores the button text and makes it clickable again.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                tv_afreshSend.setText("重新发送(" + msg.arg1 + ")");
                if (msg.arg1 == 0) {
                    tv_afreshSend.setClickable(true);
                    tv_afreshSend.setText("重新获取验证码");
                }
            }
        }
    };
    private ImageCaptchaView mCaptchaView;
    private ImageCaptchaView.CaptchaListener captchaListener = new ImageCaptchaView.CaptchaListener() {
        @Override
        public void onClose() {
        }

        @Override
        public void onCheck(boolean result, String ticket) {
            // A failed captcha check does nothing here; only a passed check with its ticket goes
            // on to send the SMS code.
            if (!result) return;
            ForgetPasswordUtils.sendCaptcha(phoneNumber, ticket,
                    new ForgetPasswordUtils.Callback() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            // Clearing the field is safe because `phoneNumber` still holds the
                            // number for later requests.
                            et_phoneNumber.setText("");
                            isFirst = true;
                            llayout_phoneNumber.setVisibility(View.GONE);
                            rlayout_resetPassword.setVisibility(View.VISIBLE);
                            ToastUtils.show(getApplicationContext(), "验证码已发送", Toast.LENGTH_SHORT);
                            // Resend stays disabled until the handler sees the tick with arg1 ==
                            // 0.
                            tv_afreshSend.setClickable(false);
                            // Locks the same monitor as the synchronized countdown methods.
                            // Resetting `time` to 60 undoes the -1 left by an earlier
                            // `stopCountdown`, and `startCountdown` replaces the owner so any
                            // older thread's next tick returns -1.
                            synchronized (ForgetPasswordActivity.this) {
                                time = 60;
                                startCountdown();
                            }
                        }

                        @Override
                        public void onFailure() {
                            // On failure `isFirst` is set from the panel actually visible, so a
                            // failed resend from step two keeps back navigation on the reset
                            // panel; resend is re-enabled for another try.
                            isFirst = rlayout_resetPassword.getVisibility() == View.VISIBLE;
                            tv_afreshSend.setClickable(true);
                        }
                    });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initView();
        initListener();
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        tv_afreshSend.setOnClickListener(this);
        tv_afreshCommit.setOnClickListener(this);
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        llayout_phoneNumber = (LinearLayout) findViewById(R.id.llayout_phoneNumber);
        et_phoneNumber = (EditText) findViewById(R.id.et_phoneNumber);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        rlayout_resetPassword = (RelativeLayout) findViewById(R.id.rlayout_resetPassword);
        et_captcha = (EditText) findViewById(R.id.et_dialogCaptcha);
        et_newPassword = (EditText) findViewById(R.id.et_newPassword);
        et_confimPassword = (EditText) findViewById(R.id.et_confimPassword);
        tv_afreshSend = (TextView) findViewById(R.id.tv_afreshSend);
        tv_afreshCommit = (TextView) findViewById(R.id.tv_afreshCommit);
        mCaptchaView = (ImageCaptchaView) findViewById(R.id.captcha_view);
        mCaptchaView.setToastMode();
        mCaptchaView.setCaptchaListener(captchaListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // On step one, the arrow leaves the screen like the back key.
                if (!isFirst) {
                    onBackPressed();
                } else {
                    rlayout_resetPassword.setVisibility(View.GONE);
                    llayout_phoneNumber.setVisibility(View.VISIBLE);
                    et_captcha.setText("");
                    et_newPassword.setText("");
                    et_confimPassword.setText("");
                    isFirst = false;
                    // Drops queued ticks and detaches the countdown so stale "resend" text is not
                    // applied after returning to step one.
                    if (handler != null) {
                        handler.removeMessages(1);
                    }
                    stopCountdown();
                }
                break;
            case R.id.iv_clear:
                if (!TextUtils.isEmpty(et_phoneNumber.getText().toString().trim())) {
                    et_phoneNumber.setText("");
                }
                break;
            case R.id.tv_commit:
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.show(this, getResources().getString(R.string.notify_no_network), Toast.LENGTH_SHORT);
                } else {
                    // Trimmed, then stored for every later request on this screen.
                    phoneNumber = et_phoneNumber.getText().toString().trim();
                    PhoneCheckUtils.checkRegist(phoneNumber,
                            new PhoneCheckUtils.Callback() {
                                @Override
                                public void onSuccess() {
                                    mCaptchaView.setVisibility(View.VISIBLE);
                                    mCaptchaView.getCaptcha();
                                }
                            });
                }
                break;
            case R.id.tv_afreshSend:
                // Uses the stored number, not the text field, which was emptied after the first
                // send.
                PhoneCheckUtils.checkRegist(phoneNumber,
                        new PhoneCheckUtils.Callback() {
                            @Override
                            public void onSuccess() {
                                mCaptchaView.setVisibility(View.VISIBLE);
                                mCaptchaView.getCaptcha();
                            }
                        });
                break;
            case R.id.tv_afreshCommit:
                String captcha = et_captcha.getText().toString().trim();
                String newPassword = et_newPassword.getText().toString().trim();
                String confimNewPassword = et_confimPassword.getText().toString().trim();
                // Checks run in order and only the first failure is reported; for example, an
                // empty captcha with mismatched passwords shows only the captcha message.
                if (TextUtils.isEmpty(captcha)) {
                    ToastUtils.show(this, "请输入验证码", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(newPassword)) {
                    ToastUtils.show(this, "密码不能为空", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(confimNewPassword)) {
                    ToastUtils.show(this, "确认密码不能为空", Toast.LENGTH_SHORT);
                } else if (!newPassword.equals(confimNewPassword)) {
                    ToastUtils.show(this, "两次密码输入不一致，请重新输入", Toast.LENGTH_SHORT);
                } else {
                    // The reset request is sent only after the server accepts the SMS code and
                    // returns a token.
                    ForgetPasswordUtils.validateCaptcha(phoneNumber, captcha, new ForgetPasswordUtils.Callback() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            token = jsonObject.optString("message");
                            commit();
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                }
                break;
        }
    }

    private void commit() {
        // The form body carries both password fields re-read from the inputs, the "noCaptcha" flag
        // and the token from the captcha step.
        Map<String, String> bodyMap = new HashMap<String, String>();
        String newPassword = et_newPassword.getText().toString().trim();
        String confirmNewPassword = et_confimPassword.getText().toString().trim();
        bodyMap.put("password", newPassword);
        bodyMap.put("passwordConfirm", confirmNewPassword);
        bodyMap.put("noCaptcha", "1");
        bodyMap.put("token", token);
        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
            @Override
            public boolean onSuccess(HttpManager.PCResponse response) {
                if (ForgetPasswordActivity.class == null || response == null) {
                    return false;
                }
                String resp = response.getResponse();
                try {
                    if (!TextUtils.isEmpty(resp)) {
                        JSONObject jsonObject = new JSONObject(resp);
                        // A status of 0 means success: the user is logged out and the screen
                        // closes. Any other status shows the server's "desc" text, and an empty or
                        // unparsable reply shows nothing.
                        if (jsonObject.optInt("status") == 0) {
                            ToastUtils.show(ForgetPasswordActivity.this, "修改成功", Toast.LENGTH_SHORT);
                            AccountUtils.loginOut(ForgetPasswordActivity.this);
                            ForgetPasswordActivity.this.finish();
                        } else {
                            ToastUtils.show(ForgetPasswordActivity.this, jsonObject.optString("desc"), Toast.LENGTH_SHORT);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onException(Exception exception) {
                // Every request exception is reported to the user as the no-network message.
                ToastUtils.show(ForgetPasswordActivity.this, getResources().getString(R.string.notify_no_network), Toast.LENGTH_SHORT);
            }
        };

        // `FORCE_NETWORK` together with POST sends `bodyMap` as the request body, and the callback
        // above handles the result.
        HttpManager.getInstance().asyncRequest(Urls.RESET_PASSWORD,
                requestCallBack,
                HttpManager.RequestType.FORCE_NETWORK,
                HttpManager.RequestMode.POST, "", null, bodyMap);
    }

    /**
     * Seconds left in the resend countdown; read and written only inside blocks or methods
     * synchronized on this activity.
     */
    int time = 60;

    /**
     * The one thread allowed to consume ticks; replacing or clearing it retires any other running
     * countdown thread.
     */
    private Thread countdownThread;

    /**
     * Post-decrement hands out the current value and then lowers it, so with `time` 60 the owner
     * gets 60 and `time` becomes 59. A non-owner gets -1 and leaves `time` untouched, so it cannot
     * steal ticks.
     */
    private synchronized int nextTick(Thread owner) {
        return owner == countdownThread ? time-- : -1;
    }

    /**
     * Clearing the owner makes a running thread's next `nextTick` return -1. Setting -1 means a
     * restart must first set `time` back, as the `sendCaptcha` success path does.
     */
    private synchronized void stopCountdown() {
        countdownThread = null;
        time = -1;
    }

    /**
     * Each call starts a new thread that ticks once per second until time drops below 0. The loop
     * stops early when time is set to -1 or a newer countdown starts.
     */
    private synchronized void startCountdown() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                int current;
                // Starting from 60, the owner gets values 60 down to 0, which is 61 messages at
                // one-second spacing before the loop ends.
                while ((current = nextTick(this)) >= 0) {
                    Message msg = new Message();
                    msg.arg1 = current;
                    msg.what = 1;
                    // Reads the field once, because `onDestroy` can null it on the main thread
                    // between a check and a send.
                    Handler h = handler;
                    if (h != null) {
                        h.sendMessage(msg);
                    }
                    try {
                        // An interrupt is only logged and the loop goes on; the next `nextTick`
                        // still decides whether to stop.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        countdownThread = thread;
        thread.start();
    }


    /**
     * Accepts exactly 11 digits starting with 1 and then 3–8. For example, "13812345678" passes,
     * while "12812345678" fails on the second digit. A toast explains each rejection.
     */
    private boolean validatePhoneNumber(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            String regExp = "^[1][3-8]\\d{9}";
            Pattern p = Pattern.compile(regExp);
            Matcher m = p.matcher(phoneNumber);
            if (!m.matches()) {
                ToastUtils.show(ForgetPasswordActivity.this, "手机号码错误", Toast.LENGTH_SHORT);
                return false;
            }
        } else {
            ToastUtils.show(ForgetPasswordActivity.this, "请输入手机号", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On the reset panel, back returns to the phone step and is consumed by returning
            // true. The countdown is stopped and pending ticks are removed here.
            if (isFirst) {
                rlayout_resetPassword.setVisibility(View.GONE);
                llayout_phoneNumber.setVisibility(View.VISIBLE);
                stopCountdown();
                handler.removeMessages(1);
                isFirst = false;
                et_captcha.setText("");
                et_newPassword.setText("");
                et_confimPassword.setText("");
                return true;
            } else {
                // Outside the reset panel, back performs the normal back action and the event is
                // still reported as handled.
                onBackPressed();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, the countdown thread sends no more messages because its local copy of the
        // handler is null, though it keeps ticking until `time` drops below 0.
        if (handler != null) {
            handler.removeMessages(1);
            handler = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page analytics: `Mofang.onResume` here is paired with `Mofang.onPause` in `onPause`.
        Mofang.onResume(this, "找回密码");
        Log.i("魔方Commom", "魔方页面ID->找回密码");
        // Counts each time the page is shown, asynchronously, under the forgot-password page id.
        CountUtils.incCounterAsyn(MFConstant.PAGER_ID_FORGET_PASSWORD);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }
}
