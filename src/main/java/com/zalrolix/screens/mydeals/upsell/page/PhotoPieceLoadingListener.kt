/*
 * Positions and binds a loaded photo inside a product preview, sized from the current product's
 * SKU dimensions and safe area. When a bitmap arrives, it picks an SKU and turns the bounds rect
 * plus safe-area padding into scaled layout params for the photo view. It then builds an edit
 * helper and binds the photo with scaled offsets and a rotation. For screen source 15 it also
 * fills the activity's piece layout: one overlay for the first active rect, then a cropped
 * sub-bitmap for each PhotoFrameTemplate anchor point. The static puzzle data in
 * PhotoFrameTemplate and MDFullScreenImageActivity must be set before loading completes.
 */
package com.zalrolix.screens.mydeals.upsell.page

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil
import com.zalrolix.common.MDCart
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.gallerylib.instagram.repository.GalleryItemPredicate
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener
import com.zalrolix.screens.mydeals.MDPhotoEditHelper
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate
import com.zalrolix.views.CustomPhotoView
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Bounds and intValues are in unscaled units; scale converts them to view pixels.
 */
open class PhotoPieceLoadingListener internal constructor(
    private val scale: Float,
    private val rotation: Float,
    private val bounds: Rect,
    private val cartItem: MDCart.MDCartItem,
    private val activity: MDFullScreenImageActivity,
    private val photoView: CustomPhotoView,
    private val intValues: IntArray
) : FPSimpleImageLoadingListener() {
    override fun onLoadingComplete(s: String?, view: View?, bitmap: Bitmap?) {
        // A null bitmap leaves the photo view untouched.
        if (bitmap != null) {
            // Tries the first SKU matching GalleryItemPredicate(19), then the product's first SKU,
            // then a default MDSKUInfo, so skuData is never null below.
            var skuData = MDUpsellManager.getInstance().currentProduct.skus.orEmpty().firstOrNull { GalleryItemPredicate(19)(it) == true }
            if (skuData == null) {
                skuData = MDUpsellManager.getInstance().currentProduct.skus.orEmpty().firstOrNull()
            }
            if (skuData == null) {
                skuData = MDProductFactory.MDSKUInfo()
            }
            // pw and ph are the print size and psw and psh the safe-area size; psx and psy are
            // twice the safe-area origin, treated below as the total padding on both sides.
            var pw = StringUtil.stringToFloat(skuData.width)
            var ph = StringUtil.stringToFloat(skuData.height)
            var psw = skuData.safeAreaWidth.toFloat()
            var psh = skuData.safeAreaHeight.toFloat()
            var psx = (2 * skuData.safeAreaX).toFloat()
            var psy = (2 * skuData.safeAreaY).toFloat()
            // Square bounds or a square safe area never swap. Example: 400x300 bounds with a
            // 200x300 safe area become 300x200, and the print size and padding swap with it.
            if (bounds.width() > bounds.height() && psw < psh || bounds.width() < bounds.height() && psw > psh) {
                // bounds and safe area differ in orientation: swap width and height
                val tw = psw
                psw = psh
                psh = tw
                val tx = psx
                psx = psy
                psy = tx
                val tl = pw
                pw = ph
                ph = tl
            }
            var pxs = 0f
            var pys = 0f
            // Converts padding from SKU units to bounds units by the bounds/safe-area ratio; a
            // zero side keeps that padding at 0 and avoids dividing by zero. Example: bounds width
            // 400, psw 200, safeAreaX 10 gives psx 20 and pxs 40.
            if (psw != 0f) {
                val wr = bounds.width() / psw
                pxs = wr * psx
            }
            if (psh != 0f) {
                val hr = bounds.height() / psh
                pys = hr * psy
            }
            // Reuses the view's existing params; if present, the cast requires them to be
            // FrameLayout params.
            var layoutParams = photoView.layoutParams as FrameLayout.LayoutParams?
            if (layoutParams == null) {
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            // Example: bounds 400 wide at left 100, pxs 40, scale 0.5 gives width 220 and
            // leftMargin 60, both truncated by toInt.
            layoutParams.width = ((bounds.width() + pxs) * scale).toInt()
            layoutParams.height = ((bounds.height() + pys) * scale).toInt()
            val xLeft = bounds.left.toFloat() + pxs / 2.0f
            val yTop = bounds.top.toFloat() + pys / 2.0f
            layoutParams.leftMargin = (xLeft * scale).toInt()
            layoutParams.topMargin = (yTop * scale).toInt()
            photoView.layoutParams = layoutParams
            // Pixel and area values are rounded from the float print size.
            val targetPhotoInfo = BaseSizeTypesHelper.createSizeDescription(skuData.getSizeLabel(), (pw * ph).toInt(), pw.roundToInt(), ph.roundToInt(), pw, ph, 105)
            var helper: MDPhotoEditHelper
            // Journal, ornament and wooden-heart products, or an SKU without a width string, use
            // the view size as the target. Other products use the print size, and both pass the
            // view size and bitmap dimensions.
            if (MDUpsellManager.getInstance().currentProduct.upsellType === MD_UPSELL_TYPE.JOURNAL ||
                MDUpsellManager.getInstance().currentProduct.upsellType === MD_UPSELL_TYPE.ORNAMENT ||
                MDUpsellManager.getInstance().currentProduct.upsellType === MD_UPSELL_TYPE.WOODENHEART || TextUtils.isEmpty(skuData.width)) {
                helper = cartItem.createEditHelperWithFrame(
                    targetPhotoInfo.name,
                    SizeF(layoutParams.width.toFloat(), layoutParams.height.toFloat()),
                    SizeF(layoutParams.width.toFloat(), layoutParams.height.toFloat()),
                    PhotoEditHelperBase.BitmapObject(bitmap.width, bitmap.height, 4)
                )
            } else {
                helper = cartItem.createEditHelperWithFrame(
                    targetPhotoInfo.name,
                    SizeF(targetPhotoInfo.width.toFloat(), targetPhotoInfo.height.toFloat()),
                    SizeF(layoutParams.width.toFloat(), layoutParams.height.toFloat()),
                    PhotoEditHelperBase.BitmapObject(bitmap.width, bitmap.height, 4)
                )
            }
            // Offsets are scaled into view pixels like the layout params.
            val offsets = FloatArray(intValues.size)
            for (i in intValues.indices) {
                offsets[i] = intValues[i] * scale
            }
            val drawRect = RectF(
                0f, 0f,
                layoutParams.width.toFloat(), layoutParams.height.toFloat()
            )
            photoView.bindPhoto(helper, bitmap, drawRect, offsets)
            // Rotation pivots on the centre of the drawn rect, which starts at the view origin.
            photoView.pivotX = drawRect.width() / 2f
            photoView.pivotY = drawRect.height() / 2f
            photoView.rotation = rotation

            // Only screen source 15 builds the split pieces; other sources stop after binding the
            // main photo.
            if (activity.screenSource == 15) {
                // Holds the unscaled padding, used below to strip it back out of the crop.
                val pointF = PointF(pxs, pys)

                // Load photo pieces
                activity.pieceFrameLayout.visibility = View.VISIBLE
                val pieceImageView = CustomPhotoView(activity)
                activity.pieceFrameLayout.addView(pieceImageView)
                val windowIndex = 0
                // Index 0 of activeRects and puzzleRotations belongs to the whole-bitmap overlay;
                // anchor point n later uses index n.
                val pieceRect = activity.activeRects!![windowIndex]
                var pieceOffsets = intArrayOf(0, 0, 0, 0, 0, 0, 0, 0)
                var pieceRotation = MDFullScreenImageActivity.puzzleRotations!![windowIndex]
                MDFullScreenImageActivity.layoutPhotoOverlay(cartItem, pieceImageView, scale, pieceRect, pieceOffsets, pieceRotation, pointF, bitmap, false)

                // create bitmap for the big photo view
                val copy = helper.copyImageMeta()
                val matrix = helper.buildMatrix(copy)
                val sMatrix = Matrix(matrix)
                // Converts the view size minus the scaled padding, and the offsets minus half of
                // it, into bitmap pixels by dividing by the image scale.
                val width = ((activity.photoView.layoutParams.width - pointF.x * scale) / copy.scale).toInt()
                val height = ((activity.photoView.layoutParams.height - pointF.y * scale) / copy.scale).toInt()
                val x = abs((copy.offsetX - pointF.x * scale / 2) / copy.scale).toInt()
                val y = abs((copy.offsetY - pointF.y * scale / 2) / copy.scale).toInt()
                // An origin beyond the bitmap edge falls back to 0, and each size is clipped to
                // end at the bitmap edge.
                val cropX = if (x > bitmap.width) 0 else x
                val cropY = if (y > bitmap.height) 0 else y
                val cropWidth = if (width + cropX > bitmap.width) bitmap.width - cropX else width
                val cropHeight = if (height + cropY > bitmap.height) bitmap.height - cropY else height
                // The crop is transformed by a copy of the helper's matrix with filtering on.
                val cropBmp = Bitmap.createBitmap(
                    bitmap, cropX, cropY, cropWidth, cropHeight, sMatrix,
                    true
                )

                // create bitmap for the photo pieces
                val wOffset = PhotoFrameTemplate.puzzleRects!![2].width() - PhotoFrameTemplate.puzzleWidths!![2]
                val hOffset = PhotoFrameTemplate.puzzleRects!![2].height() - PhotoFrameTemplate.puzzleHeights!![2]
                val anchorPoint = PhotoFrameTemplate.anchorPoint
                // The anchor point's x and y serve as each piece's width and height in template
                // units.
                val anchorX = anchorPoint!!.x.toFloat()
                val anchorY = anchorPoint.y.toFloat()
                val ratio = cropBmp.width / PhotoFrameTemplate.puzzleRects!![2].width()
                // Anchor point n (1-based) places piece n into activeRects[n] with
                // puzzleRotations[n], so both arrays need one more entry than anchorPoints.
                for (index in 1..PhotoFrameTemplate.anchorPoints!!.size) {
                    val dstAnchorPoint = PhotoFrameTemplate.anchorPoints!![index - 1]
                    val dstAnchorX = dstAnchorPoint!!.x.toFloat()
                    val dstAnchorY = dstAnchorPoint.y.toFloat()
                    var pieceWidth = (anchorX * ratio).toInt()
                    var pieceHeight = (anchorY * ratio).toInt()
                    // Example: wOffset 20, anchorX 100, dstAnchorX 150, ratio 2 gives pieceX |((20
                    // − 100) / 2 + 150) × 2| = 220.
                    val pieceX = abs(((wOffset - anchorX) / 2 + dstAnchorX) * ratio).toInt()
                    val pieceY = abs(((hOffset - anchorY) / 2 + dstAnchorY) * ratio).toInt()
                    // Clipped the same way as the main crop, so each piece lies inside cropBmp for
                    // these cases.
                    val pieceCropX = if (pieceX > cropBmp.width) 0 else pieceX
                    val pieceCropY = if (pieceY > cropBmp.height) 0 else pieceY
                    pieceWidth = if (pieceWidth + pieceCropX > cropBmp.width) cropBmp.width - pieceCropX else pieceWidth
                    pieceHeight = if (pieceHeight + pieceCropY > cropBmp.height) cropBmp.height - pieceCropY else pieceHeight
                    val piecBitmap = Bitmap.createBitmap(
                        cropBmp, pieceCropX, pieceCropY, pieceWidth,
                        pieceHeight
                    )
                    val windowBmpView = CustomPhotoView(activity)
                    activity.pieceFrameLayout.addView(windowBmpView)
                    val rect = activity.activeRects!![index]
                    pieceOffsets = intArrayOf(0, 0, 0, 0, 0, 0, 0, 0)
                    pieceRotation = MDFullScreenImageActivity.puzzleRotations!![index]
                    // Each piece gets fresh zero offsets and a zero PointF, unlike the first
                    // overlay, which receives the padding point.
                    MDFullScreenImageActivity.layoutPhotoOverlay(cartItem, windowBmpView, scale, rect, pieceOffsets, pieceRotation, PointF(), piecBitmap, true)
                }
            }
        }
    }
}
