/*
 * Glide bitmap transformation that adjusts brightness and contrast through UCDFilterUtil, treating
 * a null value as 100. The disk cache key, equals and hashCode all draw on path, size, brightness
 * and contrast, so different settings do not share cached results.
 */
package com.zalrolix.utils

import android.graphics.Bitmap

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.ucd.utils.UCDFilterUtil

import java.security.MessageDigest
import java.util.Objects

class GlideBrightContrastTransform(
    val photoPath: String,   // 图片路径，用于缓存Key区分
    val size: SizeF,
    val brightness: Int?,
    val contrast: Int?,
) : BitmapTransformation() {

    // 关键：通过该方法保证不同参数的图片缓存Key唯一
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The digest changes only when a value is set and differs from 100. Brightness 100 with
        // contrast null adds nothing, while brightness 120 with contrast null adds
        // "path_w_h_120_null".
        if ((brightness != null && brightness != 100) || (contrast != null && contrast != 100)) {
            val w = size.width
            val h = size.height
            val key = "${photoPath}_${w}_${h}_${brightness}_${contrast}"
            messageDigest.update(key.toByteArray(Charsets.UTF_8))
        }

    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // 核心变换逻辑
        return UCDFilterUtil.applyContrastBrightness(toTransform, contrast ?: 100, brightness ?: 100)
    }


    override fun equals(other: Any?): Boolean {
        if (other !is GlideBrightContrastTransform) {
            Log.d("UCDFilterUtil","GlideBrightContrastTransform equals = false  not same object")
            return false
        }
        // Width and height are compared one by one rather than as a SizeF object, and the result
        // is logged on every call.
        val same = other.photoPath == photoPath &&
                other.brightness == brightness &&
                other.contrast == contrast &&
                other.size.width == size.width &&
                other.size.height == size.height
        Log.d("UCDFilterUtil","GlideBrightContrastTransform equals = $same ")
        return same
    }

    override fun hashCode(): Int {
        val w = size.width
        val h = size.height
        // Hashes the same five fields that equals compares, so equal transforms always get equal
        // hashes.
        val s = Objects.hash(photoPath, brightness, contrast, w, h)
        Log.d("UCDFilterUtil","GlideBrightContrastTransform hash = $s ")
        return s
    }
}
