/*
 * Holds one die-cut choice as read from JSON and lets it travel between Android components as a
 * Parcelable. Gson maps each JSON key named in @SerializedName onto the matching property, so
 * renaming a Kotlin property is harmless but changing a key string breaks parsing. Every property
 * is nullable because a key missing from the JSON is left null, and prices stay strings that
 * callers must parse themselves.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the parcel write and read code from the constructor properties, so Thumbs,
 * ThumbsOverlay, VariantValue and OptionValue must themselves be Parcelable for this class to
 * compile.
 */
@Parcelize
data class DieCutValue(
    @SerializedName("adjective_caption")
    val adjectiveCaption: String?,
    @SerializedName("caption")
    val caption: String?,
    @SerializedName("customer_caption")
    val customerCaption: String?,
    @SerializedName("disabled")
    val disabled: Int?,
    @SerializedName("fullsize_overlay")
    val fullsizeOverlay: String?,
    @SerializedName("group_id")
    val groupId: Int?,
    @SerializedName("id")
    val id: Int?,
    @SerializedName("layout_overlay")
    val layoutOverlay: String?,
    @SerializedName("main_url_preview")
    val mainUrlPreview: String?,
    @SerializedName("option_id")
    val optionId: String?,
    @SerializedName("orientation")
    val orientation: Int?,
    @SerializedName("overlay")
    val overlay: String?,
    @SerializedName("pattern")
    val pattern: String?,
    @SerializedName("price")
    val price: String?,
    @SerializedName("price_pa")
    val pricePa: String?,
    @SerializedName("price_pa_B")
    val pricePaB: String?,
    @SerializedName("price_pcc")
    val pricePcc: String?,
    @SerializedName("price_pcc_B")
    val pricePccB: String?,
    @SerializedName("price_sti")
    val priceSti: String?,
    @SerializedName("price_sti_B")
    val priceStiB: String?,
    @SerializedName("price_stiuk")
    val priceStiuk: String?,
    @SerializedName("price_stiuk_B")
    val priceStiukB: String?,
    @SerializedName("thumbs")
    val thumbs: Thumbs?,
    @SerializedName("thumbs_overlay")
    val thumbsOverlay: ThumbsOverlay?,
    @SerializedName("vp_sort_order")
    val vpSortOrder: Int?,
    @SerializedName("web_icon")
    val webIcon: String?,
    @SerializedName("variant")
    val variants: List<VariantValue>?,
    @SerializedName("option")
    val options: List<OptionValue>?
) : Parcelable
