/*
 * Opens the withdrawal record screen with a back button and title, then fills its list with ten
 * locally generated records through WithdrawRecordAdapter; nothing is fetched from elsewhere.
 */
package cn.com.syrerel.modern.module.mine;

import android.os.Bundle;
import android.widget.ListView;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.model.WithdrawRecord;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;

import java.util.ArrayList;
import java.util.List;

public class WithdrawRecordActivity extends CustomToolbarActivity{


    private ListView lv_withdrawRecord;
    private List<WithdrawRecord.Record> recordList;
    private WithdrawRecordAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        customToolbar.showLeftButton(R.mipmap.iv_back).setTitle("提现记录");
        initView();
    }

    private void initView() {
        // findViewById must run before initData, which sets the adapter on the list view it finds.
        findViewById();
        setListener();
        initData();
    }

    private void findViewById(){
        lv_withdrawRecord = (ListView)findViewById(R.id.lv_withdrawRecord);
    }

    private void setListener() {

    }

    private void initData(){
        recordList = new ArrayList<>();
        // Index i gives amount 200 when even and 300 when odd, and state i%3 cycles 0, 1, 2; for
        // example i=4 yields 200 with state 1.
        for(int i=0; i<10; i++){
            WithdrawRecord.Record record = new WithdrawRecord.Record();
            record.setAmount(i%2==0?200:300);
            record.setState(i%3);
            record.setTime("2016-04-06 16:40");
            recordList.add(record);
        }

        adapter = new WithdrawRecordAdapter(this, recordList);
        lv_withdrawRecord.setAdapter(adapter);
    }


}
