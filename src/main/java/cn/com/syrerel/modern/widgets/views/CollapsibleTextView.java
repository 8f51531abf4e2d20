/*
 * A vertical layout holding a text view and an arrow image. It shows a limited number of lines and
 * expands to the full text on a tap. Styled attributes supply size, colour, line limit and text.
 * The text view's height is set to line height times the limit, and after layout the arrow is
 * shown only if the text has more lines. A click anywhere on the layout toggles between collapsed
 * and full height with a 350 ms height animation and a 180-degree arrow turn.
 */
package cn.com.syrerel.modern.widgets.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.syrerel.modern.R;

public class CollapsibleTextView extends LinearLayout {

    protected TextView contentView;//内容
    protected ImageView expandView;//箭头
    protected String text;
    protected float textSize;
    protected int textColor;
    protected int maxLine;

    public int defaultTextColor = Color.BLACK;//默认字体颜色
    public int defaultTextSize = 12;//默认字号
    public int defaultLine = 3;//默认行数

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before initWithAttrs, since bindTextView writes into the text view created
        // here.
        initalize();
        initWithAttrs(context, attrs);
        bindListener();
    }

    protected void initWithAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CollapsibleTextView);
        // 属性下标：0 字号，1 颜色，2 行数，3 文字
        int colorRes = a.getColor(1, defaultTextColor);
        // The default of 12 is taken as pixels here, not scaled.
        textSize = a.getDimensionPixelSize(0, defaultTextSize);
        maxLine = a.getInt(2, defaultLine);
        text = a.getString(3);
        bindTextView(colorRes, textSize, maxLine, text);

        a.recycle();
    }

    protected void initalize() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        contentView = new TextView(getContext());
        addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        expandView = new ImageView(getContext());
        int p = dip2px(getContext(), 5f);
        expandView.setPadding(p, p, p, p);
        expandView.setImageResource(R.mipmap.iv_back);
        LayoutParams llp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(expandView, llp);
    }

    protected void bindTextView(int color, float textSize, final int line, String text) {

        contentView.setTextColor(color);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        contentView.setText(text);
        // Fixes the collapsed height; for example, line height 40 px and 3 lines give 120 px.
        contentView.setHeight(contentView.getLineHeight() * line);

        // Line count is known only after layout, so the arrow's visibility is decided in a posted
        // runnable.
        post(new Runnable() {
            @Override
            public void run() {
                expandView.setVisibility(contentView.getLineCount() > line ? VISIBLE : GONE);
            }
        });
    }

    protected void bindListener() {
        setOnClickListener(new OnClickListener() {
            // Toggle state lives in this listener. It starts false, so the first click expands.
            boolean isExpand;

            @Override
            public void onClick(View v) {
                isExpand = !isExpand;
                // Stops any running height animation, so a quick second click starts from the
                // current height.
                contentView.clearAnimation();
                final int deltaValue;
                final int startValue = contentView.getHeight();
                int durationMillis = 350;
                if (isExpand) {
                    // Example: line height 40 and 5 lines, collapsed at 120 px, give delta = 200 −
                    // 120 = 80, so the view grows to 200 px.
                    deltaValue = contentView.getLineHeight() * contentView.getLineCount() - startValue;
                    RotateAnimation animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(durationMillis);
                    // Keeps the arrow at its end angle after the rotation finishes.
                    animation.setFillAfter(true);
                    expandView.startAnimation(animation);


                } else {
                    deltaValue = contentView.getLineHeight() * maxLine - startValue;
                    RotateAnimation animation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(durationMillis);
                    animation.setFillAfter(true);
                    expandView.startAnimation(animation);

                }
                Animation animation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        // Sets the real height each frame, so the surrounding layout moves with
                        // it, not just the drawing.
                        contentView.setHeight((int) (startValue + deltaValue * interpolatedTime));
                    }
                };
                animation.setDuration(durationMillis);
                contentView.startAnimation(animation);
            }
        });
    }

    public TextView getTextView() {
        return contentView;
    }

    public void setText(CharSequence text) {
        contentView.setText(text);
        post(new Runnable() {
            @Override
            public void run() {
                // The collapsed height is not reset here, so only the arrow reacts to the new
                // text.
                expandView.setVisibility(contentView.getLineCount() > maxLine ? VISIBLE : GONE);
            }
        });
    }

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 5 dp at density 2.75 gives
        // 13.75 + 0.5, truncated to 14.
        return (int) (dipValue * scale + 0.5f);
    }
}
