/*
 * Shows a sign-up form for one course and opens the payment screen once the server accepts the
 * order. Course title, teacher, time, prices and id arrive as launch extras and are displayed by
 * initData, which also prefills name and phone from the logged-in account. The reminder switch
 * keeps remind at 1 or 0; pressing confirm posts the order with that flag and the session cookie,
 * and a response status of 0 leads submitOrder to open PayActivity with the course details and the
 * entered contact fields.
 */
package cn.com.syrerel.modern.module.live;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.SpannableUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.HttpJsonToData;
import cn.com.syrerel.modern.model.CreateOrder;
import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.widgets.views.SwitchButton;

import com.imofan.android.basic.Mofang;

import java.util.HashMap;
import java.util.Map;

public class ApplyActivity extends CustomToolbarActivity {

    private TextView tv_courseTitle;
    private TextView tv_courseTeacher;
    private TextView tv_courseTime;
    private TextView tv_coursePrice;
    private TextView tv_originalPrice;
    private EditText et_userName;
    private EditText et_userPhone;
    private SwitchButton switchButton;
    private TextView tv_amount;
    private TextView tv_confirmApply;

    private String courseTitle;
    private String courseTeacher;
    private String courseTime;
    private int coursePrice;
    private int originalPrice;
    /**
     * Reminder flag sent with the order, 1 for on and 0 for off; starts at 1 to match the switch,
     * which setListener opens.
     */
    private int remind = 1;
    private int courseId;
    private String userName;
    private String userPhone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply);
        customToolbar.setTitle("课程报名").showLeftButton(R.mipmap.iv_back);
        initView();
    }

    private void initView() {
        getBundleData();
        findViewById();
        setListener();
        initData();
    }

    private void getBundleData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                courseTitle = bundle.getString("courseTitle");
                courseTeacher = bundle.getString("courseTeacher");
                courseTime = bundle.getString("courseTime");
                // Bundle.getInt returns 0 for a missing key, so an absent price displays as free.
                coursePrice = bundle.getInt("coursePrice");
                originalPrice = bundle.getInt("originalPrice");
                courseId = bundle.getInt("courseId");
                Log.i("test", "courseId==>" + courseId);
            }
        }
    }

    private void findViewById() {
        tv_courseTitle = (TextView) findViewById(R.id.tv_courseTitle);
        tv_courseTeacher = (TextView) findViewById(R.id.tv_courseTeacher);
        tv_courseTime = (TextView) findViewById(R.id.tv_courseTime);
        tv_coursePrice = (TextView) findViewById(R.id.tv_coursePrice);
        tv_originalPrice = (TextView) findViewById(R.id.tv_originalPrice);
        et_userName = (EditText) findViewById(R.id.et_userName);
        et_userPhone = (EditText) findViewById(R.id.et_userPhone);
        switchButton = (SwitchButton) findViewById(R.id.switchButton);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_confirmApply = (TextView) findViewById(R.id.tv_confirmApply);
    }

    private void setListener() {
        switchButton.setOpened(true);
        switchButton.setOnStateChangedListener(new SwitchButton.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                // Each toggle updates both the switch's drawn state and remind, the value apply
                // sends.
                ApplyActivity.this.switchButton.setOpened(true);
                ApplyActivity.this.remind = 1;

            }

            @Override
            public void toggleToOff(View view) {
                ApplyActivity.this.switchButton.setOpened(false);
                ApplyActivity.this.remind = 0;
            }
        });

        tv_confirmApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //confirm--apply
                ApplyActivity.this.apply();
            }
        });

    }


    private void apply() {
        // The current time in milliseconds goes into the POST body as r, next to courseId and
        // remind.
        long r = System.currentTimeMillis();
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("courseId", String.valueOf(courseId));
        paramMap.put("r", String.valueOf(r));

        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("courseId", String.valueOf(courseId));
        bodyMap.put("r", String.valueOf(r));
        bodyMap.put("remind", String.valueOf(remind));

        Map<String, String> headerMap = new HashMap<String, String>();
        // The cookie uses the session id of the account returned by AccountUtils; no login check
        // is made here.
        headerMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getLoginAccount(getApplicationContext()).getSessionId());

        HttpJsonToData.postT(Urls.CREATE_ORDER_URL, CreateOrder.class, HttpManager.RequestType.FORCE_NETWORK, "",
                headerMap, bodyMap, new HttpJsonToData.HttpCallBack<CreateOrder>() {

                    @Override
                    public void onSuccess(CreateOrder createOrder) {
                        super.onSuccess(createOrder);
                        Log.i("test", "createOrder.toString()==>" + createOrder.toString());
                        if (createOrder != null && !"".equals(createOrder)) {
                            int status = createOrder.getStatus();
                            // Only status 0 continues to payment; other statuses and failures are
                            // just logged and the form stays open.
                            if (status == 0) {
                                /***执行提交订单操作**/
                                submitOrder();

                            }

                        }


                    }

                    @Override
                    public void onFailure(String content) {
                        super.onFailure(content);
                        Log.i("test", "onFailure=content=>" + content);
                    }
                });
    }

    private void submitOrder() {
        // Name and phone are re-read from the edit fields, so any edits to the prefilled values
        // are what PayActivity receives.
        String userName = et_userName.getText().toString().trim();
        String userPhone = et_userPhone.getText().toString().trim();
        Bundle bundle = new Bundle();
        bundle.putString("courseTitle", courseTitle);
        bundle.putString("courseTeacher", courseTeacher);
        // The price passed on is the displayed amount text, e.g. ￥99 or ￥0(免费), not the integer.
        bundle.putString("price", tv_amount.getText().toString().trim());
        bundle.putString("userPhone", userPhone);
        bundle.putString("userName", userName);

        IntentUtils.startActivity(ApplyActivity.this, PayActivity.class, bundle);

    }


    private void initData() {
        tv_courseTitle.setText(courseTitle);
        tv_courseTeacher.setText(courseTeacher);
        tv_coursePrice.setText("￥" + coursePrice);
        String content = "￥" + originalPrice;
        // The strikethrough spans the whole string, e.g. all four characters of ￥199.
        tv_originalPrice.setText(SpannableUtils.setTextStrikethrough(content, 0, content.length()));
        tv_courseTime.setText(courseTime);
        Account account = AccountUtils.getLoginAccount(getApplicationContext());
        // The name field gets the account nickname and the phone field the account's user name;
        // each is set only when non-empty, otherwise the field keeps its layout default.
        userName = account.getUserNickName();
        Log.i("test", "ApplyActivity==userName==>" + userName);
        if (!TextUtils.isEmpty(userName)) {
            et_userName.setText(userName);
        }
        userPhone = account.getUserName();
        Log.i("test", "ApplyActivity==userPhone==>" + userPhone);
        if (!TextUtils.isEmpty(userPhone)) {
            et_userPhone.setText(userPhone);
        }
        // A price of 0 gets the free label, giving ￥0(免费).
        if (coursePrice == 0) {
            tv_amount.setText("￥" + coursePrice + "(免费)");
        } else {
            tv_amount.setText("￥" + coursePrice);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this page to Mofang on resume, paired with onPause below.
        Mofang.onResume(this, "报名页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }
}
