/*
 * Parcelable quadrilateral given by eight corner coordinates, with derived geometry. The bounding
 * rectangle, the Android matrix and the Compose matrix are recomputed on each access and skipped
 * by parcelization. applyScale yields a scaled copy.
 */
package com.zalrolix.fpa.model

import android.graphics.RectF
import android.os.Parcelable
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.graphics.setFrom
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import kotlin.math.max
import kotlin.math.min

@Parcelize
data class PhotoPosition(
    @SerializedName("tlx")
    val tlx: Float = 0f,
    @SerializedName("tly")
    val tly: Float = 0f,
    @SerializedName("trx")
    val trx: Float = 0f,
    @SerializedName("try")
    val `try`: Float = 0f,
    @SerializedName("blx")
    val blx: Float = 0f,
    @SerializedName("bly")
    val bly: Float = 0f,
    @SerializedName("brx")
    val brx: Float = 0f,
    @SerializedName("bry")
    val bry: Float = 0f,
) : Parcelable {
    @IgnoredOnParcel
    val rect: RectF
        get() {
            // Axis-aligned bounding box: each side takes the outermost of its two corners, e.g.
            // tlx=10, blx=5 gives left=5.
            val left = min(tlx, blx)
            val top = min(tly, `try`)
            val right = max(trx, brx)
            val bottom = max(bly, bry)
            return RectF(left, top, right, bottom)
        }

    @IgnoredOnParcel
    val matrix: android.graphics.Matrix
        get() {
            val left = min(tlx, blx)
            val top = min(tly, `try`)
            val right = max(trx, brx)
            val bottom = max(bly, bry)
            // Corners of the bounding box in the order top-left, top-right, bottom-right,
            // bottom-left, matching the order of the stored corners below.
            val dst = floatArrayOf(
                left, top,
                right, top,
                right, bottom,
                left, bottom
            )
            val src = floatArrayOf(
                tlx, tly,
                trx, `try`,
                brx, bry,
                blx, bly
            )
            return android.graphics.Matrix().apply {
                // The bounding-box array is passed as the source, so the matrix maps that
                // rectangle onto the stored, possibly skewed, quadrilateral.
                setPolyToPoly(dst, 0, src, 0, 4)
            }
        }

    /**
     * Returns a new instance with every coordinate multiplied by the factor; the default 1 gives
     * an equal copy.
     */
    fun applyScale(scale: Float = 1f): PhotoPosition {
        return PhotoPosition(
            tlx = tlx * scale,
            tly = tly * scale,
            trx = trx * scale,
            `try` = `try` * scale,
            blx = blx * scale,
            bly = bly * scale,
            brx = brx * scale,
            bry = bry * scale
        )
    }

    @IgnoredOnParcel
    val composeMatrix: Matrix
        get() {
            val composeMatrix = Matrix()
            // Reads the matrix getter, so each access builds a fresh Android matrix before copying
            // it into Compose form.
            composeMatrix.setFrom(matrix)
            return composeMatrix
        }
}
