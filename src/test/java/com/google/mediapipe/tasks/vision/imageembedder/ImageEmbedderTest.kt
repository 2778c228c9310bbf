package com.google.mediapipe.tasks.vision.imageembedder

import android.graphics.Bitmap
import android.graphics.Color
import androidx.test.core.app.ApplicationProvider
import com.google.mediapipe.framework.image.BitmapImageBuilder
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ImageEmbedderTest {
    /** A white photo with a black disc centred at [discAt] of its width and height. */
    private fun photo(size: Int, discAt: Float) = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).also {
        val c = size * discAt
        it.setPixels(IntArray(size * size) { i ->
            val dx = i % size - c; val dy = i / size - c
            if (dx * dx + dy * dy < size * size / 16f) Color.BLACK else Color.WHITE
        }, 0, size, 0, 0, size, size)
    }

    @Test
    fun lookalikePhotosScoreHigherThanDifferentOnes() {
        val options = ImageEmbedder.ImageEmbedderOptions.builder().setL2Normalize(true).build()
        val embedder = ImageEmbedder.createFromOptions(ApplicationProvider.getApplicationContext(), options)
        fun embed(b: Bitmap) = embedder.embed(BitmapImageBuilder(b).build()).embeddingResult().embeddings()[0]
        val original = embed(photo(200, 0.3f))
        val resized = embed(photo(120, 0.3f))
        val other = embed(photo(200, 0.7f))
        val same = ImageEmbedder.cosineSimilarity(original, resized)
        val different = ImageEmbedder.cosineSimilarity(original, other)
        assertTrue("same $same, different $different", same > 0.9 && different < same - 0.5)
    }
}
