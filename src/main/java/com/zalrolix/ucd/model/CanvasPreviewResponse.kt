/*
 * Models a JSON reply carrying status fields and an optional CanvasPreviewData payload. It is
 * Parcelable via Parcelize.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * All fields default to null. An absent success or code therefore reads as null, not false or
 * zero, and callers must handle it as unknown.
 */
@Parcelize
data class CanvasPreviewResponse(
    @SerializedName("code")         val code: Int? = null,
    @SerializedName("thread_key")   val threadKey: String? = null,
    @SerializedName("message")      val message: String? = null,
    @SerializedName("success")      val success: Boolean? = null,
    @SerializedName("result")       val result: String? = null,
    @SerializedName("data")         val data: CanvasPreviewData? = null
) : Parcelable
