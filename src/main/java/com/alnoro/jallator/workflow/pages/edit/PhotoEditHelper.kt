/*
 * Computes where a photo sits inside the edit view and keeps it inside the visible area; the
 * placement is held as the base class's imageMeta (offset, scale, rotation, flip, overlay inset).
 * getSafeCropRect gives the usable region, which getAlignRect narrows when an overlay inset
 * applies, and getOriginMeta fits the bitmap to that region as the reference placement.
 * toRelativeMeta and setImageMeta convert between absolute placements and ones relative to that
 * reference, while applyFaceDetection resets to the reference and recentres on a detected face.
 * buildMatrix and clampImageToBounds turn imageMeta into a transform and pull it back to cover the
 * mask, and because every calculation reads bitmapObject, setBitmapObject must come first.
 */
package com.alnoro.jallator.workflow.pages.edit

import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import com.alnoro.jallator.Cart
import com.alnoro.jallator.SizeTypesHelper
import com.alnoro.jallator.info.Price
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.fplib.mode.WDFace
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase

open class PhotoEditHelper() : PhotoEditHelperBase() {

    /**
     * getMetaWithFaceDetection clears this after reading the detected face, but only in non-Fit
     * layouts.
     */
    @JvmField
    var faceDetectPending = false

    /**
     * Swaps the source bitmap and clears cachedBitmap so it is not reused for the new bitmap;
     * imageMeta is left as it was.
     */
    fun setBitmapObject(bitmapObjectObject: BitmapObject) {
        bitmapObject = bitmapObjectObject
        cachedBitmap = null
    }

    /**
     * Turns a relative meta, such as one from toRelativeMeta, back into view coordinates. x and y
     * are fractions of the origin fitRect size added to the origin offset, and scale multiplies
     * the origin scale. For example, an origin 800 wide at x=100 with meta.x=0.25 gives x=300. A
     * null meta resets to the default.
     */
    fun setImageMeta(meta: ImageMeta?) {
        if (meta != null) {
            // The inset is stored first because getOriginMeta calls getAlignRect, which reads
            // imageMeta.overlayInset.
            imageMeta.overlayInset = meta.overlayInset
            var cartOffsetMeta = getOriginMeta()

            val relativeMeta = ImageMeta()
            relativeMeta.fitRect = cartOffsetMeta.fitRect
            relativeMeta.x = cartOffsetMeta.fitRect.width() * meta.x + cartOffsetMeta.x
            relativeMeta.y = cartOffsetMeta.fitRect.height() * meta.y + cartOffsetMeta.y
            relativeMeta.scale = cartOffsetMeta.scale * meta.scale
            relativeMeta.rotation = normalizeRotation(meta.rotation)
            relativeMeta.flipped = meta.flipped
            relativeMeta.rotationIndex = meta.rotationIndex
            relativeMeta.overlayInset = meta.overlayInset

            imageMeta = relativeMeta
        } else {
            resetImageMeta()
        }
    }

    final override fun getSizeScale(w: String): Float {
        return SizeTypesHelper.getScaleBySize(w)
    }

    final override fun getProperRectAnchor(): ProperRectAnchor {
        return ProperRectAnchor.VTop
    }

    /**
     * Fits the safe crop rect into the frame, centred vertically. When the overlay is on, it first
     * shrinks the crop rect by an inset derived from imageMeta.overlayInset and then fits again.
     */
    override fun getAlignRect(): RectF {
        val safeCropRect: RectF = getSafeCropRect()
        var overlayInset = 0F
        val frameRect = RectF(0F, 0F, frameSize.width, frameSize.height)
        val properRectOption = ProperRectOption.Fit
        val properRectAnchor = ProperRectAnchor.VCenter

        val properRect = calcProperRect(
            safeCropRect,
            frameRect,
            properRectOption,
            properRectAnchor
        )

        if (!isOverlayEnabled()) {
            return properRect
        }

        // The inset is converted from frame units into the fitted rect: the rect's longer side
        // times overlayInset, divided by the frame's longer side. For example, a 600x900 rect, a
        // 1000x1500 frame and an inset of 150 give 900*150/1500 = 90.
        val realOverlayInset: Float = properRect.width().coerceAtLeast(properRect.height())
        val overlayWidth = frameSize.width.coerceAtMost(frameSize.height)
        val frameMaxSide = frameSize.width.coerceAtLeast(frameSize.height)

        scaledOverlayInset = realOverlayInset * imageMeta.overlayInset / frameMaxSide
        if (isOverlayEnabled()) {
            overlayInset = scaledOverlayInset
        }

        // inset of the shorter frame side, scaled to the same ratio
        val shortSideInset = overlayWidth * overlayInset / frameMaxSide
        // A portrait bitmap that is not nearly square gets the short inset on its left and right
        // and the full inset on top and bottom. Any other bitmap gets the full inset on three
        // sides, and its bottom moves up by 2*shortSideInset - overlayInset, e.g. 2*60 - 90 = 30.
        val croppedRect = if (bitmapObject.width <= bitmapObject.height &&
            !isAlmostSquare(bitmapObject.width, bitmapObject.height)
        ) {
            RectF(
                safeCropRect.left + shortSideInset,
                safeCropRect.top + overlayInset,
                safeCropRect.right - shortSideInset,
                safeCropRect.bottom - overlayInset
            )
        } else {
            RectF(
                safeCropRect.left + overlayInset,
                safeCropRect.top + overlayInset,
                safeCropRect.right - overlayInset,
                (safeCropRect.bottom - (shortSideInset * 2.0 - overlayInset)).toFloat()
            )
        }
        return calcProperRect(croppedRect, frameRect, properRectOption, properRectAnchor)
    }

    /**
     * Builds the reference placement from the rect calcProperRect returns for the align rect and
     * the bitmap bounds. Scale is the fitted width over the bitmap width, so a 750-wide fit of a
     * 3000-pixel bitmap gives 0.25. Rotation, flip and inset are zeroed, so relative metas are
     * measured against an unedited layout.
     */
    override fun getOriginMeta(): ImageMeta {
        val alignRect: RectF = getAlignRect()
        val frameRect = RectF(0F, 0F, bitmapObject.width.toFloat(), bitmapObject.height.toFloat())
        val originMeta = ImageMeta()

        var properRectOption = getProperRectOption()
        // A nearly square bitmap in a portrait align area is centred vertically; every other case
        // is anchored to the top.
        val properRectAnchor =
            if (isAlmostSquareSize(frameRect) && alignRect.width() < alignRect.height()) ProperRectAnchor.VCenter
            else ProperRectAnchor.VTop

        val properRect = calcProperRect(
            alignRect,
            frameRect,
            properRectOption,
            properRectAnchor
        )

        originMeta.fitRect = properRect
        originMeta.x = properRect.left
        originMeta.y = properRect.top
        originMeta.scale = properRect.width() / bitmapObject.width
        originMeta.rotation = 0F
        originMeta.flipped = false
        originMeta.rotationIndex = 0
        originMeta.overlayInset = 0F

        return originMeta
    }

    /**
     * Returns Fill when the bitmap is not nearly square, when the cart forces fill, or when the
     * align rect is itself nearly square. Only a square bitmap in a non-square area with no forced
     * fill gets Fit.
     */
    override fun getProperRectOption(): ProperRectOption {
        val alignRect: RectF = getAlignRect()
        var result = ProperRectOption.Fit
        if (!isAlmostSquare(bitmapObject.width, bitmapObject.height)) { // Image != 1:1
            return ProperRectOption.Fill
        }
        if (Cart.getInstance().forcePhotoFill)
            return ProperRectOption.Fill
        if (
            isAlmostSquareSize(alignRect)
        ) // the align area is 1:1 as well
            return ProperRectOption.Fill
        return result
    }

    /**
     * The crop area is the view minus its padding on each side. For example, a 1080x1920 view with
     * 40 padding all round gives (40,40)-(1040,1880).
     */
    final override fun getSafeCropRect(): RectF {
        val cropSize = viewSize

        val rect = RectF(
            viewPadding.left,
            viewPadding.top,
            cropSize.width - viewPadding.right,
            cropSize.height - viewPadding.bottom
        )
        return rect
    }

    // face detect
    fun applyFaceDetection() {
        // Face placement starts from the reference meta, not from earlier user edits.
        // onMetaChanged runs even when detection is off, so listeners still see the reset.
        var meta = getOriginMeta()
        imageMeta = meta

        if (Price.isFaceDetectionEnabled) {
            imageMeta = getMetaWithFaceDetection()
            applyImageMeta(imageMeta)
        }
        onMetaChanged()
    }

    /**
     * Recomputes the placement against the safe crop rect, shifts it so the detected face sits at
     * the view centre, then clamps it so the image still covers the crop rect. Fit layouts come
     * back unchanged. meta is the same object as imageMeta, so the writes below change imageMeta
     * directly.
     */
    private fun getMetaWithFaceDetection(): ImageMeta {
        var meta: ImageMeta = imageMeta
        Log.d("face_detect", "getMetaWithFaceDetection")

        var properRectOption = getProperRectOption()
        if (properRectOption != ProperRectOption.Fit) {
            val properRectAnchor = ProperRectAnchor.VTop

            val alignRect: RectF = getSafeCropRect()
            val frameRect = RectF(0F, 0F, bitmapObject.width.toFloat(), bitmapObject.height.toFloat())
            var properRect = calcProperRect(
                alignRect,
                frameRect,
                properRectOption,
                properRectAnchor,
            )

            val faceResults: WDFace? = getDetectedFace()

            faceDetectPending = false

            val width = properRect.width()
            val height = properRect.height()

            var oldCenterInProperRect = PointF()
            oldCenterInProperRect.x = properRect.width() / 2
            oldCenterInProperRect.y = properRect.height() / 2

            val alignPos: RectF = RectF(0F, 0F, viewSize.width, viewSize.height)
            var alignPosCenterPoint = PointF()
            alignPosCenterPoint.x = alignPos.width() / 2
            alignPosCenterPoint.y = alignPos.height() / 2

            // Face values are fractions of the fitted rect. For example, faceX 0.4 and faceWidth
            // 0.2 on a rect at left 0 and 1000 wide give a face spanning 400 to 600, with its
            // pivot at 500.
            if (isFaceCropEnabled() && faceResults != null) {
                val pos: RectF = RectF(
                    (properRect.left + properRect.width() * faceResults.faceX).toFloat(),
                    (properRect.top + properRect.height() * faceResults.faceY).toFloat(),
                    (properRect.left + properRect.width() * faceResults.faceX + properRect.width() * faceResults.faceWidth).toFloat(),
                    (properRect.top + properRect.height() * faceResults.faceY + properRect.height() * faceResults.faceHeight).toFloat()
                )

                Log.d("face_detect", "" + pos)
                val newPivotPoint = PointF()
                newPivotPoint.x =
                    (properRect.left + properRect.width() * faceResults.faceX + properRect.width() * faceResults.faceWidth / 2).toFloat()
                newPivotPoint.y =
                    (properRect.top + properRect.height() * faceResults.faceY + properRect.height() * faceResults.faceHeight / 2).toFloat()

                if (properRectOption != ProperRectOption.Fit) {
                    if (properRectOption == ProperRectOption.Fill) {
                        // Moving by centre minus pivot puts the face centre on the view centre.
                        // The exception is a face that fits in height but whose top is above the
                        // view top: the image then moves down only by that overshoot.
                        if (pos.height() > alignPos.height()) {
                            properRect.top += (alignPosCenterPoint.y - newPivotPoint.y)
                            properRect.bottom = properRect.top + height
                        } else {
                            if (pos.top < alignPos.top) {
                                properRect.top += Math.abs(pos.top)
                                properRect.bottom = properRect.top + height
                            } else {
                                properRect.top += (alignPosCenterPoint.y - newPivotPoint.y)
                                properRect.bottom = properRect.top + height
                            }
                        }

                        // These clamps stop the bottom edge rising above the crop rect's bottom
                        // and the top edge dropping below its top, keeping the height fixed.
                        if (properRect.bottom < alignRect.bottom) {
                            properRect.top = alignRect.bottom - properRect.height()
                            properRect.bottom = properRect.top + height
                        }

                        if (properRect.top > alignRect.top) {
                            properRect.top = alignRect.top
                            properRect.bottom = properRect.top + height
                        }

                        if (pos.width() > alignPos.width()) {
                            properRect.left += (alignPosCenterPoint.x - newPivotPoint.x)
                            properRect.right = properRect.left + width
                        } else {
                            properRect.left += (alignPosCenterPoint.x - newPivotPoint.x)
                            properRect.right = properRect.left + width
                        }

                        // Same clamps horizontally: the right edge must reach the crop rect's
                        // right, and the left edge must not pass its left.
                        if (properRect.right < alignRect.right) {
                            properRect.left = alignRect.right - properRect.width()
                            properRect.right = properRect.left + width
                        }

                        if (properRect.left > alignRect.left) {
                            properRect.left = alignRect.left
                            properRect.right = alignRect.left + width
                        }
                    } else {
                        Log.e(
                            "PhotoEditHelper",
                            "We only add code to deal with FIT and FILL option. If there are new options, we need to add codes for them."
                        )
                    }

                    // Only the offset changes here; scale stays at the reference value.
                    meta.x = properRect.left
                    meta.y = properRect.top
                }
            } else { // no face
                // Without a face, a Fill image that is relatively taller than the view moves by
                // half the height difference. For example, a view 1920 tall and an image 2400 tall
                // shift the top by -240.
                if (properRectOption == ProperRectOption.Fill) {
                    if ((properRect.width() / properRect.height()) < (alignPos.width() / alignPos.height())) {
                        properRect.top += (alignPosCenterPoint.y - oldCenterInProperRect.y)
                        properRect.bottom = properRect.top + height
                        meta.y = properRect.top
                    }
                }
            }
        } // IF PROPER RECT

        return meta
    }

    /**
     * Inverse of setImageMeta: the offset becomes a fraction of the origin fitRect size and the
     * scale a ratio to the origin scale. For example, x=300 with origin x=100 and width 800 gives
     * 0.25. fitRect passes through unchanged.
     */
    fun toRelativeMeta(): ImageMeta {
        var meta = ImageMeta()
        var cartMeta = getOriginMeta()

        meta.fitRect = imageMeta.fitRect
        meta.x = (imageMeta.x - cartMeta.x) / cartMeta.fitRect.width()
        meta.y = (imageMeta.y - cartMeta.y) / cartMeta.fitRect.height()
        meta.scale = imageMeta.scale / cartMeta.scale
        meta.rotation = imageMeta.rotation
        meta.flipped = imageMeta.flipped

        meta.rotationIndex = imageMeta.rotationIndex
        meta.overlayInset = imageMeta.overlayInset
        return meta
    }

    /** Mirrors the photo: buildMatrix then draws it flipped. */
    fun flip() {
        imageMeta.flipped = !imageMeta.flipped
    }

    /**
     * Only the face result is taken from the item; a null item changes nothing.
     */
    fun loadFromCartItem(item: Cart.CartItem?) {
        if (item != null) {
            faceResult = item.faceResult
        }
    }

    /**
     * Applies an optional mirror first, scaling by -1 and shifting by the bitmap width so the
     * image stays in positive x. It then scales uniformly, rotates by meta.rotation (radians)
     * about the origin, and translates, so the image's origin corner lands at meta.x, meta.y.
     */
    fun buildMatrix(meta: ImageMeta): Matrix {
        val m = Matrix()

        if (meta.flipped) {
            m.postScale(-1F, 1F)
            m.postTranslate(bitmapObject.width.toFloat(), 0F)
        }

        val s = meta.scale
        m.postScale(s, s)
        m.postRotate(Math.toDegrees(meta.rotation.toDouble()).toFloat(), 0F, 0F)
        m.postTranslate(meta.x, meta.y)

        return m
    }

    /**
     * Returns the scale at which the image just covers the mask. An image relatively wider than
     * the mask matches heights, otherwise widths match. For example, a 400x200 image in a 300x300
     * mask gives 300/200 = 1.5.
     */
    open fun calcFitScale(imageRect: RectF, maskRect: RectF): Float {
        val imageIsHorizontal = ((imageRect.width() / imageRect.height()) > (maskRect.width() / maskRect.height()))

        return if (imageIsHorizontal) {
            maskRect.height() / imageRect.height()
        } else {
            maskRect.width() / imageRect.width()
        }
    }

    /**
     * Maps the image through its current matrix and rescales it about its own centre so it covers
     * the mask. Nearly square bitmaps instead keep their zoom or snap back to the origin scale.
     * The image then slides to fill the mask on each axis, and the result is written into
     * imageMeta.
     */
    open fun clampImageToBounds() {
        val isAlmostSquare = isAlmostSquare(bitmapObject.width, bitmapObject.height)

        val maskRect: RectF = getAlignRect()
        val imageRect = RectF(0F, 0F, bitmapObject.width.toFloat(), bitmapObject.height.toFloat())
        // A nearly square image zoomed no more than 0.01 beyond the origin scale, or zoomed below
        // it, snaps back to the origin scale.
        val SQUARE_FIX = 0.01F

        val matrix = buildMatrix(imageMeta)

        matrix.mapRect(imageRect)

        val newScale: Float = if (isAlmostSquare) {
            val originScale = getOriginMeta().scale
            if (imageMeta.scale - originScale > SQUARE_FIX) {
                1F
            } else
                originScale / imageMeta.scale
        } else {
            // A fitScale below 1 means the image already covers the mask, so it is not shrunk.
            val fitScale = calcFitScale(imageRect, maskRect)
            if (fitScale > 1)
                fitScale
            else 1F
        }
        val m = Matrix()
        m.postTranslate(-imageRect.centerX(), -imageRect.centerY()) // move image so that it's pivot point is at <0,0>
        m.postScale(newScale, newScale) // scale at origin point
        m.postTranslate(imageRect.centerX(), imageRect.centerY()) // move image back
        m.mapRect(imageRect)

        // On each axis, an image smaller than the mask is pulled inside it, and a larger one is
        // pushed until no mask edge is left uncovered. For example, a mask of 0..1000 and an image
        // of 100..1200 give left > 0, so the image shifts to 0..1100.
        if (imageRect.width() < maskRect.width()) {
            if (imageRect.right > maskRect.right) {
                imageRect.offset(maskRect.right - imageRect.right, 0F)
            } else if (imageRect.left < maskRect.left) {
                imageRect.offset(maskRect.left - imageRect.left, 0F)
            }
        } else {
            if (imageRect.right < maskRect.right)
                imageRect.offset(maskRect.right - imageRect.right, 0F)
            else if (imageRect.left > maskRect.left)
                imageRect.offset(maskRect.left - imageRect.left, 0F)
        }

        if (imageRect.height() < maskRect.height()) {
            if (imageRect.bottom > maskRect.bottom) {
                imageRect.offset(0F, maskRect.bottom - imageRect.bottom)
            } else if (imageRect.top < maskRect.top) {
                imageRect.offset(0F, maskRect.top - imageRect.top)
            }
        } else {
            if (imageRect.bottom < maskRect.bottom)
                imageRect.offset(0F, maskRect.bottom - imageRect.bottom)
            else if (imageRect.top > maskRect.top)
                imageRect.offset(0F, maskRect.top - imageRect.top)
        }

        when {
            // imageRect is the axis-aligned bounds, so the corner that the matrix origin maps to
            // depends on the rotation: top-left at 0, top-right at 90 degrees, bottom-right at
            // 180, bottom-left at 270.
            isAlmostEqual(imageMeta.rotation, 0F) -> {
                imageMeta.x = imageRect.left
                imageMeta.y = imageRect.top
                imageMeta.scale = imageMeta.scale * newScale
            }
            isAlmostEqual(imageMeta.rotation, (Math.PI / 2).toFloat()) -> {
                imageMeta.x = imageRect.left + imageRect.width()
                imageMeta.y = imageRect.top
                imageMeta.scale = imageMeta.scale * newScale
            }
            isAlmostEqual(imageMeta.rotation, Math.PI.toFloat()) -> {
                imageMeta.x = imageRect.left + imageRect.width()
                imageMeta.y = imageRect.top + imageRect.height()
                imageMeta.scale = imageMeta.scale * newScale
            }
            isAlmostEqual(imageMeta.rotation, (3 * Math.PI / 2).toFloat()) -> {
                imageMeta.x = imageRect.left
                imageMeta.y = imageRect.top + imageRect.height()
                imageMeta.scale = imageMeta.scale * newScale
            }
            else -> {

            }
        }
    }
}
