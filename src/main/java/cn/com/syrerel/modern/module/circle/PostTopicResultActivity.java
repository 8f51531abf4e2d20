/*
 * Shows the outcome of posting a topic, read from a JSON string in the intent under key_json.
 * initData must run before the layout is chosen: a status of 0 or more picks the success layout
 * with share icons, and anything else picks the failure layout showing the message. The "share"
 * object feeds getShareEntity, which every share action uses, and mMFSnsShareListener reports each
 * share result with a toast. When the activity is launched with key_boolean1 set and the post
 * succeeded, a dialog offers to share right away.
 */
package cn.com.syrerel.modern.module.circle;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import cn.com.brisarex.utils.CountUtils;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.pc.framwork.utils.operation.StringUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.model.ShareEntity;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.module.find.ShareUtil;
import cn.com.syrerel.modern.common.MofangConstant;

import com.imofan.android.basic.Mofang;
import com.imofan.android.develop.sns.MFSnsShare;
import com.imofan.android.develop.sns.MFSnsShareListener;
import com.imofan.android.develop.sns.MFSnsShareService;

import org.json.JSONException;
import org.json.JSONObject;

public class PostTopicResultActivity extends CustomToolbarActivity implements View.OnClickListener {

    /**
     * Stays false when key_json is missing, empty or not valid JSON, so all of those cases show
     * the failure layout.
     */
    private boolean success;
    private TextView mFailDescTv;
    private JSONObject shareObj;
    private String msg;
    private boolean toWXShare;

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking with Mofang runs only for a successful post, and onPause mirrors this
        // check.
        if (success) {
            Mofang.onResume(this, "发表成功");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (success) {
            Mofang.onPause(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData runs before setContentView because the layout chosen depends on success.
        customToolbar.setVisibility(View.GONE);
        initData();

        if (success) {
            setContentView(R.layout.activity_post_topic_suc);
        }
        else {
            setContentView(R.layout.activity_post_topic_fail);
            mFailDescTv = (TextView) findViewById(R.id.tv_qa_desc);
            // With no msg in the JSON this is the empty string from optString, or null when the
            // JSON was never parsed.
            mFailDescTv.setText(msg);
        }

        // Must follow setContentView, since the buttons are looked up in whichever layout was set.
        initListener(success);

        // Accepting the dialog shares straight to the friend channel, and cancelling just closes
        // it.
        if (success && toWXShare) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("是否跳转到朋友圈");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ShareUtil.shareWithoutSurface(PostTopicResultActivity.this, getShareEntity(), mMFSnsShareListener, MFSnsShare.SHARE_WECHAT_FRIEND);
                }
            });
            builder.setNegativeButton("取消", null);
            builder.show();
        }

    }

    private void initData() {
        toWXShare = getIntent().getBooleanExtra("key_boolean1", false);
        String data = getIntent().getStringExtra("key_json");

        try {
            if (!StringUtils.isEmpty(data)) {
                JSONObject object = new JSONObject(data);
                shareObj = object.optJSONObject("share");
                msg = object.optString("msg");
                // optInt gives 0 for a missing or non-numeric status, so a JSON without a status
                // counts as success. For example, -1 fails and 0 succeeds.
                success = object.optInt("status") >= 0;
            }
        }
        catch (JSONException e) {
            // A parse error is only logged. Nothing was assigned before the constructor threw, so
            // success stays false.
            e.printStackTrace();
        }
    }

    private void initListener(boolean success) {
        // The share icons exist only in the success layout, while btn_ok is present in both
        // layouts.
        if (success) {
            findViewById(R.id.iv_wechat).setOnClickListener(this);
            findViewById(R.id.iv_qq).setOnClickListener(this);
            findViewById(R.id.iv_sina).setOnClickListener(this);
            findViewById(R.id.iv_friend).setOnClickListener(this);
        }
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // This counter is bumped for every click, including the OK button, and the share entity is
        // also built for every click.
        CountUtils.incCounterAsyn(5628);
        ShareEntity shareEntity = getShareEntity();
        switch (view.getId()) {
            case R.id.iv_wechat:
                CountUtils.incCounterAsyn(MofangConstant.POST_RESULT_SHARE);
                ShareUtil.shareWithoutSurface(this, shareEntity, mMFSnsShareListener, MFSnsShare.SHARE_WECHAT);
                break;
            case R.id.iv_friend:
                CountUtils.incCounterAsyn(MofangConstant.POST_RESULT_SHARE);
                ShareUtil.shareWithoutSurface(this, shareEntity, mMFSnsShareListener, MFSnsShare.SHARE_WECHAT_FRIEND);
                break;
            case R.id.iv_qq:
                CountUtils.incCounterAsyn(MofangConstant.POST_RESULT_SHARE);
                ShareUtil.shareWithoutSurface(this, shareEntity, mMFSnsShareListener, MFSnsShare.SHARE_TENCENT);
                break;
            case R.id.iv_sina:
                CountUtils.incCounterAsyn(MofangConstant.POST_RESULT_SHARE);
                ShareUtil.shareWithoutSurface(this, shareEntity, mMFSnsShareListener, MFSnsShare.SHARE_SINA);
                break;
            case R.id.btn_ok:
                // OK leaves through the normal back handling.
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share service's single sign-on handler when one is active, so a
        // login started by a share can complete.
        if (MFSnsShareService.getSSOLogin() != null) {
            MFSnsShareService.getSSOLogin().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 获取分享数据封装
     */
    public ShareEntity getShareEntity() {
        ShareEntity shareEntity = new ShareEntity();
        // Without a share object the entity is returned empty, and any missing keys become empty
        // strings through optString.
        if (shareObj != null) {
            shareEntity.setShareImgUrl(shareObj.optString("shareImg"));
            shareEntity.setUrl(shareObj.optString("shareUrl"));
            shareEntity.setTitle(shareObj.optString("shareTitle"));
            shareEntity.setShareMessage(shareObj.optString("shareDesc"));
            shareEntity.setShareImgUrl(shareObj.optString("shareImg"));
            shareEntity.setShareWeiBoContent(shareObj.optString("shareContent"));
        }

        return shareEntity;
    }

    /**
     * Only success and failure give the user feedback; the other callbacks do nothing.
     */
    private MFSnsShareListener mMFSnsShareListener = new MFSnsShareListener() {

        @Override
        public void onSucceeded(Context context) {
            ToastUtils.showShort(PostTopicResultActivity.this, "分享成功！");
        }

        @Override
        public void onFailed(Context context, String s) {
            ToastUtils.showShort(PostTopicResultActivity.this, "分享失败");
        }

        @Override
        public void onTencentFailed(Context context, Object o) {

        }

        @Override
        public void onWeiBoShareStep(Context context) {

        }

        @Override
        public void onWeiBoShareLoginSuccess(Context context) {

        }
    };
}
