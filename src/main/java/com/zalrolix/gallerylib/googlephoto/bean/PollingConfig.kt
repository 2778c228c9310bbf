/*
 * Converts polling duration strings into milliseconds, falling back to fixed defaults.
 */
package com.zalrolix.gallerylib.googlephoto.bean

data class PollingConfig(val pollInterval: String, val timeoutIn: String) {

    private fun parseToLong(value: String, default: Long): Long {
        // "1.5s" becomes 1500; a non-numeric value gives the default.
        return value.removeSuffix("s").toDoubleOrNull()?.times(1000)?.toLong() ?: default
    }

    fun getPollingInterval(): Long {
        return parseToLong(pollInterval, 3500L)
    }

    fun getPollingTimeout(): Long {
        return parseToLong(timeoutIn, 300000L)
    }


}
