/*
 * Runs a two-step password reset, switching between a phone-number panel and a reset panel.
 * Submitting a well-formed number first asks the server whether it is registered (validateMobile);
 * status 43 leads to sendCaptcha, which shows the reset panel and starts a 60-second resend
 * countdown. On the reset panel, local checks come first, then the captcha is verified through
 * RegisterUtils to obtain a token, and commit posts the new password with that token. The
 * countdown thread posts ticks to the handler, which updates the resend label on the UI thread.
 * Back, by arrow or key, returns to the first panel and stops the countdown.
 */
package cn.com.brisarex.account.activity;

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

import cn.com.brisarex.account.R;
import cn.com.brisarex.account.util.AccountUtils;
import cn.com.brisarex.account.util.CountUtils;
import cn.com.brisarex.account.util.RegisterUtils;
import cn.com.brisarex.config.Urls;
import cn.com.brisarex.http.HttpResponseHandler;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.pc.framwork.utils.network.NetworkUtils;
import cn.com.brisarex.account.util.MFConstant;

import com.imofan.android.basic.Mofang;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves all five clickable views, dispatching on the view id.
 */
public class ForgetPasswordActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView iv_back,iv_clear;
    private LinearLayout llayout_phoneNumber;
    private EditText et_phoneNumber,et_captcha,et_newPassword,et_confimPassword;
    private TextView tv_commit,tv_afreshSend,tv_afreshCommit;
    private RelativeLayout  rlayout_resetPassword;
    /**
     * phoneNumber keeps the trimmed number from the last submit, so resend still works after the
     * input field is cleared; token is set by the captcha check and read by commit.
     */
    private String phoneNumber,token;
    /**
     * True only while the reset panel is showing; both Back paths use it to decide between leaving
     * the screen and returning to the first panel.
     */
    private boolean isFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // Views must be looked up before setListener runs, or it would attach listeners to null
        // fields.
        findViewById();
        setListener();
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        tv_afreshSend.setOnClickListener(this);
        tv_afreshCommit.setOnClickListener(this);
    }

    private void findViewById() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        llayout_phoneNumber = (LinearLayout) findViewById(R.id.llayout_phoneNumber);
        et_phoneNumber = (EditText) findViewById(R.id.et_phoneNumber);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        rlayout_resetPassword = (RelativeLayout) findViewById(R.id.rlayout_resetPassword);
        et_captcha = (EditText)findViewById(R.id.et_dialogCaptcha);
        et_newPassword = (EditText)findViewById(R.id.et_newPassword);
        et_confimPassword = (EditText)findViewById(R.id.et_confimPassword);
        tv_afreshSend = (TextView)findViewById(R.id.tv_afreshSend);
        tv_afreshCommit = (TextView)findViewById(R.id.tv_afreshCommit);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            //返回箭头
            if (!isFirst){
                onBackPressed();
            }else {
                // Same panel switch and countdown stop as the Back key in onKeyDown.
                rlayout_resetPassword.setVisibility(View.GONE);
                llayout_phoneNumber.setVisibility(View.VISIBLE);
                isFirst = false;
                if (handler != null){
                    handler.removeMessages(1);
                }
                // Clearing countdownThread ends the countdown thread's loop within one sleep.
                // Removing messages alone drops ticks already queued but not the thread.
                countdownThread = null;
                time = -1;
            }
        } else if (viewId == R.id.iv_clear) {//清除手机号码
            if (!TextUtils.isEmpty(et_phoneNumber.getText().toString().trim())){
                //非空
                et_phoneNumber.setText("");
            }
        } else if (viewId == R.id.tv_commit) {
            // Stored before validation, so resend and reset later use whatever number was last
            // submitted.
            phoneNumber = et_phoneNumber.getText().toString().trim();
            if (validatePhoneNumber(phoneNumber)){
                //先调用校验手机是否注册的接口
                validateMobile(phoneNumber);
            }
            // Checked separately from validation, so the offline toast can appear even after a
            // request has been queued.
            if (!NetworkUtils.isNetworkAvailable(ForgetPasswordActivity.this)){
                ToastUtils.show(ForgetPasswordActivity.this,"当前无网络",Toast.LENGTH_SHORT);
            }
        } else if (viewId == R.id.tv_afreshSend) {//重新发送按钮
            // The resend label is not clickable while the countdown runs; the handler makes it
            // clickable again when the count reaches 0.
            validateMobile(phoneNumber);
        } else if (viewId == R.id.tv_afreshCommit) {//完成
            String captcha = et_captcha.getText().toString().trim();
            String newPassword = et_newPassword.getText().toString().trim();
            String confimNewPassword = et_confimPassword.getText().toString().trim();
            // Only the first failing check shows its toast; the server is called only once all
            // four pass.
            if (TextUtils.isEmpty(captcha)){
                ToastUtils.show(ForgetPasswordActivity.this,"请输入验证码",Toast.LENGTH_SHORT);
            }else if (TextUtils.isEmpty(newPassword)){
                ToastUtils.show(ForgetPasswordActivity.this,"密码不能为空",Toast.LENGTH_SHORT);
            } else if (TextUtils.isEmpty(confimNewPassword)) {
                ToastUtils.show(ForgetPasswordActivity.this,"确认密码不能为空",Toast.LENGTH_SHORT);
            }else if (!newPassword.equals(confimNewPassword)){
                ToastUtils.show(ForgetPasswordActivity.this,"两次密码输入不一致，请重新输入",Toast.LENGTH_SHORT);
            }else {
                validatePhoneNumberAndCaptcha(phoneNumber,captcha);
            }
        }
    }

    /**
     * 先验证验证码和手机号码是否正确。
     */
    private void validatePhoneNumberAndCaptcha(String phoneNumber, String captcha){
        RegisterUtils.getPhoneCaptcha(phoneNumber, true, true, captcha, new RegisterUtils.RegisterListener() {
            @Override
            public void onSuccess(JSONObject object) {
                super.onSuccess(object);
                // optString yields an empty string when "message" is missing, and commit then
                // sends that empty token.
                token = object.optString("message");
                commit();
            }

            @Override
            public void onFailure(int code, String content) {
                super.onFailure(code, content);
                ToastUtils.show(ForgetPasswordActivity.this,content,Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 提交重置密码接口
     */
    private void commit() {
        Map<String,String> bodyMap = new HashMap<>();
        // Read again from the fields when the captcha check succeeds, so these are the fields'
        // contents at that moment.
        String newPassword = et_newPassword.getText().toString().trim();
        String confirmNewPassword = et_confimPassword.getText().toString().trim();
        bodyMap.put("password",newPassword);
        bodyMap.put("passwordConfirm",confirmNewPassword);
        bodyMap.put("noCaptcha","1");
        bodyMap.put("token",token);
        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
            @Override
            public void onException(Exception e) {
                ToastUtils.show(ForgetPasswordActivity.this,"网络异常，修改失败，请稍后重试",Toast.LENGTH_SHORT);
            }

            @Override
            public boolean onSuccess(HttpManager.PCResponse response) {
                // A null or empty response returns without any toast.
                if (ForgetPasswordActivity.class == null || response == null){
                    return false;
                }
                String resultJson = null;
                try {
                    if (TextUtils.isEmpty(response.getResponse())){
                        return false;
                    }
                    resultJson = response.getResponse();
                    JSONObject jsonObject = new JSONObject(resultJson);
                    // Status 0 is success: the account is logged out and the screen closed; any
                    // other status shows the server's "desc" text.
                    if (jsonObject.optInt("status") == 0){
                        ToastUtils.show(ForgetPasswordActivity.this,"修改成功",Toast.LENGTH_SHORT);
                        AccountUtils.loginOut(ForgetPasswordActivity.this);
                        finish();
                    }else {
                        ToastUtils.show(ForgetPasswordActivity.this,jsonObject.optString("desc"),Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }

        };
        HttpManager.getInstance().asyncRequest(Urls.RESET_PASSWORD, requestCallBack,
                HttpManager.RequestType.FORCE_NETWORK,
                HttpManager.RequestMode.POST, "", null,
                bodyMap);
    }

    /**
     * 获得验证码
     */
    private void sendCaptcha(final String phoneNumber) {
        RegisterUtils.getPhoneCaptcha(phoneNumber, false, false, null, new RegisterUtils.RegisterListener() {
            @Override
            public void onSuccess(JSONObject object) {
                super.onSuccess(object);
                // Only the input is cleared; the phoneNumber field keeps the number for resend and
                // the captcha check.
                et_phoneNumber.setText("");//清空
                isFirst = true;
                llayout_phoneNumber.setVisibility(View.GONE);
                rlayout_resetPassword.setVisibility(View.VISIBLE);
                ToastUtils.show(ForgetPasswordActivity.this.getApplicationContext(),"验证码已发送",Toast.LENGTH_SHORT);
                tv_afreshSend.setClickable(false);
                // Reset to 60 here, so each countdown starts from 60 even after Back has set time
                // to -1.
                time = 60;
                //开启计时
                startCountdown();
            }

            @Override
            public void onFailure(int code, String content) {
                super.onFailure(code, content);
                // On failure the phone panel stays visible and resend stays available.
                isFirst = false;
                tv_afreshSend.setClickable(true);
                ToastUtils.show(ForgetPasswordActivity.this,content,Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailure(Throwable error) {
                tv_afreshSend.setClickable(true);
                isFirst = false;
                super.onFailure(error);
            }
        });
    }
    /**
     * Created as a field on the UI thread, so ticks from the countdown thread update the label
     * there; arg1 carries the seconds left.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what  == 1){
                tv_afreshSend.setText("重新发送(" + msg.arg1 + ")");
                // At 0 the countdown label is replaced and resending is allowed again.
                if (msg.arg1 == 0){
                    tv_afreshSend.setClickable(true);
                    tv_afreshSend.setText("重新获取验证码");
                }
            }
        }
    };
    /**
     * The seconds a new countdown starts from. Back sets it to -1, and sendCaptcha resets it to 60.
     */
    int time = 60;
    /**
     * The countdown thread now running. Back clears it and a new countdown replaces it, which
     * ends the old thread's loop within one sleep.
     */
    private volatile Thread countdownThread;
    /**
     * 计时
     */
    private void startCountdown() {

        // Captured once, so changing time later does not affect a running thread. With start 60
        // the thread posts 60, 59, …, 0, which is 61 ticks about one second apart.
        final int start = time;
        Thread thread = new Thread(){
            @Override
            public void run() {
                super.run();
                int left = start;
                // Stops after posting 0 or once countdownThread no longer points to this thread,
                // whether cleared by Back or replaced by a newer countdown.
                while (left >= 0 && countdownThread == this){
                    Message msg = new Message();
                    msg.arg1 = left;
                    msg.what = 1;
                    // handler is null after onDestroy, so a thread still looping then posts
                    // nothing.
                    if (handler != null){
                        handler.sendMessage(msg);
                    }
                    left--;
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Assigned before start, so the loop's identity check passes for this thread from its
        // first pass.
        countdownThread = thread;
        thread.start();
    }
    /**
     * 检查手机号码是否合法
     */
    private boolean validatePhoneNumber(String phoneNumber){
        // Returns true only for a full regex match; every failure path shows a toast.
        boolean isTrue = false;
        if (TextUtils.isEmpty(phoneNumber)){
            //不能为空
            ToastUtils.show(ForgetPasswordActivity.this,"请输入手机号",Toast.LENGTH_SHORT);
        }else {
            // matches() needs the whole string to fit: a leading 1, one digit from 3 to
            // 8, then nine digits. For example, "13812345678" (11 digits) passes, and anything
            // with letters or spaces fails.
            String regExp = "^[1][3-8]\\d{9}";
            Pattern p = Pattern.compile(regExp);
            Matcher m = p.matcher(phoneNumber);
            if (!m.matches()) {
                ToastUtils.show(ForgetPasswordActivity.this,"手机号码错误",Toast.LENGTH_SHORT);
            }else{
                isTrue=true;
            }
        }
        return isTrue;
    }

    /**
     * 先调校验手机是否注册的接口，如果status为43则已注册，再调发送验证码的接口
     */
    private void validateMobile(final String phoneNumber) {
        // The encoding flags go both in the body and in the query string built below.
        Map<String,String> bodyMap = new HashMap<>();
        bodyMap.put("req_enc","utf-8");
        bodyMap.put("resp_enc","utf-8");
        bodyMap.put("mobile",phoneNumber);
        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
            @Override
            public void onException(Exception e) {

            }
            @Override
            public boolean onSuccess(HttpManager.PCResponse response) {
                // A missing or empty response is ignored without a message.
                if (response == null || TextUtils.isEmpty(response.getResponse())){
                    return false;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.getResponse());
                    // getInt throws if status is missing or not numeric; the empty catch swallows
                    // that, so the user sees nothing.
                    int status = jsonObject.getInt("status");
                    if (status == 43)//已注册
                    {
                        sendCaptcha(phoneNumber);
                    }
                    else//未注册
                    {
                        ToastUtils.showShort(ForgetPasswordActivity.this,"手机号未注册");
                    }
                } catch (Exception e) {

                }
                return false;
            }

        };

        HttpManager.getInstance().asyncRequest(Urls.VALIDATE_MOBILE +"?req_enc=utf-8&resp_enc=utf-8", requestCallBack,
                HttpManager.RequestType.FORCE_NETWORK,
                HttpManager.RequestMode.POST, "", null,
                bodyMap);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the reset panel, Back switches panels, drops queued ticks, stops the countdown and
        // resets isFirst and time.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (!isFirst){
                //第一个页面
                onBackPressed();
            }else {
                //重置密码页面
                rlayout_resetPassword.setVisibility(View.GONE);
                llayout_phoneNumber.setVisibility(View.VISIBLE);
                handler.removeMessages(1);
                isFirst = false;
                countdownThread = null;
                time = -1;
                // Returning true consumes Back here, so super.onKeyDown never closes the activity
                // from the reset panel.
                return true;
            }

        }

        // Other keys, and Back on the first panel after onBackPressed, fall through to the default
        // handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null){
            // Clears queued ticks and nulls the handler, so the countdown thread's null check
            // stops further posts.
            handler.removeMessages(1);
            handler = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this page to the Mofang analytics library under a fixed page name and increments
        // a page counter.
        Mofang.onResume(this,"找回密码");
        Log.i("魔方Commom","魔方页面ID->找回密码");
        CountUtils.incCounterAsyn(MFConstant.PAGER_ID_FORGET_PASSWORD);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with Mofang.onResume so the analytics library can track the page's visible
        // period.
        Mofang.onPause(this);
    }
}
