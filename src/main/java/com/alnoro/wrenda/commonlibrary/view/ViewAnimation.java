/*
 * Static helpers that build a scale or translate animation from caller-given parameters and start
 * it on a view. When a listener is given, each helper attaches a wrapper that forwards every
 * callback to it unchanged. The translate helper also applies an accelerate-decelerate curve,
 * while the scale helper keeps the default interpolator.
 */
package com.alnoro.wrenda.commonlibrary.view;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class ViewAnimation {

    public boolean enabled;

    /**
     * Pivot types and values follow ScaleAnimation. For example, Animation.RELATIVE_TO_SELF with
     * 0.5f on both axes scales around the view's centre, and 0f to 1f on both axes grows the view
     * from nothing to full size.
     */
    public static void doScaleAnimation(
            View view,
            int duration,
            boolean fillafter,
            float fromX,
            float toX,
            float fromY,
            float toY,
            int pivotXType,
            float pivotXValue,
            int pivotYType,
            float pivotYValue,
            final Animation.AnimationListener listener) {
        Animation anim =
                new ScaleAnimation(
                        fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
        anim.setDuration(duration);
        // With fillafter true the final transformation stays after the animation ends; with false
        // the view returns to its untransformed look.
        anim.setFillAfter(fillafter);
        view.startAnimation(anim);
        // With a null listener no listener is set, and since the animation is newly built there is
        // none to replace.
        if (listener != null) {
            anim.setAnimationListener(
                    new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                            listener.onAnimationStart(animation);
                        }

                        public void onAnimationRepeat(Animation animation) {
                            listener.onAnimationRepeat(animation);
                        }

                        public void onAnimationEnd(Animation animation) {
                            listener.onAnimationEnd(animation);
                        }
                    });
        }
    }

    /**
     * Each type and value pair follows TranslateAnimation. For example, Animation.RELATIVE_TO_SELF
     * from 1f to 0f on x slides the view in from one view-width to its right into its own place.
     */
    public static void doTranslateAnimation(
            View view,
            int duration,
            boolean fillafter,
            int fromXtype,
            float fromXValue,
            int toXtype,
            float toXValue,
            int fromYType,
            float fromYValue,
            int toYtype,
            float toYvalue,
            final Animation.AnimationListener listener) {
        Animation anim =
                new TranslateAnimation(
                        fromXtype,
                        fromXValue,
                        toXtype,
                        toXValue,
                        fromYType,
                        fromYValue,
                        toYtype,
                        toYvalue);
        anim.setDuration(duration);
        anim.setFillAfter(fillafter);
        // Eases the motion in at the start and out at the end instead of moving at constant speed.
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        view.startAnimation(anim);
        if (listener != null) {
            anim.setAnimationListener(
                    new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                            listener.onAnimationStart(animation);
                        }

                        public void onAnimationRepeat(Animation animation) {
                            listener.onAnimationRepeat(animation);
                        }

                        public void onAnimationEnd(Animation animation) {
                            listener.onAnimationEnd(animation);
                        }
                    });
        }
    }
}
