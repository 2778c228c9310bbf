/*
 * Holds one navigation tab section as Gson reads it from JSON, using the snake_case keys in the
 * annotations, and passes it between Android components as a Parcelable. Every parameter has a
 * default, so absent keys give null or false.
 */
package com.zalrolix.fpa.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.zalrolix.ucd.model.FilterSection
import com.zalrolix.ucd.model.categorys.CategoryResponse
import kotlinx.parcelize.Parcelize

/**
 * Parcelize writes and reads every constructor property, so the types of designInfo and filterList
 * must also be parcelable. These two are var, so changing them after parsing also changes equals
 * and hashCode results.
 */
@Parcelize
data class NavTabItem(
    @SerializedName("section_title")
    val sectionTitle: String? = null,
    @SerializedName("section_type")
    val sectionType: Int? = null,
    @SerializedName("section_key")
    val sectionKey: String? = null,
    @SerializedName("category_code")
    val categoryCode: String? = null,
    @SerializedName("category_code_type")
    val categoryCodeType: String? = null,
    @SerializedName("section_category_id")
    val sectionCategoryId: String? = null,
    @SerializedName("section_product_id")
    val sectionProductId: Int? = null,
    @SerializedName("is_display_filter")
    val isDisplayFilter: Boolean = false, // 是否展示Filter
    @SerializedName("is_display_search")
    val isDisplaySearch: Boolean = false, // 是否展示Search
    @SerializedName("is_display_pills")
    val isDisplayPills: Boolean = false, // 是否展示Pills
    @SerializedName("is_display_pdp")
    val isDisplayPdp: Boolean = false,
    @SerializedName("selected")
    val selected: Boolean = false,
    @SerializedName("design_info") var designInfo: CategoryResponse? = null,
    @SerializedName("filter_section") var filterList: List<FilterSection>? = null
) : Parcelable
