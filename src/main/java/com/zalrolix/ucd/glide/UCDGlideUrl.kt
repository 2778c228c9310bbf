/*
 * Carries the file and composite request values along with the url, and swaps Glide's url-based
 * cache key for ucdCacheKey.
 */
package com.zalrolix.ucd.glide

import androidx.compose.runtime.internal.StabilityInferred
import com.bumptech.glide.load.model.GlideUrl

@StabilityInferred(parameters = 0)
class UCDGlideUrl(val url: String, val file: String, val composite: String, private val ucdCacheKey: String) : GlideUrl(url) {
    override fun getCacheKey(): String {
        return ucdCacheKey
    }
}
