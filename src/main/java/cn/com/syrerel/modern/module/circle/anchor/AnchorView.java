/*
 * Draws one anchor marker: two filled concentric circles at a center point, plus lines and text
 * laid out in one of several styles chosen by mAnchor.type. The view sizes itself symmetrically
 * around that center so any left- or right-side style fits, and converts between its own left/top,
 * the center point in parent coordinates and the ratioX/ratioY stored in mAnchor. The parent uses
 * the hit-test helpers to find the tapped anchor, cycle its style, limit dragging and save its
 * ratios. Methods that use mCenterX/mCenterY rely on onMeasure having run; resetAnchor and the
 * calculate methods call measure themselves.
 */
package cn.com.syrerel.modern.module.circle.anchor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import cn.com.syrerel.modern.module.circle.model.AnchorInfo;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 单个锚点视图
 */
public class AnchorView extends BaseAnchorView {
    private static final String TAG = "AnchorView";

    public AnchorView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Hypotenuse of a 45-degree slanted line whose legs are mDiagonalInvertedLength, e.g. a
        // leg of 20 gives 20 / 0.7071 ≈ 28.28, truncated to 28.
        mDiagonalLength = (int) (mDiagonalInvertedLength / Math.cos(Math.toRadians(45)));
        // Stacks the slanted leg above and below the center, two paddings, a single text row,
        // bottom padding and two line widths.
        mHeight = mDiagonalInvertedLength * 2 + mPadding * 2 + getMaxTextHeight() + mPadding2Bottom +
                mLineWidth * 2;
        // The left half must hold the widest text, outer padding, diagonal padding, the slanted
        // leg and padding; the width doubles this so the right side mirrors it.
        mCenterX = getMaxTextWidth() + mPadding2Outing + mPadding2Diagonal + mDiagonalInvertedLength + mPadding;
        mCenterY = mDiagonalInvertedLength +
                mLineWidth + getMaxTextHeight() + mPadding2Bottom + mPadding;
        // For example, a center x of 150 gives a width of 300. The measure specs are never
        // consulted, so the size depends only on content and paddings.
        mWidth = (int) (2f * mCenterX);

        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCircle(canvas);
        drawLineAndText(canvas);
        // Applies the visibility stored in the anchor on every draw, so changes made in
        // changeAlpha persist across redraws.
        setVisibility(mAnchor.visibility);
    }

    /**
     * Both circles share the center and the paint; the small one is drawn second, so it covers the
     * big one where they overlap.
     */
    private void drawCircle(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mBigCircleColor);
        canvas.drawCircle(mCenterX, mCenterY, mBigRadius, mPaint);
        mPaint.setColor(mSmallCircleColor);
        canvas.drawCircle(mCenterX, mCenterY, mSmallRadius, mPaint);
    }

    private void drawLineAndText(Canvas canvas) {
        // With no anchor, only the circles are drawn.
        if (mAnchor != null)
            switch (mAnchor.type) {
                case STYLE_SINGLE_LT:        // 左上
                    drawLeftTopLine(canvas);
                    drawLeftTopText(canvas);
                    break;
                case STYLE_SINGLE_RT:       // 右上
                    drawRightTopLine(canvas);
                    drawRightTopText(canvas);
                    break;
                case STYLE_SINGLE_LB:     // 左下
                    drawLeftBottomLine(canvas);
                    drawLeftBottomText(canvas);
                    break;
                case STYLE_SINGLE_RB:    // 右下
                    drawRightBottomLine(canvas);
                    drawRightBottomText(canvas);
                    break;
                case STYLE_DOUBLE_LTB:            // 左侧
                    drawLeftTopLine(canvas);
                    drawLeftBottomLine(canvas);
                    drawLeftTopText(canvas);
                    drawLeftBottomText(canvas);
                    break;
                case STYLE_DOUBLE_RTB:           // 右侧
                    drawRightTopLine(canvas);
                    drawRightBottomLine(canvas);
                    drawRightTopText(canvas);
                    drawRightBottomText(canvas);
                    break;
                case STYLE_DOUBLE_L:
                    drawTopLeftLine(canvas);
                    drawBottomLeftLine(canvas);
                    drawTopLeftText(canvas);
                    drawBottomLeftText(canvas);
                    break;
                case STYLE_DOUBLE_R:
                    drawTopRightLine(canvas);
                    drawBottomRightLine(canvas);
                    drawTopRightText(canvas);
                    drawBottomRightText(canvas);
                    break;
                // An unknown type is replaced by a default style, and the view is invalidated.
                // Passing 0 leaves ratioX unchanged.
                default:
                    // 其他情况
                    autoChangeStyleByMove(0);
            }
    }

    /**
     * Turns an anchor x in parent coordinates into this view's left edge, measuring first if the
     * center is still 0. For example, px 200 with center 150 gives 50, truncated to an int.
     */
    public float calculateLeftByAnchor( float px) {
        if (mCenterX == 0) {
            measure(0, 0);
        }
        return (int) (px - mCenterX);
    }

    public float calculateTopByAnchor( float py) {
        if (mCenterY == 0) {
            measure(0, 0);
        }
        return (int) (py - mCenterY);
    }

    /**
     * Touch target in parent coordinates: the big circle's bounds, widened per side by
     * mTouchCenterOffsetRect. For example, left 50 and center 150 give pCx 200; with radius 10 and
     * offset 5 the span is 185 to 215.
     */
    public RectF getCenterRectByParent() {
        int pCx = (int) (getLeft() + mCenterX);
        int pCy = (int) (getTop() + mCenterY);
        float offsetLeft = mTouchCenterOffsetRect.left;
        float offsetTop = mTouchCenterOffsetRect.top;
        float offsetRight = mTouchCenterOffsetRect.right;
        float offsetBottom = mTouchCenterOffsetRect.bottom;
        return new RectF(pCx - mBigRadius - offsetLeft, pCy - mBigRadius - offsetTop,
                pCx + mBigRadius + offsetRight, pCy + mBigRadius + offsetBottom);
    }

    /**
     * Returns this view when hit and null otherwise, so the parent can pick the tapped anchor.
     */
    public AnchorView getCenterChooseView( float px,  float py) {
        RectF center = getCenterRectByParent();
        return !center.contains(px, py) ? null : this;
    }

    public AnchorView getTextChooseView( float px,  float py) {
        return !isClickText(px, py) ? null : this;
    }

    /**
     * A tap inside the center rect advances the style and returns true. Below STYLE_DOUBLE_LTB,
     * type % 4 + 1 wraps 4 to 1. Otherwise, type % 8 + 1 wraps 8 to 1, and landing on
     * STYLE_SINGLE_LT is redirected to STYLE_DOUBLE_LTB.
     */
    public boolean isChangeStyle( float px,  float py) {
        boolean result;
        RectF center = getCenterRectByParent();
        if (center.contains((int) px, (int) py) && mAnchor != null) {
            if (mAnchor.type < STYLE_DOUBLE_LTB) {
                mAnchor.type = mAnchor.type % 4 + 1;
            } else {
                mAnchor.type = mAnchor.type % 8 + 1;
                if (mAnchor.type == STYLE_SINGLE_LT) {
                    mAnchor.type = STYLE_DOUBLE_LTB;
                }
            }
            invalidate();
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * A non-zero left recomputes ratioX from the new center, e.g. (50 + 150) / 400 = 0.5.
     */
    public void autoChangeStyleByMove( int newLeft) {
        if (newLeft != 0) {
            mAnchor.ratioX = (newLeft + mCenterX) / mAnchor.parentW;
        }
        setDefaultStyle();
        invalidate();
    }

    /**
     * Anchors left of the parent's middle get right-side styles, others left-side ones. For
     * example, ratioX 0.3 with width 400 gives 120 < 200, so right. Exactly the middle goes left.
     * Both name and desc non-empty select a double style, otherwise a single bottom style.
     */
    private void setDefaultStyle() {
        float touchX2ParentLeft = mAnchor.ratioX * mAnchor.parentW;
        if (touchX2ParentLeft < 0.5 * mAnchor.parentW) {
            if (!TextUtils.isEmpty(mAnchor.name) && !TextUtils.isEmpty(mAnchor.desc)) {
                mAnchor.type = STYLE_DOUBLE_RTB;
            } else {
                mAnchor.type = STYLE_SINGLE_RB;
            }
        } else {
            if (!TextUtils.isEmpty(mAnchor.name) && !TextUtils.isEmpty(mAnchor.desc)) {
                mAnchor.type = STYLE_DOUBLE_LTB;
            } else {
                mAnchor.type = STYLE_SINGLE_LB;
            }
        }
    }

    /**
     * Bounds for this view's left/top that keep the center at least one big radius inside the
     * parent. For example, width 400, center 150 and radius 10 give left -140 and right 240.
     */
    public RectF getMoveLimit() {
        float left = -mCenterX + mBigRadius;
        float right = mAnchor.parentW - mCenterX - mBigRadius;
        float top = -mCenterY + mBigRadius;
        float bottom = mAnchor.parentH - mCenterY - mBigRadius;
        return new RectF(left, top, right, bottom);
    }

    /**
     * Needs a completed layout, since it reads getLeft/getTop; the ratios let the position follow
     * a resized parent.
     */
    public void saveRatio() {
        mAnchor.ratioX = (getLeft() + mCenterX) / mAnchor.parentW;
        mAnchor.ratioY = (getTop() + mCenterY) / mAnchor.parentH;
        Log.d(TAG, "保存比例>>ratioX:" + mAnchor.ratioX + " ratioY:" + mAnchor.ratioY);
    }

    /**
     * The anchor and style are set before measure so the center reflects the new text before the
     * margins are derived. The layout params must be FrameLayout.LayoutParams or the cast throws.
     */
    public void resetAnchor(AnchorInfo anchorInfo) {
        setAnchor(anchorInfo);
        setDefaultStyle();
        measure(0, 0);
        float px = anchorInfo.parentW * anchorInfo.ratioX;
        float py = anchorInfo.parentH * anchorInfo.ratioY;
        int left = (int) (px - mCenterX);
        int top = (int) (py - mCenterY);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.leftMargin = left;
        lp.topMargin = top;
        requestLayout();
    }

    /**
     * Set in the update callback and cleared at the end, so changeAlpha calls during a fade are
     * ignored.
     */
    private boolean isAnimating;
    public void changeAlpha(){
        if(!isAnimating){
            // Fades out when visible, in otherwise. Marking both the anchor and the view VISIBLE
            // first keeps onDraw from hiding a fade-in.
            float start = mAnchor.visibility == VISIBLE ? 1f : 0f;
            float end =  mAnchor.visibility == VISIBLE ? 0f : 1f;
            setAlpha(start);
            mAnchor.visibility = VISIBLE;
            setVisibility(VISIBLE);
            ValueAnimator anim = ValueAnimator.ofFloat(start,end);
            anim.setDuration(500);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float currentValue = (Float) animation.getAnimatedValue();
                    isAnimating = true;
                    setAlpha(currentValue);
                }
            });
            anim.addListener(new  AnimatorListenerAdapter(){
                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimating = false;
                    // A fade ending at alpha 0 makes the view GONE. The result is written back to
                    // the anchor for later draws.
                    setVisibility(getAlpha() > 0.0f ? VISIBLE : GONE);
                    mAnchor.visibility = getVisibility();
                }
            });
            anim.start();
        }
    }
}
