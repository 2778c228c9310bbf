/*
 * Holds one parsed category page response: Gson maps each annotated property from its snake_case
 * JSON key, keeping the raw "data" payload as an untyped map of nullable values. The pill list,
 * filters, banners, overlays and card-match settings all ride on the shared DefaultResponse base.
 */
package com.zalrolix.ucd.model.categorys

import com.google.gson.annotations.SerializedName
import com.zalrolix.ucd.kt.OverlayObj
import com.zalrolix.ucd.model.DefaultResponse
import com.zalrolix.ucd.model.FilterSection
import com.zalrolix.ucd.model.PromoBannerContent

data class CategoryResponse(
    @SerializedName("data")
    val data: Map<String, Any?>,
    var convertedData: Data,
    @SerializedName("nav_text")
    val navText: String,
    @SerializedName("page_type")
    val pageType: String,
    @SerializedName("sub_categories")
    val pillList: List<CategoryPill>?,
    @SerializedName("sub_categories_config")
    val pillConfig: PillConfig? = null,
    @SerializedName("title_name")
    val titleName: String,
    @SerializedName("category_id")
    val categoryId: String?,
    @SerializedName("filters")
    val filters: List<FilterSection>?,
    @SerializedName("banner_url")
    val bannerUrl: String?,
    @SerializedName("category_list_type")
    val categoryListType: Int,
    @SerializedName("banner")
    val banner: PromoBannerContent?,
    @SerializedName("category_additional_area")
    val categoryAdditionalArea: List<CategoryAdditionalArea>?,
    @SerializedName("category_footer_disclaimer")
    val categoryFooterDisclaimer: String?,
    @SerializedName("thumb_overlays")
    val thumbOverlays: ThumbOverlays? = null,
    @SerializedName("card_match_preview_url")
    val cardMatchPreviewUrl: String? = null,
    @SerializedName("card_match")
    val cardMatch: List<OverlayObj>? = null,
    @SerializedName("support_card_match")
    val supportCardMatch: Int = 0,
    @SerializedName("boost_multi_photo_CR")
    val boost_multi_photo_CR: Int = 0,
    @SerializedName("category_banner_url")
    val categoryBannerUrl: String? = null
) : DefaultResponse()
