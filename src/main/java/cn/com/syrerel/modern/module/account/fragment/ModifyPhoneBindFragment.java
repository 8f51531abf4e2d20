/*
 * Binds a new phone number to the logged-in account. The user enters a phone, and a send-code tap
 * asks the server whether that phone is already bound. An image captcha must then be solved before
 * the SMS code is requested, and a bind request finishes the host activity with the phone in its
 * result. When the check returns status 43 with overBind 0, two dialogs let the user either log in
 * with that phone or confirm an over-bind, and startBind later picks its request from the stored
 * overBind flag, so a send-code tap must come before binding. One Handler drives a 60-second
 * resend countdown, which resetUI and onDestroyView cancel.
 */
package cn.com.syrerel.modern.module.account.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.SoftInputUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.HttpUtils;
import cn.com.syrerel.modern.module.account.LoginActivity;
import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.account.utils.PhoneBindUtils;
import cn.com.syrerel.modern.module.account.utils.RegisterUtils;
import cn.com.syrerel.modern.module.base.BaseFragment;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.MFEventUtils;
import cn.com.syrerel.modern.utils.ToastUtils;
import cn.com.syrerel.modern.utils.ViewUtils;
import cn.com.syrerel.modern.widgets.views.ImageCaptchaView;
import cn.com.syrerel.modern.common.MofangConstant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ModifyPhoneBindFragment extends BaseFragment {
    private EditText mPhoneEdt;
    private EditText mCaptureEdt;
    private TextView mSendCaptureTv;
    private TextView mBindTv;
    private ImageCaptchaView mCaptchaView;
    /**
     * Token from the fragment arguments; only the non-over-bind path sends it, to startModifyBind.
     * ValidateOldPhoneFragment puts it under the same "token" key when it opens page 2.
     */
    private String token;
    /**
     * Result of the most recent phone check; startBind reads it to choose between the over-bind
     * request and the token-based modify request.
     */
    private boolean overBind;
    /**
     * The captcha widget reports here: a solved captcha (right == true) hands its cookie to
     * sendCapture, a wrong one does nothing, and closing the widget gives the code field its
     * cursor back.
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
     * Seconds left before the send-code label can be tapped again; the countdown and resetUI both
     * put it back to 60.
     */
    private int time = 60;
    /**
     * Created with the Looper of the thread that builds the fragment; every countdown tick is
     * posted to it, so removeCallbacksAndMessages(null) stops the countdown in one call.
     */
    private Handler mHandle = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments must be set before the view is created; getArguments() is dereferenced
        // directly.
        token = getArguments().getString("token");
        return inflater.inflate(R.layout.fragment_modify_phone_bind, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initView(view);
        initListener();
        // Runs after the views and listeners exist, because it writes to those views and starts
        // each visit with empty fields and an idle send button.
        resetUI();
    }

    private void initView(View view) {
        mPhoneEdt = (EditText) view.findViewById(R.id.edt_phone);
        mCaptureEdt = (EditText) view.findViewById(R.id.edt_capture);
        mSendCaptureTv = (TextView) view.findViewById(R.id.tv_send_capture);
        mBindTv = (TextView) view.findViewById(R.id.tv_bind);
        mCaptchaView = (ImageCaptchaView) view.findViewById(R.id.captcha_view);
        mCaptchaView.setToastMode();
        mCaptchaView.setCaptchaListener(captchaListener);
    }

    private void initListener() {
        mSendCaptureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mPhoneEdt.getText().toString().trim();
                // Only onSuccess is overridden, so failures of the check get RegisterListener's
                // default handling and neither the dialog nor the captcha appears.
                RegisterUtils.checkPhoneBinded(phone, new RegisterUtils.RegisterListener() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        super.onSuccess(object);
                        // Example: {"status":43,"overBind":0} gives true and shows the choice
                        // dialog. {"status":43,"overBind":1}, or a reply without these keys
                        // (optInt gives 0), gives false and goes straight to the captcha.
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
                startBind();
            }
        });
        ViewUtils.registerEditRightDrawableClickListener(mPhoneEdt);
    }

    /**
     * Shows the captcha and loads an image; a correct answer reaches captchaListener.onCheck and
     * then sendCapture.
     */
    private void showCaptcha() {
        mCaptchaView.setVisibility(View.VISIBLE);
        mCaptchaView.getCaptcha();
    }

    /**
     * First over-bind dialog: bind goes on to the confirm dialog, phone login logs out and opens
     * LoginActivity with the phone prefilled, and close just dismisses.
     */
    private void showDialog() {
        final Dialog dialog = new Dialog(getContext(), R.style.myDialog);
        dialog.setContentView(R.layout.dialog_phone_bind_layout);
        Button mBtnBind = (Button) dialog.findViewById(R.id.btn_bind);
        TextView mTvPhoneLogin = (TextView) dialog.findViewById(R.id.tv_phone_login);
        ImageView mIvClose = (ImageView) dialog.findViewById(R.id.iv_close);

        // A one-element array lets the anonymous listeners change a value captured from this
        // method; it records whether the dismissal leads on to the confirm dialog.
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
                // The current account is logged out before LoginActivity opens with the entered
                // phone.
                AccountUtils.loginOut(getContext());
                Intent mIntent = new Intent(getContext(), LoginActivity.class);
                mIntent.putExtra("mobile", mPhoneEdt.getText().toString().trim());
                // The request code 0x1A is matched in onActivityResult, so this screen stays open.
                startActivityForResult(mIntent, 0X1A);
            }
        });
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Focus is removed from the phone field while the dialog is up, so it cannot hold focus or
        // raise the keyboard behind the dialog.
        clearEtFocus(mPhoneEdt);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The keyboard reopens only when the dialog closes without going on to the confirm
                // dialog; on that path focus is restored silently, because another dialog follows.
                if (!isShowConfirmDialog[0]) {
                    reqeustEtFocusAndShowSoftInput(mPhoneEdt);
                } else {
                    reqeustEtFocus(mPhoneEdt);
                }
            }
        });
    }

    /**
     * Second over-bind step: confirming opens the captcha, closing returns to the phone field with
     * the keyboard.
     */
    private void showConfirmDialog() {
        final Dialog dialog = new Dialog(getContext(), R.style.myDialog);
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
                // Same rule as the first dialog: the keyboard opens only on a plain close, not
                // when the captcha follows.
                if (!isShowSoftInput[0]) {
                    reqeustEtFocusAndShowSoftInput(mPhoneEdt);
                } else {
                    reqeustEtFocus(mPhoneEdt);
                }
            }
        });
    }

    /**
     * Turning off focusability as well as clearing focus stops the field from taking focus again
     * on its own.
     */
    private void clearEtFocus(EditText et) {
        et.setFocusable(false);
        et.setFocusableInTouchMode(false);
        et.clearFocus();
    }

    private void reqeustEtFocusAndShowSoftInput(EditText et) {
        // Select-all is switched on only around this requestFocus, so the existing text is
        // selected once; later taps then behave normally.
        et.setSelectAllOnFocus(true);
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        et.setSelectAllOnFocus(false);
        SoftInputUtils.openSoftInput(getActivity());
    }

    private void reqeustEtFocus(EditText et) {
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
    }

    /**
     * The captcha cookie goes with the SMS request. On success the server's "message" is toasted
     * and the resend countdown starts; failures fall to the Callback's own handling.
     */
    private void sendCapture(String cookie) {
        final String phone = mPhoneEdt.getText().toString().trim();
        PhoneBindUtils.acquirePhoneBindCaptcha(phone, cookie, new PhoneBindUtils.Callback() {
            @Override
            public void onSuccess(JSONObject obj) {
                String msg = obj.optString("message");
                ToastUtils.showShort(msg);
                startCountDown();
            }
        });
    }

    /**
     * Both paths read the trimmed phone and code at tap time. Over-bind uses mobileOverBind and
     * then updates the profile; the normal path uses startModifyBind with the token.
     */
    private void startBind() {
        final String phone = mPhoneEdt.getText().toString().trim();
        String capture = mCaptureEdt.getText().toString().trim();
        if (overBind) {
            // The application context outlives this fragment if back is pressed mid-request.
            final Context context = getContext().getApplicationContext();
            RegisterUtils.mobileOverBind(phone, capture, new RegisterUtils.RegisterListener() {
                @Override
                public void onSuccess(JSONObject object) {
                    super.onSuccess(object);
                    sendPhoneNum(phone, context);
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    super.onFailure(code, errorMsg);
                    // Failure toasts use the application context captured above, not the fragment.
                    ToastUtils.showShort(context, errorMsg);
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    // The throwable overload shows a fixed text, "This phone number is already
                    // registered. Please bind another number.", instead of the error.
                    ToastUtils.showShort(context, "该手机号码已注册。请绑定其他号码。");
                }
            });
        } else {
            PhoneBindUtils.startModifyBind(phone, capture, token, new PhoneBindUtils.Callback() {
                @Override
                public void onSuccess(JSONObject obj) {
                    // Before finishing, bind source 0 is reported and the success counter is
                    // bumped.
                    MFEventUtils.onPhoneBindSource(getActivity(), 0);
                    CountUtils.incCounterAsyn(MofangConstant.SUC_MODIFY_PHONE_BIND);
                    ToastUtils.showShort("绑定成功！");
                    Activity activity = getActivity();
                    // getActivity() is null once the fragment is detached, for example after a
                    // back press while the request was in flight; the result is then dropped.
                    if (activity == null) {
                        return;
                    }
                    // The activity's own launch intent is reused as the result intent, with the
                    // new phone added under "phone".
                    Intent intent = activity.getIntent();
                    intent.putExtra("phone", phone);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            });
        }
    }


    /**
     * Copies the new phone into the user profile, sending the stored session as a
     * "<COMMON_SESSION_ID>=<sessionId>" cookie. The local account is saved only on status 0, but
     * both success and failure call onBindSuccess, because the bind itself has already succeeded.
     */
    private void sendPhoneNum(final String mobile, final Context context) {
        final Account account = AccountUtils.getLoginAccount(context);
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("phoneNum", mobile);
        bodyMap.put("nickName", account.getUserNickName());
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + account.getSessionId());
        HttpUtils.postJSON(Urls.UPDATE_USER_INFO_URL, headerMap, bodyMap, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(boolean isLoadFromCache, Exception e) {
                onBindSuccess(mobile);
            }

            @Override
            public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse pcResponse) {
                int status = jsonObject.optInt("status");
                if (status == 0) {//修改成功，保存到本地
                    account.setPhoneNum(mobile);
                    AccountUtils.saveAccount(context, account);
                }
                onBindSuccess(mobile);
            }
        });
    }

    /**
     * Shared finish for the over-bind path: toast, hide the keyboard if still attached, count
     * SUC_PHONE_BIND, then set the result after a short delay.
     */
    private void onBindSuccess(final String mobile) {
        ToastUtils.showShort("绑定成功！");
        if (getActivity() != null) {
            SoftInputUtils.closedSoftInput(getActivity());
        }
        CountUtils.incCounterAsyn(MofangConstant.SUC_PHONE_BIND);
        // Finish, with the new phone as in startBind, comes 100 ms after the soft input is told to close.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Re-checked inside the delayed task because the fragment may detach during the
                // 100 ms.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.setResult(Activity.RESULT_OK, activity.getIntent().putExtra("phone", mobile));
                activity.finish();
            }
        }, 100);
    }

    /**
     * The first tick runs at once and shows "60s". Each tick shows time, decrements it and reposts
     * itself one second later, so after "1s" time is 0 and the next tick, about 60 seconds after
     * the start, re-enables the label and resets time to 60.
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

    @Override
    public void onDestroyView() {
        // Removing pending ticks first keeps the countdown from touching views that are being
        // destroyed.
        mHandle.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void resetUI() {
        // Pending ticks are cancelled before the label is restored; otherwise a queued tick would
        // overwrite it with a seconds value.
        mHandle.removeCallbacksAndMessages(null);
        mSendCaptureTv.setEnabled(true);
        mSendCaptureTv.setText("发送验证码");
        mCaptureEdt.setText("");
        time = 60;
        mPhoneEdt.setText("");
    }

    /**
     * The login screen opened from the over-bind dialog uses request code 0x1A; a RESULT_CANCELED
     * for that code finishes the host activity, and other results leave this screen open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        if (resultCode == Activity.RESULT_CANCELED && requestCode == 0x1A) {
            getActivity().finish();
        }
    }
}
