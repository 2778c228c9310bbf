/*
 * Describes a tab sub-item that Gson reads from snake_case JSON keys such as text_bg. Every field
 * is optional and defaults to null, and the class is Parcelable so it can be passed between
 * Android components.
 */
package com.alnoro.jallator.workflow.pages.home.tabs

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Colours, backgrounds and styles stay raw strings; nothing here parses or validates them.
 */
@Parcelize
data class TabSubItem(
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("text_bg")
    val textBg: String? = null,
    @SerializedName("text_color")
    val textColor: String? = null,
    @SerializedName("text_style")
    val textStyle: String? = null,
    @SerializedName("checked_bg_color")
    val checkedBgColor: String? = null
) : Parcelable
