/*
 * An on/off switch that does not flip itself on a tap. A click asks the listener for the opposite
 * of the current state, and only a later setOpened call changes opened and redraws. Without a
 * listener, taps do nothing, so the owner decides whether each change goes through.
 */
package cn.com.syrerel.modern.widgets.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch. A tap reports the wished state to the listener, which sets it with setOpened.
 */
public class SwitchButton extends View {
    /**
     * Starts false and is changed only by setOpened.
     */
    private boolean opened;
    private OnStateChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                // The view is passed along so a listener shared by several switches can tell which
                // one was tapped.
                if (opened) {
                    listener.toggleToOff(SwitchButton.this);
                } else {
                    listener.toggleToOn(SwitchButton.this);
                }
            }
        });
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // r is half the height, so the track's ends are semicircles, and the knob, at 85% of r,
        // sits inside them.
        float w = getWidth(), h = getHeight(), r = h / 2f;
        paint.setColor(opened ? Color.parseColor("#4CD964") : Color.LTGRAY);
        canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
        paint.setColor(Color.WHITE);
        // The knob's centre is r from the left when off and r from the right when on, e.g. x = 20
        // or 80 in a 100 by 40 view.
        canvas.drawCircle(opened ? w - r : r, r, r * 0.85f, paint);
    }

    public interface OnStateChangedListener {
        void toggleToOn(View view);

        void toggleToOff(View view);
    }
}
