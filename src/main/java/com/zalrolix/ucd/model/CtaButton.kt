/*
 * Carries a call-to-action button's label and colors, read from JSON and passed as a Parcelable.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Text defaults to empty, and the JSON key back_color maps to background.
 */
@Parcelize
data class CtaButton(
    @SerializedName("text")
    val text: String = "",

    @SerializedName("text_color")
    val textColor: String?,

    @SerializedName("back_color")
    val background: String?,

    ) : Parcelable
