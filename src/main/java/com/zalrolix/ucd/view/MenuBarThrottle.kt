package com.zalrolix.ucd.view

import android.os.SystemClock

/** The time of the last tap let through by [throttleFirst]. */
private var lastThrottledTap = 0L

/** Runs the action unless another one ran in the last half second, so a double tap acts once. */
fun (() -> Unit)?.throttleFirst() {
    val now = SystemClock.elapsedRealtime()
    if (now - lastThrottledTap < 500L) return
    lastThrottledTap = now
    this?.invoke()
}
