/*
 * Analyzes one item by passing it and the analyzer to the service's analyzePhoto.
 */
package com.zalrolix.gallerylib.bestphoto

class BatchResultAction(
    private val service: PhotoSelectionService,
    private val item: BestPhotoItem,
    private val analyzer: ImageQualityAnalyzer
) {
    suspend fun run(): BestPhotoItem {
        return service.analyzePhoto(item, analyzer)
    }
}
