/*
 * Holds the shared view and its start rectangle from the calling screen; placeAtStart sets the
 * view there before the enter move, and exit undoes the move and finishes the activity when the
 * animation ends.
 */
package cn.com.syrerel.modern.widgets.transition.activitytransition;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Moves the shared view back to where it came from, then closes the screen.
 */
public class ExitActivityTransition {
    static final long DURATION = 300;

    private final View view;
    private final Rect from;

    ExitActivityTransition(View view, Rect from) {
        this.view = view;
        this.from = from;
    }

    void placeAtStart() {
        Rect to = new Rect();
        view.getGlobalVisibleRect(to);
        // A view not yet laid out has no size and is left untransformed.
        if (to.width() == 0 || to.height() == 0) {
            return;
        }
        // A top-left pivot lets translation place that corner exactly: from 100x50 at (20,300) to
        // 400x200 at (0,100) gives scale 0.25 and translation (20,200).
        view.setPivotX(0);
        view.setPivotY(0);
        view.setScaleX(from.width() / (float) to.width());
        view.setScaleY(from.height() / (float) to.height());
        view.setTranslationX(from.left - to.left);
        view.setTranslationY(from.top - to.top);
    }

    public void exit(final Activity activity) {
        if (from == null) {
            activity.finish();
            return;
        }
        view.animate().cancel();
        // Transforms are cleared first so the measured rectangle is the view's resting place.
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setScaleX(1);
        view.setScaleY(1);
        Rect to = new Rect();
        view.getGlobalVisibleRect(to);
        view.setPivotX(0);
        view.setPivotY(0);
        float sx = to.width() == 0 ? 1 : from.width() / (float) to.width();
        float sy = to.height() == 0 ? 1 : from.height() / (float) to.height();
        view.animate().translationX(from.left - to.left).translationY(from.top - to.top).scaleX(sx).scaleY(sy)
                .setDuration(DURATION).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                        activity.overridePendingTransition(0, 0);
                    }
                });
    }
}
