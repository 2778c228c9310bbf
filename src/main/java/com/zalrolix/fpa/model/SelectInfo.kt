/*
 * Holds one selectable size option read from JSON by Gson: numeric prices with their display text,
 * images and upgrade choices. Being Parcelable, it can travel between Android components in a
 * Bundle.
 */
package com.zalrolix.fpa.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor that Gson can
 * call, and absent keys keep these defaults; images then holds one blank Images rather than an
 * empty list.
 */
@Parcelize
data class SelectInfo(
    @SerializedName("background_color") val backgroundColor: String? = null,
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("images") val images: List<Images> = listOf(Images()),
    @SerializedName("name") val name: String? = null,
    @SerializedName("originalPrice") val originalPrice: Int? = null,
    @SerializedName("originalPriceDesc") val originalPriceDesc: String? = null,
    @SerializedName("price") val price: Int? = null,
    @SerializedName("priceDesc") val priceDesc: String? = null,
    @SerializedName("priceTextShow") val priceTextShow: String? = null,
    @SerializedName("size") val size: String? = null,
    @SerializedName("sku") val sku: String? = null,
    @SerializedName("optionId") val optionId: String? = null,
    @SerializedName("upgrade_frame_option") val upgradeFrameOption: UpgradeFrameOption? = null,
    @SerializedName("upgrade_support") val upgradeSupports: List<UpgradeSupport> = emptyList()
) : Parcelable
