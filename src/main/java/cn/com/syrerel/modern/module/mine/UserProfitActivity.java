/*
 * Shows the user's earnings list with a link to the withdrawal records. onCreate sets the layout
 * and toolbar, then finds the views, sets the click listener and fills the list. The list is built
 * here from ten Profit entries with fixed values, differing only in the index appended to the
 * title, and handed to UserProfitAdapter.
 */
package cn.com.syrerel.modern.module.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.model.UserProfit;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class UserProfitActivity extends CustomToolbarActivity {
    private List<UserProfit.Profit> profitList;
    private UserProfitAdapter adapter;
    private ListView lv_userProfit;
    private TextView tv_tip;
    private TextView tv_income;
    private TextView tv_withdrawRecord;
    private TextView tv_expenditure;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profit);
        customToolbar.showLeftButton(R.mipmap.iv_back)
                .setTitle("我的收益");
        initView();
    }

    /**
     * Views must be looked up first because setListener and initData use them.
     */
    private void initView() {
        findViewById();
        setListener();
        initData();
    }

    private void findViewById() {
        lv_userProfit = (ListView) findViewById(R.id.lv_userProfit);
        tv_tip = (TextView) findViewById(R.id.tv_top_tip);
        tv_income = (TextView) findViewById(R.id.tv_income);
        tv_expenditure = (TextView) findViewById(R.id.tv_expenditure);
        tv_withdrawRecord = (TextView) findViewById(R.id.tv_withdrawRecord);
    }

    private void setListener() {
        tv_withdrawRecord.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the withdrawal record text opens WithdrawRecordActivity with no extras.
                IntentUtils.startActivity(UserProfitActivity.this, WithdrawRecordActivity.class);
            }
        });
    }

    private void initData() {
        profitList = new ArrayList<UserProfit.Profit>();
        // Each of the ten entries (i = 0 to 9) gets the same nickname, pay time and amount 5, so
        // row n's title ends in n.
        for (int i = 0; i < 10; i++) {
            UserProfit.Profit profit = new UserProfit.Profit();
            profit.setTitle("用底妆KO劈腿男 摩登微课堂助你一秒桃花开" + i);
            profit.setUserNickName("爱美的猫");
            profit.setPayTime("2016-04-06 15:24");
            profit.setAmount(5);
            profitList.add(profit);
        }
        // The adapter keeps this list reference; a new list is passed through its setProfitList.
        adapter = new UserProfitAdapter(this, profitList);
        lv_userProfit.setAdapter(adapter);
    }
}
