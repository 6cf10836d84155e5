// Stand-in for EasingInterpolator 1.0.0 com.daasuu.ei.EasingInterpolator (needed by ShineButton 0.1.7).
package com.daasuu.ei;

import android.view.animation.Interpolator;

public class EasingInterpolator implements Interpolator {
    /** QUART_OUT is the only ease here. */
    public EasingInterpolator(Ease ease) {
    }

    @Override
    public float getInterpolation(float t) {
        float u = t - 1;
        return 1 - u * u * u * u;
    }
}
