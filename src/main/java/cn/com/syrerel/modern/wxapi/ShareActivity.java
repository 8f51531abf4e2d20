/*
 * Shares the static shareContent on platform 1 when it is already authorized, and otherwise runs
 * an SSO login for platform 1 and finishes once it succeeds. Callers must set the static share,
 * shareContent and lisenter before starting it, and share must be non-null whenever platform 1 is
 * authorized. Share results come back through onNewIntent. Login results come back through
 * onActivityResult and go to the login helper taken from WXService.
 */
package cn.com.syrerel.modern.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.com.syrerel.modern.module.base.BaseFragmentActivity;

import com.imofan.android.develop.sns.MFSnsAuthListener;
import com.imofan.android.develop.sns.MFSnsSSOLogin;
import com.imofan.android.develop.sns.MFSnsShare;
import com.imofan.android.develop.sns.MFSnsShareContent;
import com.imofan.android.develop.sns.MFSnsShareListener;
import com.imofan.android.develop.sns.MFSnsUser;
import com.imofan.android.develop.sns.MFSnsUtil;

public class ShareActivity extends BaseFragmentActivity {
    /**
     * Static, so it outlives the activity; it is cleared in onNewIntent and onDestroy so a later
     * launch does not reuse old content.
     */
    public static MFSnsShareContent shareContent;
    public static MFSnsShare share;
    protected MFSnsSSOLogin ssoLogin;
    public static MFSnsShareListener lisenter = null;
    boolean isFirst=true;
    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        MFSnsUtil.doResultIntent(this,intent,lisenter );
        shareContent = null;
        Log.i("cww", "onNewIntent");
        // The guard keeps finish from running again once the activity is already closing.
        if (!isFinishing()){
            finish();
        }
    }
    @Override
    public void onResume() {
        super.onResume();


    }

    private MFSnsSSOLogin ssoAuth ;
    {
        ssoAuth = WXService.getSsoAuth();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Boolean isBind = MFSnsUtil.isAuthorized(ShareActivity.this, 1);
        if (isBind) {
            share.share(ShareActivity.this, MFSnsShare.SHARE_SINA,
                    shareContent, lisenter);
        } else {
            bindSina();
        }
    }
    private void bindSina() {
        // Checked again so that an already authorized platform only closes the activity and starts
        // no second login.
        Boolean isBind = MFSnsUtil.isAuthorized(ShareActivity.this,
                1);
        if (isBind) {
            if (!isFinishing()){
                finish();
            }
            return;
        }

        final MFSnsAuthListener listener = new MFSnsAuthListener() {
            @Override
            public void onSucceeded(Context context,MFSnsUser value) {
                MFSnsUtil.savePlatformSelected(ShareActivity.this, 1,
                        "on");
                if (!isFinishing()){
                    finish();
                }
            }
        };
        // The login outcome is delivered to the listener after the result reaches ssoAuth through
        // onActivityResult below.
        this.ssoAuth.SSOLogin(ShareActivity.this, 1, listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded only when a login helper exists, so the SSO login can finish and call its
        // listener.
        if (ssoAuth != null)
            ssoAuth.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        shareContent = null;
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
}
