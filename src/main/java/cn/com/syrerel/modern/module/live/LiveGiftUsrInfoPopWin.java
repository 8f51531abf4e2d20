/*
 * Collects the postal details for a won prize and posts them to the server. The constructor
 * inflates the form, sets hints, prefills the three fields from personInfo and hooks up both
 * buttons. Confirm sends the prize and course ids taken from personInfo, plus the trimmed field
 * text, with the session id as a cookie. A response with status 0 closes the form after removing
 * any dismiss listener set on it. Any other parsed response keeps the form open, and either way
 * the server's message is shown.
 */
package cn.com.syrerel.modern.module.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.HttpResponseHandler;
import cn.com.syrerel.modern.model.SmokePrizeInfo;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.utils.AppUtils;
import cn.com.syrerel.modern.utils.EditTextUtils;
import cn.com.syrerel.modern.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Form for the winner's name, phone and address, prefilled from personInfo, which also names the prize and its
 * course.
 */
public class LiveGiftUsrInfoPopWin extends PopupWindow {
    private View contentView;
    private Activity mActivity;
    private LayoutInflater inflater;
    private View parentView;
    private ImageView iv_gift_usr_info_close;
    private EditText et_gift_user_name;
    private EditText et_gift_user_phone;
    private EditText et_gift_user_address;
    private Button btn_gift_usr_confirm;
    private boolean isHost;
    private SmokePrizeInfo.PersonInfo personInfo;

    /**
     * Order matters: views must be found before filters, hints and prefilled text go onto them,
     * and personInfo must be stored before initData reads it.
     */
    public LiveGiftUsrInfoPopWin(Activity context, View parent, SmokePrizeInfo.PersonInfo personInfo) {
        this.mActivity = context;
        this.personInfo = personInfo;
        parentView = parent;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initPopWin();
        initViews();
        initEidtConfig();
        initData();
        setListener();
    }

    private void initPopWin() {
        contentView = inflater.from(mActivity).inflate(R.layout.live_gift_user_info, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
    }

    private void initViews() {
        iv_gift_usr_info_close = (ImageView) contentView.findViewById(R.id.iv_gift_usr_info_close);
        et_gift_user_name = (EditText) contentView.findViewById(R.id.et_gift_user_name);
        // setFilters replaces the field's whole filter array, so the emoji filter is the only
        // input filter left on the name and address fields; the phone field keeps whatever its
        // layout gives it.
        et_gift_user_name.setFilters(new InputFilter[]{AppUtils.emojiFilter});
        et_gift_user_phone = (EditText) contentView.findViewById(R.id.et_gift_user_phone);
        et_gift_user_address = (EditText) contentView.findViewById(R.id.et_gift_user_address);
        et_gift_user_address.setFilters(new InputFilter[]{AppUtils.emojiFilter});
        btn_gift_usr_confirm = (Button) contentView.findViewById(R.id.btn_gift_usr_confirm);
    }

    private void initEidtConfig() {
        EditTextUtils.setTextHint(et_gift_user_name, "姓名", 13, true);
        EditTextUtils.setTextHint(et_gift_user_phone, "手机号码", 13, true);
        EditTextUtils.setTextHint(et_gift_user_address, "详细地址", 13, true);
    }

    private void initData() {
        // With a null personInfo the fields stay blank, and confirming then stops at the check in
        // commitTakePrizeInfo.
        if (personInfo != null) {
            et_gift_user_name.setText(personInfo.getUserName());
            et_gift_user_phone.setText(personInfo.getPhoneNum());
            et_gift_user_address.setText(personInfo.getAddress());
        }
    }

    private void setListener() {
        iv_gift_usr_info_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
            }
        });

        btn_gift_usr_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitTakePrizeInfo();
            }
        });
    }

    /**
     * Sends where the prize goes, with the prize and the course it was won in; once the server has it the form
     * closes, with no dismiss listener left to ask about giving the prize up.
     */
    private void commitTakePrizeInfo() {
        if (personInfo == null) {
            ToastUtils.showShort(mActivity, "奖品信息有误,请稍后再试!!");
            return;
        }
        Map<String, String> headersMap = new HashMap<String, String>();
        // The session cookie has the form name=value and is built from the account's stored
        // session id.
        headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getSessionId(mActivity));

        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("prizeID", String.valueOf(personInfo.getPrizeID()));// 奖品ID
        bodyMap.put("courseId", String.valueOf(personInfo.getCourseId()));// 课程ID
        // Field text is trimmed and sent as is, so empty fields go as empty strings.
        bodyMap.put("userName", et_gift_user_name.getText().toString().trim());
        bodyMap.put("phoneNum", et_gift_user_phone.getText().toString().trim());
        bodyMap.put("address", et_gift_user_address.getText().toString().trim());

        HttpManager.getInstance().asyncRequest(Urls.COMMIT_TAKE_PRIZE_INFO, new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpManager.PCResponse response) {
                try {
                    JSONObject result = new JSONObject(response.getResponse());
                    // A missing or non-numeric status reads as -1, so only an explicit 0 counts as
                    // success.
                    if (result.optInt("status", -1) == 0) {
                        // Cleared before dismissing because dismiss fires the listener; keeping it
                        // would run it on a successful submit.
                        setOnDismissListener(null);
                        dismissPop();
                    }
                    // Shown for success and failure alike; optString gives an empty string when
                    // msg is absent.
                    ToastUtils.showShort(mActivity, result.optString("msg"));
                } catch (JSONException e) {
                    // A body that is not valid JSON gets the same toast as a network failure.
                    onException(e);
                }
            }

            @Override
            public void onException(Exception e) {
                ToastUtils.showShort(mActivity, "网络异常,请稍后再试!!");
            }
        }, HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", headersMap, bodyMap);
    }

    public void showPop() {
        if (!isShowing()) {
            // Drops down from parentView, offset 300 px right and 300 px down; a call while shown
            // dismisses instead.
            showAsDropDown(parentView, 300, 300);
        } else {
            dismiss();
        }
    }

    public void dismissPop() {
        if (isShowing()) {
            dismiss();
        }
    }

}
