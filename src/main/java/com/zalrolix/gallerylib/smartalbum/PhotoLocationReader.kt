package com.zalrolix.gallerylib.smartalbum

import android.content.Context
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.gallerylib.smartalbum.db.LocationCacheDao
import com.zalrolix.gallerylib.smartalbum.db.SmartAlbumDatabase
import com.zalrolix.gallerylib.smartalbum.db.PhotoLocationCacheEntity
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Reads location data from photos, with optional time-based optimization
 */
class PhotoLocationReader(private val context: Context) {
    
    /**
     * Lazy, so the DAO is only created when a photo lacks coordinates.
     */
    private val locationCacheDao: LocationCacheDao by lazy {
        SmartAlbumDatabase.getInstance().locationCacheDao()
    }
    
    companion object {
        private const val TAG = "PhotoLocationReader"
    }
    
    /**
     * Extracts location data from photos, either individually or optimized by time groups
     */
    suspend fun extractPhotoLocations(
        photos: List<SmartAlbumPhoto>,
        useTimeOptimization: Boolean = false,
        timeThresholdMinutes: Int = 60
    ): List<SmartAlbumPhoto> {
        return coroutineScope {
            // groupPhotosByTimeProximity would also return no groups for an empty list.
            if (photos.isEmpty()) return@coroutineScope emptyList()

            if (useTimeOptimization) {
                extractLocationsWithTimeOptimization(photos, timeThresholdMinutes)
            } else {
                extractLocationsIndividually(photos)
            }
        }
    }
    
    /**
     * Simple approach: read each photo individually (if not already having coordinates)
     */
    private suspend fun extractLocationsIndividually(photos: List<SmartAlbumPhoto>): List<SmartAlbumPhoto> {
        return coroutineScope {
            Log.d(TAG, "Extracting coordinates from ${photos.size} photos individually")
            // Starts one coroutine per photo. EXIF reads run on the IO dispatcher.
            photos.map { photo ->
                async {
                    val coordinates = readCoordinates(photo)
                    photo.withLocation(coordinates.latitude, coordinates.longitude)
                }
            }.awaitAll()
        }
    }
    
    /**
     * Time-optimized approach: group by time proximity, read one coordinate per group
     */
    private suspend fun extractLocationsWithTimeOptimization(
        photos: List<SmartAlbumPhoto>, 
        timeThresholdMinutes: Int
    ): List<SmartAlbumPhoto> {
        return coroutineScope {
            // Preserve original order by creating a map from photo to original position
            val originalOrderMap = photos.withIndex().associate { (index, photo) -> photo to index }
            
            // Sort by capture time
            val sortedPhotos = photos.sortedBy { it.capturedAt }
            
            // Group photos by time proximity
            val groups = groupPhotosByTimeProximity(sortedPhotos, timeThresholdMinutes * 60 * 1000L)
            
            Log.d(TAG, "Grouped ${photos.size} photos into ${groups.size} time groups (threshold: ${timeThresholdMinutes}min)")
            
            // Process each group concurrently
            val processedGroups = groups.map { group ->
                async {
                    // Use the first photo in the group as representative
                    val representativePhoto = group.first()
                    // Only the group's earliest photo is read, and its result, even null
                    // coordinates, is applied to every photo in the group.
                    val coordinates = readCoordinates(representativePhoto)
                    
                    // Apply the same coordinates to all photos in the group
                    group.map { photo ->
                        photo.withLocation(coordinates.latitude, coordinates.longitude)
                    }
                }
            }.awaitAll().flatten()
            
            // Restore the original order; photos not found in the input sort first
            processedGroups.sortedBy { photo ->
                val originalPhoto = photos.find { it.id == photo.id }
                // If two inputs are equal, associate keeps the later index for both.
                originalPhoto?.let { originalOrderMap[it] }
            }
        }
    }
    
    /**
     * Groups photos by time proximity
     */
    private fun groupPhotosByTimeProximity(
        sortedPhotos: List<SmartAlbumPhoto>, 
        timeThresholdMs: Long
    ): List<List<SmartAlbumPhoto>> {
        val groups = mutableListOf<List<SmartAlbumPhoto>>()
        var currentGroup = mutableListOf<SmartAlbumPhoto>()
        
        // The input must be sorted ascending by capturedAt. Out of order, a negative difference is
        // always under the threshold and the photo joins the current group.
        sortedPhotos.forEachIndexed { index, photo ->
            if (index == 0) {
                // First photo starts a new group
                currentGroup.add(photo)
            } else {
                val previousPhoto = sortedPhotos[index - 1]
                val timeDifference = photo.capturedAt - previousPhoto.capturedAt
                
                // Strict less-than means a gap exactly equal to the threshold starts a new group.
                // Each photo is compared with its predecessor, not with the group's first photo,
                // so groups can chain. With a 60-minute threshold, photos at 0, 50 and 100 minutes
                // form one group spanning 100 minutes.
                if (timeDifference < timeThresholdMs) {
                    // Same group - within time threshold
                    currentGroup.add(photo)
                } else {
                    // New group - exceeds time threshold
                    groups.add(currentGroup.toList())
                    currentGroup = mutableListOf(photo)
                }
            }
        }
        
        // Add the last group
        if (currentGroup.isNotEmpty()) {
            groups.add(currentGroup.toList())
        }
        
        return groups
    }
    
    /**
     * Reads coordinates from the photo itself, from cache, or from its EXIF data
     */
    suspend fun readCoordinates(photo: SmartAlbumPhoto): PhotoCoordinates {
        // Both values must be present. A photo with only one coordinate falls through to the cache
        // and EXIF.
        if (photo.latitude != null && photo.longitude != null) {
            Log.d(TAG, "readCoordinates: Using existing coordinates for photo ${photo.id}")
            return PhotoCoordinates(photo.latitude, photo.longitude)
        }

        try {
            // The second key is fileSize, and the insert below stores the same fileSize. If either
            // side changes, stored entries will no longer match.
            locationCacheDao.getPhotoLocation(photo.uri, photo.fileSize)?.run {
                Log.d(TAG, "readCoordinates: Cache hit for photo ${photo.id} (uri=${photo.uri})")
                return PhotoCoordinates(latitude, longitude)
            }
        } catch (e: Exception) {
            LoggerUtil.logException(TAG, e)
            // A cache read failure is not fatal. The photo is still read from EXIF.
            Log.e(TAG, "readCoordinates: Failed to read cache for photo ${photo.id}, falling back to EXIF")
        }

        // Read from EXIF if not in cache
        Log.d(TAG, "readCoordinates: Cache miss for photo ${photo.id}, reading from EXIF")
        val coordinates = readCoordinatesFromExif(Uri.parse(photo.uri))

        // Save coordinates to cache
        try {
            val cacheEntity = PhotoLocationCacheEntity(
                uri = photo.uri,
                dateModified = photo.fileSize,
                latitude = coordinates.latitude,
                longitude = coordinates.longitude
            )
            // Null coordinates are cached too. Later cache hits return them, so a photo without
            // EXIF location is not re-read.
            locationCacheDao.insertPhotoLocation(cacheEntity)
            Log.d(TAG, "readCoordinates: Saved coordinates to cache for photo ${photo.id}")
        } catch (e: Exception) {
            LoggerUtil.logException(TAG, e)
            Log.e(TAG, "readCoordinates: Failed to save cache for photo ${photo.id}")
        }
        return coordinates
    }

    /**
     * Reads coordinates from the EXIF data of the image behind the given URI
     */
    private suspend fun readCoordinatesFromExif(uri: Uri): PhotoCoordinates = withContext(Dispatchers.IO) {
        val start = System.currentTimeMillis()
        var lat: Double? = null
        var lng: Double? = null

        try {
            // A null stream or any caught exception leaves both values null, so this returns empty
            // coordinates instead of throwing.
            context.contentResolver.openInputStream(uri)?.use { inputStream ->
                ExifInterface(inputStream).latLong?.run {
                    // latLong holds latitude at index 0 and longitude at index 1.
                    lat = this[0]
                    lng = this[1]
                }
            }
        } catch (e: IOException) {
            LoggerUtil.logException(TAG, e)
            Log.e(TAG, "Error reading coordinates from $uri")
        } catch (e: Exception) {
            LoggerUtil.logException(TAG, e)
            Log.e(TAG, "Error processing EXIF for coordinates from $uri")
        }

        Log.d(TAG, "readCoordinatesFromExif: ${System.currentTimeMillis() - start}ms for $uri (lat=$lat, lng=$lng)")
        PhotoCoordinates(lat, lng)
    }
}
