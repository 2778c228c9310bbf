/*
 * Adds a trailing colon with withTrailing, and gives an empty string for null or empty text.
 */
package com.zalrolix.fpa.helper

import com.zalrolix.exp.withTrailing

object ComposeStringUtil {

    fun appendColon(text: String?): String {
        return if (text.isNullOrEmpty()) "" else text.withTrailing(":")
    }
}
