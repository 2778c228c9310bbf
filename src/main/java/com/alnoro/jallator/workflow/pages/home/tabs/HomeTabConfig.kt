/*
 * Holds a home tab's display settings (background colour, text, text colour and a nested sub
 * item), filled by Gson from snake_case JSON keys and passable through Android parcels.
 */
package com.alnoro.jallator.workflow.pages.home.tabs

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class HomeTabConfig(
    @SerializedName("bg_color") val bgColor: String? = null,
    @SerializedName("tab_sub_item") val tabSubItem: TabSubItem? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("text_color") val textColor: String? = null
) : Parcelable
