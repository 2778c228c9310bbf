/*
 * Handles the load of one slot photo in a multi-slot row and the overlay drawn once all slots are
 * done. On success it places the photo view from the template slot scaled to holder.imageSize,
 * fills a missing face result from the upsell cache and, for dynamic overlay types, binds the
 * photo to an edit helper. Dynamic successes, null bitmaps and failures each add one to
 * loadCounter[0], and the overlay is requested only when that equals slots.size, so the same array
 * has to reach the listener of every slot.
 */
package com.zalrolix.screens.mydeals.list

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.zalrolix.MyDealsOverlayTemplate
import com.zalrolix.common.MDCart
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener
import com.zalrolix.screens.mydeals.MDPhotoEditHelper
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.views.CustomPhotoView

class MultiSlotLoadListener(
    val adapter: MyDealsListActivity.MyAdapter,
    val template: MyDealsOverlayTemplate,
    val slotIndex: Int,
    val cartItem: MDCart.MDCartItem,
    val holder: MyDealsListActivity.MyAdapter.BaseViewHolder,
    val skuInfo: MDProductFactory.MDSKUInfo?,
    val loadCounter: IntArray,
    val slots: MutableList<CustomPhotoView?>,
    val photoUrl: String?
) :
    FPSimpleImageLoadingListener() {

    override fun onLoadingComplete(imageUri: String?, view: View?, bitmap: Bitmap?) {
        val photoView = view as CustomPhotoView?
        if (bitmap != null) {
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
            )


            // getOrNull gives null only for an index outside overlayItems or a null entry, and
            // that case returns without counting this slot.
            val photoSlot = template.overlayItems.getOrNull(slotIndex) as MyDealsOverlay.MyDealsPhotoSlot?
            if (photoSlot == null) {
                return
            }

            // The cache lookup is keyed by the loaded image's URI, and a face result already on
            // the cart item is never replaced.
            if (!cartItem.hasFaceResult()) {
                val faceResult =
                    MDUpsellManager.getInstance().itemCache.get(imageUri) as WDFaceResult?
                if (faceResult != null) {
                    cartItem.faceResult = faceResult
                }
            }

            // ratio is holder.imageSize divided by photoSlot.left; the view spans photoSlot.top to
            // photoSlot.right across and photoSlot.bottom to photoSlot.rotation down, each times
            // ratio, and toInt truncates. Example: imageSize 400, left 800, top 100, right 500
            // gives ratio 0.5, width 200 and leftMargin 50.
            val ratio = holder.imageSize / photoSlot.left
            layoutParams.width = (((photoSlot.right - photoSlot.top) * ratio).toInt())
            layoutParams.height = (((photoSlot.rotation - photoSlot.bottom) * ratio).toInt())
            layoutParams.leftMargin = (photoSlot.top * ratio).toInt()
            layoutParams.topMargin = (photoSlot.bottom * ratio).toInt()

            photoView!!.setLayoutParams(layoutParams)

            // The slot's point values get the same ratio so they match the laid-out view passed to
            // bindPhoto.
            val pixels = FloatArray(photoSlot.pixels.size)
            for (i in photoSlot.pixels.indices) {
                pixels[i] = photoSlot.pixels[i] * ratio
            }

            val w = layoutParams.width.toFloat()
            val h = layoutParams.height.toFloat()

            holder.loading!!.setVisibility(View.GONE)

            photoView.setVisibility(View.VISIBLE)
            holder.overlayImage!!.setVisibility(View.VISIBLE)
            if (template.overlayType.name.startsWith("dynamic")) {
                // Without SKU info the size label falls back to "1x1"; both size arguments are the
                // laid-out view size, and the bitmap object carries the photo's pixel size.
                val helper: MDPhotoEditHelper = cartItem.createEditHelperWithFrame(
                    (if (skuInfo != null) skuInfo.getSizeLabel() else "1x1"),
                    SizeF(w, h),
                    SizeF(w, h),
                    PhotoEditHelperBase.BitmapObject(bitmap.width, bitmap.height, 4)
                )

                photoView.bindPhoto(helper, bitmap, RectF(0f, 0f, w, h), pixels)
                photoView.invalidate()

                // once every slot photo is in, load the overlay on top
                countSlotAndLoadOverlay()
            }
        } else {
            // Null bitmaps and failures still count, so a slot without a photo does not hold back
            // the overlay.
            countSlotAndLoadOverlay()
        }
    }

    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FPFailReason?) {
        countSlotAndLoadOverlay()
    }

    private fun countSlotAndLoadOverlay() {
        // The equality test means the overlay is requested once, on the increment that reaches
        // slots.size; later increments pass it by.
        loadCounter[0]++
        if (loadCounter[0] == slots.size) {
            // The overlay is requested without a target size. If a slot's overlay type is not
            // dynamic, the count never reaches slots.size and no overlay is requested.
            MDResourceHelper.loadImage(
                template.imageUrl,
                null,
                null,
                template.drawableResId,
                adapter.overlayOptionsBuilder.build(),
                MultiSlotAfterPhotoUrls(this)
            )
        }
    }

    class MultiSlotAfterPhotoUrls(val parent: MultiSlotLoadListener) :
        MDResourceHelper.OnImageLoadedListener {

        override fun onImageLoaded(imageUri: String?, view: View?, bitmap: Bitmap?) {
            // Visibility changes happen before the bitmap and tag check, so they apply even when
            // the overlay is not set.
            parent.holder.loading!!.setVisibility(View.GONE)
            parent.holder.overlayImage!!.visibility = View.VISIBLE

            Log.d(
                "CACHE_DEBUG",
                "load multi overlay after photourls" + parent.photoUrl + "--" + parent.holder.overlayImage!!.getTag()
            )
            // Skips rows rebound to another photo while the overlay loaded.
            if (bitmap != null && parent.photoUrl == parent.holder.overlayImage!!.getTag()) {
                val matrix = Matrix()
                matrix.postScale(
                    parent.holder.imageSize / bitmap.width,
                    parent.holder.imageSize / bitmap.height
                )
                parent.holder.overlayImage!!.imageMatrix = matrix
                parent.holder.overlayImage!!.setImageBitmap(bitmap)
            }
        }
    }
}
