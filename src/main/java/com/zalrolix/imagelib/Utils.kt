/*
 * Logs a non-null throwable's message at error level under the tag.
 */
package com.zalrolix.imagelib

import android.util.Log

fun logException(tag: String? , throwable: Throwable?) {
    throwable?.apply {
        Log.e(tag , "logException: $message")
    }
}
