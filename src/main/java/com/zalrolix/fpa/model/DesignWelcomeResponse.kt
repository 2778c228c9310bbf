/*
 * Gson-parsed welcome design reply with status fields, navigation structure and tab items.
 */
package com.zalrolix.fpa.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code, and the JSON key "ui" fills tabs.
 */
@Parcelize
data class DesignWelcomeResponse(
    @SerializedName("code")
    val code: Int?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("nav_structure")
    val navStructure: List<NavStructure>?,
    @SerializedName("ui")
    val tabs: List<NavTabItem>?,
    @SerializedName("result")
    val result: String?,
    @SerializedName("success")
    val success: Boolean?,
    @SerializedName("ts")
    val ts: Int?
) : Parcelable
