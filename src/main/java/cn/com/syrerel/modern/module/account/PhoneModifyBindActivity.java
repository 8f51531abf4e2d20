/*
 * Changes an already bound phone number in three fragment steps hosted in one screen: old-number
 * info, old-number validation and new-number binding. nextPage is public and swaps the fragment at
 * a list index into the root layout, tagging it with that index as a string. The first step is
 * opened with the saved account's current number. Back from any later step returns to step 0
 * rather than one step back. Canceled results for request 26 are passed on to the fragment tagged
 * "2".
 */
package cn.com.syrerel.modern.module.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.com.pc.framwork.utils.app.SoftInputUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.account.fragment.ModifyPhoneBindFragment;
import cn.com.syrerel.modern.module.account.fragment.OldPhoneInfoFragment;
import cn.com.syrerel.modern.module.account.fragment.ValidateOldPhoneFragment;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.base.BaseFragment;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.common.MofangConstant;

import com.imofan.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

public class PhoneModifyBindActivity extends CustomToolbarActivity {
    /**
     * Index in this list is both the page position and the fragment tag, and the same instances
     * are reused on every visit.
     */
    private List<BaseFragment> mFragments = new ArrayList<>();
    /**
     * Only 0 versus non-zero matters: it decides whether back goes to step 0 or closes the screen.
     */
    private int currPosition;

    @Override
    protected void onResume() {
        super.onResume();
        Mofang.onResume(this, "绑定手机号");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_bind_modify);
        initView();
    }

    private void initView(){
        customToolbar.setTitle("绑定手机号");

        mFragments.add(new OldPhoneInfoFragment());
        mFragments.add(new ValidateOldPhoneFragment());
        mFragments.add(new ModifyPhoneBindFragment());

        Bundle args = new Bundle();
        args.putString("phone", AccountUtils.getLoginAccount(this).getPhoneNum());
        nextPage(0, args);
        CountUtils.incCounterAsyn(MofangConstant.PHONE_MODIFY_BIND);
    }

    /**
     * Each call replaces the fragment's arguments with args, so a page revisited from step 0 gets
     * the phone number again. commitAllowingStateLoss lets the switch go through even after state
     * is saved, at the cost of that change not being restored.
     */
    public void nextPage(int position, Bundle args) {
        SoftInputUtils.closedSoftInput(this);
        currPosition = position;
        BaseFragment fragment = mFragments.get(position);
        fragment.setArguments(args);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.layout_root, fragment, String.valueOf(position));
        ft.setCustomAnimations(R.anim.left_in, R.anim.right_out);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        SoftInputUtils.closedSoftInput(this);
        if(currPosition>0){
            Bundle args = new Bundle();
            // The number is read again from the saved account, so step 0 shows whatever is stored
            // now.
            args.putString("phone", AccountUtils.getLoginAccount(this).getPhoneNum());
            nextPage(0, args);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 26 with result code 0, which is RESULT_CANCELED, is passed on, and only
        // when the step-2 fragment (tag "2") is attached.
        if (requestCode == 26 && resultCode == 0) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager.findFragmentByTag("2") != null) {
                fragmentManager.findFragmentByTag("2").onActivityResult(requestCode, resultCode, data);
            }
        }
    }

}
