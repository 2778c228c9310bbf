/*
 * Gson-parsed API reply with one AIPhotoItem and status fields, parcelable between Android
 * components.
 */
package com.zalrolix.ucd.model

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import android.os.Parcelable

/**
 * Every field is nullable; absent JSON keys read as null.
 */
@Parcelize
data class AIPosterResponse(
    @SerializedName("data")
    val data: AIPhotoItem?,
    @SerializedName("code")
    val code: Int?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("success")
    val success: Boolean?,
    @SerializedName("result")
    val result: String?
) : Parcelable
