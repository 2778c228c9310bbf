/*
 * Moves an image from a base matrix toward a translated and rescaled pose. Each frame builds a new
 * matrix: a translate by the fraction of the full offset, then a scale about the pivot shifted by
 * that same offset. The base matrix is then prepended, so it is applied before the animated steps.
 */
package com.zalrolix.views.pcuview;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Log;
import android.widget.ImageView;

public final class MatrixAnimator implements ValueAnimator.AnimatorUpdateListener {
	public final WDImageTouchView view;
	public final float translateX, translateY, startScale;
	public final PointF pivot;
	public final Matrix baseMatrix;
	public final WDImageTouchView imageView;

	public MatrixAnimator(WDImageTouchView view, float translateX, float translateY, float startScale, PointF pivot, Matrix baseMatrix, WDImageTouchView imageView) {
		this.view = view;
		this.translateX = translateX;
		this.translateY = translateY;
		this.startScale = startScale;
		this.pivot = pivot;
		this.baseMatrix = baseMatrix;
		this.imageView = imageView;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator valueAnimator) {
		int defaultFlag = WDImageTouchView.DEFAULT_FLAG;
		float animatedFraction = valueAnimator.getAnimatedFraction();
		// For example, at fraction 0.5 with translateX 40 and translateY -20, the image is shifted
		// by (20, -10).
		float offsetX = translateX * animatedFraction;
		float offsetY = translateY * animatedFraction;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offsetX, offsetY);
		// The scale factor is computed from startScale, the target 1.0 and the current fraction.
		float diff = unnamed.ComposeHelpersKt.scaleOffsetDiff(startScale, 1.0f, animatedFraction, 1.0f);
		matrix.postScale(diff, diff, pivot.x + offsetX, pivot.y + offsetY);
		matrix.preConcat(baseMatrix);
		// An ImageView draws using its image matrix only when its scale type is MATRIX.
		view.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setImageMatrix(matrix);
		// Maps the image origin through the final matrix to log where its top-left corner lands.
		float[] mappedOrigin = {0.0f, 0.0f};
		matrix.mapPoints(mappedOrigin);
		Log.d("adjust-top", mappedOrigin[0] + "," + mappedOrigin[1]);
		view.setScaleType(ImageView.ScaleType.MATRIX);
	}
}
