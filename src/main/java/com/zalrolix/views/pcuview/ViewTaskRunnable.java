/*
 * A Runnable for several deferred view tasks, chosen by taskType. Type 0 fades out a PCUTextView's
 * caption container, types 1 and 2 refresh the PCUView reached through the holder object, and any
 * other value logs a PCUView's size. The target must be of the type that its task casts to.
 */
package com.zalrolix.views.pcuview;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.alnoro.wrenda.commonlibrary.tools.Log;

public final class ViewTaskRunnable implements Runnable {
    public final int taskType;
    public final Object target;

    public ViewTaskRunnable(Object target, int taskType) {
        this.taskType = taskType;
        this.target = target;
    }

    @Override
    public final void run() {
        int taskType = this.taskType;
        Object target = this.target;

        switch (taskType) {
            case 0:
                PCUTextView ptv = (PCUTextView) target;
                // A container that is already GONE is not animated. Otherwise alpha runs from 1 to
                // 0 over 100 ms at a constant rate, and HideCaptionAnimatorListener receives the
                // animation's events.
                if (ptv.captionContainer.getVisibility() != View.GONE) {
                    ObjectAnimator objectAnimator =
                            ObjectAnimator.ofFloat(ptv.captionContainer, "alpha", 1.0F, 0.0F);
                    objectAnimator.setDuration(100L);
                    objectAnimator.setInterpolator(new LinearInterpolator());
                    objectAnimator.addListener(new PCUTextView.HideCaptionAnimatorListener(ptv));
                    objectAnimator.start();
                }

                return;
            case 1:
                ((PCUView$2) target).pcuView.refresh();
                return;
            case 2:
                ((PCUView$6) target).pcuView.refresh();
                return;
            default:
                PCUView pcuView = (PCUView) target;
                Log.i(PCUView.logTag, "PCUView  width: " + pcuView.getWidth() + " height: " + pcuView.getHeight());
        }
    }

}
