/*
 * Forwards a click to onDebouncedClick only when more than intervalMillis has passed since the
 * last forwarded click.
 */
package com.zalrolix.utils

import android.view.View
import java.util.Calendar

abstract class NoDoubleClickListener(private val intervalMillis: Int = 1500) : View.OnClickListener {
    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        val currentTime = Calendar.getInstance().timeInMillis
        // Dropped clicks don't reset the timer: with clicks at t, t+1000 and t+1600 ms, the first
        // and third pass.
        if (currentTime - lastClickTime > intervalMillis) {
            lastClickTime = currentTime
            onDebouncedClick(v)
        }
    }

    abstract fun onDebouncedClick(v: View)
}
