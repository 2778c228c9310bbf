/*
 * Gives photo grid cells a square size: the window width, measured once when the object is built,
 * divided by the column count from app resources.
 */
package com.zalrolix.gallerylib.adapter.photo

import android.app.Activity
import androidx.window.layout.WindowMetricsCalculator
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.GalleryLib

class PhotoSizeConfigImpl(activity: Activity) : PhotoSizeConfig() {
    private val windowWidth: Int
    override val width: Int
        get() {
            val count = GalleryLib.getApp().resources.getInteger(R.integer.g_photo_column_count)
            // The column count is read again on every access, and the division truncates; for
            // example, a 1080-pixel window over 4 columns gives 270 per cell.
            return windowWidth / count
        }

    override val height: Int
        get() {
            return width//正方形
        }

    init {
        val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(activity)
        windowWidth = metrics.bounds.width()
    }
}
