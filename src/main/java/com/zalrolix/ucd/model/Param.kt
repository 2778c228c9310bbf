/*
 * Design id, product type id and slug mapped from snake_case JSON keys, each nullable when absent,
 * and Parcelable.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Param(
    @SerializedName("design_id")
    val designId: String?,
    @SerializedName("product_type_id")
    val productTypeId: Int?,
    @SerializedName("slug")
    val slug: String?
) : Parcelable
