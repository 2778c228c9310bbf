/*
 * Finishes a single-photo row once its overlay image has loaded, after ProductImageLoadListener
 * has laid out the main photo. It reveals the row, stops if the row now shows another photo, and
 * on a null overlay clears the main photo and hands the template back to
 * adapter.loadOverlayTemplate. Otherwise it draws the overlay and, when the product has photo
 * slots, binds the stored photo to photoView through an edit helper whose kind depends on the slot
 * count.
 */
package com.zalrolix.screens.mydeals.list

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.util.Log
import android.view.View
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil
import com.zalrolix.MyDealsOverlayTemplate
import com.zalrolix.common.MDCart
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.screens.mydeals.MDPhotoEditHelper
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.views.CustomPhotoView

class OverlayLoadListener(
    val adapter: MyDealsListActivity.MyAdapter,
    val photoUrl: String,
    val holder: MyDealsListActivity.MyAdapter.MyDealItemHolder,
    val template: MyDealsOverlayTemplate,
    val productInfo: MDProductFactory.MDProductInfo,
    val skuInfo: MDProductFactory.MDSKUInfo,
    val cartItem: MDCart.MDCartItem,
    val slotWidth: Float,
    val slotHeight: Float,
    val bitmap: Bitmap,
    val photoView: CustomPhotoView,
    val photoPoints: FloatArray
) : MDResourceHelper.OnImageLoadedListener {

    /**
     * Inside this method bitmap is the overlay from the callback; the photo passed at construction
     * is reached as this.bitmap.
     */
    override fun onImageLoaded(imageUri: String?, view: View?, bitmap: Bitmap?) {
        Log.d("CACHE_DEBUG", "load overlay complete" + photoUrl + "--" + holder!!.overlayImage!!.getTag())

        holder!!.loading!!.setVisibility(View.GONE)
        holder!!.mainPhoto.setVisibility(View.VISIBLE)
        holder!!.overlayImage!!.setVisibility(View.VISIBLE)

        if (photoUrl != holder!!.overlayImage!!.getTag()) {
            return
        }

        if (bitmap == null) {
            holder!!.mainPhoto.setImageDrawable(null)
            adapter!!.loadOverlayTemplate(holder!!, photoUrl, template)
            return
        }

        val matrix = Matrix()
        // Stretches the overlay to a holder.imageSize square whatever its pixel size. An 800x600
        // bitmap with scale 400 gives factors 0.5 and 0.667.
        matrix.postScale(
            holder!!.imageSize / bitmap.width,
            holder!!.imageSize / bitmap.height
        )
        holder!!.overlayImage!!.imageMatrix = matrix
        holder!!.overlayImage!!.setImageBitmap(bitmap)

        // Without photo slots the row shows only the overlay and photoView gets no helper.
        val overlays = productInfo.overlays
        if (overlays == null
            || overlays.photoSlots == null
            || overlays.photoSlots.isEmpty()
        ) {
            return
        }

        // the photo itself, not the overlay, is edited and bound to the slot
        val photo = this.bitmap

        var helper: MDPhotoEditHelper
        // With exactly two slots the helper takes the SKU width and height parsed as floats, using
        // the slot size for any that is not positive, so a width parsing to 0 gives slotWidth;
        // every other count uses a frame helper sized to the slot.
        if (overlays.photoSlots.size == 2) {
            val width = StringUtil.stringToFloat(skuInfo!!.width)
            val height = StringUtil.stringToFloat(skuInfo!!.height)
            val sizeStr = skuInfo!!.getSizeLabel()
            helper = cartItem!!.createEditHelper(
                sizeStr,
                if (width > 0) width else slotWidth,
                if (height > 0) height else slotHeight,
                SizeF(slotWidth, slotHeight),
                PhotoEditHelperBase.BitmapObject(photo.width, photo.height, 4)
            )
        } else {
            val sizeStr = skuInfo!!.getSizeLabel()
            helper = cartItem!!.createEditHelperWithFrame(
                sizeStr,
                SizeF(slotWidth, slotHeight),
                SizeF(slotWidth, slotHeight),
                PhotoEditHelperBase.BitmapObject(photo.width, photo.height, 4)
            )
        }


        // The photo fills a rect from the origin to the slot size, with photoPoints already scaled
        // by ProductImageLoadListener.
        val rect = RectF(0f, 0f, slotWidth, slotHeight)
        photoView.bindPhoto(helper, photo, rect, photoPoints)
    }
}
