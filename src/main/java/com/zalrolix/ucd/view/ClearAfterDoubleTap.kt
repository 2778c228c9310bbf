/*
 * Suspends for the platform double-tap timeout, then clears the touch state for the given view and
 * event.
 */
package com.zalrolix.ucd.view

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlinx.coroutines.delay

internal suspend fun BaseUCDView.clearAfterDoubleTap(view: View, event: MotionEvent?) {
    delay(ViewConfiguration.getDoubleTapTimeout().toLong())
    clearTouchState(view, event)
}
