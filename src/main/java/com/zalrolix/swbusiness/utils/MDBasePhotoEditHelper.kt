/*
 * Places a bitmap inside a padded canvas frame for a photo editor: it works out where the image
 * sits, how large it is drawn, and how it is rotated and flipped. The shared state is
 * `currentMeta` (the live placement), `bitmap`, `canvasSize`, `framePadding`, `frameSize`, and the
 * `rotated`/`frozen` flags. `getImageMeta` derives a baseline placement from `getPhotoRect` and
 * `calcProperRect`, and `mergeMeta` and `refreshMeta` build `currentMeta` from that baseline. The
 * gesture methods `rotateBy`, `translateBy` and `zoomAroundPoint` edit `currentMeta` directly.
 * `fitImageToFrame` maps the bitmap through `buildMatrix` and snaps position and scale back into
 * the frame, so `currentMeta` must be set before any of these run.
 */
package com.zalrolix.swbusiness.utils

import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.fplib.mode.WDFace
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase.BitmapObject
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase.ImageMeta
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase.ProperRectAnchor
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase.ProperRectOption
import com.zalrolix.screens.mydeals.MDPhotoEditHelper
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Base helper whose open hooks (`getAdaptiveAnchor`, `isScaleLocked`, `isFreeRotation`,
 * `calcFitScale`, `fitImageToFrame`) let subclasses change fitting, locking and free rotation,
 * while the gesture, frame and bounds methods are final or plain.
 */
open class MDBasePhotoEditHelper : PhotoEditHelperBase() {
    /**
     * Written by `applyFaceDetection`: true only when the face branch ran with both scales
     * positive and a face list present.
     */
    @JvmField
    var faceDetected: Boolean = false

    /**
     * Selects the rotated code paths in `getImageMeta`, `buildMatrix` and `fitImageToFrame`, and
     * decides whether `getImageMeta` keeps `currentMeta.rotation` or resets it to zero.
     */
    @JvmField
    var rotated: Boolean = false

    @JvmField
    val enabled: Boolean = true

    /**
     * When true, `fitImageToFrame` returns at once and leaves `currentMeta` untouched.
     */
    @JvmField
    var frozen: Boolean = false

    /**
     * Picks `VCenter` only when the bitmap counts as nearly square for `isAlmostSquareSize` and
     * the photo rect is taller than it is wide; every other case gets `VTop`. `getImageMeta`
     * passes this anchor to `calcProperRect`.
     */
    open fun getAdaptiveAnchor(): ProperRectAnchor {
        var anchor: ProperRectAnchor = ProperRectAnchor.VTop
        val r: RectF = this.getPhotoRect()
        val bmpObj: BitmapObject = this.bitmap
        val rc = RectF(0f, 0f, bmpObj.width.toFloat(), bmpObj.height.toFloat())
        if (isAlmostSquareSize(rc) && r.width() < r.height()) {
            anchor = ProperRectAnchor.VCenter
        }
        return anchor
    }

    /**
     * Returns `Fit` in every case, so unless a subclass overrides it, `applyFaceDetection` hands
     * its input back unchanged and `calcFitScale` and `alignInside` take their `Fit` branches.
     */
    override fun getRectOption(): ProperRectOption {
        this.getPhotoRect()
        this.bitmap.isRotated()
        return ProperRectOption.Fit
    }

    /**
     * Anchor used only by `applyFaceDetection` when it lays the bitmap into the frame bounds.
     */
    override fun getRectAnchor(): ProperRectAnchor {
        return ProperRectAnchor.VTop
    }

    /**
     * When this reports true, translate, rotate and zoom steps are applied only if the moved copy
     * still passes `isMetaInsideFrame`, and `fitImageToFrame` does nothing.
     */
    open fun isScaleLocked(): Boolean {
        return false
    }

    /**
     * Zero face scales make the face-adjust branch of `applyFaceDetection` skip, and that method
     * returns the same object it receives, so `imageMeta` and `currentMeta` end up as one shared
     * instance before listeners are notified.
     */
    fun refreshMeta() {
        this.currentMeta = this.getImageMeta()
        val imageMeta = applyFaceDetection(this.currentMeta, 0.0f, 0.0f)
        this.imageMeta = imageMeta
        this.notifyChanged()
    }

    /**
     * Mutates and returns the `imageMeta` it is given on every path. It lays the bitmap into the
     * frame bounds as `im`, optionally reshapes and enlarges around the first detected face, and
     * then shifts `im` so the face is centred while the frame stays covered. Face coordinates are
     * treated as fractions of the image size, since each one is multiplied by `im`'s width or
     * height.
     */
    fun applyFaceDetection(imageMeta: ImageMeta, faceScaleX: Float, faceScaleY: Float): ImageMeta {
        Log.d("face_detect", "getMetaWithFaceDetection")
        val option = this.getRectOption()
        if (option == ProperRectOption.Fit) {
            return imageMeta  // FIT mode doesn't need face detection
        }

        val anchor = this.getRectAnchor()
        val frameBounds = this.getFrameBounds()
        val rawImageRect = RectF(0f, 0f, this.bitmap.width.toFloat(), this.bitmap.height.toFloat())
        // `im` is the bitmap's on-screen rect in frame coordinates; the rest of the method moves
        // and grows it and finally copies its top-left corner into `imageMeta`.
        val im = calcProperRect(frameBounds, rawImageRect, option, anchor)

        // 人脸
        var faceRect: WDFace? = getFirstFace()
        // `faceRect` already holds the first face here, so even when the adjust branch below is
        // skipped the centring step further down can still use the face as detected.
        val faceList = getFaceList()

        // The adjust branch needs both scales above zero and a non-empty face list, so zero scales
        // (as passed by `refreshMeta`) skip it.
        if (faceScaleX > 0 && faceScaleY > 0 && faceList != null && faceList.size > 0 && getFirstFace() != null) {
            faceDetected = true
            // The `WDFace` object in the list is changed in place. The `faceX` shift keeps the
            // horizontal centre while the width shrinks to `faceScaleX` of itself: for x 0.3,
            // width 0.2 and scale 0.5, the new x is 0.35 and the new width 0.1, so the centre
            // stays at 0.4.
            val firstFace = faceList[0] as WDFace
            // 初始参数
            val faceWidth = firstFace.faceWidth
            val faceHeight = firstFace.faceHeight

            // 向右移动（保持中心点对齐）
            firstFace.faceX = (1.0f - faceScaleX) * faceWidth / 2.0 + firstFace.faceX
            // 往顶部移动
            val marginPercentage = 0.4f
            // The new box is 40% of the old face height and is moved down by `faceScaleY` face
            // heights minus half its own height. For y 0.1, height 0.2 and `faceScaleY` 0.5, the
            // margin is 0.08, the new y is 0.16 and the new height 0.08.
            val marginSizeV = faceHeight * marginPercentage
            firstFace.faceY = faceScaleY * faceHeight - marginSizeV / 2.0 + firstFace.faceY
            // 缩放
            firstFace.faceWidth = faceScaleX * faceWidth
            firstFace.faceHeight = marginSizeV

            // 放大图片，使人脸区域能覆盖边框
            val scale = Math.max(1f, Math.max(frameBounds.width() / (im.width() * faceWidth.toFloat() * faceScaleX), frameBounds.height() / (im.height() * faceHeight.toFloat() * 1f)))
            // `scale` uses the original face size: it is the factor that makes the reduced face
            // width and the full face height reach the frame, and it is never below 1. For a
            // 1000-wide frame, a 1000-wide `im`, face width 0.2 and `faceScaleX` 0.5, it is 1000 /
            // 100 = 10. Growing `im` keeps its top-left fixed.
            if (scale > 1f) {
                val scaledWidth = im.width()
                val scaledHeight = im.height()
                im.right = scaledWidth * scale + im.left
                im.bottom = scaledHeight * scale + im.top
            }

            // 更新 image meta
            imageMeta.scale = scale * imageMeta.scale
            // From here the centring code works on the reshaped face rather than the detected one.
            faceRect = firstFace
        } else {
            faceDetected = false
        }

        // `w` and `h` keep the size after any enlargement, so each later move of `top` or `left`
        // rebuilds `bottom` or `right` without changing the size.
        val w = im.width()
        val h = im.height()
        // 图片中心点
        val middleRect = PointF(0f, 0f)
        // Despite its name, `middleRect` holds half of `im`'s width and height, and it is used
        // only by the no-face `Fill` branch at the end.
        middleRect.x = im.width() / 2f
        middleRect.y = im.height() / 2f
        // The canvas rect starts at the origin, so `cMiddlePt` is the canvas centre and
        // `canvasRect.top` is zero.
        val canvasRect = RectF(0f, 0f, this.canvasSize.width, this.canvasSize.height)
        val cMiddlePt = PointF(0f, 0f)
        cMiddlePt.x = canvasRect.width() / 2f
        cMiddlePt.y = canvasRect.height() / 2f
        // `hasFaceDetection` comes from the base class; when it is false or no face exists, the
        // no-face branch below may still recentre vertically.
        if (this.hasFaceDetection() && faceRect != null) {
            // Converts the fractional face box into pixel coordinates inside `im`.
            val headRect = RectF(
                (faceRect.faceX * im.width() + im.left).toFloat(),
                (im.height() * faceRect.faceY + im.top).toFloat(),
                (im.width() * faceRect.faceWidth + (im.width() * faceRect.faceX + im.left)).toFloat(),
                (im.height() * faceRect.faceHeight + (im.height() * faceRect.faceY + im.top)).toFloat(),
            )
            Log.d("face_detect", headRect.toString())
            // 脸部中心点 (px)
            val faceCenter = PointF(0f, 0f)
            // Face centre in pixels, the point the `Fill` branch moves onto the canvas centre.
            faceCenter.x = (im.width() * faceRect.faceWidth / 2.0 + (im.width() * faceRect.faceX + im.left)).toFloat()
            faceCenter.y = (im.height() * faceRect.faceHeight / 2.0 + (im.height() * faceRect.faceY + im.top)).toFloat()

            // Placement runs only for `Fill`; any other option reaching here only logs, and `im`'s
            // position is written out unchanged.
            if (option == ProperRectOption.Fill) {
                // A head taller than the canvas is centred on the face. A head whose top sits
                // above the canvas top is moved down just until its top reaches the canvas top.
                // Any other head is centred on the face.
                if (headRect.height() > canvasRect.height()) {
                    // Each vertical shift keeps the height `h` by rebuilding `bottom` from the new
                    // `top`.
                    im.top += cMiddlePt.y - faceCenter.y
                    im.bottom = im.top + h
                } else if (headRect.top < canvasRect.top) {
                    // 回到刚好上部空间刚好放下头部
                    im.top += abs(headRect.top)
                    // With a head top at -50, `im` moves down 50 so the head top lands at 0.
                    im.bottom = im.top + h
                } else {
                    // 脸部中央
                    im.top += cMiddlePt.y - faceCenter.y
                    im.bottom = im.top + h
                }
                // Clamps keep the frame covered: a gap at the bottom is closed first, then a gap
                // at the top. If both apply, the top clamp runs last and wins.
                if (im.bottom < frameBounds.bottom) {
                    im.top = frameBounds.bottom - im.height()
                    im.bottom = im.top + h
                }
                if (im.top > frameBounds.top) {
                    im.top = frameBounds.top
                    im.bottom = frameBounds.top + h
                }

                // Either branch centres the face horizontally on the canvas before the left and
                // right clamps below.
                if (headRect.width() > canvasRect.width()) {
                    // 用脸部中央
                    im.left += cMiddlePt.x - faceCenter.x
                    im.right = im.left + w
                } else {
                    im.left += cMiddlePt.x - faceCenter.x
                    im.right = im.left + w
                }

                // Closes a gap at the right edge of the frame by pinning the image's right edge to
                // it.
                if (im.right < frameBounds.right) {
                    im.left = frameBounds.right - im.width()
                    im.right = im.left + w
                }

                // Closes a gap at the left edge; running last, it wins over the right clamp when
                // both apply.
                if (im.left > frameBounds.left) {
                    im.left = frameBounds.left
                    im.right = frameBounds.left + w
                }
            } else {
                // Reached only for options other than `Fit` and `Fill`.
                Log.e(
                    "MDPhotoEditHelper",
                    "We only add code to deal with FIT and FILL option. If there are new options, we need to add codes for them."
                )
            }

            // Only the top-left position is written back; the scale was already multiplied in
            // during the face branch.
            imageMeta.x = im.left
            imageMeta.y = im.top
            return imageMeta
        } else if (option == ProperRectOption.Fill && (im.width() / im.height()) < canvasRect.width() / canvasRect.height()) {
            // 两头切割，垂直居中
            val newTop = im.top + (cMiddlePt.y - middleRect.y)
            // No-face `Fill` case where the image is proportionally narrower than the canvas. The
            // top moves by (canvas centre - half image height): with a canvas 1000 tall, `im` 1600
            // tall and top 0, the new top is -300, which centres the image vertically. Only `y` is
            // stored.
            im.top = newTop
            im.bottom = newTop + h
            imageMeta.y = newTop
        }

        return imageMeta
    }

    /**
     * False here, so `isArbitraryRotation` reports false unless a subclass overrides this.
     */
    open fun isFreeRotation(): Boolean {
        return false
    }

    /**
     * Builds a fresh baseline placement for the current photo rect. `x`, `y` and `scale` describe
     * the bitmap laid into that rect, the flips are off, `mode` is 0, `frameThickness` is 0, and
     * rotation is kept only while `rotated` is true.
     */
    override fun getImageMeta(): ImageMeta {
        val canvasRect: RectF = this.getPhotoRect()
        val rawImageRect = RectF(0f, 0f, this.bitmap.width.toFloat(), this.bitmap.height.toFloat())
        // While rotated, the source rect becomes the axis-aligned bounds of the bitmap turned
        // about its own centre. A 400x300 bitmap at 90° gives a 300x400 box with left 50 and top
        // -50.
        if (rotated && currentMeta != null) {
            // 绕图片中心旋转
            val matrix = Matrix()
            matrix.postTranslate(-this.bitmap.width / 2.0f, -this.bitmap.height / 2.0f)
            matrix.postRotate(Math.toDegrees(currentMeta.rotation.toDouble()).toFloat())
            matrix.postTranslate(this.bitmap.width / 2.0f, this.bitmap.height / 2.0f)
            matrix.mapRect(rawImageRect)
        }

        val imageMeta = ImageMeta(0)
        // `currentMeta.rotation` is read only when `isArbitraryRotation` returned true, which
        // requires a non-null `currentMeta`.
        if (isArbitraryRotation()) {
            imageMeta.baseRect = getRotatedBounds(canvasRect, currentMeta.rotation)
        } else {
            imageMeta.baseRect = calcProperRect(canvasRect, rawImageRect, getRectOption(), getAdaptiveAnchor())
        }
        imageMeta.x = imageMeta.baseRect.left
        imageMeta.y = imageMeta.baseRect.top
        // Scale is the base width divided by the source width. When rotated, that source is the
        // rotated bounding box rather than the raw bitmap.
        imageMeta.scale = imageMeta.baseRect.width() / rawImageRect.width()
        imageMeta.sourceRect = rawImageRect
        imageMeta.rotation = if (rotated) currentMeta.rotation else 0f
        imageMeta.flipHorizontal = false
        imageMeta.flipVertical = false

        imageMeta.mode = 0
        imageMeta.frameThickness = 0f

        return imageMeta
    }

    /**
     * True only when free rotation is allowed and the normalized angle is not near 0, π/2, π or
     * 3π/2; it is false when `currentMeta` is null.
     */
    fun isArbitraryRotation(): Boolean {
        val meta = this.currentMeta
        if (meta != null) {
            val angle = normalizeAngle(meta.rotation)
            val isArbitraryRotation = !isNearlyEqual(angle, 0.0f) && !isNearlyEqual(angle, (PI / 2).toFloat())
                    && !isNearlyEqual(angle, PI.toFloat()) && !isNearlyEqual(angle, (PI * 3 / 2).toFloat())
            if (isFreeRotation() && isArbitraryRotation) {
                return true
            }
        }
        return false
    }

    // 旋转角度 radians
    fun getRotatedBounds(rect: RectF, radians: Float): RectF {
        // Returns `rect` grown or shrunk about its centre to the bounding box of the bitmap when
        // scaled just enough to cover `rect` at that angle. For a 100x100 rect at 45° and a
        // 200x100 bitmap, the box is about 141.4 square, the scale is max(0.707, 1.414) = 1.414,
        // the rotated scaled bitmap spans about 300x300, and `rect` grows by 100 on each side.
        val rad = normalizeAngle(radians).toDouble()
        val cosA = cos(rad)
        val sinA = sin(rad)

        // 计算旋转后的包围盒尺寸
        val newWidth: Double = rect.width() * abs(cosA) + rect.height() * abs(sinA)
        val newHeight: Double = rect.width() * abs(sinA) + rect.height() * abs(cosA)

        // 缩放因子，让旋转后的尺寸不小于 rawImageRect
        val scale = Math.max(newWidth / this.bitmap.width, newHeight / this.bitmap.height)

        // The bitmap size scaled by the larger ratio, so that both rotated dimensions of `rect`
        // are covered.
        val scaledWidth = this.bitmap.width * scale
        val scaledHeight = this.bitmap.height * scale

        // 计算旋转后包围盒的实际尺寸
        val finalWidth = scaledWidth * abs(cosA) + scaledHeight * abs(sinA)
        val finalHeight = scaledWidth * abs(sinA) + scaledHeight * abs(cosA)

        // 计算中心对称的裁剪矩形
        val newRect = RectF(rect)
        // `inset` with negative amounts grows the rect, which is the usual case here because the
        // final box is at least as large as `rect`.
        newRect.inset(((rect.width() - finalWidth) / 2.0).toFloat(), ((rect.height() - finalHeight) / 2.0).toFloat())
        return newRect
    }

    /**
     * For `Fit`, picks the ratio that makes `srcRect` fit inside `dstRect`; for any other option,
     * picks the ratio that makes it cover `dstRect`. With src 400x200 and dst 300x300, `Fit` gives
     * 0.75 and cover gives 1.5.
     */
    open fun calcFitScale(srcRect: RectF, dstRect: RectF): Float {
        val ls = srcRect.width() / srcRect.height()
        val ld = dstRect.width() / dstRect.height()
        val scale: Float
        if (getRectOption() == ProperRectOption.Fit) {
            scale = if (ls > ld) dstRect.width() / srcRect.width() else dstRect.height() / srcRect.height()
        } else {
            scale = if (ls < ld) dstRect.width() / srcRect.width() else dstRect.height() / srcRect.height()
        }
        return scale
    }

    /**
     * Moves `rect` in place, never resizing it, to settle against `boundary`. In `Fit`, a side
     * smaller than the boundary is centred, except vertically outside the US locale, where it is
     * top-aligned; a side at least as large has its gaps closed. In `Fill`, an overhanging edge of
     * a smaller side is pulled back inside.
     */
    fun alignInside(rect: RectF, boundary: RectF) {
        if (getRectOption() == ProperRectOption.Fit) {
            if (rect.width() < boundary.width()) {
                val offset = (boundary.width() - rect.width()) / 2f
                rect.offset(boundary.left - rect.left + offset, 0f)
            } else if (rect.right < boundary.right) {
                rect.offset(boundary.right - rect.right, 0f)
            } else if (rect.left > boundary.left) {
                rect.offset(boundary.left - rect.left, 0f)
            }

            if (rect.height() < boundary.height()) {
                val offset = (boundary.height() - rect.height()) / 2f
                // `Localize.isUS` alone decides between vertical centring and top alignment.
                if (Localize.isUS()) {
                    rect.offset(0f, boundary.top - rect.top + offset)
                } else {
                    rect.offset(0f, boundary.top - rect.top)
                }
            } else if (rect.bottom < boundary.bottom) {
                rect.offset(0f, boundary.bottom - rect.bottom)
            } else if (rect.top > boundary.top) {
                rect.offset(0f, boundary.top - rect.top)
            }
        } else {  // FILL
            // A smaller rect is kept wholly inside the boundary; a larger one is kept from
            // exposing a gap at either edge.
            if (rect.width() < boundary.width()) {
                if (rect.right > boundary.right) {
                    rect.offset(boundary.right - rect.right, 0f)
                } else if (rect.left < boundary.left) {
                    rect.offset(boundary.left - rect.left, 0f)
                }
            } else {
                if (rect.right < boundary.right) {
                    rect.offset(boundary.right - rect.right, 0f)
                } else if (rect.left > boundary.left) {
                    rect.offset(boundary.left - rect.left, 0f)
                }
            }

            // Same rule on the vertical axis.
            if (rect.height() < boundary.height()) {
                if (rect.bottom > boundary.bottom) {
                    rect.offset(0f, boundary.bottom - rect.bottom)
                } else if (rect.top < boundary.top) {
                    rect.offset(0f, boundary.top - rect.top)
                }
            } else {
                if (rect.bottom < boundary.bottom) {
                    rect.offset(0f, boundary.bottom - rect.bottom)
                } else if (rect.top > boundary.top) {
                    rect.offset(0f, boundary.top - rect.top)
                }
            }
        }
    }

    /**
     * Builds the bitmap-to-canvas matrix for a placement. The matrix order matters: scaling and
     * rotation about the origin come before translation, so `x` and `y` are where the bitmap
     * origin lands.
     */
    fun buildMatrix(imageMeta: ImageMeta): Matrix {
        val matrix = Matrix()
        // The rotated path flips in canvas space after positioning and adds quadrant offsets, so
        // `x` and `y` mark the top-left of the rotated image's bounding box rather than the bitmap
        // origin.
        if (rotated) {
            matrix.postScale(imageMeta.scale, imageMeta.scale)
            matrix.postRotate(Math.toDegrees(imageMeta.rotation.toDouble()).toFloat(), 0f, 0f)
            matrix.postTranslate(
                if (imageMeta.flipHorizontal) -imageMeta.x else imageMeta.x,
                if (imageMeta.flipVertical) -imageMeta.y else imageMeta.y
            )

            // This calls `getImageMeta` on every build, so the result also depends on
            // `currentMeta` and the current photo rect.
            val basePe = getImageMeta()
            val scale = imageMeta.scale / basePe.scale
            // 补偿旋转后图片相对基准矩形的偏移
            if (imageMeta.rotation != 0f && !this.bitmap.isRotated()) {
                val angle = normalizeAngle(imageMeta.rotation)
                // For angles between 0 and π/2, rotating about the origin sends corner (0, H) to
                // (-H·sinθ, H·cosθ), so shifting by H·sinθ·scale puts the leftmost corner at `x`.
                // The other quadrants shift by matching offsets built from `baseRect` times
                // `imageMeta.scale` over the base scale.
                if (angle > 0f && angle < PI / 2) {
                    val mo = sin(imageMeta.rotation.toDouble()) * (this.bitmap.height * imageMeta.scale)
                    matrix.postTranslate(mo.toFloat(), 0f)
                } else if (angle >= PI / 2 && angle < PI) {
                    val mo = sin(imageMeta.rotation - PI / 2) * (this.bitmap.height * imageMeta.scale)
                    matrix.postTranslate(imageMeta.baseRect.width() * scale, mo.toFloat())
                } else if (angle >= PI && angle < PI * 3 / 2) {
                    val mo = sin(imageMeta.rotation - PI) * (this.bitmap.height * imageMeta.scale)
                    matrix.postTranslate(
                        (imageMeta.baseRect.width() * scale - mo).toFloat(),
                        imageMeta.baseRect.height() * scale
                    )
                } else if (angle >= PI * 3 / 2 && angle < PI * 2) {
                    val mo = sin(PI * 2 - imageMeta.rotation) * (this.bitmap.width * imageMeta.scale)
                    matrix.postTranslate(0f, mo.toFloat())
                }
            }
            // Mirrors the positioned image across the origin, then shifts it back by the scaled
            // base width so it covers the same span.
            if (imageMeta.flipHorizontal) {
                matrix.postScale(-1f, 1f)
                matrix.postTranslate(imageMeta.baseRect.width() * scale, 0f)
            }
            if (imageMeta.flipVertical) {
                matrix.postScale(1f, -1f)
                matrix.postTranslate(0f, imageMeta.baseRect.height() * scale)
            }
        } else {
            // The unrotated path flips in bitmap space first; the shift by the bitmap size keeps
            // the flipped pixels inside 0..width and 0..height before scaling.
            if (imageMeta.flipHorizontal) {
                matrix.postScale(-1f, 1f)
                matrix.postTranslate(this.bitmap.width.toFloat(), 0f)
            }
            if (imageMeta.flipVertical) {
                matrix.postScale(1f, -1f)
                matrix.postTranslate(0f, this.bitmap.height.toFloat())
            }
            // Scale, then rotate about the origin, then translate by (`x`, `y`).
            matrix.postScale(imageMeta.scale, imageMeta.scale)
            matrix.postRotate(Math.toDegrees(imageMeta.rotation.toDouble()).toFloat(), 0f, 0f)
            matrix.postTranslate(imageMeta.x, imageMeta.y)
        }
        return matrix
    }

    /**
     * Snaps `currentMeta` back so the image fits or covers the photo rect. It maps the bitmap
     * bounds through `buildMatrix`, picks a target rect and a scale factor, and writes the
     * target's anchor corner and the multiplied scale back.
     */
    open fun fitImageToFrame() {
        if (isScaleLocked() || this.frozen)
            return

        val frame = this.getPhotoRect()
        // Axis-aligned bounds of the bitmap as it is currently drawn on the canvas.
        val rectInMatrix = RectF(0f, 0f, this.bitmap.width.toFloat(), this.bitmap.height.toFloat()).apply {
            val matrix = buildMatrix(this@MDBasePhotoEditHelper.currentMeta)
            matrix.mapRect(this)
        }
        var rect: RectF = rectInMatrix

        // `scale` is a factor applied on top of `currentMeta.scale`, not an absolute scale.
        var scale = 1f
        if (this.keepInside) {
            val option = getRectOption()
            // An image smaller than the frame by more than 1 px in both dimensions is refitted and
            // centred; otherwise it is only ever scaled up and then aligned.
            if (option == ProperRectOption.Fit && frame.width() > rectInMatrix.width() + 1f && frame.height() > rectInMatrix.height() + 1f) {
                rect = calcProperRect(
                    frame,
                    rectInMatrix,
                    option,
                    ProperRectAnchor.VCenter
                )
                scale = calcFitScale(rectInMatrix, rect)
            } else {
                // Taking `fitScale` only above 1 means this step enlarges but never shrinks the
                // image.
                val fitScale = calcFitScale(rectInMatrix, frame)
                if (fitScale > 1f) {
                    scale = fitScale
                }
                scaleRect(rect, scale)
                alignInside(rect, frame)
            }
        } else {
            // Without `keepInside`, the same enlarge-only rule applies before the rotation
            // handling.
            val fitScale = calcFitScale(rectInMatrix, frame)
            if (fitScale > 1f) {
                scale = fitScale
            }

            // For a free angle, the image must cover the frame's rotated bounds. An image that is
            // too small is scaled up to those bounds; one that is large enough is nudged until the
            // photo rect's corners lie inside the rotated image.
            if (isArbitraryRotation()) {
                val cutRect = getRotatedBounds(frame, currentMeta.rotation)

                // The 0.1 margin treats a near-equal size as too small.
                if (rect.width() < cutRect.width() + 0.1 || rect.height() < cutRect.height() + 0.1) {
                    scale = max(cutRect.width() / rect.width(), cutRect.height() / rect.height())
                    rect = cutRect
                } else {
                    // Angle used both for the image's rotated corners here and for the repeated
                    // checks inside `moveInsideCutEdge`.
                    val angle = normalizeAngle(currentMeta.rotation).toDouble()

                    val currentRect: RectF = this.getPhotoRect()
                    val cRect: RectF = RectF(0f, 0f, this.bitmap.width.toFloat(), this.bitmap.height.toFloat()).apply {
                        val matrix = buildMatrix(this@MDBasePhotoEditHelper.currentMeta)
                        matrix.mapRect(this)
                    }

                    // 图片旋转后的四个角点
                    val rWidth = (this.bitmap.width * currentMeta.scale).toDouble()
                    // Unrotated drawn size of the bitmap, which `getCutRect` turns into the four
                    // rotated corners around the centre of the drawn bounds.
                    val rHeight = (this.bitmap.height * currentMeta.scale).toDouble()
                    // Corner order from `getCutRect` (top-left, top-right, bottom-right,
                    // bottom-left at angle 0) matches the order of `rectPoints`.
                    val cutPoints = getCutRect(
                        cRect.left + cRect.width() / 2f,
                        cRect.top + cRect.height() / 2f,
                        rWidth,
                        rHeight,
                        angle
                    )

                    // 将标准矩形转换为 8 个点
                    val rectPoints = floatArrayOf(
                        currentRect.left, currentRect.top, // 左上
                        currentRect.right, currentRect.top, // 右上
                        currentRect.right, currentRect.bottom, // 右下
                        currentRect.left, currentRect.bottom // 左下
                    )

                    // `moveInsideCutEdge` offsets `cRect` itself and returns it, and `alignInside`
                    // then adjusts that same rect against the frame.
                    rect = moveInsideCutEdge(cRect, rectPoints, cutPoints, 0)
                }
            } else {
                scaleRect(rect, scale)
            }

            alignInside(rect, frame)
        }

        // The written corner is where the bitmap origin lands on the canvas. At 0 it is the
        // top-left. At π/2 it is the top-right, since a clockwise quarter turn about the origin
        // puts the bitmap to the origin's left. At π it is the bottom-right, and at 3π/2 the
        // bottom-left. For other angles with `rotated` false, `currentMeta` is left as it was.
        if (this.rotated) {
            currentMeta.x = rect.left
            currentMeta.y = rect.top
            currentMeta.scale = currentMeta.scale * scale
        } else if (isNearlyEqual(currentMeta.rotation, 0f)) {
            currentMeta.x = rect.left
            currentMeta.y = rect.top
            currentMeta.scale = currentMeta.scale * scale
        } else if (isNearlyEqual(currentMeta.rotation, (PI / 2).toFloat())) {
            currentMeta.x = rect.left + rect.width()
            currentMeta.y = rect.top
            currentMeta.scale = currentMeta.scale * scale
        } else if (isNearlyEqual(currentMeta.rotation, PI.toFloat())) {
            currentMeta.x = rect.left + rect.width()
            currentMeta.y = rect.top + rect.height()
            currentMeta.scale = currentMeta.scale * scale
        } else if (isNearlyEqual(currentMeta.rotation, (PI * 3 / 2).toFloat())) {
            currentMeta.x = rect.left
            currentMeta.y = rect.top + rect.height()
            currentMeta.scale = currentMeta.scale * scale
        }
    }

    // 图片中心与画布中心的距离足够近时，视为仍在边框内
    fun isMetaInsideFrame(imageMeta: ImageMeta): Boolean {
        // A loose test: it passes while the distance from the drawn image's centre to the canvas
        // centre is under 0.8 of the smaller of the half-sums of widths and heights. A 1000x1000
        // canvas with a 1000x1000 image allows a distance up to 800.
        val m = Matrix(buildMatrix(imageMeta))
        val r1 = RectF(0f, 0f, this.bitmap.width.toFloat(), this.bitmap.height.toFloat())
        val r3 = RectF(r1)
        m.mapRect(r3)
        val canvasRect = RectF(0f, 0f, this.canvasSize.width, this.canvasSize.height)
        val centerPoints = floatArrayOf(r1.centerX(), r1.centerY())
        m.mapPoints(centerPoints)
        val imageCenter = PointF(centerPoints[0], centerPoints[1])
        val distance = Math.sqrt(
            Math.pow((imageCenter.y - canvasRect.centerY()).toDouble(), 2.0) +
                    Math.pow((imageCenter.x - canvasRect.centerX()).toDouble(), 2.0)
        )
        return distance < min((canvasRect.width() + r3.width()) / 2f, (canvasRect.height() + r3.height()) / 2f) * 0.8f
    }

    /**
     * Shifts `rect` (the image's drawn bounds) until every corner in `rotatedRect` (the photo
     * rect) lies in the polygon `rotatedRect2` (the rotated image). It offsets `rect` in place and
     * returns the same object.
     */
    fun moveInsideCutEdge(
        rect: RectF,
        rotatedRect: FloatArray,
        rotatedRect2: FloatArray,
        depth: Int
    ): RectF {
        // Depths 0 through 10 may each move the rect, so there are at most 11 moves before it
        // gives up.
        if (depth > 10) {
            Log.w("MoveInsideCutEdge", "Max recursion depth reached, stopping")
            return rect
        }

        // 计算需要的移动向量
        val moveVector = floatArrayOf(0f, 0f)
        // `outsideCount` is used only for logging.
        var outsideCount = 0

        // 收集所有超出边界的角点
        for (i in 0 until 4) {
            // Both arrays are four x,y pairs, read as flat indices 2i and 2i+1.
            val x = rotatedRect[i * 2]
            val y = rotatedRect[i * 2 + 1]

            if (!isPointInPolygon(x, rotatedRect2, y)) {
                outsideCount++

                // 找到角点到旋转矩形边界的最近点
                var closestPoint = FloatArray(2)
                var minDistance = Float.MAX_VALUE
                // Finds the nearest point on any polygon edge by projecting the corner onto each
                // segment. The projection parameter `t` is clamped to the segment ends, and a
                // zero-length edge falls back to its start point.
                for (j in rotatedRect2.indices step 2) {
                    val next = (j + 2) % rotatedRect2.size
                    val x1 = rotatedRect2[j]
                    val y1 = rotatedRect2[j + 1]
                    val x2 = rotatedRect2[next]
                    val y2 = rotatedRect2[next + 1]
                    val edgeX = x2 - x1
                    val edgeY = y2 - y1
                    val point: FloatArray
                    if (edgeX == 0f && edgeY == 0f) {
                        point = floatArrayOf(x1, y1)
                    } else {
                        // 角点在边上的投影位置
                        val t = ((y - y1) * edgeY + (x - x1) * edgeX) / (edgeY * edgeY + edgeX * edgeX)
                        // `t` below 0 or above 1 means the projection falls outside the segment,
                        // so the nearer endpoint is used.
                        point = if (t < 0f) {
                            floatArrayOf(x1, y1)
                        } else if (t > 1f) {
                            floatArrayOf(x2, y2)
                        } else {
                            floatArrayOf(edgeX * t + x1, t * edgeY + y1)
                        }
                    }
                    val distX = point[0] - x
                    val distY = point[1] - y
                    val distance = sqrt(distY * distY + distX * distX)
                    if (distance < minDistance) {
                        minDistance = distance
                        closestPoint = point
                    }
                }
                // The move runs from the nearest edge point to the outside corner, so the image
                // edge travels to meet the corner. For corner (0,0) with nearest point (5,2), the
                // move is (-5,-2).
                val dx = -(closestPoint[0] - x)
                val dy = -(closestPoint[1] - y)

                // 累积移动向量，取最大的移动距离
                if (abs(dx) > abs(moveVector[0])) {
                    // Each axis keeps the largest-magnitude move from any outside corner, with
                    // that corner's sign, rather than summing the moves.
                    moveVector[0] = dx
                }
                if (abs(dy) > abs(moveVector[1])) {
                    moveVector[1] = dy
                }

                Log.d("MoveVector", "Point $i outside: ($x,$y) -> (${closestPoint[0]},${closestPoint[1]}) move: ($dx,$dy)")
            }
        }

        Log.d("MoveVector", "Outside points: $outsideCount, Final move: (${moveVector[0]},${moveVector[1]})")

        Log.d("MoveInsideCutEdge", "Iteration $depth, Move vector: (${moveVector[0]},${moveVector[1]})")

        // 如果移动很小，直接返回
        if (abs(moveVector[0]) < 0.1f && abs(moveVector[1]) < 0.1f) {
            // Moves under 0.1 px on both axes end the loop.
            Log.d("MoveInsideCutEdge", "No more movement needed, all points inside")
            return rect
        }

        // Only the image moves; the photo corners stay fixed while the polygon is rebuilt around
        // the image's new centre.
        rect.offset(moveVector[0], moveVector[1])

        // 更新旋转矩形的位置
        val newCenterX = rect.left + rect.width() / 2f
        // The rebuilt polygon keeps the same size and angle as before, taken from `currentMeta`.
        val newCenterY = rect.top + rect.height() / 2f

        // 更新旋转矩形参数
        val newRotatedRect = getCutRect(
            newCenterX,
            newCenterY,
            (this.bitmap.width * currentMeta.scale).toDouble(),
            (this.bitmap.height * currentMeta.scale).toDouble(),
            normalizeAngle(currentMeta.rotation).toDouble()
        )

        // 检查是否所有点都在内部
        for (i in 0 until 4) {
            // Any corner still outside triggers another pass with the rebuilt polygon.
            if (!isPointInPolygon(rotatedRect[i * 2], newRotatedRect, rotatedRect[i * 2 + 1])) {
                Log.d("MoveInsideCutEdge", "Still has outside points, continuing recursion")
                return moveInsideCutEdge(rect, rotatedRect, newRotatedRect, depth + 1)
            }
        }

        Log.d("MoveInsideCutEdge", "All points are now inside, recursion complete")
        return rect
    }

    /**
     * Turns the image about the photo rect's centre by moving the bitmap origin (`x`, `y`) around
     * that centre and adding the offset to the normalized rotation.
     */
    fun rotateBy(offsetRadians: Float) {
        val frame: RectF = this.getPhotoRect()
        val center: PointF = PointF(frame.centerX(), frame.centerY())
        val matrix = Matrix()
        matrix.postTranslate(-center.x, -center.y)
        matrix.postRotate(Math.toDegrees(offsetRadians.toDouble()).toFloat())
        matrix.postTranslate(center.x, center.y)
        val points: FloatArray = floatArrayOf(this.currentMeta.x, this.currentMeta.y)
        matrix.mapPoints(points)

        // This cast needs the instance to be an `MDPhotoEditHelper`. When scale is locked, a step
        // whose result fails `isMetaInsideFrame` is dropped whole.
        if ((this as MDPhotoEditHelper).isScaleLocked()) {
            val old: ImageMeta = ImageMeta(this.currentMeta)
            old.x = points[0]
            old.y = points[1]
            old.rotation = normalizeAngle(this.currentMeta.rotation + offsetRadians)
            if (isMetaInsideFrame(old)) {
                this.currentMeta.x = points[0]
                this.currentMeta.y = points[1]
                this.currentMeta.rotation = normalizeAngle(this.currentMeta.rotation + offsetRadians)
            }
        } else {
            this.currentMeta.x = points[0]
            this.currentMeta.y = points[1]
            this.currentMeta.rotation = normalizeAngle(this.currentMeta.rotation + offsetRadians)
        }
    }

    /**
     * Shifts `currentMeta` by (dx, dy); when scale is locked, a move is applied only if the moved
     * copy stays within `isMetaInsideFrame`.
     */
    final override fun translateBy(dx: Float, dy: Float) {
        if (isScaleLocked()) {
            val old: ImageMeta = ImageMeta(this.currentMeta)
            old.x += dx
            old.y += dy
            if (isMetaInsideFrame(old)) {
                this.currentMeta.x += dx
                this.currentMeta.y += dy
            }
        } else {
            this.currentMeta.x += dx
            this.currentMeta.y += dy
        }
    }

    /**
     * Zooms so the image point under `the` stays put. The origin is scaled about the pivot and the
     * scale is multiplied by `factor`. With pivot (500,500), origin (100,100) and factor 2, the
     * new origin is (-300,-300).
     */
    final override fun zoomAroundPoint(the: PointF, factor: Float) {
        val matrix = Matrix()
        // 移动中心点到原点
        matrix.postTranslate(-the.x, -the.y)
        matrix.postScale(factor, factor)
        matrix.postTranslate(the.x, the.y)

        // Only the bitmap origin needs mapping, because `buildMatrix` places the whole image from
        // `x`, `y` and `scale`.
        val pp = floatArrayOf(currentMeta.x, currentMeta.y)
        matrix.mapPoints(pp)

        if ((this as MDPhotoEditHelper).isScaleLocked()) {
            val old: ImageMeta = ImageMeta(this.currentMeta)
            old.x = pp[0]
            old.y = pp[1]
            old.scale *= factor
            // A step that would leave scale outside 0.5..3 times the base scale, or the image
            // outside the frame, is dropped whole rather than clamped.
            val baseScale = getImageMeta().scale
            if (old.scale >= 0.5f * baseScale && old.scale <= 3f * baseScale && isMetaInsideFrame(old)) {
                this.currentMeta.x = pp[0]
                this.currentMeta.y = pp[1]
                this.currentMeta.scale *= factor
            }
        } else {
            this.currentMeta.x = pp[0]
            this.currentMeta.y = pp[1]
            this.currentMeta.scale *= factor
        }
    }

    /**
     * Clearing `aspectSize` means a later `updateAspectSize` must run again for the new bitmap.
     */
    fun setBitmap(bitmapObject: BitmapObject) {
        this.bitmap = bitmapObject
        this.aspectSize = null
    }

    // 按目标宽高比调整图片宽度
    fun updateAspectSize(size: SizeF) {
        // Ignored unless both target sides are positive. It rewrites only the width field of the
        // `BitmapObject`, truncated to an `Int`, and keeps the height: a 1000x800 bitmap with a
        // 1:1 target becomes 800 wide.
        if (size.width.compareTo(0f) > 0 && size.height.compareTo(0f) > 0) {
            this.aspectSize = size
            if (this.bitmap.width.toFloat().compareTo(0f) > 0 && this.bitmap.height.toFloat().compareTo(0f) > 0) {
                val bitmapRatio = this.bitmap.width.toFloat() / this.bitmap.height
                val targetRatio = size.width / size.height
                if (bitmapRatio.compareTo(targetRatio) != 0) {
                    this.bitmap.width = (this.bitmap.height * targetRatio).toInt()
                }
            }
        }
    }

    /**
     * Delegates to the companion function, which returns -1 for any name.
     */
    final override fun getPhotoFrameThickness(name: String): Float {
        return getPhotoFrameThicknessStatic(name)
    }

    /**
     * Canvas rect minus the padding on each side. A 1080x1920 canvas with padding 20 on every side
     * gives (20, 20, 1060, 1900).
     */
    final override fun getFrameBounds(): RectF {
        val size = this.canvasSize
        val padding = this.framePadding
        return RectF(padding.left, padding.top, size.width - padding.right, size.height - padding.bottom)
    }

    /**
     * Fits `frameSize` centred into the frame bounds. When the base class reports adjusting by
     * frame, it also shrinks the area by a stroke width derived from `currentMeta.frameThickness`
     * and writes that stroke to `frameStrokeWidth`, so `currentMeta` must be set first.
     */
    final override fun getPhotoRect(): RectF {
        val frameRect: RectF = this.getFrameBounds()
        var strokeWidth = 0f

        // 计算满框区域（不受边框厚度影响）
        val fullCanvasRect = RectF(0f, 0f, this.frameSize.width, this.frameSize.height)
        // Fitted rect for the full frame size, before any stroke; it is returned as-is when the
        // frame does not adjust.
        val properFullRect = calcProperRect(frameRect, fullCanvasRect, ProperRectOption.Fit, ProperRectAnchor.VCenter)

        // The stroke converts the thickness from `frameSize` units to screen units. With
        // `frameSize` 1000x1500 fitted to 600x900 and thickness 30, the stroke is 900 × 30 / 1500
        // = 18.
        if (this.isAdjustedByFrame()) {
            val fm = max(properFullRect.width(), properFullRect.height())
            val shortSide = min(this.frameSize.width, this.frameSize.height)
            val currentCanvasSize = max(this.frameSize.width, this.frameSize.height)

            // 根据画布对比内部边框和外部边框，计算边框尺寸
            this.frameStrokeWidth = fm * currentMeta.frameThickness / currentCanvasSize
            // This repeats the enclosing condition, so `strokeWidth` always takes the computed
            // value here.
            if (this.isAdjustedByFrame()) {
                strokeWidth = this.frameStrokeWidth
            }

            // 计算实际显示区域（受边框影响）
            val actualDisplayRect = when {
                (this.bitmap.width <= this.bitmap.height) && !isAlmostSquare(this.bitmap.width, this.bitmap.height) -> {
                    // A portrait, not-near-square bitmap gets side insets scaled by short side
                    // over long side: with the numbers above, the sides lose 12 and the top and
                    // bottom lose 18.
                    val leftRight = shortSide * strokeWidth / currentCanvasSize
                    RectF(
                        frameRect.left + leftRight,
                        frameRect.top + strokeWidth,
                        frameRect.right - leftRight,
                        frameRect.bottom - strokeWidth
                    )
                }

                else -> {
                    // Other bitmaps lose the full stroke on the left, right and top, while the
                    // bottom loses twice the scaled side inset minus the stroke: 2 × 12 - 18 = 6
                    // with the numbers above.
                    val leftRight = shortSide * strokeWidth / currentCanvasSize
                    RectF(
                        frameRect.left + strokeWidth,
                        frameRect.top + strokeWidth,
                        frameRect.right - strokeWidth,
                        (frameRect.bottom - (leftRight * 2.0 - strokeWidth)).toFloat()
                    )
                }
            }

            // 计算受边框影响的适应矩形
            return calcProperRect(
                actualDisplayRect, fullCanvasRect, ProperRectOption.Fit, ProperRectAnchor.VCenter
            )
        } else {
            return properFullRect
        }
    }

    /**
     * Builds a new `currentMeta` from the baseline plus a relative delta. A null delta leaves
     * everything unchanged.
     */
    fun mergeMeta(delta: ImageMeta?) {
        if (delta == null) return

        // The thickness is copied first because `getImageMeta` reaches `getPhotoRect`, which reads
        // `currentMeta.frameThickness` when adjusting by frame, so the baseline reflects the new
        // thickness.
        this.currentMeta.frameThickness = delta.frameThickness

        val base = getImageMeta()
        val imageMeta = ImageMeta(0)
        imageMeta.baseRect = base.baseRect
        // Delta offsets are fractions of the base rect: with the base at x 100, 800 wide, a delta
        // x of 0.1 gives 180.
        imageMeta.x = base.x + delta.x * base.baseRect.width()
        imageMeta.y = base.y + delta.y * base.baseRect.height()
        imageMeta.scale = base.scale * delta.scale  // 缩放
        imageMeta.rotation = normalizeAngle(delta.rotation) // 旋转
        imageMeta.flipHorizontal = delta.flipHorizontal // 水平翻转
        imageMeta.flipVertical = delta.flipVertical // 垂直翻转

        imageMeta.mode = delta.mode
        imageMeta.frameThickness = delta.frameThickness
        this.currentMeta = imageMeta
    }

    /**
     * Shared geometry for rotated corners and point-in-polygon tests, used by `fitImageToFrame`
     * and `moveInsideCutEdge`.
     */
    companion object {
        // 以中心点、宽高和角度求旋转矩形的四个角点
        @JvmStatic
        fun getCutRect(centerX: Float, centerY: Float, width: Double, height: Double, angle: Double): FloatArray {
            // Returns eight floats, the corners of a width×height box turned by `angle` about the
            // centre. At angle 0 they run top-left, top-right, bottom-right, bottom-left. A 4x2
            // box centred at the origin gives (-2,-1), (2,-1), (2,1), (-2,1).
            val halfWidth = (width / 2.0).toFloat()
            val halfHeight = (height / 2.0).toFloat()
            val cosA = cos(angle).toFloat()
            val sinA = sin(angle).toFloat()
            val widthCos = halfWidth * cosA
            val startX = centerX - widthCos
            val heightSin = halfHeight * sinA
            val widthSin = halfWidth * sinA
            val startY = centerY - widthSin
            val heightCos = halfHeight * cosA
            val endX = centerX + widthCos
            val endY = centerY + widthSin
            return floatArrayOf(
                startX + heightSin, startY - heightCos,
                endX + heightSin, endY - heightCos,
                endX - heightSin, endY + heightCos,
                startX - heightSin, startY + heightCos
            )
        }

        // 射线法判断点是否在多边形内
        @JvmStatic
        fun isPointInPolygon(x: Float, polygon: FloatArray, y: Float): Boolean {
            // Even-odd ray test toward +x over flat x,y pairs. `prev` starts at the last vertex so
            // the polygon closes, and an empty array returns false. Note that the point is passed
            // as `(x, polygon, y)`.
            var prev = polygon.size - 2
            var inside = false
            for (i in polygon.indices step 2) {
                val currentY = polygon[i + 1]
                val prevY = polygon[prev + 1]
                // The half-open crossing test counts a shared vertex once and skips horizontal
                // edges, so the division below never has equal y values.
                if ((currentY > y) != (prevY > y)) {
                    val prevX = polygon[prev]
                    val currentX = polygon[i]
                    // Toggles when the edge crosses the horizontal line to the right of the point.
                    if (x < (y - currentY) * (prevX - currentX) / (prevY - currentY) + currentX) {
                        inside = !inside
                    }
                }
                prev = i
            }
            return inside
        }

        /**
         * Returns -1 for every name, null included.
         */
        @JvmStatic
        fun getPhotoFrameThicknessStatic(name: String?): Float {
            return -1.0f
        }
    }
}
