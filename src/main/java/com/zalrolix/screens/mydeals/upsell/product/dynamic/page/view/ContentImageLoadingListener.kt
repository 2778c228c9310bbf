/*
 * Repositions the guide page's background through an image matrix once an image load completes. It
 * acts only when the current upsell product is a storage box type, the device is PAD_3x4 and its
 * aspect ratio is "16/9"; in every other case the view is left unchanged. The loaded bitmap is
 * ignored, and sizes come from the drawable already on the page's guideBackground view.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.graphics.Bitmap
import android.graphics.Matrix
import android.view.View
import android.widget.ImageView

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager

class ContentImageLoadingListener(
    private val deviceType: DeviceUtil.DeviceType,
    private val page: DesignerGuidePage,
) : FPSimpleImageLoadingListener() {
    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        MyDealsSDKManager.isStorageBoxType(MDUpsellManager.instance.currentProduct).let {
            if (it) {
                when (deviceType) {
                    DeviceUtil.DeviceType.PAD_3x4 -> {
                        deviceType.aspectRatio?.let {
                            when(it) {
                                "16/9" -> 1 - (0.05235f * 2)
                                else -> null
                            }
                        }?.let {
                            page.binding.guideBackground.drawable?.let { drawable ->
                                if (drawable.intrinsicWidth > 0) {
                                    // Consider the margins at the left and right sides, the total width has changed.
                                    val fixedWidth: Float = it * drawable.intrinsicWidth
                                    val screenWidth = DeviceUtil.getScreenWidth(page.context).toFloat()
                                    // This is the scale that makes the kept central part of the
                                    // drawable span the screen. For example, intrinsicWidth 1000
                                    // gives fixedWidth 895.3, and on an 1800 px screen the ratio
                                    // is about 2.0105.
                                    val ratio = screenWidth / fixedWidth
                                    val translateTo: Float =
                                        -(drawable.intrinsicWidth * 0.05235f * ratio) // Move out of screen
                                    val matrix = Matrix()
                                    matrix.postScale(
                                        ratio,
                                        ratio
                                    )
                                    // postTranslate applies after postScale, so the shift is in
                                    // scaled pixels. With the example above it is -(1000 × 0.05235
                                    // × 2.0105) ≈ -105.25, which leaves 105.25 px of the 2010.5 px
                                    // wide image past each screen edge.
                                    matrix.postTranslate(
                                        translateTo,
                                        0f
                                    )
                                    // ImageView applies imageMatrix only with the MATRIX scale
                                    // type, because the other scale types compute their own
                                    // matrix.
                                    page.binding.guideBackground.scaleType = ImageView.ScaleType.MATRIX
                                    page.binding.guideBackground.imageMatrix = matrix
                                }
                            }
                        }
                    }

                    else -> {

                    }
                }
            }
        }
    }
}
