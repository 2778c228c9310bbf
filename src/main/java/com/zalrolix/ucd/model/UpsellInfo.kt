/*
 * Groups upsell options for one design and product type, with a title and image URLs, read from
 * JSON and passable as a Parcelable.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The JSON key data holds the UpsellData entries; both lists default to null rather than empty, so
 * callers must check them.
 */
@Parcelize
data class UpsellInfo(
    @SerializedName("design_id")
    val designId: Int? = null,
    @SerializedName("product_type_id")
    val productTypeId: Int? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("image_urls")
    val imageUrls: List<String>? = null,
    @SerializedName("data")
    val data: List<UpsellData>? = null,
) : Parcelable
