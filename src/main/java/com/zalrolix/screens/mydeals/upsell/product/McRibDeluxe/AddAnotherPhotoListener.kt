/*
 * Fills the add-another dialog's photo view when an image loader reports a result. It shows the
 * loading view while loading and hides it on failure or completion. On a non-null bitmap it builds
 * an UpsellPhotoEditHelper sized to the given layout params and seeds it from the fragment's
 * current cart item and any image meta kept in McRibDeluxeDataHelper. It then fits the image and
 * hands the helper to the photo view.
 */
package com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe

import android.graphics.Bitmap
import android.graphics.RectF
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener
import com.zalrolix.screens.mydeals.UpsellPhotoEditHelper
import com.zalrolix.views.AddAnotherDialog
import com.zalrolix.views.CustomPhotoView

import java.util.Locale

internal class AddAnotherPhotoListener(
    private val fragment: BaseDesignDeluxeFragment,
    private val dialog: AddAnotherDialog,
    private val params: FrameLayout.LayoutParams?
) : FPImageLoadingListener {
    override fun onLoadingStarted(s: String?, view: View?) {
        // The dialog background is cleared before loading begins; bgImage and loadingView must be
        // non-null or the !! throws.
        dialog.bgImage!!.background = null
        dialog.loadingView!!.visibility = View.VISIBLE
    }

    override fun onLoadingFailed(s: String?, view: View?, failReason: FPFailReason?) {
        dialog.loadingView!!.visibility = View.GONE
    }

    override fun onLoadingComplete(s: String?, view: View?, bitmap: Bitmap?) {
        dialog.loadingView!!.visibility = View.GONE
        if (bitmap != null) {
            dialog.photoView!!.setImageBitmap(bitmap)

            // Save edit helper
            val helper = UpsellPhotoEditHelper()
            // params must be non-null by the time a bitmap arrives; both the frame size and the
            // view size come from its pixel width and height.
            helper.frameSize = SizeF(params!!.width.toFloat(), params.height.toFloat())
            // The crop rect is zero and the view size equals the frame size. For example, 300 x
            // 400 params give the description "300x400".
            helper.cropRect = (RectF(0f, 0f, 0f, 0f))

            helper.viewSize = SizeF(params.width.toFloat(), params.height.toFloat())
            helper.sizeDescription = String.format(
                Locale.getDefault(), "%dx%d", params.width,
                params.height
            )

            // The bitmap object is built only from the loaded bitmap's width and height plus the
            // constant 4.
            val bmpObj = PhotoEditHelperBase.BitmapObject(bitmap.width, bitmap.height, 4)

            helper.setBitmap(bmpObj)
            helper.setRectFromCartItem(fragment.currentItem)

            // Merge existing meta in
            val existing: PhotoEditHelperBase.ImageMeta? =
                McRibDeluxeDataHelper.getInstance().imageMeta
            // Merging stored meta keeps the placement from an earlier edit; without stored meta
            // the helper's meta is reset and then refreshed.
            if (existing != null) {
                helper.mergeMeta(existing)
            } else {
                helper.resetImageMeta()
                helper.refreshMeta()
            }

            helper.fitImageToFrame()

            // MATRIX scale type lets the helper's transform position the bitmap instead of the
            // view's own scaling.
            dialog.photoView!!.setScaleType(ImageView.ScaleType.MATRIX)
            dialog.photoView!!.setInitialMaskHelper(helper)
            // NORMAL_MODE is used when ImageUtil.isPNG accepts the loaded image's string,
            // FRAME_MODE otherwise.
            dialog.photoView!!.setCustomPhotoViewMode(
                if (ImageUtil.isPNG(s)) CustomPhotoView.Mode.NORMAL_MODE else CustomPhotoView.Mode.FRAME_MODE
            )
        }
    }
}
