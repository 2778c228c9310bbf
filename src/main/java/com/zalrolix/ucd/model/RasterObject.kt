/*
 * Describes a picture placed on one side of a design; Gson parses it and it travels between
 * screens as a Parcelable. It also serves the IRaster interface, whose members turn the nullable
 * server fields into a rect, a url and Boolean flags. Moving it yields a new copy.
 */
package com.zalrolix.ucd.model

import android.graphics.RectF
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * A picture of the design (a graphic the user picks among the raster options) placed on a side.
 */
@Parcelize
data class RasterObject(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("sub_template_id") val subTemplateId: Int? = null,
    @SerializedName("x") val x: Double? = null,
    @SerializedName("y") val y: Double? = null,
    @SerializedName("w") val w: Double? = null,
    @SerializedName("h") val h: Double? = null,
    @SerializedName("z_index") val zIndex: Int? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("value") val value: String? = null,
    @SerializedName("offset_x") val offsetX: Double? = null,
    @SerializedName("offset_y") val offsetY: Double? = null,
    @get:JvmName("getIsDefaultFlag")
    @SerializedName("is_default") val isDefault: Int? = null,
    @SerializedName("is_foil") val foil: Int? = null,
    @SerializedName("no_editable") val noEditable: Int? = null,
    @SerializedName("immovable") val immovable: Int? = null,
    @get:JvmName("getRasterEffects")
    @SerializedName("effects") val uUCDEffects: UUCDEffects? = null,
) : IRaster, Parcelable {

    override val rasterId: Int? get() = id
    override val subTempId: Int? get() = subTemplateId
    /**
     * Missing values count as 0: x=10, y=20, w=30 and no h give RectF(10, 20, 40, 20), a rect of
     * zero height.
     */
    override val area: RectF
        get() = RectF(x?.toFloat() ?: 0f, y?.toFloat() ?: 0f, ((x ?: 0.0) + (w ?: 0.0)).toFloat(), ((y ?: 0.0) + (h ?: 0.0)).toFloat())
    override val imageUrl: String? get() = url
    override val UUCDEffects: UUCDEffects? get() = uUCDEffects
    override val isFoil: Boolean get() = foil == 1

    fun isDefault(): Int = isDefault ?: 0

    /**
     * A null coordinate keeps the current one; the moved copy is returned and this object stays as
     * it was.
     */
    override fun updatePosition(x: Double?, y: Double?): IRaster = copy(x = x ?: this.x, y = y ?: this.y)

    override fun noEditable(): Boolean = noEditable == 1

    /**
     * Null when the field is missing, so callers can tell an unset value from 0; only 1 reads as
     * true.
     */
    override fun immovable(): Boolean? = immovable?.let { it == 1 }
}
