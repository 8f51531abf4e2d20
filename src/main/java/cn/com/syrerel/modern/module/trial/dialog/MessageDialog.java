/*
 * Builds a dialog with no title bar, from a fixed layout that shows one message and two buttons,
 * and passes each button tap to a Callback before closing itself. The constructor creates the
 * dialog, fills in the optional texts and then wires the listeners, so both TextView fields are
 * set before any listener can use them. show and dismiss check whether the dialog is already
 * showing, so repeated calls do nothing more.
 */
package cn.com.syrerel.modern.module.trial.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.com.brisarex.utils.StringUtils;
import cn.com.syrerel.modern.R;

/**
 * 功能：网络异常、无网络提示框
 **/
public class MessageDialog {
    private Dialog mDialog;
    private TextView mLeftTv, mRightTv;
    /**
     * May be null; the click handlers check for null and dismiss the dialog either way.
     */
    private Callback mCallback;

    public interface Callback {
        void onClickLeft();
        void onClickRight();
    }

    public MessageDialog(Context context, Callback callback) {
        // Passing null for all three texts leaves the texts defined in the layout unchanged.
        this(context, null, null, null, callback);
    }

    public MessageDialog(Context context, String info, String left, String right, Callback callback) {
        mDialog = onCreateDialog(context);
        mCallback = callback;
        initView(info, left, right);
        initListener();
    }

    // 创建弹框
    private Dialog onCreateDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.myDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_network_change);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        return dialog;
    }

    // 初始化View
    private void initView(String info, String left, String right) {
        TextView infoTv = (TextView) mDialog.findViewById(R.id.tv_info);
        mLeftTv = (TextView) mDialog.findViewById(R.id.tv_left);
        mRightTv = (TextView) mDialog.findViewById(R.id.tv_right);
        // Null or empty strings are skipped, so a caller can replace only some texts and keep the
        // layout's defaults for the rest.
        if (!StringUtils.isEmpty(info)) {
            infoTv.setText(info);
        }
        if (!StringUtils.isEmpty(left)) {
            mLeftTv.setText(left);
        }
        if (!StringUtils.isEmpty(right)) {
            mRightTv.setText(right);
        }
    }

    private void initListener() {
        // The callback runs before dismiss, so the dialog is still showing while the callback
        // executes.
        mLeftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onClickLeft();
                }
                dismiss();
            }
        });
        mRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onClickRight();
                }
                dismiss();
            }
        });
    }


    public void show() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Passes the type straight to the Window of the underlying dialog.
     */
    public void setType(int type) {
        mDialog.getWindow().setType(type);
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }
}
