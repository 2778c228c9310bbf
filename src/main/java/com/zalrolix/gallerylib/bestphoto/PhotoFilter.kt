package com.zalrolix.gallerylib.bestphoto

import android.content.Context
import android.net.Uri
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import kotlin.coroutines.cancellation.CancellationException
import kotlin.math.abs

/**
 * Interface for photo filtering operations
 */
interface PhotoFilter {
    /**
     * Determines if a photo item should be filtered out
     * @param item The photo item to evaluate
     * @return true if the item should be filtered out, false otherwise
     */
    suspend fun shouldFilterOut(item: BestPhotoItem): Boolean

    /**
     * Companion object providing factory methods for common filters
     */
    companion object {
        /**
         * Creates a minimum size filter that removes photos smaller than specified dimensions
         * @param minWidth Minimum width in pixels
         * @param minHeight Minimum height in pixels
         * @return PhotoFilter instance that filters photos smaller than the specified dimensions
         */
        fun minimumSizeFilter(minWidth: Int = 224, minHeight: Int = 224): PhotoFilter =
            MinimumSizeFilter(minWidth, minHeight)

        /**
         * Creates a screenshot filter that removes photos identified as screenshots
         * @param context Application context for system resources
         * @return PhotoFilter instance that filters screenshots
         */
        fun screenshotFilter(context: Context): PhotoFilter =
            ScreenshotFilter(context)

        /**
         * Creates a filter that removes photos with unusual aspect ratios
         * @param minRatio Minimum acceptable aspect ratio (default 1:3)
         * @param maxRatio Maximum acceptable aspect ratio (default 3:1)
         * @return PhotoFilter instance that filters photos with extreme aspect ratios
         */
        fun extremeAspectRatioFilter(
            minRatio: Float = 1f / 3f,
            maxRatio: Float = 3f
        ): PhotoFilter = ExtremeAspectRatioFilter(minRatio, maxRatio)

        /**
         * Determines if a photo is likely a screenshot based on various heuristics
         * @param context Application context for system resources
         * @param photo The photo item to evaluate
         * @return true if the photo is determined to be a screenshot
         */
        internal fun isScreenshot(context: Context, photo: BestPhotoItem): Boolean {
            // Check filename patterns
            val fileName = photo.name.lowercase()
            // Keywords are matched as substrings of the lowercased name, so "My_ScreenShot_01.jpg"
            // matches whatever its case.
            val screenshotKeywords = listOf(
                "screenshot", "screen_shot", "screen shot",
                "screencapture", "screen_capture", "scrnshot"
            )
            // A name match returns early, so the screen size is only read for photos whose names
            // do not match.
            if (screenshotKeywords.any { keyword -> fileName.contains(keyword) }) {
                return true
            }

            // Check dimensions
            return try {
                // Get device screen dimensions
                val screenWidth = DeviceUtil.getScreenWidth(context, false)
                // Both orientations are compared with a 10px tolerance: a 1080x2400 screen matches
                // a 2395x1075 photo.
                val screenHeight = DeviceUtil.getScreenHeight(context, false)
                // Check if dimensions closely match screen size
                (abs(photo.width - screenWidth) <= 10 && abs(photo.height - screenHeight) <= 10) ||
                        (abs(photo.width - screenHeight) <= 10 && abs(photo.height - screenWidth) <= 10)
            } catch (e: Exception) {
                // If the screen size cannot be read, the photo is kept as not a screenshot.
                LoggerUtil.logException(e)
                false
            }
        }

        /**
         * Checks if a photo has an extreme aspect ratio
         * @param item The photo item to check
         * @param minRatio Minimum acceptable aspect ratio
         * @param maxRatio Maximum acceptable aspect ratio
         * @return true if the photo has an extreme aspect ratio
         */
        internal fun hasExtremeAspectRatio(
            item: BestPhotoItem,
            minRatio: Float,
            maxRatio: Float
        ): Boolean {
            // Non-positive sizes count as extreme, which also keeps the division below away from
            // zero.
            if (item.width <= 0 || item.height <= 0) return true

            // 4000x1000 gives 4.0, above the default 3, so it is removed; ratios exactly at either
            // bound pass.
            val aspectRatio = item.width.toFloat() / item.height.toFloat()
            return aspectRatio < minRatio || aspectRatio > maxRatio
        }

        /**
         * Checks if a photo contains unwanted labels identified by ML Kit
         * @param context Application context for system resources
         * @param item The photo item to check
         * @param filteredLabelsList List of labels to filter out
         * @param confidenceThreshold Currently not used
         * @return true if the photo contains any unwanted labels
         */
        internal suspend fun hasFilteredLabels(
            context: Context?,
            item: BestPhotoItem,
            filteredLabelsList: List<String>? = null,
            confidenceThreshold: Float
        ): Boolean {
            // Any failure in URI parsing or labeling keeps the photo by returning false.
            return try {
                val photoUri = Uri.parse(item.uri)
                val photoLabels = ImageLabelingService.getLabelsFromUri(
                    photoUri,
                    context ?: return false,
                    item.fileSize,
                )

                // A null or empty list never filters. Matching is by case-sensitive substring, so
                // the filter "dog" also catches the label "hot dog".
                null != filteredLabelsList && filteredLabelsList.isNotEmpty() && photoLabels.any { label ->
                    filteredLabelsList.any { filteredLabel ->
                        label.contains(filteredLabel)
                    }
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                LoggerUtil.logException("PhotoFilter", e)
                false
            }
        }
    }
}
