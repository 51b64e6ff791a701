/*
 * Eases animation progress out with f(t) = (t−1)³ + 1, so f(0) = 0, f(0.5) = 0.875 and f(1) = 1:
 * fast at first, then slowing.
 */
package cn.ralvonex.bbs.view.pulltorefreshlistview;

import android.view.animation.Interpolator;

final class EaseOutCubicInterpolator implements Interpolator {
    public EaseOutCubicInterpolator() {
        super();
    }

    @Override
    public final float getInterpolation(float input) {
        return ((input - 1.0F)) * ((input - 1.0F)) * ((input - 1.0F)) + 1.0F;
    }
}
