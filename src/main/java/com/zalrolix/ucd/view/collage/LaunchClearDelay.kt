/*
 * Suspends the calling coroutine for the platform double-tap timeout, then returns.
 */
package com.zalrolix.ucd.view.collage

import android.view.ViewConfiguration
import kotlinx.coroutines.delay

private suspend fun launchClearDelay() {
    delay(ViewConfiguration.getDoubleTapTimeout().toLong())
}
