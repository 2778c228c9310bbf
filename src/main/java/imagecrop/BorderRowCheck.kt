/*
 * Two row predicates copy one horizontal run into emptyArray and compare it with borderColorSample
 * through BitmapCropUtil.isLineSimilar. cursor is read at each call, so the first steps down rows
 * and the second steps the start column along row 0.
 */
package imagecrop

import android.graphics.Bitmap
import com.zalrolix.image.BitmapCropUtil
import kotlin.jvm.internal.Ref
import kotlin.ranges.IntRange

/**
 * 读取第 cursor 行像素并与样本比较
 * */
class BorderRowCheck(val bitmap: Bitmap,
                     val emptyArray: IntArray,
                     val width: Int,
                     val cursor: Ref.IntRef,
                     val borderColorSample: IntArray) : () -> Boolean {
    override fun invoke(): Boolean {
        bitmap.getPixels(emptyArray, 0, width, 0, cursor.element, width, 1)
        return BitmapCropUtil.isLineSimilar(borderColorSample, emptyArray, IntRange.EMPTY)
    }
}

/**
 * 从第 0 行的 cursor 列起读取 width - 3 个像素并与样本比较
 * */
class BorderRowCheckBottom(val bitmap: Bitmap,
                           val emptyArray: IntArray,
                           val width: Int,
                           val cursor: Ref.IntRef,
                           val borderColorSample: IntArray) : () -> Boolean {

    override fun invoke(): Boolean {
        // Stride and count are width - 3, so the run ends at column cursor + width - 4.
        bitmap.getPixels(emptyArray, 0,
                width - 3, cursor.element, 0, width - 3, 1)
        return BitmapCropUtil.isLineSimilar(borderColorSample, emptyArray, IntRange.EMPTY)
    }
}
