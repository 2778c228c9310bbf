package com.zalrolix.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color

object BitmapUtils {
    /**
     * 给bitmap扩充补边，可以设置指定方向的边框和颜色
     * @param original 将要被扩充的bitmap
     * @param left 向前补的长度，px
     * @param top 向上补的长度，px
     * @param right 向后补的长度，px
     * @param bottom 向下补的长度，px
     * @param color 扩充的颜色
     * @return 最终扩充后的bitmap
     */
    fun expandBitmapWithPadding(
        original: Bitmap,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        color: Int = Color.TRANSPARENT
    ): Bitmap {
        // Padding grows each side, e.g. a 100×50 bitmap with 10 on all sides becomes 120×70.
        val width = original.width + left + right
        val height = original.height + top + bottom

        // Falls back to ARGB_8888 when the source reports no config, which keeps the transparent
        // fill.
        val config = original.config ?: Bitmap.Config.ARGB_8888
        val expanded =
            Bitmap.createBitmap(width, height, config)
        val canvas = Canvas(expanded)

        // 填充背景色
        canvas.drawColor(color)

        // 绘制原始 bitmap 到新 canvas 中（从 left, top 开始）
        canvas.drawBitmap(original, left.toFloat(), top.toFloat(), null)
        return expanded
    }
}
