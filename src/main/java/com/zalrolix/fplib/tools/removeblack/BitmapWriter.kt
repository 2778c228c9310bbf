/*
 * Writes a bitmap into a Glide disk cache file, reporting success whenever the save call returns
 * non-null.
 */
package com.zalrolix.fplib.tools.removeblack

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.cache.DiskCache
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil
import java.io.File

class BitmapWriter(val bitmap: Bitmap) : DiskCache.Writer {
    override fun write(file: File): Boolean {
        return ImageUtil.saveBitmapToStorage(bitmap, file) != null
    }
}
