/*
 * Lets the logged-in user bind a phone number to the account through a verification-code exchange,
 * then returns that number to the caller. Tapping the send button asks the server about the
 * number; the answer sets overBind, which decides whether a warning dialog and then a confirm
 * dialog come before the image captcha. A passed captcha triggers the SMS request and a 60-second
 * countdown on the send button. Tapping bind calls one of two bind endpoints chosen by overBind,
 * then posts the number to the user profile and finishes with RESULT_OK and a "phone" extra.
 */
package cn.com.syrerel.modern.module.account;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.SoftInputUtils;
import cn.com.pc.framwork.utils.network.NetworkUtils;
import cn.com.pc.framwork.utils.operation.StringUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.HttpUtils;
import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.account.utils.PhoneBindUtils;
import cn.com.syrerel.modern.module.account.utils.RegisterUtils;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.MFEventUtils;
import cn.com.syrerel.modern.utils.ToastUtils;
import cn.com.syrerel.modern.utils.ViewUtils;
import cn.com.syrerel.modern.widgets.views.ImageCaptchaView;
import cn.com.syrerel.modern.common.MofangConstant;

import com.imofan.android.basic.Mofang;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PhoneBindActivity extends CustomToolbarActivity {
    private TextView mTopTipTv;
    private TextView mBottomTipTv;
    private TextView mCancelBindTv;
    private EditText mCaptureEdt;
    private EditText mPhoneEdt;
    private TextView mBindTv;
    private TextView mSendCaptureTv;
    /**
     * Seconds left on the resend countdown; startCountDown shows it on the send button and puts it
     * back to 60 once it reaches 0.
     */
    private int time = 60;
    private boolean isFromLogin;
    /**
     * Set by every phone check; it picks both the dialog path before the captcha and which bind
     * endpoint startBind uses.
     */
    private boolean overBind;

    /**
     * Runs the countdown ticks; onDestroy clears it so no tick touches the views after the screen
     * is gone.
     */
    private Handler mHandle = new Handler();

    private ImageCaptchaView mCaptchaView;

    /**
     * A passed captcha hands its cookie to the SMS-code request; a failed check does nothing, so
     * no code is sent.
     */
    private ImageCaptchaView.CaptchaListener captchaListener = new ImageCaptchaView.CaptchaListener() {
        @Override
        public void onCheck(boolean right, String cookie) {
            if (right) {
                sendCapture(cookie);
            }
        }

        @Override
        public void onClose() {
            mCaptureEdt.setCursorVisible(true);
        }
    };

    /**
     * Taken from the "key_mf_type" extra (0 when absent) and reported only after a successful
     * bind.
     */
    private int sourceID;

    @Override
    protected void onResume() {
        super.onResume();
        Mofang.onResume(this, "绑定手机号");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
        initListener();
    }

    private void initData() {
        sourceID = getIntent().getIntExtra("key_mf_type", 0);
        // Any non-empty "key_bind_phone_from" extra marks a launch from login, which makes
        // onBackPressed show a login-success toast.
        isFromLogin = !StringUtils.isEmpty(getIntent().getStringExtra("key_bind_phone_from"));
        CountUtils.incCounterAsyn(MofangConstant.LOGINING_BIND);
    }

    private void initView() {
        setContentView(R.layout.activity_phone_bind);
        mTopTipTv = (TextView) findViewById(R.id.tv_top_tip);
        mBottomTipTv = (TextView) findViewById(R.id.tv_bottom_tip);
        mCancelBindTv = (TextView) findViewById(R.id.tv_cancel_bind);
        mCaptureEdt = (EditText) findViewById(R.id.edt_capture);
        mPhoneEdt = (EditText) findViewById(R.id.edt_phone);
        mBindTv = (TextView) findViewById(R.id.tv_bind);
        mSendCaptureTv = (TextView) findViewById(R.id.tv_send_capture);
        customToolbar.setTitle("绑定手机号");
        mCaptchaView = (ImageCaptchaView) findViewById(R.id.captcha_view);
        mCaptchaView.setToastMode();
        mCaptchaView.setCaptchaListener(captchaListener);
    }

    private void initListener() {
        ViewUtils.registerEditRightDrawableClickListener(mPhoneEdt);

        mSendCaptureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mPhoneEdt.getText().toString().trim();
                // The server answer decides the path. With status 43 and overBind 0, the warning
                // dialog is shown first. Any other answer goes straight to the captcha.
                RegisterUtils.checkPhoneBinded(mobile, new RegisterUtils.RegisterListener() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        super.onSuccess(object);
                        overBind = object.optInt("status") == 43 && object.optInt("overBind") == 0;
                        if (overBind) {
                            showDialog();
                        } else {
                            showCaptcha();
                        }
                    }
                });
            }
        });

        mBindTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.show(mContext, getResources().getString(R.string.notify_no_network), 1000);
                } else {
                    startBind();
                }
            }
        });

        // findViewById returns null when the layout has no such view, so the listener is only set
        // when the cancel view exists.
        if (mCancelBindTv != null) {
            mCancelBindTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        customToolbar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void showCaptcha() {
        mCaptchaView.setVisibility(View.VISIBLE);
        mCaptchaView.getCaptcha();
    }

    /**
     * Warning dialog for the overBind case. Bind leads to showConfirmDialog; phone login logs out
     * and opens LoginActivity with the number filled in; close only dismisses.
     */
    private void showDialog(){
        final Dialog dialog = new Dialog(mContext, R.style.myDialog);
        dialog.setContentView(R.layout.dialog_phone_bind_layout);
        Button mBtnBind = (Button) dialog.findViewById(R.id.btn_bind);
        TextView mTvPhoneLogin = (TextView) dialog.findViewById(R.id.tv_phone_login);
        ImageView mIvClose = (ImageView) dialog.findViewById(R.id.iv_close);
        // One-element array so the anonymous listeners can set a flag that the dismiss listener
        // reads later.
        final boolean[] isShowConfirmDialog = {false};

        mBtnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                isShowConfirmDialog[0] = true;
                showConfirmDialog();
            }
        });
        mTvPhoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountUtils.loginOut(mContext);
                Intent mIntent = new Intent(mContext,LoginActivity.class);
                mIntent.putExtra("mobile",mPhoneEdt.getText().toString().trim());
                // The login's result goes to this screen's caller, as this screen closes.
                startActivity(mIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                finish();
            }
        });
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // The phone field loses focus while the dialog is up; the dismiss listener restores it.
        clearEtFocus(mPhoneEdt);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closed with the X: focus returns and the keyboard opens for editing. Dismissed
                // by bind: focus only, since the confirm dialog follows.
                if(!isShowConfirmDialog[0]){
                    reqeustEtFocusAndShowSoftInput(mPhoneEdt);
                }else {
                    reqeustEtFocus(mPhoneEdt);
                }
            }
        });
    }

    /**
     * Second step of the overBind path. Only its bind button goes on to the captcha; closing it
     * returns to the phone field with the keyboard open.
     */
    private void showConfirmDialog(){
        final Dialog dialog = new Dialog(mContext, R.style.myDialog);
        dialog.setContentView(R.layout.dialog_phone_bind_confirm_layout);
        Button mBtnBind = (Button) dialog.findViewById(R.id.btn_bind);
        ImageView mIvClose = (ImageView) dialog.findViewById(R.id.iv_close);
        final boolean[] isShowSoftInput = {false};

        mBtnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                isShowSoftInput[0] = true;
                showCaptcha();
            }
        });
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isShowSoftInput[0]) {
                    reqeustEtFocusAndShowSoftInput(mPhoneEdt);
                } else {
                    reqeustEtFocus(mPhoneEdt);
                }
            }
        });
    }

    private void clearEtFocus(EditText et) {
        et.setFocusable(false);
        et.setFocusableInTouchMode(false);
        et.clearFocus();
    }

    private void reqeustEtFocusAndShowSoftInput(EditText et) {
        // Select-all is on only for this requestFocus, so the current number is highlighted now
        // but later focus changes leave the text alone.
        et.setSelectAllOnFocus(true);
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        et.setSelectAllOnFocus(false);
        SoftInputUtils.openSoftInput(this);
    }

    private void reqeustEtFocus(EditText et) {
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
    }

    private void sendCapture(String cookie) {
        String mobile = mPhoneEdt.getText().toString().trim();
        // Sends the number and the captcha cookie. The countdown starts only on success, so a
        // failed request leaves the send button enabled.
        PhoneBindUtils.acquirePhoneBindCaptcha(mobile, cookie, new PhoneBindUtils.Callback() {
            @Override
            public void onSuccess(JSONObject obj) {
                String msg = obj.optString("message");
                ToastUtils.showShort(msg);
                startCountDown();
            }
        });
    }

    /**
     * Each tick disables the button, shows the remaining seconds, decrements and posts itself
     * again after 1000 ms. From 60, the button shows 60s down to 1s over 60 ticks. The next tick
     * finds 0, enables the button, restores its label and resets time to 60.
     */
    private void startCountDown() {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                if (time > 0) {
                    mSendCaptureTv.setEnabled(false);
                    mSendCaptureTv.setText(time + "s");
                    time--;
                    mHandle.postDelayed(this, 1000);
                } else {
                    mSendCaptureTv.setEnabled(true);
                    mSendCaptureTv.setText("发送验证码");
                    time = 60;
                }
            }
        });
    }

    private void startBind() {
        final String mobile = mPhoneEdt.getText().toString().trim();
        String capture = mCaptureEdt.getText().toString().trim();
        // overBind goes through RegisterUtils.mobileOverBind with failure toasts. Otherwise
        // PhoneBindUtils.startBind is used. Both continue to sendPhoneNum on success.
        if (overBind) {
            RegisterUtils.mobileOverBind(mobile, capture, new RegisterUtils.RegisterListener() {
                @Override
                public void onSuccess(JSONObject object) {
                    super.onSuccess(object);
                    sendPhoneNum(mobile);
                }

                @Override
                public void onFailure(int statusCode, String errMessage) {
                    super.onFailure(statusCode, errMessage);
                    ToastUtils.showShort(mContext,errMessage);
                }

                @Override
                public void onFailure(Throwable err) {
                    super.onFailure(err);
                    ToastUtils.showShort(mContext,"该手机号码已注册。请绑定其他号码。");
                }
            });
        } else {
            PhoneBindUtils.startBind(mobile, capture, new PhoneBindUtils.Callback() {
                @Override
                public void onSuccess(JSONObject obj) {
                    sendPhoneNum(mobile);
                }
            });
        }
    }

    /**
     * Copies the new number to the user profile, using the stored account's session id as a cookie
     * and sending its current nickname.
     */
    private void sendPhoneNum(final String mobile) {
        final Account account = AccountUtils.getLoginAccount(getApplicationContext());
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("phoneNum", mobile);
        bodyMap.put("nickName", account.getUserNickName());
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + account.getSessionId());
        HttpUtils.postJSON(Urls.UPDATE_USER_INFO_URL, headerMap, bodyMap, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(boolean isRequest, Exception e) {
                onBindSuccess(mobile);
            }

            @Override
            public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse pcResponse) {
                int status = jsonObject.optInt("status");
                // The locally saved account gets the number only when the response status is 0;
                // any other status leaves it unchanged.
                if (status == 0) {
                    account.setPhoneNum(mobile);
                    AccountUtils.saveAccount(getApplicationContext(), account);
                }
                onBindSuccess(mobile);
            }
        });
    }

    private void onBindSuccess(final String mobile) {
        ToastUtils.showShort("绑定成功！");
        SoftInputUtils.closedSoftInput(PhoneBindActivity.this);
        MFEventUtils.onPhoneBindSource(mContext, sourceID);
        CountUtils.incCounterAsyn(MofangConstant.SUC_PHONE_BIND);

        // The result is set and the screen finished 100 ms later. This uses a new Handler, not
        // mHandle, so onDestroy's cleanup does not cover it. The caller gets its own launch intent
        // back with the "phone" extra added.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = getIntent();
                intent.putExtra("phone", mobile);
                setResult(RESULT_OK, intent);
                finish();
            }
        }, 100);
    }

    @Override
    public void onBackPressed() {
        // super finishes the screen first; the toast is long and shown through the application
        // context, so it stays visible after the screen closes.
        super.onBackPressed();
        if (isFromLogin) {
            cn.com.pc.framwork.utils.app.ToastUtils.showLong(mContext, "登录成功!");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandle.removeCallbacksAndMessages(null);
    }
}
