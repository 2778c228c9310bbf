package com.zalrolix.gallerylib.bestphoto

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.graphics.Matrix
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import com.alnoro.wrenda.commonlibrary.tools.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.max
import kotlin.math.min

object BitmapUtils {
    /**
     * Load bitmap with ImageDecoder
     */
    suspend fun loadBitmap(context: Context, uri: Uri, maxSize: Int = 256, fitShortSide: Boolean = true): Bitmap? = withContext(Dispatchers.IO) {
        // Any failure here, including decoder errors, falls through to the BitmapFactory path.
        // That path may still return null.
        try {
            // Create source from URI
            val source = ImageDecoder.createSource(context.contentResolver, uri)

            // Decode bitmap with size constraints
            val bitmap = ImageDecoder.decodeBitmap(source, ScaledHeaderDecoder(maxSize, fitShortSide))
            return@withContext ensureArgb8888(bitmap)
        } catch (e: Exception) {
            // Fallback to BitmapFactory
            Log.w("BitmapUtils", "Error loading bitmap with ImageDecoder from URI: $uri, falling back to BitmapFactory")
            return@withContext loadBitmapWithBitmapFactory(context, uri, maxSize, fitShortSide)
        }
    }

    /**
     * Fallback bitmap loading using BitmapFactory with aggressive optimization
     */
    private suspend fun loadBitmapWithBitmapFactory(context: Context, uri: Uri, maxSize: Int, fitShortSide: Boolean): Bitmap? =
        withContext(Dispatchers.IO) {
            try {
                // If no size constraint, use fast path without dimension checking
                if (maxSize <= 0) {
                    val inputStream = context.contentResolver.openInputStream(uri) ?: return@withContext null
                    val originalBitmap = inputStream.use { stream ->
                        val options = BitmapFactory.Options().apply {
                            inPreferredConfig = Bitmap.Config.ARGB_8888
                        }
                        BitmapFactory.decodeStream(stream, null, options)
                    }

                    // Apply EXIF orientation
                    return@withContext originalBitmap?.let {
                        val exifOrientation = getExifOrientation(context, uri)
                        val orientedBitmap = applyExifOrientation(it, exifOrientation)
                        ensureArgb8888(orientedBitmap)
                    }
                }

                // Step 1: Get original dimensions with minimal memory allocation
                // If they can't be read, decode the full image without subsampling
                val originalDimensions = getImageDimensions(context, uri) ?: run {
                    val inputStream = context.contentResolver.openInputStream(uri) ?: return@withContext null
                    val originalBitmap = inputStream.use { stream ->
                        val options = BitmapFactory.Options().apply {
                            inPreferredConfig = Bitmap.Config.ARGB_8888
                        }
                        BitmapFactory.decodeStream(stream, null, options)
                    }

                    // Apply EXIF orientation
                    return@withContext originalBitmap?.let {
                        val exifOrientation = getExifOrientation(context, uri)
                        val orientedBitmap = applyExifOrientation(it, exifOrientation)
                        ensureArgb8888(orientedBitmap)
                    }
                }
                // Target size uses oriented dimensions because it describes the upright output.
                // Subsampling happens before rotation.
                val (originalWidth, originalHeight) = originalDimensions

                // Step 2: Get EXIF orientation
                val exifOrientation = getExifOrientation(context, uri)

                // Adjust dimensions based on orientation for size calculations
                val (orientedWidth, orientedHeight) = getAdjustedDimensions(originalWidth, originalHeight, exifOrientation)

                // Step 3: Calculate optimal target size based on desired final output
                val (targetWidth, targetHeight) = calculateTargetSize(orientedWidth, orientedHeight, maxSize, fitShortSide)

                // Step 4: Calculate inSampleSize (largest value that keeps image >= target)
                // This ensures we never decode more pixels than needed
                val sampleSize = calculateInSampleSize(originalWidth, originalHeight, targetWidth, targetHeight)

                // Step 5: Decode with calculated subsampling and desired config
                val inputStream = context.contentResolver.openInputStream(uri) ?: return@withContext null
                val originalBitmap = inputStream.use { stream ->
                    val options = BitmapFactory.Options().apply {
                        // Subsampling only gets within a power of two of the target. The exact
                        // size comes from the scale step below.
                        inSampleSize = sampleSize
                        inPreferredConfig = Bitmap.Config.ARGB_8888 // Desired final format
                    }
                    BitmapFactory.decodeStream(stream, null, options)
                }

                if (originalBitmap == null) {
                    return@withContext null
                }

                // Step 6: Apply EXIF orientation
                val orientedBitmap = applyExifOrientation(originalBitmap, exifOrientation)

                // Step 7: Apply final resize only if not already at target size
                val finalBitmap = if (orientedBitmap.width == targetWidth && orientedBitmap.height == targetHeight) {
                    orientedBitmap
                } else {
                    Bitmap.createScaledBitmap(orientedBitmap, targetWidth, targetHeight, true).also {
                        // createScaledBitmap can return the same instance when no scaling is
                        // needed, and recycling it would destroy the result.
                        if (it != orientedBitmap) {
                            orientedBitmap.recycle()
                        }
                    }
                }

                // Ensure ARGB_8888 format
                val finalArgbBitmap = ensureArgb8888(finalBitmap)

                finalArgbBitmap
            } catch (e: Exception) {
                Log.e("BitmapUtils", "Error loading bitmap with BitmapFactory from URI: $uri", e)
                // A missing stream and any decode failure both surface to callers as null.
                null
            }
        }

    /**
     * Get image dimensions using minimal memory (bounds only)
     */
    private fun getImageDimensions(context: Context, uri: Uri): Pair<Int, Int>? {
        return try {
            val inputStream = context.contentResolver.openInputStream(uri) ?: return null
            inputStream.use { stream ->

                val options = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true // Only read dimensions, no bitmap allocation
                }

                BitmapFactory.decodeStream(stream, null, options)

                // In bounds-only mode decodeStream returns null and reports failure through
                // non-positive outWidth or outHeight.
                if (options.outWidth > 0 && options.outHeight > 0) {
                    Pair(options.outWidth, options.outHeight)
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            Log.e("BitmapUtils", "Error getting image dimensions from URI: $uri", e)
            null
        }
    }

    /**
     * Read EXIF orientation without loading bitmap
     */
    private fun getExifOrientation(context: Context, uri: Uri): Int {
        return try {
            // An unopenable stream is treated as upright rather than failing the load.
            val inputStream = context.contentResolver.openInputStream(uri) ?: return ExifInterface.ORIENTATION_NORMAL
            inputStream.use { stream ->

                val exif = ExifInterface(stream)
                val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                orientation
            }
        } catch (e: Exception) {
            Log.w("BitmapUtils", "Error reading EXIF orientation from URI: $uri", e)
            ExifInterface.ORIENTATION_NORMAL
        }
    }

    /**
     * Adjust dimensions based on EXIF orientation (for size calculations)
     */
    private fun getAdjustedDimensions(originalWidth: Int, originalHeight: Int, exifOrientation: Int): Pair<Int, Int> {
        return when (exifOrientation) {
            // Transpose and transverse also exchange the axes, so they swap like the 90 and 270
            // degree rotations.
            ExifInterface.ORIENTATION_ROTATE_90, ExifInterface.ORIENTATION_ROTATE_270, ExifInterface.ORIENTATION_TRANSPOSE, ExifInterface.ORIENTATION_TRANSVERSE -> {
                // Swap width and height for rotated images
                Pair(originalHeight, originalWidth)
            }

            else -> {
                // Normal orientation, no change needed
                Pair(originalWidth, originalHeight)
            }
        }
    }

    /**
     * Calculate target size based on maxSize and orientation
     */
    fun calculateTargetSize(orientedWidth: Int, orientedHeight: Int, maxSize: Int, fitShortSide: Boolean): Pair<Int, Int> {
        // Determine which dimension to constrain based on fitShortSide parameter
        val constrainedDimension = if (fitShortSide) {
            min(orientedWidth, orientedHeight) // Fit short side within maxSize
        } else {
            max(orientedWidth, orientedHeight) // Fit long side within maxSize
        }

        val targetWidth: Int
        val targetHeight: Int

        // At or below maxSize the original size is kept, so images are never upscaled.
        if (constrainedDimension <= maxSize) {
            // Image is already smaller than target, keep original size
            targetWidth = orientedWidth
            targetHeight = orientedHeight
        } else {
            // Scale down to fit the constraint
            val scale = maxSize.toFloat() / constrainedDimension
            // For example, 4000x3000 with maxSize 256 and the short side fitted gives scale 0.0853
            // and 341x256. Fitting the long side gives 256x192. Each side is kept at least 1
            // pixel so very thin images still scale.
            targetWidth = max(1, (orientedWidth * scale).toInt())
            targetHeight = max(1, (orientedHeight * scale).toInt())
        }

        return Pair(targetWidth, targetHeight)
    }

    /**
     * Calculate optimal inSampleSize - largest power-of-2 that keeps decoded size >= target
     * This ensures we never decode more pixels than needed, maintaining quality
     */
    private fun calculateInSampleSize(originalWidth: Int, originalHeight: Int, targetWidth: Int, targetHeight: Int): Int {
        var inSampleSize = 1

        // Returning early keeps inSampleSize at 1 when no dimension exceeds the target.
        if (originalHeight <= targetHeight && originalWidth <= targetWidth) {
            // Image is already smaller than target, don't subsample
            return 1
        }

        // For example, 4000x3000 toward 341x256 has halves 2000x1500. The sample size doubles to
        // 2, 4 and 8 and stops when 250 < 341. Decoding at 8 gives 500x375, still at least the
        // target.
        var halfHeight = originalHeight / 2
        var halfWidth = originalWidth / 2

        // Use largest power-of-2 that still gives us a bitmap >= target size
        while ((halfHeight / inSampleSize) >= targetHeight && (halfWidth / inSampleSize) >= targetWidth) {
            inSampleSize *= 2
        }

        return inSampleSize
    }

    /**
     * Apply EXIF orientation to bitmap
     */
    private fun applyExifOrientation(bitmap: Bitmap, orientation: Int): Bitmap {
        val matrix = Matrix()

        when (orientation) {
            ExifInterface.ORIENTATION_NORMAL -> {
                // No transformation needed - return original bitmap
                return bitmap
            }

            ExifInterface.ORIENTATION_ROTATE_90 -> {
                matrix.setRotate(90f)
            }

            ExifInterface.ORIENTATION_ROTATE_180 -> {
                matrix.setRotate(180f)
            }

            ExifInterface.ORIENTATION_ROTATE_270 -> {
                matrix.setRotate(-90f)
            }

            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> {
                matrix.setScale(-1f, 1f)
            }

            ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                // Rotate 180 and mirror horizontally
                matrix.setRotate(180f)
                // Rotating 180 and then mirroring horizontally is equivalent to a vertical flip.
                matrix.postScale(-1f, 1f)
            }

            ExifInterface.ORIENTATION_TRANSPOSE -> {
                // Mirror along main diagonal (transpose)
                matrix.setRotate(90f)
                // postScale applies the mirror after the rotation, and this order gives the
                // transpose.
                matrix.postScale(-1f, 1f)
            }

            ExifInterface.ORIENTATION_TRANSVERSE -> {
                // Mirror along reverse diagonal (transverse)
                matrix.setRotate(-90f)
                matrix.postScale(-1f, 1f)
            }

            else -> {
                // Unknown orientation, return original
                return bitmap
            }
        }

        // Apply transformation and return new bitmap
        return try {
            // Filtering smooths pixels when the matrix is not a plain 90-degree turn or mirror.
            val transformedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            // Only recycle original if we created a new bitmap
            if (transformedBitmap != bitmap) {
                // createBitmap can return the source itself, so recycling is limited to a distinct
                // copy.
                bitmap.recycle()
            }
            transformedBitmap
        } catch (e: Exception) {
            Log.e("BitmapUtils", "Error applying EXIF orientation transformation", e)
            // On failure the bitmap is returned unrotated and is not recycled.
            bitmap
        }
    }

    /**
     * Ensure bitmap is in ARGB_8888 format
     */
    private fun ensureArgb8888(bitmap: Bitmap): Bitmap {
        return if (bitmap.config != Bitmap.Config.ARGB_8888) {
            val convertedBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false)
            // If copy fails, the original bitmap is returned in its original config, so ARGB_8888
            // is not guaranteed.
            if (convertedBitmap != null) {
                if (convertedBitmap != bitmap) {
                    bitmap.recycle()
                }
                convertedBitmap
            } else {
                bitmap
            }
        } else {
            bitmap
        }
    }
}
