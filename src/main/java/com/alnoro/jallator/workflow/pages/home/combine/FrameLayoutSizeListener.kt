/*
 * Watches a view's layout changes and, once its width or height differs by at least 16dp from the
 * size given at construction, asks the fragment to remove its registered size listener and refresh
 * its content.
 */
package com.alnoro.jallator.workflow.pages.home.combine

import android.view.View
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil

internal class FrameLayoutSizeListener(
    private val fragment: HomeCombineFragment,
    private val oldWidth: Int,
    private val oldHeight: Int,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        val newWidth = right - left
        val newHeight = bottom - top
        // Zero or negative sizes come from passes before measurement and are ignored, so the
        // listener stays attached.
        if (newWidth <= 0 || newHeight <= 0) return

        val threshold = DeviceUtil.dp2px(16f)
        val significant =
            Math.abs(newWidth - oldWidth) >= threshold || Math.abs(newHeight - oldHeight) >= threshold

        if (significant) {
            fragment.removeLayoutListener()
            fragment.refreshContent()
        }
    }
}
