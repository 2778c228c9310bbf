/*
 * Provides one shared logger behind synchronized accessors, plus a logcat implementation that
 * drops messages below a minimum priority. getInstance creates a LogcatLogger at Log.WARN on first
 * use if setLogger has not installed one; setLogger can replace it at any time. makeTag builds
 * tags from a fixed prefix and a length-capped name.
 */
package com.zalrolix.taskmanager

import android.util.Log

/**
 * level holds an android.util.Log priority; LogcatLogger writes a message only when level is at or
 * below that message's priority.
 */
abstract class Logger(val level: Int) {

    companion object {
        private var instance: Logger? = null

        /**
         * Replaces the shared logger (TaskManagerImpl installs one at the configured level).
         */
        @Synchronized
        fun setLogger(logger: Logger) {
            instance = logger
        }

        @Synchronized
        fun getInstance(): Logger {
            if (instance == null) {
                // This fallback lets WARN and ERROR messages through and drops DEBUG and INFO.
                instance = LogcatLogger(Log.WARN)
            }
            return instance!!
        }

        fun makeTag(tag: String): String {
            val maximumLength = 20
            val tagPrefix = "TM-"

            val length = tag.length
            val builder = StringBuilder(tagPrefix.length + maximumLength)
            builder.append(tagPrefix)
            // Example: a 25-character tag keeps its first 20 characters, so the result is 23
            // characters with the prefix, while a 5-character tag is appended whole.
            if (length >= maximumLength) {
                builder.append(tag.substring(0, maximumLength))
            } else {
                builder.append(tag)
            }
            return builder.toString()
        }
    }

    abstract fun debug(tag: String, message: String, vararg throwables: Throwable)

    abstract fun info(tag: String, message: String, vararg throwables: Throwable)

    abstract fun warning(tag: String, message: String, vararg throwables: Throwable)

    abstract fun error(tag: String, message: String, vararg throwables: Throwable)

    class LogcatLogger(level: Int) : Logger(level) {

        override fun debug(tag: String, message: String, vararg throwables: Throwable) {
            // The thread name goes in front of every message, so log lines show which thread
            // produced them.
            val formattedMessage = "[${Thread.currentThread().name}] $message"
            // Log.DEBUG is 3, so this passes only when level is VERBOSE (2) or DEBUG (3).
            if (level <= Log.DEBUG) {
                if (throwables.isEmpty()) {
                    Log.d(tag, formattedMessage)
                } else {
                    // Only the first throwable is passed to logcat; any later ones are ignored.
                    Log.d(tag, formattedMessage, throwables[0])
                }
            }
        }

        override fun info(tag: String, message: String, vararg throwables: Throwable) {
            val formattedMessage = "[${Thread.currentThread().name}] $message"
            if (level <= Log.INFO) {
                if (throwables.isEmpty()) {
                    Log.i(tag, formattedMessage)
                } else {
                    Log.i(tag, formattedMessage, throwables[0])
                }
            }
        }

        override fun warning(tag: String, message: String, vararg throwables: Throwable) {
            val formattedMessage = "[${Thread.currentThread().name}] $message"
            if (level <= Log.WARN) {
                if (throwables.isEmpty()) {
                    Log.w(tag, formattedMessage)
                } else {
                    Log.w(tag, formattedMessage, throwables[0])
                }
            }
        }

        override fun error(tag: String, message: String, vararg throwables: Throwable) {
            val formattedMessage = "[${Thread.currentThread().name}] $message"
            // Log.ERROR is 6, the highest priority used here, so errors are logged under every
            // level up to ERROR.
            if (level <= Log.ERROR) {
                if (throwables.isEmpty()) {
                    Log.e(tag, formattedMessage)
                } else {
                    Log.e(tag, formattedMessage, throwables[0])
                }
            }
        }
    }
}
