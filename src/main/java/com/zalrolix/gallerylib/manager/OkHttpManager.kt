/*
 * Builds one shared OkHttpClient, once, that retries requests after connection failures.
 */
package com.zalrolix.gallerylib.manager

import okhttp3.OkHttpClient

internal object OkHttpManager {
    val client: OkHttpClient

    init {
        val builder: OkHttpClient.Builder = OkHttpClient.Builder()
        builder.retryOnConnectionFailure(true)
        client = builder.build()
    }
}
