package com.zalrolix.gallerylib.smartalbum

import android.content.ContentUris
import android.content.Context
import android.provider.MediaStore
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.gallerylib.local.bean.Folder
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Lightweight photo location detector using statistical sampling.
 *
 * 1. Samples a small, uniformly spread set of photos to estimate the GPS ratio
 * 2. Uses a conservative lower bound (Wilson Score) instead of a full scan
 */
class PhotoLocationDetector(private val context: Context) {

    private val locationReader = PhotoLocationReader(context)

    /**
     * dateAdded holds milliseconds; dateModified holds the raw MediaStore value, in seconds.
     */
    data class PhotoInfo(
        val id: Long,
        val uri: String,
        val dateAdded: Long,
        val dateModified: Long
    )

    /**
     * Detect if photos have location data using statistical sampling.
     *
     * Wilson Score Confidence Interval provides a conservative lower bound estimate
     * of the actual GPS photo count.
     *
     * @param cameraOnly Whether to only check camera directory photos
     * @param maxSamples Requested number of photos to sample; at least MIN_SAMPLE_SIZE are sampled
     * @return PhotoLocationDetectResult with hasEnoughGps flag and conservative count estimate
     */
    suspend fun detectPhotoLocation(
        cameraOnly: Boolean = true,
        maxSamples: Int = 10
    ): PhotoLocationDetectResult = withContext(Dispatchers.IO) {
        val startTime = System.currentTimeMillis()
        val source = if (cameraOnly) "Camera directory" else "all photos"
        Log.d(TAG, "detectPhotoLocation: Starting statistical detection with cameraOnly=$cameraOnly")

        try {
            val photos = queryPhotos(cameraOnly)
            val totalCount = photos.size

            // This also covers a failed query, because queryPhotos returns an empty or partial
            // list instead of throwing.
            if (photos.isEmpty()) {
                Log.d(TAG, "detectPhotoLocation: No photos found in $source")
                return@withContext PhotoLocationDetectResult(
                    hasEnoughGps = false,
                    wilsonLowerBound = 0f,
                    totalPhotosCount = 0,
                    estimatedGpsPhotos = 0
                )
            }

            Log.d(TAG, "detectPhotoLocation: Found $totalCount photos in $source")

            // Fast path: if total photos < 100, skip sampling entirely
            if (totalCount < MIN_PHOTO_COUNT) {
                // The lower bound never exceeds 1, so under 100 photos estimatedGpsCount could not
                // reach MIN_PHOTO_COUNT anyway. The file reads are skipped.
                Log.d(TAG, "detectPhotoLocation: Total photos ($totalCount) < threshold ($MIN_PHOTO_COUNT), returning false")
                return@withContext PhotoLocationDetectResult(
                    hasEnoughGps = false,
                    wilsonLowerBound = 0f,
                    totalPhotosCount = totalCount,
                    estimatedGpsPhotos = 0
                )
            }

            // Sample photos for statistical estimation
            val samples = samplePhotos(photos, maxSamples.coerceAtLeast(MIN_SAMPLE_SIZE))
            Log.d(TAG, "detectPhotoLocation: Sampled ${samples.size} photos for statistical estimation")

            // Count GPS photos in samples (parallel processing)
            val gpsCount = countGpsPhotosParallel(samples)
            val sampleSize = samples.size
            // The raw sample share is only logged. The result reports the lower bound instead.
            val ratio = if (sampleSize > 0) gpsCount.toFloat() / sampleSize else 0f

            // Use Wilson Score Confidence Interval (95%) to get a conservative lower bound
            val lowerBound = wilsonLowerBound(gpsCount, sampleSize)
            // Example: 1000 photos with 15 of 30 samples tagged gives a lower bound of about 0.33
            // and an estimate of 331, since toInt truncates.
            val estimatedGpsCount = (totalCount * lowerBound).toInt()
            // MIN_PHOTO_COUNT serves twice: as the minimum library size and as the minimum
            // estimated GPS photo count.
            val hasEnoughGps = estimatedGpsCount >= MIN_PHOTO_COUNT

            val detectionTime = System.currentTimeMillis() - startTime
            Log.d(TAG, "detectPhotoLocation: Completed in ${detectionTime}ms - " +
                    "gpsCount=$gpsCount/$sampleSize (${(ratio * 100).toInt()}%), " +
                    "conservativeEstimate=$estimatedGpsCount, " +
                    "hasEnoughGps=$hasEnoughGps")

            PhotoLocationDetectResult(
                hasEnoughGps = hasEnoughGps,
                wilsonLowerBound = lowerBound, // Use lower bound as ratio
                totalPhotosCount = totalCount,
                estimatedGpsPhotos = estimatedGpsCount
            )
        } catch (e: Exception) {
            // Any failure gives the same result as an empty library, with totalPhotos = 0.
            LoggerUtil.logException(TAG, e)
            PhotoLocationDetectResult(
                hasEnoughGps = false,
                wilsonLowerBound = 0f,
                totalPhotosCount = 0,
                estimatedGpsPhotos = 0
            )
        }
    }

    private fun queryPhotos(cameraOnly: Boolean): List<PhotoInfo> {
        val photos = mutableListOf<PhotoInfo>()
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.DATE_MODIFIED
        )

        // The camera filter matches Folder.i anywhere inside RELATIVE_PATH, not only as a prefix.
        val (selection, selectionArgs) = if (cameraOnly) {
            val path = "%" + Folder.i + "%"
            Pair("${MediaStore.Images.Media.RELATIVE_PATH} LIKE ?", arrayOf(path))
        } else {
            Pair(null, null)
        }

        try {
            context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                "${MediaStore.Images.Media.DATE_ADDED} DESC"
            )?.use { cursor ->
                val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                val dateAddedColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)
                val dateModifiedColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)

                while (cursor.moveToNext()) {
                    val id = cursor.getLong(idColumn)
                    val dateAdded = cursor.getLong(dateAddedColumn)
                    val dateModified = cursor.getLong(dateModifiedColumn)
                    val uri = ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        id
                    ).toString()

                    // MediaStore DATE_ADDED is in seconds, so it is scaled to milliseconds here.
                    // DATE_MODIFIED is stored as read.
                    photos.add(PhotoInfo(
                        id = id,
                        uri = uri,
                        dateAdded = dateAdded * 1000L,
                        dateModified = dateModified
                    ))
                }
            }
        } catch (e: Exception) {
            // Rows read before a failure are kept and returned.
            LoggerUtil.logException(TAG, e)
        }

        return photos
    }

    private fun samplePhotos(photos: List<PhotoInfo>, sampleSize: Int): List<PhotoInfo> {
        // If the requested size covers the whole list, every photo is checked.
        if (photos.size <= sampleSize) {
            return photos
        }

        // Use uniform sampling to get representative samples
        val samples = mutableListOf<PhotoInfo>()
        // Example: 1000 photos and 30 samples give step ≈ 33.3, so indices are 0, 33, 66 … 966.
        // Rows are newest first, so the samples span the whole date range.
        val step = photos.size.toFloat() / sampleSize
        for (i in 0 until sampleSize) {
            // i * step is always below size in exact arithmetic. The clamp guards against float
            // rounding.
            val index = (i * step).toInt().coerceIn(0, photos.size - 1)
            samples.add(photos[index])
        }

        return samples
    }

    /**
     * Wilson Score Confidence Interval - Lower Bound
     * Returns the lower bound of the confidence interval for binomial proportion.
     *
     * At the 95% confidence level, the true ratio is expected to be at least this value,
     * which keeps the estimate conservative even with small sample sizes.
     *
     * Formula: (p + z²/2n - z√(p(1-p)/n + z²/4n²)) / (1 + z²/n)
     */
    private fun wilsonLowerBound(successes: Int, total: Int): Float {
        if (total == 0) return 0f
        val p = successes.toFloat() / total
        val z = 1.96f  // 95% confidence
        val zSquared = z * z

        // Example: 0 of 30 gives 0, and 30 of 30 gives only about 0.886. A small sample never
        // reports full coverage.
        val numerator = p + zSquared / (2 * total) - z * sqrt(p * (1 - p) / total + zSquared / (4 * total * total))
        val denominator = 1 + zSquared / total

        // With zero successes the numerator is 0 in exact arithmetic. The clamp stops float
        // rounding from returning a tiny negative value.
        return (numerator / denominator).coerceAtLeast(0f)
    }

    /**
     * Parallel GPS photo counting with batch processing
     *
     * Uses coroutines to check multiple photos concurrently.
     * Photos are processed in batches of 5, each batch in parallel.
     *
     * @param photos List of photos to check
     * @return Count of photos with GPS data
     */
    private suspend fun countGpsPhotosParallel(photos: List<PhotoInfo>): Int = coroutineScope {
        // No more than 5 reads run at once. Each batch is awaited before the next one starts.
        val batchSize = 5
        val results = mutableListOf<Int>()

        for (photoBatch in photos.chunked(batchSize)) {
            // Process batch in parallel
            val batchResults = photoBatch.map { photo ->
                async(Dispatchers.IO) {
                    try {
                        // The coordinates start null, so only what readCoordinates returns is
                        // counted.
                        val tempAdapter = PhotoInfoAdapter(
                            photoInfo = photo,
                            latitude = null,
                            longitude = null
                        )
                        val coords = locationReader.readCoordinates(tempAdapter)
                        // A photo counts only when both latitude and longitude are present.
                        if (coords.latitude != null && coords.longitude != null) 1 else 0
                    } catch (e: Exception) {
                        LoggerUtil.logException(TAG, e)
                        // A failed read counts as no GPS, which keeps the estimate on the low
                        // side.
                        0
                    }
                }
            }.awaitAll()

            results.addAll(batchResults)
        }

        return@coroutineScope results.sum()
    }

    /**
     * This wrapper lets a PhotoInfo be passed to PhotoLocationReader as a SmartAlbumPhoto.
     */
    private data class PhotoInfoAdapter(
        private val photoInfo: PhotoInfo,
        override val latitude: Double?,
        override val longitude: Double?
    ) : SmartAlbumPhoto {
        override val id: Long get() = photoInfo.id
        override val uri: String get() = photoInfo.uri
        override val name: String get() = ""
        override val width: Int get() = 0
        override val height: Int get() = 0
        override val capturedAt: Long get() = photoInfo.dateAdded
        override val fileSize: Long get() = photoInfo.dateModified
        override fun isVideo(): Boolean = false
        override fun isStoredLocally(context: Context): Boolean = false
        /**
         * Returns a new instance and leaves this one unchanged.
         */
        override fun withLocation(latitude: Double?, longitude: Double?): SmartAlbumPhoto =
            copy(latitude = latitude, longitude = longitude)
    }

    companion object {
        private const val TAG = "PhotoLocationDetector"
        private const val MIN_PHOTO_COUNT = 100
        /**
         * A smaller maxSamples is raised to this value before sampling.
         */
        private const val MIN_SAMPLE_SIZE = 30  // Minimum samples for stable estimation
    }
}
