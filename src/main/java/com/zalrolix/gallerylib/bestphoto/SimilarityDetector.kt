/*
 * Pairwise photo similarity contract: a yes/no verdict and a numeric score.
 */
package com.zalrolix.gallerylib.bestphoto

/**
 * 相似度检测抽象接口。
 */
interface SimilarityDetector {
    suspend fun arePhotosSimilar(photo1: BestPhotoItem, photo2: BestPhotoItem): Boolean

    suspend fun calculateSimilarity(photo1: BestPhotoItem, photo2: BestPhotoItem): Float
}
