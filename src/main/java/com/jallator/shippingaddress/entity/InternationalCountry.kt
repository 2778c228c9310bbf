/*
 * Parcelable country record mapped by Gson, holding its states and timing. blockZips is the only
 * nullable field, so it stays null when the JSON omits it.
 */
package com.jallator.shippingaddress.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class InternationalCountry(
    @SerializedName("name") val name: String,
    @SerializedName("id") val id: String,
    @SerializedName("sort") val sort: Int,
    @SerializedName("states") val states: List<State>,
    @SerializedName("timing") val timing: String,
    @SerializedName("support_mydeals") val supportMydeals: Boolean,
    @SerializedName("blockZips") val blockZips: ArrayList<String>?,
) : Parcelable
