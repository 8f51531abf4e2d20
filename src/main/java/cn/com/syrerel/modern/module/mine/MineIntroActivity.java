/*
 * Lets a signed-in user edit and submit a self-introduction. On creation, emoji input is filtered
 * out, the field is pre-filled from the account's stored content, and the submit button is wired
 * up. A submit checks the network, checks that the trimmed text is 5 to 150 characters long, and
 * then posts the text with the session cookie. The request callback reports the outcome by sending
 * SUCCESS or FAILED to a Handler, which shows the toast and on success leaves the screen.
 */
package cn.com.syrerel.modern.module.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.http.RequestCallBackHandler;
import cn.com.pc.framwork.utils.app.SoftInputUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.utils.AppUtils;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MineIntroActivity extends CustomToolbarActivity{

    private EditText et_introContent;
    private Button btn_submit;

    /**
     * Holds the text of the latest upload, as read from the field without trimming.
     */
    private String content =  "";

    /**
     * These constants are message codes shared between the request callback and the handler.
     */
    private static final int SUCCESS = 0;
    private static final int FAILED = 1;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mineintro);

        et_introContent = (EditText)findViewById(R.id.et_introContent);

        et_introContent.setFilters(new InputFilter[]{AppUtils.emojiFilter});
        customToolbar.showLeftButton(R.mipmap.iv_back).setTitle("自我介绍");

        btn_submit = (Button) findViewById(R.id.btn_submit);

        // Runs before the click listener is set; the pre-fill arrives later through a callback.
        initIntroContent();

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!NetworkUtils.isNetworkAvailable(MineIntroActivity.this)){
                    cn.com.pc.framwork.utils.app.ToastUtils.show(MineIntroActivity.this, mContext.getResources().getString(R.string.notify_no_network), Toast.LENGTH_SHORT);
                    return;
                }
                // Only the trimmed text is checked; uploadPersonIntro reads the field again and
                // sends it untrimmed.
                String content = et_introContent.getText().toString().trim();
                if(validateContent(content)){
                    uploadPersonIntro();
                }


            }
        });
    }

    private void initIntroContent() {
        if (AccountUtils.isLogin(this)) {
            AccountUtils.getUserInfo(this, new AccountUtils.Callback() {
                @Override
                public void onResult(Account account) {
                    // A non-empty stored introduction replaces the field's text, and the cursor
                    // moves to its end so editing continues after it.
                    String content = account.getContent();
                    if(!TextUtils.isEmpty(content)){
                        et_introContent.setText(content);
                        et_introContent.setSelection(et_introContent.getText().length());
                    }

                }
            });
        }
    }

    /**
     * Shows exactly one toast for invalid input and returns true only for 5 to 150 characters; for
     * example "abcd" has length 4, so it is rejected with the minimum-length toast. Length counts
     * UTF-16 chars, not visible characters.
     */
    private boolean validateContent(String content) {
        boolean valid = false;
        if(!TextUtils.isEmpty(content)){
            if(content.length()<5){
                cn.com.pc.framwork.utils.app.ToastUtils.showShort(this,"最少5个字！");
            } else if(content.length()>150){
                cn.com.pc.framwork.utils.app.ToastUtils.showShort(this,"亲，你太热情啦！最多150字哦");
            } else {
                valid=true;
            }
        } else{
            cn.com.pc.framwork.utils.app.ToastUtils.showShort(this,"内容不能为空");
        }
        return valid;
    }



    private void uploadPersonIntro() {
        // The network is checked again here, so this method can also be called on its own.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            cn.com.pc.framwork.utils.app.ToastUtils.show(this, mContext.getResources().getString(R.string.notify_no_network), Toast.LENGTH_SHORT);
            return;
        }

        String sessionId = AccountUtils.getLoginAccount(MineIntroActivity.this).getSessionId();
        Map<String, String> headersMap = new HashMap<>();
        if (!TextUtils.isEmpty(sessionId)){
            headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);
        }

        Map<String, String> bodyMap = new HashMap<>();
        content = et_introContent.getText().toString();
        bodyMap.put("content", content);
        HttpManager.getInstance().asyncRequest(Urls.UPLOAD_MY_INTRO, new RequestCallBackHandler() {
            @Override
            public void onFailure(int code, Exception exception) {
                handler.sendEmptyMessage(FAILED);
            }

            @Override
            public Object doInBackground(HttpManager.PCResponse pcResponse) {
                return null;
            }

            @Override
            public void onResponse(Object data, HttpManager.PCResponse pcResponse) {
                try {
                    // A null response sends no message, so the user sees neither toast.
                    if (pcResponse != null) {
                        JSONObject jsonObject = new JSONObject(pcResponse.getResponse());
                        int status = jsonObject.optInt("status");
                        String msg = jsonObject.optString("msg");
                        // Only status 0 counts as success. Any other status posts FAILED, so
                        // the user sees the failure toast.
                        if (status == 0) {
                            handler.sendEmptyMessage(SUCCESS);
                        } else {
                            handler.sendEmptyMessage(FAILED);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(FAILED);
                }
            }
        }, HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", headersMap,
                bodyMap);

    }

    /**
     * Callbacks only post message codes here, and the toasts, field reset and navigation happen in
     * handleMessage on the looper the Handler was created with.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // On success the field is cleared and the keyboard closed before the toast,
                    // and then the screen is left through onBackPressed.
                    et_introContent.setText("");
                    SoftInputUtils.closedSoftInput(MineIntroActivity.this);
                    ToastUtils.showCenter(MineIntroActivity.this,"修改成功", Toast.LENGTH_SHORT);
                    onBackPressed();
                    break;
                case FAILED:
                    ToastUtils.showCenter(MineIntroActivity.this, "修改失败", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }
}
