package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** A colour of a thread or print palette, named for its menu. */
@Parcelize
data class LogoColor(
    @SerializedName("name") val name: String? = null,
    @SerializedName("color") val color: String? = null,
    /** An image of the colour (a thread's texture) shown over its swatch. */
    @SerializedName("url") val url: String? = null,
) : Parcelable
