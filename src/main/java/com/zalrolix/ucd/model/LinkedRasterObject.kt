/*
 * Maps a linked picture from the server onto IRaster. Each override reads a constructor field and
 * turns flags equal to 1 into booleans. Moving the picture returns a copy.
 */
package com.zalrolix.ucd.model

import android.graphics.RectF
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * A picture of the side linked to an option: the one selected (1) shows.
 */
@Parcelize
data class LinkedRasterObject(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("sub_template_id") val subTemplateId: Int? = null,
    @SerializedName("x") val x: Double? = null,
    @SerializedName("y") val y: Double? = null,
    @SerializedName("w") val w: Double? = null,
    @SerializedName("h") val h: Double? = null,
    @SerializedName("z_index") val zIndex: Int? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("selected") val selected: Int? = null,
    @SerializedName("is_foil") val foil: Int? = null,
    @SerializedName("no_editable") val noEditable: Int? = null,
    @SerializedName("immovable") val immovable: Int? = null,
    @get:JvmName("getRasterEffects")
    @SerializedName("effects") val uUCDEffects: UUCDEffects? = null,
) : IRaster, Parcelable {

    override val rasterId: Int? get() = id
    override val subTempId: Int? get() = subTemplateId
    /**
     * Missing values count as 0: x=5, y=null, w=10 gives RectF(5, 0, 15, 0).
     */
    override val area: RectF
        get() = RectF(x?.toFloat() ?: 0f, y?.toFloat() ?: 0f, ((x ?: 0.0) + (w ?: 0.0)).toFloat(), ((y ?: 0.0) + (h ?: 0.0)).toFloat())
    override val imageUrl: String? get() = url
    /**
     * The field's getter is renamed because both it and this property would otherwise compile to
     * getUUCDEffects.
     */
    override val UUCDEffects: UUCDEffects? get() = uUCDEffects
    override val isFoil: Boolean get() = foil == 1

    /**
     * A null argument keeps that coordinate, so updatePosition(null, 40.0) changes only y.
     */
    override fun updatePosition(x: Double?, y: Double?): IRaster = copy(x = x ?: this.x, y = y ?: this.y)

    override fun noEditable(): Boolean = noEditable == 1

    /**
     * An absent flag stays null rather than false, so callers can tell it apart from 0.
     */
    override fun immovable(): Boolean? = immovable?.let { it == 1 }
}
