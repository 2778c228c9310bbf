/*
 * Two column predicates compare a strip of the bitmap against emptyArray, which is refilled with
 * the current border colour on each call. Each derives its column or start row from the shared
 * cursor at call time, so a caller can step it between invocations.
 */
package imagecrop

import android.graphics.Bitmap
import com.zalrolix.image.BitmapCropUtil
import java.util.Arrays
import kotlin.jvm.internal.Ref
import kotlin.ranges.IntRange

/**
 * 读取第 height - 1 列的一段像素并与边框颜色比较
 * */
class BorderFillBottomCheck(val emptyArray: IntArray,
                            val borderColor: Ref.IntRef,
                            val bitmap: Bitmap,
                            val emptyArray2: IntArray,
                            val height: Int,
                            val borderBottomHeight: Int,
                            val cursor: Ref.IntRef,
                            val width: Int) : () -> Boolean {
    override fun invoke(): Boolean {
        Arrays.fill(emptyArray, borderColor.element)
        // x is height - 1, a fixed column, and the start row shrinks as cursor grows. Example:
        // borderBottomHeight 300, cursor 5 and width 100 start at row 199 and read 70 pixels.
        bitmap.getPixels(emptyArray2, 0, 1,
                height - 1,
                borderBottomHeight - cursor.element - width + 4,
                1,
                width - 30)
        return BitmapCropUtil.isLineSimilar(emptyArray, emptyArray2, IntRange.EMPTY)
    }
}

/**
 * 读取第 height - (cursor + borderBottomHeight) + 3 列并与边框颜色比较
 * */
class BorderFillBottomCheck2(val emptyArray: IntArray,
                             val borderColor: Ref.IntRef,
                             val bitmap: Bitmap,
                             val emptyArray2: IntArray,
                             val height: Int,
                             val cursor: Ref.IntRef,
                             val borderBottomHeight: Int,
                             val width: Int) : () -> Boolean {
    override fun invoke(): Boolean {
        Arrays.fill(emptyArray, borderColor.element)
        // The column moves left by one for each step of cursor. Example: height 200, cursor 4 and
        // borderBottomHeight 20 give column 179.
        val index= height - (cursor.element + borderBottomHeight) + 3
        bitmap.getPixels(emptyArray2, 0, 1,
                index,
                0,
                1,
                width)
        return BitmapCropUtil.isLineSimilar(emptyArray, emptyArray2, IntRange.EMPTY)
    }
}
