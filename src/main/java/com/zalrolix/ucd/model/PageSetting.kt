/*
 * Carries optional button text that Gson reads from the btn_text JSON key, as a Parcelable.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class PageSetting(
    @SerializedName("btn_text")
    val btnText: String?
) : Parcelable
