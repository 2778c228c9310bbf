/*
 * Holds a size-selection payload read by Gson from JSON keys such as cta_button, options and
 * overlay. It is Parcelable so it can travel in an Android Bundle.
 */
package com.zalrolix.fpa.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class SelectSizePoInfo(
    @SerializedName("cta_button")
    val ctaButton: CtaButton,
    @SerializedName("options")
    val options: MutableList<SelectInfo>,
    @SerializedName("overlay")
    val overlay: PCUOverlay,
    @SerializedName("title")
    val title: String = ""
) : Parcelable
