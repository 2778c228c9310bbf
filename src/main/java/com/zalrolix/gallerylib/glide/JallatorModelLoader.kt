/*
 * Loads surl.php URLs through Glide's GlideUrl loader and adds the current session id as an sk
 * query parameter when the URL has none. buildLoadData builds a JallatorGlideUrl once per model
 * and size, stores it in the ModelCache shared through the factory and passes it to the concrete
 * GlideUrl loader. JallatorGlideUrl's cache key keeps only id and s when both are present, so
 * adding sk does not split the disk cache.
 */
package com.zalrolix.gallerylib.glide

import android.net.Uri
import android.text.TextUtils
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers
import com.bumptech.glide.load.model.ModelCache
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader
import com.zalrolix.gallerylib.jallator.manager.JallatorSessionManager
import java.io.InputStream

/**
 * Custom Model loader, with support to use URL with sk parameter
 */
internal class JallatorModelLoader(
    private val concreteLoader: ModelLoader<GlideUrl, InputStream>,
    private val modelCache: ModelCache<String, GlideUrl>?
) : BaseGlideUrlLoader<String>(concreteLoader, modelCache)
{
    fun withSessionKey(model: String, options: Options): String
    {
        val uri = Uri.parse(model)

        val sk = uri.getQueryParameter("sk")
        val sessionId = JallatorSessionManager.sessionId

        // If sk is already there, or no session id is available, keep the URL as it is.
        if (!sk.isNullOrEmpty() || sessionId.isNullOrEmpty())
            return model

        val newUrl = uri.buildUpon().appendQueryParameter("sk", sessionId).build()
        return newUrl.toString()
    }

    override fun buildLoadData(
        model: String,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream>?
    {
        // The cache is keyed by the original model and size, so a hit reuses the URL and sk it was
        // first built with and skips withSessionKey.
        var glideUrl = modelCache?.get(model, width, height)

        if (glideUrl == null)
        {
            val modelUrl = withSessionKey(model, options)

            // An empty URL returns null so that this loader starts no load.
            if (TextUtils.isEmpty(modelUrl))
            {
                return null
            }
            // getHeaders comes from BaseGlideUrlLoader and may return null.
            val headers = getHeaders(modelUrl, width, height, options)
            // JallatorUrl keeps null headers as they are, while GlideUrl gets Headers.DEFAULT in
            // their place.
            glideUrl = JallatorGlideUrl(JallatorUrl(modelUrl, headers), modelUrl, headers ?: Headers.DEFAULT)
            modelCache?.put(model, width, height, glideUrl)
        }

        // Alternate URLs are wrapped as extra cache keys with no headers, while the data is still
        // loaded by the primary fetcher.
        val alternateUrls = getAlternateUrls(model, width, height, options)
        // When the concrete loader gives no load data, this loader gives none either.
        val result = concreteLoader.buildLoadData(glideUrl, width, height, options) ?: return null

        return if (alternateUrls.isEmpty())
        {
            result
        } else
        {
            ModelLoader.LoadData<InputStream>(
                result.sourceKey, alternateUrls.map {
                    JallatorGlideUrl(JallatorUrl(it, null), it, Headers.DEFAULT)
                }, result.fetcher
            )
        }
    }

    override fun getUrl(model: String, width: Int, height: Int, options: Options): String
    {
        return withSessionKey(model, options)
    }

    override fun handles(model: String): Boolean
    {
        // Claims any string containing surl.php, whatever its host.
        return model.contains("surl.php")
    }

    class Factory : ModelLoaderFactory<String, InputStream>
    {
        /**
         * One ModelCache shared by every loader this factory builds, so cached GlideUrls outlive a
         * rebuilt loader.
         */
        private val modelCache = ModelCache<String, GlideUrl>()

        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<String, InputStream>
        {
            return JallatorModelLoader(multiFactory.build(GlideUrl::class.java, InputStream::class.java), modelCache)
        }

        override fun teardown()
        {
        }
    }
}
