/*
 * Navigation section model read by Gson from snake_case keys, where every field is nullable and
 * optional.
 */
package com.zalrolix.fpa.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code, so SectionCategory must also be Parcelable for the
 * nested list to compile.
 */
@Parcelize
data class NavStructure(
    @SerializedName("category_code")
    val categoryCode: String? = null,
    @SerializedName("category_code_type")
    val categoryCodeType: String? = null,
    @SerializedName("is_new")
    val isNew: Int? = null,
    @SerializedName("product_type_id")
    val productTypeId: Int? = null,
    @SerializedName("section_background_color")
    val sectionBackgroundColor: String? = null,
    @SerializedName("section_categories")
    val sectionCategories: List<SectionCategory>? = null,
    @SerializedName("section_product_id")
    val sectionProductId: Int? = null,
    @SerializedName("section_scroll_style")
    val sectionScrollStyle: String? = null,
    @SerializedName("section_sub_desc")
    val sectionSubDesc: String? = null,
    @SerializedName("section_sub_title")
    val sectionSubTitle: String? = null,
    @SerializedName("section_title")
    val sectionTitle: String? = null,
    @SerializedName("thumbnail_url")
    val thumbnailUrl: String? = null
): Parcelable {
    /**
     * True when sectionSubTitle or sectionSubDesc has text; sectionTitle is ignored, so a section
     * with only a title yields false.
     */
    fun showTitle(): Boolean = !sectionSubTitle.isNullOrEmpty() || !sectionSubDesc.isNullOrEmpty()
}
