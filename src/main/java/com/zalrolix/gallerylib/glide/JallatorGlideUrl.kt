package com.zalrolix.gallerylib.glide

import android.net.Uri
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers

/**
 * Glide URL whose cache key keeps only the "id" and "s" query parameters when both are present,
 * so that other query parameters do not change the cache key.
 */
class JallatorGlideUrl(
    private val url: JallatorUrl,
    stringUrl: String, headers: Headers
) : GlideUrl(stringUrl, headers)
{
    /**
     * Example: a?s=2&id=7&sk=x keys as a?id=7&s=2, with id always first. If either value is
     * missing or empty, the full URL, sk included, is the key.
     */
    override fun getCacheKey(): String
    {

        val uri = Uri.parse(url.url)
        val id = uri.getQueryParameter("id")
        val s = uri.getQueryParameter("s")

        return if (id.isNullOrEmpty() || s.isNullOrEmpty())
        {
            uri.toString()
        }
        else
        {
            val cacheUrl = uri.buildUpon().clearQuery().appendQueryParameter("id", id).appendQueryParameter("s", s)
                .build().toString()
            cacheUrl
        }
    }
}
