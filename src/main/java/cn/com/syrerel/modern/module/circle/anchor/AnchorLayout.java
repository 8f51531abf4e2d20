/*
 * Shows a background image stretched to fill this layout and overlays one AnchorView child per
 * AnchorInfo in the current ImageInfo, placing each from stored x/y ratios of the layout size. The
 * background comes from a local path, decoded on a worker thread at screen width with capped
 * height, or from a remote src through HttpUtils. Each touch-down records the anchor hit at the
 * centre or text area and the anchor hit at its text; the GestureDetector callbacks then read
 * those two fields to drag, re-clamp, open, add or delete anchors through Callback. save renders
 * the whole layout to a PNG in the external cache and stores its path in ImageInfo.tagPath.
 */
package cn.com.syrerel.modern.module.circle.anchor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.brisarex.config.Env;
import cn.com.brisarex.utils.StringUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.HttpUtils;
import cn.com.syrerel.modern.module.circle.model.AnchorInfo;
import cn.com.syrerel.modern.module.circle.model.ImageInfo;
import cn.com.syrerel.modern.utils.BitmapUtils;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.ToastUtils;
import cn.com.syrerel.modern.common.MofangConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 标签容器
 */
public class AnchorLayout extends FrameLayout implements GestureDetector.OnGestureListener {
    private static final String TAG = "TagLayout";
    /**
     * Anchor children in insertion order; its size is checked against mMaxAnchorCount, and it is
     * cleared together with the child views in removeAllAnchorView.
     */
    private List<AnchorView> mAnchorViews = new ArrayList<AnchorView>();

    private GestureDetector mDetector;

    /**
     * Reset on every touch-down and null when the touch hit no anchor; drag, long press and
     * notifyAnchorDelete all use it, and notifyAnchorDelete dereferences it without a null check.
     */
    private AnchorView mCurrSelectAnchorView;

    /**
     * Anchor whose text area was hit on the latest onDown; notifyAnchorEdit requires it to be
     * non-null.
     */
    private AnchorView mCurrEditAnchorView;

    private Callback mCallback;

    /**
     * Written by the worker thread or the HTTP callback in notifyBackgroundDraw and read in
     * onDraw.
     */
    private Bitmap mBackground;

    private ImageInfo mImageInfo;

    private int mMaxAnchorCount;

    /**
     * Three quarters of the screen height, for example 1440 on a 1920-pixel screen; it caps both
     * the decoded background height and the parent height used for ratio conversion.
     */
    private float mMaxHeight;

    private boolean isPreview;

    private boolean mOnlyCenterChoose;

    private boolean mEnableAutoChangeStyle;

    private boolean mEnableLimitMove;


    public void setMaxAnchorCount(int maxAnchorCount) {
        this.mMaxAnchorCount = maxAnchorCount;
    }

    public void setOnlyCenterChoose(boolean onlyCenterChoose) {
        this.mOnlyCenterChoose = onlyCenterChoose;
    }

    public void setEnableAutoChangeStyle(boolean enableAutoChangeStyle) {
        this.mEnableAutoChangeStyle = enableAutoChangeStyle;
    }

    public void setEnableLimitMove(boolean enableLimitMove) {
        this.mEnableLimitMove = enableLimitMove;
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public int getMaxAnchorCount() {
        return mMaxAnchorCount;
    }

    public void setPreview(boolean preview) {
        isPreview = preview;
    }

    public AnchorLayout(Context context) {
        this(context, null);
    }

    public AnchorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.WHITE);
        mDetector = new GestureDetector(context, this);
        mMaxAnchorCount = 5;
        mMaxHeight = getResources().getDisplayMetrics().heightPixels * 3 / 4f;
        // Makes sure onDraw runs for this container so the background or placeholder gets painted.
        setWillNotDraw(false);
    }

    public ImageInfo getImageInfo() {
        return mImageInfo;
    }

    /**
     * Anchors are rebuilt here only if the layout already has a size; otherwise onSizeChanged
     * rebuilds them once layout happens.
     */
    public void setImageInfo(ImageInfo imageInfo) {
        mImageInfo = imageInfo;
        notifyBackgroundDraw();
        if (getWidth() > 0 && getHeight() > 0) {
            initView();
        }
    }

    /**
     * A local path takes priority over src; if both are empty nothing loads and onDraw keeps
     * showing the placeholder.
     */
    private void notifyBackgroundDraw() {
        if (mImageInfo != null) {
            if (!StringUtils.isEmpty(mImageInfo.path)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Bounds-only decoding fills outWidth and outHeight without allocating
                        // pixels.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(mImageInfo.path, options);
                        // Scales the height to screen width while keeping aspect ratio, e.g. a
                        // 3000x4000 image on a 1080-wide screen gives 4000/3000*1080 = 1440, which
                        // is then capped at mMaxHeight.
                        int height = (int) (options.outHeight / (float) options.outWidth * Env.screenWidth);
                        if (height > mMaxHeight) {
                            height = (int) mMaxHeight;
                        }
                        Bitmap temp = BitmapUtils.compressAndResize(mImageInfo.path, Env.screenWidth, height, 500);
                        mBackground = BitmapUtils.rotateBitmapByExif(mImageInfo.path, temp);
                        // postInvalidate is used because this runs off the UI thread.
                        postInvalidate();
                    }
                }).start();
            } else if (!StringUtils.isEmpty(mImageInfo.src)) {
                HttpUtils.getBitmap(mImageInfo.src, new HttpUtils.BitmapCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        mBackground = bitmap;
                        invalidate();
                    }

                    @Override
                    public void onFailure(Exception e) {
                    }
                });
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The background is stretched to the whole view regardless of its own aspect ratio.
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        if (mBackground != null) {
            canvas.drawBitmap(mBackground, null, rectF, null);
        } else {
            // Placeholder is centred: for a 1080x1440 view and a 200x200 icon, left is 440 and top
            // is 620.
            Bitmap defBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.default_icon);
            canvas.drawColor(Color.parseColor("#F4F4F4"));
            int left = (int) (0.5 * (getWidth() - defBitmap.getWidth()));
            int top = (int) (0.5 * (getHeight() - defBitmap.getHeight()));
            canvas.drawBitmap(defBitmap, left, top, null);
        }
    }

    /**
     * addAnchorView can refuse the anchor at the limit, so comparing sizes detects that case; only
     * a view that was actually added is recorded in ImageInfo and reported to mAnchorAddCallback.
     * getImageInfo must be non-null here.
     */
    public void notifyAnchorInsert(AnchorInfo info) {
        int count = mAnchorViews.size();
        addAnchorView(info);
        if (mAnchorViews.size() == count) {
            return;
        }
        getImageInfo().addAnchorInfo(info);
        if (mAnchorAddCallback != null) {
            mAnchorAddCallback.onClick();
        }
    }

    /**
     * Removes the anchor selected on the latest touch-down from the model, the list and the view
     * tree, so it must run while that selection is still set, for example from onDelete.
     */
    public void notifyAnchorDelete() {
        getImageInfo().removeAnchorInfo(mCurrSelectAnchorView.mAnchor);
        mAnchorViews.remove(mCurrSelectAnchorView);
        removeView(mCurrSelectAnchorView);
    }

    /**
     * The old info is removed and the updated one re-added so ImageInfo's list holds the edited
     * anchor.
     */
    public void notifyAnchorEdit(AnchorInfo anchorInfo) {
        getImageInfo().removeAnchorInfo(mCurrEditAnchorView.mAnchor);
        mCurrEditAnchorView.resetAnchor(anchorInfo);
        getImageInfo().addAnchorInfo(mCurrEditAnchorView.mAnchor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Anchor positions come from the layout size, so every size change rebuilds them all.
        initView();
    }

    /**
     * Clears existing anchors and recreates them from ImageInfo's list; entries beyond
     * mMaxAnchorCount are refused by addAnchorView with a toast.
     */
    private void initView() {
        removeAllAnchorView();
        if (mImageInfo != null) {
            List<AnchorInfo> list = mImageInfo.anchorInfoList;
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    AnchorInfo info = list.get(i);
                    addAnchorView(info);
                }
            }
        }
    }

    /**
     * Converts stored ratios to pixels: with a 1080x1600 layout and mMaxHeight 1440, parentH is
     * 1440, so ratios 0.5 and 0.25 give x 540 and y 360, which the AnchorView turns into left and
     * top margins.
     */
    public void addAnchorView(AnchorInfo info) {
        if (mAnchorViews.size() >= mMaxAnchorCount) {
            ToastUtils.showShort("最多只可能添加" + mMaxAnchorCount + "条描述哦~");
            return;
        }

        info.parentW = getMeasuredWidth();
        // Height is capped exactly as in getTouchRatio, so ratios saved from taps map back to the
        // same position.
        info.parentH = getMeasuredHeight() > mMaxHeight ? mMaxHeight : getMeasuredHeight();
        AnchorView anchorView = new AnchorView(getContext());
        anchorView.setAnchor(info);
        float x = info.parentW * info.ratioX;
        float y = info.parentH * info.ratioY;
        int left = (int) anchorView.calculateLeftByAnchor(x);
        int top = (int) anchorView.calculateTopByAnchor(y);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = left;
        lp.topMargin = top;
        addView(anchorView, lp);
        mAnchorViews.add(anchorView);

        // Posting defers the re-clamp of the selected anchor until after layout, so getLeft and
        // getTop hold current values.
        if (mCurrSelectAnchorView != null) {
            mCurrSelectAnchorView.post(new Runnable() {
                @Override
                public void run() {
                    adjustBounds(mCurrSelectAnchorView.getLeft(), mCurrSelectAnchorView.getTop());
                }
            });
        }
    }

    /**
     * When mEnableLimitMove is set, clamps the requested top-left into the selected view's move
     * limit, e.g. left -30 becomes 0 and left 950 becomes 900 for a limit spanning 0 to 900; then
     * writes the margins, relayouts and saves the ratios. mCurrSelectAnchorView must be non-null.
     */
    private void adjustBounds(int left, int top) {
        int newLeft = left;
        int newTop = top;
        if (mEnableLimitMove) {
            RectF limitRectF = mCurrSelectAnchorView.getMoveLimit();
            if (left < limitRectF.left) {
                newLeft = (int) limitRectF.left;
            } else if (left > limitRectF.right) {
                newLeft = (int) limitRectF.right;
            }

            if (top < limitRectF.top) {
                newTop = (int) limitRectF.top;
            } else if (top > limitRectF.bottom) {
                newTop = (int) limitRectF.bottom;
            }
        }

        // Existing params are reused so only the margins change; new params are created only if
        // the view has none.
        LayoutParams lp = (LayoutParams) mCurrSelectAnchorView.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        lp.leftMargin = newLeft;
        lp.topMargin = newTop;

        // This value only feeds the debug log.
        float maxHeight = getResources().getDisplayMetrics().heightPixels * 3 / 4f;
        Log.d(TAG, "adjustBounds>>oldTop:" + top + " newTop:" + newTop + " height:" + getMeasuredHeight()
                + " mCenterY:" + mCurrSelectAnchorView.mCenterY + " mSmallRadius:" + mCurrSelectAnchorView.mSmallRadius + " maxHeight:" + maxHeight);
        mCurrSelectAnchorView.requestLayout();
        // Ratios are saved after the margins are updated so they reflect the new position.
        mCurrSelectAnchorView.saveRatio();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On touch-down the selection is computed before children or the gesture detector see the
        // event, and the parent is told not to intercept; on a move with nothing selected the
        // parent may intercept again, so its own scrolling can take over.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setCurrSelectedView(ev);
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrSelectAnchorView == null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDetector.onTouchEvent(event);
        // Always consuming the event keeps the rest of the gesture coming to the detector.
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        Log.d(TAG, "onDown>>>>" + "px:" + e.getX() + " py:" + e.getY());
        // Both selections are recomputed for the detector's own down event.
        setCurrSelectedView(e);
        setTextSelectedView(e);
        return true;
    }

    /**
     * Checks anchors in list order and stops at the first hit; per anchor the centre hit is tried
     * first and, unless mOnlyCenterChoose is set, the text hit next. Stays null when nothing is
     * hit.
     */
    private void setCurrSelectedView(MotionEvent e) {
        mCurrSelectAnchorView = null;
        for (int i = 0; i < mAnchorViews.size(); i++) {
            AnchorView anchorView = mAnchorViews.get(i);
            mCurrSelectAnchorView = anchorView.getCenterChooseView(e.getX(), e.getY());
            if (mOnlyCenterChoose) {
                if (mCurrSelectAnchorView != null) {
                    Log.d(TAG, "中心点击");
                    break;
                }
            } else {
                if (mCurrSelectAnchorView != null) {
                    Log.d(TAG, "中心点击");
                    break;
                } else {
                    mCurrSelectAnchorView = anchorView.getTextChooseView(e.getX(), e.getY());
                    if (mCurrSelectAnchorView != null) {
                        Log.d(TAG, "文本区域点击");
                        break;
                    }
                }
            }
        }
    }

    /**
     * Text hits only, independent of mOnlyCenterChoose.
     */
    private void setTextSelectedView(MotionEvent e) {
        mCurrEditAnchorView = null;
        for (int i = 0; i < mAnchorViews.size(); i++) {
            AnchorView anchorView = mAnchorViews.get(i);
            mCurrEditAnchorView = anchorView.getTextChooseView(e.getX(), e.getY());
            if (mCurrEditAnchorView != null) {
                Log.d(TAG, "编辑文本");
                break;
            }
        }
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Log.d(TAG, "onSingleTapUp>>>" + "px:" + e.getX() + " py:" + e.getY());

        float[] touchRatio = getTouchRatio(e.getX(), e.getY());
        // Tap on empty space: preview mode toggles anchor transparency, edit mode asks the
        // callback to add an anchor at the tap ratio.
        if (mCurrSelectAnchorView == null) {
            if (mCurrEditAnchorView == null) {
                if (isPreview) {
                    changeAnchorViewAlpha();
                } else if (mCallback != null) {
                    mCallback.onAdd(touchRatio[0], touchRatio[1]);
                }
            } else {
                if (mCurrEditAnchorView.isClickText(e.getX(), e.getY())) {
                    if (mCallback != null) {
                        mCallback.onClick(mCurrEditAnchorView.mAnchor);
                    }
                }
            }
        } else {
            // On a selected anchor, outside preview a style-change hit only re-clamps its bounds;
            // a text hit opens it through onClick; in preview any other tap toggles transparency.
            if (!isPreview && mCurrSelectAnchorView.isChangeStyle(e.getX(), e.getY())) {
                adjustBounds(mCurrSelectAnchorView.getLeft(), mCurrSelectAnchorView.getTop());
            } else if (mCurrEditAnchorView != null && mCurrEditAnchorView.isClickText(e.getX(), e.getY())) {
                if (mCallback != null) {
                    mCallback.onClick(mCurrEditAnchorView.mAnchor);
                }
            } else if (isPreview) {
                changeAnchorViewAlpha();
            }
        }
        return true;
    }

    /**
     * distanceX and distanceY are previous minus current position, so they are negated: a finger
     * moving 12 pixels right gives distanceX -12 and offx 12.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!isPreview && mCurrSelectAnchorView != null) {
            int offx = (int) -distanceX;
            int offy = (int) -distanceY;

            int newLeft = mCurrSelectAnchorView.getLeft() + offx;
            int newTop = mCurrSelectAnchorView.getTop() + offy;

            // Brings the dragged anchor above its siblings so it draws on top.
            mCurrSelectAnchorView.bringToFront();

            if (mEnableAutoChangeStyle) {
                // Style is chosen from the unclamped new left before adjustBounds applies the
                // limits.
                mCurrSelectAnchorView.autoChangeStyleByMove(newLeft);
            }

            adjustBounds(newLeft, newTop);

            Log.d(TAG, "onScroll left:" + mCurrSelectAnchorView.getLeft() + " top:" + mCurrSelectAnchorView.getTop() + " height:" + getMeasuredHeight());
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Only reports the request; the anchor is removed when the caller invokes
        // notifyAnchorDelete.
        if (!isPreview && mCurrSelectAnchorView != null && mCallback != null) {
            mCallback.onDelete();
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings are not consumed and cause no movement.
        return false;
    }

    /**
     * 获取Touch在父容器的比例
     */
    public float[] getTouchRatio(float x, float y) {
        // Uses the same capped height as addAnchorView, e.g. a tap at y 720 on a 1600-high layout
        // with mMaxHeight 1440 gives 0.5.
        float[] ratio = new float[2];
        ratio[0] = x / getMeasuredWidth();
        ratio[1] = y / (getMeasuredHeight() > mMaxHeight ? mMaxHeight : getMeasuredHeight());
        return ratio;
    }

    /**
     * With no anchors, returns true and leaves tagPath unchanged; otherwise saves a snapshot as a
     * timestamp-named PNG in the external cache. No mounted storage, a null snapshot or any
     * exception leaves tagPath empty and returns false.
     */
    public boolean createAnchorImage() {
        boolean result = true;
        if (mAnchorViews.size() > 0) {
            setDrawingCacheEnabled(true);

            File file = null;
            Bitmap bmp = loadBitmapFromView(this);
            if (bmp != null) {
                try {
                    boolean hasSDCard = Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED);
                    if (hasSDCard) { // 保存到SD卡中
                        file = new File(getContext().getExternalCacheDir(), System.currentTimeMillis() + ".png");
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                        } finally {
                            // The stream is closed in finally even when compression or flush
                            // throws.
                            fos.close();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    file = null;
                }
            }
            mImageInfo.tagPath = file == null ? "" : file.getAbsolutePath();
            result = !StringUtils.isEmpty(mImageInfo.tagPath);
        }
        return result;
    }

    /**
     * Copies the drawing cache when one is available; otherwise draws v, offset by its scroll,
     * into a new RGB_565 bitmap of its size.
     */
    private Bitmap loadBitmapFromView(View v) {
        Bitmap screenshot;
        if (getDrawingCache(true) != null) {
            buildDrawingCache();
            screenshot = Bitmap.createBitmap(getDrawingCache());
        } else if (v == null) {
            screenshot = null;
        } else {
            screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
            Canvas c = new Canvas(screenshot);
            c.translate(-v.getScrollX(), -v.getScrollY());
            v.draw(c);
        }
        return screenshot;
    }

    /**
     * Every method has an empty default, so callers override only the events they need.
     */
    public static abstract class Callback {
        public void onAdd(float ratioX, float ratioY) {
        }

        public void onClick(AnchorInfo anchor) {
        }

        public void onDelete() {
        }

    }

    /**
     * The boolean from createAnchorImage is dropped; callers can check tagPath on the returned
     * info.
     */
    public ImageInfo save() {
        createAnchorImage();
        return mImageInfo;
    }

    /**
     * Child views and the anchor list are cleared together so the count checked in addAnchorView
     * stays accurate.
     */
    public void removeAllAnchorView() {
        removeAllViews();
        mAnchorViews.clear();
    }

    /**
     * Records a click counter, then calls changeAlpha on every anchor.
     */
    private void changeAnchorViewAlpha() {
        CountUtils.incCounterAsyn(MofangConstant.TOPIC_TERMINAL_ANCHOR_IMG_CLICK);
        for (AnchorView view : mAnchorViews) {
            view.changeAlpha();
        }
    }

    /**
     * Notified when notifyAnchorInsert actually adds an anchor and when onAnchorAddCancel is
     * called.
     */
    private AnchorAddCallback mAnchorAddCallback;

    public void setOnAnchorAddCallback(AnchorAddCallback addCallback) {
        mAnchorAddCallback = addCallback;
    }

    /**
     * Only forwards the cancel to the listener, if one is set; no anchor state changes.
     */
    public void onAnchorAddCancel() {
        if (mAnchorAddCallback != null) {
            mAnchorAddCallback.onCancel();
        }
    }

    public interface AnchorAddCallback {
        void onClick();

        void onCancel();
    }
}
