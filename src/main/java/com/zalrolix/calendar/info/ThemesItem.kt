/*
 * Pairs a theme id with an optional shape, decoded by Gson and Parcelable.
 */
package com.zalrolix.calendar.info

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class ThemesItem(
    @SerializedName("shape")
    val shape: String?,
    @SerializedName("id")
    val id: String
) : Parcelable
