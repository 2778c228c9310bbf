/*
 * Resolves the url through Glide to a cached file and reads its dimensions without decoding
 * pixels. It then stores those original dimensions in sizeRef and decodes a downsampled bitmap.
 * The sample factor is kept as the image view's tag, and the file is removed unless the safe zone
 * is shown.
 */
package com.zalrolix.ucd.view

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Size

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.alnoro.wrenda.commonlibrary.tools.Log

import java.io.File

import kotlin.jvm.internal.Ref

/**
 * Handles loading of text URL bitmaps in UCDTextView
 */
class TextUrlBitmapLoader(
    private val view: UCDTextView,
    private val url: String,
    private val sizeRef: Ref.ObjectRef<Size?>
) {
    suspend fun load(): Bitmap? {
        return try {
            Log.d("UCDTextView", "getTextUrlBitmap start....")
            val filePath: File = Glide.with(view)
                .j()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .load(url)
                .submit()
                .get()

            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels
            // are allocated.
            BitmapFactory.decodeFile(filePath.absolutePath, options)
            Log.d("UCDTextView", "getTextUrlBitmap end....")

            Log.d(
                "UCDTextView",
                "getTextUrlBitmap options = ${options.outWidth} ${options.outHeight} filePath = ${filePath.absolutePath}"
            )

            // first get bitmap size then decode
            sizeRef.element = Size(options.outWidth, options.outHeight)
            options.inJustDecodeBounds = false

            var sampleSize = 1
            if (options.outWidth > 1024 || options.outHeight > 1024) {
                val maxDim = maxOf(options.outWidth, options.outHeight)
                // Integer division gives the factor from the larger side. For example, 3000x2000
                // gives 3000 / 1024 = 2, and 1500x800 gives 1.
                sampleSize = maxDim / 1024
                if (sampleSize < 1) {
                    sampleSize = 1
                }
            }
            // The factor is stored so other code can relate decoded pixels back to the original
            // size held in sizeRef.
            view.imageView.tag = sampleSize

            options.inSampleSize = sampleSize
            val decodedBitmap = BitmapFactory.decodeFile(filePath.absolutePath, options)
            // By this point outWidth and outHeight describe the decoded bitmap rather than the
            // source file.
            Log.d(
                "UCDTextView",
                "getTextUrlBitmap decoded size = ${options.outWidth} ${options.outHeight} filePath = ${filePath.absolutePath}"
            )

            if (!view.showSafeZone) {
                // Deletion happens only after decoding, so the returned bitmap does not depend on
                // the file.
                filePath.delete()
            }
            decodedBitmap
        } catch (e: Exception) {
            e.printStackTrace()
            // isLoadingImage is reset only on failure; the success path leaves it untouched.
            view.isLoadingImage = false
            null
        }
    }
}
