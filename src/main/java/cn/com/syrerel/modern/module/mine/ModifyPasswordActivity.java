/*
 * Lets a logged-in user change the account password, guarded by an image captcha. Each captcha
 * fetch POSTs for an image stream. It stores the name=value part of the first response cookie in
 * `cookie`, and hands the decoded bitmap through `handler` to the captcha ImageView. Submitting
 * needs the network and is throttled to one attempt per second. It validates the fields, then
 * posts the captcha and passwords with a Cookie header built from `cookie` and the session id. On
 * status 0 the user is logged out and sent to login after one second; on any other status or a
 * parse error the captcha is cleared and reloaded.
 */
package cn.com.syrerel.modern.module.mine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.brisarex.http.HttpResponseHandler;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.http.HttpManager.PCResponse;
import cn.com.pc.framwork.module.http.HttpManager.RequestCallBack;
import cn.com.pc.framwork.module.http.HttpManager.RequestMode;
import cn.com.pc.framwork.module.http.HttpManager.RequestType;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.account.LoginActivity;
import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.common.MofangConstant;

import com.imofan.android.basic.Mofang;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordActivity extends CustomToolbarActivity {

    /**
     * The `what` code for messages carrying a freshly decoded captcha bitmap from the network
     * callback to `handler`.
     */
    private static final int GET_GRAPH_CAPTCHA = 100;

    private EditText et_originalPassword;

    private EditText et_newPassword;

    private EditText et_confirmNewPassword;

    private EditText et_graphCaptcha;

    private ImageView iv_gainGraphCaptcha;

    private Button btn_submit;

    /**
     * Time of the latest submit click, compared with `nextTime` to throttle submissions.
     */
    private long preTime;

    /**
     * Time just after the last `commit()` call. It starts at 0, so the first click always passes
     * the 1000 ms check.
     */
    private long nextTime;

    /**
     * The name=value part of the first Set-Cookie from the latest captcha response, e.g. "k=v;
     * Path=/" becomes "k=v". Each captcha fetch replaces it, and `commit()` sends it back at the
     * front of the Cookie header.
     */
    private String cookie;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        customToolbar.showLeftButton(R.mipmap.iv_back).setTitle("修改密码");
        initView();
    }

    private void initView() {
        findViewById();
        setListener();
        // The first captcha is requested at start-up, so the image and `cookie` are in place
        // before the user can submit.
        getGraphCaptcha();
    }

    private void findViewById() {
        et_originalPassword = (EditText) findViewById(R.id.et_originalPassword);
        et_newPassword = (EditText) findViewById(R.id.et_newPassword);
        et_confirmNewPassword = (EditText) findViewById(R.id.et_confirmNewPassword);
        et_graphCaptcha = (EditText) findViewById(R.id.et_graphCaptcha);
        iv_gainGraphCaptcha = (ImageView) findViewById(R.id.iv_gainGraphCaptcha);
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    private void setListener() {
        et_originalPassword.addTextChangedListener(listener);
        et_newPassword.addTextChangedListener(listener);
        et_confirmNewPassword.addTextChangedListener(listener);
        // Tapping the captcha image requests a new image, which also replaces `cookie`.
        iv_gainGraphCaptcha.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getGraphCaptcha();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(ModifyPasswordActivity.this)) {
                    preTime = System.currentTimeMillis();
                    // Only clicks more than 1000 ms after the previous commit go through. For
                    // example, a click at 5600 after a commit ending at 5000 gives 600 and is
                    // dropped. `nextTime` is updated even when validation fails inside `commit()`,
                    // so a rejected attempt also blocks clicks for a second.
                    if (preTime - nextTime > 1000) {
                        commit();
                        nextTime = System.currentTimeMillis();
                    }
                } else {
                    ToastUtils.showShort(ModifyPasswordActivity.this, "网络异常");
                }
            }
        });
    }

    /**
     * Sends nothing unless validation passes and a logged-in account with a non-empty session id
     * exists; otherwise it returns without a message.
     */
    private void commit() {
        if (validateData()) {
            Log.i("test", "commit");
            Account account = AccountUtils.getLoginAccount(getApplicationContext());
            if (account != null && !TextUtils.isEmpty(account.getSessionId())) {
                Map<String, String> headers = new HashMap<String, String>();
                // The header is the captcha cookie, then COMMON_SESSION_ID=session, then the bare
                // session id, joined by ";". For cookie "k=v" and session "s1" it reads
                // "k=v;<COMMON_SESSION_ID>=s1;s1".
                headers.put("Cookie", cookie + ";" + Config.COMMON_SESSION_ID + "="
                        + AccountUtils.getLoginAccount(getApplicationContext()).getSessionId() + ";"
                        + account.getSessionId());
                Map<String, String> bodyMap = new HashMap<String, String>();
                // Values are sent as typed; the trimming in `validateData()` applies only to its
                // checks.
                bodyMap.put("captcha", et_graphCaptcha.getText().toString());
                bodyMap.put("password", et_originalPassword.getText().toString());
                bodyMap.put("newPassword", et_newPassword.getText().toString());
                bodyMap.put("newPasswordConfirm", et_confirmNewPassword.getText().toString());
                RequestCallBack requestCallBack = new HttpResponseHandler() {
                    @Override
                    public boolean onSuccess(PCResponse response) {
                        Log.i("test", "response==>" + response.getResponse());
                        if (response != null) {
                            try {
                                // An empty body produces no toast and no captcha reload.
                                if (!TextUtils.isEmpty(response.getResponse())) {
                                    JSONObject jsonObject = new JSONObject(response.getResponse());
                                    if (jsonObject.optInt("status") == 0) {// 修改密码成功跳登录页重新登录
                                        ToastUtils.show(ModifyPasswordActivity.this, "修改成功", Toast.LENGTH_SHORT);
                                        // The one-second delay leaves the success toast visible
                                        // before the session is cleared, the login screen is
                                        // opened, RESULT_OK is set and this screen finishes.
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            public void run() {
                                                AccountUtils.loginOut(getApplicationContext());
                                                IntentUtils.startActivity(ModifyPasswordActivity.this,
                                                        LoginActivity.class, null);
                                                ModifyPasswordActivity.this.setResult(RESULT_OK);
                                                finish();
                                            }
                                        }, 1000);
                                    } else {
                                        // The server's `desc` text is shown, and the captcha field
                                        // is emptied and a new image fetched, so the next attempt
                                        // uses a new image and cookie.
                                        ToastUtils.show(ModifyPasswordActivity.this, jsonObject.optString("desc"),
                                                Toast.LENGTH_SHORT);
                                        et_graphCaptcha.setText("");
                                        getGraphCaptcha();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // An unparsable body is treated like a server rejection: the same
                                // captcha reset, with a generic retry message.
                                ToastUtils.show(ModifyPasswordActivity.this, "修改失败，请重试", Toast.LENGTH_SHORT);
                                et_graphCaptcha.setText("");
                                getGraphCaptcha();
                            }
                        }
                        return false;
                    }

                    @Override
                    public void onException(Exception exception) {
                        // On a transport error only the captcha is reset; no message is shown.
                        et_graphCaptcha.setText("");
                        getGraphCaptcha();
                    }
                };
                // Posts as a form body with FORCE_NETWORK, passing the Cookie header built above.
                HttpManager.getInstance().asyncRequest(Urls.MODIFY_PASSWORD, requestCallBack, RequestType.FORCE_NETWORK,
                        RequestMode.POST, "", headers, bodyMap);
            }
        }
    }

    /**
     * The checks run in order, and the first failure shows its toast and returns false. First, all
     * three password fields must be non-empty after trimming. Then the new password must be 8 to
     * 16 characters; "abc" fails here with length 3. Then the confirmation must equal it. Finally
     * the captcha must be non-empty. Only passing every check returns true; the original password
     * has no length rule.
     */
    private boolean validateData() {
        boolean isValid = false;
        String originalPassword = et_originalPassword.getText().toString().trim();
        String newPassword = et_newPassword.getText().toString().trim();
        String confimNewPassword = et_confirmNewPassword.getText().toString().trim();
        String graphCaptcha = et_graphCaptcha.getText().toString().trim();
        if (!TextUtils.isEmpty(originalPassword) && !TextUtils.isEmpty(newPassword)
                && !TextUtils.isEmpty(confimNewPassword)) {
            if (!(newPassword.length() >= 8 && newPassword.length() <= 16)) {
                ToastUtils.show(this, "密码至少8个字符，最多16个字符", Toast.LENGTH_SHORT);
            } else {
                if (!confimNewPassword.equals(newPassword)) {
                    ToastUtils.show(this, "两次密码不一致，请重新输入", Toast.LENGTH_SHORT);
                } else {
                    if (!TextUtils.isEmpty(graphCaptcha)) {
                        return true;
                    } else {
                        Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            ToastUtils.show(this, "请补全信息", Toast.LENGTH_SHORT);
        }
        return isValid;
    }

    /**
     * Built in a field initializer on the main thread, so its `handleMessage` runs on the UI
     * thread, where the ImageView may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == GET_GRAPH_CAPTCHA) {
                iv_gainGraphCaptcha.setImageBitmap(((Bitmap) msg.obj));
            }
        }
    };

    private void getGraphCaptcha() {
        RequestCallBack callBack = new RequestCallBack() {

            @Override
            public void onReceiveResponse(PCResponse response) {
                // When headers or the stream are missing, nothing happens: the old image and
                // cookie stay.
                if (ModifyPasswordActivity.this != null && response.getHeaders() != null
                        && response.getInputStream() != null) {
                    Map<String, List<String>> headers = response.getHeaders();
                    // Both spellings of the header key are checked, and the list is taken from
                    // whichever one maps to a non-null value.
                    if (headers.containsKey("Set-Cookie") || headers.containsKey("set-cookie")) {
                        List<String> list;
                        if (headers.get("Set-Cookie") == null) {
                            list = headers.get("set-cookie");
                        } else {
                            list = headers.get("Set-Cookie");
                        }
                        if (list != null && list.size() > 0) {
                            String firstCookie = list.get(0);
                            if (!TextUtils.isEmpty(firstCookie)) {
                                // Only the first cookie is kept, cut at the first ';' to drop its
                                // attributes.
                                cookie = firstCookie.split(";")[0].trim();
                            }
                        }
                    }
                    Bitmap bitmap = BitmapFactory.decodeStream(response.getInputStream());
                    Message msg = handler.obtainMessage();
                    msg.what = GET_GRAPH_CAPTCHA;
                    msg.obj = bitmap;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onReceiveFailure(Exception exception) {

            }
        };
        // Query parameters ask for UTF-8 request and response encoding; no headers or body are
        // sent.
        HttpManager.getInstance().asyncRequestForInputStream(Config.GET_GRAPH_CAPTCHA + "?req_enc=utf-8&resp_enc=utf-8",
                callBack, RequestMode.POST, "", null, null);
    }

    /**
     * Attached to the three password fields, but every callback is empty, so typing triggers
     * nothing.
     */
    private TextWatcher listener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page and increments its counter on every resume, paired with the pause call
        // below.
        Mofang.onResume(this, "修改密码");
        LogUtil.i("魔方页面ID->修改密码");
        CountUtils.incCounterAsyn(MofangConstant.PAGER_ID_MINE_SETTING_MODIFY_PWD);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

}
