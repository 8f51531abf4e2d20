/*
 * Holds a single white, centred TextView inside a FrameLayout, so that setText(int) can take a
 * count and format it rather than look up a string resource.
 */
package cn.com.syrerel.modern.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Unread-message badge; counts over 99 show as "99+". (A FrameLayout, since TextView's
 * setText(int) is final and takes a resource id.)
 */
public class MsgCountView extends FrameLayout {
    private final TextView countTv;

    public MsgCountView(Context context) {
        this(context, null);
    }

    public MsgCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        countTv = new TextView(context);
        countTv.setTextColor(Color.WHITE);
        countTv.setGravity(Gravity.CENTER);
        addView(countTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setText(int count) {
        // Example: 5 shows "5", 99 shows "99" and 100 shows "99+"; a negative count shows as its
        // digits, e.g. "-3".
        countTv.setText(count > 99 ? "99+" : String.valueOf(count));
    }
}
