/*
 * Gson fills the id and caption from same-named JSON keys, and Parcelize makes the product
 * Parcelable.
 */
package com.pelvobex.lib.network.responses.product

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Product(
    @SerializedName("caption") val caption: String?,
    @SerializedName("id") val id: String?,
) : Parcelable
