/*
 * Declares Retrofit endpoints for Instagram tokens and media. Token, exchange and refresh calls
 * return raw JsonObject bodies. media, mediaInfo and children fetch listings or single items for
 * an access token, and next requests an absolute URL passed in as is, returning the same listing
 * body.
 */
package com.zalrolix.gallerylib.instagram.api

import com.google.gson.JsonObject
import com.zalrolix.gallerylib.api.GalleryApiService
import com.zalrolix.gallerylib.instagram.bean.InstagramBean
import com.zalrolix.gallerylib.instagram.bean.SearchResponseBody
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface InstagramApiService : GalleryApiService {

    /**
     * A leading slash makes each path resolve against the root of the base URL's host, not against
     * any path the base URL carries.
     */
    @POST("/oauth/access_token")
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    suspend fun token(@FieldMap fieldMap: Map<String, String?>): JsonObject?

    @GET("/access_token")
    suspend fun exchangeToken(@QueryMap queryMap: Map<String, String?>): JsonObject?

    @GET("/refresh_access_token")
    fun refreshTokenSync(@QueryMap queryMap: Map<String, String?>): Call<JsonObject?>

    /**
     * This is the suspending twin of refreshTokenSync for the same endpoint. The sync variant
     * returns a Call that the caller must execute or enqueue.
     */
    @GET("/refresh_access_token")
    suspend fun refreshToken(@QueryMap queryMap: Map<String, String>): JsonObject?

    @GET("/me/media")
    suspend fun media(
        @Query("fields") fields: String,
        @Query("limit") limit: Int,
        @Query("access_token") access_token: String
    ): SearchResponseBody?

    @GET("/{ig_media_id}")
    suspend fun mediaInfo(
        @Path("ig_media_id") id: String,
        @Query("fields") fields: String,
        @Query("access_token") access_token: String
    ): InstagramBean?

    @GET("/{id}/children")
    suspend fun children(
        @Path("id") id: String,
        @Query("fields") fields: String,
        @Query("access_token") access_token: String
    ): SearchResponseBody?

    @GET
    suspend fun next(@Url url: String): SearchResponseBody?
}
