// Stand-in for MediaPipe's image embedder (an on-device ML engine and model, not served here). Instead of
// the model it describes an image by its look: the image scaled down to a small grey thumbnail whose
// pixels, centred on their mean, form the vector. Images that look alike get vectors that point alike,
// so cosineSimilarity still tells near-duplicate photos from different ones.
package com.google.mediapipe.tasks.vision.imageembedder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import com.google.mediapipe.framework.image.MPImage
import com.google.mediapipe.tasks.components.containers.Embedding
import com.google.mediapipe.tasks.components.containers.EmbeddingResult
import com.google.mediapipe.tasks.core.BaseOptions
import com.google.mediapipe.tasks.vision.core.RunningMode
import java.io.Closeable
import kotlin.math.sqrt

class ImageEmbedder private constructor(private val options: ImageEmbedderOptions) : Closeable {

    class ImageEmbedderOptions private constructor(
        val baseOptions: BaseOptions?,
        val runningMode: RunningMode,
        val l2Normalize: Boolean,
        val quantize: Boolean,
    ) {
        class Builder internal constructor() {
            private var baseOptions: BaseOptions? = null
            private var runningMode = RunningMode.IMAGE
            private var l2Normalize = false
            private var quantize = false

            fun setBaseOptions(options: BaseOptions): Builder = apply { baseOptions = options }
            fun setRunningMode(mode: RunningMode): Builder = apply { runningMode = mode }
            fun setL2Normalize(normalize: Boolean): Builder = apply { l2Normalize = normalize }
            fun setQuantize(quantize: Boolean): Builder = apply { this.quantize = quantize }
            fun build() = ImageEmbedderOptions(baseOptions, runningMode, l2Normalize, quantize)
        }

        companion object {
            @JvmStatic
            fun builder() = Builder()
        }
    }

    fun embed(image: MPImage): ImageEmbedderResult {
        val thumb = Bitmap.createScaledBitmap(image.bitmap, SIDE, SIDE, true)
        val values = FloatArray(SIDE * SIDE)
        for (y in 0 until SIDE) for (x in 0 until SIDE) {
            val c = thumb.getPixel(x, y)
            values[y * SIDE + x] = (0.299f * Color.red(c) + 0.587f * Color.green(c) + 0.114f * Color.blue(c)) / 255f
        }
        val mean = values.average().toFloat()
        for (i in values.indices) values[i] -= mean
        if (options.l2Normalize) {
            val norm = sqrt(values.fold(0f) { s, v -> s + v * v })
            if (norm > 0f) for (i in values.indices) values[i] /= norm
        }
        return ImageEmbedderResult(EmbeddingResult(listOf(Embedding(values))))
    }

    override fun close() {
    }

    companion object {
        private const val SIDE = 16

        @JvmStatic
        fun createFromOptions(context: Context, options: ImageEmbedderOptions): ImageEmbedder = ImageEmbedder(options)

        /** The cosine of the angle between the two vectors, -1 to 1; 0 when either is all zeros. */
        @JvmStatic
        fun cosineSimilarity(u: Embedding, v: Embedding): Double {
            val a = u.floatEmbedding()
            val b = v.floatEmbedding()
            require(a.size == b.size) { "Cannot compute cosine similarity between embeddings of different sizes" }
            var dot = 0.0
            var na = 0.0
            var nb = 0.0
            for (i in a.indices) {
                dot += a[i] * b[i]; na += a[i] * a[i]; nb += b[i] * b[i]
            }
            return if (na == 0.0 || nb == 0.0) 0.0 else dot / (sqrt(na) * sqrt(nb))
        }
    }
}
