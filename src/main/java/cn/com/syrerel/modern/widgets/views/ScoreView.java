/*
 * Draws ten equal cells and fills the first score of them. A touch sets the score from the
 * finger's horizontal position, and each change, whether by touch or by setScore, is reported to
 * the listener.
 */
package cn.com.syrerel.modern.widgets.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of ten cells: the score is the number of filled cells, set by tapping or dragging.
 */
public class ScoreView extends View {
    private static final int MAX = 10;
    private int score;
    private OnScoreChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScoreView(Context context) {
        super(context);
    }

    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScore(int score) {
        // The score is not clamped here: values above ten fill every cell, and zero or less fills
        // none. The listener is told on every call, even when the value is unchanged.
        this.score = score;
        invalidate();
        if (listener != null) {
            listener.onChange(score);
        }
    }

    public void setOnScoreChangeListener(OnScoreChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // Maps x to a cell by rounding up, e.g. on a 200 px wide view, x = 45 gives ceil(2.25)
            // = 3. Using max(1, width) avoids dividing by zero before layout.
            int s = (int) Math.ceil(event.getX() * MAX / Math.max(1, getWidth()));
            // Clamped so a touch at the far left still gives 1, and a drag past either end stays
            // within 1 to 10.
            s = Math.max(1, Math.min(MAX, s));
            if (s != score) {
                setScore(s);
            }
            // Consuming DOWN is what lets this view receive the MOVE and UP events that follow.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each cell leaves a tenth of its width empty on both sides, so neighbouring cells are
        // separated by a fifth of a cell.
        float cell = getWidth() / (float) MAX, gap = cell * 0.1f;
        for (int i = 0; i < MAX; i++) {
            paint.setColor(i < score ? Color.parseColor("#FF6F8C") : Color.parseColor("#E5E5E5"));
            canvas.drawRect(i * cell + gap, 0, (i + 1) * cell - gap, getHeight(), paint);
        }
    }

    public interface OnScoreChangeListener {
        void onChange(int score);
    }
}
