/*
 * Handles the scale-up animation: while it runs the view is marked as dragging and the text border
 * is thinned to 1 dp. At the end the animated view is passed to the scale-up callback.
 */
package com.zalrolix.ucd.view

import android.animation.Animator
import android.view.View
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil

class ScaleViewAnimatorListener(internal val view: BaseUCDView, internal val v: View) : Animator.AnimatorListener
{
	override fun onAnimationRepeat(animation: Animator)
	{
//		Do nothing
	}

	override fun onAnimationEnd(animation: Animator)
	{
		view.isDragging = false
		view.onScaleUpComplete?.invoke(v)
	}

	override fun onAnimationCancel(animation: Animator)
	{
		view.isDragging = false
		view.inTextEditMode = false
	}

	override fun onAnimationStart(animation: Animator)
	{
		view.isDragging = true
		view.textBorderView.run {
			lineInset = DeviceUtil.dipToPixels(1f)
			borderPaint.strokeWidth = lineInset.toFloat()
			invalidate()
		}
	}
}
