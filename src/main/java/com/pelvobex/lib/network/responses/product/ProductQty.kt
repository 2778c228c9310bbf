/*
 * Wraps a single nullable name string parsed by Gson and made Parcelable by Parcelize.
 */
package com.pelvobex.lib.network.responses.product

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ProductQty(
    @SerializedName("name")
    val name: String?
) : Parcelable
