/*
 * Adds or strips a query parameter by rebuilding the URI string through Uri.Builder.
 */
package com.zalrolix.utils

import android.net.Uri
import kotlin.jvm.JvmStatic

object UriUtils {
    /**
     * Appends without replacing, so an existing value for the same key stays.
     */
    @JvmStatic
    fun addQueryParameter(uriString: String, key: String, value: String) : String =
        Uri.parse(uriString).buildUpon().appendQueryParameter(key, value).build().toString()

    @JvmStatic
    fun removeQueryParameter(uriString: String, key: String): String {
        val uri = Uri.parse(uriString)
        // The query is cleared and every other name's values are re-appended, so repeated values
        // survive: ?a=1&b=2&a=3 minus b gives ?a=1&a=3.
        val remainingNames = uri.queryParameterNames.toMutableList().apply { remove(key) }
        val builder = Uri.parse(uriString).buildUpon().clearQuery()
        with(remainingNames) {
            forEach { name -> uri.getQueryParameters(name).forEach { builder.appendQueryParameter(name, it) } }
        }
        return builder.build().toString()
    }
}
