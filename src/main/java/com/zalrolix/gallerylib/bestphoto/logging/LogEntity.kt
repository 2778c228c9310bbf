/*
 * Holds one log record and renders it as a single text line: formatted time, level in brackets,
 * thread name in brackets, then tag and message, with the stack trace text on following lines when
 * present.
 */
package com.zalrolix.gallerylib.bestphoto.logging

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Best photo log entity
 */
data class LogEntity(
    val timestamp: Long,
    val level: String,
    val tag: String,
    val message: String,
    val throwable: String?,
    val threadName: String
) {
    companion object {
        /**
         * Created once, with the device's default locale, at first use.
         */
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS XXX", Locale.getDefault())
    }

    fun formatLine(): String {
        val sb = StringBuilder()
        // SimpleDateFormat is not thread-safe and log lines are built on several threads
        val time = synchronized(dateFormat) { dateFormat.format(Date(timestamp)) }
        sb.append("$time ")
        sb.append("[$level] ")
        sb.append("[$threadName] ")
        sb.append("$tag: $message")
        if (throwable != null) {
            sb.append("\n")
            sb.append(throwable)
        }
        return sb.toString()
    }
}
