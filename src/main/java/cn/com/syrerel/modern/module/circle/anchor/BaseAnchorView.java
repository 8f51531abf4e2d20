/*
 * Draws an anchor marker's connecting lines and labels around the point (mCenterX, mCenterY). It
 * also records where each label landed so that taps can be tested against it. The line and text
 * methods place one label at a corner or above or below the point. They measure the anchor's name
 * and desc through the single shared mPaint, and they change its style, color and size as they go.
 * Each text draw appends a hit rectangle to mTextRegionList, which onDraw empties first, and
 * isClickText checks a point against that list. All layout sizes are converted from dp or sp once,
 * in the constructor.
 */
package cn.com.syrerel.modern.module.circle.anchor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import cn.com.syrerel.modern.module.circle.model.AnchorInfo;
import cn.com.syrerel.modern.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseAnchorView extends View {

    /**
     * 单挂点，左上方
     */
    public static final int STYLE_SINGLE_LT = 1;
    /**
     * 单挂点，右上方
     */
    public static final int STYLE_SINGLE_RT = 2;
    /**
     * 单挂点，左下方
     */
    public static final int STYLE_SINGLE_LB = 3;
    /**
     * 单挂点，右下方
     */
    public static final int STYLE_SINGLE_RB = 4;
    /**
     * 双挂点，左侧是下段名称，上段描述
     */
    public static final int STYLE_DOUBLE_LTB = 5;
    /**
     * 双挂点，右下段名称，上段描述
     */
    public static final int STYLE_DOUBLE_RTB = 6;
    /**
     * 双挂点，左端左对齐
     */
    public static final int STYLE_DOUBLE_L = 7;
    /**
     * 双挂点，右端右对齐
     */
    public static final int STYLE_DOUBLE_R = 8;


    /**
     * Hit rectangles for the labels drawn in the current frame, in the parent's coordinates. They
     * are rebuilt on every onDraw, so a rectangle never outlives the draw that produced it.
     */
    private List<RectF> mTextRegionList = new ArrayList<>();

    protected int mLineColor = Color.WHITE;
    protected int mSmallCircleColor = Color.WHITE;
    protected int mBigCircleColor = Color.parseColor("#E8D36C");
    protected int mTextColor = Color.WHITE;
    protected int mShadowColor = Color.parseColor("#CC000000");
    /**
     * Blur radius in pixels for the shadow under every line and label, passed to setShadowLayer
     * with no x or y offset.
     */
    protected int mShadowRadio = 3;

    /**
     * Radius in pixels of the ring on which the connecting lines start, used by getCirclePoint.
     */
    protected int mSmallRadius;

    protected int mBigRadius;

    protected int mTextSize;

    protected int mWidth;

    protected int mHeight;

    /**
     * Anchor center in view pixels, from which every line and text position is measured. This
     * class only reads it, so it must hold the right value before any draw method runs.
     */
    protected float mCenterX;

    protected float mCenterY;

    /**
     * Horizontal gap between the bend of a line and the near edge of its label. The horizontal
     * stroke runs across this gap and then under the full text width.
     */
    protected int mPadding2Diagonal;

    /**
     * Gap from the text baseline down to the horizontal stroke. Together with mLineWidth, it lifts
     * the label off the line.
     */
    protected int mPadding2Bottom;

    protected int mPadding2Top;

    protected int mDiagonalLength;

    /**
     * 对角线长度
     */
    protected int mDiagonalInvertedLength;

    /**
     * Extra length added past the far end of the text when a line's end x is computed. It is zero
     * here, so lines stop flush with the text.
     */
    protected int mPadding2Outing;

    protected int mPadding;

    protected int mLineWidth;

    /**
     * One paint is shared by lines and text, so every draw method sets the style it needs first.
     * Text methods set FILL and line methods set STROKE; without this, a line could be filled or
     * text could be stroked, depending on call order.
     */
    protected Paint mPaint;

    protected AnchorInfo mAnchor;

    protected RectF mTouchTextOffsetRect;//点击文本区域四周需要扩展的区域大小

    protected RectF mTouchCenterOffsetRect;

    /**
     * Only stores the anchor. Nothing is remeasured or redrawn here, so the next draw picks up the
     * new name and desc.
     */
    public void setAnchor(AnchorInfo anchor) {
        this.mAnchor = anchor;
    }

    public BaseAnchorView(Context context) {
        this(context, null);
    }

    public BaseAnchorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAnchorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Converts all sizes to pixels once for this screen's density. For example, at a density
        // of 2, the 19dp diagonal becomes 38px and the 2.5dp ring becomes 5px.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, dm);
        mSmallRadius = DisplayUtils.convertDIP2PX(getContext(), 2.5f);
        mBigRadius = DisplayUtils.convertDIP2PX(getContext(), 5f);
        mPadding2Diagonal = DisplayUtils.convertDIP2PX(getContext(), 13f);
        mPadding2Bottom = DisplayUtils.convertDIP2PX(getContext(), 3f);
        mPadding2Top = DisplayUtils.convertDIP2PX(getContext(), 7f);
        mDiagonalInvertedLength = DisplayUtils.convertDIP2PX(getContext(), 19f);
        mPadding2Outing = 0;
        mPadding = 0;
        mLineWidth = DisplayUtils.convertDIP2PX(getContext(), 1f);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mLineWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        // The shadow is set here and not per draw, so every later stroke and text drawn with
        // mPaint carries it.
        mPaint.setShadowLayer(mShadowRadio, 0, 0, mShadowColor);


        mTouchTextOffsetRect = new RectF(0, 0, 0, 0);
        mTouchCenterOffsetRect = new RectF(20, 20, 20, 20);
    }

    /**
     * 获取文字测量高度
     */
    protected int getTextMeasureHeight(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        // Measuring also leaves the text color and size on the shared paint. The text draw methods
        // rely on this, because they set only the style before calling drawText.
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mTextSize);
        // Fake bold stays switched on in mPaint after this call, so later width measurements and
        // text draws also use it.
        mPaint.setFakeBoldText(true);

        Rect textBound = new Rect();
        // Bounds are the tight ink box of the glyphs. The height can therefore differ between
        // strings, such as ones with or without descenders.
        mPaint.getTextBounds(text, 0, text.length(), textBound);
        return textBound.height();
    }

    /**
     * 获取文字测量宽度
     */
    protected int getTextMeasureWidth(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mTextSize);

        Rect textBound = new Rect();
        mPaint.getTextBounds(text, 0, text.length(), textBound);
        return textBound.width();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clearing at the start of the frame means a subclass must call super.onDraw before
        // drawing its labels; otherwise the regions just saved would be wiped.
        mTextRegionList.clear();
    }

    /**
     * 根据夹角，获取小圆点坐标
     *
     * @param angle 夹角
     * @return 圆点坐标
     */
    protected Point getCirclePoint(int angle) {
        int x1, y1;
        // The angle is in degrees, and screen y grows downward, so 225 points up-left. With the
        // center at (100,100) and a 5px radius, cos and sin of 225 are both about -0.707, giving
        // 96.46, which the int cast truncates to (96,96).
        x1 = (int) (mCenterX + mSmallRadius * Math.cos(angle * Math.PI / 180));
        y1 = (int) (mCenterY + mSmallRadius * Math.sin(angle * Math.PI / 180));
        return new Point(x1, y1);
    }

    /**
     * 左上方对角连接线
     */
    protected void drawLeftTopLine(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);

        Path lineP = new Path();
        Point cPoint = getCirclePoint(225);

        // The horizontal stroke ends past the text's left edge. With a 38px diagonal, a 26px gap,
        // 60px of text and no outing pad, endX = cx - 124.
        float endX = mCenterX - mDiagonalInvertedLength - mPadding2Diagonal - getTextWidthByPosition(true) - mPadding2Outing;
        lineP.moveTo(cPoint.x, cPoint.y);
        // The bend sits one diagonal length left of and above the center, giving a 45-degree
        // segment from the ring.
        lineP.lineTo(mCenterX - mDiagonalInvertedLength, mCenterY - mDiagonalInvertedLength);
        lineP.lineTo(endX, mCenterY - mDiagonalInvertedLength);

        canvas.drawPath(lineP, mPaint);
    }

    /**
     * 右上方对角连接线
     */
    protected void drawRightTopLine(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);

        Path lineP = new Path();
        Point cPoint = getCirclePoint(315);

        // This mirrors the left-top line: the same three-point path, flipped to the right of the
        // center.
        float endX = mCenterX + mDiagonalInvertedLength + mPadding2Diagonal + getTextWidthByPosition(true) + mPadding2Outing;
        lineP.moveTo(cPoint.x, cPoint.y);
        lineP.lineTo(mCenterX + mDiagonalInvertedLength, mCenterY - mDiagonalInvertedLength);
        lineP.lineTo(endX, mCenterY - mDiagonalInvertedLength);

        canvas.drawPath(lineP, mPaint);
    }

    /**
     * 左下方对角连接线
     */
    protected void drawLeftBottomLine(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);

        Path lineP = new Path();
        // 135 degrees is down-left on screen, so the line leaves the ring below and to the left of
        // the center.
        Point cPoint = getCirclePoint(135);

        float endX = mCenterX - mDiagonalInvertedLength - mPadding2Diagonal - getTextWidthByPosition(false) - mPadding2Outing;
        lineP.moveTo(cPoint.x, cPoint.y);
        lineP.lineTo(mCenterX - mDiagonalInvertedLength, mCenterY + mDiagonalInvertedLength);
        lineP.lineTo(endX, mCenterY + mDiagonalInvertedLength);

        canvas.drawPath(lineP, mPaint);
    }

    /**
     * 右下方对角连接线
     */
    protected void drawRightBottomLine(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);

        Path lineP = new Path();
        Point cPoint = getCirclePoint(45);

        float endX = mCenterX + mDiagonalInvertedLength + mPadding2Diagonal + getTextWidthByPosition(false) + mPadding2Outing;
        lineP.moveTo(cPoint.x, cPoint.y);
        lineP.lineTo(mCenterX + mDiagonalInvertedLength, mCenterY + mDiagonalInvertedLength);
        lineP.lineTo(endX, mCenterY + mDiagonalInvertedLength);

        canvas.drawPath(lineP, mPaint);
    }

    /**
     * 上方左端点连接线(双锚点)
     */
    protected void drawTopLeftLine(android.graphics.Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);

        Path lineP = new Path();
        // 270 degrees is straight up on screen. The first segment is vertical to the bend directly
        // above the center, with no diagonal offset in x.
        Point cPoint = getCirclePoint(270);

        // Double-anchor lines skip the diagonal in x, so endX depends only on the gap, the text
        // width and the outing pad.
        float endX = mCenterX - mPadding2Diagonal - getTextWidthByPosition(true) - mPadding2Outing;
        lineP.moveTo(cPoint.x, cPoint.y);
        lineP.lineTo(mCenterX, mCenterY - mDiagonalInvertedLength);
        lineP.lineTo(endX, mCenterY - mDiagonalInvertedLength);

        canvas.drawPath(lineP, mPaint);
    }

    /**
     * 下方左端点连接线(双锚点)
     */
    protected void drawBottomLeftLine(android.graphics.Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);

        Path lineP = new Path();
        Point cPoint = getCirclePoint(90);

        float endX = mCenterX - mPadding2Diagonal - getTextWidthByPosition(false) - mPadding2Outing;
        lineP.moveTo(cPoint.x, cPoint.y);
        lineP.lineTo(mCenterX, mCenterY + mDiagonalInvertedLength);
        lineP.lineTo(endX, mCenterY + mDiagonalInvertedLength);

        canvas.drawPath(lineP, mPaint);
    }

    /**
     * 上方右端线(双锚点)
     */
    protected void drawTopRightLine(android.graphics.Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);

        Path lineP = new Path();
        Point cPoint = getCirclePoint(270);

        float endX = mCenterX + mPadding2Diagonal + getTextWidthByPosition(true) + mPadding2Outing;
        lineP.moveTo(cPoint.x, cPoint.y);
        lineP.lineTo(mCenterX, mCenterY - mDiagonalInvertedLength);
        lineP.lineTo(endX, mCenterY - mDiagonalInvertedLength);

        canvas.drawPath(lineP, mPaint);
    }

    /**
     * 下方右端线(双锚点)
     */
    protected void drawBottomRightLine(android.graphics.Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);

        Path lineP = new Path();
        Point cPoint = getCirclePoint(90);

        float endX = mCenterX + mPadding2Diagonal + getTextWidthByPosition(false) + mPadding2Outing;
        lineP.moveTo(cPoint.x, cPoint.y);
        lineP.lineTo(mCenterX, mCenterY + mDiagonalInvertedLength);
        lineP.lineTo(endX, mCenterY + mDiagonalInvertedLength);

        canvas.drawPath(lineP, mPaint);
    }

    public int getMaxTextWidth() {
        // Returns 0 with no anchor. Otherwise it returns the wider of name and desc, where an
        // empty string measures 0.
        return mAnchor != null ? Math.max(getTextMeasureWidth(mAnchor.name), getTextMeasureWidth(mAnchor.desc)) : 0;
    }

    public int getMaxTextHeight() {
        return mAnchor != null ? Math.max(getTextMeasureHeight(mAnchor.name), getTextMeasureHeight(mAnchor.desc)) : 0;
    }

    /**
     * 获取根据位置区分的文本高度
     */
    protected int getTextHeightByPosition(boolean isTop) {
        int height = 0;

        if (mAnchor != null) {
            // Both texts must be non-empty for them to be split between the top and bottom
            // positions. Otherwise both positions show the same combined text.
            boolean isDouble = (!TextUtils.isEmpty(mAnchor.name) && !TextUtils.isEmpty(mAnchor.desc));

            // In the single case, one measurement is 0 because empty text returns 0, so the max is
            // just the non-empty text's height.
            height = isDouble ? (isTop ? getTextMeasureHeight(mAnchor.name) : getTextMeasureHeight(mAnchor.desc)) : Math.max(getTextMeasureHeight(mAnchor.name), getTextMeasureHeight(mAnchor.desc));
        }

        return height;
    }

    /**
     * 获取根据位置区分的文本宽度
     */
    protected int getTextWidthByPosition(boolean isTop) {
        int width = 0;

        if (mAnchor != null) {
            boolean isDouble = (!TextUtils.isEmpty(mAnchor.name) && !TextUtils.isEmpty(mAnchor.desc));

            width = isDouble ? (isTop ? getTextMeasureWidth(mAnchor.name) : getTextMeasureWidth(mAnchor.desc)) : Math.max(getTextMeasureWidth(mAnchor.name), getTextMeasureWidth(mAnchor.desc));
        }

        return width;
    }

    /**
     * 获取根据位置区分的文本内容
     */
    protected String getTextByPosition(boolean isTop) {
        String s = "";

        if (mAnchor != null) {
            boolean isDouble = (!TextUtils.isEmpty(mAnchor.name) && !TextUtils.isEmpty(mAnchor.desc));

            // In the single case, null parts become empty before concatenation. For example, a
            // name of "A" and a null desc gives "A" for both the top and the bottom.
            s = isDouble ? (isTop ? mAnchor.name : mAnchor.desc) : ((mAnchor.name != null ? mAnchor.name : "") + (mAnchor.desc != null ? mAnchor.desc : ""));
        }

        return s;
    }

    /**
     * 保存相对View，文本区域，用于点击事件
     */
    private void saveTextRegion(int textWidth, int textHeight, float x, float y) {
        //需要加上扩展区域的计算
        float left = getLeft() + x - mTouchTextOffsetRect.left;
        // The baseline y minus the text height approximates the text's top. Adding getTop() moves
        // the rectangle into the parent's coordinates.
        float top = getTop() + y - textHeight - mTouchTextOffsetRect.top;
        float right = left + textWidth + mTouchTextOffsetRect.right;
        // The bottom extends past the baseline down to the stroke. For example, at y=50 with a
        // 12px height, a 3px pad and a 1px line, top=38 and bottom=54, which is where the line is
        // drawn.
        float bottom = top + textHeight + mPadding2Bottom + mLineWidth + mTouchTextOffsetRect.bottom;

        RectF textArea = new RectF(left, top, right, bottom);
        mTextRegionList.add(textArea);
    }

    /**
     * 判断是否点击到了文本
     */
    protected boolean isClickText(float px, float py) {
        boolean isClick = false;
        // The point must be in the parent's coordinates, like the saved regions. The first hit
        // ends the loop.
        for (RectF rectF : mTextRegionList) {
            if (rectF.contains(px, py)) {
                // A hit counts only while the view and its ancestors are visible, so a hidden
                // anchor never reports a click.
                isClick = isShown();
                break;
            }
        }
        return isClick;
    }

    /**
     * 左上方第一段文字
     */
    protected void drawLeftTopText(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);

        int textWidth = getTextWidthByPosition(true);
        int textHeight = getTextHeightByPosition(true);

        // The text's right edge is placed at the near end of the horizontal stroke, so x is moved
        // left by the full text width.
        float x = mCenterX - mDiagonalInvertedLength - mPadding2Diagonal - textWidth;
        // This is the baseline, not the top, because drawText places y at the baseline. The label
        // therefore sits just above the stroke at the diagonal's height.
        float y = mCenterY - mDiagonalInvertedLength - mPadding2Bottom - mLineWidth;
        canvas.drawText(getTextByPosition(true), x, y, mPaint);

        saveTextRegion(textWidth, textHeight, x, y);
    }

    /**
     * 右上方第一段文字
     */
    protected void drawRightTopText(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);

        int textWidth = getTextWidthByPosition(true);
        int textHeight = getTextHeightByPosition(true);

        // On the right, the text starts at the gap after the bend, so no width is subtracted.
        float x = mCenterX + mDiagonalInvertedLength + mPadding2Diagonal;
        float y = mCenterY - mDiagonalInvertedLength - mPadding2Bottom - mLineWidth;
        canvas.drawText(getTextByPosition(true), x, y, mPaint);

        saveTextRegion(textWidth, textHeight, x, y);
    }

    /**
     * 左下方第一段文字
     */
    protected void drawLeftBottomText(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);

        int textWidth = getTextWidthByPosition(false);
        int textHeight = getTextHeightByPosition(false);

        float x = mCenterX - mDiagonalInvertedLength - mPadding2Diagonal - textWidth;
        float y = mCenterY + mDiagonalInvertedLength - mPadding2Bottom - mLineWidth;
        canvas.drawText(getTextByPosition(false), x, y, mPaint);

        saveTextRegion(textWidth, textHeight, x, y);
    }

    /**
     * 右下方第一段文字
     */
    protected void drawRightBottomText(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);

        int textWidth = getTextWidthByPosition(false);
        int textHeight = getTextHeightByPosition(false);

        float x = mCenterX + mDiagonalInvertedLength + mPadding2Diagonal;
        float y = mCenterY + mDiagonalInvertedLength - mPadding2Bottom - mLineWidth;
        canvas.drawText(getTextByPosition(false), x, y, mPaint);

        saveTextRegion(textWidth, textHeight, x, y);
    }

    /**
     * 下方右端文字(双锚点)
     */
    protected void drawBottomRightText(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);

        int textWidth = getTextWidthByPosition(false);
        int textHeight = getTextHeightByPosition(false);

        // Double-anchor text starts one gap right of the center, because the bend for this layout
        // is directly below the center.
        float x = mCenterX + mPadding2Diagonal;
        float y = mCenterY + mDiagonalInvertedLength - mPadding2Bottom - mLineWidth;
        canvas.drawText(getTextByPosition(false), x, y, mPaint);

        saveTextRegion(textWidth, textHeight, x, y);
    }

    /**
     * 上方右端文字(双锚点)
     */
    protected void drawTopRightText(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);

        int textWidth = getTextWidthByPosition(true);
        int textHeight = getTextHeightByPosition(true);

        float x = mCenterX + mPadding2Diagonal;
        float y = mCenterY - mDiagonalInvertedLength - mPadding2Bottom - mLineWidth;
        canvas.drawText(getTextByPosition(true), x, y, mPaint);

        saveTextRegion(textWidth, textHeight, x, y);
    }

    /**
     * 下方左端文字(双锚点)
     */
    protected void drawBottomLeftText(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);

        int textWidth = getTextWidthByPosition(false);
        int textHeight = getTextHeightByPosition(false);

        // This is right-aligned against the gap to the left of the center, so it mirrors
        // drawBottomRightText.
        float x = mCenterX - mPadding2Diagonal - textWidth;
        float y = mCenterY + mDiagonalInvertedLength - mPadding2Bottom - mLineWidth;
        canvas.drawText(getTextByPosition(false), x, y, mPaint);

        saveTextRegion(textWidth, textHeight, x, y);
    }

    /**
     * 上方左端文字(双锚点)
     */
    protected void drawTopLeftText(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);

        int textWidth = getTextWidthByPosition(true);
        int textHeight = getTextHeightByPosition(true);

        float x = mCenterX - mPadding2Diagonal - textWidth;
        float y = mCenterY - mDiagonalInvertedLength - mPadding2Bottom - mLineWidth;
        canvas.drawText(getTextByPosition(true), x, y, mPaint);

        saveTextRegion(textWidth, textHeight, x, y);
    }

}
