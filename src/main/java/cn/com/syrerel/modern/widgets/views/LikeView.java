/*
 * A frame holding a text label at its bottom centre. Tapping the label floats a red heart up from
 * the bottom, then calls the registered listener. Each tap adds its own heart view, which rises by
 * the frame's height while fading out and is removed when its animation ends. Rapid taps therefore
 * show several hearts at once.
 */
package cn.com.syrerel.modern.widgets.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Like button: rootView shows the count; each tap reports to the listener and floats a heart up.
 */
public class LikeView extends FrameLayout {
    /**
     * Public so callers can set the count text directly; only this label has a click listener, not
     * the whole frame.
     */
    public TextView rootView;
    private LikeOnClickListener listener;

    public LikeView(Context context) {
        this(context, null);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = new TextView(context);
        rootView.setGravity(Gravity.CENTER);
        rootView.setTextColor(Color.WHITE);
        addView(rootView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The heart shows on every tap, whether or not a listener is set.
                floatHeart();
                if (listener != null) {
                    listener.callBack();
                }
            }
        });
    }

    public void setClickListener(LikeOnClickListener listener) {
        this.listener = listener;
    }

    private void floatHeart() {
        final TextView heart = new TextView(getContext());
        heart.setText("\u2665");
        heart.setTextColor(Color.RED);
        addView(heart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // A translationY of -getHeight() moves the heart the full frame height upward;
        // withEndAction removes it afterwards so finished hearts do not pile up as children.
        heart.animate().translationY(-getHeight()).alpha(0f).setDuration(1000).withEndAction(new Runnable() {
            @Override
            public void run() {
                removeView(heart);
            }
        });
    }

    public interface LikeOnClickListener {
        void callBack();
    }
}
