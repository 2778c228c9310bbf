package com.zalrolix.fpa.model

import com.google.gson.annotations.SerializedName

/** The envelope of the photo art API's answers: the data, and a message when it failed. */
data class FPACommonResponse<T>(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("success") val success: Boolean? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("data") val data: T? = null
)
