/*
 * Draws the adapter's items as rows centred on currentItem and lets a vertical drag move the
 * selection. The dragged distance builds up in offset, which shifts the drawn rows. Each time
 * offset passes a whole row height, the selection moves by that many rows through setCurrentItem
 * and the distance is taken off, so the rows follow the finger without drifting. setCurrentItem is
 * the one place that changes the selection and tells the changing listeners. The scrolling
 * listeners hear when a drag starts, with its first move, and when it ends on up or cancel, when
 * offset snaps back to zero.
 */
package cn.com.syrerel.modern.widgets.weelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: visibleItems rows, the middle one selected. Dragging moves the selection
 * row by row (wrapping around when cyclic); each change goes to the changing listeners, and the
 * end of a drag to the scrolling listeners.
 */
public class WheelView extends View {
    private WheelAdapter adapter;
    private int visibleItems = 5;
    private boolean cyclic;
    /**
     * An index into the adapter, kept within 0 to count - 1 by setCurrentItem; starts at 0.
     */
    private int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastY;
    /**
     * Pixels dragged but not yet turned into whole-row moves, positive when dragged down. After
     * each move event it stays strictly between -itemHeight and itemHeight.
     */
    private float offset;
    /**
     * Set on the first move of a drag, so onScrollingStarted fires once per drag and
     * onScrollingFinished fires only after a real drag, not after a plain tap.
     */
    private boolean scrolling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 16 sp converted to pixels, so the text follows the user's font scale; the row height is
        // derived from this size.
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        // An out-of-range index is dropped when the wheel is not cyclic and wrapped when it is,
        // e.g. with 12 items, -1 becomes 11 and 13 becomes 1.
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        // Listeners hear only real changes, given the old and the new index.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener l : changingListeners) {
                l.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int itemHeight() {
        // The row height is 2.4 times the text size, e.g. 48 px text gives 115 px rows.
        return (int) (paint.getTextSize() * 2.4f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Asks for exactly visibleItems rows of height; the width is taken from the spec as given.
        setMeasuredDimension(width, resolveSize(itemHeight() * visibleItems, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            // With no adapter the touch is still consumed, but nothing else happens.
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag once it has started
                // here.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener l : scrollingListeners) {
                        l.onScrollingStarted(this);
                    }
                }
                offset += event.getY() - lastY;
                lastY = event.getY();
                // A downward drag of 250 px with 100 px rows gives 2 steps and leaves 50 px.
                // Dragging down brings earlier items into the middle, hence currentItem - steps.
                int steps = (int) (offset / itemHeight());
                if (steps != 0) {
                    int count = adapter.getItemsCount();
                    int target = currentItem - steps;
                    if (!cyclic) {
                        // Clamped so a drag past either end stops on the first or last item
                        // instead of being dropped by setCurrentItem.
                        target = Math.max(0, Math.min(count - 1, target));
                    }
                    setCurrentItem(target);
                    // Only the whole rows just applied are subtracted, so the leftover keeps the
                    // next step in time with the finger.
                    offset -= steps * itemHeight();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dropping the leftover snaps the rows back so the selected one sits exactly in
                // the middle.
                offset = 0;
                invalidate();
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener l : scrollingListeners) {
                        l.onScrollingFinished(this, getContext());
                    }
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int h = itemHeight();
        int count = adapter.getItemsCount();
        int half = visibleItems / 2;
        float centerY = getHeight() / 2f + offset;
        // One extra row above and one below the visible ones keep rows drawn while offset shifts
        // them partly into view.
        for (int i = -half - 1; i <= half + 1; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Subtracting the average of ascent and descent centres the text vertically on the
            // row's y.
            float y = centerY + i * h - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(adapter.getItem(index), getWidth() / 2f, y, paint);
        }
        paint.setColor(Color.LTGRAY);
        // The two lines mark the selected band, one row high around the view's centre; they do not
        // move with offset.
        canvas.drawLine(0, (getHeight() - h) / 2f, getWidth(), (getHeight() - h) / 2f, paint);
        canvas.drawLine(0, (getHeight() + h) / 2f, getWidth(), (getHeight() + h) / 2f, paint);
    }
}
