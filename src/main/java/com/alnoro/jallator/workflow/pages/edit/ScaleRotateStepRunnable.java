/*
 * One frame of the 500 ms animation started by animateToMatrix. Each run eases the shown matrix
 * toward the target with the same shift, scaleOffsetDiff scale and pivot as ScaleRotateRunnable,
 * and it always applies the rotation because its angle comes from the matrix itself. It reposts
 * itself on the view until time is up. The last run sets the exact target matrix and clears the
 * owner's animating flag so touch input resumes.
 */
package com.alnoro.jallator.workflow.pages.edit;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.alnoro.wrenda.commonlibrary.tools.Log;

import unnamed.ComposeHelpersKt;

class ScaleRotateStepRunnable implements Runnable {
    public final ImageTouchView owner;
    public final long startTime;
    public final AccelerateDecelerateInterpolator interpolator;
    public final float deltaX;
    public final float deltaY;
    public final float targetScale;
    public final PointF p;
    public final float targetRotation;
    public final Matrix currentMatrix;
    public final ImageTouchView view;
    public final Matrix matrix;

    public ScaleRotateStepRunnable(ImageTouchView owner, long startTime, AccelerateDecelerateInterpolator interpolator, float deltaX, float deltaY,
            float targetScale, PointF p, float targetRotation, Matrix currentMatrix, ImageTouchView view, Matrix matrix) {
        this.owner = owner;
        this.startTime = startTime;
        this.interpolator = interpolator;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.targetScale = targetScale;
        this.p = p;
        this.targetRotation = targetRotation;
        this.currentMatrix = currentMatrix;
        this.view = view;
        this.matrix = matrix;
    }

    @Override
    public final void run() {
        long now = System.currentTimeMillis();
        // For example 125 ms into the run elapsed is 0.25, which eases to about 0.15, so a 40 px
        // shift has covered about 6 px.
        float elapsed = Math.min((now - startTime) / 500f, 1f);
        float progress = interpolator.getInterpolation(elapsed);
        float deltaXProgress = deltaX * progress;
        float deltaYProgress = deltaY * progress;

        Matrix m = new Matrix();
        m.postTranslate(deltaXProgress, deltaYProgress);
        float scale = ComposeHelpersKt.scaleOffsetDiff(targetScale, 1f, progress, 1f);
        m.postScale(scale, scale, p.x + deltaXProgress, p.y + deltaYProgress);

        m.postRotate(progress * targetRotation, p.x + deltaXProgress, p.y + deltaYProgress);

        m.preConcat(currentMatrix);
        // Middle frames show the computed matrix; the last one shows the given target, so the end
        // state does not depend on the interpolated frame.
        if (elapsed < 1f) {
            view.setImageMatrix(m);
            view.post(this);
        }
        else {
            view.setImageMatrix(matrix);
            owner.animating = false;
        }

        float[] points = new float[] {
            0, 0
        };
        m.mapPoints(points);
        Log.d("adjust-top", points[0] + "," + points[1]);
        Log.d("adjust", deltaXProgress + "," + deltaYProgress);
    }
}
