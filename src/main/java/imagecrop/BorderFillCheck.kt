/*
 * Two predicates fill emptyArray with the current border colour, read a vertical pixel strip into
 * emptyArray2 and return BitmapCropUtil.isLineSimilar's verdict on the pair. Both read cursor at
 * call time, so advancing it between calls moves the strip. The first steps across columns from
 * row 0, and the second steps down rows of column 0.
 */
package imagecrop

import android.graphics.Bitmap
import com.zalrolix.image.BitmapCropUtil
import java.util.Arrays
import kotlin.jvm.internal.Ref
import kotlin.ranges.IntRange

/**
 * 读取第 cursor 列像素并与边框颜色比较
 * */
class BorderFillCheck(val emptyArray: IntArray,
                      val borderColor: Ref.IntRef,
                      val bitmap: Bitmap,
                      val emptyArray2: IntArray,
                      val cursor: Ref.IntRef,
                      val height: Int) : () -> Boolean {
    override fun invoke(): Boolean {
        Arrays.fill(emptyArray, borderColor.element)
        // This reads from row 0 through height - 1, so emptyArray2 needs at least height slots.
        bitmap.getPixels(emptyArray2, 0, 1, cursor.element, 0, 1, height)
        return BitmapCropUtil.isLineSimilar(emptyArray, emptyArray2, IntRange.EMPTY)
    }
}

/**
 * 从第 0 列的 cursor 行起读取 height - 3 个像素并与边框颜色比较
 * */
class BorderFillCheckBottomLeft(val emptyArray: IntArray,
                                val borderColor: Ref.IntRef,
                                val bitmap: Bitmap,
                                val emptyArray2: IntArray,
                                val cursor: Ref.IntRef,
                                val height: Int) : () -> Boolean {
    override fun invoke(): Boolean {
        Arrays.fill(emptyArray, borderColor.element)
        // The column is fixed at 0. Only the start row follows cursor, and height - 3 pixels are
        // read from there.
        bitmap.getPixels(emptyArray2, 0, 1, 0,
                cursor.element, 1, height - 3)
        return BitmapCropUtil.isLineSimilar(emptyArray, emptyArray2, IntRange.EMPTY)
    }
}
