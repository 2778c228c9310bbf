/*
 * Holds one filter option received as JSON, together with its group, display captions, icons,
 * result count and price-range settings. Gson maps each snake_case key onto a property, and
 * Parcelize generates the Parcel code so an instance can be passed between Android components.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor; Gson
 * uses it, and any key missing from the JSON keeps the default shown here, such as
 * isSupportMaxPlus staying true. Parcelize writes every constructor property, so the nested
 * PriceRange and PriceRangeTicks types must also be ones Parcelize can write.
 */
@Parcelize
data class FilterSectionItem(
    @SerializedName("category_id") val categoryId: Int = 0,
    @SerializedName("filter_caption") val filterCaption: String = "",
    @SerializedName("filter_field") val filterField: String = "",
    @SerializedName("filter_hex_value") val filterHexValue: String? = null,
    @SerializedName("filter_id") val filterId: String? = null,
    @SerializedName("filter_special_rule") val filterSpecialRule: String? = null,
    @SerializedName("filter_value") val filterValue: String = "",
    @SerializedName("group_caption") val groupCaption: String = "",
    @SerializedName("group_id") val groupId: String? = null,
    @SerializedName("id") val id: Int = 0,
    @SerializedName("is_active") val isActive: Int = 0,
    @SerializedName("is_active_test") val isActiveTest: Int = 0,
    @SerializedName("site_id") val siteId: Int = 0,
    @SerializedName("sort_order") val sortOrder: Int = 0,
    @SerializedName("icon_url") val iconUrl: String = "",
    @SerializedName("icon_url_selected") val iconUrlSelected: String = "",
    @SerializedName("filter_result_count") val resultCount: Int = 0,
    @SerializedName("select_type") val selectType: String = "",
    @SerializedName("is_pre_selected") val isPreSelected: Boolean = false,
    @SerializedName("is_hidden") val isHidden: Boolean = false,
    @SerializedName("filter_field_additional") val filterFieldAdditional: String? = null,
    @SerializedName("is_support_max_plus") val isSupportMaxPlus: Boolean = true,
    @SerializedName("price_range") val priceRange: PriceRange = PriceRange(),
    @SerializedName("price_range_ticks") val priceRangeTicks: PriceRangeTicks = PriceRangeTicks()
) : Parcelable
