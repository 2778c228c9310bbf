/*
 * Holds one selectable proof option with checkbox text and an optional alert, read by Gson and
 * Parcelable.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Only selected is mutable, so the choice can change after parsing; checkBoxRed is matched by its
 * property name.
 */
@Parcelize
data class ProofPreference(
    @SerializedName("id")
    val id: Int?,
    @SerializedName("content")
    val content: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("check_box")
    val checkBox: String?,
    @SerializedName("check_box_selected")
    val checkBoxSelected: Boolean?,
    val checkBoxRed: Boolean? = false,
    @SerializedName("selected")
    var selected: Boolean?,
    @SerializedName("alert_title")
    val alertTitle: String? = null,
    @SerializedName("alert_content")
    val alertContent: String? = null
) : Parcelable
