package com.zalrolix.gallerylib.bestphoto

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

interface ImageQualityAnalyzer {
    /**
     * The returned score is what gets cached per photo.
     */
    suspend fun analyzeImage(photo: BestPhotoItem, ioDispatcher: CoroutineDispatcher = Dispatchers.IO): Float
    val algorithm: String
    fun release()
}
