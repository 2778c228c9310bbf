/*
 * One envelope style group as Gson reads it, with a display name and its list of selectable
 * options.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * poInfo is the only field declared nullable; the rest are non-null Kotlin types.
 */
@Parcelize
data class EnvelopeStyleInfo(
    @SerializedName("show_name")
    val showName: String,
    @SerializedName("po_info")
    val poInfo: String?,
    @SerializedName("options")
    val options: List<EnvelopeStyleItem>
) : Parcelable
