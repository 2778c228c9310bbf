/*
 * Builds a holiday-card preview as a FrameLayout of stacked layers: background image, photo in the
 * template's photo slot, caption, add-photo placeholder, low-res warning, die cut and loading
 * overlay. showCard picks the template, sizes the card to its container and calls
 * refreshBackground. refreshBackground asks the image loader for a template image and hands the
 * result to BackgroundLoadingListener (no cart photo) or ItemPageLoadingListener (full page);
 * these create or re-place the layers and chain the die-cut load. All geometry is the template's
 * slot fractions times viewWidth and viewHeight. Photo, edit meta and caption image live on the
 * cart item matched by template ID.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.cardview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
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
import android.widget.ProgressBar
import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil
import com.zalrolix.fpie.R
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.fplib.workflow.edit.OverlayGridView
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPImageScaleType
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.imagelib.imageloader.FPNonViewAware
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener
import com.zalrolix.imagelib.imageloader.FPViewScaleType
import com.zalrolix.screens.mydeals.UpsellPhotoEditHelper
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplate
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager
import com.zalrolix.tracklib.LowResolutionPhotoTrackHelper
import com.zalrolix.utils.LowResolutionHelper
import com.zalrolix.views.ImageTouchView
import com.zalrolix.views.pcuview.PCUUtil
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

open class CardView : FrameLayout {

    /**
     * Set by showCard. Most methods dereference it with !!, so they need showCard to have found a
     * template first.
     */
    var template: MDHolidayCardTemplate? = null

    var cardContext: Context? = null
    /**
     * The pixel size the layers are laid out at. showCard sets it from the container, then
     * updateSize narrows one side so width to height matches the template. Every slot and caption
     * position is a fraction of these values.
     */
    @JvmField var viewWidth: Int = 0
    @JvmField var viewHeight: Int = 0

    /**
     * The layers are created lazily by the loading listeners and stay null until a page has
     * loaded.
     */
    var backgroundView: ImageView? = null
    var diecutView: ImageView? = null
    var imageTouchView: ImageTouchView? = null
    var gridView: OverlayGridView? = null
    var captionView: ImageView? = null
    var addPhotoView: LinearLayout? = null
    var warningView: LinearLayout? = null
    var warningButton: View? = null
    var magicWandButton: View? = null
    var loadingView: FrameLayout? = null
    var captionWrapperView: LinearLayout? = null

    /**
     * Set by showCard. The loading listeners report page start, failure and die-cut readiness
     * through it.
     */
    var pageListener: PageLoadingListener? = null
    var replacePhotoListener: ReplacePhotoListener? = null
    var photoChangedListener: IPhotoChangedListener? = null

    /** The personalize page's card places itself in [container] and reports to [viewCallback]. */
    var container: ViewGroup? = null
    var progressBar: ProgressBar? = null
    var viewCallback: ViewCallback? = null

    /** Where the last touch went down, in this view's coordinates; isCaptionClicked reads it. */
    private var lastDownX = -1f
    private var lastDownY = -1f

    @JvmField
    var editable = false

    var showAddPhotoButton = false
    var forceFrontImage = false
    /** Whether the card belongs to a product with a returning-address design (stationery). */
    @JvmField
    var useRA = false

    /**
     * diecutOptions and photoOptions are built the same way. localPhotoOptions differs only in
     * turning off disk caching and passing false to setAllowConnectOnWifi.
     */
    val diecutOptions = FPDisplayImageOptions.Builder().cacheInMemory(true).setAllowConnectOnWifi(true).setCorrectTransparentColor(true).imageScaleType(
            FPImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888).build()

    val photoOptions = FPDisplayImageOptions.Builder().cacheInMemory(true).setAllowConnectOnWifi(true).setCorrectTransparentColor(true).imageScaleType(
            FPImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888).build()

    val localPhotoOptions = FPDisplayImageOptions.Builder().cacheInMemory(true).setAllowConnectOnWifi(false).cacheOnDisk(false).setCorrectTransparentColor(true).imageScaleType(
            FPImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888).build()

    companion object {

        /** The flags of showCard. */
        const val VALUE_TRUE = true
        const val VALUE_FALSE = false

        @JvmStatic
        fun loadImage(uri: String?, imageSize: FPImageSize, options: FPDisplayImageOptions, listener: FPSimpleImageLoadingListener) {
            if (TextUtils.isEmpty(uri)) {
                Log.e("CardView", "doLoadImage--->uri==null!")
                return
            }

            val viewAware = FPNonViewAware(imageSize, FPViewScaleType.CROP)
            FPImageLoader.getInstance().displayAwareImage(uri, viewAware, options, listener)
        }

        @JvmStatic
        fun CardView.updateSize(bmp: Bitmap?) {
            val template = template
            var web_w = template!!.webW.toFloat()
            var web_h = template.webH.toFloat()
            if (web_w < 0.001f && bmp != null) {
                web_w = bmp.width.toFloat()
                Log.d("CardView", "internalRefresh--->web_w = null, width = $web_w")
            }
            if (web_h < 0.001f && bmp != null) {
                web_h = bmp.height.toFloat()
                Log.d("CardView", "internalRefresh--->web_h = null, height = $web_h")
            }
            val proportion = web_w / web_h

            val constraint_w = viewWidth.toFloat()
            val constraint_h = viewHeight.toFloat()
            if (proportion > constraint_w / constraint_h) {
                viewHeight = (web_h / web_w * constraint_w).toInt()
            } else {
                viewWidth = (constraint_h * (web_w / web_h)).toInt()
            }

            // Params are created when the card has none yet, which is the case before it is
            // attached to a parent.
            var layoutParams = layoutParams
            if (layoutParams == null) {
                layoutParams = ViewGroup.LayoutParams(viewWidth, viewHeight)
            } else {
                layoutParams.width = viewWidth
                layoutParams.height = viewHeight
            }
            setLayoutParams(layoutParams)
        }

        @JvmStatic
        fun CardView.applyPhotoBitmap(cardImageView: ImageTouchView?, bitmap: Bitmap?) {
            if (cardImageView == null) {
                return
            }

            cardImageView.setImageBitmap(bitmap)

            val lp = this.photoLayoutParams
            val imageMeta = UpsellPhotoEditHelper().apply {
                canvasSize = SizeF(lp.width.toFloat(), lp.height.toFloat())
                framePadding = UpsellInlineHelper.e("<set-?>", 0f, 0f, 0f, 0f)
                frameSize = SizeF(lp.width.toFloat(), lp.height.toFloat())
                sizeDescription = String.format(Locale.getDefault(), "%dx%d", lp.width, lp.height)
                setBitmap(PhotoEditHelperBase.BitmapObject(bitmap!!.width, bitmap.height, 4))
            }

            val cartItem = MDHolidayCardCart.getInstance().getItemByTemplateID(template!!.templateID)
            if (cartItem != null) {
                imageMeta.faceResult = cartItem.faceResult
            }

            if (cartItem != null) {
                if (cartItem.editInfo != null) {
                    imageMeta.mergeMeta(cartItem.editInfo!!)
                } else {
                    imageMeta.prepare()
                    imageMeta.refreshMeta()
                    imageMeta.fitImageToFrame()

                    cartItem.editInfo = imageMeta.toNormalizedImageMeta()
                }
            }

            cardImageView.setInitialMaskHelper_AlwaysApplyFilter(imageMeta)
        }

        // These three properties expose the private slot params to the loading listeners in this
        // package.
        @JvmStatic
        val CardView.photoParamsOf: FrameLayout.LayoutParams
            get() = this.photoLayoutParams

        @JvmStatic
        val CardView.captionParamsOf: FrameLayout.LayoutParams
            get() = this.captionLayoutParams

        @JvmStatic
        val CardView.captionWrapperParamsOf: FrameLayout.LayoutParams
            get() = this.captionWrapperLayoutParams

        @JvmStatic
        fun isLowRes(item: MDHolidayCardCart.CardItem, photoEditHelper: PhotoEditHelperBase.ImageMeta?, times: Int): Boolean {
            try {
                if (LowResolutionHelper.isClientLowResolutionEnable()) {
                    item.photoItem?.let {
                        var ratio = "5x7"
                        item.photoItem?.let {
                            if (it.isSquare) {
                                ratio = "5x5"
                            }
                        }
                        if (it.source == Source.Dropbox
                                || it.source == Source.DropboxListAll
                                || it.source == Source.Instagram) {
                            return false
                        }

                        // Edit meta passed in wins over the meta saved on the cart item. Any
                        // rotation other than 0 selects the rotated case below.
                        val imageMeta = photoEditHelper ?: item.editInfo
                        val isLandscape = imageMeta?.let { !(Math.abs(it.rotation - 0f) < 0.01f) } ?: false
                        val diffScale = imageMeta?.scale ?: 1f

                        val originalWidth = it.imageWidth
                        val originalHeight = it.imageHeight
                        if (originalWidth == 0 || originalHeight == 0 || originalWidth < 1 || originalHeight < 1) {
                            return false
                        }

                        // width is the longer photo side and height the shorter one, both
                        // multiplied by times.
                        val width = max(originalWidth, originalHeight) * times // regular, landscape
                        val height = min(originalWidth, originalHeight) * times
                        if (ratio.contains("_")) {
                            ratio = ratio.substring(ratio.indexOf("_") + 1)
                        }

                        // Example at a ppi of 300, scale 1 and ratio 5x7: pixelWidth is 1500 and
                        // pixelHeight 2100. A 3000x2000 photo passes the default case, since 2000
                        // >= 1500 and 3000 >= 2100. A 1600x1200 photo fails it, since 1200 < 1500.
                        val dpi = MDHolidayCardTemplateManager.getHolidayPPi()
                        val pixelWidth = (StringUtil.stringToInt(ratio.substring(0, ratio.indexOf("x"))) * dpi * diffScale).toInt()
                        val pixelHeight = (StringUtil.stringToInt(ratio.substring(ratio.indexOf("x") + 1)) * dpi * diffScale).toInt()
                        // The cases, in order. An equal-sided photo at scale 1 needs its side to
                        // reach pixelWidth. A rotated photo needs its short side to reach
                        // pixelHeight. Any other photo needs short to reach pixelWidth and long to
                        // reach pixelHeight.
                        when {
                            it.imageWidth == it.imageHeight
                                    && Math.abs(diffScale - 1.0) < 0.01 -> {
                                // square, not zoomed
                                val isLowRes = height < pixelWidth

                                LowResolutionPhotoTrackHelper.trackIfLowResolution(
                                        it.itemID, isLowRes)
                                return isLowRes
                            }

                            isLandscape -> {
                                val isLowRes = height < pixelHeight

                                LowResolutionPhotoTrackHelper.trackIfLowResolution(
                                        it.itemID, isLowRes)
                                return isLowRes
                            }
                            else -> {
                                val isLowRes = height < pixelWidth || width < pixelHeight

                                LowResolutionPhotoTrackHelper.trackIfLowResolution(
                                        it.itemID, isLowRes)
                                return isLowRes
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
            return false
        }

        @JvmStatic
        fun needsLowResWarning(item: MDHolidayCardCart.CardItem, imageMeta: PhotoEditHelperBase.ImageMeta?): Boolean {
            val times = PCUUtil.getPhotoMagnification()

            return (PCUUtil.lowResolutionEnhanceMyDeals()
                    && PCUUtil.faceMatchEnhanceThreshold(item.faces)
                    // Low-res
                    && isLowRes(item, imageMeta, 1)
                    // Not low-res once magnified
                    && !isLowRes(item, imageMeta, times))
        }
    }

    /**
     * Draws the card into a new RGB_565 bitmap whose longer side is at most 400 px. A card with no
     * measured height is first laid out at viewWidth x viewHeight; otherwise the layout params'
     * size is used. Example: an 800x600 card gives a ratio of 0.5 and a 400x300 bitmap drawn
     * through a 0.5 canvas scale, while a 300x200 card is drawn at 1:1.
     */
    val cachedBmpOfView: Bitmap
        get() {
            var targetWidth = viewWidth
            var targetHeight = viewHeight
            if (this.measuredHeight <= 0) {
                measure(viewWidth, viewHeight)
                layout(0, 0, viewWidth, viewHeight)
            } else {
                targetWidth = this.layoutParams.width
                targetHeight = this.layoutParams.height
            }
            var desireRatio = 1.0f
            val MAX_SIZE = 400
            if (targetWidth <= MAX_SIZE && targetHeight <= MAX_SIZE) {
                desireRatio = 1.0f
            } else if (targetWidth <= MAX_SIZE) {
                desireRatio = MAX_SIZE.toFloat() / max(targetWidth, targetHeight)
            } else {
                desireRatio = MAX_SIZE.toFloat() / max(targetWidth, targetHeight)
            }

            val canvasBmp = Bitmap.createBitmap((targetWidth.toFloat() * desireRatio).toInt(), (targetHeight.toFloat() * desireRatio).toInt(), Bitmap.Config.RGB_565)
            val canvas = Canvas(canvasBmp)
            canvas.scale(desireRatio, desireRatio)
            draw(canvas)
            return canvasBmp
        }

    /**
     * The caption slot's fractions times the card size. For a 700-wide card, wslot 0.5 and xslot
     * 0.2 give a width of 350 and a left margin of 140.
     */
    private val captionLayoutParams: FrameLayout.LayoutParams
        get() {
            val captionSlot = template!!.holidayCardTemplateCaptionSlot

            val params = FrameLayout.LayoutParams((viewWidth * captionSlot.wslot).toInt(), (viewHeight * captionSlot.hslot).toInt())
            params.leftMargin = (captionSlot.xslot * viewWidth).toInt()
            params.topMargin = (captionSlot.yslot * viewHeight).toInt()
            return params
        }

    /**
     * The caption slot grown by 50 px on every side. With the numbers above, that gives a width of
     * 450 and a left margin of 90. A slot within 50 px of the card edge gets a negative margin.
     */
    private val captionWrapperLayoutParams: FrameLayout.LayoutParams
        get() {
            val captionSlot = template!!.holidayCardTemplateCaptionSlot

            val params = FrameLayout.LayoutParams((viewWidth * captionSlot.wslot + 50 * 2.toFloat()).toInt(), (viewHeight * captionSlot.hslot + 50 * 2.toFloat()).toInt())
            params.leftMargin = (captionSlot.xslot * viewWidth - 50).toInt()
            params.topMargin = (captionSlot.yslot * viewHeight - 50).toInt()
            return params
        }

    /**
     * Photo slot fractions times the card size; slot offsets under 0.01 snap to a zero margin.
     * This needs a template that has a photo slot.
     */
    private val photoLayoutParams: FrameLayout.LayoutParams
        get() {
            val photoSlot = template!!.holidayCardTemplatePhotoSlot

            val params = FrameLayout.LayoutParams((viewWidth * photoSlot!!.wslot).toInt(), (viewHeight * photoSlot.hslot).toInt())
            if (Math.abs(photoSlot.xslot.toDouble()) < 0.01) {
                params.leftMargin = 0
            } else {
                params.leftMargin = (viewWidth * photoSlot.xslot).toInt()
            }
            if (abs(photoSlot.yslot) < 0.01) {
                params.topMargin = 0
            } else {
                params.topMargin = (viewHeight * photoSlot.yslot).toInt()
            }
            return params
        }

    /**
     * These three constructors leave cardContext and container null; only the four-argument
     * constructor sets them.
     */
    constructor(context: Context) : super(context) {

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {

    }

    /**
     * The card of the personalize page: showCard sizes it to [container] and adds it there;
     * [progressBar] shows while the card loads, and [viewCallback] hears when it is done and when
     * a slot is tapped.
     */
    constructor(context: Context, container: ViewGroup, progressBar: ProgressBar?, viewCallback: ViewCallback?) : super(context) {
        this.cardContext = context
        this.container = container
        this.progressBar = progressBar
        this.viewCallback = viewCallback
    }

    /**
     * Loads the template's card into the container given at construction, at the container's
     * size. A tap on the caption asks the callback to edit the text; a tap elsewhere on a card
     * with a photo slot asks it to pick a photo. An unknown template shows nothing.
     */
    fun showCard(templateId: String?, editable: Boolean, forceFrontImage: Boolean, useRA: Boolean, showAddPhotoButton: Boolean) {
        val cardTemplate = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateId)
        if (cardTemplate == null) {
            Log.e("CardView", "showCard--->template==null! templateId = $templateId")
            return
        }
        template = cardTemplate
        this.editable = editable
        this.forceFrontImage = forceFrontImage
        this.useRA = useRA
        this.showAddPhotoButton = showAddPhotoButton

        // The card takes the container's current size, which is zero if the container has not been
        // laid out yet. It is added to the container only when it has no parent.
        val parentView = container
        if (parentView != null) {
            viewWidth = parentView.width
            viewHeight = parentView.height
            if (parent == null) {
                parentView.addView(this, ViewGroup.LayoutParams(viewWidth, viewHeight))
            }
        }

        // Loading disables the card and shows the progress bar. A failure or a ready die cut
        // re-enables the card and hides the bar, and only a ready die cut reports onViewFinished.
        pageListener = object : PageLoadingListener {
            override fun onPageStarted(cardView: CardView) {
                cardView.isEnabled = false
                progressBar?.visibility = View.VISIBLE
            }

            override fun onPageFailed() {
                isEnabled = true
                progressBar?.visibility = View.GONE
            }

            override fun onPageDiecutReady(cardView: CardView) {
                cardView.isEnabled = true
                progressBar?.visibility = View.GONE
                viewCallback?.onViewFinished()
            }
        }
        replacePhotoListener = object : ReplacePhotoListener {
            override fun onReplacePhoto() {
                viewCallback?.doEdit("photo", cardTemplate.templateID, true)
            }
        }
        // Taps use the down position recorded in dispatchTouchEvent. A tap that misses the caption
        // on a card with no photo slot does nothing.
        setOnClickListener {
            if (isCaptionClicked()) {
                viewCallback?.doEdit("caption", cardTemplate.templateID, false)
            } else if (!hasNoPhotoSlot()) {
                viewCallback?.doEdit("photo", cardTemplate.templateID, true)
            }
        }
        // The personalize page refreshes the die cut right after this (DiecutLoadingListener), before the background
        // has loaded: its layer is made here, and BackgroundLoadingListener adds it over the background.
        if (diecutView == null) {
            diecutView = ImageView(context)
            diecutView!!.scaleType = ImageView.ScaleType.FIT_XY
        }
        refreshBackground()
    }

    /**
     * Puts the cart item's photo back on a card whose page is already built; a page still loading
     * takes the photo from the cart when it arrives.
     */
    fun restorePhotos(item: MDHolidayCardCart.CardItem) {
        if (item.photoItem != null && imageTouchView != null) {
            // Passing local as true reloads the bitmap from its source rather than reapplying the
            // saved meta.
            refreshPhoto(true, null)
        }
    }

    /** The card can be ordered once the photo its template asks for is in the cart. */
    fun isComplete(): Boolean {
        return hasCartPhoto()
    }

    /** The card's page has loaded: its background image is in place. */
    fun isReady(): Boolean {
        return backgroundView?.parent != null
    }

    /** Whether the last touch on the card went down inside the caption area. */
    fun isCaptionClicked(): Boolean {
        val caption = captionWrapperView ?: return false
        if (caption.parent == null || caption.visibility != View.VISIBLE) {
            return false
        }
        // Edges count as inside. The wrapper's left, right, top and bottom are in this card's
        // coordinates, the same space as the recorded touch.
        return lastDownX >= caption.left && lastDownX <= caption.right && lastDownY >= caption.top && lastDownY <= caption.bottom
    }

    /**
     * Stores the photo's current position on the cart item, so a refresh or the preview capture
     * keeps it, and shows the low-res warning when the photo, as placed, is low-res.
     */
    fun refreshViews() {
        val cardTemplate = template ?: return
        val item = MDHolidayCardCart.getInstance().getItemByTemplateID(cardTemplate.templateID) ?: return
        // The placement is saved before the warning lookup, so it is stored even before the
        // warning layer exists.
        val imageMeta = imageTouchView?.maskHelper?.toNormalizedImageMeta()
        if (imageMeta != null && item.photoItem != null) {
            item.editInfo = imageMeta
        }
        val warning = warningView ?: return
        // The check uses the live meta at 1x. PCUUtil then picks which warning buttons to show
        // from needsLowResWarning.
        if (item.photoItem != null && isLowRes(item, imageMeta, 1)) {
            warning.visibility = View.VISIBLE
            warning.bringToFront()
            PCUUtil.updateLowResViews(needsLowResWarning(item, imageMeta), warningButton, magicWandButton, cardContext)
        } else {
            hideWarning()
        }
    }

    final override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The down position is recorded even when the card is disabled. While disabled, every
        // event returns false, so neither the children nor the click listener see it.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            lastDownX = ev.x
            lastDownY = ev.y
        }
        return if (!isEnabled) {
            false
        } else super.dispatchTouchEvent(ev)
    }

    fun refreshBackground() {
        // A gray placeholder stays on the card until the background bitmap covers it.
        setBackgroundResource(android.R.color.darker_gray)

        if (backgroundView == null) {
            backgroundView = ImageView(context)
        }

        // Without a template, nothing loads.
        if (template == null) {
            return
        }

        val cartItem = MDHolidayCardCart.getInstance().getItemByTemplateID(template!!.templateID)

        val options = photoOptions

        // With no cart item or no photo, and forceFrontImage off, the template's photo URL loads
        // into the bare page of BackgroundLoadingListener. A card with its photo, or a forced
        // card, loads the front photo URL into the full page of ItemPageLoadingListener. Both are
        // requested at twice the card size.
        if (cartItem == null || !hasCartPhoto()) {
            if (!forceFrontImage) {
                loadImage(template!!.holidayCardTemplatePhotoURL, FPImageSize(viewWidth * 2, viewHeight * 2), options,
                        BackgroundLoadingListener(this, cartItem))
                return
            }
        }

        loadImage(template!!.holidaCardTemplateFrontPhotoURL, FPImageSize(viewWidth * 2, viewHeight * 2), options,
                ItemPageLoadingListener(this@CardView, cartItem))
    }

    /**
     * True once the cart holds an item for this template and, when the template has a photo slot,
     * that item has a photo. No template or no item gives false.
     */
    fun hasCartPhoto(): Boolean {
        if (template == null) {
            return false
        }

        val cartItem = MDHolidayCardCart.getInstance().getItemByTemplateID(template!!.templateID)
        if (cartItem == null) {
            return false
        } else if (hasNoPhotoSlot()) {
            return true
        } else {
            return cartItem.photoItem != null
        }
    }

    /**
     * This needs template to be set.
     */
    fun hasNoPhotoSlot() : Boolean {
        return template!!.holidayCardTemplatePhotoSlot == null
    }

    /**
     * Lays the caption bitmap into the caption slot. The bitmap's size is scaled by viewWidth /
     * webW into card pixels, rounded by +0.5, then aligned in the slot. LEFT, null or unknown
     * alignment keeps the slot's x; CENTER adds slotW/2 - imageW/2; RIGHT adds slotW - imageW. For
     * slot x 100, slot width 400 and a 200 px image, CENTER gives 200 and RIGHT 300. It needs
     * captionView; no cart item or text image clears it.
     */
    fun refreshCaption() {
        val web_h = template!!.webH
        val web_w = template!!.webW

        var captionXSlotTotal = (template!!.holidayCardTemplateCaptionSlot.xslot * this.viewWidth + .5f).toInt()
        val captionYSlotTotal = (template!!.holidayCardTemplateCaptionSlot.yslot * this.viewHeight + .5f).toInt()

        val captionWSlotTotal = (template!!.holidayCardTemplateCaptionSlot.wslot * this.viewWidth + .5f).toInt()
        val align = template!!.holidayCardTemplateCaptionSlot.align

        val cartItem = MDHolidayCardCart.getInstance().getItemByTemplateID(template!!.templateID)
        if (cartItem == null || cartItem.textImage == null) {
            captionView!!.setImageDrawable(null)
        } else {
            val captionLayoutParams = captionView!!.layoutParams as FrameLayout.LayoutParams
            val w = cartItem.textImage!!.width
            val h = cartItem.textImage!!.height
            val scale = this.viewWidth.toFloat() / web_w
            captionLayoutParams.width = (w * scale + .5f).toInt()
            captionLayoutParams.height = (h * scale + .5f).toInt()

            run {
                if (align != null) {
                    if (align.equals("LEFT", ignoreCase = true)) {

                    } else if (align.equals("CENTER", ignoreCase = true)) {
                        captionXSlotTotal = captionXSlotTotal + captionWSlotTotal / 2 - captionLayoutParams.width / 2
                    } else if (align.equals("RIGHT", ignoreCase = true)) {
                        captionXSlotTotal = captionXSlotTotal + captionWSlotTotal - captionLayoutParams.width
                    }
                }
            }
            captionLayoutParams.topMargin = captionYSlotTotal
            captionLayoutParams.leftMargin = captionXSlotTotal
            captionView!!.layoutParams = captionLayoutParams

            // The final margins are mapped back into web coordinates and stored on the cart item,
            // with the image width, through setTextOffset.
            val left = captionLayoutParams.leftMargin
            val top = captionLayoutParams.topMargin
            val captionLeft = left * web_w / this.viewWidth
            val captionTop = top * web_h / this.viewHeight
            cartItem.setTextOffset(captionLeft, captionTop, w)
            captionView!!.setImageBitmap(cartItem.textImage)
        }
    }

    /**
     * Loads the die cut at the card's size (not doubled) into the die-cut layer through
     * DiecutLoadingListener. An unknown diecutID is logged but still reports onPageDiecutReady, so
     * the page finishes without a die cut.
     */
    fun refreshDiecut(diecutID: String, listener: PageLoadingListener?) {
        val holidayCardDieCut = template!!.getDiecut(diecutID)
        if (holidayCardDieCut == null) {
            Log.e("CardView", "refreshDiecut--->holidayCardDieCut==null! diecutID = $diecutID")

            listener?.onPageDiecutReady(this@CardView)

            return
        }

        val diecutURL = holidayCardDieCut.diecutURL
        val imageSize = FPImageSize(viewWidth, viewHeight)
        loadImage(diecutURL, imageSize, diecutOptions, DiecutLoadingListener(this, listener))
    }

    /**
     * Updates the photo slot from the cart item. With a photo and local true, the bitmap reloads
     * from its source through PhotoLoadingListenerAdapter. With local false, the saved edit meta
     * and face result are reapplied to the existing photo view's mask helper. Without a photo, the
     * add-photo placeholder shows if allowed and the photo view is cleared. No cart item or no
     * photo slot means nothing happens.
     */
    fun refreshPhoto(local: Boolean, listener: PhotoLoadingListener?) {
        val cartItem = MDHolidayCardCart.getInstance().getItemByTemplateID(template!!.templateID)
        if (cartItem == null) {
            Log.e("CardView", "refreshPhoto--->cartItem==null!")
            return
        }

        if (!hasNoPhotoSlot()) {

            if (cartItem.photoItem != null) {
                if (showAddPhotoButton && addPhotoView != null && addPhotoView!!.parent != null) {
                    removeView(addPhotoView)
                }

                if (local) {
                    // a page built without a photo (BackgroundLoadingListener) has no photo layer: build it with the photo
                    if (imageTouchView == null) {
                        // hasCartPhoto is now true, so refreshBackground takes the full-page path.
                        refreshBackground()
                        return
                    }
                    var uri = cartItem.photoItem!!.preview
                    var options = photoOptions
                    // Local photos load from their uri without disk caching; others load from
                    // their preview.
                    if (cartItem.photoItem!!.source == Source.Local) {
                        uri = cartItem.photoItem!!.uri
                        options = localPhotoOptions
                    }
                    loadImage(uri, FPImageSize(viewWidth * 2, viewHeight * 2), options, PhotoLoadingListenerAdapter(this, listener))
                } else {
                    // This branch needs imageTouchView to exist. A missing mask helper is logged
                    // and passed on as null.
                    val photoEditHelper = imageTouchView!!.maskHelper
                    if (photoEditHelper == null) {
                        Log.e("CardView", "resetImageTouchViewEditHelper--->photoEditHelper==null!")
                    }

                    val cartItemDB = MDHolidayCardCart.getInstance().getItemByTemplateID(template!!.templateID)
                    if (cartItemDB != null && cartItemDB.editInfo != null && photoEditHelper != null) {
                        photoEditHelper.mergeMeta(cartItemDB.editInfo!!)
                    }

                    if (photoEditHelper != null && cartItemDB != null) {
                        photoEditHelper.faceResult = cartItemDB.faceResult
                    }

                    imageTouchView!!.setInitialMaskHelper_AlwaysApplyFilter(photoEditHelper)
                }
            } else {
                if (showAddPhotoButton) {
                    if (addPhotoView != null && addPhotoView!!.parent != null) {
                        updateOrAddView(addPhotoView!!, photoLayoutParams)
                    } else {
                        addPhotoView = LinearLayout(cardContext)

                        val addPhotoLayout = LayoutInflater.from(cardContext).inflate(R.layout.md_view_holidaycard_addimage, null)
                        val lp = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                        lp.gravity = Gravity.CENTER
                        addPhotoView!!.addView(addPhotoLayout, lp)

                        scaleAddPhotoIcon()

                        addView(addPhotoView, photoLayoutParams)
                    }

                    imageTouchView?.setImageDrawable(null)
                }
            }
        }
    }

    /**
     * When shown, the overlay is raised above any layers added after it.
     */
    fun setLoadingVisible(visible: Boolean) {
        loadingView?.let {
            it.visibility = if (visible) View.VISIBLE else View.GONE

            if (visible) {
                it.bringToFront()
            }
        }
    }

    /**
     * Hides the warning layer and passes false to PCUUtil so it turns the low-res buttons off.
     */
    fun hideWarning() {
        warningView?.let { it.visibility = GONE }

        PCUUtil.updateLowResViews(false, warningButton, magicWandButton, cardContext)
    }

    // Scale down the add-photo view if the photo slot is small
    fun scaleAddPhotoIcon() {
        // Applies only when UpsellInlineHelper.B() is STATIONERY and the narrower slot fraction is
        // at most 0.5; it then shrinks the placeholder to 60%. This needs addPhotoView and a photo
        // slot.
        if (UpsellInlineHelper.B() == MD_UPSELL_TYPE.STATIONERY &&
                min(template!!.holidayCardTemplatePhotoSlot!!.wslot, template!!.holidayCardTemplatePhotoSlot!!.hslot) <= 0.5f) {
            addPhotoView!!.scaleX = 0.6f
            addPhotoView!!.scaleY = 0.6f
        }
    }

    /**
     * Re-places a view whose params changed. updateViewLayout throws when the view is not a child
     * of this card, so the fallback detaches it from any other parent and adds it here. Failures
     * in the fallback are only logged. A view added this way goes on top of the existing layers.
     */
    fun updateOrAddView(view: View, params: ViewGroup.LayoutParams) {
        try {
            this.updateViewLayout(view, params)
        } catch (e: Exception) {
            try {
                val parent = view.parent
                if (parent != null) {
                    (parent as ViewGroup).removeView(view)
                }
                addView(view, params)
            } catch (e1: Exception) {
                LoggerUtil.logException("exception", e1)
            }

        }

    }

    fun setEditable(value: Boolean) {

    }

    /** What the personalize page's card reports: the card finished loading, or a slot was tapped. */
    interface ViewCallback {
        fun onViewFinished()
        /**
         * This card sends cat as "caption" or "photo", key as the template ID, and pickPhoto as
         * true for photo taps.
         */
        fun doEdit(cat: String, key: String, pickPhoto: Boolean)
    }

    interface ReplacePhotoListener {
        fun onReplacePhoto()
    }

    interface IPhotoChangedListener {
        fun onPhotoChanged()
    }

    /**
     * PhotoLoadingListenerAdapter calls onPhotoLoadingStarted, then onPhotoLoadingFailed or
     * onPhotoLoaded.
     */
    interface PhotoLoadingListener {
        fun onPhotoLoadingStarted()
        fun onPhotoLoadingFailed()
        fun onPhotoLoaded()
    }

    /**
     * onPageStarted fires when the page image starts loading and onPageFailed when it fails.
     * onPageDiecutReady fires when the die cut loads or is missing. showCard installs the
     * implementation used by the card.
     */
    interface PageLoadingListener {
        fun onPageStarted(cardView: CardView)
        fun onPageFailed()
        fun onPageDiecutReady(cardView: CardView)
    }
}
