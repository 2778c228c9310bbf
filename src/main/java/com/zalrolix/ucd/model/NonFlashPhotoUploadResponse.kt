package com.zalrolix.ucd.model

import com.google.gson.annotations.SerializedName

/**
 * The server's answer to a logo (non-flash) photo upload: whether it took the photo, the photo's
 * id and signed url, and its size, which the logo slot takes its aspect ratio from.
 */
data class NonFlashPhotoUploadResponse(
    @SerializedName("success") val success: Boolean? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("guid") val guid: String? = null,
    @SerializedName("signed_url") val signedUrl: String? = null,
    @SerializedName("width") val width: Double? = null,
    @SerializedName("height") val height: Double? = null
)
