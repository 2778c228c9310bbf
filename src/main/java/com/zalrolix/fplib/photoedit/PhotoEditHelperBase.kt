package com.zalrolix.fplib.photoedit

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Parcel
import android.os.Parcelable
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.mode.WDFace
import com.zalrolix.fplib.mode.WDObject
import kotlin.math.PI
import kotlin.math.abs

/**
 * The common base of the photo edit helpers: the placement of a bitmap (its [ImageMeta]: offset,
 * scale, rotation, flips) in a frame, and the geometry that the helpers share. The helpers of the
 * app's several editors read the same state under their own names (meta, imageMeta, currentMeta;
 * bitmap, bitmapObject), so each of those names stands for one value here.
 */
open class PhotoEditHelperBase {

    enum class ProperRectOption { Fit, Fill }

    enum class ProperRectAnchor { VTop, VCenter }

    /** Size of the bitmap being placed; width and height may be changed to a target aspect. */
    open class BitmapObject(@JvmField var width: Int, @JvmField var height: Int, @JvmField var bytesPerPixel: Int) {
        @JvmField
        var itemId: String? = null

        @JvmField
        var rotated: Boolean = false

        constructor(width: Int, height: Int) : this(width, height, 4)

        constructor(itemId: String?, width: Int, height: Int) : this(width, height, 4) {
            this.itemId = itemId
        }

        var w: Int
            get() = width
            set(value) { width = value }

        var h: Int
            get() = height
            set(value) { height = value }

        fun isValid(): Boolean = width > 0 && height > 0

        fun isRotated(): Boolean = rotated
    }

    /**
     * Where a bitmap stands in its frame: the rect it was fitted to, its offset (x, y), scale and
     * rotation (radians), flips and display options.
     */
    open class ImageMeta() : Parcelable {
        @JvmField var offsetX: Float = 0f
        @JvmField var offsetY: Float = 0f
        @JvmField var scale: Float = 1f
        @JvmField var rotation: Float = 0f
        @JvmField var flipped: Boolean = false
        @JvmField var flippedV: Boolean = false
        @JvmField var mode: Int = 0
        @JvmField var alpha: Float = 0f
        @JvmField var tag: String? = null
        @JvmField var rect: RectF = RectF()
        @JvmField var sourceRect: RectF = RectF()
        @JvmField var cropRect: RectF? = null
        @JvmField var frameThickness: Float = 0f
        @JvmField var rotationIndex: Int = 0
        @JvmField var shift: Float = 0f
        @JvmField var flags: Int = 0
        @JvmField var fitInit: Boolean = false
        @JvmField var fillFit: Boolean = false
        @JvmField var isCoverMode: Boolean = false
        @JvmField var isCoverEdited: Boolean = false
        @JvmField var relativeZoom: Float = 1f
        @JvmField var relativeOffsetX: Float = 0f
        @JvmField var relativeOffsetY: Float = 0f
        @JvmField var translateX: Float = 0f
        @JvmField var translateY: Float = 0f
        @JvmField var straighten: Float = 0f
        @JvmField var orientation: Int = 0
        @JvmField var cropLeft: Float = 0f
        @JvmField var cropTop: Float = 0f
        @JvmField var cropRight: Float = 0f
        @JvmField var cropBottom: Float = 0f
        @JvmField var cropped: Boolean = false
        @JvmField var size: SizeF? = null
        @JvmField var frame: Float = 0f
        /** The corner radius of the placed photo. */
        @JvmField var radius: Float = 0f
        /** Filters: 0 none (colour), 1 black and white, 2 sepia, under each editor's name. */
        @JvmField var filterType: Int = 0
        @JvmField var filterEffect: Int = 0
        @JvmField var colorEffect: Int = 0
        @JvmField var colorMode: Int = 0
        @JvmField var grayMode: Int = 0
        @JvmField var grayscale: Int = 0
        @JvmField var grayed: Int = 0
        @JvmField var filterName: String? = null

        constructor(mode: Int) : this() {
            this.mode = mode
        }

        constructor(tag: String?) : this() {
            this.tag = tag
        }

        constructor(other: ImageMeta?) : this() {
            if (other != null) copyFrom(other)
        }

        var x: Float
            get() = offsetX
            set(value) { offsetX = value }
        var y: Float
            get() = offsetY
            set(value) { offsetY = value }
        var angle: Float
            get() = rotation
            set(value) { rotation = value }
        // flipped turns the bitmap upside down, flippedV mirrors it (the touch views' flips toggle them so, the
        // calendar's CALImageTouchView by name, for the flipHorizontal and flipVertical that buildMatrix reads)
        var flipHorizontal: Boolean
            get() = flippedV
            set(value) { flippedV = value }
        var mirrored: Boolean
            get() = flippedV
            set(value) { flippedV = value }
        var isMirrored: Boolean
            get() = flippedV
            @JvmName("setIsMirrored") set(value) { flippedV = value }
        var flipVertical: Boolean
            get() = flipped
            set(value) { flipped = value }
        var fitRect: RectF
            get() = rect
            set(value) { rect = value }
        var baseRect: RectF
            get() = rect
            set(value) { rect = value }
        var bounds: RectF
            get() = rect
            set(value) { rect = value }
        var frameRect: RectF
            get() = rect
            set(value) { rect = value }
        var imageRect: RectF
            get() = rect
            set(value) { rect = value }
        /** The frame's border thickness, in the frame's units. */
        var border: Float
            get() = frameThickness
            set(value) { frameThickness = value }
        var overlayInset: Float
            get() = frameThickness
            set(value) { frameThickness = value }
        /** Kept to the cover: placed by Fit when it was first set. */
        var lockedToCover: Boolean
            get() = fitInit
            set(value) { fitInit = value }
        var fitIn: Boolean
            get() = fitInit
            set(value) { fitInit = value }
        var isCoverFit: Boolean
            get() = fitInit
            set(value) { fitInit = value }
        var zoom: Float
            get() = relativeZoom
            set(value) { relativeZoom = value }
        var offsetRatioX: Float
            get() = relativeOffsetX
            set(value) { relativeOffsetX = value }
        var offsetRatioY: Float
            get() = relativeOffsetY
            set(value) { relativeOffsetY = value }

        /** A print with a white border shows its measured border line. */
        fun isShowMeasure(): Boolean = frameThickness > 0f

        /** Back to no move, no zoom, no turn, no flip, no filter. */
        fun initDefaults() {
            copyFrom(ImageMeta(mode))
        }

        /** A meta that places anything: a scale above zero and finite numbers (a relative one with relative=true). */
        fun isValid(relative: Boolean): Boolean {
            val s = if (relative) relativeZoom else scale
            return s > 0f && !offsetX.isNaN() && !offsetY.isNaN() && !scale.isNaN() && !rotation.isNaN() &&
                !offsetX.isInfinite() && !offsetY.isInfinite()
        }

        /** True when the meta leaves the photo as placed by default (relative=true: the relative fields). */
        fun isDefaultValue(relative: Boolean): Boolean {
            val moved = if (relative) relativeOffsetX != 0f || relativeOffsetY != 0f || relativeZoom != 1f
                else offsetX != 0f || offsetY != 0f || scale != 1f
            return !moved && rotation == 0f && !flipped && !flippedV && filterType == 0
        }

        fun copyFrom(other: ImageMeta) {
            val p = Parcel.obtain()
            try {
                other.writeToParcel(p, 0)
                p.setDataPosition(0)
                readFrom(p)
            } finally {
                p.recycle()
            }
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeFloatArray(floatArrayOf(offsetX, offsetY, scale, rotation, alpha, frameThickness, shift,
                relativeZoom, relativeOffsetX, relativeOffsetY, translateX, translateY, straighten,
                cropLeft, cropTop, cropRight, cropBottom, frame, radius))
            dest.writeIntArray(intArrayOf(mode, rotationIndex, this.flags, orientation, filterType, filterEffect,
                colorEffect, colorMode, grayMode, grayscale, grayed))
            dest.writeBooleanArray(booleanArrayOf(flipped, flippedV, fitInit, fillFit, isCoverMode, isCoverEdited, cropped))
            dest.writeString(tag)
            dest.writeString(filterName)
            dest.writeParcelable(rect, flags)
            dest.writeParcelable(sourceRect, flags)
            dest.writeParcelable(cropRect, flags)
            dest.writeParcelable(size, flags)
        }

        private fun readFrom(source: Parcel) {
            val f = source.createFloatArray()!!
            offsetX = f[0]; offsetY = f[1]; scale = f[2]; rotation = f[3]; alpha = f[4]; frameThickness = f[5]
            shift = f[6]; relativeZoom = f[7]; relativeOffsetX = f[8]; relativeOffsetY = f[9]; translateX = f[10]
            translateY = f[11]; straighten = f[12]; cropLeft = f[13]; cropTop = f[14]; cropRight = f[15]
            cropBottom = f[16]; frame = f[17]; radius = f[18]
            val i = source.createIntArray()!!
            mode = i[0]; rotationIndex = i[1]; flags = i[2]; orientation = i[3]; filterType = i[4]; filterEffect = i[5]
            colorEffect = i[6]; colorMode = i[7]; grayMode = i[8]; grayscale = i[9]; grayed = i[10]
            val b = source.createBooleanArray()!!
            flipped = b[0]; flippedV = b[1]; fitInit = b[2]; fillFit = b[3]; isCoverMode = b[4]; isCoverEdited = b[5]
            cropped = b[6]
            tag = source.readString()
            filterName = source.readString()
            rect = source.readParcelable(RectF::class.java.classLoader) ?: RectF()
            sourceRect = source.readParcelable(RectF::class.java.classLoader) ?: RectF()
            cropRect = source.readParcelable(RectF::class.java.classLoader)
            size = source.readParcelable(SizeF::class.java.classLoader)
        }

        override fun toString(): String =
            "ImageMeta(x=$offsetX, y=$offsetY, scale=$scale, rotation=$rotation, flipped=$flipped, flippedV=$flippedV, rect=$rect)"

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ImageMeta> = object : Parcelable.Creator<ImageMeta> {
                override fun createFromParcel(source: Parcel): ImageMeta = ImageMeta().also { it.readFrom(source) }

                override fun newArray(size: Int): Array<ImageMeta?> = arrayOfNulls(size)
            }
        }
    }

    /** The bitmap being placed (also read as [bitmap]). */
    @JvmField
    var bitmapObject: BitmapObject = BitmapObject(0, 0, 4)

    /** The current placement (also read as [meta] and [currentMeta]). */
    @JvmField
    var imageMeta: ImageMeta = ImageMeta()

    var bitmap: BitmapObject
        get() = bitmapObject
        @JvmName("assignBitmap") set(value) { bitmapObject = value }

    var meta: ImageMeta
        get() = imageMeta
        set(value) { imageMeta = value }

    var currentMeta: ImageMeta
        get() = imageMeta
        set(value) { imageMeta = value }

    // ---- sizes of the frame and the view that the helpers lay the bitmap in ----
    @JvmField var containerSize: SizeF = SizeF(0f, 0f)
    @JvmField var contentSize: SizeF = SizeF(0f, 0f)
    @JvmField var insets: RectF = RectF()
    @JvmField var bitmapSize: SizeF? = null
    @JvmField var themes: String? = null
    @JvmField var aspectOption: ProperRectOption? = null

    var componentSize: SizeF
        get() = contentSize
        set(value) { contentSize = value }

    var containerRect: RectF
        get() = insets
        set(value) { insets = value }
    @JvmField var targetSize: SizeF? = null
    @JvmField var fitOnly: Boolean = false
    /** The bleed beyond the frame's edges, in view pixels; null when the product has none. */
    @JvmField var bleeding: RectF? = null
    /** The low-resolution path of the photo being placed. */
    @JvmField var previewPath: String? = null
    /** Whether touches may move the photo. */
    @JvmField var interactive: Boolean = true
    @JvmField var frameSize: SizeF = SizeF(0f, 0f)
    @JvmField var viewSize: SizeF = SizeF(0f, 0f)
    @JvmField var viewPadding: RectF = RectF()
    @JvmField var canvasSize: SizeF = SizeF(0f, 0f)
    @JvmField var framePadding: RectF = RectF()
    @JvmField var frameStrokeWidth: Float = 0f
    @JvmField var scaledOverlayInset: Float = 0f
    @JvmField var aspectSize: SizeF? = null
    @JvmField var keepInside: Boolean = false
    @JvmField var cachedBitmap: Bitmap? = null
    /** The size of the image area that the photo is shown in, as the editors set it. */
    @JvmField var imageSize: SizeF? = null
    /** The crop area in the frame; empty until the editor sets it. */
    @JvmField var cropRect: RectF = RectF()

    // ---- faces ----
    @JvmField var faceResult: WDFaceResult? = null
    @JvmField var faceDetectionEnabled: Boolean = true
    @JvmField var faceRects: ArrayList<RectF> = ArrayList()
    @JvmField var faceBounds: RectF? = null
    @JvmField var objectBounds: RectF? = null

    // ---- listeners of meta changes ----
    interface OnMetaChangedListener {
        fun onMetaChanged(helper: PhotoEditHelperBase)
    }

    @JvmField
    var metaChangedListener: OnMetaChangedListener? = null

    open fun onMetaChanged() {
        metaChangedListener?.onMetaChanged(this)
    }

    fun notifyMetaReady() = onMetaChanged()

    fun notifyChanged() = onMetaChanged()

    fun onImageMetaChanged() = onMetaChanged()

    open fun applyMeta(meta: ImageMeta?) {
        if (meta != null) imageMeta = meta
    }

    fun applyImageMeta(meta: ImageMeta?) = applyMeta(meta)

    fun applyCurrentMeta() = applyMeta(currentMeta)

    /** Whether the helper serves the photo editor's touch view. */
    @JvmField var isEditMode: Boolean = false
    /** The slot's size as the editor shows it, such as "400x300". */
    @JvmField var sizeDescription: String? = null
    /** The default placement for the current rotation, as initOriginMeta last built it. */
    @JvmField var originMeta: ImageMeta = ImageMeta()

    fun initOriginMeta() {
        originMeta = getOriginMeta()
    }

    var padding: RectF
        get() = viewPadding
        set(value) { viewPadding = value }

    /** The area the photo is laid in. */
    val contentRect: RectF
        get() = getCoveredRect()

    /**
     * Offsets are stored as fractions of the default rect size and scale as a ratio to the default
     * scale, so the meta carries to a helper of another size; applyNormalizedImageMeta() reverses
     * this. Example: default offsetX 100, width 400, meta offsetX 200 gives 0.25, and
     * 100 + 400*0.25 gives back 200.
     */
    fun toNormalizedImageMeta(): ImageMeta {
        val metaRelative = ImageMeta()
        val metaCurrent = createMeta()
        metaRelative.rect = meta.rect
        metaRelative.offsetX = (meta.offsetX - metaCurrent.offsetX) / metaCurrent.rect.width()
        metaRelative.offsetY = (meta.offsetY - metaCurrent.offsetY) / metaCurrent.rect.height()
        metaRelative.scale = meta.scale / metaCurrent.scale
        metaRelative.rotation = meta.rotation
        metaRelative.flipHorizontal = meta.flipHorizontal
        metaRelative.flipVertical = meta.flipVertical
        metaRelative.mode = meta.mode
        metaRelative.alpha = meta.alpha
        metaRelative.tag = meta.tag
        return metaRelative
    }

    /** Places the photo from a normalized meta; null leaves the meta as it is. */
    fun applyNormalizedImageMeta(meta: ImageMeta?) {
        meta ?: return
        this.meta.alpha = meta.alpha
        val metaCurrent = createMeta()
        var meta2 = ImageMeta()
        meta2.rect = metaCurrent.rect
        meta2.offsetX = metaCurrent.offsetX + (metaCurrent.rect.width() * meta.offsetX)
        meta2.offsetY = metaCurrent.offsetY + (metaCurrent.rect.height() * meta.offsetY)
        meta2.scale = metaCurrent.scale * meta.scale
        // Rotation is normalized here, unlike the other fields, which are copied as they are.
        meta2.rotation = normalizeRotation(meta.rotation)
        meta2.flipHorizontal = meta.flipHorizontal
        meta2.flipVertical = meta.flipVertical
        meta2.mode = meta.mode
        meta2.tag = meta.tag
        meta2.alpha = meta.alpha
        this.meta = meta2
    }

    // ---- the rect option and anchor, under each editor's names ----
    open fun getProperRectOption(): ProperRectOption = ProperRectOption.Fill

    open fun getProperRectAnchor(): ProperRectAnchor = ProperRectAnchor.VCenter

    open fun getRectOption(): ProperRectOption = getProperRectOption()

    open fun getRectAnchor(): ProperRectAnchor = getProperRectAnchor()

    open fun properOption(): ProperRectOption = getProperRectOption()

    open fun properAnchor(): ProperRectAnchor = getProperRectAnchor()

    // ---- rects that the editors define ----
    open fun getCoveredRect(): RectF = RectF(0f, 0f, containerSize.width, containerSize.height)

    open fun getDisplayRect(): RectF = getCoveredRect()

    open fun getVisibleRect(): RectF = getCoveredRect()

    open fun getSafeCropRect(): RectF = RectF(viewPadding.left, viewPadding.top,
        viewSize.width - viewPadding.right, viewSize.height - viewPadding.bottom)

    open fun getAlignRect(): RectF = getSafeCropRect()

    open fun getFrameBounds(): RectF = RectF(framePadding.left, framePadding.top,
        canvasSize.width - framePadding.right, canvasSize.height - framePadding.bottom)

    open fun getPhotoRect(): RectF = getFrameBounds()

    open fun viewRect(): RectF = getCoveredRect()

    open fun fullRect(): RectF = viewRect()

    /** The default meta: the bitmap fitted to the frame by the option and anchor. */
    open fun createMeta(): ImageMeta {
        val rcBitmap = RectF(0f, 0f, bitmapObject.width.toFloat(), bitmapObject.height.toFloat())
        val rc = calcProperRect(getCoveredRect(), rcBitmap, getProperRectOption(), getProperRectAnchor())
        val meta = ImageMeta()
        meta.rect = rc
        meta.x = rc.left
        meta.y = rc.top
        meta.scale = if (bitmapObject.width > 0) rc.width() / bitmapObject.width else 1f
        return meta
    }

    open fun getOriginMeta(): ImageMeta = createMeta()

    open fun getImageMeta(): ImageMeta = imageMeta

    open fun defaultMeta(): ImageMeta = createMeta()

    fun resetImageMeta() {
        imageMeta = getOriginMeta()
    }

    open fun getSizeScale(w: String): Float = 1f

    open fun getPhotoFrameThickness(name: String): Float = -1f

    open fun isOverlayEnabled(): Boolean = imageMeta.overlayInset > 0f

    open fun isAdjustedByFrame(): Boolean = imageMeta.frameThickness > 0f

    // ---- touch ----
    open fun translateBy(dx: Float, dy: Float) {
        imageMeta.x += dx
        imageMeta.y += dy
    }

    open fun zoomAroundPoint(the: PointF, factor: Float) {
        val pts = floatArrayOf(imageMeta.x, imageMeta.y)
        val m = Matrix()
        m.postScale(factor, factor, the.x, the.y)
        m.mapPoints(pts)
        imageMeta.x = pts[0]
        imageMeta.y = pts[1]
        imageMeta.scale *= factor
    }

    fun translate(dx: Float, dy: Float) = translateBy(dx, dy)

    fun zoomAt(point: PointF, factor: Float) = zoomAroundPoint(point, factor)

    /**
     * Scales rect in place about its center. For example, (0, 0, 100, 50) at scale 2 becomes
     * (-50, -25, 150, 75).
     */
    fun scaleRect(rect: RectF, scale: Float) {
        val matrix = Matrix()
        matrix.postTranslate(-rect.centerX(), -rect.centerY())
        matrix.postScale(scale, scale)
        matrix.postTranslate(rect.centerX(), rect.centerY())
        matrix.mapRect(rect)
    }

    /** Turns the photo about the middle of the frame by radians (added to the meta's rotation). */
    fun turnAboutCenter(radians: Float) {
        val rc = getCoveredRect()
        val pts = floatArrayOf(imageMeta.offsetX, imageMeta.offsetY)
        val m = Matrix()
        m.postRotate(Math.toDegrees(radians.toDouble()).toFloat(), rc.centerX(), rc.centerY())
        m.mapPoints(pts)
        imageMeta.offsetX = pts[0]
        imageMeta.offsetY = pts[1]
        imageMeta.rotation = normalizeAngle(imageMeta.rotation + radians)
        imageMeta.rotationIndex = Math.round(imageMeta.rotation / (PI / 2).toFloat()) % 4
    }

    /** A quarter turn counterclockwise. */
    fun rotateCcw() = turnAboutCenter(-(PI / 2).toFloat())

    /** A quarter turn the other way (clockwise). */
    fun rotateRccw() = turnAboutCenter((PI / 2).toFloat())

    /**
     * The flip that ImageTouchView's flipBitmapH (unturned or half-turned photo) and flipBitmapV (quarter-turned)
     * call: there the flip runs along the bitmap's width, so the photo is mirrored (CALImageTouchView toggles
     * flippedV at the same places).
     */
    fun resetRotation() {
        imageMeta.flipHorizontal = !imageMeta.flipHorizontal
    }

    // ---- the photo frame (border) ----
    @JvmField var isFrameShown: Boolean = false

    /** Shows or hides the border; returns the border width now in the meta (0 when hidden). */
    fun setFrameVisible(show: Boolean): Float {
        isFrameShown = show
        imageMeta.frame = if (show) imageMeta.frameThickness else 0f
        return imageMeta.frame
    }

    // ---- faces ----
    /** The main face of the detection result (its rect as fractions of the bitmap). */
    fun detectedFace(): WDFace? = faceResult?.totalFace

    fun getDetectedFace(): WDFace? = detectedFace()

    fun findFace(): WDFace? = detectedFace()

    fun getFirstFace(): WDFace? = detectedFace()

    fun getFaceList(): List<WDFace>? = faceResult?.allFaces

    val faceList: List<WDFace>?
        @JvmName("faceListOfResult") get() = faceResult?.allFaces

    val totalFaceInfo: WDFace?
        get() = faceResult?.totalFace

    val objectInfo: WDObject?
        get() = faceResult?.totalObject

    /** Where the eyes of the faces meet, as fractions of the bitmap; null without a result. */
    fun getFaceAnchor(): PointF? = faceResult?.eyeCenter

    fun hasFaceInfo(): Boolean = faceResult?.totalFace != null

    /** Draw the detected faces over the photo. */
    @JvmField var isFaceMode: Boolean = false

    fun faceDetectEnabled(): Boolean = faceDetectionEnabled

    fun isFaceCropEnabled(): Boolean = faceDetectionEnabled

    fun hasFaceDetection(): Boolean = faceDetectionEnabled

    // ---- geometry ----
    fun computeProperRect(rcDst: RectF, rcSrc: RectF, option: ProperRectOption, anchor: ProperRectAnchor): RectF =
        calcProperRect(rcDst, rcSrc, option, anchor)

    fun isAlmostSquareSize(rc: RectF): Boolean = isAlmostSquareF(rc.width(), rc.height())

    fun isPortrait(width: Float, height: Float): Boolean = width < height

    fun isLandscape(width: Float, height: Float): Boolean = width > height

    fun isRotation(rotation: Float, target: Float): Boolean = isAngle(normalizeRotation(rotation), target)

    fun isAlmostEqual(a: Float, b: Float): Boolean = isAngle(normalizeRotation(a), b)

    fun isNearlyEqual(a: Float, b: Float): Boolean = abs(a - b) < 0.01f

    fun normalizeRotation(rotation: Float): Float = normalizeAngle(rotation)

    fun normalizeAngle(rotation: Float): Float {
        val full = (2 * PI).toFloat()
        var r = rotation % full
        if (r < 0) r += full
        if (abs(r - full) < 0.001f) r = 0f
        return r
    }

    companion object {
        /**
         * Places rcSrc's shape in rcDst: Fit keeps it inside, Fill covers rcDst. The width is
         * centered; the height is centered with VCenter and put at the top with VTop.
         */
        @JvmStatic
        fun calcProperRect(rcDst: RectF, rcSrc: RectF, option: ProperRectOption?, anchor: ProperRectAnchor?): RectF {
            if (rcSrc.width() <= 0f || rcSrc.height() <= 0f) return RectF(rcDst)
            val sx = rcDst.width() / rcSrc.width()
            val sy = rcDst.height() / rcSrc.height()
            val s = if (option == ProperRectOption.Fill) maxOf(sx, sy) else minOf(sx, sy)
            val w = rcSrc.width() * s
            val h = rcSrc.height() * s
            val left = rcDst.left + (rcDst.width() - w) / 2f
            val top = if (anchor == ProperRectAnchor.VTop) rcDst.top else rcDst.top + (rcDst.height() - h) / 2f
            return RectF(left, top, left + w, top + h)
        }

        @JvmStatic
        fun getProperRect(rcDst: RectF, rcSrc: RectF, option: ProperRectOption?, anchor: ProperRectAnchor?): RectF =
            calcProperRect(rcDst, rcSrc, option, anchor)

        /** Sides within 5% of each other. */
        @JvmStatic
        fun isAlmostSquareF(width: Float, height: Float): Boolean {
            if (width <= 0f || height <= 0f) return false
            return abs(width / height - 1f) <= 0.05f
        }

        @JvmStatic
        fun isAlmostSquare(width: Int, height: Int): Boolean = isAlmostSquareF(width.toFloat(), height.toFloat())

        @JvmStatic
        fun isAlmostSquareBitmap(bitmap: Bitmap?): Boolean = bitmap != null && isAlmostSquare(bitmap.width, bitmap.height)

        @JvmStatic
        fun isSquare(width: Int, height: Int): Boolean = isAlmostSquare(width, height)

        @JvmStatic
        fun isSquareImage(width: Int, height: Int): Boolean = isAlmostSquare(width, height)

        @JvmStatic
        fun isSquareSize(width: Float, height: Float): Boolean = isAlmostSquareF(width, height)

        @JvmStatic
        fun isSquareBitmap(bitmap: Bitmap?): Boolean = isAlmostSquareBitmap(bitmap)

        @JvmStatic
        fun shouldFitCenter(bitmap: Bitmap?): Boolean = isAlmostSquareBitmap(bitmap)

        @JvmStatic
        fun isValidSize(width: Float, height: Float): Boolean = width > 0f && height > 0f

        @JvmStatic
        fun isAngle(rotation: Float, target: Float): Boolean = abs(rotation - target) < 0.01f

        @JvmStatic
        fun getDefaultShowFaceRectOption(): Boolean = false

        @JvmStatic
        fun isMetaEqual(a: ImageMeta?, b: ImageMeta?): Boolean {
            if (a == null || b == null) return a === b
            return abs(a.x - b.x) < 0.001f && abs(a.y - b.y) < 0.001f && abs(a.scale - b.scale) < 0.001f &&
                abs(a.rotation - b.rotation) < 0.001f && a.flipHorizontal == b.flipHorizontal &&
                a.flipVertical == b.flipVertical && a.mode == b.mode
        }

        @JvmStatic
        fun isSameMeta(a: ImageMeta?, b: ImageMeta?): Boolean = isMetaEqual(a, b)

        @JvmStatic
        fun isSameImageMeta(a: ImageMeta?, b: ImageMeta?): Boolean = isMetaEqual(a, b)

        private fun filtered(resources: Resources?, drawable: BitmapDrawable?, matrix: ColorMatrix?): BitmapDrawable? {
            val src = drawable?.bitmap ?: return drawable
            val out = Bitmap.createBitmap(src.width, src.height, Bitmap.Config.ARGB_8888)
            val paint = Paint()
            if (matrix != null) paint.colorFilter = ColorMatrixColorFilter(matrix)
            Canvas(out).drawBitmap(src, 0f, 0f, paint)
            return BitmapDrawable(resources, out)
        }

        private fun sepiaMatrix(): ColorMatrix {
            val m = ColorMatrix()
            m.setSaturation(0f)
            val tone = ColorMatrix()
            tone.setScale(1f, 0.95f, 0.82f, 1f)
            m.postConcat(tone)
            return m
        }

        /** A black and white copy of the drawable. */
        @JvmStatic
        fun grayBitmap(resources: Resources?, drawable: BitmapDrawable?): BitmapDrawable? =
            filtered(resources, drawable, ColorMatrix().apply { setSaturation(0f) })

        /** A sepia copy of the drawable. */
        @JvmStatic
        fun sepiaBitmap(resources: Resources?, drawable: BitmapDrawable?): BitmapDrawable? =
            filtered(resources, drawable, sepiaMatrix())

        /** The drawable in its own colours. */
        @JvmStatic
        fun colorBitmap(resources: Resources?, drawable: BitmapDrawable?): BitmapDrawable? =
            filtered(resources, drawable, null)

        @JvmStatic
        fun toGrayscaleDrawable(resources: Resources?, drawable: BitmapDrawable?): BitmapDrawable? = grayBitmap(resources, drawable)

        @JvmStatic
        fun toSepiaDrawable(resources: Resources?, drawable: BitmapDrawable?): BitmapDrawable? = sepiaBitmap(resources, drawable)
    }
}
