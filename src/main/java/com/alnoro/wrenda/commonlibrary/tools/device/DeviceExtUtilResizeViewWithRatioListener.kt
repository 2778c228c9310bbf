/*
 * Waits for the next global layout pass and then resizes the view by the given ratio. The listener
 * removes itself first, so each registration resizes only once.
 */
package com.alnoro.wrenda.commonlibrary.tools.device

import android.view.View
import android.view.ViewTreeObserver

class DeviceExtUtilResizeViewWithRatioListener (
    private val view: View,
    private val ratio: Float) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Remove the listener to avoid multiple calls.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this)
        DeviceExtUtil.resizeViewWithRatio(view, ratio)
    }
}
