/*
 * Shows the detail page for one trial, loading its web page through the base activity and adding a
 * bottom bar with a countdown and an apply or view-reports button. initData takes the trial id
 * from a deep link or the extras and builds the page URL. initView then sets up the toolbar, the
 * web client and the bottom bar, and posts a state query whose response fills the state fields and
 * calls setApplyBtnText to pick the button's text and click handler. Applying needs a share
 * recorded today in preferences, then a bound phone, and only then opens TrialApplyActivity.
 * Screens opened from here return through onActivityResult, which reloads the page and state, and
 * hasJump tells this activity's caller on back whether anything was opened.
 */
package cn.com.syrerel.modern.module.trial;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Env;
import cn.com.brisarex.config.Urls;
import cn.com.brisarex.utils.CountUtils;
import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.http.RequestCallBackHandler;
import cn.com.pc.framwork.utils.app.PreferencesUtils;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.HttpResponseHandler;
import cn.com.syrerel.modern.http.HttpUtils;
import cn.com.syrerel.modern.model.ShareEntity;
import cn.com.syrerel.modern.module.account.LoginActivity;
import cn.com.syrerel.modern.module.account.PhoneBindActivity;
import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.base.BaseTerminalActivity;
import cn.com.syrerel.modern.module.find.ShareUtil;
import cn.com.syrerel.modern.module.home.SpecialEventsDetailActivity;
import cn.com.syrerel.modern.module.trial.dialog.WinnersDialog;
import cn.com.syrerel.modern.module.trial.model.ProductBean;
import cn.com.syrerel.modern.utils.DateUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.MFEventUtils;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.common.MofangConstant;
import cn.com.syrerel.modern.utils.ConstantsModern;

import com.imofan.android.basic.Mofang;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 试用终端页
 */
public class TrialTerminalActivity extends BaseTerminalActivity {

    /**
     * Set in initData to today's date string and used as the key in two preference files, so the
     * share flag and the share click count start over each calendar day.
     */
    private String key_sp_share;//判断今天是否分享过的key
    /**
     * Set from the page metadata field "isGroup" once the page finishes loading; false until then.
     */
    private boolean isCosmeticsSet;//是否是套装试用
    /**
     * Replaced from the metadata "productInfo" array in onPageFinished, so the report list gets an
     * empty list if it is opened before the page has loaded.
     */
    private ArrayList<ProductBean> mProductBeanList = new ArrayList<>();
    /**
     * Read from the state query with a default of 0; isShowReportBtn is true only when this is
     * above zero.
     */
    private int reportTotal;//报告数量
    private boolean isShowReportBtn;//是否显示报告按钮

    /**
     * Starts from the "key_state2" extra (-1 when absent) and is overwritten by each state query;
     * in state 2 any value above zero counts as already applied.
     */
    private int applyState;
    /**
     * Chooses the bottom bar in setApplyBtnText: 2 shows the apply bar, 3 the report bar, and any
     * other value leaves the bar hidden.
     */
    private int state;
    /**
     * Seconds left until the trial ends, converted to milliseconds when the countdown starts.
     */
    private int endTimeCount;
    private LinearLayout mBottomLayout;
    private TextView mTimerTv;
    private Button mApplyBtn;
    private CountDownTimer mCountDownTimer;
    /**
     * Report editing mode from the server: 1 and 3 open the report editor (3 also passes
     * key_boolean1 as true), 4 shows a "report already edited" toast, and other values do nothing.
     */
    private int editType;
    private String trialID;
    /**
     * JSON text of the "userInfo" object, kept only when the state query reports state 2 and
     * passed to the apply screen as "key_json".
     */
    private String userInfo;
    private FrameLayout mTimerFl;

    /**
     * Blocks repeated taps on the apply button while the asynchronous phone-binding check is
     * pending; every branch of that check clears it.
     */
    private boolean isClickApplay = false;

    /**
     * Set whenever this page opens a report or apply screen; onBackPressed passes it back to the
     * caller and clears it.
     */
    private boolean hasJump;

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null && uri.getScheme().contains("pcladymodern")) {
                List<String> list = uri.getPathSegments();
                if (list != null && list.size() > 0) {
                    trialID = list.get(0);
                }
            } else {
                trialID = getIntent().getStringExtra("key_id");
            }
            // The url field comes from the base activity and is the page that the web view loads.
            url = Urls.TRIAL_TERMINAL + "?trialId=" + trialID;
            // These extras seed the bar state until the server query answers; -1 matches no branch
            // in setApplyBtnText.
            state = getIntent().getIntExtra("key_state1", -1);
            applyState = getIntent().getIntExtra("key_state2", -1);
            endTimeCount = getIntent().getIntExtra("key_type", -1);

        }
        // With SimpleDateFormat, "yyy" prints the full year, so the key is the year followed by a
        // two-digit month and day in the device's default time zone.
        key_sp_share = new SimpleDateFormat("yyyMMdd").format(new Date());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page to the analytics library under the page name and asynchronously
        // increments a page counter.
        Mofang.onResume(this, "试用终端页");
        CountUtils.incCounterAsyn(5573);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ConstantsModern.REQ_BACK_REFRESH:
                    if (NetworkUtils.isNetworkAvailable(TrialTerminalActivity.this)) {
                        reLoad();
                    }
                    break;
                case ConstantsModern.REQ_LOGINED_BIND:
                    jumpToAppy();
                    break;
            }
        } else {
            reLoad();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        customToolbar.setTitle("试用详情");
        customToolbar.showRightView1(R.mipmap.iv_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOpenShare();
            }
        });
        initWebViewClient();
        initBottomLayout();
        queryApplyState();
    }

    /**
     * Removes the share guide overlay first. Sharing needs a network and a fully loaded page,
     * because showShare reads the page metadata.
     */
    private void onOpenShare() {
        hideGuideView();
        if (NetworkUtils.isNetworkAvailable(TrialTerminalActivity.this)) {
            if (isLoadComplete()) {
                showShare();
            } else {
                ToastUtils.showShort(TrialTerminalActivity.this, "请等待内容加载完...");
            }
        } else {
            ToastUtils.showShort(TrialTerminalActivity.this, "网络异常");
        }
    }

    @Override
    public void reLoad() {
        super.reLoad();
        queryApplyState();
    }

    private void initWebViewClient() {
        // One winners dialog is built per web client with the trialID current at this moment, and
        // it is reused for every tap on the winners link.
        final WinnersDialog dialog = new WinnersDialog(this, trialID);
        setWebViewClient(new BaseWebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView2, String url) {
                if (url.startsWith("pcladymodern://allUserList")) {
                    CountUtils.incCounterAsyn(5624);
                    dialog.show();
                } else if (url.startsWith("pcladymodern://trial_report/")) {
                    hasJump = true;
                    MFEventUtils.onTrialReport(TrialTerminalActivity.this);
                    CountUtils.incCounterAsyn(5622);
                    switch (editType) {
                        case 1:
                        case 3:
                            Bundle mBundle = new Bundle();
                            mBundle.putString("trialID", trialID);
                            mBundle.putBoolean("key_boolean1", editType == 3 ? true : false);
                            IntentUtils.startActivityForResult(TrialTerminalActivity.this, TrialReportActivity.class, mBundle, ConstantsModern.REQ_BACK_REFRESH);
                            break;
                        case 4:
                            ToastUtils.showShort(TrialTerminalActivity.this, getResources().getString(R.string.trial_report_edited));
                            break;
                    }
                } else if (url.startsWith("pcladymodern://trail_suit_report/")) {
                    hasJump = true;
                    MFEventUtils.onTrialReport(TrialTerminalActivity.this);
                    CountUtils.incCounterAsyn(5622);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("trialID", trialID);
                    IntentUtils.startActivityForResult(TrialTerminalActivity.this, TrialSetReportActivity.class, mBundle, ConstantsModern.REQ_BACK_REFRESH);

                }
                return true;
            }

            @Override
            public void onPageFinished(WebView webView2, String s) {
                JSONObject mJsonObject = getMetaData();
                if (mJsonObject != null) {
                    isCosmeticsSet = mJsonObject.optInt("isGroup") == 1 ? true : false;
                    mProductBeanList = ProductBean.parseList(mJsonObject.optJSONArray("productInfo"));
                }
            }
        });
    }

    private void initBottomLayout() {
        // Inflated without a parent and kept hidden until setApplyBtnText decides what to show;
        // addBottomView attaches it full width.
        mBottomLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_trial_terminal_bottom, null);
        mBottomLayout.setVisibility(View.GONE);
        mTimerTv = (TextView) mBottomLayout.findViewById(R.id.tv_timer);
        mApplyBtn = (Button) mBottomLayout.findViewById(R.id.btn_apply);
        mTimerFl = (FrameLayout) mBottomLayout.findViewById(R.id.fl_timer);
        addBottomView(mBottomLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Starts in the selected state; the apply branches of setApplyBtnText clear it.
        mTimerTv.setSelected(true);
    }

    /**
     * Sends the session cookie only when a user is logged in, so logged-out users get a state with
     * no applyState of their own. doInBackground returns null, so the whole response is parsed on
     * the callback in onResponse.
     */
    private void queryApplyState() {
        Map<String, String> headersMap = new HashMap<>();
        if (AccountUtils.isLogin(this)) {
            headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getLoginAccount(this).getSessionId());
        }
        HttpUtils.post(Urls.TRIAL_STATE_QUERY + "?trialId=" + trialID
                        + "&appVersion=" + Env.versionCode,
                headersMap, null,
                new RequestCallBackHandler() {

                    @Override
                    public void onFailure(int statusCode, Exception e) {
                        // If the request fails, the bar stays hidden rather than showing stale
                        // state.
                        mBottomLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public Object doInBackground(HttpManager.PCResponse pcResponse) {
                        return null;
                    }

                    @Override
                    public void onResponse(Object o, HttpManager.PCResponse pcResponse) {
                        if (pcResponse != null && !StringUtils.isEmpty(pcResponse.getResponse())) {
                            try {
                                JSONObject jsonObject = new JSONObject(pcResponse.getResponse());
                                // A status of zero or more counts as success; a negative status
                                // leaves every field and the bar unchanged.
                                if (jsonObject.optInt("status") >= 0) {
                                    JSONObject object = jsonObject.optJSONObject("data");
                                    applyState = object.optInt("applyState");
                                    state = object.optInt("state");
                                    endTimeCount = object.optInt("endTimeCount");
                                    editType = object.optInt("editType");
                                    reportTotal = object.optInt("reportTotal", 0);
                                    isShowReportBtn = reportTotal > 0 ? true : false;
                                    setApplyBtnText();
                                    if (state == 2) {
                                        if (object.optJSONObject("userInfo") != null) {
                                            userInfo = object.optJSONObject("userInfo").toString();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
        );
    }

    /**
     * Hides the bar first and then shows it again only in the matching cases. Examples: state 2,
     * logged in, applyState 0 gives "立即申请", a running countdown and the timer taking the spare
     * width. State 2, logged in, applyState 1 gives an inert "已申请" button with no timer. State 2
     * while logged out looks the same as the first case, but the button opens login. State 3 with
     * reportTotal 12 gives a report button labelled with formatNum(12).
     */
    private void setApplyBtnText() {
        mBottomLayout.setVisibility(View.GONE);
        boolean isLogin = AccountUtils.isLogin(this);
        if (state == 2) {
            mBottomLayout.setVisibility(View.VISIBLE);
            if (isLogin) {
                // An applied user gets no click handler, and the countdown is stopped because the
                // timer frame loses its width.
                if (applyState > 0) {//已申请
                    endTimeCount();
                    mApplyBtn.setText("已申请");
                    mApplyBtn.setOnClickListener(null);
                    showTimerOrApplyBtn(false);
                    mApplyBtn.setSelected(false);
                } else {//未申请
                    startTimeCount();
                    mApplyBtn.setText("立即申请");
                    mApplyBtn.setOnClickListener(ToClickApply);
                    showTimerOrApplyBtn(true);
                    mApplyBtn.setSelected(true);
                    mTimerTv.setSelected(false);
                }
            } else {
                startTimeCount();
                mApplyBtn.setText("立即申请");
                mApplyBtn.setOnClickListener(ToClickLogin);
                showTimerOrApplyBtn(true);
                mApplyBtn.setSelected(true);
                mTimerTv.setSelected(false);
            }
        } else if (state == 3) {
            endTimeCount();
            if (applyState == 1 || applyState == 3) {
                mBottomLayout.setVisibility(View.GONE);
            }
            if (isShowReportBtn) {
                mBottomLayout.setVisibility(View.VISIBLE);
                mApplyBtn.setText("查看试用报告(" + StringUtils.formatNum(reportTotal) + ")");
                mApplyBtn.setOnClickListener(toTrialReportList);
                mApplyBtn.setSelected(true);
                showTimerOrApplyBtn(false);
            } else {
                mBottomLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the report list, passing the trial id, the set flag and the product list parsed from
     * the page metadata.
     */
    private View.OnClickListener toTrialReportList = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CountUtils.incCounterAsyn(MofangConstant.WATCH_REPORT_CLICK);
            Intent intent = new Intent(mContext, TrialReportListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("trialID", trialID);
            bundle.putBoolean("isGroup", isCosmeticsSet);
            bundle.putParcelableArrayList("productInfo", mProductBeanList);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    /**
     * If a share is recorded for today, it checks phone binding: a bound phone goes to the apply
     * screen, and an unbound one opens phone binding with key_mf_type 5, whose REQ_LOGINED_BIND
     * result continues to the apply screen in onActivityResult. Without a share today, it shows a
     * guide overlay whose tap starts sharing.
     */
    private View.OnClickListener ToClickApply = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isClickApplay) {
                isClickApplay = true;
                boolean isShareSuccessToday = PreferencesUtils.getPreference(TrialTerminalActivity.this, "sp_name_share_state", key_sp_share, false);
                if (isShareSuccessToday) {
                    AccountUtils.isBindPhone(new AccountUtils.IsBindPhoneCallback() {
                        @Override
                        public void isBind() {
                            isClickApplay = false;
                            jumpToAppy();
                        }

                        @Override
                        public void isNotBind() {
                            isClickApplay = false;
                            Bundle b = new Bundle();
                            b.putInt("key_mf_type", 5);
                            IntentUtils.startActivityForResult(mContext, PhoneBindActivity.class, b, ConstantsModern.REQ_LOGINED_BIND);
                        }
                    });

                } else {
                    isClickApplay = false;
                    addGuideView(R.drawable.pager_trial_terminal_share, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onOpenShare();
                        }
                    });
                }
            }
        }
    };

    private View.OnClickListener ToClickUploadReport = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hasJump = true;
            MFEventUtils.onTrialReport(TrialTerminalActivity.this);
            CountUtils.incCounterAsyn(5622);
            if (isCosmeticsSet) {
                Bundle mBundle = new Bundle();
                mBundle.putString("trialID", trialID);
                IntentUtils.startActivityForResult(TrialTerminalActivity.this, TrialSetReportActivity.class, mBundle, ConstantsModern.REQ_BACK_REFRESH);
            } else {

                switch (editType) {
                    case 1:
                    case 3:
                        Bundle mBundle = new Bundle();
                        mBundle.putString("trialID", trialID);
                        mBundle.putBoolean("key_boolean1", editType == 3 ? true : false);
                        IntentUtils.startActivityForResult(TrialTerminalActivity.this, TrialReportActivity.class, mBundle, ConstantsModern.REQ_BACK_REFRESH);
                        break;
                    case 4:
                        ToastUtils.showShort(TrialTerminalActivity.this, getResources().getString(R.string.trial_report_edited));
                        break;
                }
            }
        }
    };

    /**
     * After login returns, the REQ_BACK_REFRESH result reloads the page and queries the state
     * again with the new session.
     */
    private View.OnClickListener ToClickLogin = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            IntentUtils.startActivityForResult(TrialTerminalActivity.this, LoginActivity.class, null, ConstantsModern.REQ_BACK_REFRESH);
        }
    };

    /**
     * Passes the page title, the trial id, the userInfo JSON if present and the share image and
     * URL from the metadata; the result code makes this page refresh when the apply screen
     * returns.
     */
    private void jumpToAppy() {
        hasJump = true;
        MFEventUtils.onTrialApply(this);
        CountUtils.incCounterAsyn(5621);
        Bundle bundle = new Bundle();
        bundle.putString("key_title", mTilte);
        bundle.putString("key_id", trialID);
        if (!StringUtils.isEmpty(userInfo)) {
            bundle.putString("key_json", userInfo);
        }
        JSONObject mJSONObject = getMetaData();
        if (mJSONObject != null) {
            bundle.putString("key_img_url", mJSONObject.optString("shareImageUrl"));
            bundle.putString("key_url", mJSONObject.optString("shareUrl"));
        }
        IntentUtils.startActivityForResult(this, TrialApplyActivity.class, bundle, ConstantsModern.REQ_BACK_REFRESH);
    }

    /**
     * Cancels any earlier timer first, so repeated state queries never leave two timers updating
     * the same text. For example, endTimeCount 90 runs for 90000 ms with one-second ticks, each
     * showing the remaining seconds formatted by DateUtils followed by "后结束". When it finishes,
     * the whole bar is hidden; a CountDownTimer whose duration is zero or less finishes as soon as
     * it is started.
     */
    private void startTimeCount() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mCountDownTimer = new CountDownTimer(endTimeCount * 1000L, 1000) {

            @Override
            public void onTick(long l) {
                String endTimeStr = DateUtils.getDHMSBySecond((int) (l / 1000)) + "后结束";
                mTimerTv.setText(endTimeStr);
            }

            @Override
            public void onFinish() {
                mBottomLayout.setVisibility(View.GONE);
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Stops and drops the current timer, and does nothing when none is running.
     */
    private void endTimeCount() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer here keeps its ticks from updating views after the activity is
        // destroyed.
        super.onDestroy();
        endTimeCount();
    }

    /**
     * true gives the timer frame all the spare width and leaves the button at its natural size;
     * false gives the spare width to the button, collapsing the frame to its own content.
     */
    private void showTimerOrApplyBtn(boolean b) {
        if (b) {
            ((LinearLayout.LayoutParams) mTimerFl.getLayoutParams()).weight = 1.0f;
            ((LinearLayout.LayoutParams) mApplyBtn.getLayoutParams()).weight = 0.0f;
        } else {
            ((LinearLayout.LayoutParams) mTimerFl.getLayoutParams()).weight = 0.0f;
            ((LinearLayout.LayoutParams) mApplyBtn.getLayoutParams()).weight = 1.0f;
        }
    }

    /**
     * Shares the page using the image and URL from the metadata. On success, a logged-in user with
     * a session posts a share record signed from the user id, device id and timestamp r, and
     * today's share flag is set as soon as that request is queued, without waiting for its
     * response. A logged-out user gets no record and no flag.
     */
    private void showShare() {
        JSONObject mJSONObject = getMetaData();
        if (mJSONObject != null) {
            ShareEntity shareEntity = new ShareEntity();
            shareEntity.setShareImgUrl(mJSONObject.optString("shareImageUrl"));
            shareEntity.setUrl(mJSONObject.optString("shareUrl"));
            shareEntity.setTitle("摩登课堂邀请你来试用" + mTilte);
            shareEntity.setShareMessage("下载摩登课堂APP申请，成功率更高哦！");
            shareEntity.setShareImgUrl(mJSONObject.optString("shareImageUrl"));
            ShareUtil.share(this, shareEntity, new ShareUtil.Callback() {
                @Override
                public void onSucceed() {
                    CountUtils.incCounterAsyn(5623);
                    if (AccountUtils.isLogin(TrialTerminalActivity.this)) {
                        Account account = AccountUtils.getLoginAccount(TrialTerminalActivity.this);
                        // Without a session id, the method returns before sending the record, so
                        // today's share flag stays unset.
                        if (account == null || cn.com.pc.framwork.utils.operation.StringUtils.isEmpty(account.getSessionId())) {
                            return;
                        }
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Cookie", Config.COMMON_SESSION_ID + "=" + account.getSessionId());
                        Map<String, String> bodys = new HashMap<>();
                        long r = System.currentTimeMillis();
                        bodys.put("deviceId", Mofang.getDevId(TrialTerminalActivity.this));
                        bodys.put("r", String.valueOf(r));
                        bodys.put("userId", account.getUserId());
                        bodys.put("sign", SpecialEventsDetailActivity.generateSign(TrialTerminalActivity.this, account.getUserId(), Mofang.getDevId(TrialTerminalActivity.this), r));
                        HttpManager.RequestCallBack callBack = new HttpResponseHandler() {
                            @Override
                            public void onSuccess(HttpManager.PCResponse pcResponse) {

                            }

                            @Override
                            public void onException(Exception e) {

                            }
                        };
                        HttpManager.getInstance().asyncRequest(Urls.SHARE_RECORD, callBack, HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", headers, bodys);
                        PreferencesUtils.setPreferences(TrialTerminalActivity.this, "sp_name_share_state", key_sp_share, true);
                    }
                }

                @Override
                public void onFailed() {

                }
            });

        }
        // Runs on every call, whatever the share outcome and even without metadata. It counts
        // calls per day, and the fifth one sets today's share flag; for example, counts 1 to 4
        // change nothing, and count 5 unlocks applying.
        int failCount = PreferencesUtils.getPreference(this, "sp_name_share_click_count", key_sp_share, 0);
        PreferencesUtils.setPreferences(this, "sp_name_share_click_count", key_sp_share, ++failCount);
        if (failCount >= 5) {
            PreferencesUtils.setPreferences(this, "sp_name_share_state", key_sp_share, true);
        }
    }

    /**
     * Only when another screen was opened does it put "key_result_ok" into the launching intent
     * and return RESULT_OK to the caller; the flag is cleared before the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (hasJump) {
            final Intent intent = getIntent();
            intent.putExtra("key_result_ok", hasJump);
            setResult(RESULT_OK, intent);
            hasJump = false;
        }
        super.onBackPressed();
    }
}
