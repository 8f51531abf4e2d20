/*
 * Centered prompt with two buttons, shown over the activity's decor view. Give up simply closes
 * it. Back hands control to the OnUsrInfoTipClick callback and leaves the prompt open. What
 * happens after back, including closing this prompt, is up to that callback's owner, so it must be
 * registered with setOnUsrInfoTipClick for back to do anything.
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

public class LiveGiftUsrInfoTipPopWin extends PopupWindow {

    private Button btn_usr_tip_give_up;
    private Button btn_usr_tip_back;
    private View contentView;
    private Activity mActivity;
    private LayoutInflater inflater;

    public LiveGiftUsrInfoTipPopWin(Activity context) {
        this.mActivity = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initPopWin();
        initViews();
        setListener();
    }

    private void initPopWin() {
        contentView = inflater.from(mActivity).inflate(R.layout.live_gift_user_info_tip, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.FROM_BOTTOM_IN);
        setFocusable(true);
    }

    private void initViews() {
        btn_usr_tip_give_up = (Button) contentView.findViewById(R.id.btn_usr_tip_give_up);
        btn_usr_tip_back = (Button) contentView.findViewById(R.id.btn_usr_tip_back);
    }
    private void setListener() {
        btn_usr_tip_give_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is the whole give-up action here; anything further has to come from a
                // dismiss listener set by the caller.
                dismissPop();
            }
        });
        btn_usr_tip_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no registered callback the back button does nothing, and it never closes
                // the prompt itself.
                if (onUsrInfoTipClick != null) {
                    onUsrInfoTipClick.usrInfoTipClick();
                }

            }
        });
    }

    /**
     * Toggles: a call while the prompt is shown dismisses it instead.
     */
    public void showPop() {
        if (!isShowing()) {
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


    private OnUsrInfoTipClick onUsrInfoTipClick ;
    public void setOnUsrInfoTipClick(OnUsrInfoTipClick onUsrInfoTipClick) {
        this.onUsrInfoTipClick = onUsrInfoTipClick;
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnUsrInfoTipClick{
        void usrInfoTipClick();
    }
}
