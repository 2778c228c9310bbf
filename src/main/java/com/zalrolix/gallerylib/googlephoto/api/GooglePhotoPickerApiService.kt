/*
 * Declares Retrofit suspend calls for a picking session: create it, fetch it by id, page through
 * the media items picked in it, delete it, and stream a file from a given URL. The caller builds
 * and passes the header map for every call.
 */
package com.zalrolix.gallerylib.googlephoto.api

import com.zalrolix.gallerylib.googlephoto.bean.PickedMediaItem
import com.zalrolix.gallerylib.googlephoto.bean.PickingSession
import com.zalrolix.gallerylib.googlephoto.bean.SearchResponseBody
import okhttp3.ResponseBody
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface GooglePhotoPickerApiService {
    @POST("v1/sessions")
    suspend fun createSession(@HeaderMap headers: Map<String, String>): PickingSession

    @GET("v1/sessions/{sessionId}")
    suspend fun getSession(@HeaderMap headers: Map<String, String>, @Path("sessionId") sessionId: String): PickingSession

    /**
     * A null pageToken makes Retrofit omit that query parameter, which requests the first page.
     */
    @GET("v1/mediaItems")
    suspend fun listMediaItems(@HeaderMap headers: Map<String, String>, @Query("sessionId") sessionId: String, @Query("pageSize") pageSize:Int, @Query("pageToken") pageToken: String?): SearchResponseBody<PickedMediaItem, String>

    @DELETE("v1/sessions/{sessionId}")
    suspend fun deleteSession(@HeaderMap headers: Map<String, String>, @Path("sessionId") sessionId: String)

    @Streaming
    @GET
    suspend fun downloadFileWithUrl(@HeaderMap headers: Map<String, String>, @Url url: String): ResponseBody
}
