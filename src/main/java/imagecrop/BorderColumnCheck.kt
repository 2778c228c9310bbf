/*
 * Each class is a no-argument predicate that copies one horizontal run of pixels into emptyArray2
 * and returns what BitmapCropUtil.isLineSimilar says about it against the sample emptyArray.
 * Because cursor is a shared Ref.IntRef read on every invoke, a caller can move it between calls
 * and rescan a new position with the same object.
 */
package imagecrop

import android.graphics.Bitmap
import com.zalrolix.image.BitmapCropUtil
import kotlin.jvm.internal.Ref
import kotlin.ranges.IntRange

/**
 * 读取第 height - cursor - borderLeftWidth + 4 行并与样本比较
 * */
class BorderColumnCheck(val bitmap: Bitmap,
                        val emptyArray2: IntArray,
                        val width: Int,
                        val height: Int,
                        val cursor: Ref.IntRef,
                        val borderLeftWidth: Int,
                        val emptyArray: IntArray) : () -> Boolean {
    override fun invoke(): Boolean {
        // Row worked through: height 100, cursor 10 and borderLeftWidth 6 give row 88. emptyArray2
        // must hold at least width pixels, or getPixels throws.
        bitmap.getPixels(emptyArray2, 0, width, 0, height - cursor.element - borderLeftWidth + 4, width, 1)
        return BitmapCropUtil.isLineSimilar(emptyArray, emptyArray2, IntRange.EMPTY)
    }
}

/**
 * 读取第 borderLeftWidth - 1 行的 width - 3 个像素并与样本比较
 * */
class BorderColumnCheckLeft(val bitmap: Bitmap,
                            val emptyArray2: IntArray,
                            val width: Int,
                            val height: Int,
                            val cursor: Ref.IntRef,
                            val borderLeftWidth: Int,
                            val emptyArray: IntArray) : () -> Boolean {
    override fun invoke(): Boolean {
        // Stride and count are both width - 3. The start column moves left by one for each step of
        // cursor.
        bitmap.getPixels(emptyArray2, 0, width - 3, height - (width + cursor.element) + 3, borderLeftWidth - 1, width - 3, 1)
        return BitmapCropUtil.isLineSimilar(emptyArray, emptyArray2, IntRange.EMPTY)
    }
}
