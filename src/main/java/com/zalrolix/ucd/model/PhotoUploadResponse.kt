/*
 * Holds the parsed body of a photo upload reply as one Gson-mapped class, with each property bound
 * to a JSON key through its SerializedName. Every property but lowResolution is nullable, so a key
 * sent as explicit null gives null rather than the listed default. The fsize key alone goes
 * through PhotoUploadFSizeDeserializer before landing in the String fSize, and photoHistoryArr is
 * read as a list of PhotoObj.
 */
package com.zalrolix.ucd.model

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.zalrolix.ucd.kt.PhotoObj

/**
 * Because every constructor parameter has a default, Kotlin emits a no-argument constructor, so
 * Gson starts from these defaults and a key absent from the reply keeps them; for example, siteId
 * and code both stay -1.
 */
data class PhotoUploadResponse(

    @SerializedName("success")
    val success: Boolean? = false,

    @SerializedName("message")
    val message: String? = null,

    @SerializedName("error")
    val error: Boolean? = false,

    @SerializedName("format")
    val format: String? = null,

    @SerializedName("site_id")
    val siteId: Int? = -1,

    @SerializedName("warning_message")
    val warningMessage: String? = null,

    @SerializedName("fname")
    val fName: String? = null,

    @SerializedName("uploadTime")
    val uploadTime: String? = null,

    @SerializedName("width")
    val width: Int? = 0,

    @SerializedName("height")
    val height: Int? = 0,

    @SerializedName("thumbWidth")
    val thumbWidth: Int? = 0,

    @SerializedName("thumbHeight")
    val thumbHeight: Int? = 0,

    @SerializedName("thumbName")
    val thumbName: String? = null,

    // fsize is read through a custom deserializer
    @SerializedName("fsize")
    @JsonAdapter(PhotoUploadFSizeDeserializer::class)
    val fSize: String? = null,

    @SerializedName("isRemoteFile")
    val isRemoteFile: Boolean? = false,

    @SerializedName("guest")
    val guest: Int? = 0,

    @SerializedName("customer_id")
    val customerId: Int? = 0,

    @SerializedName("from_device")
    val fromDevice: Int? = 0,

    @SerializedName("signedUrl")
    val signedUrl: String? = null,

    @SerializedName("thumbSignedUrl")
    val thumbSignedUrl: String? = null,

    @SerializedName("thumbWebSignedUrl")
    val thumbWebSignedUrl: String? = null,

    @SerializedName("extension")
    val extension: String? = null,

    @SerializedName("code")
    val code: Int? = -1,

    @SerializedName("thread_key")
    val threadKey: String? = null,

    @SerializedName("url")
    val url: String? = null,

    @SerializedName("w")
    val w: Int? = 0,

    @SerializedName("h")
    val h: Int? = 0,

    @SerializedName("low_resolution")
    val lowResolution: Int = 0,

    @SerializedName("photoHistoryArr")
    val photoHistoryArr: List<PhotoObj>? = null
)
