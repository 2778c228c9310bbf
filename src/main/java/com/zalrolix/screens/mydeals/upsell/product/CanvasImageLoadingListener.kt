/*
 * Feeds the add-another dialog while its image loads: loading clears the dialog background and
 * shows the spinner, and both completion and failure hide the spinner. On success the bitmap goes
 * into the dialog's photo view. The photo view gets an edit helper whose view and frame match the
 * given layout params, whose rect comes from the fragment's current item, and whose placement is
 * copied from the first page's touch view mask. PNG URLs use normal mode and other URLs use frame
 * mode.
 */
package com.zalrolix.screens.mydeals.upsell.product

import android.graphics.Bitmap
import android.graphics.RectF
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil
import com.zalrolix.fpie.R
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener
import com.zalrolix.screens.mydeals.UpsellPhotoEditHelper
import com.zalrolix.views.AddAnotherDialog
import com.zalrolix.views.CustomPhotoView
import com.zalrolix.views.ImageTouchView

import java.util.Locale

class CanvasImageLoadingListener(
    private val fragment: CanvasFragment,
    private val dialog: AddAnotherDialog,
    private val layoutParams: FrameLayout.LayoutParams
) : FPImageLoadingListener {

    override fun onLoadingStarted(s: String, view: View) {
        dialog.bgImage!!.background = null
        dialog.loadingView!!.visibility = View.VISIBLE
    }

    override fun onLoadingFailed(s: String, view: View, failReason: FPFailReason?) {
        dialog.loadingView!!.visibility = View.GONE
    }

    override fun onLoadingComplete(s: String, view: View, bitmap: Bitmap?) {
        dialog.loadingView!!.visibility = View.GONE
        if (bitmap != null) {
            dialog.photoView!!.setImageBitmap(bitmap)
            val editHelper = UpsellPhotoEditHelper().apply {
                viewSize = SizeF(layoutParams.width.toFloat(), layoutParams.height.toFloat())
                // The crop rect starts empty, and sizeDescription is the layout size as text, for
                // example "600x400".
                cropRect = RectF(0.0f, 0.0f, 0.0f, 0.0f)
                frameSize = SizeF(layoutParams.width.toFloat(), layoutParams.height.toFloat())
                sizeDescription = String.format(
                    Locale.getDefault(),
                    "%dx%d",
                    layoutParams.width,
                    layoutParams.height
                )
                this.setBitmap(PhotoEditHelperBase.BitmapObject(bitmap.width, bitmap.height, 4))
                setRectFromCartItem(fragment.currentItem)
                val defaultPosition = CanvasFragment.defaultPosition
                // layouts must already hold the first page, which displayTemplate sets.
                val defaultMeta = fragment.layouts!![0]!!.findViewById<ImageTouchView>(R.id.select_size_tshirt_add_image).maskHelper
                    .toNormalizedImageMeta()
                this.mergeMeta(defaultMeta)
                this.fitImageToFrame()
            }
            dialog.photoView!!.scaleType = ImageView.ScaleType.MATRIX
            dialog.photoView!!.setInitialMaskHelper(editHelper)
            dialog.photoView!!.setCustomPhotoViewMode(if (ImageUtil.isPNG(s)) CustomPhotoView.Mode.NORMAL_MODE else CustomPhotoView.Mode.FRAME_MODE)
        }
    }
}
