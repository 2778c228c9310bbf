/*
 * Ends the scale-back animation on the design view. A shared boolean ref records a cancel, so that
 * the end callback, which the animator still calls, skips restoring the 1.5 dp text border and the
 * scale-down callback.
 */
package com.zalrolix.ucd.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import kotlin.jvm.internal.Ref

class ScaleBackAnimatorListener(internal val view: BaseUCDView, internal val cancelled: Ref.BooleanRef) : AnimatorListenerAdapter()
{
	override fun onAnimationStart(animation: Animator, isReverse: Boolean)
	{
		view.isDragging = true
	}

	override fun onAnimationCancel(animation: Animator)
	{
		cancelled.element = true
		view.isDragging = false
		view.inTextEditMode = false
	}

	override fun onAnimationEnd(animation: Animator)
	{
		// The caller owns this ref; once a cancel sets it, no later end runs the completion steps.
		if (cancelled.element)
		{
			return
		}
		view.textBorderView.run {
			lineInset = DeviceUtil.dipToPixels(1.5f)
			borderPaint.strokeWidth = lineInset.toFloat()
			invalidate()
		}
		view.onScaleDownComplete?.invoke()
		view.isDragging = false
		view.inTextEditMode = false
	}

}
