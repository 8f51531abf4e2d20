/*
 * Passes every touch on the image view to a GestureDetector and reports confirmed single taps,
 * with their view coordinates, to the listener set last. The listener may be set or cleared at any
 * time; null means no callback.
 */
package cn.com.pc.framwork.android.widget.photo;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/** Turns taps on an ImageView into view-tap callbacks. */
public class PhotoViewAttacher implements View.OnTouchListener {

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private final GestureDetector detector;
    private OnViewTapListener viewTapListener;

    public PhotoViewAttacher(final ImageView imageView) {
        detector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector see the rest of the gesture, which it
                // needs to recognise a tap.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(imageView, e.getX(), e.getY());
                }
                return true;
            }
        });
        imageView.setOnTouchListener(this);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
