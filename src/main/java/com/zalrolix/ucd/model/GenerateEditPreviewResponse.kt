/*
 * Holds an edit-preview reply parsed by Gson; every field is nullable, so an absent JSON key
 * leaves it null.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class GenerateEditPreviewResponse(
    @SerializedName("url") val url: String?,
    @SerializedName("message") val message: String?,
    @SerializedName("success") val success: Boolean?,
    @SerializedName("result") val result: String?) : Parcelable
