/*
 * Retrofit endpoints for the Google Photos Library v1 REST API. Each call takes its own header
 * map, so authorization headers are supplied per request. List calls are paged with pageSize and
 * pageToken, and each page's response carries the token for the next one.
 */
package com.zalrolix.gallerylib.googlephoto.api

import com.zalrolix.gallerylib.api.GalleryApiService
import com.zalrolix.gallerylib.googlephoto.bean.Album
import com.zalrolix.gallerylib.googlephoto.bean.AlbumsResponseBody
import com.zalrolix.gallerylib.googlephoto.bean.BatchGetResult
import com.zalrolix.gallerylib.googlephoto.bean.GooglePhotoBean
import com.zalrolix.gallerylib.googlephoto.bean.SearchRequestBody
import com.zalrolix.gallerylib.googlephoto.bean.SearchResponseBody
import com.zalrolix.gallerylib.googlephoto.bean.SharedAlbumsResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface GooglePhotoApiService: GalleryApiService {
    @GET("v1/sharedAlbums")
    suspend fun sharedAlbums(
        @HeaderMap headers: Map<String, String>,
        @Query("pageSize") pageSize: Int,
        @Query("pageToken") pageToken: String,
    ): SharedAlbumsResponseBody
    /**
     * The next-page token in the album list response is typed as a String.
     */
    @GET("v1/albums")
    suspend fun albums(
        @HeaderMap headers: Map<String, String>,
        @Query("pageSize") pageSize: Int,
        @Query("pageToken") pageToken: String,
    ): AlbumsResponseBody<String>

    @GET("v1/albums/{albumId}")
    suspend fun album(
        @HeaderMap headers: Map<String, String>,
        @Path("albumId") albumId: String,
    ): Album

    /**
     * The search criteria go in a JSON body sent by POST, not in query parameters.
     */
    @POST("v1/mediaItems:search")
    suspend fun search(
        @HeaderMap headers: Map<String, String>,
        @Body body: SearchRequestBody
    ): SearchResponseBody<GooglePhotoBean, String>

    @GET("v1/mediaItems/{mediaItemId}")
    suspend fun get(
        @HeaderMap headers: Map<String, String>,
        @Path("mediaItemId") mediaItemId: String,
    ): GooglePhotoBean

    /**
     * Retrofit sends a List query as a repeated mediaItemIds parameter, one per id.
     */
    @GET("v1/mediaItems:batchGet")
    suspend fun batchGet(
        @HeaderMap headers: Map<String, String>,
        @Query("mediaItemIds") mediaItemIds: List<String>,
    ): BatchGetResult
}
