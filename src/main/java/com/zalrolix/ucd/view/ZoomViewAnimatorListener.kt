/*
 * Tracks a zoom animation: dragging is set while it runs and cleared with text edit mode when it
 * ends.
 */
package com.zalrolix.ucd.view

import android.animation.Animator

class ZoomViewAnimatorListener(internal val view: BaseUCDView) : Animator.AnimatorListener
{
	override fun onAnimationRepeat(animation: Animator)
	{
//		Do nothing
	}

	override fun onAnimationEnd(animation: Animator)
	{
		view.isDragging = false
		view.inTextEditMode = false
	}

	override fun onAnimationCancel(animation: Animator)
	{
		view.isDragging = false
		// Only a cancel resets isScaledUp, so a zoom that ends normally leaves that flag as it
		// was.
		view.isScaledUp = false
		view.inTextEditMode = false
	}

	override fun onAnimationStart(animation: Animator)
	{
		view.isDragging = true
	}
}
