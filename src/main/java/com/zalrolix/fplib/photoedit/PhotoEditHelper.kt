/*
 * Works out where a bitmap sits inside a centred visible frame and writes the result into an
 * ImageMeta (offset, scale, rotation, flips). createMeta and createFitMeta build a default
 * placement from the bitmap size and a frame rect through computeProperRect. adjustMetaToFrame
 * pulls an edited meta back so it covers or stays within that frame. updateFaceMeta rebuilds the
 * default and shifts it toward a detected face. buildMatrix turns a meta into a Matrix. All of
 * these read shared base state (bitmap, meta, containerSize, componentSize, insets, fitOnly), so
 * the sizes and bitmap must be set before any placement is computed.
 */
package com.zalrolix.fplib.photoedit

import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF

import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.fplib.FPLib

open class PhotoEditHelper: PhotoEditHelperBase() {

    /**
     * When false, adjustMetaToFrame() leaves the meta unchanged.
     */
    var autoAdjust = true

    /**
     * The option chosen here drives createMeta, createFitMeta, updateFaceMeta, computeCoverScale
     * and the fit-only step of adjustMetaToFrame, so changing it moves every placement.
     */
    override fun getProperRectOption(): ProperRectOption {
        // Without a valid bitmap (and unless fit-only is set), we fill the space.
        if (bitmap.isValid() || fitOnly) {
            return ProperRectOption.Fit
        } else {
            return ProperRectOption.Fill
        }
    }

    override fun getProperRectAnchor(): ProperRectAnchor {
        // The anchor follows FPLib readiness, the same test setRelativeMeta uses to choose between
        // createFitMeta and createMeta.
        return if (FPLib.getInstance().isReady()) {
            ProperRectAnchor.VCenter
        } else {
            ProperRectAnchor.VTop
        }
    }

    override fun createMeta(): ImageMeta {
        val rcVisible = getCoveredRect()
        val bitmapSize = bitmap
        val rcBitmap = RectF(0f, 0f, bitmapSize.width.toFloat(), bitmapSize.height.toFloat())

        val meta = ImageMeta()

        val option = getProperRectOption()
        var anchor = getProperRectAnchor()
        // The override needs both conditions: a portrait bitmap in a landscape frame keeps the
        // anchor returned above.
        if (isPortrait(rcBitmap.width(), rcBitmap.height()) && rcVisible.width() < rcVisible.height()) {
            // A portrait bitmap in a portrait visible rect is centered vertically.
            anchor = ProperRectAnchor.VCenter
        }
        val rcBmp = computeProperRect(rcVisible, rcBitmap, option, anchor)

        meta.rect = rcBmp
        meta.offsetX = rcBmp.left
        meta.offsetY = rcBmp.top
        // Scale is the placed width over the bitmap width, e.g. a 2000-wide bitmap fitted into a
        // 500-wide rect gives 0.25; buildMatrix multiplies pixel coordinates by this value.
        meta.scale = rcBmp.width() / bitmap.width
        meta.rotation = 0f
        meta.flipHorizontal = false
        meta.flipVertical = false
        meta.mode = 0
        meta.alpha = 0f
        return meta
    }

    /**
     * Adjust the "meta" to make sure it's valid. meta will be changed.
     *
     */
    open fun adjustMetaToFrame() {
        if (autoAdjust == false) {
            return
        }
        val bitmapSize = bitmap
        val landscape = isLandscape(bitmapSize.width.toFloat(), bitmapSize.height.toFloat())
        val rcVisible = getCoveredRect()

        var rcOrigin = RectF(0f, 0f, bitmapSize.width.toFloat(), bitmapSize.height.toFloat())
        // metaCurrent is the default placement; it is only a reference for the landscape scale
        // below and is never assigned.
        val metaCurrent = createMeta()
        // rcOrigin becomes the on-screen bounding box of the bitmap under the current meta,
        // including flips and rotation, so every later comparison is in frame coordinates.
        buildMatrix(meta).mapRect(rcOrigin)

        var scale = 1f
        if (landscape) {
            // Scale up to the default meta's scale unless it's already larger.
            if (meta.scale - metaCurrent.scale > 0.01f) {
                scale = 1f;
            } else {
                // The ratio brings the scale back up to the default. For example, a default of 0.5
                // and a current 0.25 give 2, and a current 0.4 gives 1.25. A current scale above
                // the default by at most 0.01 gives a factor just under 1.
                scale = metaCurrent.scale / meta.scale;
            }
        } else {
            // Make sure it at least cover the visible rect.
            scale = computeCoverScale(rcOrigin, rcVisible)
            if (scale > 1f) {
                // We won't do scale down.
            } else {
                scale = 1f;
            }
        }
        // Scales about the rect's centre. The offset steps below then realign it with rcVisible.
        // Example: 0,0,200,100 at scale 2 becomes -100,-50,300,150.
        scaleRect(rcOrigin, scale)

        // Make sure it less than rcVisible, we should make the photo follow the visible rect.
        // Therefore, just do move, not scale.
        //
        // rcOrigin has right scale up.
        // Just adjust the offset.
        if (rcOrigin.width() < rcVisible.width()) {
            // <<<<<<<<<<<<<<<<<<<<<<<<<<<<
            // 1. >>>>>><<<<<<<
            // 2. >><<<<<<<<<<<
            // Do translate

            if (rcOrigin.right > rcVisible.right)
                // That's case 1
                rcOrigin.offset(rcVisible.right - rcOrigin.right, 0f);
            else if (rcOrigin.left < rcVisible.left)
                // That's case 2
                rcOrigin.offset(rcVisible.left - rcOrigin.left, 0f);
        } else {
            // >>>>>>>>>>>>
            // 3. >>>>>>>>><<<<<<<<<
            // 4. <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
            // Do translate
            if (rcOrigin.right < rcVisible.right)
                // That's case 4
                rcOrigin.offset(rcVisible.right - rcOrigin.right, 0f)
            else if (rcOrigin.left > rcVisible.left)
                // That's case 3
                rcOrigin.offset(rcVisible.left - rcOrigin.left, 0f)
        }
        // The vertical pass follows the horizontal one. If the box is shorter than the frame, it
        // is only kept inside it. If it is taller, gaps are closed. For example, frame 0..800 and
        // box 100..1000: the bottom is not above 800, but the top is below 0, so the box moves up
        // by 100 to 0..900.
        if (rcOrigin.height() < rcVisible.height()) {
            if (rcOrigin.bottom > rcVisible.bottom)
                // That's case 1
                rcOrigin.offset(0f, rcVisible.bottom - rcOrigin.bottom)
            else if (rcOrigin.top < rcVisible.top)
                // That's case 2
                rcOrigin.offset(0f, rcVisible.top - rcOrigin.top)
        } else {
            if (rcOrigin.bottom < rcVisible.bottom)
                // That's case 4
                rcOrigin.offset(0f, rcVisible.bottom - rcOrigin.bottom)
            else if (rcOrigin.top > rcVisible.top)
                // That's case 3
                rcOrigin.offset(0f, rcVisible.top - rcOrigin.top)
        }

        // Only Fit placements are re-centred, and only when fitOnly is set; Fill results keep the
        // clamped offsets.
        if (getProperRectOption() != ProperRectOption.Fill) {
            var rcDstVisible = RectF(0f, 0f, componentSize.width, componentSize.height)
            var rcThis = RectF(0f, 0f, containerSize.width, containerSize.height)
            // The destination is centred only when the component is smaller than the container on
            // both axes; otherwise it stays at the origin with the component's size.
            if (componentSize.width < containerSize.width && componentSize.height < containerSize.height) {
                // The rcDstVisible should be centered in the container, not fill entire.
                rcDstVisible = RectF(
                    (rcThis.width() - rcDstVisible.width()) / 2f,
                    (rcThis.height() - rcDstVisible.height()) / 2f,
                    (rcThis.width() - rcDstVisible.width()) / 2f + rcDstVisible.width(),
                    (rcThis.height() - rcDstVisible.height()) / 2f + rcDstVisible.height()
                );
            }

            // Example: box 300x600 (aspect 0.5) against a destination of 400x400 (aspect 1). The
            // box aspect is smaller, so left becomes destination left plus 50 and top is
            // unchanged.
            if (fitOnly) {
                // Make a special case for a crop-like option - fit-only.
                if (rcOrigin.width() < rcDstVisible.width() || rcOrigin.height() < rcDstVisible.height()) {
                    // The bitmap should 'fill-width' or 'fill-height'
                    if (rcOrigin.width() / rcOrigin.height() < rcDstVisible.width() / rcDstVisible.height()) {
                        // The width ratio is smaller, center it horizontally.
                        // ==========
                        // | ==== |
                        // | ==== |
                        // ==========
                        rcOrigin.offsetTo(
                            rcDstVisible.left + (rcDstVisible.width() - rcOrigin.width()) / 2f,
                            rcOrigin.top
                        );
                    } else {
                        // The height ratio is smaller, center it vertically.
                        // ==========
                        // ||    ||
                        // ||    ||
                        // ==========
                        rcOrigin.offsetTo(
                            rcOrigin.left,
                            rcDstVisible.top + (rcDstVisible.height() - rcOrigin.height()) / 2f
                        );
                    }
                }
            }
        }

        // Rotation in buildMatrix pivots on the bitmap origin, so the offset is where that corner
        // lands. That is the top-left of the box at 0, top-right at a quarter turn, bottom-right
        // at a half turn, and bottom-left at three quarters. If the rotation matches none of these
        // four by isRotation, the meta is left untouched.
        if (isRotation(meta.rotation, 0f)) {
            meta.offsetX = rcOrigin.left
            meta.offsetY = rcOrigin.top
            // The factor multiplies the existing scale rather than replacing it, so a meta already
            // at 0.25 with factor 2 ends at 0.5.
            meta.scale = meta.scale * scale
        } else if (isRotation(meta.rotation, Math.PI.toFloat() / 2f)) {
            meta.offsetX = rcOrigin.width() + rcOrigin.left;
            meta.offsetY = rcOrigin.top;
            meta.scale = meta.scale * scale;
        } else if (isRotation(meta.rotation, Math.PI.toFloat())) {
            meta.offsetX = rcOrigin.width() + rcOrigin.left;
            meta.offsetY = rcOrigin.height() + rcOrigin.top;
            meta.scale = meta.scale * scale;
        } else if (isRotation(meta.rotation, Math.PI.toFloat() * 3f / 2f)) {
            meta.offsetX = rcOrigin.left;
            meta.offsetY = rcOrigin.height() + rcOrigin.top;
            meta.scale = meta.scale * scale;
        }
    }

    /**
     * Always starts from a fresh createMeta, discarding any earlier edits. Only non-Fit options
     * get repositioned, and only the offsets change; the scale stays as createMeta set it.
     */
    fun updateFaceMeta() {
        meta = createMeta()
        Log.d("face_detect", "getMetaWithFaceDetection")
        var option = getProperRectOption()
        if (option != ProperRectOption.Fit) {
            var anchor = getProperRectAnchor()
            var rcVisible = getCoveredRect()

            val bitmapSize = bitmap;
            val rcBitmap = RectF(0f, 0f, bitmapSize.width.toFloat(), bitmapSize.height.toFloat());
            // rc2 is recomputed with the unmodified anchor, so it can differ in position from
            // meta.rect when createMeta switched to VCenter.
            val rc2 = computeProperRect(rcVisible, rcBitmap, option, anchor)
            val nWidth = rc2.width()
            val nHeight = rc2.height()
            var ptCenterInNew = PointF();
            ptCenterInNew.x = rc2.width() / 2f;
            ptCenterInNew.y = rc2.height() / 2f;
            var ptCenterInVisible = PointF();
            ptCenterInVisible.x = rcVisible.left + rcVisible.width() / 2f;
            ptCenterInVisible.y = rcVisible.top + rcVisible.height() / 2f;

            var face = detectedFace();
            if (faceDetectEnabled() && face != null) {
                // Face values are fractions of the placed bitmap. For example, faceX 0.25 and
                // faceWidth 0.5 on rc2 with left 0 and width 1000 give a face from 250 to 750,
                // centred at 500.
                var rcFace = RectF(
                    (face.faceX * rc2.width() + rc2.left).toFloat(),
                    (face.faceY * rc2.height() + rc2.top).toFloat(),
                    ((face.faceX * rc2.width() + rc2.left) + (face.faceWidth*rc2.width())).toFloat(),
                    ((face.faceY * rc2.height() + rc2.top) + (face.faceHeight * rc2.height())).toFloat()
                );
                Log.d("face_detect", "rcFace = "+rcFace);

                var ptFaceCenterInNew = PointF();
                ptFaceCenterInNew.x = ((face.faceX * rc2.width() + rc2.left) + (face.faceWidth*rc2.width())/2).toFloat();
                ptFaceCenterInNew.y = ((face.faceY * rc2.height() + rc2.top) + (face.faceHeight*rc2.height())/2).toFloat();
                // The face centre is moved onto the frame centre on each axis, then clamped so rc2
                // still covers the frame.
                if (option == ProperRectOption.Fill) {
                    if (rcFace.height() > rcVisible.height()) {
                        rc2.top += (ptCenterInVisible.y - ptFaceCenterInNew.y);
                        rc2.bottom = rc2.top + nHeight;
                    }
                    else {
                        rc2.top += (ptCenterInVisible.y - ptFaceCenterInNew.y);
                        rc2.bottom = rc2.top + nHeight;
                    }

                    // Example: frame 0..800, rc2 height 1200, and a shift that leaves the top at
                    // -500. The bottom at 700 is above 800, so the top becomes -400. The top check
                    // runs second and wins when rc2 is shorter than the frame.
                    if (rc2.bottom < rcVisible.bottom) {
                        rc2.top = rcVisible.bottom - rc2.height();
                        rc2.bottom = rc2.top + nHeight;
                    }
                    if (rc2.top > rcVisible.top) {
                        rc2.top = rcVisible.top;
                        rc2.bottom = rc2.top + nHeight;
                    }


                    if (rcFace.width() > rcVisible.width()) {
                        rc2.left += (ptCenterInVisible.x - ptFaceCenterInNew.x);
                        rc2.right = rc2.left + nWidth;
                    } else {
                        rc2.left += (ptCenterInVisible.x - ptFaceCenterInNew.x);
                        rc2.right = rc2.left + nWidth;
                    }

                    if (rc2.right < rcVisible.right) {
                        rc2.left = rcVisible.right - rc2.width();
                        rc2.right = rc2.left + nWidth;
                    }
                    if (rc2.left > rcVisible.left) {
                        rc2.left = rcVisible.left;
                        rc2.right = rc2.left + nWidth;
                    }

                } else {
                    // Within this branch the option is never Fit, so any option other than Fill
                    // only logs; the offsets below then keep rc2's unshifted position.
                    Log.e("PhotoEditHelper", "We only add code to deal with FIT and FILL option. If there are new options, we need to add codes for them.")
                }

                meta.offsetX = rc2.left;
                meta.offsetY = rc2.top;
            } else {
                // Without a usable face, only a Fill rect narrower in aspect than the component is
                // moved. It shifts by half the component height minus half its own height; for
                // example, top 0, component 800, rc2 height 1200 gives top -200.
                if (option == ProperRectOption.Fill) {
                    if ((rc2.width() / rc2.height()) < (componentSize.width / componentSize.height)) {
                        rc2.top += (componentSize.height / 2f - ptCenterInNew.y);
                        rc2.bottom = rc2.top + nHeight;
                        meta.offsetY = rc2.top;
                    }
                }
            }
        }

        // The Fit path and the face paths all reach this point, so the rebuilt meta is always
        // applied and notifyMetaReady called, even when nothing was shifted.
        applyMeta(meta)
        notifyMetaReady()
    }

    /**
     * Get an absolute matrix with the given "meta" data.
     *
     * @param meta The given "meta" data.
     */
    fun buildMatrix(meta: ImageMeta): Matrix {
        // Steps are post-concatenated in a set order. Flips happen within the bitmap's own bounds,
        // e.g. x 0 maps to 100 for a 100-wide bitmap. Next come uniform scale and rotation about
        // (0,0), with radians converted to degrees. The translate comes last, so offsetX and
        // offsetY are in frame coordinates.
        val mtx = Matrix()
        if (meta.flipHorizontal) {
            mtx.postScale(-1f, 1f)
            mtx.postTranslate(bitmap.width.toFloat(), 0f)
        }
        if (meta.flipVertical) {
            mtx.postScale(1f, -1f)
            mtx.postTranslate(0f, bitmap.height.toFloat())
        }
        mtx.postScale(meta.scale, meta.scale)
        mtx.postRotate(Math.toDegrees(meta.rotation.toDouble()).toFloat(), 0f, 0f)
        mtx.postTranslate(meta.offsetX, meta.offsetY)
        return mtx
    }

    fun createFitMeta(): ImageMeta {
        // Differs from createMeta in two ways: the frame is the centred component rect without
        // insets, and the anchor is always VCenter.
        val rcOptimized = computeCenteredRect()
        val bitmapSize = bitmap
        val rcBitmap = RectF(0f, 0f, bitmapSize.width.toFloat(), bitmapSize.height.toFloat())
        val meta = ImageMeta()
        val rcBmp = computeProperRect(rcOptimized, rcBitmap, getProperRectOption(), ProperRectAnchor.VCenter);
        meta.rect = rcBmp
        meta.offsetX = rcBmp.left
        meta.offsetY = rcBmp.top
        meta.scale = rcBmp.width() / bitmap.width
        meta.rotation = 0f
        meta.flipHorizontal = false
        meta.flipVertical = false
        meta.mode = 0
        meta.alpha = 0f
        return meta
    }

    fun updateBitmap(bitmap: BitmapObject) {
        this.bitmap = bitmap

        // Clearing targetSize means setViewSize must be called again after each new bitmap.
        targetSize = null
    }

    fun setViewSize(size: SizeF) {
        if (size.width > 0 && size.height > 0) {
            targetSize = size
            if (bitmap.width > 0 && bitmap.height > 0) {
                // Only check if we already have bitmap width or height, otherwise it won't have any effect
                val ar: Float = bitmap.width.toFloat() / bitmap.height
                val ar2: Float = size.width / size.height
                // Aspects are compared as exact floats. When they differ, the bitmap's width is
                // rewritten to match the view aspect at the same height; for example, 400x300 with
                // a 200x200 view becomes 300 wide.
                if (ar != ar2) {
                    bitmap.width = (bitmap.height * ar2).toInt()
                }
            }
        }
    }

    /** The meta relative to the default placement (toNormalizedImageMeta); setRelativeMeta() reverses it. */
    fun toRelativeMeta(): ImageMeta = toNormalizedImageMeta()

    /**
     * Center the visible rect in this component. The rcOptimized is still in the same ratio to this component.
     */
    fun computeCenteredRect(): RectF {
        // Example: container 1000x800 and component 600x400 give 200,200,800,600.
        val rcOptimized =  RectF(
            (containerSize.width - componentSize.width) / 2f,
            (containerSize.height - componentSize.height) / 2f,
            (containerSize.width - componentSize.width) / 2f + componentSize.width,
            (containerSize.height - componentSize.height) / 2f + componentSize.height
        );
        return rcOptimized
    }

    fun setRelativeMeta(meta: ImageMeta?) {
        // A null meta resets to the default placement. A non-null one is applied through
        // applyNormalizedImageMeta, the reverse of toRelativeMeta.
        if (meta == null) {
            // Without a relative meta, fall back to the default meta.
            if (FPLib.getInstance().isReady()) {
                this.meta = createFitMeta()
            } else {
                this.meta = createMeta();
            }
            return;
        }
        applyNormalizedImageMeta(meta)
    }

    /**
     * Compute a scale value for meta.scale so that the bitmap just could cover the rcVisible.
     */
    open fun computeCoverScale(rcCover: RectF, rcCovered: RectF): Float {
        val ratioCover = rcCover.width() / rcCover.height()
        val ratioVisible = rcCovered.width() / rcCovered.height()
        var fResultScale = 1f

        // Example: cover 400x200 against visible 300x300. Under Fill the heights decide, giving
        // 1.5 and a 600x300 box that covers. Otherwise the widths decide, giving 0.75 and a
        // 300x150 box that fits inside.
        if (getProperRectOption() == ProperRectOption.Fill) {
            // When we need to perform crop option, it means that we need to make sure it perform for exact scale (zoomer's scale) and area (visible rect) at least.
            // Therefore, for scale we use Fill option.
            if (ratioCover > ratioVisible) {
                fResultScale = rcCovered.height() / rcCover.height()
            } else {
                fResultScale = rcCovered.width() / rcCover.width()
            }
        } else {
            if (ratioCover > ratioVisible) {
                fResultScale = rcCovered.width() / rcCover.width()
            } else {
                fResultScale = rcCovered.height() / rcCover.height()
            }
        }
        return fResultScale
    }

    /**
     * The centred component rect, shrunk by the insets. For example, container 1000x800, component
     * 600x400 and insets of 10 give 210,210,790,590.
     */
    final override fun getCoveredRect(): RectF {
        return RectF(
            (containerSize.width - componentSize.width) / 2f + insets.left,
            (containerSize.height - componentSize.height) / 2f + insets.top,
            (containerSize.width - componentSize.width) / 2f + componentSize.width - insets.right,
            (containerSize.height - componentSize.height) / 2f + componentSize.height - insets.bottom
        );
    }

    /**
     * Display and visible rects are the covered rect, and all three are final, so placement and
     * clamping always share the same frame.
     */
    final override fun getDisplayRect(): RectF {
        return getCoveredRect()
    }

    final override fun getVisibleRect(): RectF {
        return getCoveredRect()
    }

    companion object
}
