/*
 * Describes one shape placed on a sub-template: its file, signed URL and language, plus the
 * position, size and stacking order it hands to BaseUCDSlot.
 */
package com.zalrolix.ucd.model

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * signedUrl and zIndex have no defaults, so callers must pass them; subTemplateId defaults to -1.
 */
@Parcelize
data class ShapeObject(
    @SerializedName("id") override var id: Int? = null,
    @SerializedName("sub_template_id") val subTemplateId: Int? = -1,
    @SerializedName("ucd_item_id") val ucdItemId: String? = "",
    @SerializedName("file") val file: String? = null,
    @SerializedName("signed_url") val signedUrl: String?,
    @SerializedName("x") override var x: Double? = 0.0,
    @SerializedName("y") override var y: Double? = 0.0,
    @SerializedName("w") override var w: Double? = 0.0,
    @SerializedName("h") override var h: Double? = 0.0,
    @SerializedName("z_index") override var zIndex: Int?,
    @SerializedName("lang") val lang: String? = null,
) : BaseUCDSlot(id, x, y, w, h, zIndex)
