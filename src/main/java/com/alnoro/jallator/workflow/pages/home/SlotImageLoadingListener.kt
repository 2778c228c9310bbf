/*
 * An image loading callback that puts the loaded bitmap into the given ImageView and adds that
 * view to the container, sized from slotHeight. Start and failure do nothing, and a null bitmap is
 * ignored, so the container is left unchanged in those cases.
 */
package com.alnoro.jallator.workflow.pages.home

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener

class SlotImageLoadingListener(val slotHeight: Int, val imageView: ImageView, val container: RelativeLayout) : FPImageLoadingListener {
    override fun onLoadingStarted(imageUri: String?, view: View?) {

    }

    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FPFailReason?) {

    }

    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        if (loadedImage != null) {

            // Height is 114/263 of the slot, and width keeps the bitmap's aspect ratio. For
            // example, slotHeight 263 gives 114, and a 200x100 bitmap then gets width 228.
            var targetHeight = (slotHeight * 114 / 263f).toInt()
            var targetWith = (loadedImage.getWidth() * targetHeight / loadedImage.getHeight().toFloat()).toInt()

            val params = RelativeLayout.LayoutParams(targetWith, targetHeight)
            imageView.setImageBitmap(loadedImage)
            container.addView(imageView, params)
        }
    }
}
