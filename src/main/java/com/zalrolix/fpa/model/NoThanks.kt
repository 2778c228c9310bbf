package com.zalrolix.fpa.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** The "no thanks" link under a call to action: its text, colours and place (as CtaButton). */
@Parcelize
data class NoThanks(
    @SerializedName("text") val text: String = "",
    @SerializedName("text_color") val textColor: String? = null,
    @SerializedName("background") val background: String? = null,
    @SerializedName("x") val x: Float = 0f,
    @SerializedName("y") val y: Float = 0f,
    @SerializedName("w") val w: Float = 0f,
    @SerializedName("h") val h: Float = 0f
) : Parcelable
