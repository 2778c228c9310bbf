/*
 * Holds a slot's position, size and stacking order as nullable values and is parcelable, so it can
 * be passed between Android components. It converts that geometry into Android rectangles. A null
 * coordinate or size counts as 0, so a slot with no values maps to an empty rectangle at the
 * origin.
 */
package com.zalrolix.ucd.model

import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.os.Parcelable

import kotlinx.parcelize.Parcelize

import kotlin.math.roundToInt

@Parcelize
open class BaseUCDSlot(
    @Transient open var id: Int?,
    @Transient open var x: Double?,
    @Transient open var y: Double?,
    @Transient open var w: Double?,
    @Transient open var h: Double?,
    @Transient open var zIndex: Int?
) : Parcelable {
    /**
     * 转换为Rect对象
     *
     * @param clientScale 客户端缩放因子
     * @return 转换后的Rect对象
     */
    fun toRect(clientScale: Double = 1.0): Rect {
        // 创建并初始化RectF
        val rect = RectF(
            (x ?: 0.0).toFloat(),
            (y ?: 0.0).toFloat(),
            (x ?: 0.0).toFloat() + (w ?: 0.0).toFloat(),
            (y ?: 0.0).toFloat() + (h ?: 0.0).toFloat()
        )
        // 创建并设置矩阵变换
        val matrix = Matrix().apply {
            // Scaling about the origin multiplies position and size alike; for example, x=10, w=20
            // at scale 1.5 gives left 15 and right 45 before rounding to whole pixels.
            postScale(clientScale.toFloat(), clientScale.toFloat())
        }
        // 应用矩阵变换
        matrix.mapRect(rect)
        // 返回转换后的Rect对象
        return Rect(rect.left.roundToInt(), rect.top.roundToInt(), rect.right.roundToInt(), rect.bottom.roundToInt())
    }

    /**
     * Unscaled float version of toRect, with no rounding to whole pixels.
     */
    fun toRectF(): RectF {
        return RectF(
            (x ?: 0.0).toFloat(),
            (y ?: 0.0).toFloat(),
            (x ?: 0.0).toFloat() + (w ?: 0.0).toFloat(),
            (y ?: 0.0).toFloat() + (h ?: 0.0).toFloat()
        )
    }
}
