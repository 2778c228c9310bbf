/*
 * Scores how alike two photos are by comparing image embeddings from a MediaPipe embedder that is
 * built once, at construction, from a bundled model asset. calculateSimilarity reuses embeddings
 * already stored on the photo items and calls extractImageEmbedding for any that are missing.
 * extractImageEmbedding checks an LRU cache keyed by photo id, then loads a bitmap through
 * BitmapUtils and runs the model under a mutex. Each new embedding is written to both the cache
 * and the item, so later comparisons skip inference. arePhotosSimilar turns the score into a
 * yes/no answer against similarityThreshold.
 */
package com.zalrolix.gallerylib.bestphoto

import android.content.Context
import android.net.Uri
import android.util.LruCache

import com.google.mediapipe.framework.image.BitmapImageBuilder
import com.google.mediapipe.tasks.components.containers.Embedding
import com.google.mediapipe.tasks.core.BaseOptions
import com.google.mediapipe.tasks.vision.core.RunningMode
import com.google.mediapipe.tasks.vision.imageembedder.ImageEmbedder
import com.alnoro.wrenda.commonlibrary.tools.Log

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class AISimilarityDetector(private val context: Context) : SimilarityDetector {
    /**
     * Stays null if model creation threw; every extraction then returns null and every comparison
     * that needs one scores 0.
     */
    private val imageEmbedder: ImageEmbedder?
    var similarityThreshold = 0.59f
    
    // LRU Cache for embeddings, keyed by photo ID
    private val embeddingCache = LruCache<Long, Embedding>(500) // Cache up to 500 embeddings
    
    // Mutex for thread-safe model inference
    private val mutex = Mutex()
    
    init {
        imageEmbedder = try {
            val baseOptions = BaseOptions.builder()
                .setModelAssetPath("mobilenet_v3_small.tflite") 
                .build()
            
            val options = ImageEmbedder.ImageEmbedderOptions.builder()
                .setBaseOptions(baseOptions)
                .apply {
                    // IMAGE mode means embed is called synchronously on single still images,
                    // matching the direct embed call below.
                    setRunningMode(RunningMode.IMAGE)
                    setL2Normalize(true)
                    setQuantize(false)
                }
                .build()
            
            ImageEmbedder.createFromOptions(context, options).also {
                Log.d("AISimilarityDetector", "MediaPipe Image Embedder initialized successfully")
            }
        } catch (e: Exception) {
            // The exception is swallowed, so construction never fails and the detector degrades to
            // scoring 0.
            Log.e("AISimilarityDetector", "Failed to initialize Image Embedder", e)
            null
        }
    }
    
    /**
     * Determines if two photos are similar using AI-powered feature embeddings.
     */
    override suspend fun arePhotosSimilar(photo1: BestPhotoItem, photo2: BestPhotoItem): Boolean {
        val similarity = calculateSimilarity(photo1, photo2)
        return similarity >= similarityThreshold
    }
    
    /**
     * Calculates similarity score (0-1) between two photos using image embeddings.
     * Higher values indicate more similar photos.
     */
    override suspend fun calculateSimilarity(photo1: BestPhotoItem, photo2: BestPhotoItem): Float {
        // Fast path that avoids any bitmap loading when both items already carry embeddings.
        if (photo1.hasEmbedding && photo2.hasEmbedding) {
            val emb1 = photo1.embedding
            val emb2 = photo2.embedding

            // If an item reports hasEmbedding but holds null, the result is 0 and no extraction is
            // attempted.
            return if (emb1 != null && emb2 != null) {
                try {
                    // Cosine similarity lies in -1..1, and the clamp maps negatives to 0. For
                    // example, -0.3 becomes 0 and 0.7 stays 0.7.
                    ImageEmbedder.cosineSimilarity(emb1, emb2).toFloat().coerceIn(0f, 1f)
                } catch (e: Exception) {
                    Log.e("AISimilarityDetector", "Error calculating embedding similarity", e)
                    0f
                }
            } else 0f
        }
        val embedding1 = if (photo1.hasEmbedding) photo1.embedding else extractImageEmbedding(photo1)
        val embedding2 = if (photo2.hasEmbedding) photo2.embedding else extractImageEmbedding(photo2)

        // Storing the extracted value on the item lets repeated comparisons with the same item
        // reuse it.
        if (!photo1.hasEmbedding) photo1.embedding = embedding1
        if (!photo2.hasEmbedding) photo2.embedding = embedding2

        return if (embedding1 != null && embedding2 != null) {
            try {
                ImageEmbedder.cosineSimilarity(embedding1, embedding2).toFloat().coerceIn(0f, 1f)
            } catch (e: Exception) {
                Log.e("AISimilarityDetector", "Error calculating embedding similarity", e)
                0f
            }
        } else 0f
    }

    private suspend fun loadBitmap(uri: Uri) = BitmapUtils.loadBitmap(context, uri, 256, true)
    
    /**
     * Runs on the IO dispatcher because bitmap decoding and inference block.
     */
    suspend fun extractImageEmbedding(photo: BestPhotoItem): Embedding? = withContext(Dispatchers.IO) {
        // Check cache first
        val cachedEmbedding = embeddingCache.get(photo.id)
        if (cachedEmbedding != null) {
            Log.d("AISimilarityDetector", "Cache hit: Using cached embedding for photo ID: ${photo.id}")
            // A cache hit still attaches the embedding to this item, since a different item object
            // may share the id.
            photo.embedding = cachedEmbedding
            return@withContext cachedEmbedding
        }
        
        Log.d("AISimilarityDetector", "Cache miss: Extracting embedding for photo ID: ${photo.id}")
        
        try {
            // Bails out before the bitmap load when no model is available.
            val imageEmbedder = this@AISimilarityDetector.imageEmbedder ?: return@withContext null
            
            val bitmap = loadBitmap(Uri.parse(photo.uri)) ?: return@withContext null
            val mpImage = BitmapImageBuilder(bitmap).build()
            
            // Thread-safe model inference using Mutex
            val embedderResult = mutex.withLock {
                imageEmbedder.embed(mpImage)
            }
            // Only the first embedding of the result is used, and a null or empty result is not
            // cached, so the next call retries.
            val embedding = embedderResult.embeddingResult()?.embeddings()

            if (embedding != null && embedding.isNotEmpty()) {
                val extractedEmbedding = embedding[0]
                // Store in cache
                embeddingCache.put(photo.id, extractedEmbedding)
                photo.embedding = extractedEmbedding
                Log.d("AISimilarityDetector", "Cached embedding for photo ID: ${photo.id}, cache size: ${embeddingCache.size()}")
                extractedEmbedding
            } else {
                null
            }

        } catch (e: Exception) {
            // Any failure in loading or inference yields null. Nothing is cached, so the photo is
            // attempted again next time.
            Log.e("AISimilarityDetector", "Error extracting embedding for photo ID: ${photo.id}", e)
            null
        }
    }

    companion object
}
