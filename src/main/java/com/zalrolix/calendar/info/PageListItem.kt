/*
 * Parcelable page entry mapped by Gson; defaultBgColor lacks a SerializedName, so Gson matches it
 * by field name.
 */
package com.zalrolix.calendar.info

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class PageListItem(
    @SerializedName("id")
    val id: String,

    @SerializedName("type")
    val type: String,

    @SerializedName("linked_page")
    val linkedPage: String?,

    @SerializedName("sort_order")
    val sortOrder: Int,

    val defaultBgColor:String?
) : Parcelable
