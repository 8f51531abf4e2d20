/*
 * Maps animation progress through a tangent curve, fast at both ends and slowest midway; 0, 0.5
 * and 1 map to themselves.
 */
package cn.com.syrerel.modern.utils;

import android.view.animation.Interpolator;

public class DecelerateAccelerateInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return (float) Math.tan((input * 2 - 1) / 4 * Math.PI) / 2 + .5f;
    }
}
