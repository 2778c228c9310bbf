// Stand-in for MediaPipe tasks (an on-device ML engine, not served here): what ImageEmbedder.embed gives.
package com.google.mediapipe.tasks.vision.imageembedder

import com.google.mediapipe.tasks.components.containers.EmbeddingResult

class ImageEmbedderResult internal constructor(private val result: EmbeddingResult) {
    fun embeddingResult(): EmbeddingResult = result
}
