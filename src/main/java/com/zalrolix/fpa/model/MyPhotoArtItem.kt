/*
 * Represents one saved photo-art item read from JSON, plus ucdData and selected, which carry no
 * SerializedName.
 */
package com.zalrolix.fpa.model

import com.google.gson.annotations.SerializedName
import com.zalrolix.ucd.model.UCDFullData

/**
 * name, ucdData and selected are var, so they can be changed in place after parsing.
 */
data class MyPhotoArtItem(
    @SerializedName("item_id")
    val itemId: String,
    @SerializedName("name")
    var name: String,
    @SerializedName("image")
    val image: String?,
    @SerializedName("real_cart_item_id")
    val realCartItemId: String?,
    @SerializedName("extra_overlays_format_switch")
    val extraOverlaysFormatSwitch: Boolean? = false,
    var ucdData: UCDFullData? = null,

    var selected: Boolean = false
)
