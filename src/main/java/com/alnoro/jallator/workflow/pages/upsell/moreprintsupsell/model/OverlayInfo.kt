/*
 * Overlay data for an upsell item, mapped from JSON by Gson field names and Parcelable so it
 * travels inside an intent with its item; slots has no default and may be null.
 */
package com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.zalrolix.fpa.model.OverlaySlot
import kotlinx.parcelize.Parcelize

@Parcelize
data class OverlayInfo(
    @SerializedName("link")
    val link: String? = null,

    @SerializedName("width")
    val width: Int = 0,

    @SerializedName("height")
    val height: Int = 0,

    @SerializedName("slots")
    val slots: List<OverlaySlot>?,
) : Parcelable
