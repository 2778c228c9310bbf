/*
 * Gson builds one selectable setting from JSON and nests its choices as a list of SelectOption.
 */
package com.pelvobex.lib.network.responses.product

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The list and each of its elements are nullable, and Parcelize parcels the nested items along
 * with the rest.
 */
@Parcelize
data class ProductSelection(
    @SerializedName("caption")
    val caption: String?,
    @SerializedName("default")
    val default: String?,
    @SerializedName("key")
    val key: String?,
    @SerializedName("select_options")
    val selectOptions: List<SelectOption?>?,
    @SerializedName("type")
    val type: String?
) : Parcelable
