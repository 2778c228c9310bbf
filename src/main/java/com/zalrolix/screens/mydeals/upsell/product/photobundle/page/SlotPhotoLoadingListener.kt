/*
 * After a slot's photo view finishes loading, reads the normalized edit state the view applied and
 * stores it on that slot's bundle photo, logging it with the slot position. A null photo skips
 * both steps.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.page

import android.graphics.PointF

import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundlePhoto
import com.zalrolix.views.pcuview.PCUPhotoView

class SlotPhotoLoadingListener(
    private val photo: PhotoBundlePhoto?,
    private val point: PointF
) : PCUPhotoView.IPhotoLoadingListener {
    override fun onLoadingStarted(photoView: PCUPhotoView?) {}
    override fun onLoadingFailed(photoView: PCUPhotoView?) {}
    override fun onLoadingComplete(photoView: PCUPhotoView?) {
        // The view, and its image touch view, must be non-null when loading completes.
        photoView!!
        if (photo != null) {
            val editInfo = photoView.getImageTouchView()!!.maskHelper.toNormalizedImageMeta()
            photo.imageMeta = editInfo
            Log.i(
                "PhotoBundleEditInfo",
                point.toString() + "new EditInfo  " + photo.imageMeta.toString()
            )
        }
    }
}
