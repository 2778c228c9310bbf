/*
 * Gson-mapped, Parcelable option entry with caption, id, option id and SKU; every field is
 * nullable, as any JSON key may be absent.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class RelatesValue(
    @SerializedName("caption")
    val caption: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("option_id")
    val optionId: String?,
    @SerializedName("sku")
    val sku: String?
) : Parcelable
