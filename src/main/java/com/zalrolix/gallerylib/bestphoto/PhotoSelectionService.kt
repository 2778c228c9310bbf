package com.zalrolix.gallerylib.bestphoto

import android.util.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Failures are logged and swallowed, leaving the photo's embedding as it was.
 */
suspend fun BestPhotoItem.generateEmbedding(photoSelectionService: PhotoSelectionService) {
    try {
        val embedding = photoSelectionService.similarityDetector.extractImageEmbedding(this@generateEmbedding)
        this.embedding = embedding
    } catch (e: Exception) {
        LoggerUtil.logException("PhotoSelectionService", e)
    }
}

/**
 * Generates embeddings for the photos, then puts every photo into a group with the groups
 * holding a similar photo. Groups matched by the same photo are merged; photos with no
 * similar photo keep no group id.
 */
suspend fun PhotoSelectionService.assignSimilarityGroups(
    photos: List<BestPhotoItem>,
    onProgress: ((BestPhotoProgress) -> Unit)?,
    embeddingTimeoutMs: Long
) {
    withContext(Dispatchers.Default) {
        try {
            if (photos.isEmpty()) return@withContext
            generateEmbeddingsInBatches(photos, { progress -> onProgress?.invoke(progress) }, embeddingTimeoutMs)
            // Cleared after embedding so ids from an earlier run never survive; a photo left alone
            // ends with null.
            photos.forEach { it.similarityGroupId = null }

            val groups = mutableListOf<SimilarityGroup>()
            var nextGroupId = 0
            for (photo in photos) {
                // A photo joins a group when it is similar to any one member, so each photo is
                // compared with every member grouped so far.
                val matchingGroups = groups.filter { group ->
                    group.members.any { member -> similarityDetector.areSimilar(member, photo) }
                }
                if (matchingGroups.isEmpty()) {
                    val group = SimilarityGroup()
                    group.members.add(photo)
                    groups.add(group)
                } else {
                    val target = matchingGroups.first()
                    // A group only gets an id once it holds more than one photo
                    if (target.id == null) {
                        // Ids count up from 0 as groups gain a second photo; a merged group's id
                        // is dropped, so ids can have gaps.
                        target.id = nextGroupId++
                        target.members.forEach { it.similarityGroupId = target.id }
                    }
                    photo.similarityGroupId = target.id
                    target.members.add(photo)
                    // The photo links the other matching groups to the first one, so merge them
                    for (i in 1 until matchingGroups.size) {
                        val other = matchingGroups[i]
                        for (member in other.members) {
                            member.similarityGroupId = target.id
                            target.members.add(member)
                        }
                        // Members were copied into the target first, so removing the group loses
                        // no photo.
                        groups.remove(other)
                    }
                }
            }

            val similarGroups = groups.filter { it.id != null }
            val uniquePhotos = photos.filter { it.similarityGroupId == null }
            Log.d("PhotoSelectionService", "=== Similarity Groups Summary ===")
            Log.d(
                "PhotoSelectionService",
                "Total photos: ${photos.size}, Groups: ${similarGroups.size}, Unique photos: ${uniquePhotos.size}"
            )
            for (group in similarGroups) {
                val ids = group.members.map { it.id }
                Log.d("PhotoSelectionService", "Group ${group.id}: ${group.members.size} photos, IDs: $ids")
            }
            if (uniquePhotos.isNotEmpty()) {
                val ids = uniquePhotos.map { it.id }
                Log.d("PhotoSelectionService", "Unique photos (no group): ${uniquePhotos.size} photos, IDs: $ids")
            }
            Log.d("PhotoSelectionService", "=================================")
            // Reached only when grouping completes; an empty list or a caught exception sends no
            // final progress.
            onProgress?.invoke(BestPhotoProgress(BestPhotoLoadingStage.DETECTING_SIMILARITY, 100, null))
        } catch (e: Exception) {
            LoggerUtil.logException("PhotoSelectionService", e)
        }
    }
}
