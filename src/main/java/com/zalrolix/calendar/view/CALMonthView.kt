/*
 * Turns a JSON array of month-page elements into caption, photo and line child views and lays them
 * out as fractions of this view's measured size. setCALPage must come before loadElements.
 * loadElements parses each entry into a model, hands the models to the page and creates one view
 * per model in the same order, and layoutElements later pairs models and views by that shared
 * index. Layout runs after every size change: it computes caption font sizes and line breaks and
 * records them on the page. Photo loads report per-slot progress to pageView, and onDraw paints
 * the page background behind the children.
 */
package com.zalrolix.calendar.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.Size
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.calendar.mode.CALFontManagerForMonth
import com.zalrolix.calendar.mode.CALMonthCaption
import com.zalrolix.calendar.mode.CALMonthCaptionSlot
import com.zalrolix.calendar.mode.CALMonthLine
import com.zalrolix.calendar.mode.CALMonthLineSlot
import com.zalrolix.calendar.mode.CALMonthPhoto
import com.zalrolix.calendar.mode.CALMonthPhotoSlot
import com.zalrolix.calendar.mode.CALPage
import com.zalrolix.calendar.mode.ICALMonthElement
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDMultiBaseCaption
import com.zalrolix.screens.mydeals.upsell.product.mask.MDTextFontSizeCalculator
import com.zalrolix.views.MDTextView
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

open class CALMonthView : FrameLayout {
    //页面数据
    private var page: CALPage? = null

    //当前viewFlag
    private var pageViewFlag: CALPageView.WDPageViewFlag? = null

    /**
     * Receives photo load progress. Each photo's slot index is marked false when its load starts,
     * then true when it ends, followed by a call to onPhotoLoadComplete.
     */
    var pageView: CALPageView? = null

    /**
     * The last array passed to loadElements. If the next call passes an equal array, or null again
     * after null, it returns at once and leaves the existing views as they are.
     */
    private var elementsJson: JSONArray? = null
    /**
     * Models and views share indices: elementViews[i] is the view built for elements[i], and
     * layoutElements relies on this when it casts each view to its type.
     */
    private val elements: MutableList<ICALMonthElement> = ArrayList()
    private val elementViews = ArrayList<View>()
    /**
     * Reference page size in pixels, used only to choose the decode size for photos. While either
     * side is 0, photos load with no target size.
     */
    var size: Size = Size(0, 0)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)
    constructor(context: Context) : super(context)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * ViewGroups skip onDraw by default. Clearing that flag lets onDraw paint the page background.
     */
    init {
        setWillNotDraw(false)
    }

    fun setCALPage(page: CALPage?) {
        this.page = page
    }

    fun setCALPageViewFlag(pageViewFlag: CALPageView.WDPageViewFlag?) {
        this.pageViewFlag = pageViewFlag
    }

    /**
     * Attaches a view with the given params, whatever its current parent: a detached view is
     * added, a view already here has its params replaced, and a view held elsewhere is moved,
     * since addView rejects a view that still has a parent. layoutElements calls this on every
     * pass, so repeat calls only update params.
     */
    fun placeView(view: View?, params: LayoutParams) {
        if (view == null) return
        if (view.parent == null) {
            addView(view, params)
        } else if (view.parent === this) {
            updateViewLayout(view, params)
        } else {
            val parent = view.parent as ViewGroup
            parent.removeView(view)
            addView(view, params)
        }
    }

    /**
     * Returns false when the array equals the last one or, with a page set, is null or empty;
     * otherwise it returns true. Views are only created here, not attached. layoutElements
     * attaches them once a size is known.
     */
    open fun loadElements(elementsJson: JSONArray?): Boolean {
        val elements = elements
        val elementViews = elementViews
        if (this.elementsJson == elementsJson) {
            return false
        }
        this.elementsJson = elementsJson
        // Without a page, the array is remembered but nothing is cleared or parsed.
        if (page != null) {
            elements.clear()
            elementViews.clear()
            removeAllViews()
            // A null or empty array still clears the previous models and views first, leaving the
            // page blank.
            if (elementsJson == null || elementsJson.length() <= 0) {
                return false
            }
            for (i in 0 until elementsJson.length()) {
                val elementDict = elementsJson.optJSONObject(i)
                // An entry whose type matches none of the three branches produces no model and no
                // view, so the index pairing stays intact.
                val type = ICALMonthElement.Type.fromString(elementDict.optString("type"))
                if (type == ICALMonthElement.Type.Caption) {
                    val calMonthCaptionSlot = CALMonthCaptionSlot.fromJson(elementDict)
                    val calMonthCaption = CALMonthCaption()
                    calMonthCaption.json = JSONObject()
                    calMonthCaption.slot = calMonthCaptionSlot
                    // A JSONException from any put skips the remaining setters in this block, but
                    // the caption is still added with whatever was set before it.
                    try {
                        calMonthCaption.setAlign(MDBaseCaption.Align.fromString(calMonthCaptionSlot.align))
                        calMonthCaption.setVerticalAlign(MDBaseCaption.VerticalAlign.fromString(calMonthCaptionSlot.verticalAlign))
                        calMonthCaption.setFont(calMonthCaptionSlot.fontId)
                        calMonthCaption.setFaceUrl(calMonthCaptionSlot.faceUrl)
                        calMonthCaption.json.put("slot", calMonthCaptionSlot.slotName)
                        calMonthCaption.json.put("line_height", calMonthCaptionSlot.lineHeight2)
                        // Position and size are stored as fractions of the page; layoutElements
                        // multiplies them by the measured size.
                        calMonthCaption.setRelativeX(calMonthCaptionSlot.left)
                        calMonthCaption.setRelativeY(calMonthCaptionSlot.top)
                        calMonthCaption.setRelativeWidth(calMonthCaptionSlot.width)
                        calMonthCaption.setRelativeHeight(calMonthCaptionSlot.height)
                        calMonthCaption.setDefaultHeight(calMonthCaptionSlot.height)
                        calMonthCaption.json.put("top_spacing", calMonthCaptionSlot.topSpacing)
                        calMonthCaption.setHorizonPadding(MDMultiBaseCaption.SPACING.toFloat())
                        calMonthCaption.setStr(calMonthCaptionSlot.content)
                        calMonthCaption.setColor(ColorUtil.hexStringForColor(calMonthCaptionSlot.textColor))
                        calMonthCaption.json.put("is_text_slot_initial", true)
                    } catch (e: JSONException) {
                        LoggerUtil.logException("exception:", e)
                    }
                    elements.add(calMonthCaption)
                } else if (type == ICALMonthElement.Type.Line) {
                    val calMonthLineSlot = CALMonthLineSlot.fromJson(elementDict)
                    val calMonthLine = CALMonthLine()
                    calMonthLine.slot = calMonthLineSlot
                    elements.add(calMonthLine)
                } else if (type == ICALMonthElement.Type.Photo) {
                    val slot = CALMonthPhotoSlot()
                    // Without a rect, the slot keeps its default geometry. A key missing inside
                    // rect yields NaN from optDouble.
                    val rect = elementDict.optJSONObject("rect")
                    if (rect != null) {
                        slot.x = rect.optDouble("x").toFloat()
                        slot.y = rect.optDouble("y").toFloat()
                        slot.width = rect.optDouble("w").toFloat()
                        slot.height = rect.optDouble("h").toFloat()
                    }
                    // optString returns an empty string for a missing key, and that empty name
                    // later takes the immediate-completion path instead of loading.
                    slot.name = elementDict.optString("photo")
                    if (slot.name != null) {
                        if (slot.name!!.startsWith("SB64:")) {
                            slot.name = slot.name!!.replace("SB64:", "safe_base64://")
                        } else if (slot.name!!.startsWith("B64:")) {
                            slot.name = slot.name!!.replace("B64:", "base64://")
                        } else if (slot.name!!.startsWith("URL:")) {
                            slot.name = slot.name!!.replace("URL:", "")
                        } else if (slot.name!!.startsWith("LOCAL:")) {
                            slot.name = slot.name!!.replace("LOCAL:", "file://")
                        }
                    }
                    val calMonthPhoto = CALMonthPhoto(slot)
                    calMonthPhoto.slot=(slot)
                    elements.add(calMonthPhoto)
                }
            }
            if (page != null) {
                // The page receives the full model list, in element order.
                page?.setPageExtraList(elements)
            }
        }
        // Builds one unattached view per model in index order; placement happens later, in
        // layoutElements.
        for(slotIndex in elements.indices){
            val currentPage = page
            val element=elements[slotIndex]
            if (element != null) {
                when(element.type){
                    ICALMonthElement.Type.Caption->{
                        val slotElement= element as CALMonthCaption
                        val slot = slotElement.slot
                        val textView = MDTextView(context)
                        textView.setSpannableText(slotElement.getStr())
                        textView.setTextColor(ColorUtil.colorWithHexString(slotElement.getColor()))
                        textView.setSlot(slot)
                        textView.applyAlignment(slotElement.getAlign(), slotElement.getVerticalAlign())
                        textView.setTrimForMultiline(true)
                        textView.setFixHeightSlot(true)
                        // With no matching font, the view's font is cleared and its line spacing
                        // set to 0. Otherwise the font's strokeWidth value is used as line
                        // spacing.
                        val font = CALFontManagerForMonth.getInstance().findFont(slotElement.getFont())
                        if(font!=null){
                            textView.setWdFont(font)
                            textView.setFontLineSpace(font.strokeWidth)
                        }else{
                            textView.setWdFont(null)
                            textView.setFontLineSpace(0f)
                        }
                        textView.setMyLetterSpacing(slot.verticalPadding)
                        elementViews.add(textView)
                    }
                    ICALMonthElement.Type.Photo->{
                        val photo= element as CALMonthPhoto
                        val monthPhotoView=CALMonthPhotoView(context, null)
                        monthPhotoView.calMonthPhotoSlot=photo.slot;
                        pageView?.apply {
                            // The key is the element index as a string, counting captions and
                            // lines too: in [Caption, Photo] the photo's key is "1". It starts as
                            // false, so pageView can see that this slot is still pending.
                            slotCallbacksMap[slotIndex.toString() + ""] = false
                        }
                        val photoBook = currentPage?.photoBook
                        // Used only in log messages; it is -1 when the page or its photo book is
                        // missing.
                        val pageIndex=if (currentPage != null && photoBook!=null) photoBook.pageIndexOf(currentPage) else -1
                        Log.d(TAG, " onLoadingStarted page Index = " + pageIndex + "  slot index = " + slotIndex)
                        val slot = photo.slot
                        // Decode size in pixels, from the reference size times the slot fractions.
                        // For example, size 1000x800 with a slot of 0.5 by 0.25 asks for 500x200.
                        val targetSize=if (size.width > 0 && size.height > 0 && slot !=null)FPImageSize((size.width * slot.width).toInt(), (size.height * slot.height).toInt()) else null;
                        // Shared completion handler. Failure and success both mark the slot true
                        // and notify pageView, so a failed photo counts as finished just like a
                        // loaded one.
                        val fpImageLoadingListener=object :FPImageLoadingListener{
                            override fun onLoadingStarted(imageUri: String?, view: View?) {
                            }

                            override fun onLoadingFailed(
                                imageUri: String?,
                                view: View?,
                                failReason: FPFailReason?
                            ) {
                                Log.d(TAG, " onLoadingFailed page Index = " + pageIndex + "  slot index = " + slotIndex)
                                pageView?.apply {
                                    slotCallbacksMap[slotIndex.toString() + ""] = true
                                    onPhotoLoadComplete()
                                }
                            }

                            override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                                Log.d(TAG, " onLoadingComplete page Index = " + pageIndex + "  slot index = " + slotIndex)
                                pageView?.apply {
                                    slotCallbacksMap[slotIndex.toString() + ""] = true
                                    onPhotoLoadComplete()
                                }
                            }
                        }
                        val name = monthPhotoView.calMonthPhotoSlot?.name
                        if (!name.isNullOrEmpty()) {
                            monthPhotoView.scaleType = ImageView.ScaleType.FIT_CENTER
                            // The wrapper listener below sets the bitmap on the photo view before
                            // forwarding to the shared handler, so the image is already in place
                            // when pageView is told.
                            FPImageLoader.getInstance().loadBitmapAsync(
                                name,
                                targetSize,
                                null,
                                object :FPImageLoadingListener{
                                    override fun onLoadingStarted(imageUri: String?, view: View?) {
                                        fpImageLoadingListener.onLoadingStarted(imageUri,view)
                                    }

                                    override fun onLoadingFailed(
                                        imageUri: String?,
                                        view: View?,
                                        failReason: FPFailReason?
                                    ) {
                                        fpImageLoadingListener.onLoadingFailed(imageUri, view,failReason)
                                    }

                                    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                                        monthPhotoView.setImageBitmap(loadedImage)
                                        fpImageLoadingListener.onLoadingComplete(imageUri,view,loadedImage)
                                    }

                                }
                            )
                        } else {
                            // With no slot or no image name, completion is reported at once with a
                            // null bitmap so this slot still counts as done.
                            monthPhotoView.setImageBitmap(null)
                            fpImageLoadingListener.onLoadingComplete("", monthPhotoView, null)
                        }

                        elementViews.add(monthPhotoView)
                    }
                    ICALMonthElement.Type.Line->{
                        val calMonthLine= element as CALMonthLine
                        val lineView=CALLineView(context)
                        // Bounds start empty and the thickness unset; layoutElements supplies
                        // pixel bounds and thickness once the size is known.
                        lineView.setLineBounds(RectF())
                        lineView.paint = Paint(Paint.ANTI_ALIAS_FLAG)
                        lineView.paint.setStyle(Paint.Style.STROKE)
                        lineView.setColor(calMonthLine.slot.color)
                        elementViews.add(lineView)
                    }
                    else -> {}
                }
            }

        }
        return true
    }

    /**
     * Positions each view from its model using measuredWidth and measuredHeight, so it must run
     * after measurement. It assumes elementViews matches elements index for index.
     */
    fun layoutElements() {
        val elements = elements
        val elementViews = elementViews
        val width = measuredWidth
        val height = measuredHeight
        for (i in elements.indices) {
            val element = elements[i]
            if (element.type == ICALMonthElement.Type.Caption) {
                val calMonthCaption = element as CALMonthCaption
                val slot = calMonthCaption.slot
                val floatWidth = width.toFloat()
                val floatHeight = height.toFloat()
                // The slot rect converts fractions to pixels. For example, relative x 0.1 and
                // width 0.5 on a view 1000 pixels wide give left 100 and right 600.
                calMonthCaption.contentRect=RectF(0f,0f,floatWidth, floatHeight)
                calMonthCaption.setSlotRect(
                    RectF(
                        calMonthCaption.getRelativeX() * floatWidth,
                        calMonthCaption.getRelativeY() * floatHeight,
                        (calMonthCaption.getRelativeWidth() + calMonthCaption.getRelativeX()) * floatWidth,
                        (calMonthCaption.getRelativeHeight() + calMonthCaption.getRelativeY()) * floatHeight
                    ), true
                )
                // The calculator fits the caption text into the slot rect. It returns the font
                // size, line height, total text height, line end indices and a textScale that is
                // used below to size and place the view.
                val calculator = MDTextFontSizeCalculator()
                calculator.captionSlot = slot
                calculator.shrinkToFit = false;
                calculator.letterSpacing = slot.verticalPadding
                calculator.fontSize= (calMonthCaption.getAbsoluteLineHeight()).toFloat()
                calculator.content= calMonthCaption.getStr()
                calculator.font = CALFontManagerForMonth.getInstance().findFont(calMonthCaption.getFont())
                calculator.boundingRect = calMonthCaption.slotRect
                calculator.applyMinScale = true
                calculator.minScaleStep= 0.5f
                calculator.hasReferenceSize=true;
                calculator.sourceWidth=floatWidth
                calculator.sourceHeight=floatHeight
                calculator.canvasWidth= 2400.0f
                calculator.breakByWord=true;
                val textParam = calculator.calculateTextParam()
                // Padding is 10% of the slot height but at least 3 pixels: height 50 gives 5, and
                // height 20 gives 3. The view is the slot grown by that padding on every side, so
                // 500x50 becomes 510x60.
                val mediumTextPadding = Math.max(calculator.boundingRect.height() * 0.1, 3.0).toInt()
                val textCanvasWidth = Math.ceil((calculator.boundingRect.width() + 2 * mediumTextPadding).toDouble()).toInt()
                val textCanvasHeight = Math.ceil((calculator.boundingRect.height() + 2 * mediumTextPadding).toDouble()).toInt()
                val layoutParams = LayoutParams(textCanvasWidth, textCanvasHeight)
                // Margins are divided by textScale, and the view is then scaled by 1/textScale
                // from its top-left corner. For example, with textScale 2, left 105 and padding 5
                // give leftMargin 50.
                layoutParams.leftMargin = ((calculator.boundingRect.left - mediumTextPadding).toInt() / textParam.textScale).toInt()
                layoutParams.topMargin = ((calculator.boundingRect.top - mediumTextPadding).toInt() / textParam.textScale).toInt()
                layoutParams.gravity = Gravity.LEFT or Gravity.TOP
                val view = elementViews[i] as MDTextView
                view.setTextSlotPadding(0f)
                view.setTextSize(textParam.fontSize)
                view.setFontLineSpace(0f)
                view.setMyLetterSpacing(slot.verticalPadding)
                view.setPadding(mediumTextPadding,mediumTextPadding,mediumTextPadding, mediumTextPadding)
                view.setTrimForMultiline(true)
                view.setFixHeightSlot(true)
                // Multi-line captions use the per-line height; a single line uses the whole text
                // height.
                if (slot.isMultiLine()) {
                    view.setLineHeight(textParam.lineHeight)
                } else {
                    view.setLineHeight(textParam.textTotalHeight)
                }
                // The slot height passed to the view includes the padding on both sides.
                view.setSlotHeight(layoutParams.height.toFloat())
                val flag = pageViewFlag
                // Line breaks are written back to the model, and to the page's option and settings
                // maps, only when no flag is set or the flag is visible. A caption with an empty
                // slot id is not recorded in the maps.
                if (flag == null || flag.visible) {
                    calMonthCaption.setLineBreaks(textParam.lineEndIndices)
                    val slotName= slot.id
                    if (!TextUtils.isEmpty(slotName)) {
                        page!!.optionMap[slotName] = calMonthCaption.getLineBreaks()
                        page!!.settingsMap[slotName] = true
                    }
                }

                view.setLineBreaks(textParam.lineEndIndices)
                view.setSpannableText(textParam.text)
                view.setTextTotalHeight(textParam.textTotalHeight)
                view.invalidate()
                placeView(view, layoutParams)
                // A pivot at the top-left keeps the scaled view anchored at its margins.
                view.pivotX = 0f
                view.pivotY = 0f
                view.scaleX = 1 / textParam.textScale
                view.scaleY = 1 / textParam.textScale
            } else if (element.type == ICALMonthElement.Type.Photo) {
                val photo = element as CALMonthPhoto
                val view = elementViews[i] as CALMonthPhotoView
                val slot = photo.slot!!
                // The photo rect is each slot fraction times the view size. For example, x 0.1 and
                // width 0.3 on 1000 pixels give left 100 and width 300.
                val left = (width * slot.x).toInt()
                val top = (height * slot.y).toInt()
                val w = (width * slot.width).toInt()
                val h = (height * slot.height).toInt()
                val layoutParams = LayoutParams(w, h)
                layoutParams.leftMargin = left
                layoutParams.topMargin = top
                layoutParams.gravity = Gravity.LEFT or Gravity.TOP
                placeView(view, layoutParams)
            } else if (element.type == ICALMonthElement.Type.Line) {
                val calMonthLine = element as CALMonthLine
                val line = calMonthLine.slot
                val view = elementViews[i] as CALLineView
                // Each line is drawn inside a view that covers the whole page, with its endpoints
                // in pixels. Thickness scales with width: 0.002 on 1000 pixels gives 2.
                view.setLineBounds( RectF(
                        width * line.startX, height * line.startY, width * line.endX, height * line.endY
                ))
                view.setThickness(width * line.thickness)
                view.setColor(line.color)
                val layoutParams = LayoutParams(width, height)
                placeView(view, layoutParams)
            }
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
    }

    /**
     * The page's background color fills the canvas before the base drawing, and the children are
     * drawn after both.
     */
    override fun onDraw(canvas: Canvas) {
        if (null != page) {
            canvas.drawColor(page!!.getBackgroundColorInt())
        }
        super.onDraw(canvas)
    }

    /**
     * Layout is posted rather than run inline, so it happens after the current layout pass, once
     * measuredWidth and measuredHeight hold the new size.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        post(object :Runnable{
            override fun run() {
                layoutElements()
            }
        })
    }

    companion object {
        private const val TAG = "CALMonthViewV3"
    }
}
