/*
 * Starts and stops Firebase Performance traces for named callbacks of one class, keeping each
 * trace in a map by its name. startTrace checks the companion flag that matches the build type,
 * creates the trace through DeviceUtil.newTrace, stores it and starts it. stopTrace later looks
 * the trace up by that name. After a creation callback receives saved state, lifecycleTraced stays
 * true for every later trace from this helper.
 */
package com.alnoro.wrenda.commonlibrary.tools.device

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.util.Log
import com.google.firebase.perf.metrics.Trace
import java.util.LinkedHashMap

class ActivityTraceHelper(context: ContextWrapper, className: String, debugBuild: Boolean) {
    private val context: Context = context
    private val className: String
    /**
     * Keeps insertion order; reusing a name replaces the earlier trace, so only the newest one can
     * be stopped.
     */
    @JvmField val traces: MutableMap<String, Trace?> = LinkedHashMap<String, Trace?>()
    private val debugBuild: Boolean
    private var lifecycleTraced = false

    init {
        this.className = className
        this.debugBuild = debugBuild
    }

    fun startTrace(savedInstanceState: Bundle? = null, traceName: String) {
        // The flags are read on every call, so changing them affects the next start.
        val traceEnabled: Boolean = if (debugBuild) debugTraceEnabled else releaseTraceEnabled
        if (!traceEnabled) return

        // Once a creation callback receives saved state, later traces are flagged as restored
        if (savedInstanceState != null && (traceName == "onCreate" || traceName == "onCreateView" || traceName == "onViewCreated")) {
            lifecycleTraced = true
        }
        val trace: Trace =
            DeviceUtil.newTrace(this.context, this.className, traceName, lifecycleTraced)
        traces.put(traceName, trace)
        trace.start()
        Log.d("ActivityTraceHelper", "trace_long_name = ${trace.name}")
    }

    fun beginTrace(traceName: String) {
        startTrace(null, traceName)
    }

    fun stopTrace(traceName: String) {
        val trace = traces.get(traceName)
        // An unknown name, or one skipped while tracing was off, gives null and nothing is
        // stopped.
        trace?.stop()
    }

    companion object {
        @JvmField
        var debugTraceEnabled = false
        @JvmField
        var releaseTraceEnabled = false
    }
}
