/*
 * Checks that the user can still receive SMS on the old phone before a new one is bound. The phone
 * from the arguments is shown masked. A solved image captcha sends a code to that phone and starts
 * a 60-second resend countdown. Checking the entered code returns the value passed on as "token"
 * to page 2 of PhoneModifyBindActivity, where ModifyPhoneBindFragment reads it for its modify
 * request.
 */
package cn.com.syrerel.modern.module.account.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.account.PhoneModifyBindActivity;
import cn.com.syrerel.modern.module.account.utils.PhoneBindUtils;
import cn.com.syrerel.modern.module.base.BaseFragment;
import cn.com.syrerel.modern.utils.ToastUtils;
import cn.com.syrerel.modern.widgets.views.ImageCaptchaView;

import org.json.JSONObject;

public class ValidateOldPhoneFragment extends BaseFragment {
    private EditText mCaptureEdit;
    private TextView mSendCaptureTv;
    private TextView mNextTv;
    private ImageCaptchaView mCaptchaView;
    private String phone;
    /**
     * Only a correct captcha answer, with its cookie, triggers the SMS request; closing the
     * captcha needs no action here.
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

        }

    };
    private int time = 60;
    private Handler mHandle = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // "phone" must be in the arguments; it is used both for display and as the SMS target.
        phone = getArguments().getString("phone");
        return inflater.inflate(R.layout.fragment_validate_old_phone, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initView(view);
        initListener();
        resetUI();
    }

    private void initView(View view) {
        TextView phoneInfo = (TextView) view.findViewById(R.id.tv_phone);
        // Same masking as OldPhoneInfoFragment: at least seven characters are needed, and
        // 12345678901 shows as 123****8901.
        phoneInfo.setText(phone.substring(0, 3) + "****" + phone.substring(7));
        mCaptureEdit = (EditText) view.findViewById(R.id.edt_capture);
        mSendCaptureTv = (TextView) view.findViewById(R.id.tv_send_capture);
        mNextTv = (TextView) view.findViewById(R.id.tv_next);
        mCaptchaView = (ImageCaptchaView) view.findViewById(R.id.captcha_view);
        mCaptchaView.setToastMode();
        mCaptchaView.setCaptchaListener(captchaListener);
    }

    private void initListener() {
        mSendCaptureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap makes the captcha visible and fetches a fresh image; the SMS is sent
                // only after the captcha reports a correct answer.
                mCaptchaView.setVisibility(View.VISIBLE);
                mCaptchaView.getCaptcha();
            }
        });
        mNextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateCapture();
            }
        });
    }

    private void sendCapture(String cookie) {
        // The code goes to the phone from the arguments, never to user input, so this page can
        // only verify the bound number.
        PhoneBindUtils.sendOldPhoneCapture(phone, cookie, new PhoneBindUtils.Callback() {
            @Override
            public void onSuccess(JSONObject obj) {
                String msg = obj.optString("message");
                ToastUtils.showShort(msg);
                startCountDown();
            }
        });
    }

    private void validateCapture() {
        String capture = mCaptureEdit.getText().toString().trim();
        // Only the entered code is sent. Only onSuccess is overridden, so a wrong code stays on
        // this page and is handled by the Callback's defaults.
        PhoneBindUtils.validateOldPhoneCapture(capture, new PhoneBindUtils.Callback() {
            @Override
            public void onSuccess(JSONObject obj) {
                // The response carries the modify token, so it is not logged
                Log.d(TAG, "old phone capture validated");
                // The token comes back in the "message" field of the response.
                String token = obj.optString("message");
                Bundle args = new Bundle();
                args.putString("token", token);
                ((PhoneModifyBindActivity) getActivity()).nextPage(2, args);
            }
        });
    }

    /**
     * Same countdown as in ModifyPhoneBindFragment: "60s" at once, one tick per second, and after
     * "1s" the label is re-enabled and time is reset to 60.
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
    public void resetUI() {
        // Pending ticks are cancelled first so a queued tick cannot overwrite the restored label.
        mHandle.removeCallbacksAndMessages(null);
        mSendCaptureTv.setEnabled(true);
        mSendCaptureTv.setText("发送验证码");
        time = 60;
        mCaptureEdit.setText("");
    }
}
