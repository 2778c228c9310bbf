package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * An overlay the product may show over a side (a frame, a wall scene), with its size and where the
 * design sits in it.
 */
@Parcelize
data class ExtraOverlaysDetail(
    @SerializedName("name") val name: String? = null,
    @SerializedName("caption") val overlayCaption: String? = null,
    @SerializedName("value") val value: String? = null,
    @SerializedName("orientation") val orientation: String? = null,
    @SerializedName("upsell_key") val upsellKey: String? = null,
    @SerializedName("overlay_w") val overlayW: Double? = null,
    @SerializedName("overlay_h") val overlayH: Double? = null,
    @SerializedName("offset_w") val offsetW: Double? = null,
    @SerializedName("offset_h") val offsetH: Double? = null,
    @SerializedName("editor_offset_x") val editorOffsetX: Double? = null,
    @SerializedName("editor_offset_y") val editorOffsetY: Double? = null,
    @SerializedName("overlay") val overlay: String? = null,
    @SerializedName("underlay") val underlay: String? = null,
    @SerializedName("w") val w: Double? = null,
    /** The room a logo on the overlay's side keeps free; a text there then sits at the safe zone's bottom. */
    @SerializedName("ucd_safe_zone_buffer") val ucdSafeZoneBuffer: SafeZoneBuffer? = null,
    /** The option's thumbnail and its price text (HTML), as the wall options list shows them. */
    @SerializedName("preview") val preview: String? = null,
    @SerializedName("priceDesc") val priceDesc: String? = null,
) : Parcelable {

    /** The page caption the overlay belongs to; none means every page. */
    val caption: String? get() = overlayCaption

    /** The scale that fits the overlay's width into the view's. */
    fun calculateDesignViewScale(viewWidth: Double): Double =
        if ((overlayW ?: 0.0) > 0) viewWidth / overlayW!! else 1.0
}
