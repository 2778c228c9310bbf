/*
 * Turns gallery model strings that carry a gppId query parameter into authenticated Glide network
 * loads. The request passes from buildLoadData to the base Glide URL loader, which asks getUrl for
 * the address and getHeaders for the request headers, and those headers come from
 * GooglePhotoPickerRepository. The nested Factory builds each loader on Glide's
 * GlideUrl-to-InputStream loader and hands every loader it builds one shared model cache.
 */
package com.zalrolix.gallerylib.glide

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.model.ModelCache
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader
import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper
import com.zalrolix.gallerylib.googlephoto.repository.GooglePhotoPickerRepository
import com.zalrolix.utils.UriUtils
import kotlinx.coroutines.runBlocking
import java.io.InputStream

class GooglePhotoPickerRemoteModelLoader(
    concreteLoader: ModelLoader<GlideUrl, InputStream>,
    modelCache: ModelCache<String, GlideUrl>?,
) : BaseGlideUrlLoader<String>(concreteLoader, modelCache) {
    private val LOG_TAG = "GPhotoPickerModelLoader"
    /**
     * Only models containing the text gppId= are claimed, so any other string falls through to the
     * other registered loaders.
     */
    override fun handles(model: String): Boolean {
        return model.contains("gppId=")
    }

    override fun buildLoadData(
        model: String,
        width: Int,
        height: Int,
        options: Options,
    ): ModelLoader.LoadData<InputStream>? {
        // This stripped URL only feeds the log line; the load data itself comes from super, which
        // calls getUrl and getHeaders below.
        val url = UriUtils.removeQueryParameter(model, "gppId")
        UpsellInlineHelper.D("buildLoadData: load from remote url = ", url, LOG_TAG)
        return super.buildLoadData(model, width, height, options)
    }

    override fun getUrl(model: String, width: Int, height: Int, options: Options): String {
        // The address fetched is the model after UriUtils.removeQueryParameter takes out gppId,
        // while the unmodified model remains the cache key.
        return UriUtils.removeQueryParameter(model, "gppId")
    }

    override fun getHeaders(
        model: String,
        width: Int,
        height: Int,
        options: Options,
    ): Headers {
        // The lambda runs each time Glide reads the headers, so the authorization values are
        // fetched again on every read, and runBlocking holds the calling thread until the
        // repository returns them.
        return Headers {
            val lazyHeaders = LazyHeaders.Builder().apply {
                runBlocking {
                    val map = GooglePhotoPickerRepository.getAuthorizationHeaders()
                    map.forEach { (key, value) -> setHeader(key, value) }
                }
            }.build()
            lazyHeaders.headers
        }
    }

    class Factory : ModelLoaderFactory<String, InputStream> {
        /**
         * Created once per factory and shared by every loader it builds, so a repeated model can
         * reuse its GlideUrl.
         */
        private val modelCache: ModelCache<String, GlideUrl> = ModelCache()
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<String, InputStream> {
            return GooglePhotoPickerRemoteModelLoader(
                multiFactory.build(GlideUrl::class.java, InputStream::class.java),
                modelCache
            )
        }

        override fun teardown() {}
    }
}
