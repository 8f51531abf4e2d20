/*
 * Builds horizontal slide animations that keep the view at its end position.
 */
package cn.com.syrerel.modern.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationHelper {


    /**
     * Slides from fromX to toX with no vertical movement, over duration milliseconds, and holds
     * the final position once it ends.
     */
    public static Animation createTranslateAnim(int fromX,int toX,int duration) {
        TranslateAnimation tlAnim = new TranslateAnimation(fromX, toX, 0, 0);
        tlAnim.setDuration(duration);
        tlAnim.setInterpolator(new DecelerateAccelerateInterpolator());
        tlAnim.setFillAfter(true);

        return tlAnim;
    }
}
