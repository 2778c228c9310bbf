/*
 * Turns linear animation progress into 1 minus that progress so an animation plays backwards, for
 * example input 0.25 gives 0.75.
 */
package com.alnoro.jallator.workflow.pages.fpyw;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class ReverseInterpolator implements Interpolator {
    public final LinearInterpolator baseInterpolator;

    {
        this.baseInterpolator = new LinearInterpolator();
    }

    @Override
    public float getInterpolation(float v) {
        return 1 - baseInterpolator.getInterpolation(v);
    }
}
