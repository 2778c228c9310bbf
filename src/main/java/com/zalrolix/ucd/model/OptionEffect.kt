/*
 * Holds nullable effect settings, all defaulting to null, which Gson maps from JSON and Android
 * passes between components as a Parcelable.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The name property uses the JSON key effect, not name.
 */
@Parcelize
data class OptionEffect(
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("effect")
    val name: String? = null,
    @SerializedName("dpi")
    val dpi: Int? = null,
    @SerializedName("format")
    val format: String? = null,
    @SerializedName("decoration_type")
    val decorationType: String? = null
) : Parcelable
