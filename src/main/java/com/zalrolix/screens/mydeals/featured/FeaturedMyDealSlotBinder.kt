/*
 * Places one CustomPhotoView per overlay photo slot in the FrameLayout and loads an eligible cart
 * item's preview into each. bind() first removes views from any earlier call, then adds the new
 * views, then starts one asynchronous load per slot. Each finished load sizes its view from the
 * bleed-expanded slot scaled to screen pixels, then hands the bitmap and corner mask to the view.
 * Views and slots are matched by index.
 */
package com.zalrolix.screens.mydeals.featured

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.RectF
import android.view.View
import android.widget.FrameLayout
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.common.MDCart
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener
import com.zalrolix.utils.ClarityUtil
import com.zalrolix.utils.removeViewsWithTag
import com.zalrolix.views.CustomPhotoView
import kotlin.math.roundToInt

/**
 * Binds the eligible deal items to CustomPhotoViews placed in the overlay's photo slots of a container view.
 */
class FeaturedMyDealSlotBinder(
    private val frameLayout: FrameLayout,
    private val overlay: FeaturedOverlay,
) {
    /**
     * Filled in slot order, so photoViews[i] belongs to overlay.slots[i]; it is cleared and
     * refilled on each bind().
     */
    val photoViews = mutableListOf<CustomPhotoView>()
    
    fun bind() {
        // Removing the tagged views and clearing the list first lets bind() run again without
        // stacking duplicate photo views.
        frameLayout.removeViewsWithTag("custom_photo")
        photoViews.clear()
        val validItems = FeaturedMyDealGate.getEligibleCartItems()
        if (overlay.slots.isEmpty() || validItems.isEmpty()) {
            return
        }
        // Slot coordinates are in overlay design units, and screenFactor turns them into pixels.
        // For example, a 1080 px wide screen over a 750-unit overlay gives 1.44. A width of zero
        // or less falls back to 750.
        val overlayDesignWidth = overlay.width.takeIf { it > 0f }?.toFloat() ?: 750f
        val screenFactor = DeviceUtil.getScreenWidth(frameLayout.context) / overlayDesignWidth
        val totalCount = overlay.slots.size
        for (i in 0..<totalCount) {
            CustomPhotoView(frameLayout.context).also {
                it.tag = "custom_photo"
                photoViews.add(it)
                // Index 0 puts each new view beneath every existing child, so the photos sit under
                // whatever the container already shows, and each later slot ends up below the
                // earlier ones.
                frameLayout.addView(it, 0)
                // apply masking
                ClarityUtil.maskViewClarity(it)
            }
        }
        for (i in 0..<totalCount) {
            // reuse items cyclically when there are more slots than items
            val mdCartItem = validItems.getOrNull(i) ?: validItems[i % validItems.size]
            val photoView = photoViews.getOrNull(i) ?: continue
            FPImageLoader.getInstance().displayImageFull(
                mdCartItem.previewPath,
                photoView,
                imageSize.value,
                FPImageLoader.defaultOptions,
                null,
                object : FPSimpleImageLoadingListener() {
                    override fun onLoadingComplete(
                        imageUri: String?, view: View?, bitmap: Bitmap?
                    ) {
                        // The load finishes asynchronously, so by then the container may be
                        // detached or its activity finishing; in that case, or when there is no
                        // bitmap, the slot stays empty.
                        if (isHostAlive() && bitmap != null && view is CustomPhotoView) {
                            try {
                                applyPhotoToSlot(view, bitmap, overlay.slots[i], screenFactor, mdCartItem)
                                onSlotFinished(i, totalCount)
                            } catch (e: Exception) {
                                LoggerUtil.logException("FeaturedMyDealSlotBinder", e)
                            }
                        }
                    }
                }
            )
        }
    }

    private fun applyPhotoToSlot(
        view: CustomPhotoView,
        bitmap: Bitmap,
        slot: FeaturedPhotoSlot,
        screenFactor: Float,
        mdCartItem: MDCart.MDCartItem,
    ) {
        // Example: slot (100, 200, 300, 400) with the default 4% bleed becomes (96, 196, 304,
        // 404); at factor 1.44 this gives width and height 300 and margins 138 and 282.
        val slotBleed = slot.expandedByBleed()
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // slot = (left, top, right, bottom)
            width = (slotBleed.slot.width() * screenFactor).roundToInt()
            height = (slotBleed.slot.height() * screenFactor).roundToInt()
            leftMargin = (slotBleed.slot.left * screenFactor).roundToInt()
            topMargin = (slotBleed.slot.top * screenFactor).roundToInt()
        }
        view.layoutParams = params
        // convert the slot margins to the mask in view pixels
        val maskSlot = (slotBleed.margins ?: IntArray(8)).map { it * screenFactor }.toFloatArray()

        val editHelper = mdCartItem.createEditHelperWithFrame(
            "1x1",
            SizeF(params.width.toFloat(), params.height.toFloat()),
            SizeF(params.width.toFloat(), params.height.toFloat()),
            PhotoEditHelperBase.BitmapObject(bitmap.width, bitmap.height, 4)
        )
        view.bindPhoto(
            editHelper,
            bitmap,
            RectF(0f, 0f, params.width.toFloat(), params.height.toFloat()),
            maskSlot,
        )
        view.invalidate()
    }

    private fun isHostAlive(): Boolean {
        if (!frameLayout.isAttachedToWindow) {
            return false
        }
        // A context that is not an Activity skips the finishing and destroyed checks, so only
        // attachment decides.
        val activity = frameLayout.context as? Activity
        if (activity != null && (activity.isFinishing || activity.isDestroyed)) {
            return false
        }
        return true
    }

    private fun onSlotFinished(index: Int, totalCount: Int) {
        Log.i(
            "FeaturedMyDealSlotBinder",
            "$index of total $totalCount slots is setup"
        )
    }
    
    /**
     * Computed on first use and shared by every slot load of this binder: a quarter of the rounded
     * device width and height.
     */
    val imageSize = lazy {
        FPImageSize.createImageSize(
            com.zalrolix.utils.ImageUtil.ROUNDED_DEVICE_WIDTH / 4,
            com.zalrolix.utils.ImageUtil.ROUNDED_DEVICE_HEIGHT / 4
        )
    }
    
    companion object
    
}
