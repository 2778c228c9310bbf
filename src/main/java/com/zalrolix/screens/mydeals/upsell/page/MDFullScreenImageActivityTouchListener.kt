package com.zalrolix.screens.mydeals.upsell.page

import android.view.MotionEvent
import android.view.View
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil

/**
 * Hides the status bar when user taps on the screen.
 */
internal class MDFullScreenImageActivityTouchListener(
    private val activity: MDFullScreenImageActivity
) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Masking strips the pointer index bits, so only the first finger down hides the bar.
        // Later fingers report ACTION_POINTER_DOWN.
        val action = event.action and MotionEvent.ACTION_MASK
        if (action == MotionEvent.ACTION_DOWN) {
            // User tapped on screen, hide the status bar
            DeviceUtil.hideStatusBar(activity)
        }
        return false // Don't consume the event — let the view handle it
    }
}
