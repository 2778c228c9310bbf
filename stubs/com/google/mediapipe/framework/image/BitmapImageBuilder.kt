// Stand-in for MediaPipe tasks (an on-device ML engine, not served here): wraps a bitmap as an MPImage.
package com.google.mediapipe.framework.image

import android.graphics.Bitmap

class BitmapImageBuilder(private val bitmap: Bitmap) {
    fun build(): MPImage = MPImage(bitmap)
}
