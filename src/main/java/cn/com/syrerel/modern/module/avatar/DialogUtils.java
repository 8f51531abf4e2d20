package cn.com.syrerel.modern.module.avatar;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one loading dialog the album screens show while they read the media store.
 */
public class DialogUtils {

    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context) {
        hideProgressDialog();
        progressDialog = ProgressDialog.show(context, null, "加载中...");
    }

    public static void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
