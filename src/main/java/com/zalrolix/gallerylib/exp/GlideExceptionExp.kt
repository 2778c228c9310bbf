/*
 * Maps a Glide load failure to an Error category by following only the first cause. It recurses
 * through nested GlideExceptions and stops with OTHER past depth 10.
 */
package com.zalrolix.gallerylib.exp

import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.engine.GlideException
import java.net.SocketTimeoutException

fun GlideException.error(recursion: Int = 0): Error {
    if (recursion > 10) return Error.OTHER
    // An empty cause list makes the index lookup throw, which becomes null and then OTHER.
    val throwable: Throwable? = try {
        this.causes[0]
    } catch (e: Exception) {
        null
    }
    return when (throwable) {
        is GlideException -> {
            throwable.error(recursion + 1)
        }
        is SocketTimeoutException -> {
            Error.TIMEOUT
        }
        is HttpException -> {
            // An HTTP 403 maps to EXPIRED, 404 to NOT_FOUND, and any other status to OTHER.
            when (throwable.statusCode) {
                403 -> {
                    Error.EXPIRED
                }
                404 -> {
                    Error.NOT_FOUND
                }
                else -> {
                    Error.OTHER
                }
            }
        }
        else -> {
            Error.OTHER
        }
    }
}
