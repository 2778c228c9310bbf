/*
 * Describes one theme decoded by Gson, with its pages, previews and styling lists, and is
 * Parcelable so it can pass between Android components.
 */
package com.zalrolix.calendar.info

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * packageUrl reads the JSON key package, and isFavorite has no SerializedName, so Gson matches it
 * by its own field name; patterns, colors, fontList and pdpUI are nullable.
 */
@Parcelize
data class ThemeListItem(
    @SerializedName("package")
    val packageUrl: String,
    @SerializedName("shape")
    val shape: String,
    @SerializedName("preview_imgs")
    val previewImgs: List<String>,
    @SerializedName("page_list")
    val pageList: List<PageListItem>,
    @SerializedName("design_id")
    val designId: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("name_tracking")
    val nameTracking: String,
    @SerializedName("language")
    val language: String,
    @SerializedName("recommend_common_page_count")
    val recommendCommonPageCount: Int,
    @SerializedName("version")
    val version: Int,
    @SerializedName("patterns")
    val patterns: List<String>?,
    @SerializedName("colors")
    val colors: List<String>?,
    @SerializedName("font_list")
    val fontList: List<String>?,
    @SerializedName("common_page_list")
    val commonPageList: List<CommonPageListItem>,
    @SerializedName("pdp_ui")
    val pdpUI: PDPUIData?,
    val isFavorite: Boolean
) : Parcelable
