package com.zalrolix.gallerylib.bestphoto.logging

import android.os.Build
import android.util.Log
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Remote logging system for critical application events.
 */
@RealTimeLogging
object RemoteLog {

    /**
     * The scope lives as long as this object, so a send keeps running after the caller has
     * returned.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Logs an error and sends it to the backend.
     *
     * @param tag Log tag
     * @param msg Message to log
     * @param tr Optional throwable to log
     * @param event Event name for backend tracking
     * @return Number of bytes written to the log
     */
    fun e(tag: String, msg: String, tr: Throwable? = null, event: String = "remote_log") =
        run {
            // The send is only launched here and does not delay the local log. The Log call is the
            // last expression, so its byte count is the return value.
            sendLogToBackend("ERROR", tag, msg, tr, event)
            if (tr != null) Log.e(tag, msg, tr) else Log.e(tag, msg)
        }

    /**
     * Logs an info message and sends it to the backend.
     */
    fun i(tag: String, msg: String, tr: Throwable? = null, event: String = "remote_log") =
        run {
            sendLogToBackend("INFO", tag, msg, tr, event)
            if (tr != null) Log.i(tag, msg, tr) else Log.i(tag, msg)
        }

    /**
     * Sends log data to the backend.
     */
    fun sendLogToBackend(
        level: String,
        tag: String,
        message: String,
        throwable: Throwable?,
        event: String
    ) {
        scope.launch {
            try {
                // Timestamp and thread name are taken inside the coroutine, so they record an IO
                // worker thread and the time the send ran, not the caller's.
                val logEntry = LogEntity(
                    timestamp = System.currentTimeMillis(),
                    level = level,
                    tag = tag,
                    message = message,
                    throwable = throwable?.stackTraceToString(),
                    threadName = Thread.currentThread().name
                )

                val logData = logEntry.formatLine()

                // Values may be null. modelName falls back to Build.MODEL and is stored, so later
                // calls reuse it.
                val params = hashMapOf<String, String?>(
                    "log" to logData,
                    "ram_size" to DeviceExtUtil.getRamSize(),
                    "system_on_chip" to DeviceExtUtil.getSystemOnChip(),
                    "form_factor" to DeviceExtUtil.getFormFactor(),
                    "model_name" to (DeviceExtUtil.modelName ?: Build.MODEL.also { DeviceExtUtil.modelName = it })
                )

                TrackRepository.trackClientEventWithParams(event, params, null)

                // Only the first 100 characters are echoed to logcat.
                Log.d("RemoteLog", "Would send log to backend: ${logData.take(100)}...")

            } catch (e: Exception) {
                // Any failure is caught, so a failed send never reaches the scope, which has no
                // exception handler.
                Log.e("RemoteLog", "Error sending log to backend", e)
            }
        }
    }
}
