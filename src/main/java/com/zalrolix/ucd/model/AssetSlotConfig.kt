/*
 * Carries two optional integer settings mapped from snake_case JSON keys by Gson; both stay null
 * when a key is missing.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class AssetSlotConfig (
    @SerializedName("check_logo_empty")
    val checkLogoEmpty: Int? = null,
    @SerializedName("correct_default_logo_color")
    val correctDefaultLogoColor: Int? = null
) : Parcelable
