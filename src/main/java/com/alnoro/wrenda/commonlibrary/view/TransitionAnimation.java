package com.alnoro.wrenda.commonlibrary.view;

import android.transition.Slide;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/** The window transitions of screens that open from the bottom edge and close back down to it. */
public final class TransitionAnimation {
    private static final long DURATION = 300L;

    private TransitionAnimation() {
    }

    /** The closing screen slides down out of view. */
    public static Slide createSlideDownAnim() {
        Slide slide = new Slide(Gravity.BOTTOM);
        slide.setDuration(DURATION);
        slide.setInterpolator(new AccelerateInterpolator());
        return slide;
    }

    /** The opening screen slides up into view from the bottom. */
    public static Slide createSlideUpAnim() {
        Slide slide = new Slide(Gravity.BOTTOM);
        slide.setDuration(DURATION);
        slide.setInterpolator(new DecelerateInterpolator());
        return slide;
    }
}
