/*
 * A FrameLayout that shows a bitmap background. The init block makes backgroundImage its only
 * child. InitViewListener is handed to the image loader with the target view and the URL being
 * loaded, and it writes the result into that ImageView.
 */
package com.zalrolix.ucd.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.compose.runtime.internal.StabilityInferred

import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.SimpleFPImageLoadingListener

@StabilityInferred(parameters = 0)
class UCDBackgroundImageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle) {

    val backgroundImage: ImageView = ImageView(context)

    /**
     * Attaching here means the ImageView is on screen before any listener delivers a bitmap.
     */
    init {
        addView(backgroundImage)
    }

    class InitViewListener(
        val view: UCDBackgroundImageView,
        val url: String
    ) : SimpleFPImageLoadingListener() {

        /**
         * Success applies the bitmap without comparing imageUri to url. A null bitmap therefore
         * clears the image too.
         */
        override fun onLoadingComplete(imageUri: String?, view: View?, loadedBitmap: Bitmap?) {
            this.view.backgroundImage.setImageBitmap(loadedBitmap)
        }

        override fun onLoadingFailed(imageUri: String?, view: View?, failureReason: FPFailReason?) {
            // A failure for any other URI leaves the current image in place.
            if (imageUri == url) {
                this.view.backgroundImage.setImageBitmap(null)
            }
        }
    }
}
