/*
 * Holds the JSON body of a photo upload reply, read and written by Gson: each property is bound to
 * its JSON key through @SerializedName, so renaming a Kotlin property does not change the key it
 * maps to.
 */
package com.zalrolix.ucd.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter is nullable and defaults to null, so Kotlin emits a no-argument constructor that
 * Gson can call, and any key missing from the JSON leaves its property null. The key "fname" fills
 * guid, not a property named fname.
 */
data class UUCDPhotoUploadResponse(
    @SerializedName("result") val result: String? = null,
    @SerializedName("success") val success: Boolean? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("fname") val guid: String? = null,
    @SerializedName("width") val width: Double? = null,
    @SerializedName("height") val height: Double? = null,
    @SerializedName("photoSource") val photoSource: Int? = null,
    @SerializedName("uploadTime") val uploadTime: String? = null,
    @SerializedName("fSize") val fSize: String? = null,
    @SerializedName("thumbWidth") val thumbWidth: Double? = null,
    @SerializedName("thumbHeight") val thumbHeight: Double? = null,
    @SerializedName("thumbName") val thumbName: String? = null,
    @SerializedName("filenum_xx") val fileNumXX: String? = null,
    @SerializedName("add_logo") val addLogo: Int? = null,
    @SerializedName("signedUrl") val signedUrl: String? = null,
    @SerializedName("thumbSignedUrl") val thumbSignedUrl: String? = null,
    @SerializedName("thumbWebSignedUrl") val thumbWebSignedUrl: String? = null,
    @SerializedName("cut_bg_url") val cutBgUrl: String? = null,
    @SerializedName("should_display_cut_out_dialog") val shouldDisplayCutOutDialog: Boolean? = null,
    @SerializedName("is_transparent") val isTransparent: Boolean? = null,
)
