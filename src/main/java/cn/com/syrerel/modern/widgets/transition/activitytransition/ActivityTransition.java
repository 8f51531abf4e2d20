package cn.com.syrerel.modern.widgets.transition.activitytransition;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import cn.com.syrerel.modern.module.live.LiveTerminalActivity;

/**
 * Shared-image move between two screens: the caller passes the clicked view's place on screen in
 * the Intent, and the started screen grows its own view from there (and shrinks it back on exit).
 */
public class ActivityTransition {
    static final String EXTRA_BOUNDS = "ActivityTransition:bounds";

    private final Intent intent;
    private View toView;

    private ActivityTransition(Intent intent) {
        this.intent = intent;
    }

    public static void transitionToActivity(Activity activity, View fromView, Intent intent) {
        Rect bounds = new Rect();
        fromView.getGlobalVisibleRect(bounds);
        intent.putExtra(EXTRA_BOUNDS, bounds);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Opens the live course terminal page for the course in bundle.
     */
    public static void transitionToActivity(Activity activity, View fromView, Bundle bundle) {
        Intent intent = new Intent(activity, LiveTerminalActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("transition", true);
        transitionToActivity(activity, fromView, intent);
    }

    public static ActivityTransition with(Intent intent) {
        return new ActivityTransition(intent);
    }

    /**
     * name tags the view for the move; the bounds come from the Intent.
     */
    public ActivityTransition to(View toView, String name) {
        this.toView = toView;
        return this;
    }

    /**
     * Runs the enter move unless the screen is being restored, and returns the exit move.
     */
    public ExitActivityTransition start(Bundle savedInstanceState) {
        final Rect from = intent.getParcelableExtra(EXTRA_BOUNDS);
        final ExitActivityTransition exit = new ExitActivityTransition(toView, from);
        if (savedInstanceState == null && from != null) {
            toView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    toView.getViewTreeObserver().removeOnPreDrawListener(this);
                    exit.placeAtStart();
                    toView.animate().translationX(0).translationY(0).scaleX(1).scaleY(1).setDuration(ExitActivityTransition.DURATION);
                    return true;
                }
            });
        }
        return exit;
    }
}
