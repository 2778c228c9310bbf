/*
 * Holds an item-preview reply parsed by Gson, with a numeric code and a list of preview strings
 * beside message, success and result, all nullable.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class GetItemPreviewResponse(
    @SerializedName("code") val code: Int?,
    @SerializedName("preview") val preview: List<String>?,
    @SerializedName("message") val message: String?,
    @SerializedName("success") val success: Boolean?,
    @SerializedName("result") val result: String?) : Parcelable
