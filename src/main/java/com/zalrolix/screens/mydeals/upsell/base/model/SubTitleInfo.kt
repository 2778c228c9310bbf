/*
 * Carries subtitle text with its color, tag color and tag background, mapped by Gson from
 * snake_case JSON keys.
 */
package com.zalrolix.screens.mydeals.upsell.base.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import java.io.Serializable

/**
 * Every field is nullable, so missing keys yield null.
 */
@Parcelize
data class SubTitleInfo (
    @SerializedName("desc") val desc : String?,
    @SerializedName("color") val color : String?,
    @SerializedName("tag_color") val tagColor : String?,
    @SerializedName("tag_background") val tagBackground : String?,
) : Parcelable, Serializable
