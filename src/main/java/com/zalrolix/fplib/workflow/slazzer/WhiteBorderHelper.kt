package com.zalrolix.fplib.workflow.slazzer

import android.graphics.Point
import android.graphics.PointF
import kotlin.math.pow

/**
 * Helper class for white border detection.
 */
object WhiteBorderHelper {
    /**
     * Calculate distance between two points
     *
     * @param direction a point
     * @param position another point
     * @return distance between direction and position
     */
    fun distanceBetweenPoints(direction:Point, position:Point):Float {
        // Euclidean distance, so (0,0) to (3,4) gives sqrt(9 + 16) = 5. Argument order does not
        // matter because each difference is squared.
        return Math.sqrt(((position.x - direction.x).toFloat().pow(2.0f) + (position.y - direction.y).toFloat().pow(2.0f)).toDouble()).toFloat()
    }

    /**
     * Calculate distance between two points
     *
     * @param direction a point
     * @param position another point
     * @return distance between direction and position
     */
    fun distanceBetweenPointFs(direction:PointF, position:PointF):Float {
        // Same formula on float coordinates, so (0.5,0) to (2,2) gives sqrt(2.25 + 4) = 2.5.
        return Math.sqrt(((position.x - direction.x).pow(2.0f) + (position.y - direction.y).pow(2.0f)).toDouble()).toFloat()
    }

}
