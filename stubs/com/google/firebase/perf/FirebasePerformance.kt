// Stand-in for Firebase Performance Monitoring (not served here): hands out traces that only time
// themselves; nothing is sent anywhere.
package com.google.firebase.perf

import com.google.firebase.perf.metrics.Trace

class FirebasePerformance private constructor() {
    fun newTrace(traceName: String): Trace = Trace(traceName)

    companion object {
        private val instance = FirebasePerformance()

        @JvmStatic
        fun getInstance(): FirebasePerformance = instance

        /** A new trace, already started. */
        @JvmStatic
        fun startTrace(traceName: String): Trace = Trace(traceName).also { it.start() }
    }
}
