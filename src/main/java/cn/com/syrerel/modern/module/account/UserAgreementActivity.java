/*
 * Shows the user agreement in a WebView built in code, under a toolbar with a back button and a
 * fixed title.
 */
package cn.com.syrerel.modern.module.account;

import android.os.Bundle;
import android.webkit.WebView;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;

/**
 * The user agreement, a page kept in the assets.
 */
public class UserAgreementActivity extends CustomToolbarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customToolbar.showLeftButton(R.mipmap.iv_back).setTitle("用户协议");
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl("file:///android_asset/user_agreement.html");
    }
}
