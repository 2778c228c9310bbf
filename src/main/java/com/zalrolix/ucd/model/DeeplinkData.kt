/*
 * Parcelable Gson model of deeplink parameters: category, product and section identifiers, plus
 * flags for which screen elements to display.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every parameter has a default, so Kotlin callers can build partial instances; each identifier
 * starts null.
 */
@Parcelize
data class DeeplinkData (
    @SerializedName("category_code") val categoryCode: String? = null,
    @SerializedName("category_code_type") val categoryCodeType: String? = null,
    @SerializedName("product_type_id") val productTypeId: String? = null,
    @SerializedName("section_category_id") val sectionCategoryId: String? = null,
    @SerializedName("section_product_id") val sectionProductId: String? = null,
    @SerializedName("is_display_filter") val isDisplayFilter: Boolean = false,
    @SerializedName("is_display_search") val isDisplaySearch: Boolean = false,
    @SerializedName("is_display_pills") val isDisplayPills: Boolean = false,
    @SerializedName("is_display_pdp") val isDisplayPdp: Boolean = false,
    @SerializedName("section_key") val sectionKey: String? = null,
    @SerializedName("section_title") val sectionTitle: String? = null
) : Parcelable
