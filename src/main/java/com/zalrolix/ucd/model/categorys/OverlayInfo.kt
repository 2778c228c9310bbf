/*
 * Describes an overlay as read from JSON: its URLs, pixel width and height, an underlay flag,
 * position and size as doubles, margins, slots, optional repeat counts and optional button and
 * page title labels. Each property reads the JSON key named in its SerializedName annotation.
 */
package com.zalrolix.ucd.model.categorys

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code, and Serializable lets the same object also go through
 * Java serialization; width, height and slots are var, so they can be changed after parsing.
 */
@Parcelize
data class OverlayInfo(
    @SerializedName("add_another_po")
    val addAnotherPo: String,
    @SerializedName("add_another_po_pad")
    val addAnotherPoPad: String,
    @SerializedName("overlay_url")
    val overlayUrl: String,
    @SerializedName("width")
    var width: Int = 0,
    @SerializedName("height")
    var height: Int = 0,
    @SerializedName("url")
    val url: String,
    @SerializedName("sample_image_url")
    val sampleImageUrl: String,
    @SerializedName("underlay")
    val underlay: Boolean = false,
    @SerializedName("x")
    val x: Double,
    @SerializedName("y")
    val y: Double,
    @SerializedName("w")
    val w: Double,
    @SerializedName("h")
    val h: Double,
    @SerializedName("margins")
    val margins: List<Double> = emptyList(),
    @SerializedName("slots")
    var slots: List<OverlaySlotInfo> = emptyList(),
    @SerializedName("repeat_times_x")
    val repeatTimesX: Double?,
    @SerializedName("repeat_times_y")
    val repeatTimesY: Double?,

    @SerializedName("cta_button_name")
    val ctaButtonName: String?,

    @SerializedName("pager_title_name")
    val pagerTitleName: String?
) : Parcelable, Serializable
