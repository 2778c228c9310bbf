/*
 * Carries dialog content that Gson reads from JSON: a before, arrow and after image set, an
 * exhibition section and a step button.
 */
package com.zalrolix.ucd.model.aisticker

import com.google.gson.annotations.SerializedName

/**
 * The title property is read from the JSON key "dialog", not "title"; every field is nullable, so
 * absent keys stay null.
 */
data class DialogTips(
    @SerializedName("dialog")
    val title: String?,
    @SerializedName("transform_before_img")
    val transformBefore: String?,
    @SerializedName("transform_arrow_img")
    val transformArrow: String?,
    @SerializedName("transform_after_img")
    val transformAfter: String?,
    @SerializedName("exhibition_title")
    val exhibitionTitle: String?,
    @SerializedName("exhibition_items")
    val items: List<ExhibitionItem>?,
    @SerializedName("step_btn")
    val stepBtn: String?
)
