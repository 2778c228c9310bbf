/*
 * Holds one foil graphic read from JSON through Gson's SerializedName keys, with its file,
 * language, default flag and signed URL, plus a position and a stacking order.
 */
package com.zalrolix.ucd.model

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * x, y and zIndex are also passed to the BaseUCDSlot constructor, which gets null for its other
 * three arguments.
 */
@Parcelize
data class FoilGraphicObject(

    @SerializedName("sub_template_id")
    val subTemplateId: Int? = -1,

    @SerializedName("ucd_item_id")
    val ucdItemId: String? = "",

    @SerializedName("file")
    val file: String? = null,

    @SerializedName("is_default")
    val isDefault: Int? = 0,

    @SerializedName("lang")
    val lang: String? = null,

    @SerializedName("x")
    override var x: Double? = 0.0,

    @SerializedName("y")
    override var y: Double? = 0.0,

    @SerializedName("z_index")
    override var zIndex: Int?,

    @SerializedName("signed_url")
    val signedUrl: String?,

    ) : BaseUCDSlot(null, x, y, null, null, zIndex)
