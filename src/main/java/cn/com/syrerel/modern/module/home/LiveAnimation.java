/*
 * Slides a screen's root view vertically in when an activity opens and out before it closes, with
 * the window transition turned off so only this slide shows. Both methods hide the extra views
 * passed in while the root moves. translateIn shows those views again and paints the root white
 * once it lands. translateOut clears the root's background first and finishes the activity when
 * the slide ends. fromTop is the vertical offset, in pixels, below the resting position.
 */
package cn.com.syrerel.modern.module.home;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class LiveAnimation {
    public static void translateIn(final Activity activity, int fromTop, final View rootView, final View... otherViews) {
        // Zero enter and exit resources suppress the system transition, so the slide replaces it.
        activity.overridePendingTransition(0, 0);
        // Starts fromTop pixels down and ends at rest. For example, fromTop 800 begins 800 px
        // below and reaches 0 after 600 ms.
        TranslateAnimation animation = new TranslateAnimation(0, 0, fromTop, 0);
        animation.setDuration(600);
        rootView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                hide(otherViews);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //进入动画结束时，rootView恢复背景颜色
                rootView.setBackgroundColor(Color.WHITE);
                show(otherViews);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public static void translateOut(final Activity activity, int fromTop, final View rootView, final View... otherViews) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, fromTop);
        // Keeps the root at the end offset after the slide, so it does not snap back before finish
        // takes effect.
        animation.setFillAfter(true);
        animation.setDuration(500);
        rootView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //开始执行退出动画时，rootView透明，其他View隐藏
                rootView.setBackgroundColor(Color.TRANSPARENT);
                hide(otherViews);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                activity.finish();
                // Called right after finish so the closing activity gets no system exit animation.
                activity.overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public static void hide(View... views) {
        for (View view : views) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static void show(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
