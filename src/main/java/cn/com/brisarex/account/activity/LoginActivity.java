/*
 * Runs the login screen. It offers a phone number with an SMS code, a passport login in
 * PcLoginActivity, and QQ, WeChat and Sina single sign-on. onCreate binds the views, and every
 * click goes through onClick. The phone path and all three social paths report to the shared
 * loginResult, whose success handler sets the global login flags, logs analytics and finishes. If
 * an SMS code request fails with a captcha error, a dialog opens showing an image from
 * getGraphCaptcha. That request's session cookie is kept in a field and sent with the next SMS
 * request. Worker-thread results reach the views through handler, and the static
 * mBackPressListener notifies the launching screen when Env.IS_FROM_MINE is set.
 */
package cn.com.brisarex.account.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.brisarex.account.R;
import cn.com.brisarex.account.model.Account;
import cn.com.brisarex.account.util.AccountUtils;
import cn.com.brisarex.account.util.CountUtils;
import cn.com.brisarex.account.util.InitUtils;
import cn.com.brisarex.account.util.LoginResult;
import cn.com.brisarex.account.util.RegisterUtils;
import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Env;
import cn.com.brisarex.view.LoginProgressDialog;
import cn.com.brisarex.wxapi.WXService;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.SoftInputUtils;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.pc.framwork.utils.network.NetworkUtils;
import cn.com.brisarex.account.util.MFConstant;

import com.bumptech.glide.Glide;
import com.imofan.android.basic.Mofang;
import com.imofan.android.develop.sns.MFSnsAuthListener;
import com.imofan.android.develop.sns.MFSnsConfig;
import com.imofan.android.develop.sns.MFSnsSSOLogin;
import com.imofan.android.develop.sns.MFSnsUser;
import com.imofan.android.develop.sns.MFSnsUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Implements PcLoginListener so that PcLoginActivity can call onSuccess on this screen once it is
 * registered through PcLoginActivity.setListener.
 */
public class LoginActivity extends FragmentActivity implements View.OnClickListener, PcLoginActivity.PcLoginListener {

    private ImageView iv_close;
    private TextView tv_agreement;
    private EditText et_phone;
    private EditText et_authCode;
    private TextView tv_sendAuthCode;
    private ImageView iv_pc;
    private ImageView iv_qq;
    private ImageView iv_wx;
    private ImageView iv_sina;
    private Button btn_login;
    private static final int FREE_LOGIN = 1;
    /**
     * Passed to startActivityForResult when opening PcLoginActivity and matched in
     * onActivityResult to recognise a finished passport login.
     */
    private static final int FREE_LOGIN_REQUEST_CODE = 100;
    //是否登录
    private boolean isLogin = false;
    //第三方登录成功之后返回的用户信息，包含昵称，图标等
    private MFSnsUser mfSnsUser;
    /**
     * Created once in initData. The login button shows it, and each LoginResult callback dismisses
     * it.
     */
    private LoginProgressDialog loginProgressDialog;
    /**
     * One instance serves the phone login and every checkBind call from the QQ, WeChat and Sina
     * paths, so all of them end in the same success and failure handling.
     */
    private LoginResult loginResult;
    private CheckBox cb_agreement;
    /**
     * Holds the most recent QQ or Sina SSO object so onActivityResult can pass the authorization
     * result back to it. Each QQ or Sina attempt replaces it, and the WeChat path uses WXService's
     * object instead.
     */
    private MFSnsSSOLogin mfSnsSSOLogin;
    /**
     * Static, so a listener set through setBackPressListener stays registered for later instances
     * of this activity until it is replaced.
     */
    private static LoginActivity.BackPressListener mBackPressListener;


    //图形验证码对话框

    private Dialog captchaDialog;
    private View captchaDialogView;
    private EditText et_dialogCaptcha;
    private TextView tv_change;
    private TextView tv_affirm;
    private TextView tv_cancel;
    private ImageView iv_dialogCaptcha;
    //获取图形验证码的响应cookie
    private String cookie;
    //校验图形验证码
    private static final int VALIDATE_CAPTCHA = 2;
    //对话框中的图形验证码
    private static final int DIALOG_GRAPH_CAPTCHA = 2;
    //直接获取图形验证码并显示到ImageView上
    private static final int VIEW_GRAPH_CAPTCHA = 3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById call there depends on
        // it.
        setContentView(R.layout.activity_free_login);
        initView();
        //清除Glide内存缓存
        Glide.get(this).clearMemory();
    }

    /**
     * initView
     */
    private void initView() {
        // Order matters. Env.IS_FROM_MINE is read from extras first, and initData inflates the
        // captcha dialog's views before setListener attaches click listeners to tv_change,
        // tv_affirm and tv_cancel. If setListener ran earlier, those fields would still be null.
        getBundleData();
        //findViewById
        findViewById();
        //init data
        initData();
        //set listener
        setListener();
    }

    /**
     * getBundleData
     */
    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        // Env.IS_FROM_MINE is global and is written only when extras exist, so a launch without
        // extras keeps whatever value an earlier launch left.
        if (bundle != null) {
            Env.IS_FROM_MINE = bundle.getBoolean("isFromMine");
        }

    }


    /**
     * initData
     */
    private void initData() {
        // The loginResult callbacks below run when AccountUtils finishes a phone login or a
        // social-account bind check.
        loginProgressDialog = new LoginProgressDialog(LoginActivity.this);
        loginResult = new LoginResult() {

            @Override
            public void handleSuccess(Account account) {
                // Closes the progress dialog the login button opened, before the rest of the
                // success handling runs.
                if (loginProgressDialog != null || loginProgressDialog.isShowing()) {
                    loginProgressDialog.dismiss();
                }
                //用于判断用户头像是否被修改
                Env.isUpdateAvatar = true;

                // Sets the global login flag before the start-up report, so that report runs with
                // the user already counted as logged in.
                Env.HAS_LOGIN = true;
                InitUtils.reportStartUp(LoginActivity.this);
                isLogin = true;
                // The launching screen is notified only when this screen was opened from the
                // "mine" path.
                if (Env.IS_FROM_MINE && mBackPressListener != null) {
                    mBackPressListener.backPress();
                }
                //魔方自定义事件，登录来源
                mfOnEvent(account);
                Log.i("魔方Commom", "魔方操作ID->登录成功");
                CountUtils.incCounterAsyn(MFConstant.LOGIN_SUCCESS);
                // Success always closes the login screen, whichever login path was used.
                finish();
            }

            @Override
            public void handleFailure() {
                // Resetting the flag lets the login button start a new attempt.
                isLogin = false;
                if (loginProgressDialog != null || loginProgressDialog.isShowing()) {
                    loginProgressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int code, String content) {
                // Shows the server's message, or the generic "出错" text when that message is empty.
                super.onFailure(code, content);
                isLogin = false;
                if (loginProgressDialog != null || loginProgressDialog.isShowing()) {
                    loginProgressDialog.dismiss();
                }
                if (!TextUtils.isEmpty(content)) {
                    Toast.makeText(LoginActivity.this, content, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginActivity.this, "出错", Toast.LENGTH_SHORT).show();
                }
            }
        };
        //initCaptchaDialog
        captchaDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_captch, null);
        // These views come from a layout inflated with no parent, so they exist before the dialog
        // is built and before setListener registers their clicks.
        et_dialogCaptcha = (EditText) captchaDialogView.findViewById(R.id.et_dialogCaptcha);
        tv_change = (TextView) captchaDialogView.findViewById(R.id.tv_change);
        tv_affirm = (TextView) captchaDialogView.findViewById(R.id.tv_affirm);
        tv_cancel = (TextView) captchaDialogView.findViewById(R.id.tv_cancle);
        iv_dialogCaptcha = (ImageView) captchaDialogView.findViewById(R.id.iv_dialogCaptcha);
        initCaptchaDialog();
    }

    /**
     * 魔方自定义事件，登录来源
     */
    private void mfOnEvent(Account account) {
        // Maps account type codes to event labels: 1 is QQ, 2 WeChat, 3 Sina, 4 passport and 5
        // phone. The codes match the type numbers the login methods pass to checkBind. Any other
        // value sends no event.
        if (account.getType() == 3) {
            Log.i("魔方自定义事件", "passport_login_suc->新浪微博");
            Mofang.onEvent(this, "passport_login_suc", "新浪微博");
        } else if (account.getType() == 1) {
            Log.i("魔方自定义事件", "passport_login_suc->qq");
            Mofang.onEvent(this, "passport_login_suc", "qq");
        } else if (account.getType() == 2) {
            Log.i("魔方自定义事件", "passport_login_suc->微信");
            Mofang.onEvent(this, "passport_login_suc", "微信");
        } else if (account.getType() == 4) {
            Log.i("魔方自定义事件", "passport_login_suc->太平洋通行证登录");
            Mofang.onEvent(this, "passport_login_suc", "太平洋通行证登录");
        } else if (account.getType() == 5) {
            Log.i("魔方自定义事件", "passport_login_suc->手机号码");
            Mofang.onEvent(this, "passport_login_suc", "手机号码");
        }
    }

    /**
     * initCaptcha dialog
     */
    private void initCaptchaDialog() {
        captchaDialog = new Dialog(this);
        // The no-title window feature has to be requested before setContentView on the next line,
        // because Android rejects a feature request made after content has been set.
        captchaDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        captchaDialog.setContentView(captchaDialogView);
        // Both cancel() and dismiss() fire this listener, so each later showing of the dialog
        // starts with an empty captcha field.
        captchaDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                et_dialogCaptcha.setText("");
            }
        });
    }

    /**
     * findViewById
     */
    private void findViewById() {
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        cb_agreement = (CheckBox) findViewById(R.id.cb_agreement);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_authCode = (EditText) findViewById(R.id.et_authCode);
        tv_sendAuthCode = (TextView) findViewById(R.id.tv_sendAuthCode);
        iv_pc = (ImageView) findViewById(R.id.iv_pc);
        iv_qq = (ImageView) findViewById(R.id.iv_qq);
        iv_wx = (ImageView) findViewById(R.id.iv_wx);
        iv_sina = (ImageView) findViewById(R.id.iv_sina);
        btn_login = (Button) findViewById(R.id.btn_login);
    }

    /**
     * set  listener
     */
    private void setListener() {
        // Every clickable view, including the captcha dialog's buttons, shares this activity as
        // its listener, and onClick tells them apart by view id.
        iv_close.setOnClickListener(this);
        tv_sendAuthCode.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_change.setOnClickListener(this);
        tv_affirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        iv_pc.setOnClickListener(this);
        iv_qq.setOnClickListener(this);
        iv_wx.setOnClickListener(this);
        iv_sina.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_close) {//关闭
            // Notifies the launching screen before finishing, so it can react to the user leaving
            // without logging in.
            if (Env.IS_FROM_MINE && mBackPressListener != null) {
                mBackPressListener.backPress();
            }
            finish();
        } else if (i == R.id.tv_sendAuthCode) {//发送验证码
            // The first request carries no graphic captcha and passes the saved cookie, which may
            // still be null. If the server demands a captcha, the failure callback in
            // getFreeLoginPhoneCaptcha opens the dialog.
            if (NetworkUtils.isNetworkAvailable(this)) {
                String phoneNumber = et_phone.getText().toString().trim();
                if (validatePhoneNumber(phoneNumber)) {
                    //获取手机验证码
                    getFreeLoginPhoneCaptcha(phoneNumber,false, false, null);
                }
            } else {
                ToastUtils.showShort(this, "网络异常，请检查是否联网");
            }
        } else if (i == R.id.tv_agreement) {//用户协议
            Intent intent = new Intent(this, UserAgreementActivity.class);
            startActivity(intent);
        } else if (i == R.id.btn_login) {//免注册登录
            // Taps are ignored while isLogin is true.
            if (!isLogin) {
                String phoneNumber = et_phone.getText().toString().trim();
                String phoneCaptcha = et_authCode.getText().toString().trim();
                // The checks short-circuit from left to right, so only the first failing check
                // shows its toast. For example, an empty phone field reports only "请输入手机号".
                if (validatePhoneNumber(phoneNumber) && validatePhoneCaptcha(phoneCaptcha) && validateAgreement()) {
                    // The dialog is shown before the request is sent. Each LoginResult callback
                    // hides it again.
                    loginProgressDialog.show();
                    freeLogin();
                }
            }


        } else if (i == R.id.tv_cancle) {//取消
            if (captchaDialog.isShowing()) {
                captchaDialog.cancel();
            }
        } else if (i == R.id.tv_affirm) {//确定
            // Sends the SMS request again with the typed graphic captcha and the cookie saved by
            // getGraphCaptcha. The dialog closes only when that request succeeds.
            String graphCaptcha = et_dialogCaptcha.getText().toString().trim();
            String phoneNumber = et_phone.getText().toString();
            if (validateGraphCaptcha(graphCaptcha)) {
                getFreeLoginPhoneCaptcha(phoneNumber,true, false, graphCaptcha);
            }
        } else if (i == R.id.tv_change) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                //更换图形验证码
                getGraphCaptcha(VALIDATE_CAPTCHA);
                et_dialogCaptcha.setText("");
            } else {
                ToastUtils.showShort(this, "网络异常，请检查是否联网");
            }
        } else if (i == R.id.iv_qq) {
            //魔方自定义事件"qq"
            Log.i("魔方自定义事件", "passport_login->qq");
            // The event is logged before the network check, so it counts taps even when the device
            // is offline.
            Mofang.onEvent(this, "passport_login", "qq");
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.show(this, "当前无网络", Toast.LENGTH_SHORT);
            } else {
                if (validateAgreement()) {
                    qqLogin(LoginActivity.this, loginResult);
                }
            }
        } else if (i == R.id.iv_sina) {
            //魔方自定义事件"sina"
            Log.i("魔方自定义事件", "passport_login->新浪微博");
            Mofang.onEvent(this, "passport_login", "新浪微博");
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.show(this, "当前无网络", Toast.LENGTH_SHORT);
            } else {
                if (validateAgreement()) {
                    sinaLogin(LoginActivity.this, loginResult);
                }
            }
        } else if (i == R.id.iv_wx) {
            //魔方自定义事件"微信"
            Log.i("魔方自定义事件", "passport_login->微信");
            Mofang.onEvent(this, "passport_login", "微信");
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.show(this, "当前无网络", Toast.LENGTH_SHORT);
            } else {
                if (validateAgreement()) {
                    wxLogin(LoginActivity.this, loginResult);
                }
            }
        } else if (i == R.id.iv_pc) {
            //魔方自定义事件"太平洋通行证登录"
            Log.i("魔方自定义事件", "passport_login->太平洋通行证登录");
            Mofang.onEvent(this, "passport_login", "太平洋通行证登录");
            //更换登录成功监听
            if (Env.IS_FROM_MINE) {
                // When opened from "mine", this screen finishes right after starting
                // PcLoginActivity, and the passport login reports success through onSuccess below,
                // which forwards to the back-press listener.
                PcLoginActivity.setListener(this);
            }
            // FLAG_ACTIVITY_SINGLE_TOP keeps a second instance from stacking when PcLoginActivity
            // is already on top.
            Intent intent = new Intent(this, PcLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, FREE_LOGIN_REQUEST_CODE);
            if (Env.IS_FROM_MINE) {
                finish();
            }
        }
    }

    /**
     * 验证协议是否选中
     *
     * @return true 表示协议被选中，false 表示未选中
     */
    private boolean validateAgreement() {
        // Shows a toast and returns false when the box is unchecked. Every login path checks this
        // before it starts.
        boolean result = false;
        if (!cb_agreement.isChecked()) {
            ToastUtils.show(this, "请先阅读协议并同意", Toast.LENGTH_SHORT);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * getFreeLoginPhoneCaptcha
     *
     * @param phoneNumber          手机号
     * @param isValidatePhoneCaptcha 是否携带图形验证码
     * @param isRegist             true 表示是注册
     * @param captcha              图形验证码
     */
    private void getFreeLoginPhoneCaptcha(String phoneNumber,boolean isValidatePhoneCaptcha, boolean isRegist, String captcha) {
        // The cookie is null until a graphic captcha has been fetched at least once. It ties the
        // typed captcha to the server session that issued the image.
        RegisterUtils.getFreeLoginPhoneCaptcha(phoneNumber,isValidatePhoneCaptcha,isRegist, captcha, cookie, new RegisterUtils.RegisterListener() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (LoginActivity.this != null) {
                    // On success the captcha dialog closes and the 60-second resend countdown
                    // begins.
                    if (captchaDialog.isShowing()) {
                        captchaDialog.cancel();
                    }
                    //开始倒计时
                    startCountdown();
                }

            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
            }

            @Override
            public void onFailure(int code, String content) {
                super.onFailure(code, content);
                if (LoginActivity.this != null) {
                    // A code of -2, or a message saying the captcha is wrong, starts the captcha
                    // flow. For example, a first request sent with no captcha that returns -2
                    // clears the field, fetches a fresh image, opens the dialog and shows the
                    // keyboard.
                    if (code == -2 || (content != null && !content.equals("") && (content.contains("验证码不正确") || content.contains("验证码错误")))) {
                        //验证码错误
                        et_dialogCaptcha.setText("");
                        //重新获取图形验证码
                        getGraphCaptcha(VALIDATE_CAPTCHA);
                        //显示图形验证码对话框
                        captchaDialog.show();
                        SoftInputUtils.openSoftInput(LoginActivity.this);//弹出安全验证码对话框后，自动弹出软键盘
                        //提示用户验证码错误
                        if (content != null && !content.contains("需要输入验证码")) {
                            Toast.makeText(LoginActivity.this, content, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // Any other failure closes the dialog and shows the server's message as
                        // is.
                        if (captchaDialog.isShowing()) {
                            captchaDialog.cancel();
                        }
                        Toast.makeText(LoginActivity.this, content, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * validateGraphCaptcha
     */
    private boolean validateGraphCaptcha(String captcha) {
        // Only checks that the field is not empty. The server decides whether the captcha is
        // correct.
        boolean result = false;
        if (TextUtils.isEmpty(captcha)) {
            Toast.makeText(this, "请输入安全验证码", Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * validatePhoneCaptcha
     */
    private boolean validatePhoneCaptcha(String captcha) {
        boolean result = false;
        if (TextUtils.isEmpty(captcha)) {
            Toast.makeText(this, "请输入手机验证码", Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Returns true only for text that matches the mobile pattern below. Empty text and a failed
     * match each show their own toast.
     */
    private boolean validatePhoneNumber(String phoneNumber) {
        boolean result = false;
        if (!TextUtils.isEmpty(phoneNumber)) {
            // Requires the whole text to be a 1, then one digit from 3–8, then nine more digits.
            // "13812345678" passes. "12812345678" fails with "手机号码错误".
            String regExp = "^[1][3-8]\\d{9}";
            // The pattern is compiled again on every call.
            Pattern p = Pattern.compile(regExp);
            Matcher m = p.matcher(phoneNumber);
            if (!m.matches()) {
                ToastUtils.show(this, "手机号码错误", Toast.LENGTH_SHORT);
            } else {
                result = true;
            }
        } else {
            ToastUtils.show(this, "请输入手机号", Toast.LENGTH_SHORT);
        }
        return result;
    }

    /**
     * getGraphCaptcha
     */
    private void getGraphCaptcha(final int msgType) {
        // The callback does not touch views itself. It stores the cookie and passes the decoded
        // image to handler, which was created on the main thread and updates the ImageView.
        HttpManager.RequestCallBack callBack = new HttpManager.RequestCallBack() {
            @Override
            public void onReceiveResponse(HttpManager.PCResponse response) {
                if (LoginActivity.this != null && response.getHeaders() != null && response.getInputStream() != null) {
                    Map<String, List<String>> headers = response.getHeaders();
                    // Only the first Set-Cookie value is kept, cut at the first ';'. For example,
                    // "sid=abc; Path=/" becomes "sid=abc", and that string is sent with the next
                    // SMS code request.
                    if (headers.containsKey("Set-Cookie")) {
                        List<String> setCookie = headers.get("Set-Cookie");
                        if (setCookie != null && setCookie.size() > 0) {
                            String firstCookie = setCookie.get(0);
                            if (!TextUtils.isEmpty(firstCookie)) {
                                //保存获取验证码返回的cookie
                                cookie = firstCookie.split(";")[0].trim();
                            }
                        }
                    }
                    // decodeStream returns null when the bytes are not an image. handler ignores a
                    // null obj, so the previous image stays.
                    Bitmap bitmap = BitmapFactory.decodeStream(response.getInputStream());
                    Message msg = handler.obtainMessage();
                    // The caller's message type picks the handler branch. VALIDATE_CAPTCHA is 2,
                    // which draws into iv_dialogCaptcha.
                    msg.what = msgType;
                    msg.obj = bitmap;
                    handler.sendMessage(msg);
                }
            }

            // Failures are ignored, so the dialog keeps its current image and the cookie is
            // unchanged.
            @Override
            public void onReceiveFailure(Exception exception) {

            }
        };
        // Sent as a POST with an empty body. The request and response encodings are given as query
        // parameters.
        HttpManager.getInstance().asyncRequestForInputStream(Config.GET_GRAPH_CAPTCHA + "?req_enc=utf-8&resp_enc=utf-8", callBack,
                HttpManager.RequestMode.POST,
                "", null, null);


    }

    /**
     * Message type 1 carries the seconds left in arg1. Type 2 carries a captcha Bitmap in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {//倒计时
                tv_sendAuthCode.setText(msg.arg1 + "s");
                // The last tick, 0, re-enables the button and restores its label. Any other tick
                // only shows the count, for example "42s".
                if (msg.arg1 == 0) {
                    tv_sendAuthCode.setEnabled(true);
                    tv_sendAuthCode.setClickable(true);
                    tv_sendAuthCode.setText("发送验证码");
                }
            } else if (msg.what == 2) {//获取登录验证码
                if (msg.obj != null) {
                    iv_dialogCaptcha.setImageBitmap((Bitmap) msg.obj);
                }
            }
        }
    };

    /**
     * startCountdown
     */
    private void startCountdown() {
        // The button is disabled first so the code cannot be requested again during the countdown.
        tv_sendAuthCode.setEnabled(false);
        tv_sendAuthCode.setClickable(false);
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                // Sends 61 ticks, 60 down to 0, about one second apart. The thread is not tied to
                // the activity's lifecycle and keeps running after finish().
                for (int i = 60; i >= 0; i--) {
                    Message msg = new Message();
                    msg.arg1 = i;
                    msg.what = 1;
                    handler.sendMessage(msg);
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * freeLogin
     */
    private void freeLogin() {
        //魔方自定义事件"手机号码"
        Log.i("魔方自定义事件", "passport_login->手机号码");
        // The phone source event is logged as the request starts. The login-success event is
        // logged later in handleSuccess.
        Mofang.onEvent(this, "passport_login", "手机号码");
        String phoneNumber = et_phone.getText().toString().trim();
        String captcha = et_authCode.getText().toString().trim();
        // The result arrives through loginResult, which also dismisses the progress dialog started
        // in onClick.
        AccountUtils.freeLogin(this, phoneNumber, captcha, loginResult);
    }

    /**
     * sina login
     */
    private void sinaLogin(Context context, LoginResult loginResult) {
        //新浪微博授权
        if (MFSnsUtil.isAuthorized(context, 1)) {
            //用户已授权
            MFSnsUser user = MFSnsUtil.getOpenUser(context, 1);
            //检查第三方账号是否已绑定帐号，并执行登录操作
            AccountUtils.checkBind(context, user, 3, loginResult);
        } else {
            // 当前未授权登陆该应用，则进行授权获取UID、Access TOken、Access Secret等授权信息
            MFSnsAuthListener listener = new MFSnsAuthListener() {

                // The Sina provider is number 1 in MFSnsUtil and MFSnsSSOLogin calls, but type 3
                // for checkBind and the analytics events.
                @Override
                public void onSucceeded(Context context, MFSnsUser sinzaUser) {
                    // 授权成功回调
                    mfSnsUser = sinzaUser;
                    //授权成功后，检查第三方账号是否已绑定帐号
                    AccountUtils.checkBind(context, mfSnsUser, 3, loginResult);

                }
            };
            // Stored in the field so that onActivityResult passes the SSO result to this object.
            mfSnsSSOLogin = new MFSnsSSOLogin();
            mfSnsSSOLogin.SSOLogin(context, 1, listener);
        }
    }

    /**
     * wxLogin
     */
    private void wxLogin(Context context, LoginResult loginResult) {
        //检测微信是否安装
        IWXAPI api = WXAPIFactory.createWXAPI(context, MFSnsConfig.CONSUMER_WEIXIN_APPID, true);
        // Only a toast. Execution still goes on to authorization even when WeChat is missing.
        if (!api.isWXAppInstalled()) {
            ToastUtils.show(context, "您尚未安装微信或微信版本太低", Toast.LENGTH_SHORT);
        }
        // WeChat is provider 5 for MFSnsUtil and type 2 for checkBind.
        if (MFSnsUtil.isAuthorized(context, 5)) {
            // The WeChat user is read from MFSnsUtil, since a kept user may belong to another
            // provider.
            if (mfSnsUser != null) {
                AccountUtils.checkBind(context, MFSnsUtil.getOpenUser(context, 5), 2, loginResult);
            } else {
                mfSnsUser = MFSnsUtil.getOpenUser(context, 5);
                AccountUtils.checkBind(context, mfSnsUser, 2, loginResult);
            }
        } else {
            MFSnsAuthListener listener = new MFSnsAuthListener() {

                @Override
                public void onSucceeded(Context context, MFSnsUser mfSnsUser) {
                    // 授权成功回调
                    LoginActivity.this.mfSnsUser = mfSnsUser;
                    // 已授权登陆
                    AccountUtils.checkBind(context, LoginActivity.this.mfSnsUser, 2, loginResult);
                }
            };
            // WeChat uses the SSO object from WXService, so mfSnsSSOLogin is left unchanged and
            // onActivityResult does not forward to it for this path.
            WXService.getSsoAuth().SSOLogin(context, 5, listener);
        }
    }

    /**
     * qqLogin
     */
    private void qqLogin(final Context context, LoginResult loginResult) {
        //QQ登录
        if (MFSnsUtil.isAuthorized(context, 3)) {
            // A provider that reports authorized but returns no user falls through to a fresh QQ
            // authorization below.
            MFSnsUser user = MFSnsUtil.getOpenUser(context, 3);
            if (user != null) {
                AccountUtils.checkBind(context, user, 1, loginResult);
                return;
            }
        }
        //当前未授权登陆该应用，则进行授权获取UID、Access TOken、Access Secret等授权信息
        MFSnsAuthListener listener = new MFSnsAuthListener() {

            // Uses the context passed to qqLogin, not authContext, when checking the bind.
            @Override
            public void onSucceeded(Context authContext, MFSnsUser qqUser) {
                mfSnsUser = qqUser;
                AccountUtils.checkBind(context, mfSnsUser, 1, loginResult);
            }
        };

        // QQ is provider 3 for MFSnsSSOLogin but type 1 for checkBind.
        mfSnsSSOLogin = new MFSnsSSOLogin();
        mfSnsSSOLogin.SSOLogin(context, 3, listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //第三方SSO授权回调
        if (mfSnsSSOLogin != null) {
            // Every result is passed to the latest SSO object first, whatever the request code, so
            // the SSO object handles its own results.
            mfSnsSSOLogin.onActivityResult(requestCode, resultCode, data);
        }
        //太平洋通行证登录
        if (requestCode == FREE_LOGIN_REQUEST_CODE && resultCode == RESULT_OK) {
            //用于判断用户头像是否被修改
            Env.isUpdateAvatar = true;
            // A finished passport login is handled here only when this screen stayed open.
            // Otherwise PcLoginActivity reports through onSuccess.
            if (Env.IS_FROM_MINE) {
                if (mBackPressListener != null) {
                    mBackPressListener.backPress();
                }
            } else {
                // Passes RESULT_OK back to whoever started this screen for a result.
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    /**
     * Replaces any earlier listener. Passing null disables every notification path that checks for
     * a listener.
     */
    public static void setBackPressListener(LoginActivity.BackPressListener backPressListener) {
        mBackPressListener = backPressListener;
    }

    @Override
    public void onSuccess() {
        if (mBackPressListener != null) {
            mBackPressListener.backPress();
        }
    }

    public interface BackPressListener {
        void backPress();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The listener is notified first, and super.onKeyUp still runs the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && Env.IS_FROM_MINE && mBackPressListener != null) {
            mBackPressListener.backPress();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("魔方页面路径", "登录页面");
        // Starts the page-timing record that onPause closes with Mofang.onPause.
        Mofang.onResume(LoginActivity.this, "登录页面");

        Log.i("魔方Commom", "魔方页面ID->免注册登录");
        // The counter goes up on every resume, including returns from the agreement screen or an
        // SSO app.
        CountUtils.incCounterAsyn(MFConstant.PAGER_ID_MINE_SETTING_FREE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }
}
