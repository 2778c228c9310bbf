/*
 * Fades a View's alpha in to 1 or out to 0 with ObjectAnimator, optionally calling an
 * AnimatorEndListener once the fade ends. The overloads without a starting alpha read it from the
 * view, skip the call when the view is null, and hand off to the overloads that build and start
 * the animator. The nested AnimatorEndListener turns Animator callbacks into a single onEnd hook;
 * the other two nested classes hold no behaviour.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;

public class AnimationUtil {
    /**
     * Animates the "alpha" property from fromAlpha to 1 over duration milliseconds, after
     * startDelay milliseconds. For example, fromAlpha 0.3 with duration 300 rises by 0.7 over 0.3
     * seconds.
     */
    public static void fadeIn(View view, int duration, int startDelay, float fromAlpha, AnimatorEndListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", new float[]{fromAlpha, 1.0F}).setDuration((long)duration);
        animator.setStartDelay(startDelay);
        if (listener != null) {
            // The listener is wrapped rather than added directly, so only its onEnd is called.
            // Android also calls onAnimationEnd after onAnimationCancel, so a cancelled fade still
            // reaches onEnd.
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public final void onAnimationCancel(Animator animation) {
                }

                @Override
                public final void onAnimationEnd(Animator animation) {
                    listener.onEnd();
                }

                @Override
                public final void onAnimationRepeat(Animator animation) {
                }

                @Override
                public final void onAnimationStart(Animator animation) {
                    listener.getClass();
                }
            });
        }

        animator.start();
    }

    public static void fadeIn(View view, int duration, int startDelay, AnimatorEndListener listener) {
        if (view != null) {
            // Starting from the view's current alpha means a half-visible view fades from 0.5
            // rather than jumping to 0 first.
            fadeIn(view, duration, startDelay, view.getAlpha(), listener);
        }

    }

    public static void fadeOut(View view, int duration, int startDelay, AnimatorEndListener listener) {
        if (view != null) {
            fadeOut(view, duration, startDelay, view.getAlpha(), listener);
        }

    }

    /**
     * Mirror of fadeIn toward alpha 0, with the same delay and end-listener handling.
     */
    public static void fadeOut(View view, int duration, int startDelay, float fromAlpha, AnimatorEndListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", new float[]{fromAlpha, 0.0F}).setDuration((long)duration);
        animator.setStartDelay(startDelay);
        if (listener != null) {
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public final void onAnimationCancel(Animator animation) {
                }

                @Override
                public final void onAnimationEnd(Animator animation) {
                    listener.onEnd();
                }

                @Override
                public final void onAnimationRepeat(Animator animation) {
                }

                @Override
                public final void onAnimationStart(Animator animation) {
                }
            });
        }

        animator.start();
    }

    /**
     * Subclasses override onEnd only; the four Animator callbacks are final, and onAnimationEnd
     * forwards to onEnd. Because it is itself an AnimatorListener, an instance can also be added
     * straight to an Animator.
     */
    public static class AnimatorEndListener implements Animator.AnimatorListener {
        public void onEnd() {
        }

        @Override
        public final void onAnimationCancel(Animator animation) {
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            this.onEnd();
        }

        @Override
        public final void onAnimationRepeat(Animator animation) {
        }

        @Override
        public final void onAnimationStart(Animator animation) {
        }
    }

    /**
     * Implements the view Animation listener with three final empty callbacks, so a subclass
     * cannot react to any of them.
     */
    public static class AnimationEndListener implements Animation.AnimationListener {
        public AnimationEndListener() {
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void onAnimationStart(Animation animation) {
        }
    }

    public static class AnimatorTranslateParam {
        public AnimatorTranslateParam() {
        }
    }
}
