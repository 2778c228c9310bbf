/*
 * Pairs a parameter name with its option values, parsed by Gson and parcelable; either field may
 * be null.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class MorePriceTable(
    @SerializedName("param_name")
    val paramName: String?,
    @SerializedName("value")
    val values: ArrayList<MorePriceTableValue>?
) : Parcelable
