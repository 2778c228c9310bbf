// Stand-in for MediaPipe tasks (an on-device ML engine, not served here): the embeddings of one image.
package com.google.mediapipe.tasks.components.containers

class EmbeddingResult(private val embeddings: List<Embedding>) {
    fun embeddings(): List<Embedding> = embeddings
}
