/*
 * Carries the decline option's label, colour and visibility from JSON into a Parcelable object.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The empty-string default for text applies only when Kotlin code omits it.
 */
@Parcelize
data class NoThanks(
    @SerializedName("text")
    val text: String = "",
    @SerializedName("text_color")
    val textColor: String?,
    @SerializedName("invisible")
    val invisible: Boolean?
) : Parcelable
