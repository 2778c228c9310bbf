package com.zalrolix.fpa.helper

import android.graphics.Matrix
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path

object ComposePCUUtil {

    /**
     * 根据margins + 方形区域上下左右尺寸得到对应的矩阵，并返回
     */
    fun buildCornerMatrix(margins: List<Float>?, width: Float, height: Float): Matrix {
        // Null or empty margins give the identity matrix.
        if (margins.isNullOrEmpty()) {
            return Matrix()
        }

        val polyPoints = floatArrayOf(
            0F, 0F, // 正常位置左上
            width, 0F, // 正常位置右上
            width, height, // 正常位置右下
            0F, height // 正常位置左下
        )

        val matrix = Matrix()
        // Margins are x,y offsets for top-left, top-right, bottom-right and bottom-left. More than
        // eight values overrun polyPoints. With width 100, [5,0,…] moves top-left to (5,0).
        val dstPoints = margins.mapIndexed { index, matrix -> polyPoints[index] + matrix }
            .toFloatArray()

        matrix.setPolyToPoly(polyPoints, 0, dstPoints, 0, 4)
        return matrix
    }

    /**
     * The clip of a slot whose corners were moved by buildCornerMatrix: the slot rectangle of the
     * given size mapped through each corner matrix, as one closed outline per matrix.
     */
    fun buildMagicBoxBorder(matrices: Array<Matrix>, size: Size): Path {
        val path = Path()
        matrices.forEach { matrix ->
            val points = floatArrayOf(0F, 0F, size.width, 0F, size.width, size.height, 0F, size.height)
            matrix.mapPoints(points)
            path.moveTo(points[0], points[1])
            path.lineTo(points[2], points[3])
            path.lineTo(points[4], points[5])
            path.lineTo(points[6], points[7])
            path.close()
        }
        return path
    }
}
