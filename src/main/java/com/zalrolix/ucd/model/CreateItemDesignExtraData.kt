/*
 * Carries one optional color string, read from JSON key "color", as a Parcelable.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class CreateItemDesignExtraData(
    @SerializedName("color")
    val color: String?
) : Parcelable
