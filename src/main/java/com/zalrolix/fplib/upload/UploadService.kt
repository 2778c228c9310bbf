/*
 * Declares Retrofit POST calls that return JSONObject bodies: a multipart upload with one optional
 * file, a form-encoded post, and a suspending multipart post of several files to a fixed path.
 */
package com.zalrolix.fplib.upload

import com.alnoro.wrenda.commonlibrary.retrofit.requestbody.ProgressRequestBody

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.QueryMap
import retrofit2.http.Tag
import retrofit2.http.Url

/**
 * Upload service
 */
interface UploadService {

    /**
     * Url is the full target and queryMap goes into the query string. Each partMap entry becomes a
     * named part, a null file adds no part, and the listener is attached as the request tag.
     */
    @POST
    @Multipart
    fun postRequestTypedFileUpload(
        @Url url: String,
        @QueryMap queryMap: HashMap<String, String>,
        @PartMap partMap: HashMap<String, RequestBody>,
        @Part file: MultipartBody.Part?,
        @Tag listener: ProgressRequestBody.ProgressListener?
    ): Call<JSONObject>

    @POST
    @FormUrlEncoded
    fun postRequestSync(@Url url: String?,
                        @QueryMap queryMap: HashMap<String, String>,
                        @FieldMap fieldMap: HashMap<String, String>): Call<JSONObject>

    /**
     * Because this call suspends, it returns the Response directly instead of a Call, and each
     * element of file becomes its own part.
     */
    @Multipart
    @POST("/api/prints.update_real_cart")
    suspend fun updateRealCartPreview(@QueryMap queryMap: HashMap<String, String>,
                                      @PartMap partMap: HashMap<String, RequestBody>,
                                      @Part file: List<MultipartBody.Part>
    ): Response<JSONObject>?
}
