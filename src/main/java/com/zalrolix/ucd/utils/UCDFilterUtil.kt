/*
 * Applies pixel adjustments to bitmaps. Each function copies the pixels into an IntArray, passes
 * them to a native routine, and writes the returned pixels into a new bitmap of the same size.
 * Each function returns the input bitmap itself for its neutral input, so callers get a new object
 * only when work was done. Processing runs synchronously on the calling thread.
 */
package com.zalrolix.ucd.utils

import android.graphics.Bitmap

import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.nativelib.NativeUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object UCDFilterUtil {

    private val cpuCount = Runtime.getRuntime().availableProcessors()

    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())


    /**
     * 调整对比度和亮度
     *
     * @param contrast 对比度 默认100
     * @param brightness 亮度 默认100
     */
    fun applyContrastBrightness(bitmap: Bitmap, contrast: Int, brightness: Int): Bitmap {
        // 100/100 is the neutral setting, so the original bitmap object is returned and no pixels
        // are copied.
        if (contrast == 100 && brightness == 100) {
            Log.d(UCDFilterUtil::class.simpleName, " generateBitmapByContrast use default brightness and constrast")
            return bitmap
        }
        val width = bitmap.width
        val height = bitmap.height

        val startTime = System.currentTimeMillis()
        Log.d(UCDFilterUtil::class.simpleName, " generateBitmapByContrast start ===> width = $width, height = $height")


        // Holds width * height ARGB ints at 4 bytes each. A 1000x1000 bitmap needs about 4 MB
        // here, on top of the output array and the new bitmap.
        val inPixels = IntArray(width * height)
        bitmap.getPixels(inPixels, 0, width, 0, 0, width, height)
        val outPixels = NativeUtils.nativeContrastBrightness(inPixels, width, height, contrast, brightness)

        // A bitmap's config can be null, in which case ARGB_8888 is used.
        val outBmp = Bitmap.createBitmap(width, height, bitmap.config ?: Bitmap.Config.ARGB_8888)
        outBmp.setPixels(outPixels, 0, width, 0, 0, width, height)

        val endTime = System.currentTimeMillis()
        val duration = endTime - startTime
        Log.d(UCDFilterUtil::class.simpleName, " generateBitmapByContrast end ===> duration = $duration")
        return outBmp
    }

    /**
     * 调整滤镜
     */
    fun applyFilter(bitmap: Bitmap, filterId: String): Bitmap {
        // An empty id means no filter, so the same bitmap is returned.
        if (filterId.isEmpty()) {
            Log.d(UCDFilterUtil::class.simpleName, " filter,  use origin")
            return bitmap
        }
        val width = bitmap.width
        val height = bitmap.height

        val startTime = System.currentTimeMillis()
        Log.v(
            UCDFilterUtil::class.simpleName,
            " filter start ===>  threadCount =  bitmap_width = $width bitmap_height = $height"
        )
        // Filter id "2" runs with two threads; every other id uses one.
        val threadCount: Int = when (filterId) {
            "2" -> 2
            else -> 1
        }

        val inPixels = IntArray(width * height)
        bitmap.getPixels(inPixels, 0, width, 0, 0, width, height)
        val outPixels = NativeUtils.nativeFilter(inPixels, width, height, threadCount)

        val outBmp = Bitmap.createBitmap(width, height, bitmap.config ?: Bitmap.Config.ARGB_8888)
        outBmp.setPixels(outPixels, 0, width, 0, 0, width, height)

        val endTime = System.currentTimeMillis()
        val duration = endTime - startTime

        Log.d(
            UCDFilterUtil::class.simpleName,
            " filter end ===>  duration = $duration job_list_size ="
        )
        return outBmp
    }
}
