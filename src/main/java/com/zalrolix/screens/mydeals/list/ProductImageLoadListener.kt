/*
 * Handles the main photo load of a single-photo row and prepares the overlay request. A null photo
 * sets the activity's imageLoadDisabled flag and shows a sample template, or a fixed drawable when
 * none can be built. A real photo may seed the cart item's face result, builds a template from the
 * photo, sizes mainPhoto to the template bounds plus a safe-area offset, scales the template
 * points, and requests the overlay at 800x800 with an OverlayLoadListener that binds the photo and
 * reveals the row.
 */
package com.zalrolix.screens.mydeals.list

import android.graphics.Bitmap
import android.graphics.PointF
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.ParallelExecutor
import com.zalrolix.MyDealsOverlayTemplate
import com.zalrolix.common.MDCart
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.fplib.facedetection.FaceDetectController
import com.zalrolix.fpie.R
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.utils.ClarityUtil

class ProductImageLoadListener(
    val adapter: MyDealsListActivity.MyAdapter,
    val holder: MyDealsListActivity.MyAdapter.MyDealItemHolder,
    val photoUrl: String,
    val productInfo: MDProductFactory.MDProductInfo,
    val cartItem: MDCart.MDCartItem,
    val skuInfo: MDProductFactory.MDSKUInfo
) : FPSimpleImageLoadingListener() {

    override fun onLoadingComplete(imageUri: String?, view: View?, bitmap: Bitmap?) {
        // Runs before the tag check, so even a row rebound to another photo gets masked.
        ClarityUtil.maskViewClarity(holder.mainPhoto)

        Log.d("CACHE_DEBUG", "loading photo url complete " + photoUrl + "--" + holder.overlayImage!!.getTag())

        if (photoUrl != holder.overlayImage!!.getTag()) {
            return
        }

        if (bitmap == null) {
            adapter.activity.imageLoadDisabled = true

            //load sample image
            val template = MyDealsOverlayTemplate.createTemplate(
                productInfo, null, 2, 1, productInfo.overlays
            )

            // Without a template the fallback drawable goes into the overlay view and loading is
            // hidden, leaving the main photo as it is.
            if (template == null) {
                holder.overlayImage!!.setImageResource(R.drawable.self_service_print)
                holder.loading!!.setVisibility(View.GONE)
                return
            }

            adapter.loadOverlayTemplate(holder, photoUrl, template)
            return
        }

        // Any exception from the face step is logged and the layout continues.
        try {
            if (!cartItem.hasFaceResult()) {
                if (AppInfo.isSAApp()
                    || !TextUtils.equals(adapter.activity.upsellFrom.source, "normal")
                ) {
                    // A face result the upsell manager already holds is reused instead of running
                    // face detection on the bitmap on the parallel executor.
                    if (MDUpsellManager.getInstance().faceResult == null) {
                        ParallelExecutor.execute { cartItem.faceResult = FaceDetectController.detectFromBitmap(bitmap) }
                    } else {
                        cartItem.faceResult = MDUpsellManager.getInstance().faceResult
                    }
                }
            }
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }

        //load sample overlay
        val template = MyDealsOverlayTemplate.createTemplate(
            productInfo, bitmap, 2, 1, productInfo.overlays
        )

        // ratio is holder.imageSize divided by template.templateId and converts the template's
        // bounds and points to view pixels.
        val ratio = holder.imageSize / template.templateId

        val safeAreaWidth = (skuInfo.safeAreaWidth).toFloat()
        val safeAreaHeight = (skuInfo.safeAreaHeight).toFloat()
        // Safe-area X and Y are doubled before use while width and height are not.
        val safeAreaX = (skuInfo.safeAreaX * 2.0).toFloat()
        val safeAreaY = (skuInfo.safeAreaY * 2.0).toFloat()

        var safeAreaOffsetX = 0f
        // A zero safe-area dimension leaves that offset at 0 instead of dividing by zero. Example:
        // bounds width 600, safeAreaWidth 300, safeAreaX 10 doubled to 20 gives an X offset of 40.
        if (safeAreaWidth != 0F) {
            safeAreaOffsetX = template.bounds.width() / safeAreaWidth * safeAreaX
        }
        var safeAreaOffsetY = 0f
        if (safeAreaHeight != 0F) {
            safeAreaOffsetY = template.bounds.height() / safeAreaHeight * safeAreaY
        }

        // A NaN coming from the SKU or template values also falls back to 0.
        if (safeAreaOffsetX.isNaN()) {
            safeAreaOffsetX = 0f
        }
        if (safeAreaOffsetY.isNaN()) {
            safeAreaOffsetY = 0f
        }

        val offset = PointF(safeAreaOffsetX, safeAreaOffsetY)

        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The view grows by the full offset while its margins shift by half of it. Example: bounds
        // left 50, width 600, offset 40, ratio 0.5 gives width 320 and leftMargin 35.
        layoutParams.width = ((template.bounds.width() + offset.x) * ratio).toInt()
        layoutParams.height = ((template.bounds.height() + offset.y) * ratio).toInt()
        layoutParams.leftMargin = (((template.bounds.left + offset.x / 2.0f) * ratio)).toInt()
        layoutParams.topMargin = (((template.bounds.top + offset.y / 2.0f) * ratio)).toInt()

        holder.mainPhoto.setLayoutParams(layoutParams)

        // template.colors holds the values scaled into photoPoints, which OverlayLoadListener
        // passes to bindPhoto.
        val photoPoints = FloatArray(template.colors.size)
        for (n in template.colors.indices) {
            photoPoints[n] = template.colors.get(n) * ratio
        }

        val w = layoutParams.width.toFloat()
        val h = layoutParams.height.toFloat()
        val photoW = bitmap.width.toFloat()
        val photoH = bitmap.height.toFloat()

        // Net effect of this sequence: the old overlay is cleared, loading is visible, and
        // mainPhoto and the overlay stay hidden until OverlayLoadListener reveals them.
        holder.loading!!.setVisibility(View.GONE)

        holder.mainPhoto.setVisibility(View.VISIBLE)
        holder.overlayImage!!.setVisibility(View.VISIBLE)
        holder.overlayImage!!.setImageResource(0)

        holder.loading!!.setVisibility(View.VISIBLE)

        holder.mainPhoto.setVisibility(View.GONE)
        holder.overlayImage!!.setVisibility(View.GONE)

        // The laid-out width and height become the slot size for the edit helper, and the photo
        // bitmap travels with the request for binding.
        MDResourceHelper.loadImage(
            template.imageUrl,
            FPImageSize(800, 800),
            null,
            template.drawableResId,
            adapter.overlayOptionsBuilder.build(),
            OverlayLoadListener(
                adapter,
                photoUrl,
                holder,
                template,
                productInfo,
                skuInfo,
                cartItem,
                w,
                h,
                bitmap,
                holder.mainPhoto,
                photoPoints
            )
        )
    }
}
