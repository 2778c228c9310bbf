/*
 * Gson-mapped, parcelable settings for an item's right-side button: its HTML text, background
 * color string and style name.
 */
package com.zalrolix.fp.commonbusiness.springboard

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ButtonConfig(
    @SerializedName("right_btn_html")
    val text: String? = null,
    @SerializedName("right_btn_bg_color")
    val bgColor: String? = null,
    @SerializedName("right_btn_style")
    val style: String? = null,
) : Parcelable
