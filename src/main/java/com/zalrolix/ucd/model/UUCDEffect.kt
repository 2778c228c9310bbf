package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** One print effect of an object (embroidery, pad print, foil...); settings is its JSON (its colour). */
@Parcelize
data class UUCDEffect(
    @SerializedName("type") val type: String? = null,
    @SerializedName("settings") val settings: String? = null,
) : Parcelable
