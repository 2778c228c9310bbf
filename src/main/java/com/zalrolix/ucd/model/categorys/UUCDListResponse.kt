/*
 * Carries one server reply that Gson builds from JSON, filling each field from the snake_case key
 * in its annotation; being Parcelable, the whole reply can be passed between Android components as
 * one value.
 */
package com.zalrolix.ucd.model.categorys

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Single entries inside list and pills may be null, so readers must skip null items.
 */
@Parcelize
data class UUCDListResponse(
    @SerializedName("code")
    val code: Int?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("banner_url")
    val bannerUrl: String?,
    @SerializedName("cta_button_text")
    val ctaButtonText: String?,
    @SerializedName("list")
    val list: List<ProductInfo?>,
    @SerializedName("pills")
    val pills: List<Pill?>?,
    @SerializedName("result")
    val result: String?,
    @SerializedName("success")
    val success: Boolean?,
    @SerializedName("pager_title_name")
    val pagerTitleName: String?,
    @SerializedName("carousel_scale")
    val carouselScale: CarouselScaleInfo?,
): Parcelable
