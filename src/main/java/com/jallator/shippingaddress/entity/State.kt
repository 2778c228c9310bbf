/*
 * Parcelable state mapped by Gson. cities is null when the JSON leaves it out.
 */
package com.jallator.shippingaddress.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class State(
    @SerializedName("name") val name: String,
    @SerializedName("shortname") val shortname: String,
    @SerializedName("cities") val cities: ArrayList<String>?,
) : Parcelable
