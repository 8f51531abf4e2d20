/*
 * Clips the image's drawing to a shape rebuilt on every draw. The shape is either a circle centred
 * in the view, with the shorter side as its diameter, or a rounded rectangle covering the whole
 * view. Each setter stores the choice and invalidates, so the next onDraw uses it.
 */
package cn.com.syrerel.modern.widgets.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView clipped to a circle (type 0) or a rectangle with round corners (type 1, radius in dp).
 */
public class RoundImageView extends ImageView {
    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    /**
     * Any value other than TYPE_CIRCLE draws the rounded rectangle.
     */
    private int type = TYPE_CIRCLE;
    private int borderRadius;
    private final Path path = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    public void setBorderRadius(int borderRadius) {
        // The input is in dp and is stored in pixels, e.g. 10 at density 3 becomes 30.
        this.borderRadius = (int) (borderRadius * getResources().getDisplayMetrics().density);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        int w = getWidth(), h = getHeight();
        if (type == TYPE_CIRCLE) {
            // A 200 by 100 view gets a circle of radius 50 centred at (100, 50).
            path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        } else {
            path.addRoundRect(new RectF(0, 0, w, h), borderRadius, borderRadius, Path.Direction.CW);
        }
        // save and restore keep the clip from affecting later drawing on the same canvas.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
