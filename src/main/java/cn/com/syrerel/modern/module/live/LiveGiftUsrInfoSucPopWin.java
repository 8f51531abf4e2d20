/*
 * Centered confirmation popup that tells the user their prize details were accepted. Its single
 * button closes it. It anchors on the activity's decor view, so callers need not supply a parent
 * view. showPop toggles it open and closed.
 */
package cn.com.syrerel.modern.module.live;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.com.syrerel.modern.R;

public class LiveGiftUsrInfoSucPopWin extends PopupWindow {
    private Button btn_usr_suc_tip_confirm;
    private View contentView;
    private Activity mActivity;
    private LayoutInflater inflater;

    public LiveGiftUsrInfoSucPopWin(Activity context) {
        this.mActivity = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initPopWin();
        initViews();
        setListener();
    }

    private void initPopWin() {
        contentView = inflater.from(mActivity).inflate(R.layout.live_gift_user_info_success, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.FROM_BOTTOM_IN);
        setFocusable(true);
    }

    private void initViews() {
        btn_usr_suc_tip_confirm = (Button) contentView.findViewById(R.id.btn_usr_suc_tip_confirm);
    }

    private void setListener() {
        btn_usr_suc_tip_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
            }
        });
    }

    /**
     * A second call while shown closes the popup instead of showing it again.
     */
    public void showPop() {
        if (!isShowing()) {
            // The decor view only supplies the window token; Gravity.CENTER with zero offsets
            // centers the popup in that window.
            showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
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
