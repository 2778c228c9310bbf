/*
 * Holds one section category entry read from JSON, with each property bound to its JSON key by
 * @SerializedName so that Gson maps the keys onto these properties. @Parcelize generates the
 * Parcelable code, so an instance can be put in a Bundle or Intent and read back with the same
 * values.
 */
package com.zalrolix.fpa.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor,
 * which Gson can call. Keys absent from the JSON then keep their defaults: null, false, or 0.4058f
 * for textMarginLeft. Some flags, such as is_new, are Int while the is_display_ ones are Boolean.
 */
@Parcelize
data class SectionCategory(
    @SerializedName("box_id") val boxId:Int? = null,
    @SerializedName("category_code")    val categoryCode:String? = null,
    @SerializedName("category_code_type") val categoryCodeType:String? = null,
    @SerializedName("is_landingpage") val isLandingpage:Int? = null,
    @SerializedName("is_new") val isNew:Int? = null,
    @SerializedName("is_single_card") val isSingleCard:Int? = null,
    @SerializedName("mobile_caption") val mobileCaption:String? = null,
    @SerializedName("mobile_thumbnail_url") val mobileThumbnailUrl:String? = null,
    @SerializedName("product_type_id") val productTypeId:String? = null,
    @SerializedName("section_category_id") val sectionCategoryId:String? = null,
    @SerializedName("section_product_id") val sectionProductId:String? = null,
    @SerializedName("section_title") val sectionTitle:String? = null,
    @SerializedName("thumbnail_url") val thumbnailUrl:String? = null,
    @SerializedName("thumbnail_text") val thumbnailText:String? = null,
    @SerializedName("thumbnail_icon") val thumbnailIcon:String? = null,
    @SerializedName("priceDesc") val priceDesc:String? = null,
    @SerializedName("is_display_filter") val isDisplayFilter:Boolean = false,
    @SerializedName("is_hidden_filter_button") val isHideFilterButton:Boolean = false,
    @SerializedName("is_display_search") val isDisplaySearch:Boolean = false,
    @SerializedName("is_display_pills") val isDisplayPills:Boolean = false,
    @SerializedName("is_display_pdp") val isDisplayPdp:Boolean = false,
    @SerializedName("section_key") val sectionKey:String? = null,
    @SerializedName("text_margin_left") val textMarginLeft:Float= 0.4058f,
    @SerializedName("banner_image") val bannerImage:String? = null,


) : Parcelable
