/*
 * One selectable category pill, read from JSON and carrying UI selection state.
 */
package com.zalrolix.ucd.model.categorys

import com.google.gson.annotations.SerializedName

/**
 * isSelected and fakeItem have no SerializedName, so Gson maps them by property name; categoryText
 * reads category_title_en.
 */
data class CategoryPill(
    @SerializedName("category_code") val categoryCode: String,
    @SerializedName("category_title") val categoryTitle: String,
    @SerializedName("filter_id") val filterId: String? = null,
    val isSelected: Boolean,
    @SerializedName("default_selected") val defaultSelected: Boolean = false,
    @SerializedName("category_title_en") val categoryText: String? = null,
    val fakeItem: Boolean = false,
)
