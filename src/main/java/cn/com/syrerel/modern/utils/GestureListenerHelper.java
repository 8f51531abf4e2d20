/*
 * Turns fling gestures into four direction callbacks. onFling measures the horizontal and vertical
 * distance between the down and up events and picks the larger axis. It reports a swipe only when
 * that distance is more than ten times the touch slop, and the callback's return value becomes the
 * fling result.
 */
package cn.com.syrerel.modern.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class GestureListenerHelper extends GestureDetector.SimpleOnGestureListener {

    private Context mContext;
    private Callback mCallback;

    public GestureListenerHelper(Context ctx, Callback callback) {
        mContext = ctx;
        mCallback = callback;
    }

    @Override
    public boolean onFling(MotionEvent me1, MotionEvent me2,
                           float velocityX, float velocityY) {
        boolean mResult = false;

        float currentX = me1.getX();
        float newX = me2.getX();

        float currentY = me1.getY();
        float newY = me2.getY();

        float dx_abs = Math.abs(currentX - newX);
        float dy_abs = Math.abs(currentY - newY);

        // Scales with screen density through touch slop; with a slop of 8 px the finger must
        // travel more than 80 px.
        float cat = ViewConfiguration.get(mContext).getScaledTouchSlop() * 10;
        // When both distances are equal, the vertical branch is taken.
        if (dx_abs > dy_abs) {
            if (dx_abs > cat) {
                // Moving toward smaller X is a left swipe; below, smaller Y is up, because screen
                // Y grows downward.
                if (currentX > newX) {
                    mResult = mCallback.onLeft();
                } else {
                    mResult = mCallback.onRight();
                }
            }
        } else {
            if (dy_abs > cat) {
                if (currentY > newY) {
                    mResult = mCallback.onUp();
                } else {
                    mResult = mCallback.onDown();
                }
            }
        }
        return mResult;
    }

    /**
     * Each hook returns false by default, so subclasses override only the directions they handle,
     * and unhandled swipes are reported as not consumed.
     */
    public static abstract class Callback {

        public boolean onUp() {
            return false;
        }

        public boolean onDown() {
            return false;
        }

        public boolean onLeft() {
            return false;
        }

        public boolean onRight() {
            return false;
        }

    }

}
