/*
 * Gson maps one image entry's JSON keys onto these nullable fields, and Parcelize lets the object
 * travel in Android bundles.
 */
package com.pelvobex.lib.network.responses.product

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ProductImage(
    @SerializedName("img")
    val img: String?,
    @SerializedName("is_show")
    val isShow: Int?,
    @SerializedName("sort_order")
    val sortOrder: Int?,
    @SerializedName("thumb")
    val thumb: String?
) : Parcelable
