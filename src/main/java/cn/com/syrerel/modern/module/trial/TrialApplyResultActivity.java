/*
 * Shows the outcome of a trial application and shares the trial to one of four social targets.
 * Title, link and image come from the extras that TrialApplyActivity puts in the bundle. Every
 * share button routes through onClick, which builds a fresh ShareEntity and picks the target from
 * the view id. resultOk returns RESULT_OK, which makes the applying screen finish too.
 */
package cn.com.syrerel.modern.module.trial;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.brisarex.utils.CountUtils;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.model.ShareEntity;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.module.find.ShareUtil;

import com.imofan.android.develop.sns.MFSnsShare;
import com.imofan.android.develop.sns.MFSnsShareListener;
import com.imofan.android.develop.sns.MFSnsShareService;

/**
 * 试用申请提交结果
 *
 */
public class TrialApplyResultActivity extends CustomToolbarActivity implements View.OnClickListener {
    private String shareImageUrl, shareUrl;
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CountUtils.incCounterAsyn(5575);
        setContentView(R.layout.activity_apply_trial_result);
        customToolbar.setTitle("提交结果");
        initListener();
        initData();
    }

    private void initData() {
        shareImageUrl = getIntent().getStringExtra("key_img_url");
        shareUrl = getIntent().getStringExtra("key_url");
        title = getIntent().getStringExtra("key_title");
    }

    private void initListener() {
        // All four icons share this activity's onClick; an id missing from the layout would fail
        // here.
        findViewById(R.id.iv_wechat).setOnClickListener(this);
        findViewById(R.id.iv_qq).setOnClickListener(this);
        findViewById(R.id.iv_sina).setOnClickListener(this);
        findViewById(R.id.iv_friend).setOnClickListener(this);

    }

    public void resultOk(View view) {
        setResult(RESULT_OK);
        finish();
    }


    @Override
    public void onClick(View v) {
        // Counts the click before the target is known, so ids outside the switch are still
        // counted.
        CountUtils.incCounterAsyn(5628);
        ShareEntity shareEntity = getShareEntity();
        switch (v.getId()) {
            case R.id.iv_sina:
                //微博
                ShareUtil.shareWithoutSurface(TrialApplyResultActivity.this, shareEntity, mMFSnsShareListener, MFSnsShare.SHARE_SINA);
                break;
            case R.id.iv_qq:
                //QQ
                ShareUtil.shareWithoutSurface(TrialApplyResultActivity.this, shareEntity, mMFSnsShareListener, MFSnsShare.SHARE_TENCENT);
                break;
            case R.id.iv_wechat:
                //微信
                ShareUtil.shareWithoutSurface(TrialApplyResultActivity.this, shareEntity, mMFSnsShareListener, MFSnsShare.SHARE_WECHAT);
                break;
            case R.id.iv_friend:
                //微信朋友圈
                ShareUtil.shareWithoutSurface(TrialApplyResultActivity.this, shareEntity, mMFSnsShareListener, MFSnsShare.SHARE_WECHAT_FRIEND);
                break;

        }
    }

    /**
     * 分享的回调函数
     */
    private MFSnsShareListener mMFSnsShareListener = new MFSnsShareListener() {
        @Override
        public void onSucceeded(Context context) {
            ToastUtils.showShort(TrialApplyResultActivity.this, "分享成功！");

        }

        @Override
        public void onFailed(Context context, String desc) {
            ToastUtils.showShort(TrialApplyResultActivity.this, "分享失败");
        }

        @Override
        public void onTencentFailed(Context context, Object desc) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results to the sharing service's single sign-on handler when one exists, so a
        // share that needs a login can finish.
        if (MFSnsShareService.getSSOLogin() != null) {
            MFSnsShareService.getSSOLogin().onActivityResult(requestCode, resultCode, data);
        }
    }

    public ShareEntity getShareEntity() {
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setShareImgUrl(shareImageUrl);
        shareEntity.setUrl(shareUrl);
        // The title shared is the trial title from the intent with a fixed prefix, and the message
        // is a fixed line of text.
        shareEntity.setTitle("摩登课堂邀请你来试用" + title);
        shareEntity.setShareMessage("下载摩登课堂APP申请，成功率更高哦！");
        shareEntity.setShareImgUrl(shareImageUrl);
        return shareEntity;
    }
}
