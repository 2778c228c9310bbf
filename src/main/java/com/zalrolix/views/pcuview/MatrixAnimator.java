package com.zalrolix.views.pcuview;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Log;
import android.widget.ImageView;

/**
 * Translation grows linearly with the animated fraction. For example, a translateX of 40 at
 * fraction 0.25 moves the image 10 px.
 */
public final class MatrixAnimator implements ValueAnimator.AnimatorUpdateListener {
	public final WDImageTouchView view;
	public final float translateX, translateY, startScale;
	public final PointF pivot;
	public final Matrix baseMatrix;
	public final WDImageTouchView imageView;

	public MatrixAnimator(WDImageTouchView wDImageTouchView, float f, float f2, float f3, PointF pointF, Matrix matrix, WDImageTouchView wDImageTouchView2) {
		view = wDImageTouchView;
		translateX = f;
		translateY = f2;
		startScale = f3;
		pivot = pointF;
		baseMatrix = matrix;
		imageView = wDImageTouchView2;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator valueAnimator) {
		int defaultFlag = WDImageTouchView.DEFAULT_FLAG;
		float animatedFraction = valueAnimator.getAnimatedFraction();
		float f = translateX * animatedFraction;
		float f2 = translateY * animatedFraction;
		Matrix matrix = new Matrix();
		matrix.postTranslate(f, f2);
		float diff = unnamed.ComposeHelpersKt.scaleOffsetDiff(startScale, 1.0f, animatedFraction, 1.0f);
		// Scaling is about the pivot shifted by the same translation, so the image point at the
		// pivot stays put while it scales.
		matrix.postScale(diff, diff, pivot.x + f, pivot.y + f2);
		// preConcat applies baseMatrix first, so the animated steps act on the image as already
		// placed.
		matrix.preConcat(baseMatrix);
		// setImageMatrix only takes effect with the MATRIX scale type.
		view.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setImageMatrix(matrix);
		float[] fArr = {0.0f, 0.0f};
		matrix.mapPoints(fArr);
		Log.d("adjust-top", fArr[0] + "," + fArr[1]);
		view.setScaleType(ImageView.ScaleType.MATRIX);
	}
}
