/*
 * Contract for a placed raster image: bounds, image source, effects and foil flag, plus position
 * and editability queries.
 */
package com.zalrolix.ucd.model

import android.graphics.RectF

interface IRaster {
    val rasterId: Int?
    val subTempId: Int?
    val area: RectF
    val imageUrl: String?
    val UUCDEffects: UUCDEffects?
    val isFoil: Boolean
    fun updatePosition(x: Double?, y: Double?): IRaster
    fun noEditable(): Boolean
    fun immovable(): Boolean?
}
