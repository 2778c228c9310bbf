package com.zalrolix.gallerylib.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.LibraryGlideModule
import okhttp3.OkHttpClient
import java.io.InputStream
import java.util.concurrent.TimeUnit

/**
 * The annotation lets Glide's annotation processor find this library module.
 */
@GlideModule
class GalleryGlideModule : LibraryGlideModule()
{

    override fun registerComponents(context: Context, glide: Glide, registry: Registry)
    {
        // Connect, read and write each time out after 30 seconds.
        val client = OkHttpClient.Builder().apply {
            connectTimeout(30, TimeUnit.SECONDS)
            readTimeout(30, TimeUnit.SECONDS)
            writeTimeout(30, TimeUnit.SECONDS)
        }.build()

        // Load network URLs through the OkHttp client configured above.
        val factory = OkHttpUrlLoader.Factory(client)
        registry.replace(GlideUrl::class.java, InputStream::class.java, factory)

        // GalleryModelLoaderFactory serves only the prefixes listed in GalleryModelLoader.handles.
        registry.prepend(String::class.java, InputStream::class.java, GalleryModelLoaderFactory())

        // Add model loader for handling jallator URL.
        registry.prepend(String::class.java, InputStream::class.java, JallatorModelLoader.Factory())

        // Add model loader for handling URLs that are in Google Photo Picker format
        registry.prepend(String::class.java, InputStream::class.java, GooglePhotoPickerRemoteModelLoader.Factory())

        // Add model loader for handling URLs that are in the cache area under Google
        // Photo Picker format.
        registry.prepend(String::class.java, InputStream::class.java, GooglePhotoPickerCacheModelLoader.Factory())
    }
}
