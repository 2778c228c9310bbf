/*
 * Shows a loaded bitmap in the listener's circle image view; a null bitmap leaves the view as it
 * is.
 */
package com.zalrolix.calendar.view

import android.graphics.Bitmap

class CircleImageBitmapRunnable(
        val parent: CircleImageLoadingListener,
        val bitmap: Bitmap?): Runnable {
    override fun run() {
        if (null != bitmap) {
            parent.imageView.setImageBitmap(bitmap)
        }
    }

}
