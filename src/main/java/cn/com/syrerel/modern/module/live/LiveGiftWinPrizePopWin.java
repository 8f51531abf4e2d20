/*
 * Builds a popup that shows a prize image and text with a single confirm button, anchored to a
 * view of the given activity. The constructor inflates the layout, then looks up its child views,
 * then wires the button, and each step depends on the one before it. Callers fill the popup
 * through setGiftImage and setGiftInfo, open or close it with showPop or dismissPop, and learn of
 * the confirm tap through OnWinPrizeListener.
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
import android.widget.TextView;

import cn.com.brisarex.base.CircularImageView;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;

public class LiveGiftWinPrizePopWin extends PopupWindow {
    private Activity mActivity;
    private LayoutInflater inflater;
    private View parentView, contentView;
    private CircularImageView iv_gift_win_info_pic;
    private TextView tv_win_pize_gift_info;
    private Button btn_gift_win_prize_confirm;
    private OnWinPrizeListener onWinPrizeListener;

    public void setOnWinPrizeListener(OnWinPrizeListener onWinPrizeListener) {
        this.onWinPrizeListener = onWinPrizeListener;
    }

    public LiveGiftWinPrizePopWin(Activity mActivity, View parentView) {
        super();
        this.mActivity = mActivity;
        this.parentView = parentView;
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Order matters: initViews searches contentView, which initPopWin creates, and setListener
        // needs the button that initViews finds.
        initPopWin();
        initViews();
        setListener();
    }

    private void initPopWin() {
        contentView = inflater.from(mActivity).inflate(R.layout.live_gift_win_prize, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        // With outside touch off and focus on, taps outside the popup do not close it, so the
        // caller must close it, for example from the confirm callback.
        setOutsideTouchable(false);
        setFocusable(true);
    }

    private void initViews() {
        iv_gift_win_info_pic = (CircularImageView) contentView.findViewById(R.id.iv_gift_win_info_pic);
        tv_win_pize_gift_info = (TextView) contentView.findViewById(R.id.tv_win_pize_gift_info);
        btn_gift_win_prize_confirm = (Button) contentView.findViewById(R.id.btn_gift_win_prize_confirm);
    }

    private void setListener() {
        btn_gift_win_prize_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only reports to the listener; the popup stays open unless the listener
                // dismisses it.
                if (onWinPrizeListener != null) {
                    onWinPrizeListener.winPrizeListener();
                }
            }
        });
    }

    public void showPop() {
        // Calling showPop again while the popup is visible hides it, so the method toggles between
        // the two states.
        if (!isShowing()) {
            int width = mActivity.getResources().getDisplayMetrics().widthPixels;
            // The x offset starts from half the width left over after 560 pixels, e.g. a
            // 1080-pixel-wide screen gives (1080 - 560) / 2 = 260. Both offsets then pass through
            // DisplayUtils.convertPX2DIP and are measured from the top-left of the window, since
            // no gravity is applied.
            showAtLocation(parentView, Gravity.NO_GRAVITY, DisplayUtils.convertPX2DIP(this.mActivity, (width - 560) / 2),
                    DisplayUtils.convertPX2DIP(this.mActivity, 70.0F));
        } else {
            dismiss();
        }
    }

    public void dismissPop() {
        if (isShowing()) {
            dismiss();
        }
    }

    //设置礼物图片
    public void setGiftImage(String imageUrl) {
        UniversalImageLoadTool.disPlay(imageUrl, iv_gift_win_info_pic);
    }

    //设置礼物信息
    public void setGiftInfo(String giftInfo) {
        tv_win_pize_gift_info.setText(giftInfo);
    }

    //中奖之后弹框接口回调
    public interface OnWinPrizeListener {
        public void winPrizeListener();
    }
}
