/*
 * Shows an order summary for paying for a course, using values passed in the starting Intent's
 * extras. onCreate sets the layout and toolbar, then runs initView, which reads the extras, finds
 * the views, attaches the pay click handler and writes each value into its labeled TextView.
 */
package cn.com.syrerel.modern.module.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;

public class PayActivity extends CustomToolbarActivity {

    //订单号
    private TextView tv_orderNO;
    //课程标题
    private TextView tv_courseTitle;
    //课程讲师
    private TextView tv_courseTeacher;
    //金额
    private TextView tv_price;
    //上课人
    private TextView tv_userName;
    //手机号码
    private TextView tv_userPhone;
    //提交支付
    private TextView tv_confirmPay;

    //上个界面传递的课程相关信息
    private String userName;
    /**
     * These fields stay null, and orderID stays 0, when the Intent carries no extras.
     */
    private String userPhone;
    private String price;
    private String orderNO;
    private String courseTitle;
    private String courseTeacher;
    private int orderID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        customToolbar.setTitle("支付课程").showLeftButton(R.mipmap.iv_back);
        initView();
    }

    private void initView() {
        // Extras are read before initData so the labels get the passed values; findViewById must
        // run before setListener and initData, which both use the views.
        getBundleData();
        findViewById();
        setListener();
        initData();
    }

    //获取上个界面传递过来的数据
    private void getBundleData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Bundle.getInt returns 0 when the key is missing.
                orderID = bundle.getInt("orderID");
                orderNO = bundle.getString("orderNO");
                courseTitle = bundle.getString("courseTitle");
                courseTeacher = bundle.getString("courseTeacher");
                price = bundle.getString("price");
                userName = bundle.getString("userName");
                userPhone = bundle.getString("userPhone");
            }
        }
    }

    //找view
    private void findViewById() {
        tv_orderNO = (TextView) findViewById(R.id.tv_orderNO);
        tv_courseTitle = (TextView) findViewById(R.id.tv_courseTitle);
        tv_courseTeacher = (TextView) findViewById(R.id.tv_courseTeacher);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_userName = (TextView) findViewById(R.id.tv_userName);
        tv_userPhone = (TextView) findViewById(R.id.tv_userPhone);
        tv_confirmPay = (TextView) findViewById(R.id.tv_confirmPay);
    }

    //点击事件监听
    private void setListener() {
        //提交支付
        tv_confirmPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void initData() {
        // Each label is a fixed Chinese prefix plus the value; a missing extra is null and
        // concatenates as the text "null".
        tv_orderNO.setText("订单号：" + orderNO);
        tv_courseTitle.setText("购买课程：" + courseTitle);
        tv_courseTeacher.setText("课程讲师：" + courseTeacher);
        tv_price.setText("应付总额：" + price);
        tv_userName.setText("上课人：" + userName);
        tv_userPhone.setText("手机号码：" + userPhone);
    }
}
