/*
 * Gson number strategy that returns an Int when the JSON number's text parses as one, and a Double
 * otherwise, so whole values can later be cast with as? Int.
 */
package com.zalrolix.swbusiness.utils

import com.google.gson.JsonParseException
import com.google.gson.ToNumberStrategy
import com.google.gson.stream.JsonReader
import com.google.gson.stream.MalformedJsonException
import java.io.IOException

class ToIntPolicy:ToNumberStrategy {

    @Throws(IOException::class)
    override fun readNumber(`in`: JsonReader): Number {
        val stringValue: String = `in`.nextString()
        // Try Int first, fall back to Double
        try {
            // Text beyond Int range, such as 3000000000, or text with a fraction, such as 12.5,
            // falls through to Double.
            return stringValue.toInt()
        } catch (ignored: NumberFormatException) {
        }
        return try {
            val d = stringValue.toDouble()
            // NaN and infinities pass only on a lenient reader. Text that no Double parse accepts
            // throws JsonParseException with the reader's path.
            if ((d.isInfinite() || d.isNaN()) && !`in`.isLenient) {
                throw MalformedJsonException(
                    "JSON forbids NaN and infinities: " + d + "; at path "
                            + `in`.getPreviousPath()
                )
            }
            d
        } catch (e: NumberFormatException) {
            throw JsonParseException(
                "Cannot parse " + stringValue + "; at path "
                        + `in`.getPreviousPath(), e
            )
        }

    }
}
