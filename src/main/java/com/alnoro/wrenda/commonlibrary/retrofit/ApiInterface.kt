package com.alnoro.wrenda.commonlibrary.retrofit

import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Suspend methods return their result directly; the others return a Call the caller must execute
 * or enqueue. Form-encoded methods send fields as a POST body, checkUrlStatus takes a full URL in
 * place of the base one, and JSONObject results rely on a converter registered with Retrofit.
 */
interface ApiInterface {

    /**
     * Check if the url is available
     * @return response
     */
    @GET
    fun checkUrlStatus(@Url url: String?): Call<ResponseBody>


    /**
     * Generate session key
     * @return response
     */
    @FormUrlEncoded
    @POST("/api/site.generate_session_key")
    suspend fun generateSessionKey(
        @Field("from") from: String?,
        @Field("key") key: String?,
        @Field("debug_country") debugCountry: String,
        @Field("debug_language") debugLanguage: String
    ): Response<JSONObject>

    /**
     * get album info
     * @param filedMap map
     * @return response
     */
    @FormUrlEncoded
    @POST("/api/albums.album")
    suspend fun getAlbumInfo(@FieldMap filedMap: Map<String, String>): JSONObject?

    /**
     * reorder
     * @param filedMap map
     * @return response
     */
    @FormUrlEncoded
    @POST("/api/customer.reorder")
    fun reorder(@FieldMap filedMap: Map<String, String>): Call<JSONObject>

    /**
     * get live chat info
     * @return response
     */
    @FormUrlEncoded
    @POST("/api/livechat.open_chat")
    suspend fun getLiveChatInfo(@Field("country") country: String): Response<JSONObject>

}
