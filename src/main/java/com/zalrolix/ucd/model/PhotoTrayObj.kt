package com.zalrolix.ucd.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * data class photo tray object
 */
@Parcelize
data class PhotoTrayObj(

    @SerializedName("extension")
    var extension: String? = null,

    @SerializedName("formatTime")
    var formatTime: String? = null,

    @SerializedName("from_device")
    var fromDevice: Int? = null,

    @SerializedName("height")
    var height: Int? = null,

    @SerializedName("name")
    var name: String? = null,

    @SerializedName("s3_or_local")
    var s3OrLocal: String? = null,

    @SerializedName("size")
    var size: String? = null,

    @SerializedName("thumbHeight")
    var thumbHeight: String? = null,

    @SerializedName("thumb_url")
    var thumbUrl: String? = null,

    @SerializedName("thumb_web_url")
    var thumbWebUrl: String? = null,

    @SerializedName("thumbWidth")
    var thumbWidth: Int? = null,

    @SerializedName("uploadTime")
    var uploadTime: String? = null,

    @SerializedName("width")
    var width: Int? = null

) : Parcelable
