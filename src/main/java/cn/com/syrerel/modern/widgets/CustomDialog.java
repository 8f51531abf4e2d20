/*
 * Wraps a Dialog built from dialog_custom that shows a title and up to three text buttons. Each
 * constructor creates the dialog, binds its views by id and sets button text and visibility from
 * the arguments. It then wires each button to call the matching Callback method and dismiss the
 * dialog. The static show helpers build and show a dialog in one call. Callback is a class with
 * empty methods, so a caller overrides only the clicks it needs.
 */
package cn.com.syrerel.modern.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.com.brisarex.utils.StringUtils;
import cn.com.syrerel.modern.R;

/**
 * 自定义对话框(按钮可控制为左右或中间)
 */
public class CustomDialog {

    private TextView mLeftTv;
    private TextView mRightTv;
    private TextView mCenterTv;
    private Dialog mDialog;

    private Callback mCallback;

    public CustomDialog(Context context, Callback callback) {
        // With every text null, the dialog shows the layout's own title, a left "确定" and a right
        // "取消", and hides the center button.
        this(context, null, null, null, null, callback);
    }

    public static void show(Context context, Callback callback) {
        CustomDialog dialog = new CustomDialog(context, null, null, null, null, callback);
        dialog.show();
    }

    public static void show(Context context, String title, String left, String right, Callback callback) {
        CustomDialog dialog = new CustomDialog(context, title, left, right, null, callback);
        dialog.show();
    }

    public static void show(Context context, String title, String left, String right, String center, Callback callback) {
        CustomDialog dialog = new CustomDialog(context, title, left, right, center, callback);
        dialog.show();
    }

    /**
     * Same as the six-argument form with center set to null, so this form never shows a center
     * button.
     */
    public CustomDialog(Context context, String title, String left, String right, Callback callback) {
        mDialog = onCreateDialog(context);
        mCallback = callback;
        initView(title, left, right, null);
        initListener();
    }

    public CustomDialog(Context context, String title, String left, String right, String center, Callback callback) {
        mDialog = onCreateDialog(context);
        mCallback = callback;
        initView(title, left, right, center);
        initListener();
    }

    private Dialog onCreateDialog(Context context) {

        // The dialog has no title bar and no decor padding, and it cannot be cancelled by back or
        // by touching outside, so only a button or dismiss() closes it.
        Dialog dialog = new Dialog(context, R.style.myDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_custom);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        return dialog;
    }

    private void initView(String title, String left, String right, String center) {
        TextView titleTv = (TextView) mDialog.findViewById(R.id.tv_info);
        mLeftTv = (TextView) mDialog.findViewById(R.id.tv_left);
        mRightTv = (TextView) mDialog.findViewById(R.id.tv_right);
        mCenterTv = (TextView) mDialog.findViewById(R.id.tv_center);

        // When StringUtils.isEmpty reports the title empty, the text from the layout stays in
        // place.
        if (!StringUtils.isEmpty(title)) {
            titleTv.setText(title);
        }

        // 为null时显示默认文字，为空串时隐藏
        if(!"".equals(left)){
            mLeftTv.setText(left == null ? "确定" : left);
            mLeftTv.setVisibility(View.VISIBLE);
        }else{
            mLeftTv.setVisibility(View.GONE);
        }

        if(!"".equals(right) ){
            mRightTv.setText(right == null ? "取消" : right);
            mRightTv.setVisibility(View.VISIBLE);
        }else{
            mRightTv.setVisibility(View.GONE);
        }

        // 中间按钮仅在有文字时显示
        mCenterTv.setText(StringUtils.isEmpty(center) ? "" : center);
        // For example, center "OK" shows the button labelled OK, while null or "" hides it.
        mCenterTv.setVisibility(StringUtils.isEmpty(center) ? View.GONE : View.VISIBLE);

    }

    private void initListener() {
        mLeftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onClickLeft();
                }
                // The callback runs before dismiss, so the dialog is still showing while the click
                // handler runs.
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
        mCenterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onClickCenter();
                }
                dismiss();
            }
        });

    }

    public void show() {
        // Both show and dismiss check isShowing, so calling either one twice does nothing extra.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void setType(int type) {
        // The type is passed straight to the dialog's window; unlike show and dismiss, there is no
        // null check here.
        mDialog.getWindow().setType(type);
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public static class Callback {
        public void onClickLeft() {
        }

        public void onClickRight() {
        }

        public void onClickCenter() {
        }
    }
}
