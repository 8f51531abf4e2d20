/*
 * Draws one dot per page and highlights the selected one. setUpWithViewPager hooks a pager
 * listener that updates the selection and forwards all three pager callbacks to the listener from
 * setOnPageChangeListener, which can be set before or after. The selection starts at the first
 * dot.
 */
package cn.com.syrerel.modern.widgets.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dots for a pager whose positions repeat every pageCount pages; page changes are passed on.
 */
public class CircleIndicatorView extends View {
    private int pageCount;
    private int selected;
    private ViewPager.OnPageChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleIndicatorView(Context context) {
        super(context);
    }

    public CircleIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setUpWithViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (listener != null) {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Pager positions wrap onto dots: with 4 pages, position 10 selects dot 2; with no
                // page count the first dot stays selected.
                selected = pageCount > 0 ? position % pageCount : 0;
                invalidate();
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Zero or one page draws nothing.
        if (pageCount < 2) {
            return;
        }
        // The radius is half the view height and centers sit three radii apart, leaving one radius
        // of gap; the row is centered, so width 200, height 10 and 4 pages give radius 5, step 15
        // and the first center at 77.5.
        float r = getHeight() / 2f, step = r * 3;
        float x = (getWidth() - step * (pageCount - 1)) / 2f;
        for (int i = 0; i < pageCount; i++) {
            // Unselected dots are half-transparent white.
            paint.setColor(i == selected ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            canvas.drawCircle(x + i * step, r, r, paint);
        }
    }
}
