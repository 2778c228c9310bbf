// Stand-in for Firebase Performance Monitoring (not served here): a named span of time, kept locally.
package com.google.firebase.perf.metrics

import android.os.SystemClock

class Trace(val name: String) {
    var startTime = -1L
        private set
    var endTime = -1L
        private set

    fun start() {
        if (startTime < 0) startTime = SystemClock.elapsedRealtime()
    }

    fun stop() {
        if (startTime >= 0 && endTime < 0) endTime = SystemClock.elapsedRealtime()
    }
}
