/*
 * Holds a cover-selection response that Gson fills from JSON and that can be passed between
 * Android components as a Parcelable.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every parameter has a default, so a no-argument constructor exists; when the JSON omits code it
 * stays -1, and the key data fills covers.
 */
@Parcelize
data class UCDSelectCoverResponse(
    @SerializedName(value = "code")
    val code: Int? = -1,
    @SerializedName(value = "message")
    val message: String? = null,
    @SerializedName(value = "result")
    val result: String? = null,
    @SerializedName(value = "success")
    val success: Boolean? = null,
    @SerializedName(value = "thread_key")
    val threadKey: String? = null,
    @SerializedName(value = "data")
    val covers: List<UCDTemplate>? = null
) : Parcelable
