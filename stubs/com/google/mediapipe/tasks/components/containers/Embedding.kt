// Stand-in for MediaPipe tasks (an on-device ML engine, not served here): the feature vector of an image.
package com.google.mediapipe.tasks.components.containers

class Embedding(private val values: FloatArray) {
    fun floatEmbedding(): FloatArray = values
}
