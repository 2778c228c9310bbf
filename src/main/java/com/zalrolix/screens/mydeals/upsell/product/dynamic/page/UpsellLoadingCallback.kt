/*
 * Fills the add-another dialog's photo slot once its content has loaded. The slot is sized and
 * placed as fractions of the content layout's measured size, and a snapshot of the fragment is
 * shown inside it. The snapshot is fitted through a photo-edit helper whose view and frame both
 * equal the slot. The helper takes crop data from the fragment's current item and uses shared
 * image metadata when it exists. A missing dialog or layout stops the method early.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page

import android.graphics.RectF
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.screens.mydeals.UpsellPhotoEditHelper
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeDataHelper
import com.zalrolix.screens.mydeals.upsell.product.utils.SnapshotUtil
import com.zalrolix.views.AddAnotherDialog
import com.zalrolix.views.CustomPhotoView

import java.util.Locale

import kotlin.math.ceil
import kotlin.math.roundToInt

class UpsellLoadingCallback(
    val fragment: DynamicFragment,
    val upgradeInfo: MDProductFactory.MDSKUInfo.UpgradePOInfo
) : AddAnotherDialog.LoadingCallBack {

    override fun onLoaded() {
        val holder = fragment.addAnotherDialog ?: return
        val contentLayout = holder.contentLayout ?: return
        val photoLayout = holder.photoLayout ?: return

        photoLayout.visibility = View.VISIBLE

        // Reads measured sizes, so the content must already be measured; zero sizes give a
        // zero-sized slot.
        val width = contentLayout.measuredWidth
        val height = contentLayout.measuredHeight

        // Sizes round up and margins round to the nearest pixel: with width 800, slotWidth 0.3333
        // gives ceil(266.64) = 267 px, and slotX 0.25 gives a 200 px left margin.
        val photoLayoutParams = FrameLayout.LayoutParams(
            ceil(upgradeInfo.slotWidth * width).toInt(),
            ceil(upgradeInfo.slotHeight * height).toInt()
        )
        photoLayoutParams.leftMargin = (upgradeInfo.slotX * width).roundToInt()
        photoLayoutParams.topMargin = (upgradeInfo.slotY * height).roundToInt()
        photoLayoutParams.gravity = Gravity.TOP or Gravity.LEFT

        photoLayout.layoutParams = photoLayoutParams

        // By this point the slot is already shown and placed, even if no photo view exists.
        val customPhotoView = holder.photoView ?: return
        val loadingView = holder.loadingView
        val bgImage = holder.bgImage

        loadingView?.visibility = View.GONE
        bgImage?.background = null
        val snapshot = SnapshotUtil.snapshotFragment(fragment)
        if (snapshot != null) {
            customPhotoView.setImageBitmap(snapshot)

            val mh = UpsellPhotoEditHelper()
            mh.viewSize = SizeF(photoLayoutParams.width.toFloat(), photoLayoutParams.height.toFloat())
            mh.framePadding = RectF(0.0f, 0.0f, 0.0f, 0.0f)
            mh.frameSize = SizeF(photoLayoutParams.width.toFloat(), photoLayoutParams.height.toFloat())
            mh.sizeDescription = String.format(
                Locale.getDefault(),
                "%dx%d",
                photoLayoutParams.width,
                photoLayoutParams.height
            )

            mh.setBitmap(PhotoEditHelperBase.BitmapObject(snapshot.width, snapshot.height, 4))
            mh.setRectFromCartItem(fragment.currentItem)

            // Saved metadata is merged when present; otherwise the helper prepares and computes
            // its own before fitting the image to the frame.
            var meta = McRibDeluxeDataHelper.getInstance().imageMeta
            if (meta != null) {
                mh.mergeMeta(meta)
            } else {
                mh.prepare()
                mh.refreshMeta()
            }
            mh.fitImageToFrame()

            // MATRIX makes the image matrix, not the view's built-in fitting, place the bitmap.
            customPhotoView.scaleType = ImageView.ScaleType.MATRIX
            customPhotoView.setInitialMaskHelper(mh)
            customPhotoView.setCustomPhotoViewMode(CustomPhotoView.Mode.FRAME_MODE)
        }
    }
}
