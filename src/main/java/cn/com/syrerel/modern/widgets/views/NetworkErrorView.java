/*
 * A white panel with one grey hint line centred in it. A click anywhere on the panel is forwarded
 * to the reload listener if one is set, and ignored otherwise. UEView embeds one as its error
 * page.
 */
package cn.com.syrerel.modern.widgets.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Error page: a tap anywhere on it asks the screen to load again.
 */
public class NetworkErrorView extends LinearLayout {
    /**
     * Null until setOnReloadClickListener is called; setting it again replaces the previous
     * listener.
     */
    private ReloadClickListener mListener;

    public NetworkErrorView(Context context) {
        this(context, null);
    }

    public NetworkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        TextView tip = new TextView(context);
        tip.setText("网络不给力，点击屏幕重新加载");
        tip.setTextColor(Color.GRAY);
        addView(tip);
        // The listener sits on the panel itself, so the whole area is the tap target, not only the
        // text.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onReloadClickListener();
                }
            }
        });
    }

    public void setOnReloadClickListener(ReloadClickListener listener) {
        mListener = listener;
    }

    public interface ReloadClickListener {
        void onReloadClickListener();
    }
}
