/*
 * Five predicates each read one horizontal pixel run, placed from the shared cursor at call time,
 * and return BitmapCropUtil.isLineSimilar for it against a sample array. Four compare against
 * borderColorSample, while BorderLeft1 compares against emptyArray2. None of them changes cursor,
 * so the caller drives the scan by moving it between calls.
 */
package imagecrop

import android.graphics.Bitmap
import com.zalrolix.image.BitmapCropUtil
import kotlin.jvm.internal.Ref
import kotlin.ranges.IntRange

/**
 * 读取第 height - cursor 行并与样本比较
 * */
class BorderRowCheckLast(val bitmap: Bitmap,
                         val emptyArray: IntArray,
                         val width: Int,
                         val cursor: Ref.IntRef,
                         val height: Int,
                         val borderColorSample: IntArray) : () -> Boolean {
    override fun invoke(): Boolean {
        // Example: height 100 and cursor 1 read row 99. A larger cursor moves the row upward.
        bitmap.getPixels(emptyArray, 0,
                width, 0, height - cursor.element, width, 1)
        return BitmapCropUtil.isLineSimilar(borderColorSample, emptyArray, IntRange.EMPTY)
    }
}

/**
 * 读取第 0 行从 top - (width + cursor) + 3 列起的 width - 3 个像素
 * */
class BorderRightHasColorCheck(val bitmap: Bitmap,
                               val emptyArray: IntArray,
                               val top: Int,
                               val cursor: Ref.IntRef,
                               val width: Int,
                               val borderColorSample: IntArray) : () -> Boolean {
    override fun invoke(): Boolean {
        // The start column falls by one for each step of cursor. Example: top 300, width 100 and
        // cursor 10 start at column 193 and read 97 pixels.
        bitmap.getPixels(emptyArray, 0,
                width - 3, top - (width + cursor.element) + 3, 0, width - 3, 1)
        return BitmapCropUtil.isLineSimilar(borderColorSample, emptyArray, IntRange.EMPTY)
    }
}

/**
 * 读取第 top - 1 行从 cursor 列起的 width - 3 个像素
 * */
class BorderLeftHasColorCheck(val bitmap: Bitmap,
                              val emptyArray: IntArray,
                              val top: Int,
                              val cursor: Ref.IntRef,
                              val width: Int,
                              val borderColorSample: IntArray) : () -> Boolean {
    override fun invoke(): Boolean {
        // Row top - 1 is fixed, and only the start column follows cursor.
        bitmap.getPixels(emptyArray, 0,
                width - 3, cursor.element,
                top - 1,
                width - 3, 1)
        return BitmapCropUtil.isLineSimilar(borderColorSample, emptyArray, IntRange.EMPTY)
    }
}

/**
 * 读取第 cursor + height - 3 行并与样本比较
 * */
class BorderLeft1(val bitmap: Bitmap,
                  val emptyArray: IntArray,
                  val width: Int,
                  val cursor: Ref.IntRef,
                  val emptyArray2: IntArray,
                  val height: Int) : () -> Boolean {
    override fun invoke(): Boolean {
        // Row example: cursor 5 and height 50 read row 52.
        bitmap.getPixels(emptyArray, 0,
                width, 0, cursor.element + height - 3, width, 1)
        // Here emptyArray2 is the reference and emptyArray holds the row just read, the reverse of
        // the argument roles in the classes above.
        return BitmapCropUtil.isLineSimilar(emptyArray2, emptyArray, IntRange.EMPTY)
    }
}
