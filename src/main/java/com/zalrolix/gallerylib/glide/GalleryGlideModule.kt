package com.zalrolix.gallerylib.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.module.LibraryGlideModule
import okhttp3.OkHttpClient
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
        registry.a.d(factory)

        // GalleryModelLoaderFactory serves only the prefixes listed in GalleryModelLoader.handles.
        registry.d(String::class.java, GalleryModelLoaderFactory())

        // Add model loader for handling jallator URL.
        registry.d(String::class.java, JallatorModelLoader.Factory())

        // Add model loader for handling URLs that are in Google Photo Picker format
        registry.d(String::class.java, GooglePhotoPickerRemoteModelLoader.Factory())

        // Add model loader for handling URLs that are in the cache area under Google
        // Photo Picker format.
        registry.d(String::class.java, GooglePhotoPickerCacheModelLoader.Factory())
    }
}
