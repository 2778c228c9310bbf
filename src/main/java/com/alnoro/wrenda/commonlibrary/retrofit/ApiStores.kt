/*
 * Declares Retrofit endpoints that take a complete URL at call time through @Url. Each returns a
 * blocking Call, an RxJava Observable or a suspend result.
 */
package com.alnoro.wrenda.commonlibrary.retrofit

import io.reactivex.rxjava3.core.Observable
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiStores {

    @GET
    fun downloadFileSync(@Url url: String?): Call<ResponseBody>

    @GET
    fun getJSONFromUrl(@Url url: String?): Observable<JSONObject>

    @GET
    @Streaming
    fun downloadFileWithDynamicUrlSync(@Url fileUrl: String?): Observable<ResponseBody>


    @GET
    suspend fun suspendGetJSONFromUrl(@Url url: String): JSONObject

    @GET
    @Streaming
    suspend fun suspendDownloadFile(@Url fileUrl: String): ResponseBody





}
