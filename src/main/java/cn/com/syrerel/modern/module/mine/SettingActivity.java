/*
 * Settings screen with entries for personal info, password change, cache clearing, feedback,
 * sharing, about and logout. The logout button, the password entry and its divider depend on login
 * state and account type. `init()` sets them on creation and `onResume` recomputes them, so
 * returning from the login or password screens updates them. Tapping personal info while logged
 * out opens login and sets a flag, which the next `onResume` consumes to open personal info once
 * the user is logged in. Cache clearing shows a spinner that `handler` closes when the cache
 * utility sends its message.
 */
package cn.com.syrerel.modern.module.mine;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.brisarex.config.Env;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.model.ShareEntity;
import cn.com.syrerel.modern.module.account.LoginActivity;
import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.module.find.ShareUtil;
import cn.com.syrerel.modern.module.mine.modle.ProAdressInfo;
import cn.com.syrerel.modern.utils.CacheUtil;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.utils.SilenceCheckUtils;
import cn.com.syrerel.modern.widgets.niftyDialog.NiftyDialogBuilder;
import cn.com.syrerel.modern.common.MofangConstant;

import com.imofan.android.basic.Mofang;

public class SettingActivity extends CustomToolbarActivity implements View.OnClickListener {

    private RelativeLayout rlayout_cache;

    private ScrollView sc_setting;

    private TextView tv_modifyPersonalInfo;

    private TextView tv_modifyPassword;

    private TextView tv_cache;

    private TextView tv_feedback;

    private TextView tv_recommendToFriend;

    private TextView tv_score;

    private TextView tv_helpCenter;

    private TextView tv_aboutModern;

    private Button btn_logout;

    private ProgressDialog pd;

    /**
     * Login state, re-read in `init()`, on personal-info clicks and in `onResume`.
     */
    private boolean isLogin;

    private Account account;

    /**
     * Set when personal info is tapped while logged out. `onResume` opens personal info and clears
     * it once login has happened.
     */
    private boolean isModifyPersonalInfo;

    /**
     * Account type read by the last `showModifyPassword()` call.
     */
    private int type;

    private TextView tv_divider;

    private static final int MODIFY_PASSWORD = 0x01;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        customToolbar.showLeftButton(R.mipmap.iv_back).setTitle("设置");
        initView();
    }

    private void initView() {
        findViewById();
        setListener();
        init();
    }

    private void findViewById() {
        rlayout_cache = (RelativeLayout) findViewById(R.id.rlayout_cache);
        sc_setting = (ScrollView) findViewById(R.id.sc_setting);
        tv_modifyPersonalInfo = (TextView) findViewById(R.id.tv_modifyPersonalInfo);
        tv_modifyPassword = (TextView) findViewById(R.id.tv_modifyPassword);
        tv_cache = (TextView) findViewById(R.id.tv_cache);
        tv_feedback = (TextView) findViewById(R.id.tv_feedback);
        tv_recommendToFriend = (TextView) findViewById(R.id.tv_recommendToFriend);
        tv_score = (TextView) findViewById(R.id.tv_score);
        tv_helpCenter = (TextView) findViewById(R.id.tv_helpCenter);
        tv_aboutModern = (TextView) findViewById(R.id.tv_aboutModern);
        btn_logout = (Button) findViewById(R.id.btn_logout);
        tv_divider = (TextView) findViewById(R.id.tv_divider);
    }

    private void setListener() {
        tv_modifyPersonalInfo.setOnClickListener(this);
        tv_modifyPassword.setOnClickListener(this);
        rlayout_cache.setOnClickListener(this);
        tv_feedback.setOnClickListener(this);
        tv_recommendToFriend.setOnClickListener(this);
        tv_score.setOnClickListener(this);
        tv_helpCenter.setOnClickListener(this);
        tv_aboutModern.setOnClickListener(this);
        btn_logout.setOnClickListener(this);
    }

    /**
     * Runs only from onCreate. onResume later refreshes the logout button, the password entry and
     * its divider.
     */
    private void init() {
        isLogin = AccountUtils.isLogin(getApplicationContext());
        if (!isLogin) {// 未登录，不显示注销按钮和修改密码选项
            btn_logout.setVisibility(View.GONE);
            tv_modifyPassword.setVisibility(View.GONE);
            tv_divider.setVisibility(View.GONE);
        } else {
            showModifyPassword();
        }
        // The cache size string gets an "M" suffix, e.g. "2.5" becomes "2.5M".
        String cacheSize = CacheUtil.getAllCacheSize(this);
        tv_cache.setText(cacheSize + "M");
    }

    /**
     * Must only run when logged in, because the login account is dereferenced without a null
     * check. Only accounts of type PASSPORT see the password entry and its divider.
     */
    private void showModifyPassword() {
        account = AccountUtils.getLoginAccount(getApplicationContext());
        type = account.getType();
        Log.i("test", "type==>" + type);
        if (type == AccountUtils.PASSPORT) {// 只有类型为4的账号可以修改密码
            tv_modifyPassword.setVisibility(View.VISIBLE);
            tv_divider.setVisibility(View.VISIBLE);
            tv_modifyPassword.setText("修改密码");
        } else {
            tv_modifyPassword.setVisibility(View.GONE);
            tv_divider.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches by view id. Ids without a case fall to `default` and do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_modifyPersonalInfo:
                // Login is re-checked at click time, not taken from the cached field.
                isLogin = AccountUtils.isLogin(getApplicationContext());
                if (isLogin) {
                    IntentUtils.startActivity(this, PersonalInfoActivity.class);
                } else {
                    isModifyPersonalInfo = true;
                    IntentUtils.startActivity(this, LoginActivity.class);
                }
                break;
            // No login check is needed here because the entry is visible only for logged-in
            // PASSPORT accounts.
            case R.id.tv_modifyPassword:
                IntentUtils.startActivity(this, ModifyPasswordActivity.class);
                break;
            case R.id.rlayout_cache:
                clearCache();
                break;
            case R.id.tv_feedback:
                IntentUtils.startActivity(this, FeedbackActivity.class);
                break;
            // Shares fixed app text and links, then increments the recommend counter.
            case R.id.tv_recommendToFriend:
                String shareImageUrl = "https://static.share.example/images/app/icon_120x120.png";
                String shareUrl = "http://www.share.example/app/index.html";
                String mShareMessage = "一个实用有趣的时尚视频教学轻互动平台";
                String mTitle = "摩登课堂：进阶你我时尚！";
                ShareEntity shareEntity = new ShareEntity();
                shareEntity.setShareImgUrl(shareImageUrl);
                shareEntity.setUrl(shareUrl);
                shareEntity.setTitle(mTitle);
                shareEntity.setShareMessage(mShareMessage);
                shareEntity.setShareImgUrl(shareImageUrl);
                ShareUtil.share(this, shareEntity, false);
                CountUtils.incCounterAsyn(MofangConstant.MINE_SETTING_RECOMMEND);
                break;
            case R.id.tv_aboutModern:
                IntentUtils.startActivity(this, AboutUsActivity.class);
                break;
            case R.id.btn_logout:
                // Skips the dialog when the activity is finishing, where showing one could fail.
                if (!(this == null || isFinishing())) {
                    final NiftyDialogBuilder niftyDialogBuilder = new NiftyDialogBuilder(this, R.style.dialog_untran,
                            false);
                    // The first button only dismisses; the second performs the logout.
                    niftyDialogBuilder.withMessage("你确定要退出当前账号吗？").withButton1Text("取消").withButton2Text("确定")
                            .setButton1Click(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    niftyDialogBuilder.dismiss();
                                }
                            }).setButton2Click(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // 注销时清除省市地址缓存
                                    ProAdressInfo proAddressInfo = new ProAdressInfo();
                                    proAddressInfo.clearProAddressInfo(SettingActivity.this);
                                    // The global address flag is reset along with the stored
                                    // address data.
                                    Env.isHaveProAddress = false;

                                    // The toast, silence reset and leaving the screen happen only
                                    // when `loginOut` reports success. The dialog is dismissed
                                    // either way.
                                    boolean isLoginOut = AccountUtils.loginOut(SettingActivity.this
                                            .getApplicationContext());
                                    if (isLoginOut) {
                                        ToastUtils.show(getApplicationContext(), "注销成功", Toast.LENGTH_SHORT);
                                        SilenceCheckUtils.resetSilence();
                                        onBackPressed();
                                    }
                                    niftyDialogBuilder.dismiss();
                                }
                            }).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The progress dialog is shown before the clear starts, and `handler` receives the completion
     * message. `pd` is therefore set before any message can arrive.
     */
    private void clearCache() {
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setTitle("请稍候");
        pd.setMessage("正在清除缓存...");
        pd.show();
        CacheUtil.clearAllCache(this, handler);
    }

    /**
     * Any message is taken as completion, whatever its `what` value. It closes the spinner and
     * shows "0.0M" without re-measuring the cache.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            pd.cancel();
            tv_cache.setText("0.0M");
            Toast.makeText(SettingActivity.this, "清除缓存成功!", Toast.LENGTH_SHORT).show();
        };
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Consumes the pending personal-info request once after a successful login; clearing the
        // flag stops it from opening again on later resumes.
        isLogin = AccountUtils.isLogin(getApplicationContext());
        if (isLogin && isModifyPersonalInfo) {
            IntentUtils.startActivity(this, PersonalInfoActivity.class);
            isModifyPersonalInfo = false;
        }
        // Repeats the visibility logic of `init()`, so logging in or out elsewhere is reflected
        // when this screen returns.
        if (isLogin) {
            btn_logout.setVisibility(View.VISIBLE);
            showModifyPassword();
        } else {
            btn_logout.setVisibility(View.GONE);
            tv_modifyPassword.setVisibility(View.GONE);
            tv_divider.setVisibility(View.GONE);
        }
        LogUtil.i("魔方页面ID->设置");
        CountUtils.incCounterAsyn(MofangConstant.PAGER_ID_MINE_SETTING);
        // Page reporting on resume, paired with the pause call in `onPause`.
        Mofang.onResume(this, "设置");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

}
