/*
 * Positions a photo inside a calendar page slot, and converts its placement between view pixels
 * and a form measured against a default placement. The companion functions pick Fit or Fill and a
 * vertical anchor (center or top). They base the choice on the page's book version, page type,
 * enlarge, mask and multi-slot state, the cover lock and the photo's aspect ratio. properOption
 * and properAnchor pass the helper's own state into those functions, and defaultMeta builds on
 * their answer. normalizeMeta stores a placement relative to defaultMeta and applyToView reverses
 * it. centerOnFace and layoutImage rework imageMeta, and buildMatrix turns a meta into the matrix
 * that updateFaceRects uses to move face and object boxes into view space.
 */
package com.zalrolix.calendar.workflow.pages.edit

import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.text.TextUtils
import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil
import com.zalrolix.calendar.helper.CALTrackerHelper
import com.zalrolix.calendar.info.CALPreference
import com.zalrolix.calendar.mode.CALPBCart
import com.zalrolix.calendar.mode.CALPage
import com.zalrolix.calendar.mode.CALPage.PageType
import com.zalrolix.calendar.mode.CALPhoto
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.tools.CALPersistData
import com.zalrolix.calendar.tools.CALUtils
import com.zalrolix.fplib.mode.WDObject
import com.zalrolix.fplib.mode.WDPhoto
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase.BitmapObject
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase.ImageMeta
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase.ProperRectAnchor
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase.ProperRectOption
import kotlin.math.abs

/**
 * Most results here are recomputed from inherited state (bitmap, contentSize, containerSize,
 * containerRect, imageMeta), so they change whenever that state changes.
 */
class CALPhotoEditHelper : PhotoEditHelperBase() {
    /**
     * Drives the anchor, scale option and cover-lock handling. When it is null, getAnchor returns
     * VTop and every page-dependent flag in properOption reads as false.
     */
    var page: CALPage? = null

    /** The slot's rect on the page, in the page view's pixels. */
    var slotRect: RectF? = null

    /** The photo item's orientation, as its gallery reports it. */
    var orientation: Int = 0

    /**
     * Pure decision functions with no instance state, so the same rules can be evaluated for any
     * page without a helper.
     */
    companion object {
        @JvmStatic
        fun getAnchor(page: CALPage?, lockedToCover: Boolean): ProperRectAnchor {
            if (page == null) {
                // A missing page is logged and falls back to top anchoring rather than throwing.
                Log.e("PhotoEditHelper", "getCurrentAnchor--->m_WDPage==null!")
                return ProperRectAnchor.VTop
            }

            // A null version becomes an empty string, so the equality checks below simply fail for
            // it.
            val version: String = CALPhotoBookManager.getBookVersion(page) ?: ""

            // These two versions always center vertically, whatever the page type or mode.
            if (version.equals("book_cart_v1.0", true) ||
                version.equals("1.1", true)
            ) {
                return ProperRectAnchor.VCenter
            }

            var enlarge = page.isEnlargeMode

            // a cover photo locked to the cover is treated as non-enlarged
            if (page.pageType === PageType.CoverRear || page.pageType === PageType.CoverFront) {
                // Only the local copy changes; page.isEnlargeMode itself is left untouched.
                if (lockedToCover && enlarge) {
                    enlarge = false
                }
            }

            val n: Int = CALUtils.compareBookVersion(version, "1.3")
            // From version 1.3 on, a multi-slot page is anchored to the top even when it is not
            // enlarged.
            if (n >= 0) {
                // book_cart_v1.3 or later
                if ((page.pageType === PageType.CoverRear || page.pageType === PageType.CoverFront
                            || page.pageType === PageType.Page)
                    && !enlarge && !page.isMultiSlot
                ) {
                    return ProperRectAnchor.VCenter
                }
            } else {
                // before book_cart_v1.3
                if ((page.pageType === PageType.CoverRear || page.pageType === PageType.CoverFront) &&
                    !enlarge ||
                    page.pageType === PageType.Page &&
                    !enlarge
                ) {
                    return ProperRectAnchor.VCenter
                }
            }

            // Everything else, including enlarged pages and page types other than covers and Page,
            // anchors to the top.
            return ProperRectAnchor.VTop
        }

        @JvmStatic
        fun getProperScaleOption(
            page: CALPage?,
            viewWidth: Float,
            viewHeight: Float,
            bitmapWidth: Int,
            bitmapHeight: Int,
            enlargeMode: Boolean,
            isCover: Boolean,
            multiSlot: Boolean,
            lockedToCover: Boolean,
            imagePath: String?,
            bitmapSize: SizeF?
        ): ProperRectOption {
            if (page != null && page.template != null && page.template.isFillTemplate) {
                // fixed as filled layout.
                return ProperRectOption.Fill
            }

            // Mask mode always fills, so the mask never shows empty space around the photo.
            if (page != null && page.isMaskMode) {
                return ProperRectOption.Fill
            }

            if (multiSlot) {
                val n: Int = CALUtils.compareBookVersion(
                    CALPhotoBookManager.getBookVersion(page),
                    "1.3"
                )
                if (n >= 0) {
                    return ProperRectOption.Fill
                }
            }

            // An enlarged cover fills the slot unless the photo is locked to the cover, in which
            // case it fits.
            if (isCover && enlargeMode) {
                if (lockedToCover) {
                    return ProperRectOption.Fit
                }

                return ProperRectOption.Fill
            }

            val viewRect = RectF(0f, 0f, viewWidth, viewHeight)
            val bitmapRect = RectF(0f, 0f, bitmapWidth.toFloat(), bitmapHeight.toFloat())
            val bitmapRatio: Float = bitmapRect.width() / bitmapRect.height()
            val viewRatio: Float = viewRect.width() / viewRect.height()
            // Fit mode is possible only for ratios from 0.5555556 to 1.8, inclusive. For example
            // 4000x3000 (1.33) qualifies, while 2000x1000 (2.0) does not and ends in Fit at the
            // last line, because no fit/fill comparison is made for it.
            var fitMode = !(bitmapRect.width() / bitmapRect.height() > 1.8f) &&
                    !(bitmapRect.width() / bitmapRect.height() < 0.5555556f)

            // Checked after fitMode is computed but before any file access, so enlarged pages skip
            // the bitmap-size lookup.
            if (enlargeMode) {
                return ProperRectOption.Fill
            }

            // For nearly extreme long/wide photos, re-check the ratio with the real bitmap size.
            if (abs(bitmapRatio - 1.8f) <= 0.05f || abs(bitmapRatio - 0.5555556f) <= 0.05f) {
                var checkBitmapSize: SizeF? = bitmapSize
                if (!TextUtils.isEmpty(imagePath)) {
                    if (FileUtil.isLocalPath(imagePath)) {
                        checkBitmapSize = ImageUtil.decodeBitmapSize(imagePath, AppInfo.getApplication())
                    }
                    checkBitmapSize?.let {
                        // A missing or non-positive size keeps the fitMode derived from the
                        // in-memory bitmap.
                        if (it.width > 0 && it.height > 0) {
                            val ratio: Float = it.width / it.height
                            fitMode = !(ratio > 1.8f) && !(ratio < 0.5555556f)
                        }
                    }
                }
            }
            if (fitMode) {
                val n = CALUtils.compareBookVersion(
                    CALPhotoBookManager.getBookVersion(page),
                    "1.4"
                )
                // From 1.4, single-slot photos always fit and multi-slot photos fill. Earlier
                // versions also fill when the photo is wider than the view. For example, a 4:3
                // photo in a 300x300 view (ratio 1) fills, but in a 300x200 view (ratio 1.5) it
                // fits.
                if (n >= 0) {
                    // book_cart_v1.4
                    if (multiSlot) {
                        return ProperRectOption.Fill
                    } else {
                        return ProperRectOption.Fit
                    }
                } else if (bitmapRatio > viewRatio || multiSlot) {
                    return ProperRectOption.Fill
                } else {
                    return ProperRectOption.Fit
                }
            }
            return ProperRectOption.Fit
        }
    }

    /**
     * Expresses a placement relative to defaultMeta. Offsets are divided by the default bounds
     * size and scale is divided by the default scale. For example, with default x=20, width 400
     * and scale 0.25, a meta with x=-80 and scale 0.5 becomes x=-0.25 and scale=2. Bounds,
     * rotation, flips, shift, flags and the cover lock are copied unchanged. Returns null for null
     * input.
     */
    fun normalizeMeta(meta: ImageMeta?): ImageMeta? {
        if (meta == null)
            return null

        val relativeMeta: ImageMeta = ImageMeta(0)
        // The default depends on the current bitmap, view sizes and cover lock, so the result is
        // only comparable with metas normalized under the same state.
        val defaultMeta: ImageMeta = defaultMeta()

        relativeMeta.bounds = meta.bounds
        relativeMeta.x = (meta.x - defaultMeta.x) / defaultMeta.bounds.width()
        relativeMeta.y = (meta.y - defaultMeta.y) / defaultMeta.bounds.height()
        relativeMeta.scale = meta.scale / defaultMeta.scale
        relativeMeta.rotation = meta.rotation
        relativeMeta.flipHorizontal = meta.flipHorizontal
        relativeMeta.flipVertical = meta.flipVertical
        relativeMeta.shift = meta.shift
        relativeMeta.flags = meta.flags
        relativeMeta.lockedToCover = meta.lockedToCover
        return relativeMeta
    }

    /**
     * Replaces imageMeta with the default placement, shifted so the detected face sits as close to
     * the view center as the image allows while still covering the view. It notifies listeners
     * afterwards. tag is used only in log messages.
     */
    fun centerOnFace(tag: String) {
        val meta: ImageMeta = defaultMeta()
        val isTypePage: Boolean = (page != null && page!!.pageType === PageType.Page)
        val isTypeCover = (page != null
                && (page!!.pageType === PageType.CoverFront || page!!.pageType === PageType.CoverRear))
        val option: ProperRectOption = properOption()

        // Fit results and photos locked to a cover keep the default placement without any face
        // shift.
        if (option === ProperRectOption.Fit || isTypeCover && imageMeta.lockedToCover) {
            Log.e("face_detect", "return--->aspectOption == ProperRectOption.Fit || (isTypeCover && isFitInit())")
        } else {
            // global bounds
            val anchor: ProperRectAnchor = properAnchor()
            val fullBounds: RectF = viewRect()
            // The image's rect at default placement, in view coordinates. The face rect and every
            // shift below are measured in this rect.
            val globalBounds: RectF = calcProperRect(
                fullBounds,
                RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()),
                option,
                anchor
            )
            val globalWidth: Float = globalBounds.width()
            val globalHeight: Float = globalBounds.height()
            val globalCenterPoint = PointF(0f, 0f)
            globalCenterPoint.x = globalBounds.width() / 2.0f + globalBounds.left
            globalCenterPoint.y = globalBounds.height() / 2.0f + globalBounds.top
            // view bounds
            val viewBounds = RectF(0f, 0f, contentSize.width, contentSize.height)
            val viewCenterPoint = PointF(0f, 0f)
            viewCenterPoint.x = viewBounds.width() / 2.0f
            viewCenterPoint.y = viewBounds.height() / 2.0f
            val face = findFace()
            if (hasFaceInfo() && face != null) {
                // Face coordinates are fractions of the image, so they are scaled by the global
                // bounds size and offset by its origin.
                val faceRect = RectF(
                    (face.faceX * globalBounds.width() + globalBounds.left).toFloat(),
                    (face.faceY * globalBounds.height() + globalBounds.top).toFloat(),
                    (face.faceX * globalBounds.width() + globalBounds.left + face.faceWidth * globalBounds.width()).toFloat(),
                    (face.faceY * globalBounds.height() + globalBounds.top + face.faceHeight * globalBounds.height()).toFloat()
                )
                Log.d("face_detect", faceRect.toString() + ", itemID = " + tag + ", tempID = " + page!!.template.getTemplateKey())

                // Calc face center point
                val faceCenterPoint = PointF(0f, 0f)
                faceCenterPoint.x = (face.faceX * globalBounds.width() + globalBounds.left + face.faceWidth * globalBounds.width() / 2f).toFloat()
                faceCenterPoint.y = (face.faceY * globalBounds.height() + globalBounds.top + face.faceHeight * globalBounds.height() / 2f).toFloat()

                val widthCenterOffset: Float
                val topCenterOffset: Float

                if (option !== ProperRectOption.Fit) {
                    if (option === ProperRectOption.Fill) {
                        // A face taller than the view cannot fit, so its center is lined up with
                        // the view center. A face starting above the view top is pushed down by
                        // that overflow instead. Otherwise the centers are matched.
                        if (faceRect.height() > viewBounds.height()) {
                            globalBounds.top = globalBounds.top + (viewCenterPoint.y - faceCenterPoint.y)
                            globalBounds.bottom = globalBounds.top + globalHeight
                        } else if (faceRect.top < viewBounds.top) {
                            topCenterOffset = Math.abs(faceRect.top)
                            globalBounds.top = globalBounds.top + topCenterOffset
                            globalBounds.bottom = globalBounds.top + globalHeight
                        } else {
                            // make face center the same to view center
                            globalBounds.top = globalBounds.top + (viewCenterPoint.y - faceCenterPoint.y)
                            globalBounds.bottom = globalBounds.top + globalHeight
                        }
                        // These two clamps keep the image covering the full view vertically. The
                        // bottom may not rise above the view bottom, and the top may not drop
                        // below the view top.
                        if (globalBounds.bottom < fullBounds.bottom) {
                            globalBounds.top = fullBounds.bottom - globalBounds.height()
                            globalBounds.bottom = globalBounds.top + globalHeight
                        }
                        if (globalBounds.top > fullBounds.top) {
                            globalBounds.top = fullBounds.top
                            globalBounds.bottom = globalBounds.top + globalHeight
                        }
                        // Horizontally the face center is always moved to the view center,
                        // whatever the face's width.
                        if (faceRect.width() > viewBounds.width()) {
                            widthCenterOffset = viewCenterPoint.x - faceCenterPoint.x
                            // left
                            globalBounds.left = globalBounds.left + widthCenterOffset
                            // right
                            globalBounds.right = globalBounds.left + globalWidth
                        } else {
                            // try keep center face
                            widthCenterOffset = viewCenterPoint.x - faceCenterPoint.x
                            // left
                            globalBounds.left = globalBounds.left + widthCenterOffset
                            // right
                            globalBounds.right = globalBounds.left + globalWidth
                        }
                        // Same clamping as vertically, so no empty strip shows at the left or
                        // right edge.
                        if (globalBounds.right < fullBounds.right) {
                            globalBounds.left = fullBounds.right - globalBounds.width()
                            globalBounds.right = globalBounds.left + globalWidth
                        }
                        if (globalBounds.left > fullBounds.left) {
                            globalBounds.left = fullBounds.left
                            globalBounds.right = globalBounds.left + globalWidth
                        }
                    } else {
                        Log.e("face_detect","We only add code to deal with FIT and FILL option. If there are new options, we need to add codes for them.");
                    }
                    // Only the origin moves; scale, rotation and flips keep their default values.
                    meta.x = globalBounds.left
                    meta.y = globalBounds.top
                }
            } else {
                Log.e("face_detect", "return--->no face data! itemID = " + tag + ", tempID = " + page!!.template.getTemplateKey())
                // no face found: keep the photo vertically centered for fill.
                if (CALPersistData.instance().preferences.getBoolean("EnableCenterPhotoWithNoFace", true)) {
                    if (option === ProperRectOption.Fill) {
                        if (globalBounds.width() / globalBounds.height() < viewCenterPoint.x * 2f / (viewCenterPoint.y * 2f)) {
                            val widthOffset: Float = viewCenterPoint.y - globalCenterPoint.y
                            globalBounds.top += widthOffset
                            globalBounds.bottom = globalBounds.top + globalHeight
                            meta.y = globalBounds.top
                        }
                    }
                }
            }
        }
        // Applied in every branch, including the early Fit and no-face paths, so calling this
        // always resets any user pan or zoom.
        imageMeta = meta
        onImageMetaChanged()
    }

    /**
     * Converts a meta relative to the default meta (see normalizeMeta) back to view space and applies it.
     */
    fun applyToView(meta: ImageMeta?) {
        if (meta == null) {
            imageMeta = defaultMeta()
            return
        }

        val baseMeta: ImageMeta
        if (page != null && (page!!.pageType === PageType.CoverRear || page!!.pageType === PageType.CoverFront)) {
            baseMeta = if (page!!.pageType === PageType.CoverFront || page!!.pageType === PageType.CoverRear) {
                // On covers the cover lock is copied into imageMeta before defaultMeta runs.
                // defaultMeta reads that lock for both the fit choice and the anchor, so the base
                // placement matches the restored lock.
                imageMeta.lockedToCover = meta.lockedToCover
                defaultMeta()
            } else {
                defaultMeta()
            }
        } else {
            baseMeta = defaultMeta()
        }
        val fullRect: RectF = baseMeta.bounds

        val fullMeta: ImageMeta = ImageMeta(0)
        fullMeta.bounds = fullRect
        fullMeta.x =
            UpsellInlineHelper.b(fullMeta.bounds, meta.x, baseMeta.x)
        // Inverse of normalizeMeta for y: for example, a default y of 30 with height 600 and
        // relative y of -0.25 gives 30 - 150 = -120.
        fullMeta.y = baseMeta.y + (fullMeta.bounds.height() * meta.y)
        // Inverse of normalizeMeta for scale.
        fullMeta.scale = baseMeta.scale * meta.scale
        fullMeta.rotation = normalizeRotation(meta.rotation)
        fullMeta.flipHorizontal = meta.flipHorizontal
        fullMeta.flipVertical = meta.flipVertical
        fullMeta.flags = meta.flags
        fullMeta.shift = meta.shift
        fullMeta.lockedToCover = meta.lockedToCover

        imageMeta = fullMeta
    }


    /**
     * Builds the bitmap-to-view matrix. The steps are: flip within the bitmap's own bounds, scale
     * uniformly, rotate about the origin, and then translate to (x, y). Because translation comes
     * last, x and y mark where the bitmap's original top-left corner lands.
     */
    fun buildMatrix(meta: ImageMeta): Matrix {
        val m = Matrix()

        if (meta.flipHorizontal) {
            // Mirroring maps x to -x, so shifting by the width brings the flipped bitmap back to
            // the 0..width range before scaling.
            m.postScale(-1f, 1f)
            m.postTranslate(bitmap.width.toFloat(), 0f)
        }

        if (meta.flipVertical) {
            m.postScale(1f, -1f)
            m.postTranslate(0f, bitmap.height.toFloat())
        }

        m.postScale(meta.scale, meta.scale)

        // meta.rotation is stored in radians, while Matrix expects degrees.
        m.postRotate(Math.toDegrees(meta.rotation.toDouble()).toFloat(), 0f, 0f)
        m.postTranslate(meta.x, meta.y)

        return m
    }

    /**
     * Rebuilds faceRects, faceBounds and objectBounds in view space from the photo's detection
     * results and the current imageMeta. All three are cleared first, so a null photo or missing
     * results leaves them empty.
     */
    fun updateFaceRects(photo: CALPhoto?) {
        val p = WDPhoto()
        if (photo != null) p.faceResult = photo.faceResult

        // Built from the current imageMeta, so this must run again after every placement change
        // for the boxes to follow the photo.
        val m: Matrix = buildMatrix(imageMeta)
        val imageWidth = bitmap.width
        val imageHeight = bitmap.height

        val eyec: PointF = p.faceResult?.eyeCenter ?: PointF(-1f, -1f)

        this.faceRects.clear()
        this.faceBounds = null
        this.objectBounds = null

        val faceResult = p.faceResult
        // Face boxes are produced only when both an eye center and a main face are present.
        if (faceResult != null && faceResult.eyeCenter != null && faceResult.totalFace != null) {
            val faces = faceResult.allFaces
            if (faces.isNotEmpty()) {
                this.faceRects.clear()
                for (face in faces) {
                    // Face values are fractions of the image; for example, faceX 0.2 and faceWidth
                    // 0.1 on a 1000-wide image span 200 to 300 before mapping.
                    val faceRect = RectF(
                        face.faceX.toFloat() * imageWidth,
                        face.faceY.toFloat() * imageHeight,
                        (face.faceWidth * imageWidth + face.faceX * imageWidth).toFloat(),
                        (face.faceHeight * imageHeight + face.faceY * imageHeight).toFloat()
                    )
                    m.mapRect(faceRect)
                    this.faceRects.add(faceRect)
                }
            }

            val mainFace = faceResult.totalFace
            if (mainFace != null) {
                // face area (in view space)
                val facePaddingPixels = DeviceUtil.dipToPixels(1.0f)

                // The main face box grows by one dp plus one pixel on each side and is then
                // clamped to the image. For example, with one dp equal to 3 pixels, 200..300
                // becomes 196..304.
                var left = (imageWidth * mainFace.faceX - facePaddingPixels - 1).toFloat()
                var top = (imageHeight * mainFace.faceY - facePaddingPixels - 1).toFloat()
                var right: Float =
                    (imageWidth * mainFace.faceX + imageWidth * mainFace.faceWidth + facePaddingPixels + 1).toFloat()
                var bottom: Float =
                    (imageHeight * mainFace.faceY + imageHeight * mainFace.faceHeight + facePaddingPixels + 1).toFloat()

                left = Math.max(left, 0f)
                top = Math.max(top, 0f)
                right = Math.min(right, imageWidth.toFloat())
                bottom = Math.min(bottom, imageHeight.toFloat())

                val bounds = RectF(left, top, right, bottom)
                // faceBounds refers to the same RectF object that the next line maps in place, so
                // it ends up in view coordinates.
                faceBounds = bounds
                m.mapRect(bounds)
            }
        } else {
            this.faceRects.clear()

            if (eyec.x == -1f || eyec.y == -1f || eyec.x == -2f || eyec.y == -2f) {
                m.mapRect(
                    RectF(
                        0f,
                        0f,
                        imageWidth * 0.1f,
                        imageHeight * 0.1f
                    )
                )
            }
        }

        // Object bounds are derived independently of the face branch and use the same padding,
        // clamping and in-place mapping.
        val mainObject: WDObject? = p.faceResult?.totalObject
        if (mainObject != null) {
            // object area (in view space)
            val objectPaddingPixel = DeviceUtil.dipToPixels(1.0f)

            var left = (imageWidth * mainObject.x - objectPaddingPixel - 1).toFloat()
            var top = (imageHeight * mainObject.y - objectPaddingPixel - 1).toFloat()
            var right: Float =
                (imageWidth * mainObject.x + imageWidth * mainObject.width + objectPaddingPixel + 1).toFloat()
            var bottom: Float =
                (imageHeight * mainObject.y + imageHeight * mainObject.height + objectPaddingPixel + 1).toFloat()

            left = Math.max(left, 0f)
            top = Math.max(top, 0f)
            right = Math.min(right, imageWidth.toFloat())
            bottom = Math.min(bottom, imageHeight.toFloat())

            val bounds = RectF(left, top, right, bottom)
            objectBounds = bounds
            m.mapRect(bounds)
        }
    }


    /**
     * Returns the factor that makes global match view in one dimension. Fill matches the dimension
     * that makes it cover the view, and any other option matches the one that makes it fit. For
     * example, global 100x200 in view 300x300 gives 3 for Fill (300x600) and 1.5 otherwise
     * (150x300). It reads aspectOption, so callers must set that first.
     */
    fun calcScale(global: RectF, view: RectF): Float {
        val srcRatio = global.width() / global.height()
        val dstRatio = view.width() / view.height()
        val src: Float
        val dst: Float
        if (aspectOption === ProperRectOption.Fill) {
            if (srcRatio < dstRatio) {
                dst = view.width()
                src = global.width()
            } else {
                dst = view.height()
                src = global.height()
            }
        } else {
            if (srcRatio > dstRatio) {
                dst = view.width()
                src = global.width()
            } else {
                dst = view.height()
                src = global.height()
            }
        }
        return dst / src
    }

    /**
     * Corrects the current imageMeta so the photo stays within the rules of its scale option. A
     * Fit photo smaller than the view is re-fit. Any other photo is scaled up only when it falls
     * short, then shifted back to the view edges. Covers that are locked and smaller than the
     * content are centered. Finally the origin is written back for the current rotation.
     */
    fun layoutImage() {
        val viewRect = viewRect() // container rect - container padding
        val bitmapRectInView = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        // The bitmap's current on-screen rect, taking flips, scale and rotation into account.
        buildMatrix(imageMeta).mapRect(bitmapRectInView)

        // save original scale option.
        aspectOption = properOption()
        var factor = 1f

        // The one-pixel margins stop rounding noise from re-fitting a photo that already fits.
        if (aspectOption === ProperRectOption.Fit && (viewRect.width() > bitmapRectInView.width() + 1 && viewRect.height() > bitmapRectInView.height() + 1)) {
            val anchor: ProperRectAnchor = properAnchor()
            val newRect = calcProperRect(viewRect, bitmapRectInView, aspectOption, anchor)
            factor = calcScale(bitmapRectInView, newRect)
            bitmapRectInView.set(newRect)
        } else {
            val scale = calcScale(bitmapRectInView, viewRect)
            // factor only ever increases here, so a photo that is already large enough keeps the
            // user's zoom.
            if (scale > 1f) {
                factor = scale
            }

            // keep image in valid area.
            scaleRect(bitmapRectInView, factor)

            // A narrower photo is pulled inside the view edges. A wider one is moved so it covers
            // both edges with no gap; the same rule applies vertically below.
            if (bitmapRectInView.width() < viewRect.width()) {
                if (bitmapRectInView.right > viewRect.right) {
                    bitmapRectInView.offset(viewRect.right - bitmapRectInView.right, 0f)
                } else if (bitmapRectInView.left < viewRect.left) {
                    bitmapRectInView.offset(viewRect.left - bitmapRectInView.left, 0f)
                }
            } else {
                if (bitmapRectInView.right < viewRect.right) {
                    bitmapRectInView.offset(viewRect.right - bitmapRectInView.right, 0f)
                } else if (bitmapRectInView.left > viewRect.left) {
                    bitmapRectInView.offset(viewRect.left - bitmapRectInView.left, 0f)
                }
            }

            if (bitmapRectInView.height() < viewRect.height()) {
                if (bitmapRectInView.bottom > viewRect.bottom) {
                    bitmapRectInView.offset(0f, viewRect.bottom - bitmapRectInView.bottom)
                } else if (bitmapRectInView.top < viewRect.top) {
                    bitmapRectInView.offset(0f, viewRect.top - bitmapRectInView.top)
                }
            } else {
                if (bitmapRectInView.bottom < viewRect.bottom) {
                    bitmapRectInView.offset(0f, viewRect.bottom - bitmapRectInView.bottom)
                } else if (bitmapRectInView.top > viewRect.top) {
                    bitmapRectInView.offset(0f, viewRect.top - bitmapRectInView.top)
                }
            }
        }

        // transform the new view bitmapBounds to bitmap matrix
        var contentBounds = RectF(0f, 0f, contentSize.width, contentSize.height)
        val containerBounds = RectF(0f, 0f, containerSize.width, containerSize.height)
        // When content is smaller than the container in both dimensions, its bounds are centered
        // in the container rather than placed at the origin.
        if (contentSize.width < containerSize.width && contentSize.height < containerSize.height) {
            // shrink mode, keep center
            val x = (containerBounds.width() - contentBounds.width()) / 2f
            val y = (containerBounds.height() - contentBounds.height()) / 2f
            contentBounds = RectF(x, y, x + contentBounds.width(), y + contentBounds.height())
            Log.d("PhotoEditHelper", "keepCenterInShrinkMode--->full screen editor")
        }

        if (page != null && (page!!.pageType === PageType.CoverFront || page!!.pageType === PageType.CoverRear
                    ) && imageMeta.lockedToCover
            && (bitmapRectInView.width() < contentBounds.width() ||
                    bitmapRectInView.height() < contentBounds.height())
        ) {
            // A photo relatively narrower than the content is centered horizontally. Otherwise it
            // is centered vertically, and the other axis keeps its position.
            if (bitmapRectInView.width() / bitmapRectInView.height() < contentBounds.width() / contentBounds.height()) {
                val x = (contentBounds.width() - bitmapRectInView.width()) / 2f + contentBounds.left
                bitmapRectInView.offsetTo(x, bitmapRectInView.top)
            } else {
                val y = (contentBounds.height() - bitmapRectInView.height()) / 2f + contentBounds.top
                bitmapRectInView.offsetTo(bitmapRectInView.left, y)
            }
        }

        // fill
        if (isAngle(imageMeta.rotation, 0f)) {
            imageMeta.x = bitmapRectInView.left
            imageMeta.y = bitmapRectInView.top
            imageMeta.scale *= factor
        } else if (isAngle(imageMeta.rotation, Math.PI.toFloat() / 2f)) {
            imageMeta.x = bitmapRectInView.left + bitmapRectInView.width()
            imageMeta.y = bitmapRectInView.top
            imageMeta.scale *= factor
        } else if (isAngle(imageMeta.rotation, Math.PI.toFloat())) {
            imageMeta.x = bitmapRectInView.left + bitmapRectInView.width()
            imageMeta.y = bitmapRectInView.top + bitmapRectInView.height()
            imageMeta.scale *= factor
        } else if (isAngle(imageMeta.rotation, Math.PI.toFloat() * 3f / 2f)) {
            imageMeta.x = bitmapRectInView.left
            imageMeta.y = bitmapRectInView.top + bitmapRectInView.height()
            imageMeta.scale *= factor
        }
    }

    /**
     * Stores the bitmap and reports a zero width or height to the tracker. A failure while
     * reporting is logged and swallowed, so the bitmap stays set either way.
     */
    fun setBitmap(bitmap: BitmapObject) {
        this.bitmap = bitmap
        try {
            if (bitmap.width == 0 || bitmap.height == 0) {
                CALTrackerHelper.sendEvent(
                    AppInfo.getApplication(),
                    "Bitmap width = 0 || height = 0",
                    "PhotoEditHelper", "account=" + CALPreference.getInstallID()
                            + ", cartID=" + CALPBCart.getInstance().cartGuid + " itemId= " + bitmap.itemId,
                    1
                )
            }
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
    }

    /**
     * The cover lock comes from the current imageMeta, so changing it changes the anchor.
     */
    override fun properAnchor(): ProperRectAnchor {
        return getAnchor(page, imageMeta.lockedToCover)
    }

    /**
     * Collects this helper's state and passes it to getProperScaleOption. Sizes come from
     * contentSize rather than the padded viewRect, and themes is passed as the image path.
     */
    override fun properOption(): ProperRectOption {
        val page = page
        val viewWidth = contentSize.width
        val viewHeight = contentSize.height
        val bitmapWidth = bitmap.width
        val bitmapHeight = bitmap.height
        val enlargeMode = page != null && page.isEnlargeMode
        val isCover =
            page != null && (page.pageType === PageType.CoverFront || page.pageType === PageType.CoverRear)
        val multiSlot = page != null && page.isMultiSlot
        val lockedToCover: Boolean = imageMeta.lockedToCover
        val imagePath: String? = themes
        val bitmapSize = this.bitmapSize
        return getProperScaleOption(
            page,
            viewWidth.toFloat(),
            viewHeight.toFloat(),
            bitmapWidth,
            bitmapHeight,
            enlargeMode,
            isCover,
            multiSlot,
            lockedToCover,
            imagePath,
            bitmapSize
        )
    }

    /**
     * Default placement: the bitmap is placed by calcProperRect in the padded view rect using the
     * current option and anchor, with no rotation, flip, shift or flags.
     */
    override fun defaultMeta(): ImageMeta {
        val viewBounds = viewRect()
        val bitmapBounds = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        val defaultMeta = ImageMeta(0)

        val properRect =
            calcProperRect(viewBounds, bitmapBounds, properOption(), properAnchor())
        defaultMeta.bounds = properRect
        defaultMeta.x = properRect.left
        defaultMeta.y = properRect.top
        if (bitmap.height != 0) {
            // Uniform scale taken from heights; for example, a 2000-pixel-tall bitmap in a
            // 500-high proper rect gives 0.25.
            defaultMeta.scale = properRect.height() / bitmap.height
        } else {
            // A zero-height bitmap gets a scale of 1, which avoids dividing by zero, and the case
            // is reported to the tracker.
            defaultMeta.scale = 1f
            try {
                CALTrackerHelper.sendEvent(
                    AppInfo.getApplication(),
                    "Bitmap width = 0 || height = 0",
                    "PhotoEditHelper",
                    "account=" + CALPreference.getInstallID()
                            + ", cartID=" + CALPBCart.getInstance().cartGuid + "itemId = " + bitmap.itemId,
                    1
                )
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
        }
        defaultMeta.rotation = 0f
        defaultMeta.flipVertical = false
        defaultMeta.flipHorizontal = false
        defaultMeta.flags = 0
        defaultMeta.shift = 0f
        // Covers keep the current cover lock so the default agrees with properOption and
        // properAnchor, which both read it; all other pages are never locked.
        if (page != null && (page!!.pageType === PageType.CoverFront || page!!.pageType === PageType.CoverRear)) {
            // re-use current one
            defaultMeta.lockedToCover = imageMeta.lockedToCover
        } else {
            defaultMeta.lockedToCover = false
        }

        return defaultMeta
    }

    /**
     * Example: a 400x300 container, 360x240 content and padding of 10 left, 5 top, 10 right and 5
     * bottom give a rect from (30, 35) to (370, 265).
     */
    override fun viewRect(): RectF {
        // content rect centered in the container, inset by the container padding
        val container = containerSize
        val content = contentSize
        val padding = containerRect

        val rect = RectF()
        rect.left = (container.width - content.width) / 2f + padding.left
        rect.top = (container.height - content.height) / 2f + padding.top
        rect.right = (container.width - content.width) / 2f + content.width - padding.right
        rect.bottom = (container.height - content.height) / 2f + content.height - padding.bottom
        return rect
    }

    /**
     * The full rect is the same padded view rect.
     */
    override fun fullRect(): RectF {
        return viewRect()
    }

}
