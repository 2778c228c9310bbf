/*
 * Retrofit declarations for form-encoded POSTs to the base URL's own path, with the query, header
 * and form maps all supplied by the caller.
 */
package com.zalrolix.gallerylib.api

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * Gallery 模块专用的 API 接口
 */
interface GalleryApiService {

    /**
     * The suspend form yields the parsed body, possibly null; getServiceSync instead returns a
     * Call that the caller must execute or enqueue.
     */
    @POST(".")
    @FormUrlEncoded
    suspend fun getService(
        @QueryMap queryMap: Map<String, String>,
        @HeaderMap headerMap: Map<String, String>,
        @FieldMap fieldMap: Map<String, String>
    ): JsonObject?

    @POST(".")
    @FormUrlEncoded
    fun getServiceSync(
        @QueryMap queryMap: Map<String, String>,
        @HeaderMap headerMap: Map<String, String>,
        @FieldMap fieldMap: Map<String, String>
    ): Call<JsonObject?>
}
