/*
 * Holds a retail and sale price pair as strings, read from JSON by Gson and passed between Android
 * components as a Parcelable.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * Both prices are nullable, so a JSON key that is missing leaves that price null.
 */
@Parcelize
data class CalendarUpgradePrice(
    @SerializedName("retail_price")
    val retailPrice: String?,
    @SerializedName("sale_price")
    val salePrice: String?
):Parcelable
