/*
 * Runs a login screen that offers phone number plus SMS code login, QQ, WeChat and Sina Weibo
 * login through an SSO library, and a passport login opened as a separate activity for result.
 * Phone and SNS logins all report to the one loginResult built in initData. Its success path calls
 * onLoginSuccess, which either opens PhoneBindActivity for a non-phone account with no phone
 * number, or sets RESULT_OK with the web callback name, finishes, and notifies the static
 * OnLoginCallback. Sending an SMS code needs an image captcha first: the captcha listener requests
 * the code, and on success a 60-second countdown thread posts ticks to the main-thread handler.
 * onActivityResult passes results to the SSO helper before it handles passport and phone-bind
 * results.
 */
package cn.com.syrerel.modern.module.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.brisarex.config.Env;
import cn.com.brisarex.utils.CountUtils;
import cn.com.brisarex.wxapi.WXService;
import cn.com.pc.framwork.utils.app.SoftInputUtils;
import cn.com.pc.framwork.utils.operation.StringUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.account.utils.InitUtils;
import cn.com.syrerel.modern.module.account.utils.LoginResult;
import cn.com.syrerel.modern.module.account.utils.PhoneCheckUtils;
import cn.com.syrerel.modern.module.account.utils.RegisterUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.utils.ToastUtils;
import cn.com.syrerel.modern.widgets.kprogresshud.KProgressHUD;
import cn.com.syrerel.modern.widgets.views.ImageCaptchaView;
import cn.com.brisarex.utils.MFConstant;
import cn.com.syrerel.modern.utils.ConstantsModern;

import com.imofan.android.basic.Mofang;
import com.imofan.android.develop.sns.MFSnsAuthListener;
import com.imofan.android.develop.sns.MFSnsConfig;
import com.imofan.android.develop.sns.MFSnsSSOLogin;
import com.imofan.android.develop.sns.MFSnsUser;
import com.imofan.android.develop.sns.MFSnsUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * @description 登录页
 */
public class LoginActivity extends FragmentActivity implements View.OnClickListener {
    private EditText mPhoneEdt, mCaptchaEdt;
    private TextView mCaptchaSendTv,mProtocolTv;
    private Button mSubmitBtn;
    private ImageView mCloseIv;
    private ImageView mPcLoginIv, mQqLoginIv, mWeChatLoginIv, mSinaLoginIv;
    private CheckBox mProtocolCb;
    /**
     * One callback shared by the phone, QQ, WeChat and Sina paths. It is created in initData, so
     * it exists before any click handler can pass it on.
     */
    private LoginResult loginResult;
    /**
     * Non-cancellable spinner. Each network login path shows it, and the loginResult callbacks
     * dismiss it.
     */
    private KProgressHUD loginProgressDialog;
    /**
     * Holds the last SNS user, taken from an auth listener or read back in wxLogin. Each SNS
     * attempt overwrites it.
     */
    private MFSnsUser mfSnsUser;
    private ImageCaptchaView mCaptchaView;
    /**
     * funcCallbackName comes from the launch extra key_web_callback and is written back into every
     * RESULT_OK intent. mobile, when non-empty, prefills the phone field.
     */
    private String funcCallbackName, mobile;
    /**
     * Set true only in the finishing branch of onLoginSuccess. The QQ auth listener reads it so it
     * does not show the spinner once the screen has been left.
     */
    private boolean hasLeft;

    /**
     * Read from the launch extra "operation", and 0 when the extra is absent.
     */
    private int operation;
    /**
     * mfSnsSSOLogin 成员变量用于监听单点授权activity的返回
     */
    private MFSnsSSOLogin mfSnsSSOLogin;
    /**
     * Set true in handleSuccess and false on either failure callback. The login button does
     * nothing while it is true.
     */
    private boolean isLogin = false;

    /**
     * Notified after a successful login, from onLoginSuccess and from the cancelled phone-bind
     * path when an account is still logged in.
     */
    public interface OnLoginCallback {
        void onSuccess();
    }

    /**
     * Static, so a caller can register before starting this activity. It stays set across
     * instances until it is replaced.
     */
    private static OnLoginCallback mOnLoginCallback;

    /**
     * Created while the activity is constructed on the main thread, so ticks from the countdown
     * thread update views on that thread. Message what 1 is a tick and arg1 is the number of
     * seconds left.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                mCaptchaSendTv.setText(msg.arg1 + "s");
                // At arg1 0 the "0s" label just set is replaced at once by the send text, and the
                // view becomes clickable again, so a new code can be requested.
                if (msg.arg1 == 0) {
                    mCaptchaSendTv.setEnabled(true);
                    mCaptchaSendTv.setClickable(true);
                    mCaptchaSendTv.setText("发送验证码");
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // A page view is reported and a counter is bumped on every resume, not once per launch.
        Mofang.onResume(this, "登录页面");
        CountUtils.incCounterAsyn(MFConstant.PAGER_ID_MINE_SETTING_FREE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order is required: initData must run before initView, which reads mobile, and
        // initView must run before initListener, which uses the views it finds.
        setContentView(R.layout.activity_free_login);
        initData();
        initView();
        initListener();
    }

    private void initData() {
        operation = getIntent().getIntExtra("operation", 0);
        mobile = getIntent().getStringExtra("mobile");
        funcCallbackName = getIntent().getStringExtra("key_web_callback");
        // Built once and reused for every login attempt. setCancellable(false) stops the back key
        // from hiding it mid-request.
        loginProgressDialog = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("正在登录，请稍候...").setCancellable(false);
        loginResult = new LoginResult() {

            @Override
            public void handleSuccess(Account account) {
                if (loginProgressDialog != null && loginProgressDialog.isShowing()) {
                    loginProgressDialog.dismiss();
                }
                InitUtils.reportStartUp(LoginActivity.this);
                isLogin = true;
                LoginActivity.this.mfOnEvent(account);
                CountUtils.incCounterAsyn(MFConstant.LOGIN_SUCCESS);
                onLoginSuccess(getIntent());
            }

            @Override
            public void handleFailure() {
                // Resets the state quietly. onFailure below is the callback that shows a message
                // to the user.
                isLogin = false;
                if (loginProgressDialog != null && loginProgressDialog.isShowing()) {
                    loginProgressDialog.dismiss();
                }
            }
            
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                isLogin = false;
                if (loginProgressDialog != null && loginProgressDialog.isShowing()) {
                    loginProgressDialog.dismiss();
                }
                // Shows the server's message when there is one. An empty or null message falls
                // back to a generic error toast.
                if(!TextUtils.isEmpty(errorMessage)){
                    Toast.makeText(LoginActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(LoginActivity.this,"出错",Toast.LENGTH_SHORT).show();
                }
            }

        };
    }

    private void initView() {
        mProtocolTv = (TextView) findViewById(R.id.tv_agreement);
        mProtocolCb = (CheckBox) findViewById(R.id.cb_agreement);
        mCloseIv = (ImageView) findViewById(R.id.iv_close);
        mPhoneEdt = (EditText) findViewById(R.id.et_phone);
        // The field is prefilled only when the launch extra is non-empty.
        if(!StringUtils.isEmpty(mobile)){
            mPhoneEdt.setText(mobile);
        }
        mCaptchaEdt = (EditText) findViewById(R.id.et_authCode);
        mCaptchaSendTv = (TextView) findViewById(R.id.tv_sendAuthCode);
        mPcLoginIv = (ImageView) findViewById(R.id.iv_pc);
        mQqLoginIv = (ImageView) findViewById(R.id.iv_qq);
        mWeChatLoginIv = (ImageView) findViewById(R.id.iv_wx);
        mSinaLoginIv = (ImageView) findViewById(R.id.iv_sina);
        mSubmitBtn = (Button) findViewById(R.id.btn_login);
        mCaptchaView = (ImageCaptchaView) findViewById(R.id.captcha_view);
        // The captcha view is set up here but stays hidden until the send-code tap makes it
        // visible.
        mCaptchaView.setToastMode();
        mCaptchaView.setCaptchaListener(captchaListener);
    }

    private void initListener() {
        mCloseIv.setOnClickListener(this);
        mCaptchaSendTv.setOnClickListener(this);
        mProtocolTv.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        mPcLoginIv.setOnClickListener(this);
        mQqLoginIv.setOnClickListener(this);
        mWeChatLoginIv.setOnClickListener(this);
        mSinaLoginIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 0 is the value of RESULT_CANCELED, so the caller sees a cancelled login.
        if (id == R.id.iv_close) {            //关闭
            setResult(0);
            finish();
        } else if (id == R.id.tv_sendAuthCode) {     //发送验证码
            // No SMS is requested here. This branch validates the phone number and shows the image
            // captcha, and the request is sent only when captchaListener.onCheck reports success.
            if(NetworkUtils.isNetworkAvailable(this)) {
                String phoneNumber = mPhoneEdt.getText().toString().trim();
                boolean phoneTemp = PhoneCheckUtils.validatePhoneNumber(phoneNumber);
                if (!phoneTemp) {
                    return;
                }
                // The cursor is hidden while the captcha is open. captchaListener.onClose shows it
                // again.
                mPhoneEdt.setCursorVisible(false);
                mCaptchaView.setVisibility(View.VISIBLE);
                mCaptchaView.getCaptcha();
            }else{
                ToastUtils.showShort(LoginActivity.this, "网络异常，请检查是否联网");
            }
        } else if (id == R.id.tv_agreement) {
            startActivity(new Intent(LoginActivity.this,UserAgreementActivity.class));
        } else if (id == R.id.btn_login) {              //一键登录
            // Checks run in order: phone number, then SMS code, then agreement. The first one that
            // fails returns before the spinner is shown.
            if(!isLogin) {
                String phoneNumber = mPhoneEdt.getText().toString().trim();
                String phoneCaptcha = mCaptchaEdt.getText().toString().trim();
                boolean iconTemp = PhoneCheckUtils.validatePhoneNumber(phoneNumber);
                if (!iconTemp) {
                    return;
                }
                boolean captchaTemp = validatePhoneCaptcha(phoneCaptcha);
                if (!captchaTemp) {
                    return;
                }
                boolean ageementTemp = validateAgreement();
                if (!ageementTemp) {
                    return;
                }
                loginProgressDialog.show();
                freeLogin();
            }
        } else if (id == R.id.iv_qq) {              //QQ登录
            // The attempt event is logged before the network check, so taps made while offline are
            // counted too.
            Mofang.onEvent(this, "passport_login", "qq");
            if(!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.show(this,getResources().getString(R.string.notify_no_network),Toast.LENGTH_SHORT);
            }else {
                boolean ageementTemp = validateAgreement();
                if (!ageementTemp){
                    return;
                }
                qqLogin(LoginActivity.this, loginResult);
            }
        } else if (id == R.id.iv_sina) {                //微博登录
            Mofang.onEvent(this, "passport_login", "新浪微博");
            if(!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.show(this,getResources().getString(R.string.notify_no_network),Toast.LENGTH_SHORT);
            }else {
                boolean ageementTemp = validateAgreement();
                if (!ageementTemp) {
                    return;
                }
                sinaLogin(LoginActivity.this, loginResult);
            }
        } else if (id == R.id.iv_wx) {               //微信登录
            Mofang.onEvent(this, "passport_login", "微信");
            if(!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.show(this,getResources().getString(R.string.notify_no_network),Toast.LENGTH_SHORT);
            }else {
                boolean ageementTemp = validateAgreement();
                if (!ageementTemp) {
                    return;
                }
                wxLogin(LoginActivity.this, loginResult);
            }
        } else if (id == R.id.iv_pc) {           //太平洋通行证登录
            Mofang.onEvent(this, "passport_login", "太平洋通行证登录");
            // SINGLE_TOP avoids stacking a second passport screen. Its result comes back in
            // onActivityResult under REQ_PC_LOGIN.
            Intent intent = new Intent(this, PcLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, ConstantsModern.REQ_PC_LOGIN);
        }
    }

    private boolean validateAgreement() {            //验证用户协议
        // Used by the phone login and all three SNS paths before any network call is made.
        if (!mProtocolCb.isChecked()) {
            ToastUtils.show(this, "请先阅读协议并同意", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * 获取手机验证码
     * @param phoneNumber
     * @param cookie
     */
    private void getFreeLoginPhoneCaptcha(String phoneNumber, String cookie) {
        // Passes the cookie returned by the image captcha along with the number. The countdown
        // starts only after the server accepts the request, not when the user taps.
        RegisterUtils.getFreeLoginPhoneCaptcha(phoneNumber, true, false, "", cookie, new RegisterUtils.RegisterListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // The response may arrive after the user has closed the screen. Returning here
                // keeps it from touching views or starting a thread.
                if (isFinishing()) {
                    return;
                }
                ToastUtils.showShort(jsonObject.optString("message"));
                startCountdown();
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
            }

            @Override
            public void onFailure(int statusCode, String content) {
                super.onFailure(statusCode, content);
                // Example: with status -2 and content containing the phrase that asks for a
                // captcha, the keyboard opens and no toast is shown. With status -2 and null
                // content, the keyboard opens and nothing else happens. With any other status, the
                // content is toasted.
                if (statusCode == -2 || (content != null && (content.contains("验证码不正确") || content.contains("验证码错误")))) {
                    SoftInputUtils.openSoftInput(LoginActivity.this);
                    if (content != null && !content.contains("需要输入验证码")) {
                        Toast.makeText(LoginActivity.this, content, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    Toast.makeText(LoginActivity.this, content, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 验证验证码
     * @param phoneCaptcha
     * @return
     */
    private boolean validatePhoneCaptcha(String phoneCaptcha){
        // Only emptiness is checked. The server decides whether the code is correct.
        if(TextUtils.isEmpty(phoneCaptcha)) {
            Toast.makeText(LoginActivity.this, "请输入手机验证码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 验证码倒计时
     */
    private void startCountdown() {
        // The view is disabled before the thread starts, so a second tap cannot start a second
        // countdown.
        mCaptchaSendTv.setEnabled(false);
        mCaptchaSendTv.setClickable(false);
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                // Sends 61 ticks, from 60 down to 0, about one second apart. If the activity
                // starts finishing, the loop stops early and the 0 tick that re-enables the view
                // is never sent.
                for (int i = 60; i >= 0 && !isFinishing(); i--) {
                    Message msg = new Message();
                    msg.arg1 = i;
                    msg.what = 1;
                    handler.sendMessage(msg);
                    try {
                        // An interrupt only cuts the current sleep short. The loop logs it and
                        // goes on to the next tick.
                        sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * 一键登录
     */
    private void freeLogin() {
        Mofang.onEvent(this, "passport_login", "手机号码");
        // The fields are read again here, after validation, and the trimmed values are sent.
        String phoneNumber = mPhoneEdt.getText().toString().trim();
        String phoneCaptcha = mCaptchaEdt.getText().toString().trim();
        AccountUtils.freeLogin(this, phoneNumber, phoneCaptcha, loginResult);
    }

    /**
     * 新浪微博登录
     */
    private void sinaLogin(final Context context, final LoginResult loginResult) {
        // If authorization is already stored, the stored user goes straight to checkBind.
        // Otherwise an SSO flow starts, and its listener calls checkBind after the user grants
        // access.
        if (MFSnsUtil.isAuthorized(context, 1)) {
            final MFSnsUser user = MFSnsUtil.getOpenUser(context, 1);
            loginProgressDialog.show();
            AccountUtils.checkBind(context, user, 3, loginResult);
        } else {
            MFSnsAuthListener listener = new MFSnsAuthListener() {
                @Override
                public void onSucceeded(Context context, MFSnsUser mfSnsUser) {

                    LoginActivity.this.mfSnsUser = mfSnsUser;

                    loginProgressDialog.show();
                    AccountUtils.checkBind(context, LoginActivity.this.mfSnsUser, 3, loginResult);
                }
            };
            // Kept in a field so that onActivityResult can hand the authorization screen's result
            // back to this helper.
            mfSnsSSOLogin = new MFSnsSSOLogin();
            mfSnsSSOLogin.SSOLogin(context, 1, listener);
        }
    }

    /**
     * 微信登录
     */
    private void wxLogin(final Context context, final LoginResult loginResult) {
        // The API object is used only for the install check here.
        IWXAPI api = WXAPIFactory.createWXAPI(context, MFSnsConfig.CONSUMER_WEIXIN_APPID, true);
        if (!api.isWXAppInstalled()) {
            ToastUtils.show(context,"您尚未安装微信或微信版本太低", Toast.LENGTH_SHORT);
        }
        // Both branches below do the same thing: whatever mfSnsUser held before is replaced by the
        // stored WeChat user.
        if (MFSnsUtil.isAuthorized(context, 5)) {
            // The WeChat user is always read from MFSnsUtil and cached in mfSnsUser.
            if (mfSnsUser != null) {
                mfSnsUser = MFSnsUtil.getOpenUser(context, 5);
                loginProgressDialog.show();
                AccountUtils.checkBind(context, mfSnsUser, 2, loginResult);
            } else {
                mfSnsUser = MFSnsUtil.getOpenUser(context, 5);
                loginProgressDialog.show();
                AccountUtils.checkBind(context, mfSnsUser, 2, loginResult);
            }
        } else {
            MFSnsAuthListener listener = new MFSnsAuthListener() {
                @Override
                public void onSucceeded(Context context, MFSnsUser mfSnsUser) {
                    try {
                        LoginActivity.this.mfSnsUser = mfSnsUser;
                        loginProgressDialog.show();
                        AccountUtils.checkBind(context, LoginActivity.this.mfSnsUser, 2, loginResult);
                    } catch (Exception e) {

                    }
                }
            };
            // The shared WXService helper is used, and mfSnsSSOLogin is not assigned.
            // onActivityResult therefore forwards to whatever helper an earlier Sina or QQ attempt
            // left, or to none.
            WXService.getSsoAuth().SSOLogin(context, 5, listener);
        }
    }

    /**
     * QQ登录
     */
    private void qqLogin(final Context context, final LoginResult loginResult) {
        // If authorization is stored but no user can be read, control falls through to a fresh SSO
        // request instead of returning.
        if (MFSnsUtil.isAuthorized(context, 3)) {
            final MFSnsUser user = MFSnsUtil.getOpenUser(context, 3);
            if (user != null) {
                loginProgressDialog.show();
                AccountUtils.checkBind(context, user, 1, loginResult);
                return;
            }
        }
        MFSnsAuthListener listener = new MFSnsAuthListener() {
            @Override
            public void onSucceeded(Context authContext, MFSnsUser mfSnsUser) {
                LoginActivity.this.mfSnsUser = mfSnsUser;
                // The spinner is shown only if the screen has not been left, the spinner is not
                // already up, and the activity is not finishing. checkBind runs in every case,
                // using the outer context rather than authContext.
                if (!hasLeft && (loginProgressDialog != null && !LoginActivity.this.loginProgressDialog.isShowing())) {
                    if (!isFinishing()) {
                        loginProgressDialog.show();
                    }
                }
                AccountUtils.checkBind(context, LoginActivity.this.mfSnsUser, 1, loginResult);
            }

            @Override
            public void onFail(Context context, String s) {
                // A failed authorization only shows a toast. No spinner was shown on this path, so
                // there is nothing to dismiss.
                super.onFail(context, s);
                ToastUtils.showShort("授权失败,请重新尝试");
            }

        };
        mfSnsSSOLogin = new MFSnsSSOLogin();
        mfSnsSSOLogin.SSOLogin(context, 3, listener);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding comes first so the SSO helper sees every result, whatever its result code.
        if (mfSnsSSOLogin != null) {
            //转交给单点授权处理授权页面的返回
            mfSnsSSOLogin.onActivityResult(requestCode, resultCode, data);
        }
        // A passport login or a completed phone bind goes through onLoginSuccess again, so the
        // stored account is checked once more with the returned intent.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ConstantsModern.REQ_PC_LOGIN:          //通行证登录
                case ConstantsModern.REQ_PHONE_BIND:      //绑定手机
                    onLoginSuccess(data);
                    break;
                default:
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            // Backing out of the forced phone bind (101) leaves the user logged in.
            if (requestCode == ConstantsModern.REQ_PHONE_BIND && AccountUtils.isLogin(this)) {
                // The result reuses the launch intent and adds the callback name, so the caller
                // gets the same extras as on a normal success.
                setResult(RESULT_OK, getIntent().putExtra("key_web_callback", funcCallbackName));
                if (mOnLoginCallback != null) mOnLoginCallback.onSuccess();
            }
            finish();
        }
    }

    /**
     * 登录回调
     * @param onLoginCallback
     */
    public static void setOnLoginCallback(OnLoginCallback onLoginCallback){
        // Passing null removes the listener. Only one listener is kept at a time.
        mOnLoginCallback = onLoginCallback;
    }

    /**
     * 登录成功处理
     */
    private void onLoginSuccess(Intent data) {
        // If no account is stored, nothing happens and the screen stays open.
        Account account = AccountUtils.getLoginAccount(LoginActivity.this);
        if (account != null) {
            // Example: a QQ account with an empty phone number opens PhoneBindActivity marked as
            // coming from login, and this screen stays open until REQ_PHONE_BIND returns. A
            // phone-login account skips this step even without a stored number.
            if (account.getType() != AccountUtils.FREELOGIN && StringUtils.isEmpty(account.getPhoneNum())) {     //绑定手机
                Bundle bundle = new Bundle();
                bundle.putInt("key_mf_type", 1);
                bundle.putString("key_bind_phone_from", "login");
                IntentUtils.startActivityForResult(this, PhoneBindActivity.class, bundle, ConstantsModern.REQ_PHONE_BIND);
            } else {
                Env.isUpdateAvatar = true;
                Env.HAS_LOGIN = true;
                hasLeft = true;
                // data must not be null here. From handleSuccess it is the launch intent, and from
                // onActivityResult it is the returned intent.
                data.putExtra("key_web_callback", funcCallbackName);
                setResult(RESULT_OK, data);
                finish();
                // finish() only schedules closing, so the listener runs while this activity is
                // still alive.
                if(mOnLoginCallback != null){
                    mOnLoginCallback.onSuccess();
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit, including close and cancel, plays the right-out exit animation with no enter
        // animation.
        overridePendingTransition(0,R.anim.right_out);
    }

    private void mfOnEvent(Account account) {
        // Logs one success event for each known account type. Any other type logs nothing.
        if (account.getType() == AccountUtils.SINA) {
            Log.i("魔方自定义事件", "passport_login_suc->新浪微博");
            Mofang.onEvent(this, "passport_login_suc", "新浪微博");
        } else if (account.getType() == AccountUtils.TENCENT) {
            Log.i("魔方自定义事件", "passport_login_suc->qq");
            Mofang.onEvent(this, "passport_login_suc", "qq");
        } else if (account.getType() == AccountUtils.WEIXIN) {
            Log.i("魔方自定义事件", "passport_login_suc->微信");
            Mofang.onEvent(this, "passport_login_suc", "微信");
        }else if (account.getType() == AccountUtils.PASSPORT) {
            Log.i("魔方自定义事件", "passport_login_suc->太平洋通行证登录");
            Mofang.onEvent(this, "passport_login_suc", "太平洋通行证登录");
        } else if (account.getType() == AccountUtils.FREELOGIN) {
            Log.i("魔方自定义事件", "passport_login_suc->手机号码");
            Mofang.onEvent(this, "passport_login_suc", "手机号码");
        }
    }

    /**
     * Connects the image captcha to the SMS request: a passed check sends the code request, and
     * closing the captcha restores the phone cursor.
     */
    private ImageCaptchaView.CaptchaListener captchaListener = new ImageCaptchaView.CaptchaListener() {
        @Override
        public void onCheck(boolean result, String captchaCookie) {
            if (result) {
                // The phone field is read again here, so the number sent is the current text, not
                // the value validated when the captcha opened.
                String phoneNumber = mPhoneEdt.getText().toString().trim();
                getFreeLoginPhoneCaptcha(phoneNumber, captchaCookie);
            }
        }

        @Override
        public void onClose() {
            mPhoneEdt.setCursorVisible(true);
        }
    };
}
