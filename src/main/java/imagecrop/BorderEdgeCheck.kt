/*
 * Four column predicates share one pattern. Each refills the reference array with the current
 * border colour, reads a one-pixel-wide vertical strip into emptyArray2, then lets
 * BitmapCropUtil.isLineSimilar compare the two. They differ only in which column and row span they
 * read, and that span depends on the shared cursor. Refilling on every call keeps the reference in
 * step with borderColor, which is a Ref and may change between calls.
 */
package imagecrop

import android.graphics.Bitmap
import com.zalrolix.image.BitmapCropUtil
import java.util.Arrays
import kotlin.jvm.internal.Ref
import kotlin.ranges.IntRange

/**
 * 读取第 0 列从 width - cursor - height + 4 行起的 height - 30 个像素
 * */
class BorderEdgeCheck1(val emptyArray: IntArray,
                       val borderColor: Ref.IntRef,
                       val bitmap: Bitmap,
                       val emptyArray2: IntArray,
                       val cursor: Ref.IntRef,
                       val width: Int,
                       val height: Int) : () -> Boolean {
    override fun invoke(): Boolean {
        Arrays.fill(emptyArray, borderColor.element)
        // With stride 1 and width 1, the column's pixels land one after another in emptyArray2.
        // Example: width 200, cursor 10 and height 50 start at row 144 and read 20 pixels.
        bitmap.getPixels(emptyArray2, 0, 1,
                0, width - cursor.element - height + 4,
                1, height - 30)
        return BitmapCropUtil.isLineSimilar(emptyArray, emptyArray2, IntRange.EMPTY)
    }
}

/**
 * 读取第 width - 1 列从 cursor 行起的 height - 3 个像素
 * */
class BorderEdgeCheck2(val emptyArray: IntArray,
                       val borderColor: Ref.IntRef,
                       val bitmap: Bitmap,
                       val emptyArray2: IntArray,
                       val cursor: Ref.IntRef,
                       val width: Int,
                       val height: Int) : () -> Boolean {
    override fun invoke(): Boolean {
        Arrays.fill(emptyArray, borderColor.element)
        // The strip starts at row cursor, so cursor + height - 3 must stay within the bitmap
        // height for getPixels not to throw.
        bitmap.getPixels(emptyArray2, 0, 1,
                width - 1, cursor.element, 1, height - 3)
        return BitmapCropUtil.isLineSimilar(emptyArray, emptyArray2, IntRange.EMPTY)
    }
}

/**
 * 读取第 width - cursor 列的 height 个像素
 * */
class BorderEdgeCheck3(val emptyArray: IntArray,
                       val borderColor: Ref.IntRef,
                       val bitmap: Bitmap,
                       val emptyArray2: IntArray,
                       val cursor: Ref.IntRef,
                       val width: Int,
                       val height: Int) : () -> Boolean {
    override fun invoke(): Boolean {
        Arrays.fill(emptyArray, borderColor.element)
        // Worked example: width 100 and cursor 1 read column 99. cursor must be at least 1 for the
        // column to stay inside a bitmap that is width pixels wide.
        bitmap.getPixels(emptyArray2, 0, 1,
                width - cursor.element, 0, 1, height)
        return BitmapCropUtil.isLineSimilar(emptyArray, emptyArray2, IntRange.EMPTY)
    }
}

/**
 * 读取第 cursor + width - 3 列的 height 个像素
 * */
class BorderEdgeCheck4(val emptyArray: IntArray,
                       val borderColor: Ref.IntRef,
                       val bitmap: Bitmap,
                       val emptyArray2: IntArray,
                       val cursor: Ref.IntRef,
                       val width: Int,
                       val height: Int) : () -> Boolean {
    override fun invoke(): Boolean {
        Arrays.fill(emptyArray, borderColor.element)
        // Example: cursor 2 and width 100 give column 99, and each step of cursor moves one column
        // right.
        val index= cursor.element + width - 3
        bitmap.getPixels(emptyArray2, 0, 1, index, 0, 1, height)
        return BitmapCropUtil.isLineSimilar(emptyArray, emptyArray2, IntRange.EMPTY)
    }
}
