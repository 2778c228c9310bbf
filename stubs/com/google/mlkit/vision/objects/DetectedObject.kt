// Stand-in for ML Kit object detection (not run here): an object found in an image, its box in the image's pixels
// and what it may be.
package com.google.mlkit.vision.objects

import android.graphics.Rect

class DetectedObject(val boundingBox: Rect, val labels: List<Label>) {
    class Label(val text: String, val confidence: Float)
}
