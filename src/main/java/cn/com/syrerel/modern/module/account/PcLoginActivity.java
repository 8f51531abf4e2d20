/*
 * Runs an account-and-password login screen. The Activity wires up its views in onCreate, checks
 * the input and the agreement checkbox, then hands the credentials to AccountUtils.login along
 * with a LoginResult callback. Failures come back through handleError, which moves to the main
 * thread through the shared Handler. For some error codes it fetches a captcha image over HTTP and
 * shows a dialog where the user types it. The captcha response also supplies a cookie, and a retry
 * from that dialog sends the typed code and the cookie with the same credentials; on success the
 * screen marks Env.HAS_LOGIN, returns an OK result and finishes.
 */
package cn.com.syrerel.modern.module.account;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Env;
import cn.com.brisarex.utils.CountUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.SoftInputUtils;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.account.utils.InitUtils;
import cn.com.syrerel.modern.module.account.utils.LoginResult;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.widgets.kprogresshud.KProgressHUD;
import cn.com.brisarex.utils.MFConstant;

import com.imofan.android.basic.Mofang;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * A single onClick serves both the main form's views and the captcha dialog's buttons, dispatching
 * on view id, so ids from both layouts share one switch.
 */
public class PcLoginActivity extends FragmentActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ImageView iv_clear;
    private EditText et_userName;
    private EditText et_userPassword;
    private Button btn_loginCommit;
    private TextView tv_forgetPassword;
    private TextView tv_freeLogin;
    private TextView tv_agreement;
    private CheckBox cb_agreement;

    /**
     * Becomes true only in handleSuccess and is reset by handleFailure; once true, further taps on
     * the login button are ignored.
     */
    private boolean isLogin = false;
    private KProgressHUD loginProgressDialog = null;

    private EditText et_captcha;
    private TextView tv_change;
    private TextView tv_affirm;
    private TextView tv_cancel;
    private ImageView iv_captcha;
    private Dialog captchaDialog;
    /**
     * Holds the name=value part of the first Set-Cookie from the latest captcha response; it is
     * null until a captcha has been fetched, and reLogin sends it with the typed code.
     */
    private String cookie;

    /**
     * Created while the Activity is built on the main thread, so it is bound to that thread's
     * looper. It runs the Runnables posted by handleError and receives captcha bitmaps from the
     * HTTP callback; handleMessage reads iv_captcha when the message is delivered, not when it is
     * sent.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.obj != null) {
                iv_captcha.setImageBitmap((Bitmap) msg.obj);
            }
        }
    };
    private LoginResult loginResult;
    private View captchaDialogView;

    private boolean isFromMine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initView();
    }

    /**
     * Views must be found before listeners are set; init then builds the progress HUD, the
     * LoginResult and the captcha dialog that onClick relies on.
     */
    private void initView() {
        getBundleData();
        findViewById();

        setListener();

        init();
    }

    private void getBundleData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getBoolean yields false when the key is absent.
            isFromMine = extras.getBoolean("isFromMine");
        }
    }

    private void init() {
        // Not cancellable, so the back key cannot hide it while a request runs; it is dismissed
        // only in handleSuccess or handleError.
        loginProgressDialog = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("正在登录，请稍候...")
                .setCancellable(false);

        this.loginResult = new LoginResult() {

            @Override
            public void handleSuccess(Account account) {
                CountUtils.incCounterAsyn(MFConstant.LOGIN_SUCCESS);
                Mofang.onEvent(PcLoginActivity.this, "passport_login_suc", "太平洋通行证登录");
                InitUtils.reportStartUp(PcLoginActivity.this);
                isLogin = true;
                loginProgressDialog.dismiss();
                // captchaDialog is never null here because initCaptchaDialog runs at the end of
                // init, before any login can start.
                captchaDialog.dismiss();
                Env.HAS_LOGIN = true;
                // -1 is the value of Activity.RESULT_OK; the launching Intent is handed back
                // unchanged as the result data.
                setResult(-1, getIntent());
                finish();
            }

            @Override
            public void handleFailure() {
                isLogin = false;
                // Code -1 routes to the generic failure toast in handleError.
                handleError(-1, "");
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                super.onFailure(errCode, errMsg);
                if (PcLoginActivity.this != null) {
                    handleError(errCode, errMsg);
                }
            }
        };
        initCaptchaDialog();
    }

    /**
     * Static, so it is shared by every instance for the life of the process: the too-many-failures
     * hint toast appears at most once per process, not once per screen.
     */
    private static boolean isHintErrorDialog = true;

    private void handleError(final int errCode, final String errMsg) {
        // Posting keeps all view and dialog work on the main thread, whatever thread the login
        // callback arrives on.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loginProgressDialog.dismiss();
                // Code 4 clears the input, requests a new image, rebuilds the dialog views, shows
                // the dialog and opens the keyboard. The image arrives asynchronously, so if it
                // arrives after the rebuild, the handler puts it on the new ImageView.
                if (errCode == 4) {
                    if (isHintErrorDialog) {
                        isHintErrorDialog = false;
                        ToastUtils.show(PcLoginActivity.this, "失败超过3次，请输入验证码", Toast.LENGTH_SHORT);
                    }
                    et_captcha.setText("");
                    getCaptchaPicture();
                    initCaptchaDialog();
                    captchaDialog.show();
                    SoftInputUtils.openSoftInput(PcLoginActivity.this);
                } else if (errCode == 7) {
                    et_captcha.setText("");
                    getCaptchaPicture();
                    ToastUtils.show(PcLoginActivity.this, "验证码错误", Toast.LENGTH_SHORT);
                } else if (errCode == 6) {
                    et_captcha.setText("");
                    getCaptchaPicture();
                    ToastUtils.show(PcLoginActivity.this, "验证码失效", Toast.LENGTH_SHORT);
                } else if (errCode == -1) {
                    ToastUtils.show(PcLoginActivity.this, "登录失败", Toast.LENGTH_SHORT);
                } else if (errCode == 3) {
                    ToastUtils.show(PcLoginActivity.this, errMsg, Toast.LENGTH_SHORT);
                    try {
                        // Looks up a field named mShowing on the superclass of the dialog's
                        // runtime class and sets it to true before dismissing. Any exception,
                        // including the field not being found, is printed and swallowed, and in
                        // that case the dismiss call is skipped.
                        Field field = captchaDialog.getClass().getSuperclass()
                                .getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(captchaDialog, true);
                        captchaDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Every other code closes the dialog the same way, then shows errMsg as given.
                    if (captchaDialog != null) {
                        try {
                            Field field = captchaDialog.getClass().getSuperclass()
                                    .getDeclaredField("mShowing");
                            field.setAccessible(true);
                            field.set(captchaDialog, true);
                            captchaDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    ToastUtils.show(PcLoginActivity.this, errMsg, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void getCaptchaPicture() {
        HttpManager.RequestCallBack callBack = new HttpManager.RequestCallBack() {
            @Override
            public void onReceiveFailure(Exception e) {
            }

            @Override
            public void onReceiveResponse(HttpManager.PCResponse pcResponse) {
                // Without headers or a body, it returns without an image. onReceiveFailure is
                // empty, so on either path the old image stays in place.
                if (PcLoginActivity.this == null || pcResponse.getHeaders() == null || pcResponse.getInputStream() == null) {
                    return;
                }
                Map<String, List<String>> headers = pcResponse.getHeaders();
                // Map keys are case-sensitive strings, so both spellings are checked; "Set-Cookie"
                // wins when both are present.
                if (headers.containsKey("Set-Cookie") || headers.containsKey("set-cookie")) {
                    List<String> cookieList = null;
                    if (headers.get("Set-Cookie") == null) {
                        cookieList = headers.get("set-cookie");
                    } else {
                        cookieList = headers.get("Set-Cookie");
                    }

                    if (cookieList != null && cookieList.size() > 0) {
                        String cook = cookieList.get(0);
                        if (!TextUtils.isEmpty(cook)) {
                            // Keeps only the first attribute of the first cookie, for example
                            // "k=v; Path=/" becomes "k=v".
                            cook = cook.split(";")[0].trim();
                            cookie = cook;
                        }
                    }
                }
                // decodeStream returns null for data it cannot decode, and handleMessage then
                // leaves the ImageView untouched.
                Bitmap bitmap = BitmapFactory.decodeStream(pcResponse.getInputStream());
                Message msg = handler.obtainMessage();
                msg.obj = bitmap;
                handler.sendMessage(msg);
            }
        };
        // A POST with an empty body; the query string asks for UTF-8 on both request and response.
        HttpManager.getInstance().asyncRequestForInputStream(
                Config.GET_GRAPH_CAPTCHA + "?req_enc=utf-8&resp_enc=utf-8", callBack, HttpManager.RequestMode.POST, "", null, null);
    }

    private void initCaptchaDialog() {
        // Each call builds a new view and a new Dialog and rebinds every captcha field, so later
        // code only reaches the newest dialog. It is called once from init and again for code 4.
        captchaDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_captch, null);
        et_captcha = (EditText) captchaDialogView.findViewById(R.id.et_dialogCaptcha);
        tv_change = (TextView) captchaDialogView.findViewById(R.id.tv_change);
        tv_affirm = (TextView) captchaDialogView.findViewById(R.id.tv_affirm);
        tv_cancel = (TextView) captchaDialogView.findViewById(R.id.tv_cancle);
        iv_captcha = (ImageView) captchaDialogView.findViewById(R.id.iv_dialogCaptcha);

        captchaDialog = new Dialog(this);
        captchaDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        captchaDialog.setContentView(captchaDialogView);
        // Clearing on every dismiss or cancel keeps a stale code from being sent with the next
        // retry.
        captchaDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                et_captcha.setText("");
            }
        });

        tv_change.setOnClickListener(this);
        tv_affirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    /**
     * Reuses the username and password still in the main form. Unlike the first attempt, it does
     * not show the progress HUD.
     */
    private void reLogin() {
        // Trimmed, so whitespace alone counts as empty and triggers the prompt.
        String vertifyCode = et_captcha.getText().toString().trim();
        String userName = et_userName.getText().toString().trim();
        String userPassword = et_userPassword.getText().toString().trim();
        if (TextUtils.isEmpty(vertifyCode)) {
            ToastUtils.show(this, "请输入验证码", Toast.LENGTH_SHORT);
        } else {
            AccountUtils.login(getApplicationContext(), userName, userPassword, vertifyCode, cookie, loginResult);
        }
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        btn_loginCommit.setOnClickListener(this);
        tv_forgetPassword.setOnClickListener(this);
        tv_freeLogin.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
    }

    private void findViewById() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        et_userName = (EditText) findViewById(R.id.et_userName);
        et_userPassword = (EditText) findViewById(R.id.et_userPassword);
        btn_loginCommit = (Button) findViewById(R.id.btn_loginCommit);
        tv_forgetPassword = (TextView) findViewById(R.id.tv_forgetPassword);
        tv_freeLogin = (TextView) findViewById(R.id.tv_freeLogin);
        cb_agreement = (CheckBox) findViewById(R.id.cb_agreement);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_agreement:
                startActivity(new Intent(this, UserAgreementActivity.class));
                break;
            case R.id.iv_clear:
                String userName = et_userName.getText().toString().trim();
                if (!TextUtils.isEmpty(userName)) {
                    et_userName.setText("");
                }
                break;
            case R.id.btn_loginCommit:
                if (!isLogin) {
                    if (validate() && validateAgreement()) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden before the HUD appears.
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        String userName1 = et_userName.getText().toString().trim();
                        String userPassword = et_userPassword.getText().toString().trim();
                        loginProgressDialog.show();
                        // The first attempt sends no captcha and no cookie; those come only
                        // through reLogin after a failure code asks for them.
                        AccountUtils.login(getApplicationContext(), userName1, userPassword, null, null, loginResult);
                    }
                }
                break;
            case R.id.tv_forgetPassword:
                Intent intent = new Intent(this, ForgetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_freeLogin:
                // SINGLE_TOP reuses a LoginActivity already at the top of the task instead of
                // stacking a new one; this screen then finishes.
                intent = new Intent(this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_change:
                // A new image is requested only when the network is available, and the stale input
                // is cleared with it.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    getCaptchaPicture();
                    et_captcha.setText("");
                } else {
                    ToastUtils.showShort(this, "网络异常，请检查是否联网");
                }
                break;
            case R.id.tv_cancle:
                // cancel also fires the dismiss listener, which clears the captcha input.
                if (captchaDialog.isShowing()) {
                    captchaDialog.cancel();
                }
                break;
            case R.id.tv_affirm:
                // With no break, control falls into default, which only breaks.
                reLogin();
            default:
                break;
        }
    }

    private boolean validateAgreement() {
        // Checked after validate, so empty fields are reported before the agreement.
        if (!cb_agreement.isChecked()) {
            ToastUtils.show(this, "请先阅读协议并同意", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    private boolean validate() {

        // Both fields are trimmed here and again before sending, so input made only of whitespace
        // counts as empty.
        String userName = et_userName.getText().toString().trim();

        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
            return false;
        }

        String userPassword = et_userPassword.getText().toString().trim();
        if (TextUtils.isEmpty(userPassword)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts a page view on every resume, not just once at creation.
        CountUtils.incCounterAsyn(MFConstant.PAGER_ID_MINE_SETTING_LOGIN);
        //通行证登录事件
        Mofang.onResume(this, "通行证登录");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Applies to every way out, including back, success and switching screens: no enter
        // animation (0) and the right_out exit animation.
        overridePendingTransition(0, R.anim.right_out);
    }
}
