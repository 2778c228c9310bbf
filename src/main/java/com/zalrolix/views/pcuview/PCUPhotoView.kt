/*
 * PCUPhotoView is a FrameLayout that shows one photo slot of a larger card or product layout,
 * placed and clipped by the slot and container params passed to setup. setup works out a clip rect
 * and a visible rect, builds the photo touch view, an "add image" placeholder, and a warning
 * layout with a magic-wand button, adds them in that z-order, and then loads the image through
 * resetView and loadImage. A full load fetches a square bitmap with FPImageLoader, and
 * applyLoadedBitmap then sets the background and bitmap, hides the spinner, notifies both
 * listeners and decides whether to show the low-resolution warning. A partial load only reapplies
 * the cart item's edits to the photo view's existing mask helper and reruns that check. Most
 * members dereference viewParams, viewFlag, visibleRect, clipRect or the child views with !!, so
 * setup must run before any of them.
 */
package com.zalrolix.views.pcuview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.GeometryUtils
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil
import com.zalrolix.common.MDCart
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.fpie.R
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.fplib.workflow.slazzer.ImageBorderHelper
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPImageScaleType
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.imagelib.imageloader.FPNonViewAware
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener
import com.zalrolix.imagelib.imageloader.FPViewScaleType
import com.zalrolix.screens.mydeals.MDPhotoEditHelper
import com.zalrolix.screens.mydeals.UpsellPhotoEditHelper
import com.zalrolix.tracklib.LowResolutionPhotoTrackHelper
import com.zalrolix.utils.LowResolutionHelper
import com.zalrolix.views.CustomPhotoView
import com.zalrolix.views.ImageTouchView

import java.util.Collections
import java.util.Locale

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Open so subclasses can replace the layout-param builders, loading, background and warning logic;
 * the three constructors differ only in which FrameLayout super constructor they call.
 */
open class PCUPhotoView : FrameLayout {
    @JvmField
    var photoTouchView: WDImageTouchView? = null
    @JvmField
    var extraTouchView: ImageTouchView? = null
    @JvmField
    var addImageLayout: LinearLayout? = null
    @JvmField
    var warningLayout: LinearLayout? = null
    @JvmField
    var loadingLayout: FrameLayout? = null

    @JvmField
    var context: Context? = null
    @JvmField
    var viewParams: PCUView.ViewParams? = null
    @JvmField
    var containerParams: PCUView.ViewParams? = null
    @JvmField
    var viewFlag: PCUView.ViewFlag? = null
    @JvmField
    var loadingListener: IPhotoLoadingListener? = null
    @JvmField
    var changedListener: IPhotoChangedListener? = null

    @JvmField
    var visibleRect: Rect? = null
    @JvmField
    var clipRect: Rect? = null
    @JvmField
    var addImageView: ImageView? = null
    @JvmField
    var addImageText: TextView? = null
    @JvmField
    var warningImageView: ImageView? = null
    @JvmField
    var magicWandView: ImageView? = null

    @JvmField
    var clickListener: ClickListener? = null

    @JvmField
    val displayOptions: FPDisplayImageOptions
    @JvmField
    val localPathOptions: FPDisplayImageOptions

    /**
     * Whether touch events are dispatched to the children.
     */
    @JvmField
    val touchEnabled: Boolean

    /**
     * Divisor that sizes the add-image icon and label against the shorter side of visibleRect; for
     * example, a 420 px side gives about 100 px.
     */
    private val addPhotoScale: Float
        get() = 4.2f

    /**
     * A null context throws at the super call. Each constructor fills the option sets the same way
     * and enables touch.
     */
    constructor(context: Context?) : super(context!!) {
        val builder = FPDisplayImageOptions.Builder()
        builder.resetViewBeforeLoading = true
        builder.cacheOnDisk = true
        builder.considerExifParams = true
        builder.cacheInMemory = true
        builder.imageScaleType = FPImageScaleType.EXACTLY
        builder.bitmapConfig = Bitmap.Config.ARGB_8888
        builder.build()

        // Settings for remote images; they match the local-path set except that EXIF parameters
        // are considered.
        val displayBuilder = FPDisplayImageOptions.Builder()
        displayBuilder.resetViewBeforeLoading = true
        displayBuilder.cacheOnDisk = true
        displayBuilder.considerExifParams = true
        displayBuilder.cacheInMemory = true
        displayBuilder.imageScaleType = FPImageScaleType.EXACTLY
        displayBuilder.bitmapConfig = Bitmap.Config.ARGB_8888
        displayOptions = displayBuilder.build()

        val localPathBuilder = FPDisplayImageOptions.Builder()
        localPathBuilder.resetViewBeforeLoading = true
        localPathBuilder.cacheOnDisk = true
        // The only difference from displayOptions: EXIF orientation is not read for local files.
        localPathBuilder.considerExifParams = false
        localPathBuilder.cacheInMemory = true
        localPathBuilder.imageScaleType = FPImageScaleType.EXACTLY
        localPathBuilder.bitmapConfig = Bitmap.Config.ARGB_8888
        localPathOptions = localPathBuilder.build()

        touchEnabled = true
    }

    /**
     * Inflation constructor; it gets the same option sets and touch flag as the others.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        val builder = FPDisplayImageOptions.Builder()
        builder.resetViewBeforeLoading = true
        builder.cacheOnDisk = true
        builder.considerExifParams = true
        builder.cacheInMemory = true
        builder.imageScaleType = FPImageScaleType.EXACTLY
        builder.bitmapConfig = Bitmap.Config.ARGB_8888
        builder.build()

        val displayBuilder = FPDisplayImageOptions.Builder()
        displayBuilder.resetViewBeforeLoading = true
        displayBuilder.cacheOnDisk = true
        displayBuilder.considerExifParams = true
        displayBuilder.cacheInMemory = true
        displayBuilder.imageScaleType = FPImageScaleType.EXACTLY
        displayBuilder.bitmapConfig = Bitmap.Config.ARGB_8888
        displayOptions = displayBuilder.build()

        val localPathBuilder = FPDisplayImageOptions.Builder()
        localPathBuilder.resetViewBeforeLoading = true
        localPathBuilder.cacheOnDisk = true
        localPathBuilder.considerExifParams = false
        localPathBuilder.cacheInMemory = true
        localPathBuilder.imageScaleType = FPImageScaleType.EXACTLY
        localPathBuilder.bitmapConfig = Bitmap.Config.ARGB_8888
        localPathOptions = localPathBuilder.build()

        touchEnabled = true
    }

    /**
     * Styled inflation constructor; its body matches the other two.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context!!, attrs, defStyle
    ) {
        val builder = FPDisplayImageOptions.Builder()
        builder.resetViewBeforeLoading = true
        builder.cacheOnDisk = true
        builder.considerExifParams = true
        builder.cacheInMemory = true
        builder.imageScaleType = FPImageScaleType.EXACTLY
        builder.bitmapConfig = Bitmap.Config.ARGB_8888
        builder.build()

        val displayBuilder = FPDisplayImageOptions.Builder()
        displayBuilder.resetViewBeforeLoading = true
        displayBuilder.cacheOnDisk = true
        displayBuilder.considerExifParams = true
        displayBuilder.cacheInMemory = true
        displayBuilder.imageScaleType = FPImageScaleType.EXACTLY
        displayBuilder.bitmapConfig = Bitmap.Config.ARGB_8888
        displayOptions = displayBuilder.build()

        val localPathBuilder = FPDisplayImageOptions.Builder()
        localPathBuilder.resetViewBeforeLoading = true
        localPathBuilder.cacheOnDisk = true
        localPathBuilder.considerExifParams = false
        localPathBuilder.cacheInMemory = true
        localPathBuilder.imageScaleType = FPImageScaleType.EXACTLY
        localPathBuilder.bitmapConfig = Bitmap.Config.ARGB_8888
        localPathOptions = localPathBuilder.build()

        touchEnabled = true
    }

    /**
     * Returns the photo view as its base type; subclasses may return a different touch view.
     */
    open fun getImageTouchView(): ImageTouchView? {
        return photoTouchView
    }

    final override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // touchEnabled is set to true by every constructor and cannot change, so events always
        // reach the children here. Returning false would make the parent treat the whole gesture
        // as unhandled.
        if (!touchEnabled) return false
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Applies the default background, and then pngTintColor in its place unless it holds the
     * Int.MIN_VALUE "unset" marker. It then forces a full reload from the url with the stored
     * loading listener.
     */
    fun resetView() {
        setBackgroundResource(R.color.puc_view_background_color)
        if (viewParams!!.pngTintColor != Int.MIN_VALUE) setBackgroundColor(viewParams!!.pngTintColor)
        loadImage(viewParams, true, loadingListener)
    }

    open fun setup(
        context: Context,
        viewParams: PCUView.ViewParams?,
        containerParams: PCUView.ViewParams?,
        viewFlag: PCUView.ViewFlag?,
        loadingListener: IPhotoLoadingListener?
    ) {
        // The fields must be stored first, because every helper called below reads them instead of
        // the parameters.
        this.context = context
        this.viewParams = viewParams
        this.containerParams = containerParams
        this.viewFlag = viewFlag
        this.loadingListener = loadingListener
        // Marks PNG urls as rotated; setPCUPhotoViewBg later picks NORMAL_MODE for these and
        // FRAME_MODE for everything else.
        viewParams!!.rotated = ImageUtil.isPNG(viewParams.url)

        //find crop area
        val cropRect = containerParams!!.cropRect
        val contentRect = containerParams.contentRect
        // Places the content rect inside the crop rect as fractions and scales them to container
        // pixels. With float rects, crop 0..200 wide, content 50..150 and a container 400 wide,
        // the clip spans 100..300. A null or empty rect falls back to the whole container.
        clipRect = if (cropRect != null && !cropRect.isEmpty && contentRect != null && !contentRect.isEmpty) {
            Rect(
                ((contentRect.left - cropRect.left) / cropRect.width() * containerParams.width).toInt(),
                ((contentRect.top - cropRect.top) / cropRect.height() * containerParams.height).toInt(),
                ((contentRect.right - cropRect.left) / cropRect.width() * containerParams.width).toInt(),
                ((contentRect.bottom - cropRect.top) / cropRect.height() * containerParams.height).toInt()
            )
        } else {
            Rect(0, 0, containerParams.width, containerParams.height)
        }
        // The slot rectangle in container coordinates, built from its margins and size.
        visibleRect = Rect(
            this.viewParams!!.leftMargin,
            this.viewParams!!.topMargin,
            this.viewParams!!.leftMargin + this.viewParams!!.width,
            this.viewParams!!.topMargin + this.viewParams!!.height
        )
        // Keeps only the part of the slot inside the content area, for example slot 0..300 with
        // clip 100..300 gives 100..300.
        visibleRect!!.intersect(clipRect!!)

        // The view itself always takes the full slot size; clipping only affects the placeholder
        // and warning layouts.
        setLayoutParams(FrameLayout.LayoutParams(this.viewParams!!.width, this.viewParams!!.height))

        photoTouchView = WDImageTouchView(
            this.context!!,
            null,
            0,
            0
        )
        val photoViewLayoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Source rect is the slot's bounds when set, otherwise the whole container; destination
        // margins come from the slot's corner points, spread as varargs.
        photoTouchView!!.hasDstMargins = true
        if (!this.viewParams!!.bounds.isEmpty) {
            photoTouchView!!.setSrcRect(this.viewParams!!.bounds)
        } else photoTouchView!!.setSrcRect(
            RectF(
                0f,
                0f,
                this.containerParams!!.width.toFloat(),
                this.containerParams!!.height.toFloat()
            )
        )
        photoTouchView!!.setDstMargins(*this.viewParams!!.cornerPoints)

        // Edits made in the touch view are reported through this listener.
        photoTouchView!!.setImageChangeListener(PCUViewEventListener(this))

        // Inflated with no parent, so its size comes from the layout params passed to addView
        // below.
        addImageLayout =
            LayoutInflater.from(this.context).inflate(R.layout.md_view_holidaycard_addimage, null) as LinearLayout
        val addImageLayoutParams = getLPForAddImageLayout()
        addImageView = addImageLayout!!.findViewById<ImageView>(R.id.add_image)
        addImageView!!.setScaleType(ImageView.ScaleType.FIT_XY)
        addImageView!!.setLayoutParams(getLPForAddImageView())
        addImageText = addImageLayout!!.findViewById<TextView>(R.id.add_image_txt)
        // shadowColor is treated as a drawable resource id for the add icon; Int.MIN_VALUE means
        // keep the layout's default.
        if (this.viewParams!!.shadowColor != Int.MIN_VALUE) {
            addImageView!!.setImageResource(this.viewParams!!.shadowColor)
        }
        // fontName, when non-empty, becomes the label text; tintColor, unless Int.MIN_VALUE,
        // becomes its text color.
        if (!TextUtils.isEmpty(this.viewParams!!.fontName)) addImageText!!.text =
            this.viewParams!!.fontName
        if (this.viewParams!!.tintColor != Int.MIN_VALUE) {
            addImageText!!.setTextColor(this.viewParams!!.tintColor)
        }
        addImageText!!.setLayoutParams(getLPForAddImageText())
        //warning layout
        this.warningLayout =
            LayoutInflater.from(this.context).inflate(R.layout.md_view_upsell_warning, null) as LinearLayout
        this.warningLayout!!.setVisibility(View.GONE)
        // Tapping the warning icon reports this slot's name to the click listener, if one is set.
        this.warningLayout!!.findViewById<View>(R.id.warning_view_image).setOnClickListener {
            clickListener?.onSlotClick(slotName)
        }
        this.warningImageView = warningLayout!!.findViewById<ImageView>(R.id.warning_view_image)
        this.warningImageView!!.setScaleType(ImageView.ScaleType.FIT_XY)
        this.warningImageView!!.setLayoutParams(getLPForWarningImageView())

        //edit magic wand
        this.magicWandView = warningLayout!!.findViewById<ImageView>(R.id.iv_magic_wand)
        val layoutParams: LinearLayout.LayoutParams = getLPForWandImageView()
        magicWandView!!.setLayoutParams(layoutParams)
        // Smaller wands get relatively less padding: width 90 gives 90/6 = 15 px, width 200 gives
        // 200/4 = 50 px.
        val padding = (layoutParams.width.toFloat() / (if (layoutParams.width <= 100) 6 else 4)).toInt()
        magicWandView!!.setPadding(padding, padding, padding, padding)
        magicWandView!!.setOnClickListener {
            // Child slots (non-empty parentSlotName) ignore wand taps unless they are overridable.
            if (!TextUtils.isEmpty(this.viewParams!!.parentSlotName) && !this.viewParams!!.overridable) {
                return@setOnClickListener
            }
            clickListener?.onSlotClick(slotName)
        }

        // Add order sets the z-order: photo, optional extra view, placeholder, then the warning
        // layout on top.
        addView(photoTouchView, photoViewLayoutParams)
        if (this.viewParams!!.locked) {
            if (extraTouchView == null) extraTouchView = ImageTouchView(this.context, null)
            addView(extraTouchView, photoViewLayoutParams)
            extraTouchView!!.setVisibility(View.INVISIBLE)
        }

        addView(addImageLayout, addImageLayoutParams)
        // shadowRadius acts as a horizontal anchor where 0 and 0.5 mean no shift; 0.75 on a 400 px
        // visible width moves the placeholder by (0.75 - 0.5) * 400 = 100 px.
        val addImageScaleX = this.viewParams!!.shadowRadius
        if (addImageScaleX != .0f && addImageScaleX != 0.5f) this.addImageLayout!!.setTranslationX(
            (addImageScaleX - 0.5f) * visibleRect!!.width()
        )
        // shadowOffset is the vertical counterpart of the anchor above, applied against the
        // visible height.
        val addImageScaleY = this.viewParams!!.shadowOffset
        if (addImageScaleY != .0f && addImageScaleY != 0.5f) this.addImageLayout!!.setTranslationY(
            (addImageScaleY - 0.5f) * visibleRect!!.height()
        )
        // glowRadius shifts the label and icon, not the layout: (value - 1) * width / 2, so 1.5 on
        // 400 px gives +100 px, and 1 gives no shift.
        val addImageTextX = this.viewParams!!.glowRadius
        if (addImageTextX != .0f) {
            val translationX = (addImageTextX - 1.0f) * visibleRect!!.width() / 2
            this.addImageText!!.setTranslationX(translationX)
            this.addImageView!!.setTranslationX(translationX)
        }
        // strokeWidth is the vertical counterpart, using the visible height.
        val addImageTextY = this.viewParams!!.strokeWidth
        if (addImageTextY != .0f) {
            val translationY = (addImageTextY - 1.0f) * visibleRect!!.height() / 2
            this.addImageText!!.setTranslationY(translationY)
            this.addImageView!!.setTranslationY(translationY)
        }
        // add image scale
        val scale = this.viewParams!!.opacity
        if (scale > 0.0f) {
            this.addImageLayout!!.setScaleX(scale)
            this.addImageLayout!!.setScaleY(this.viewParams!!.opacity)
        }

        // getLpForWarningLayout also reapplies gravity, which needs warningLayout to be assigned,
        // as it is above.
        addView(this.warningLayout, getLpForWarningLayout())
        this.warningLayout!!.setGravity(this.viewParams!!.gravity)

        // load image
        resetView()
    }

    /**
     * Shows the image of the given params.
     *
     * @param params          the changed data.
     * @param needsReproccess true to load the image from its url, false to only reapply the edits to the current image.
     */
    open fun loadImage(
        params: PCUView.ViewParams?,
        needsReproccess: Boolean,
        loadingListener: IPhotoLoadingListener?
    ) {
        // Stores the new params before anything else so the layout getters and the warning checks
        // see them.
        viewParams = params
        photoTouchView!!.setScaleType(ImageView.ScaleType.MATRIX)
        // No url: the placeholder shows only for top-level or overridable slots, and only when
        // drawBorders and mirrored are both true. The image is cleared and completion is reported
        // without any started callback.
        if (TextUtils.isEmpty(viewParams!!.url)) {
            if (TextUtils.isEmpty(viewParams!!.parentSlotName) || viewParams!!.overridable) {
                this.addImageLayout!!.setVisibility(if (viewFlag!!.drawBorders && viewParams!!.mirrored) View.VISIBLE else View.GONE)
            } else {
                addImageLayout!!.setVisibility(View.GONE)
            }
            photoTouchView!!.setImageDrawable(null)
            loadingListener?.onLoadingComplete(this)
            return
        }

        addImageLayout!!.setVisibility(View.GONE)
        photoTouchView!!.setVisibility(View.VISIBLE)

        if (needsReproccess) {
            //download data mode
            var requestSize: FPImageSize
            // highlightOnTouch requests the container size. Otherwise loadWidth and padding, when
            // positive, replace the slot's width and height.
            if (viewFlag!!.highlightOnTouch) {
                requestSize = FPImageSize(containerParams!!.width, containerParams!!.height)
            } else {
                val viewWidth =
                    if (viewParams!!.loadWidth <= 0) viewParams!!.width else viewParams!!.loadWidth
                val viewHeight =
                    if (viewParams!!.padding <= 0) viewParams!!.height else viewParams!!.padding
                requestSize = FPImageSize(viewWidth, viewHeight)
            }
            val options: FPDisplayImageOptions?
            if (FileUtil.isLocalPath(viewParams!!.url)) {
                options = localPathOptions
            } else {
                options = displayOptions
            }

            // Request a square 1.5 times the larger side, at least 600 px: 300x200 gives 600x600,
            // 800x500 gives 1200x1200.
            val imageSize = max(max(requestSize.width * 1.5f, requestSize.height * 1.5f).toInt(), 600)
            requestSize = FPImageSize(imageSize, imageSize)
            val url = viewParams!!.url

            val listener: FPSimpleImageLoadingListener = object : FPSimpleImageLoadingListener() {
                override fun onLoadingStarted(uri: String?, view: View?) {
                    super.onLoadingStarted(uri, view)
                    this@PCUPhotoView.setLoadingVisible(true)
                    loadingListener?.onLoadingStarted(this@PCUPhotoView)
                }

                override fun onLoadingComplete(uri: String?, view: View?, bitmap: Bitmap?) {
                    // Without a thumbnail url the bitmap is applied right away; otherwise the
                    // thumbnail loads at slot size first, and PhotoLoadedListener carries the main
                    // bitmap.
                    if (TextUtils.isEmpty(viewParams!!.thumbnailUrl)) {
                        applyLoadedBitmap(this@PCUPhotoView, uri, bitmap, loadingListener)
                    } else {
                        MDResourceHelper.getInstance().loadImageDefault(
                            viewParams!!.thumbnailUrl,
                            FPImageSize(viewParams!!.width, viewParams!!.height),
                            PhotoLoadedListener(this@PCUPhotoView, uri, bitmap, loadingListener)
                        )
                    }
                }

                override fun onLoadingFailed(uri: String?, view: View?, failReason: FPFailReason?) {
                    super.onLoadingFailed(uri, view, failReason)
                    // Failure hides the spinner and reports the failure; the previous image was
                    // already reset by the display options.
                    setLoadingVisible(false)
                    loadingListener?.onLoadingFailed(this@PCUPhotoView)
                }
            }
            // Already excluded by the early return above; if it is reached, it returns without any
            // listener callback.
            if (TextUtils.isEmpty(url)) {
                Log.e(TAG, "doLoadImage--->uri==null!")
                return
            }

            // Not tied to a view: the decoded bitmap arrives only through the listener, cropped to
            // the square request size.
            val imageRequest: FPNonViewAware =
                FPNonViewAware(requestSize, FPViewScaleType.CROP)

            // start loading the image
            FPImageLoader.getInstance().displayAwareImage(url, imageRequest, options, listener)
        } else {
            //skip download data, only reproccess photo view
            val photoEditHelper = photoTouchView!!.maskHelper
            // Reprocessing needs a helper from an earlier full load; without one it logs and
            // returns with no callback.
            if (photoEditHelper == null) {
                Log.e(TAG, "resetImageTouchViewEditHelper--->photoEditHelper==null!")
                return
            }

            // localPath serves as the cart item id. A missing item still resets the helper's rect,
            // but no image meta is applied.
            val item = MDCart.getInstance().findItemById(viewParams!!.localPath)
            photoEditHelper.setRectFromCartItem(item)

            if (item != null) {
                val imageMeta = viewParams!!.imageMeta
                if (imageMeta != null) photoEditHelper.applyImageMeta(imageMeta)
            }

            // Reinstalls the helper so the touch view redraws with the updated rect, meta and
            // filter.
            photoTouchView!!.setInitialMaskHelper_AlwaysApplyFilter(photoEditHelper)

            // check if the low resolution warning needs to be shown
            try {
                // Builds the "WxH" string from viewParams.size that isLowResolution parses; unlike
                // applyLoadedBitmap, this path checks against the helper's normalized meta.
                val size = viewParams!!.size.x.toString() + "x" + viewParams!!.size.y
                val isLowResolution =
                    isLowResolution(
                        size,
                        item,
                        photoEditHelper.toNormalizedImageMeta(),
                        1
                    )
                val needsEnhancement = needsEnhancement(size, item, photoEditHelper.toNormalizedImageMeta())
                updateWarningVisibility(isLowResolution, needsEnhancement)
                // The cart item is updated with the same two flags that drive the icons, so the
                // cart and the view agree.
                PCUUtil.updateCartIsLowRes(item, isLowResolution, needsEnhancement)
            } catch (e: Exception) {
                // Any failure hides the warning rather than showing a possibly wrong one.
                updateWarningVisibility(false, false)
                LoggerUtil.logException("exception:", e)
            }
        }
    }

    fun updateLayout(layoutParams: FrameLayout.LayoutParams?) {
        // The new params are read back below, so a null argument leaves the rect and child sizes
        // unchanged.
        setLayoutParams(layoutParams)

        val lp = getLayoutParams() as FrameLayout.LayoutParams?
        if (lp != null) {
            // Recomputed from the new margins and size, then clipped by the clipRect from setup,
            // which must already exist.
            visibleRect = Rect(
                lp.leftMargin,
                lp.topMargin,
                lp.leftMargin + lp.width,
                lp.topMargin + lp.height
            )
            visibleRect!!.intersect(clipRect!!)

            addImageLayout?.setLayoutParams(getLPForAddImageLayout())
            addImageView?.setLayoutParams(getLPForAddImageView())
            addImageText?.setLayoutParams(getLPForAddImageText())
            warningLayout?.setLayoutParams(getLpForWarningLayout())
            warningImageView?.setLayoutParams(getLPForWarningImageView())
            if (magicWandView != null) {
                val wandLayoutParams = getLPForWandImageView()
                // Same padding rule as in setup: width/6 up to 100 px, width/4 above.
                val padding = (wandLayoutParams.width.toFloat() / (if (wandLayoutParams.width <= 100) 6 else 4)).toInt()
                magicWandView!!.setLayoutParams(wandLayoutParams)
                magicWandView!!.setPadding(padding, padding, padding, padding)
            }
        }
    }

    open fun getLPForAddImageLayout(): FrameLayout.LayoutParams {
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Scaled or skewed slots get the full slot size. Otherwise the layout shrinks to the
        // visible part and is pushed down and right past the clipped-off edge; it stays
        // MATCH_PARENT when visibleRect is empty.
        if (viewParams!!.scale != 0f || GeometryUtils.isSkew(viewParams!!.cornerPoints)) {
            layoutParams.width = viewParams!!.width
            layoutParams.height = viewParams!!.height
        } else if (!visibleRect!!.isEmpty) {
            // The first offset uses top edges: slot topMargin 20 with clip top 50 gives -30, so
            // topMargin becomes 30. A slot inside the clip gets 0.
            val leftM = viewParams!!.topMargin - clipRect!!.top
            layoutParams.topMargin = if (leftM < 0) -leftM else 0

            // This offset uses left edges, by the same rule as above.
            val topM = viewParams!!.leftMargin - clipRect!!.left
            layoutParams.leftMargin = if (topM < 0) -topM else 0

            layoutParams.width = visibleRect!!.width()
            layoutParams.height = visibleRect!!.height()
        }
        return layoutParams
    }

    open fun getLPForAddImageText(): LinearLayout.LayoutParams {
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val size = min(visibleRect!!.width(), visibleRect!!.height()).toFloat()
        val photoScale = this.addPhotoScale
        // A positive zIndex smaller than side/4.2 leaves the label at wrap_content.
        if (viewParams!!.zIndex > 0 && viewParams!!.zIndex < size / photoScale) {
            return lp
        }

        val minSize = DeviceUtil.dp2px(28f).toFloat()
        val minHeight = DeviceUtil.dp2px(16f).toFloat()
        // Otherwise the width is side/2.5, at least 28dp, and the height side/4.2, at least 16dp;
        // a 420 px side gives 168x100 px when those minimums are smaller.
        lp.width = max(size / 2.5f, minSize).toInt()
        lp.height = max(size / photoScale, minHeight).toInt()

        return lp
    }

    open fun getLPForAddImageView(): LinearLayout.LayoutParams {
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The square icon is side/4.2, capped by zIndex and at least 16dp. With zIndex 0 the cap
        // gives 0, so the icon is always 16dp.
        val w = min(visibleRect!!.width(), visibleRect!!.height()) / this.addPhotoScale
        lp.width = max(
            DeviceUtil.dp2px(16f).toFloat().toInt(), min(w.toInt(), viewParams!!.zIndex)
        )
        lp.height = lp.width

        return lp
    }

    open fun getLPForWandImageView(): LinearLayout.LayoutParams {
        val lp =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

        // set wand size
        val size: Float = min(visibleRect!!.width(), visibleRect!!.height()).toFloat()
        val minSize = 80f
        // Larger slots use a bigger divisor: side 500 gives 156 px, 800 gives 228 px, 1200 gives
        // 315 px, and 200 is raised to the 80 px minimum.
        val maxSize: Float =
            if (size < 600f) size / 3.2f else if (size > 1000f) size / 3.8f else size / 3.5f
        lp.width = max(minSize, maxSize).toInt()
        lp.height = max(minSize, maxSize).toInt()

        return lp
    }

    open fun getLPForWarningImageView(): LinearLayout.LayoutParams {
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // A positive maskType is used as a fixed square size of at least 150 px. Otherwise the
        // size is side/3.5, at least 150 px; for example, 700 gives 200 px.
        if (viewParams!!.maskType > 0) {
            lp.width = max(150, viewParams!!.maskType)
            lp.height = lp.width
        } else {
            val size = min(visibleRect!!.width(), visibleRect!!.height()).toFloat()
            val minSize = 150.0
            val maxSize = size / 3.5
            lp.width = max(minSize, maxSize).toInt()
            lp.height = max(minSize, maxSize).toInt()
        }

        return lp
    }

    open fun getLpForWarningLayout(): FrameLayout.LayoutParams {
        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Same sizing and offset rules as getLPForAddImageLayout, so the warning covers exactly
        // the placeholder's area.
        if (viewParams!!.scale != 0f || GeometryUtils.isSkew(viewParams!!.cornerPoints)) {
            lp.width = viewParams!!.width
            lp.height = viewParams!!.height
        } else if (!visibleRect!!.isEmpty) {
            val leftM = viewParams!!.topMargin - clipRect!!.top
            lp.topMargin = if (leftM < 0) -leftM else 0

            val topM = viewParams!!.leftMargin - clipRect!!.left
            lp.leftMargin = if (topM < 0) -topM else 0

            lp.width = visibleRect!!.width()
            lp.height = visibleRect!!.height()
        }
        // Side effect: gravity is reapplied on every call, which needs warningLayout to be
        // non-null.
        warningLayout!!.setGravity(viewParams!!.gravity)

        return lp
    }

    /**
     * Slot size plus its margins, for placing this view inside a FrameLayout container.
     */
    open val photoLayoutParams: FrameLayout.LayoutParams
        get() {
            val lp = FrameLayout.LayoutParams(
                viewParams!!.width,
                viewParams!!.height
            )
            lp.leftMargin = viewParams!!.leftMargin
            lp.topMargin = viewParams!!.topMargin
            return lp
        }

    open val slotName: String?
        get() = viewParams!!.slotName

    open fun getViewParams(): PCUView.ViewParams? {
        return viewParams
    }

    open fun getWarningView(): LinearLayout? {
        return warningLayout
    }

    open fun setBitmap(bitmap: Bitmap?) {
        // Sample slots skip any cutout processing and show the bitmap as given.
        if (viewParams != null && viewParams!!.isSample) {
            applyBitmapTo(photoTouchView!!, bitmap, viewParams!!)
            return
        }

        var loadedBitmap: Bitmap?
        try {
            // Cutout slots use the cutout bitmap. Locked slots with reloadOnChange use the Slazzer
            // result, or the original when that result is null.
            if (viewParams != null && viewParams!!.isCutout) {
                loadedBitmap = ImageBorderHelper.getCutoutBitmap(bitmap!!)
            } else if (viewParams != null && viewParams!!.locked && viewParams!!.reloadOnChange) {
                // get cutout
                loadedBitmap = ImageBorderHelper.getSlazzerBitmap(bitmap!!)

                if (loadedBitmap == null) {
                    loadedBitmap = bitmap
                }
            } else {
                loadedBitmap = bitmap
            }
        } catch (e: Exception) {
            // Any processing error falls back to the unprocessed bitmap.
            loadedBitmap = bitmap
            LoggerUtil.logException("exception:", e)
        }

        applyBitmapTo(photoTouchView!!, loadedBitmap, viewParams!!)
    }

    /**
     * Replaces the helper on every call instead of changing the old one. The bitmap must be
     * non-null, since its size is read with !!.
     */
    fun applyBitmapTo(
        view: ImageTouchView, bitmap: Bitmap?,
        params: PCUView.ViewParams
    ) {
        // Keeps the child's layer type in line with this view's.
        if (view.getLayerType() != getLayerType()) {
            view.setLayerType(getLayerType(), null)
        }
        view.setImageBitmap(bitmap)

        // The helper's view size and frame size are both the slot size, with zero insets; these
        // must be set before prepare().
        val layoutParams = FrameLayout.LayoutParams(params.width, params.height)
        val photoEditHelper = createPhotoEditHelper(params)
        photoEditHelper.viewSize = SizeF(layoutParams.width.toFloat(), layoutParams.height.toFloat())
        photoEditHelper.insets = RectF()
        photoEditHelper.frameSize = SizeF(layoutParams.width.toFloat(), layoutParams.height.toFloat())
        // the frame is the helper's canvas, where it lays the photo rect
        photoEditHelper.prepare()
        // For example "300x200" for a 300x200 slot.
        photoEditHelper.sizeDescription = String.format(
            Locale.getDefault(),
            "%dx%d",
            layoutParams.width,
            layoutParams.height
        )
        photoEditHelper.bitmapObject =
            PhotoEditHelperBase.BitmapObject(
                bitmap!!.getWidth(),
                bitmap.getHeight(),
                4
            )

        // always use the cart item as base reference for the editHelper.
        val item = MDCart.getInstance().findItemById(params.localPath)
        photoEditHelper.setRectFromCartItem(item)
        val imageMeta = params.imageMeta
        if (item != null && imageMeta != null) {
            photoEditHelper.applyImageMeta(imageMeta)
        } else {
            photoEditHelper.resetImageMeta()
        }
        // notifyChanged runs before the helper is installed, so the view receives an already
        // updated helper.
        photoEditHelper.notifyChanged()

        view.setInitialMaskHelper_AlwaysApplyFilter(photoEditHelper)
    }

    open fun createPhotoEditHelper(viewParams: PCUView.ViewParams): MDPhotoEditHelper {
        // When maskUrl is "fit" or the slot is a sample, the photo fits inside the frame and is
        // centered vertically; otherwise the UpsellPhotoEditHelper defaults apply.
        return object : UpsellPhotoEditHelper() {
            override fun getAdaptiveAnchor(): PhotoEditHelperBase.ProperRectAnchor {
                if ("fit" == viewParams.maskUrl || viewParams.isSample) {
                    return PhotoEditHelperBase.ProperRectAnchor.VCenter
                } else return super.getAdaptiveAnchor()
            }

            override fun getRectOption(): PhotoEditHelperBase.ProperRectOption {
                if ("fit" == viewParams.maskUrl || viewParams.isSample) {
                    return PhotoEditHelperBase.ProperRectOption.Fit
                } else return super.getRectOption()
            }
        }
    }

    /**
     * Low resolution warnings are disabled for Dropbox and Instagram photos.
     *
     * @param originalPhotoSource print size as "WxH", optionally prefixed with "name_"
     * @param item                the cart item of the photo
     * @param imageMeta           current image meta, read from the cart item when null
     * @param magnificantion      factor applied to the photo size before comparing
     * @return whether the photo has too few pixels for the print size
     */
    fun isLowResolution(
        originalPhotoSource: String,
        item: MDCart.MDCartItem?,
        imageMeta: PhotoEditHelperBase.ImageMeta?,
        magnificantion: Int
    ): Boolean {
        // It checks only when the client flag is on, the source is not Dropbox or Instagram and
        // the size string is non-empty. Example: "6x4" at dpi 300 and scale 1 needs 1800x1200 px,
        // so a 1200x800 photo is low resolution at magnification 1 but not at 2.
        var originalPhotoSource = originalPhotoSource
        var imageMeta = imageMeta
        var isLowResolution = false
        try {
            if (LowResolutionHelper.isClientLowResolutionEnable()) {
                // A null item throws here, and the catch below turns that into false.
                val source = item!!.selectedPhoto.source
                if (source != Source.Dropbox && source != Source.DropboxListAll && source != Source.Instagram) if (!originalPhotoSource.isEmpty()) {
                    // Without given meta, the edit meta stored on the cart item for this size
                    // string is used.
                    if (imageMeta == null) imageMeta = item.getEditMeta(originalPhotoSource)

                    var degree = 0
                    var scale = 1f
                    var isRotate = false

                    if (imageMeta != null) {
                        // Rotation is read as radians; anything beyond 0.01 counts as rotated.
                        isRotate = !(abs(imageMeta.rotation - 0f) < 0.01f)

                        // Truncated degrees mod 360; only exactly 90 or 270 swap width and height
                        // below.
                        degree = Math.toDegrees(imageMeta.rotation.toDouble()).toInt() % 360

                        scale = imageMeta.scale
                    }

                    val imgW: Int
                    val imgH: Int
                    if (isRotate && (degree == 90 || degree == 270)) {
                        imgW = item.imageHeight
                        imgH = item.imageWidth
                    } else {
                        imgW = item.imageWidth
                        imgH = item.imageHeight
                    }

                    // Unknown photo dimensions are never reported as low resolution.
                    if (imgW == 0 || imgH == 0 || imgW < 1 || imgH < 1) {
                        isLowResolution = false
                        return isLowResolution
                    }

                    val originalImageWidth = imgW * magnificantion
                    val originalImageHeight = imgH * magnificantion

                    // Removes a "name_" prefix: "front_6x4" becomes "6x4".
                    if (originalPhotoSource.contains("_")) {
                        originalPhotoSource = originalPhotoSource.substring(originalPhotoSource.indexOf("_") + 1)
                    }

                    // Text before and after the first "x" is parsed as doubles; a malformed string
                    // throws and the result becomes false.
                    val photoOriginalWidth: Double =
                        originalPhotoSource.substring(0, originalPhotoSource.indexOf("x")).toDouble()
                    val photOriginalHeight: Double =
                        originalPhotoSource.substring(originalPhotoSource.indexOf("x") + 1).toDouble()

                    // Required pixels are the print size times the slot's dpi times the edit zoom,
                    // rounded: 6 * 300 * 1.5 = 2700.
                    val viewPixelsW = Math.round(
                        photoOriginalWidth * viewParams!!.dpi * scale
                    ).toInt()
                    val viewPixelsH = Math.round(
                        photOriginalHeight * viewParams!!.dpi * scale
                    ).toInt()

                    // Either axis falling short is enough; the result is also sent to tracking for
                    // this item.
                    isLowResolution =
                        (originalImageWidth < viewPixelsW || originalImageHeight < viewPixelsH)
                    LowResolutionPhotoTrackHelper.trackIfLowResolution(
                        item.itemId,
                        isLowResolution
                    )
                }
            }
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
            isLowResolution = false
        }
        return isLowResolution
    }

    /**
     * Whether the photo is low resolution but would no longer be after enhancement.
     *
     * @param originalPhotoSource source res.
     * @param item                cart item.
     * @param imageMeta           current image meta. including edits
     */
    fun needsEnhancement(
        originalPhotoSource: String,
        item: MDCart.MDCartItem?,
        imageMeta: PhotoEditHelperBase.ImageMeta?
    ): Boolean {
        // Reorder items take the stored level: only level 1 needs enhancement.
        if (PCUUtil.isReOrderItem(item)) return item!!.lowResLevel == 1
        else {
            val magnification = PCUUtil.getPhotoMagnification()
            if (PCUUtil.lowResolutionEnhanceMyDeals()) {
                // Without a face result an empty list goes to the threshold check.
                val faceResult: WDFaceResult? = item!!.faceResult
                val allFaces = if (faceResult != null) faceResult.allFaces else Collections.emptyList()

                // True when the photo is low resolution at 1x but passes at the configured
                // magnification, meaning enhancement would fix it.
                if (PCUUtil.faceMatchEnhanceThreshold(allFaces)) {
                    return isLowResolution(originalPhotoSource, item, imageMeta, 1) &&
                            !isLowResolution(originalPhotoSource, item, imageMeta, magnification)
                }
            }
        }
        return false
    }

    /**
     * Builds a centered layout at slot size on every call, so an earlier size change also reaches
     * the spinner.
     */
    fun setLoadingVisible(visible: Boolean) {
        // add default loading view to wait until image is loaded.
        val lp = FrameLayout.LayoutParams(
            viewParams!!.width, viewParams!!.height
        )
        lp.gravity = Gravity.CENTER

        // First call inflates and adds it, even when hiding. Later calls update its layout, and if
        // that throws, it is removed from any parent and added again.
        if (loadingLayout == null) {
            loadingLayout = LayoutInflater.from(context).inflate(R.layout.md_view_holidaycard_loading, null) as FrameLayout
            addView(loadingLayout, lp)
        } else {
            val loadingView: View = loadingLayout!!
            try {
                updateViewLayout(loadingView, lp)
            } catch (ignored: Exception) {
                try {
                    val parent = loadingView.getParent()
                    if (parent != null) (parent as ViewGroup).removeView(loadingView)
                    addView(loadingView, lp)
                } catch (ex: Exception) {
                    LoggerUtil.logException("exception", ex)
                }
            }
        }
        if (loadingLayout != null) {
            loadingLayout!!.setVisibility(if (visible) View.VISIBLE else View.GONE)
            // Brought to the front so it covers the photo and warning while loading.
            if (visible) loadingLayout!!.bringToFront()
        }
    }

    /**
     * update warning icon visibility.
     *
     * @param doesLowRes  [isLowResolution]
     * @param hasMagicWan [needsEnhancement]
     */
    open fun updateWarningVisibility(doesLowRes: Boolean, hasMagicWan: Boolean) {
        // Does nothing before setup has inflated the layout.
        if (warningLayout == null) return

        // Shown only for fixed-size flags on top-level or overridable slots that are low
        // resolution and mirrored; PCUUtil then chooses between the warning icon and the wand.
        if (viewFlag!!.fixedSize && (TextUtils.isEmpty(viewParams!!.parentSlotName) || viewParams!!.overridable)
            && (doesLowRes && viewParams!!.mirrored)
        ) {
            warningLayout!!.setVisibility(View.VISIBLE)
            PCUUtil.updateLowResViews(hasMagicWan, warningImageView, magicWandView, context)
        } else {
            // Both icons are hidden too, so a later VISIBLE layout does not show a stale icon
            // before PCUUtil updates it.
            warningLayout!!.setVisibility(View.GONE)
            warningImageView!!.setVisibility(View.GONE)
            magicWandView!!.setVisibility(View.GONE)
        }
    }

    open fun setClickListener(clickListener: ClickListener?) {
        this.clickListener = clickListener
    }

    open fun setEditable(editable: Boolean) {
    }

    open fun setPCUPhotoViewBg(uri: String?) {
        // Without a thumbnail, flipped slots get a transparent background; the rest get
        // pngTintColor, or white when it is Int.MIN_VALUE.
        if (TextUtils.isEmpty(viewParams!!.thumbnailUrl)) {
            if (viewParams!!.flipped) {
                setBackgroundResource(android.R.color.transparent)
            } else {
                if (viewParams!!.pngTintColor != Int.MIN_VALUE) {
                    setBackgroundColor(viewParams!!.pngTintColor)
                } else {
                    setBackgroundResource(android.R.color.white)
                }
            }

            // The display mode follows the PNG-based rotated flag that setup set.
            photoTouchView!!.setCustomPhotoViewMode(if (viewParams!!.rotated) CustomPhotoView.Mode.NORMAL_MODE else CustomPhotoView.Mode.FRAME_MODE)
        } else {
            // With a thumbnail the background is cleared to transparent.
            setBackgroundColor(0)
        }

        // A non-empty filterName is parsed as a hex color and overrides the background chosen
        // above.
        if (!TextUtils.isEmpty(viewParams!!.filterName)) {
            setBackgroundColor(ColorUtil.colorWithHexString(viewParams!!.filterName))
        }
    }

    open fun setPhotoChangedListener(listener: IPhotoChangedListener?) {
        changedListener = listener
    }

    /**
     * Receives the slot name when the warning icon or the magic wand is tapped.
     */
    interface ClickListener {
        fun onSlotClick(slotName: String?)
    }

    interface IPhotoChangedListener {
        /**
         * Called with the edit helper of the photo once a loaded image has been applied.
         */
        fun onPhotoChanged(helper: MDPhotoEditHelper?, isFlipped: Boolean)
    }

    /**
     * Callbacks for one load; an empty url produces only onLoadingComplete.
     */
    interface IPhotoLoadingListener {
        /**
         * Called when the image starts loading.
         *
         * @param photoView
         */
        fun onLoadingStarted(photoView: PCUPhotoView?)

        /**
         * Called when the image has been shown, or when there is no image to load.
         *
         * @param photoView
         */
        fun onLoadingComplete(photoView: PCUPhotoView?)

        /**
         * Called when the image failed to load.
         *
         * @param photoView
         */
        fun onLoadingFailed(photoView: PCUPhotoView?)
    }

    companion object {
        private const val TAG: String = "PCUPhotoView"

        const val DEFAULT_ZERO = 0

        /**
         * Called once the main bitmap, and any thumbnail, has loaded. The order matters: setBitmap
         * creates the new mask helper that the changed listener then receives, and the spinner is
         * hidden before any listener runs.
         */
        @JvmStatic
        fun applyLoadedBitmap(
            photoView: PCUPhotoView,
            s: String?,
            bitmap: Bitmap?,
            listener: IPhotoLoadingListener?
        ) {
            photoView.setPCUPhotoViewBg(s)
            photoView.setBitmap(bitmap)
            photoView.setLoadingVisible(false)
            listener?.onLoadingComplete(photoView)
            val changedListener = photoView.changedListener
            if (changedListener != null) {
                changedListener.onPhotoChanged(photoView.photoTouchView!!.maskHelper, false)
            }
            //when load image finished, it is time to check if it needs to show low res warning
            try {
                // Unlike the reprocess path, this uses the raw imageMeta from the params, which
                // isLowResolution replaces with the cart item's meta when null.
                val imageMeta = photoView.viewParams!!.imageMeta
                val size = photoView.viewParams!!.size.x.toString() + "x" + photoView.viewParams!!.size.y
                val isLowResolution = photoView.isLowResolution(
                    size,
                    MDCart.getInstance().findItemById(photoView.viewParams!!.localPath),
                    imageMeta,
                    1
                )
                val needsEnhancement = photoView.needsEnhancement(
                    size, MDCart.getInstance().findItemById(photoView.viewParams!!.localPath), imageMeta
                )
                photoView.updateWarningVisibility(isLowResolution, needsEnhancement)
                // The cart item's low-resolution flags are updated to match the warning state just
                // shown.
                PCUUtil.updateCartIsLowRes(
                    MDCart.getInstance().findItemById(photoView.viewParams!!.localPath),
                    isLowResolution,
                    needsEnhancement
                )
            } catch (e: Exception) {
                // Any failure during the check hides the warning and logs the exception.
                photoView.updateWarningVisibility(false, false)
                LoggerUtil.logException("exception:", e)
            }
        }
    }
}
