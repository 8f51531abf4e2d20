/*
 * ImageView that, once given a positive ratio, sizes its height from its width.
 */
package cn.com.syrerel.modern.widgets.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height is its width times a ratio.
 */
public class CoverImageView extends ImageView {
    private float ratio;

    public CoverImageView(Context context) {
        super(context);
    }

    public CoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEqualWidth(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A zero or negative ratio, the default, measures like a plain ImageView.
        if (ratio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The width is the spec size whatever its mode, and the height spec is ignored; 300 wide
        // at 0.5625 gives 168.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (int) (width * ratio));
    }
}
