/*
 * Shows the user's trials as two tabs: all items (type 0) and items awaiting a report (type 1).
 * Each tab is a MyTrialListFragment created lazily and cached in fgMap by type. The radio group
 * and changePage drive each other: changePage swaps the fragment and checks the matching button,
 * and a checked button calls changePage. Fragments send counts back through mTitleCountCallback,
 * which relabels the buttons. A successful refresh result is forwarded to every cached fragment.
 */
package cn.com.syrerel.modern.module.trial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.brisarex.utils.CountUtils;
import cn.com.brisarex.utils.StringUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.module.trial.fragment.MyTrialListFragment;
import cn.com.syrerel.modern.utils.ConstantsModern;

import com.imofan.android.basic.Mofang;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MyTrialListActivity extends CustomToolbarActivity {


    private RadioGroup mTitleRg;
    private int mPosition;
    /**
     * Button 0 shows the total. Button 1 shows the pending count. When that count is above zero,
     * the label goes through StringUtils.setColorSpan with colour 0xffff0000 and a pattern for the
     * parenthesised digits. For 3, the label is "待提交报告(3)".
     */
    private MyTrialListFragment.OnCountCallbackListener mTitleCountCallback = new MyTrialListFragment.OnCountCallbackListener() {

        @Override
        public void callback(int total, int notSubmitTotal) {
            ((RadioButton) mTitleRg.getChildAt(0)).setText("全部(" + total + ")");
            if (notSubmitTotal > 0) {
                ((RadioButton) mTitleRg.getChildAt(1)).setText(StringUtils.setColorSpan("待提交报告(" + notSubmitTotal + ")", 0xffff0000, "\\(\\d*\\)"));
            } else {
                ((RadioButton) mTitleRg.getChildAt(1)).setText("待提交报告(" + notSubmitTotal + ")");
            }
        }
    };
    /**
     * Keyed by tab type so switching back reuses the same fragment instead of creating a new one.
     */
    private Map<Integer, MyTrialListFragment> fgMap = new HashMap<Integer, MyTrialListFragment>();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // State is deliberately not saved
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_trial_list);
        // initView runs before initListener, so the check inside the first changePage fires no
        // listener and the start page is neither loaded twice nor counted.
        initView();
        initListener();
    }


    private void initView() {
        customToolbar.setTitle("我的试用");
        mTitleRg = (RadioGroup) findViewById(R.id.rg_title);

        // Defaults to the "all" tab; a value other than 0 or 1 still creates a fragment for it but
        // checks no button.
        mPosition = getIntent().getIntExtra("key_position", 0);
        changePage(mPosition);

    }

    private void initListener() {
        mTitleRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // changePage re-checks the same id, which RadioGroup ignores for the already
                // checked button, so this does not loop.
                switch (checkedId) {
                    case R.id.rb_title_all:
                        changePage(0);
                        CountUtils.incCounterAsyn(5633L);
                        break;
                    case R.id.rb_title_report:
                        changePage(1);
                        CountUtils.incCounterAsyn(5634L);
                        break;
                }
            }
        });

    }

    private void changePage(int type) {
        MyTrialListFragment fragment = fgMap.get(type);
        if (fragment == null) {
            fragment = MyTrialListFragment.newInstance(type, mTitleCountCallback);
            fgMap.put(type, fragment);
        }
        // commitAllowingStateLoss does not throw if the instance state was already saved; the
        // transaction may then be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commitAllowingStateLoss();

        if (type == 0) {
            mTitleRg.check(R.id.rb_title_all);
        } else if (type == 1) {
            mTitleRg.check(R.id.rb_title_report);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a completed item under REQ_BACK_REFRESH triggers forwarding. The result goes to
        // every fragment created so far, so both tabs refresh, not just the visible one.
        if (requestCode == ConstantsModern.REQ_BACK_REFRESH && resultCode == Activity.RESULT_OK) {
            boolean hasItemComplete = data.getBooleanExtra("key_result_ok", false);
            if (hasItemComplete) {
                Set<Integer> keys = fgMap.keySet();
                for (Integer key : keys) {

                    MyTrialListFragment fragment = fgMap.get(key);
                    if (fragment != null) {

                        fragment.onActivityResult(requestCode, resultCode, data);

                    }
                }
            }
        }
    }
}
