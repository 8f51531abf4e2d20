/*
 * A centred progress dialog that uses the login_loading style by default, cannot be cancelled by
 * touching outside it, and closes itself as soon as its window loses focus.
 */
package cn.com.brisarex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.com.brisarex.account.R;

public class LoginProgressDialog extends Dialog {

    public LoginProgressDialog(Context context) {
        this(context, R.style.login_loading);
    }

    public LoginProgressDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    private void init() {
        setContentView(R.layout.progressbar);
        //点击dialog周围不能取消
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.gravity = Gravity.CENTER;

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus, for example when another window comes to the front, dismisses the dialog
        // rather than leaving it behind.
        if (!hasFocus) {
            dismiss();
        }
    }

    public void cancle() {
        // Dismisses only while showing, so calling it repeatedly is harmless.
        if (this.isShowing()) {
            dismiss();
        }
    }
}
