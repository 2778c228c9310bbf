/*
 * Shows one text object of a card template as an image inside a FrameLayout. It picks one of five
 * ways to get that image: a server render for in-design text, a repeat-text composite, local foil
 * drawing, local RealScript handwriting, or a plain text URL. Each load runs in a coroutine on the
 * main thread, with network reads moved to the IO dispatcher. The result is then sized and placed
 * through layout params and an image matrix scaled by clientScale / textScale, and checked against
 * the sub template's safe zone. initView and setUpTextState store the shared textObject,
 * subTemplate, configurations and uiState that every other method reads; setUpTextState first
 * compares the new data with the stored data to choose between a full reload and a re-layout.
 */
package com.zalrolix.ucd.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Handler
import android.util.AttributeSet
import android.util.Size
import android.util.SizeF
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.isVisible
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.fpie.R
import com.zalrolix.handwriting.renderlibrary.api.RSFont
import com.zalrolix.handwriting.renderlibrary.api.RSInputParam
import com.zalrolix.handwriting.renderlibrary.api.RealScriptManager
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont
import com.zalrolix.screens.mydeals.upsell.product.custommessage.realscript.RealScriptFontManager
import com.zalrolix.ucd.foil.FoilImageProcessorV1
import com.zalrolix.ucd.fragment.UCDNonDataUIState
import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.manager.UCDFontCalculationManager
import com.zalrolix.ucd.model.PersonalizationItem
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.model.UCDTextHorizonAlign
import com.zalrolix.ucd.repository.UCDFontsRepository
import com.zalrolix.ucd.utils.calLayoutParamBySlot
import com.zalrolix.ucd.utils.dataEncoding
import com.zalrolix.ucd.utils.getInDesignEditText
import com.zalrolix.ucd.utils.getMaxDimAvaiableForTextWrap
import com.zalrolix.ucd.utils.getSafeZoneBuffer
import com.zalrolix.ucd.utils.isRepeatText
import com.zalrolix.ucd.utils.isSingleCardProduct
import com.zalrolix.ucd.utils.isUniversalMdProduct
import com.zalrolix.utils.BitmapUtils
import com.zalrolix.utils.ClarityUtil
import com.zalrolix.views.UCDDrawTextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.URL
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * The callbacks report results to the owner. textLoadComplete gets the laid-out text object after
 * every load, and also when the object is hidden or its text is blank. textInfoChange gets
 * whatever adjustTextObject returns. onRefreshWarning gets the laid-out object and whether the
 * safe-zone warning should be raised.
 */
class UCDTextView
@JvmOverloads

constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    override var textLoadComplete: (TextObject?) -> Unit = { },
    var textInfoChange: (TextObject?) -> Unit = {},
    var onRefreshWarning: (TextObject?, Boolean) -> Unit = { _, _ -> }
) :
    FrameLayout(context, attrs, defStyleAttr), IUCDTextView {

    companion object {}

    override var textObject: TextObject? = null
    override var subTemplate: UCDSubTemplate? = null
    var ucdFullData: UCDFullData? = null
    override var ucdConfigurations: UCDConfigurations? = null
    var uiState: UCDViewModelUIState? = null
    var nonDataUIState: UCDNonDataUIState? = null
    var imageSize: Size? = null
    // The load started by refresh. Each refresh cancels the previous job before launching its own,
    // so a slower older load cannot overwrite a newer image.
    var job: Job? = null
    // Set only when detaching cancels a load that is still running, so that onAttachedToWindow
    // starts it again. A load that already finished leaves its image in place and needs no reload.
    private var reloadOnAttach = false
    // Bitmaps are set and layout params changed on the main dispatcher; only the URL reads inside
    // withContext(Dispatchers.IO) leave it.
    val scope = CoroutineScope(Dispatchers.Main)
    // Any callback still pending on postHandler is removed by refresh, and while it is pending
    // isTextReady reports not ready.
    var runnable: Runnable? = null
    val postHandler = Handler()
    override var imMovable = false
    // True from the start of refresh until its bitmap is set. isFocusedOnText returns this flag,
    // and layoutTextObject raises no overlap warning while it is true.
    private var loadingImage = false
    private var text: String = ""
    // checkOverlap always returns false until layoutTextObject sets this. It is cleared again
    // whenever the view is pointed at a different sub template, item or design.
    private var textShown = false//the text is shown in the right position.
    private var forceUpdate = false
    // The multiplier at which text images are rendered relative to web coordinates.
    // updateTextScale sets it, getTextUrl sends it to the server, and layoutTextObject divides the
    // image size by it to get back to web units.
    private var textScale = 3.0

    private val showSafeZone = !AppInfo.isSAApp()
    @JvmField val imageView = ImageView(context, attrs, defStyleAttr)
    // Inflated with this view as the parent but not attached by the inflater, so its XML layout
    // params are built as FrameLayout params before addView adds it.
    private val warningLayout: LinearLayout?

    init {
        // Masking is applied before the image view joins the hierarchy, so the text image is
        // masked from its first frame.
        ClarityUtil.maskViewClarity(imageView)
        addView(imageView)
        warningLayout = LayoutInflater.from(context)
            .inflate(R.layout.ucd_safe_zone_warning_layout, this, false) as LinearLayout?
        warningLayout?.visibility = View.GONE
        addView(warningLayout)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (reloadOnAttach) {
            reloadOnAttach = false
            // Restarts the load that onDetachedFromWindow cancelled, using the text object and UI
            // state stored at that time.
            refresh(textObject, uiState)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (job?.isActive == true) {
            job?.cancel()
            reloadOnAttach = true
        }
    }

    private val drawTextView = UCDDrawTextView(context)
    private val fontCalculationManager = UCDFontCalculationManager.getInstance()
    private val foilImageProcessor = FoilImageProcessorV1()

    /**
     * Returns a copy of [obj] whose x is shifted so the text keeps its place when its align
     * differs from the current [textObject]'s align, kept inside the safe zone.
     */
    override fun adjustTextObject(obj: TextObject?): TextObject? {
        val tobjAlign =
            UCDTextHorizonAlign.fromValue(textObject?.align ?: UCDTextHorizonAlign.Center.value)
        val objAlign = UCDTextHorizonAlign.fromValue(obj?.align ?: UCDTextHorizonAlign.Center.value)
        // Two examples for a text with maxW 200 and w 120, so the spare width is 80. Going from
        // Left to Center gives x = old x + 40, and going from Right to Left gives x = old x - 80.
        // If maxW is not larger than w, x is not shifted, but it is still clamped. A null x stays
        // null through the clamp.
        val txtObj: TextObject? = if (tobjAlign != objAlign) {
            val objW = obj?.w ?: 0.0
            val objMaxW = obj?.maxW ?: 0.0
            val objX = textObject?.x ?: 0.0
            val safeZoneBuffer =
                subTemplate?.getTexBoxSafeZoneBuffer(ucdConfigurations, true) ?: RectF(0f, 0f, 0f, 0f)

            val adjustedObj = if (objMaxW > objW) {
                when (tobjAlign) {
                    UCDTextHorizonAlign.Left -> when (objAlign) {
                        UCDTextHorizonAlign.Center -> obj?.copy(x = objX + (objMaxW - objW).div(2))
                        UCDTextHorizonAlign.Right -> obj?.copy(x = objX + (objMaxW - objW))
                        else -> obj
                    }

                    UCDTextHorizonAlign.Center -> when (objAlign) {
                        UCDTextHorizonAlign.Left -> obj?.copy(x = objX - (objMaxW - objW).div(2))
                        UCDTextHorizonAlign.Right -> obj?.copy(x = objX + (objMaxW - objW).div(2))
                        else -> obj
                    }

                    UCDTextHorizonAlign.Right -> when (objAlign) {
                        UCDTextHorizonAlign.Left -> obj?.copy(x = objX - (objMaxW - objW))
                        UCDTextHorizonAlign.Center -> obj?.copy(x = objX - (objMaxW - objW).div(2))
                        else -> obj
                    }

                    else -> obj
                }
            } else {
                obj
            }

            //ensure the obj is in drawing indicator bounds.
            adjustedObj?.copy(x = adjustedObj.x?.coerceAtLeast(safeZoneBuffer.left.toDouble()))
        } else {
            obj
        }

        // Called in every case with the value that is returned, even when the aligns match or obj
        // is null.
        textInfoChange.invoke(txtObj)
        return txtObj
    }

    // A view that is not visible counts as ready. A visible one is ready only when its bitmap
    // exists and is not recycled, no load or posted runnable is pending, and the image view uses
    // the scale type that fits the text kind: CENTER_CROP for in-design text, MATRIX or FIT_XY for
    // everything else.
    fun isTextReady(): Boolean {
        if (visibility != View.VISIBLE) {
            return true
        }
        var hasImage = false
        if (imageView.drawable is BitmapDrawable) {
            (imageView.drawable as BitmapDrawable).bitmap?.let {
                hasImage = !it.isRecycled
            }
        }
        val hasTask = job?.isActive == true
        val scaleTypeIsRight =
            if ((this.textObject?.indesign ?: 0) == 1) imageView.scaleType == ImageView.ScaleType.CENTER_CROP
            else imageView.scaleType == ImageView.ScaleType.MATRIX || imageView.scaleType == ImageView.ScaleType.FIT_XY
        val hasPosted = runnable?.let { postHandler.hasCallbacks(it) } ?: false
        return !loadingImage && !hasTask && hasImage && scaleTypeIsRight && !hasPosted
    }

    override fun hideEditor() {
        // The height only ever grows, up to the warning height, and layoutParams must already be
        // set.
        if (checkOverlap(textObject) && layoutParams.height < warningViewHeight) { //text vertically enlarge when it overlaps
            layoutParams.height = warningViewHeight
        }
    }

    override fun handleTouch(ev: MotionEvent): Boolean {
        // getTextRect is offset by the parent's padding, so the touch coordinates are compared in
        // the parent's coordinate space. They are rounded to whole pixels before the test.
        val hitRect = getTextRect()
        val textObjectId = textObject?.id
        val txt = textObject?.txt
        Log.d("UCDTextView", "test_ucd_touch " + "text_object_id = $textObjectId txt = $txt " + "hitRect left = ${hitRect.left} right = ${hitRect.right} top = ${hitRect.top} bottom = ${hitRect.bottom} " + "touch_x = ${ev.x} touch_y ${ev.y} " + "ev = $ev ")

        return hitRect.contains(ev.x.roundToInt(), ev.y.roundToInt())
    }

    override fun isFocusedOnText(): Boolean {
        return loadingImage
    }

    fun setLoadingImage(loading: Boolean) {
        loadingImage = loading
    }

    // Read from resources on every access and truncated to whole pixels.
    private val warningViewHeight: Int
        get() = resources.getDimension(R.dimen.ucd_safe_zone_warning_height).toInt()

    // alignment flags understood by UCDDrawTextView
    private fun setCaptionAlign(textAlign: UCDTextHorizonAlign) {
        when (textAlign) {
            UCDTextHorizonAlign.Left -> drawTextView.setTextAlign(65537)
            // Center, and any align that is neither Left nor Right, gets the last flag.
            UCDTextHorizonAlign.Right -> drawTextView.setTextAlign(65552)
            else -> drawTextView.setTextAlign(69632)
        }
    }

    override val view: View
        get() = this

    override fun setUpTextState(
        textObject: TextObject,
        subTemplate: UCDSubTemplate,
        ucdConfigurations: UCDConfigurations?,
        uiState: UCDViewModelUIState?,
        nonDataUIState: UCDNonDataUIState?,
        forceUpdate: Boolean
    ) {
        // These two values are stored before any early return, so they are updated even when the
        // text is hidden or unchanged.
        this.nonDataUIState = nonDataUIState
        this.forceUpdate = forceUpdate
        val w = textObject.w
        val h = textObject.h
        val id = textObject.id
        Log.d("UCDTextView", " updateTextObject w = $w  h = $h id = $id")
        // This comparison uses the configurations that are still stored, so it must run before
        // they are replaced below. Clearing textObject makes the next change check compare against
        // null.
        if (isDifferentTarget(textObject, ucdConfigurations)) {
            //reset status.
            this.textObject = null
            imageSize = null
            textShown = false
        }

        // A hidden object stops here, after updateVisibility has already reported it through
        // textLoadComplete.
        if (updateVisibility(textObject, ucdConfigurations, subTemplate)) return
        // The scale must be updated before the URLs are compared, because getTextUrl puts
        // textScale into the request.
        updateTextScale(textObject)

        if (isSingleCardProduct(ucdConfigurations)) {
            // On single-card products, empty text clears the image and lays out with no image size
            // instead of asking the server to render nothing.
            if (textObject.txt.isNullOrBlank()) {
                imageView.setImageBitmap(null)
                imageSize = null
                val txtObj = layoutTextObject(textObject, textScale, imageSize)
                textLoadComplete(txtObj)
                return
            }
        }

        // The stored fields are still the old ones at this point, so hasTextChanged compares the
        // new object against what is on screen. A change in clientScale alone also forces the work
        // below.
        if (!hasTextChanged(textObject, ucdConfigurations, subTemplate) && uiState?.clientScale == this.uiState?.clientScale) {
            Log.i("UCDTextView", "text data not changed, id = ${textObject.id}")
            return
        }
        // In-design text is always reloaded. For other text, the old URL is built from the stored
        // state and the new URL from the arguments.
        val textUrlHasChanged = if (textObject.indesign == 1)
            true
        else
            (getTextUrl(this.textObject, this.ucdConfigurations, this.uiState) != getTextUrl(textObject, ucdConfigurations, uiState))
        // True when the new object differs from the stored one only in x or y: x and y are copied
        // from the old object before comparing. The value is passed to refresh as forceRefresh.
        val textObjPurePropChange =
            !hasTextChanged(textObject.copy(x = this.textObject?.x, y = this.textObject?.y), ucdConfigurations, subTemplate)
        this.textObject = textObject
        this.subTemplate = subTemplate
        this.ucdConfigurations = ucdConfigurations
        this.uiState = uiState
        if (textUrlHasChanged) {
            refresh(textObject, uiState, textObjPurePropChange)
        } else {
            // When the URL is unchanged, the existing bitmap is kept and only its placement is
            // recomputed.
            layoutTextObject(textObject, textScale, imageSize)
        }
    }

    // Builds the JSON body sent as the repeat-text composite. It uses slots "0" to "4" in
    // insertion order, which LinkedTreeMap keeps. Slot "0" holds the sub template's size and logo
    // settings, slot "2" holds every text object in the same group as the current one, and slot
    // "4" holds a fixed scale of 1.0.
    fun getRepeatTextComposite(): String {
        val map = LinkedTreeMap<String, Any?>()
        val s0 = mapOf("id" to subTemplate?.id, "caption" to subTemplate?.caption, "w" to subTemplate?.webW, "h" to subTemplate?.webH, "out_put" to "preview", "bleed" to subTemplate?.bleed, "file" to "", "top_overlay" to "", "background_color" to "", "hide_back_logo" to subTemplate?.hideBackLogo, "back_logo" to subTemplate?.backLogo
        )
        map["0"] = s0
        val s1 = arrayOf<String>()
        map["1"] = s1
        val s2 = subTemplate?.textObjects?.filter { t -> t.groupId == textObject?.groupId }
        map["2"] = s2
        val s3 = arrayOf<String>()
        map["3"] = s3
        val s4 = mapOf("scale" to 1.0, "auto_align" to subTemplate?.autoAlign)
        map["4"] = s4
        val gson = Gson()
        return gson.toJson(map)
    }

    // Gives the touch area in the parent's pixels: the text's frame widened to maxW, grown by the
    // default padding and offset by the parent's padding. With no textObject, an empty rect is
    // returned.
    override fun getTextRect(): Rect {
        val rect = Rect()
        textObject ?: run {
            Log.w("UCDTextView", "test_touch, txt is null, return empty rect")
            return rect
        }
        textObject?.also { obj ->
            val x = obj.x ?: 0.0
            val y = obj.y ?: 0.0
            val w = obj.w ?: 0.0
            val h = obj.h ?: 0.0
            val maxW = obj.maxW ?: 0.0
            val scale = uiState?.clientScale ?: 1.0
            // Example: x 100, w 120, maxW 200, Center align, scale 1.5. The offset is -40, which
            // scales to -60, so left = 150 - 60 = 90 and right = 90 + 200 × 1.5 = 390. The offset
            // is rounded to a whole pixel before it is added.
            val diff = if (maxW > w) {
                val align = obj.align ?: UCDTextHorizonAlign.Center.value
                val offset = if (align == UCDTextHorizonAlign.Left.value) {
                    0.0
                } else if (align == UCDTextHorizonAlign.Right.value) {
                    -(maxW - w)
                } else {
                    // Center.value
                    -(maxW - w) / 2
                }
                (offset * scale).roundToInt()
            } else {
                0
            }

            val left = x * scale + diff
            val right = left + maxW.coerceAtLeast(w) * scale
            val top = y * scale
            val bottom = top + h * scale
            rect.set(
                left.roundToInt(),
                top.roundToInt(),
                right.roundToInt(),
                bottom.roundToInt()
            )

            // The padding is negated so that inset grows the rect on every side instead of
            // shrinking it.
            val padding = -BaseUCDView.defaultPadding
            rect.inset(padding, padding)
            val parent = parent
            if (parent is ViewGroup) {
                val marginLeft = parent.paddingLeft
                val marginTop = parent.paddingTop
                rect.offset(marginLeft, marginTop)
            }
        }
        return rect
    }

    // Reports whether the laid-out text image would cross the sub template's safe zone, measured
    // in view pixels.
    override fun checkOverlap(obj: TextObject?): Boolean {
        // 左右两侧的框不需要safeZone
        if (obj == null || subTemplate == null || ucdConfigurations == null || !textShown || (uiState?.isSideMode == true) || (obj.ignoreSafezone ?: 0) == 1) {
            return false
        }
        val safeZoneBuffer =
            subTemplate?.getTexBoxSafeZoneBuffer(ucdConfigurations, true) ?: RectF(0f, 0f, 0f, 0f)

        val clientScale = uiState?.clientScale ?: 1.0
        // The slot's size is used unless a usable bitmap is shown, in which case the bitmap's own
        // size replaces it below.
        val slotParams = calLayoutParamBySlot(obj, uiState?.clientScale ?: 1.0)
        val drawable = imageView.drawable as? BitmapDrawable
        val imageBitmap = if (drawable?.bitmap != null) drawable.toBitmap() else null
        if (imageBitmap?.isRecycled == false) {
            // Half of textImageExtraSpace is the padding baked into each side of a text image, so
            // it is removed twice from each dimension.
            val extraSpace = ucdConfigurations?.textImageExtraSpace?.let {
                it.div(2)
            } ?: 25.0
            val imageSizeFactor =
                (imageView.tag as? Int) ?: 1 // use imageView.tag to set resource's size.
            // Example: a bitmap 960 wide, tag factor 1, textScale 3, extraSpace 25 and clientScale
            // 1 gives 960 / 3 - 50 = 270 pixels.
            slotParams.width =
                ((imageBitmap.width.toDouble() * imageSizeFactor / textScale - (extraSpace * 2)) * clientScale).toInt()
            slotParams.height =
                ((imageBitmap.height.toDouble() * imageSizeFactor / textScale - (extraSpace * 2)) * clientScale).toInt()
        }

        // The text overlaps if it is larger than the safe zone in either direction, or if any edge
        // lies outside it. floor is used for left and top and ceil for right and bottom, so edges
        // that fall on a fractional pixel of the zone's boundary still count as inside.
        return if (safeZoneBuffer.width() * clientScale < slotParams.width || safeZoneBuffer.height() * clientScale < slotParams.height) true
        else slotParams.leftMargin < floor(safeZoneBuffer.left * clientScale) || slotParams.topMargin < floor(
            safeZoneBuffer.top * clientScale
        ) || slotParams.leftMargin + slotParams.width > ceil(
            safeZoneBuffer.right * clientScale
        ) || slotParams.topMargin + slotParams.height > ceil(safeZoneBuffer.bottom * clientScale)
    }

    // Unlike setUpTextState, this stores every value without checking for changes and always
    // reloads, unless the object is hidden.
    override fun initView(textObject: TextObject?, subTemplate: UCDSubTemplate, ucdFullData: UCDFullData?, uiState: UCDViewModelUIState?, ucdConfigurations: UCDConfigurations?, nonDataUIState: UCDNonDataUIState?, forceUpdate: Boolean) {
        // Compared before the new configurations are stored, so a change of target is seen against
        // the old values.
        if (isDifferentTarget(textObject, ucdConfigurations)) {
            textShown = false
        }
        this.textObject = textObject
        this.subTemplate = subTemplate
        this.ucdFullData = ucdFullData
        this.uiState = uiState
        this.ucdConfigurations = ucdConfigurations
        this.nonDataUIState = nonDataUIState
        this.forceUpdate = forceUpdate
        // Lets this FrameLayout's own drawing pass run; layouts skip it by default.
        this.setWillNotDraw(false)
        if (updateVisibility(textObject, ucdConfigurations, subTemplate)) return
        updateTextScale(textObject)
        refresh(textObject, uiState)
    }

    // Loads the image for obj and then lays it out. Only the newest call's job reaches the lines
    // after its withContext calls: a cancelled job stops when its IO work returns, so a stale
    // bitmap is never set.
    override fun refresh(obj: TextObject?, uiState: UCDViewModelUIState?, forceRefresh: Boolean) {
        runnable?.let { postHandler.removeCallbacks(it) }

        job?.cancel()
        setLoadingImage(true)
        job = scope.launch {
            // Font attributes come from the stored configurations, keyed by obj's font name.
            val fontAttr = ucdConfigurations?.fontsAttrs?.get(obj?.font)
            val isRealScript = fontAttr?.isRealScript == 1 && fontAttr.handWritingId?.isNotEmpty() == true
            // The routes are tried in this order: in-design, repeat text, foil, RealScript
            // handwriting, then the plain text URL. A handwriting font that UCDFontsRepository
            // cannot find gives no bitmap and no size.
            val (bitmap, size) = when {
                obj?.indesign == 1 -> getInDesignBitmap().let { Pair(it, it?.let { bmp -> Size(bmp.width, bmp.height) }) }
                isRepeatText(subTemplate, ucdConfigurations) ->
                    getCompositeBitmap(getTextUrl(obj, ucdConfigurations, uiState), getRepeatTextComposite())
                        .let { Pair(it, it?.let { bmp -> Size(bmp.width, bmp.height) }) }
                obj != null && obj.isFoil == 1 -> getFoilTextBitmap(obj)
                isRealScript -> UCDFontsRepository.getFontByName(obj?.font ?: "", ucdConfigurations)
                    ?.let { getRealScriptBitmap(obj, it) } ?: Pair(null, null)
                else -> getTextUrlBitmap(getTextUrl(obj, ucdConfigurations, uiState))
            }
            // A failed load sets a null bitmap, which clears any previous image.
            imageView.setImageBitmap(bitmap)
            imageSize = size
            setLoadingImage(false)
            // The image size stored just above is what layoutTextObject uses to size the image
            // view.
            val txtObj = layoutTextObject(obj, textScale, imageSize)
            textLoadComplete(txtObj)
        }
    }

    // renders the repeat-text composite of the current side
    private suspend fun getCompositeBitmap(url: String, composite: String): Bitmap? {
        // getTextUrl already returns a URL with a query string, so side and the encoded composite
        // are appended with &.
        val side = if (subTemplate?.isFront() == true) "front" else "back"
        setLoadingImage(true)
        val bitmap = withContext(Dispatchers.IO) {
            // Any failure in opening or decoding the stream turns into a null bitmap instead of an
            // exception.
            runCatching {
                URL("$url&side=$side&c=${Uri.encode(composite)}").openStream().use { BitmapFactory.decodeStream(it) }
            }.getOrNull()
        }
        setLoadingImage(false)
        return bitmap
    }

    // draws the text locally and lays the selected foil color under it
    private suspend fun getFoilTextBitmap(obj: TextObject): Pair<Bitmap?, Size?> {
        // drawTextView is a shared view that is never added to the hierarchy. It is set up,
        // measured and laid out here by hand, then drawn into an off-screen bitmap.
        val textView = drawTextView
        val template = subTemplate ?: return Pair(null, null)
        val result = fontCalculationManager.calculateFontParameters(obj, template, uiState, ucdConfigurations)
        val fontParam = result.fontParam
        val textObj = result.newTextObject
        val fontSize = fontParam?.fontSize ?: 12f
        val wdFont = UCDFontsRepository.getFontByName(textObj?.font ?: "", ucdConfigurations)
        val spannableText: CharSequence = fontParam?.text ?: ""
        // The spacing from the font calculation is turned into a fraction of the font size before
        // being handed to the view.
        val letterSpacing = (fontParam?.letterSpacing ?: 0f) / fontSize
        val clientScale = uiState?.clientScale ?: 1.0
        val extraSpace = (ucdConfigurations?.textImageExtraSpace?.div(2.0) ?: 25.0).toInt()
        setCaptionAlign(UCDTextHorizonAlign.fromValue(textObj?.align ?: UCDTextHorizonAlign.Center.value))
        textView.wdFont = wdFont
        textView.textSize = fontSize
        textView.myLetterSpacing = letterSpacing
        textView.adjustment = 0f
        textView.setLineHeight((fontParam?.lineHeight ?: 0f) + 2f * textView.adjustment)
        textView.slotHeight = textObj?.toRect()?.height()?.toFloat() ?: 0f
        textView.textColor = textView.textColor
        textView.lineBounds = fontParam?.lineBounds
        textView.setSlot(fontCalculationManager.getCaptionSlot(textObj))
        textView.lineBreaks = fontParam?.lineBreaks
        textView.setSpannableText(spannableText)
        textView.textTotalHeight = fontParam?.textTotalHeight ?: 0f
        val scaleRatio = fontParam?.lineSpacingMultiplier ?: 1f
        // Example: w 200, scaleRatio 1 and extraSpace 25 give a view 250 wide with 25 px of
        // padding on each side. With textScale 3 the bitmap drawn below is 750 pixels wide.
        val width = ((textObj?.w ?: 0.0) * scaleRatio).toInt() + extraSpace * 2
        val height = ((textObj?.h ?: 0.0) * scaleRatio).roundToInt() + extraSpace * 2
        val params = FrameLayout.LayoutParams(width, height)
        params.leftMargin = -extraSpace
        params.topMargin = -extraSpace
        textView.layoutParams = params
        textView.setPadding(extraSpace, extraSpace, extraSpace, extraSpace)
        // The pivot sits at the padded top-left corner, so scaling keeps the text's origin in
        // place.
        textView.pivotX = extraSpace.toFloat()
        textView.pivotY = extraSpace.toFloat()
        textView.scaleX = (1f / scaleRatio * clientScale).toFloat()
        textView.scaleY = (1f / scaleRatio * clientScale).toFloat()
        textView.scaleRatio = scaleRatio
        textView.hasEmoji = fontParam?.hasEmoji ?: false
        textView.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
        textView.layout(0, 0, textView.measuredWidth, textView.measuredHeight)
        val scale = textScale.toFloat()
        val bitmap = Bitmap.createBitmap(ceil(width * scale).toInt(), ceil(height * scale).toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.scale(scale, scale)
        textView.draw(canvas)
        // The texture is the file of the foil color whose id matches foilStampColorId. With no
        // match there is no path and no texture.
        val filePath = ucdConfigurations?.foilColors?.firstOrNull { color ->
            color.id == ucdConfigurations?.foilStampColorId
        }?.filePath
        var foilBitmap: Bitmap? = null
        withContext(Dispatchers.IO) {
            // The foil texture (its url) is drawn into the text; without it there is no foil image.
            val foilTexture = filePath?.let { runCatching { URL(it).openStream().use { s -> BitmapFactory.decodeStream(s) } }.getOrNull() }
            foilBitmap = foilTexture?.let { foilImageProcessor.processFoilEffect(textObj, ucdConfigurations, textScale, bitmap, it, false, 0) }
        }
        // When no foil texture could be loaded, the bitmap is null but the size is 0 × 0, not
        // null.
        return Pair(foilBitmap, Size(foilBitmap?.width ?: 0, foilBitmap?.height ?: 0))
    }

    // renders the in-design text fields of the current sub template
    private suspend fun getInDesignBitmap(): Bitmap? {
        // Each editable in-design field becomes a name, text and type item. With no fields, null
        // is returned and no request is made.
        val items = getInDesignEditText(subTemplate)?.map {
            PersonalizationItem(it.idsName ?: "", it.txt ?: "", it.type)
        }?.takeIf { it.isNotEmpty() } ?: return null
        return withContext(Dispatchers.IO) {
            runCatching {
                URL("${ucdConfigurations?.ipsUrl}/indesign?c=${Uri.encode(Gson().toJson(items))}").openStream()
                    .use { BitmapFactory.decodeStream(it) }
            }.getOrNull()
        }
    }

    // renders handwriting fonts locally with the RealScript library
    private suspend fun getRealScriptBitmap(obj: TextObject?, font: WDFont): Pair<Bitmap?, Size?> {
        if (obj == null) {
            return Pair(null, null)
        }
        setLoadingImage(true)
        // The width and font size are multiplied by textScale so the local render matches the
        // resolution of server text images.
        val width = (obj.w ?: 0.0) * textScale
        val fontSize = obj.size ?: font.size.toDouble()
        val scaledFontSize = textScale * fontSize
        // A leading of zero or null falls back to 2.0.
        val leading = if ((obj.leading ?: 0.0) == 0.0) 2.0 else obj.leading ?: 0.0
        obj.kerning
        val safeZoneBuffer = getSafeZoneBuffer(ucdConfigurations, subTemplate)
        val webWidth = subTemplate?.webW ?: 1.0
        val webHeight = subTemplate?.webH ?: 1.0
        val maxDimAvaiableForTextWrap = getMaxDimAvaiableForTextWrap(webWidth, webHeight, obj, safeZoneBuffer)
        // Example: font size 18 with a wrap limit of 600 gives 18 / 12 × 600 = 900. The limit is
        // capped at 2000.
        if (fontSize > 12.0) {
            maxDimAvaiableForTextWrap[0] = (fontSize / 12.0 * maxDimAvaiableForTextWrap[0]).coerceAtMost(2000.0)
        }
        val maxWidth = maxDimAvaiableForTextWrap[0] * textScale
        val text = obj.txt?.replace("\\r\\n", "\n")?.replace("\\r", "\n")?.replace("\\n", "\n") ?: ""
        // Converts points to pixels at 4/3. Example: size 12 with textScale 3 gives 36, which
        // becomes 48.
        val pixelFontSize = scaledFontSize * 4.0 / 3.0
        // Uses the wider of the wrap limit and the text width. Without a positive wrap limit, 500
        // is added to the width.
        val renderWidth = if (maxWidth > 0.0) max(maxWidth, width) else width + 500
        val alignment = when (UCDTextHorizonAlign.fromValue(obj.align ?: UCDTextHorizonAlign.Center.value)) {
            UCDTextHorizonAlign.Left -> RSInputParam.HorizontalAlignment.LEFT
            UCDTextHorizonAlign.Right -> RSInputParam.HorizontalAlignment.RIGHT
            else -> RSInputParam.HorizontalAlignment.CENTER
        }
        RealScriptFontManager.getInstance()
        // The font's gob is named as PCUTextView names it; createInput reads the fields by position
        // (x: width, y: height, lineSpacing: handwriting size, maxHeight: line spacing).
        val rsFont = RSFont(font.fontStyle, font.fontVariant)
        val inputParam = RSInputParam.Builder().param
        inputParam.x = renderWidth
        inputParam.y = -1.0
        inputParam.lineSpacing = pixelFontSize
        inputParam.text = text
        inputParam.maxHeight = leading
        inputParam.font = rsFont
        inputParam.alignment = alignment
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // The color comes from the object's hex color string.
        paint.color = ColorUtil.colorWithHexString(obj.color)
        val result = RealScriptManager.renderTextOnBitmap(inputParam, paint)
        setLoadingImage(false)
        var bitmap = result.bitmap
        if (bitmap != null) {
            val bounds = result.bounds
            if (bounds != null) {
                val left = bounds.left.toInt()
                val right = bounds.right.roundToInt()
                val top = bounds.top.toInt()
                val bottom = bounds.bottom.roundToInt()
                // crop to the rendered text bounds
                if (!bitmap.isRecycled && left > 0 && right < bitmap.width && top > 0 && bottom < bitmap.height) {
                    bitmap = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top)
                }
            }
            // Pads the image with extraSpace × textScale on every side (75 px for 25 and 3),
            // matching the padding of server images, so the negative margins in layoutTextObject
            // line it up.
            val extraSpace = ucdConfigurations?.textImageExtraSpace?.div(2.0) ?: 25.0
            val padding = (extraSpace * textScale).roundToInt()
            val paddedBitmap = BitmapUtils.expandBitmapWithPadding(bitmap, padding, padding, padding, padding)
            return Pair(paddedBitmap, Size(paddedBitmap.width, paddedBitmap.height))
        }
        return Pair(null, null)
    }

    // loads the text image rendered from the text url
    private suspend fun getTextUrlBitmap(url: String): Pair<Bitmap?, Size?> {
        setLoadingImage(true)
        var size: Size? = null
        // size is written inside the IO block and read after it. It stays null when the download
        // or decode fails.
        val bitmap = withContext(Dispatchers.IO) {
            val downloaded = runCatching {
                URL(url).openStream().use { BitmapFactory.decodeStream(it) }
            }.getOrNull()
            size = downloaded?.let { Size(it.width, it.height) }
            downloaded
        }
        setLoadingImage(false)
        return Pair(bitmap, size)
    }

    // Builds the render request for obj. It is the page URL plus three parameters: c holds the
    // encoded page name, file holds the target path built from the sub template index and text id,
    // and a parameter named after the page holds a URL-encoded JSON array of text, font, color,
    // size, align, leading, kerning and an options object. It returns an empty string for a null
    // obj. The URL also serves as the fingerprint hasTextChanged compares, and it always uses the
    // stored subTemplate.
    fun getTextUrl(obj: TextObject?, configurations: UCDConfigurations?, uiState: UCDViewModelUIState?): String {
        val safeZoneBuffer = getSafeZoneBuffer(configurations, this.subTemplate)
        //we need to use web_w.
        val subTemplateWebWidth = subTemplate?.webW ?: 1.0
        val subTemplateWebHeight = subTemplate?.webH ?: 1.0
        val maxDimAvaiableForTextWrap = getMaxDimAvaiableForTextWrap(subTemplateWebWidth, subTemplateWebHeight, obj, safeZoneBuffer)
        var txtUrl = ""
        obj?.let {
            val font = configurations?.fontsAttrs?.get(it.font)
            val isRealScript = (font?.isRealScript ?: 0) == 1 //bool
            val isHandWriting = font?.handWritingId?.isNotEmpty() == true
            val txtConverted = isRealScript && isHandWriting

            // textobject preview url
            var txtPage = it.pathType?.let { if (it.isNotEmpty()) "text" else null } ?: if (txtConverted) "makeHandwritingText" else "makeText"
            val renderFont = if (txtConverted) font?.handWritingId else it.font
            val ctxt = dataEncoding(txtPage)
            val url = configurations?.ipsUrl + "/" + txtPage
            val c = "?c=$ctxt"
            val from =
                "&file=${configurations?.itemDir}/photos/text/text-${uiState?.currentSubTemplate ?: 0}-${it.id ?: 0}.png"
            // The underlay is the file path of the foil color matching foilStampColorId, or an
            // empty string. It is sent only for foil text.
            val underlay = configurations?.foilColors?.let { foilColors ->
                foilColors.firstOrNull { it.id == configurations.foilStampColorId }?.filePath
                        ?: ""
            } ?: ""

            val layerTimesScodixWeb = configurations?.fontsAttrs?.get(it.font)?.layerTimesScodixWeb ?: 1

            val itemSize = (it.size ?: 0.0)
            // handwriting text larger than 12 gets a proportionally wider wrap limit, capped at 2000
            if (txtConverted && itemSize > 12) {
                maxDimAvaiableForTextWrap[0] = (itemSize / 12 * maxDimAvaiableForTextWrap[0]).coerceAtMost(2000.0)
            }

            // The wrap limits are left out when the stored textObject, not obj, ignores the safe
            // zone. They are sent only when text wrap is enabled, or for envelope products using
            // handwriting fonts.
            val availableSize = if (textObject != null && textObject?.ignoreSafezone == 1) {
                ""
            } else if (configurations?.flags?.openTextWrap == true
                || ((configurations?.flags?.isRaEnvelope == 1 || configurations?.flags?.isFbEnvelope == true) && txtConverted)
            ) {
                maxDimAvaiableForTextWrap.run {
                    "\"max_width_available\":${this[0]},\"max_height_available\":${this[1]},"
                }
            } else {
                ""
            }
            val materials: String
            val effects: String
            if (it.shouldToRenderEffect(subTemplate, ucdFullData?.ucdTemplate)) {
                val textEffects = it.findEffects(subTemplate, ucdFullData?.ucdTemplate)
                val queryParamArray = textEffects?.toQueryParam()
                val materialsMap = configurations?.generateMaterialsQueryParamArray()
                // Effects and materials are sent together, and only when both arrays have entries.
                effects =
                    if ((queryParamArray?.length() ?: 0) > 0 && (materialsMap?.length() ?: 0) > 0) {
                        "\"effects\":$queryParamArray,"
                    } else ""
                materials =
                    if ((queryParamArray?.length() ?: 0) > 0 && (materialsMap?.length() ?: 0) > 0) {
                        "\"materials\":$materialsMap,"
                    } else ""
            } else {
                effects = ""
                materials = ""
            }

            val pathObj = if (it.pathType?.isNotEmpty() == true) {
                var pathObj = "\"path\":{" + "\"url\":\"${it.pathType}\"," + "\"w\":\"${it.pathW}\"," + "\"h\":\"${it.pathH}\"," + "\"direction\":\"${it.pathDirection}\"},"
                // pathObj is reassigned here, so the request carries only the direction entry.
                pathObj = "\"direction\":" + it.getTextDirection() + ","
                pathObj
            } else ""

            val typeStr = if (it.type?.isNotEmpty() == true) "\"type\":\"" + it.type + "\"," else ""
            // For the front of "ea" templates, objects are ordered by y, so the last entry that is
            // not the zip field is the lowest one.
            val textObjects =
                if (this.subTemplate?.isFront() == true && configurations?.tpl == "ea") {
                    val textObjects = this.subTemplate?.textObjects
                    textObjects?.sortedBy { textObj -> textObj.y }
                } else {
                    this.subTemplate?.textObjects
                }
            val lastTextObject = textObjects?.lastOrNull { textObj ->
                !textObj.caption.equals("zip", true)
            }
            // For multi-line text in the lowest object on an "ea" front, leading is half the gap
            // between this object's top and the bottom of the object before it. Example: y 300
            // after an object at y 200 with h 60 gives 0.5 × (300 - 260) = 20.
            val leading = if (subTemplate?.isFront() == true && configurations?.tpl == "ea") {
                // The first check looks for an escaped backslash-n sequence in the text; the
                // second looks for a real newline.
                val leading = if (it.txt?.contains("\\n") == true || it.txt?.contains("\n") == true) {
                    if (it.id == lastTextObject?.id) {
                        val objectIndex = textObjects?.indexOfFirst { textObj ->
                            textObj.id == it.id
                        } ?: 0
                        val nextTextObject = textObjects?.getOrNull(objectIndex - 1)
                        if (nextTextObject != null) {
                            0.5 * ((it.y ?: 0.0) - ((nextTextObject.y ?: 0.0) + (nextTextObject.h ?: 0.0)))
                        } else {
                            it.leading
                        }
                    } else it.leading
                } else it.leading
                leading
            } else {
                it.leading
            }

            val text = it.getTextContentFoRendering(subTemplate, configurations)

            val encodedText = Uri.encode(
                "[\"$text\",\"${renderFont}\",\"#${
                    it.color
                }\",\"${itemSize}\",\"${
                    it.align
                }\",\"${leading}\",\"${
                    it.kerning
                }\",{\"x\":${it.x},\"y\":${it.y},\"w\":${it.w},\"h\":${it.h},\"web_w\":${
                    subTemplate?.webW ?: 0.0
                },\"web_h\":${
                    subTemplate?.webH ?: 0.0
                },\"output\":true,\"kern_1_special\":\"${it.kern1Special}\"," + "\"initialize\":false,\"scale\":${
                    textScale
                },\"rotate\":\"${it.rotate ?: 0.0}\",\"foilText\":${it.isFoil ?: 0}," + "\"isHebrewText\":${it.isHebrew},\"ucd_large_web\":${configurations?.flags?.ucdLargeWeb}," + "\"view_only\":0,${effects}${materials}" + pathObj + typeStr + "\"is_scodix\":${configurations?.flags?.isScodix ?: 0},\"opacity\":1,\"layer_times\":${font?.layerTimes ?: 1}," +
                    "${if (it.isFoil == 1) "\"underlay\":\"${underlay}\",\"layer_times_scodix_web\":${layerTimesScodixWeb},"
                    else ""}$availableSize" + "\"isPrint\":1}]"
            )

            txtUrl = url + c + from + "&" + txtPage + "=" + encodedText
        }
        return txtUrl
    }

    /**
     * return true if [obj] differs from the current [textObject]
     */
    fun hasTextChanged(obj: TextObject, configurations: UCDConfigurations?, subTemplate: UCDSubTemplate): Boolean {
        // InDesign的情况
        if (textObject?.indesign == 1) {
            val inDesignEditText = getInDesignEditText(this.subTemplate)
            if (inDesignEditText != null) {
                return inDesignEditText.any { oldObj ->
                    val newObj = getInDesignEditText(subTemplate)?.firstOrNull { it.id == oldObj.id }
                    oldObj.txt != newObj?.txt
                }
            }
            return subTemplate.id != this.subTemplate?.id
        }
        return !(getTextUrl(textObject, ucdConfigurations, uiState) == getTextUrl(obj, configurations, uiState) && configurations?.itemId == ucdConfigurations?.itemId && obj.x == textObject?.x && obj.y == textObject?.y) || this.subTemplate?.overlaySideInfo != subTemplate.overlaySideInfo || ucdConfigurations?.designId != configurations?.designId
    }

    // A stored null textObject counts as a different target for any obj that has a sub template id
    // or item id.
    fun isDifferentTarget(obj: TextObject?, ucdConfigurations: UCDConfigurations?): Boolean {
        return textObject?.subTemplateId != obj?.subTemplateId || textObject?.ucdItemId != obj?.ucdItemId || this.ucdConfigurations?.designId != ucdConfigurations?.designId
    }

    // Foil text uses the ratio of print width to web width, each kept at least 1; for example 1500
    // / 500 gives 3. Other text starts from its length (under 100 characters gives 3, under 200
    // gives 2, longer gives 1) and is then capped by font size. Example: 150 characters at size 40
    // gives 2; 50 characters at size 50 gives 1.
    fun updateTextScale(obj: TextObject?) {
        val isUmd = isUniversalMdProduct(ucdConfigurations)
        val itemSize = obj?.size
        val text = obj?.txt
        if (obj?.isFoil == 1) {
            val webW = subTemplate?.webW ?: 1.0
            val webWidth = webW.coerceAtLeast(1.0)
            val printW = subTemplate?.printW ?: 1.0
            val printWidth = printW.coerceAtLeast(1.0)
            textScale = (printWidth / webWidth)
            Log.d("UCDTextView", "foil text, we use print / web as text scale")
            return
        }
        textScale = if (text.isNullOrEmpty() || text.length < 100) {
            3.0
        } else if (text.length < 200) 2.0
        else (1.0)
        if ((itemSize ?: 0.0) > 45) {
            textScale = textScale.coerceAtMost(1.0)
        } else if ((itemSize ?: 0.0) > 30) {
            textScale = textScale.coerceAtMost(2.0)
        }
    }

    // Places the image view so the rendered image sits over the text's slot, and returns the
    // laid-out object.
    fun layoutTextObject(obj: TextObject?, imageScale: Double, imageSize: Size?): TextObject? {
        val clientScale = uiState?.clientScale ?: 1.0
        // Repeat text sizes this whole view, not the image view: the web size for in-design text,
        // otherwise the image size, both times clientScale. obj is returned unchanged.
        if (isRepeatText(subTemplate, ucdConfigurations)) {
            val layoutParams = FrameLayout.LayoutParams(
                0, 0
            )
            if (obj?.indesign == 1) {
                layoutParams.width = ((subTemplate?.webW ?: 0.0) * clientScale).roundToInt()
                layoutParams.height = ((subTemplate?.webH ?: 0.0) * clientScale).roundToInt()
            } else {
                layoutParams.width = ((imageSize?.width?.toDouble()
                    ?: 1.0) * clientScale).roundToInt()
                layoutParams.height = ((imageSize?.height?.toDouble()
                    ?: 1.0) * clientScale).roundToInt()
            }
            this.layoutParams = layoutParams
            return obj
        }

        val transformedTextObject = if (obj != null) {
            val textImageExtraSpace = ucdConfigurations?.textImageExtraSpace?.let {
                it.div(2)
            } ?: 25.0

            // Dividing by imageScale turns the bitmap size back into web units. Without a size, 1
            // is used in each direction.
            val imageWidth = (imageSize?.width?.toDouble() ?: 1.0) / imageScale
            val imageHeight = (imageSize?.height?.toDouble() ?: 1.0) / imageScale
            val transformed =
                computeTextLayout(obj, null, imageSize?.let { SizeF(it.width.toFloat(), it.height.toFloat()) }, imageScale)
            val slotParams = calLayoutParamBySlot(obj, clientScale)
            // Example: a 900 × 300 image, imageScale 3 and clientScale 1.2 give 300 × 100 web
            // units, so the view is 360 × 120.
            slotParams.width = (imageWidth * clientScale).roundToInt()
            slotParams.height =
                (imageHeight * clientScale).roundToInt()

            // Copies the slot's margins, which the align branches then override to cancel the
            // image padding.
            val layoutParams = FrameLayout.LayoutParams(slotParams)
            if (isUniversalMdProduct(ucdConfigurations)) {
                layoutParams.gravity = Gravity.LEFT
                layoutParams.topMargin = -(textImageExtraSpace * clientScale).roundToInt()
                layoutParams.leftMargin = -(textImageExtraSpace * clientScale).roundToInt()
            } else {
                when (obj.align) {
                    UCDTextHorizonAlign.Left.value -> {
                        layoutParams.gravity = Gravity.LEFT
                        layoutParams.topMargin = -(textImageExtraSpace * clientScale).roundToInt()
                        layoutParams.leftMargin = -(textImageExtraSpace * clientScale).roundToInt()
                    }

                    UCDTextHorizonAlign.Right.value -> {
                        layoutParams.gravity = Gravity.RIGHT
                        layoutParams.topMargin = -(textImageExtraSpace * clientScale).roundToInt()
                        layoutParams.rightMargin = -(textImageExtraSpace * clientScale).roundToInt()
                    }

                    else -> {
                        // Center.value
                        layoutParams.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                        layoutParams.topMargin = -(textImageExtraSpace * clientScale).roundToInt()
                        layoutParams.leftMargin = 0
                    }
                }
            }
            imageView.layoutParams = layoutParams

            val w = slotParams.width
            val h = slotParams.height
            Log.d("UCDTextView", " imageWidth = ${imageWidth} imageHeight = ${imageHeight} clientScale = ${clientScale} p.width = ${w} " + " p.height = ${h}")
            val matrix = Matrix()
            val scaleFactor = (imageView.tag as? Int) ?: 1 // use imageView.tag to set resource size.
            // Scales bitmap pixels to view pixels. In the example above, 1.2 / 3 = 0.4, so 900
            // pixels become 360.
            val textScale = (clientScale / imageScale).toFloat() * scaleFactor
            matrix.postScale(textScale, textScale)
            imageView.imageMatrix = matrix
            transformed
        } else {
            obj
        }
        // Set even when obj is null or no image was loaded, so the overlap check below can run.
        textShown = true
        if (checkOverlap(transformedTextObject) && !loadingImage && textShown) {
            warningLayout?.isVisible = false
            // In preview mode an overlap is reported as no warning. In both branches the warning
            // layout stays hidden.
            if (uiState?.isPreview == true) {
                onRefreshWarning(transformedTextObject, false)
                return transformedTextObject
            }
            onRefreshWarning(transformedTextObject, true)
            return transformedTextObject
        } else {
            warningLayout?.isVisible = false
            onRefreshWarning(transformedTextObject, false)
        }
        return transformedTextObject
    }

    /**
     * Hides the view when the text object is hidden for this template; returns true if it is hidden.
     */
    fun updateVisibility(obj: TextObject?, ucdConfigurations: UCDConfigurations?, subTemplate: UCDSubTemplate?): Boolean {
        val hideTextObject = (obj?.isHidden(ucdConfigurations, subTemplate) == true)
        if (hideTextObject) {
            this.textObject = obj
            visibility = View.GONE
            textLoadComplete(obj)
            return true
        } else {
            visibility = View.VISIBLE
        }
        Log.d("UCDTextView", "updateVisibility hidden = " + hideTextObject)
        return hideTextObject
    }
}
