package com.zalrolix.calendar.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.alnoro.wrenda.commonlibrary.tools.math.MathUtil
import com.zalrolix.calendar.helper.CALDimensionHelper
import com.zalrolix.calendar.info.CALBackCoverConfig
import com.zalrolix.calendar.mode.CALCaptionSlot
import com.zalrolix.calendar.mode.CALConstants
import com.zalrolix.calendar.mode.CALCoverSpine
import com.zalrolix.calendar.mode.CALGraphicSlot
import com.zalrolix.calendar.mode.CALLayoutTemplate
import com.zalrolix.calendar.mode.CALLogoSlot
import com.zalrolix.calendar.mode.CALPage
import com.zalrolix.calendar.mode.CALPhoto
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.mode.CALPhotoItem
import com.zalrolix.calendar.mode.CALPhotoSlot
import com.zalrolix.calendar.mode.CALSlot
import com.zalrolix.calendar.mode.CALSpineSlot
import com.zalrolix.calendar.mode.CALTextWrapSlot
import com.zalrolix.calendar.tools.CALPageTextView
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALDragAdapter
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALTextFontSizeCalculator
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView
import com.zalrolix.calendar.workflow.pages.edit.CALPhotoEditHelper
import com.zalrolix.fpie.R
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions

import java.util.HashMap
import kotlin.math.absoluteValue
import kotlin.text.StringsKt

open class CALPageView : CALBasePageView, CALImageTouchView.OnImageTappedListener,
    CALImageTouchView.ImageChangedListener,
    CALImageTouchView.PhotoEditListener {
    @JvmField
    var pageBitmap: Bitmap? = null

    @JvmField
    var page: CALPage? = null
    @JvmField
    var pageWidth = 0
    @JvmField
    var pageHeight = 0
    @JvmField
    var pageFlags: WDPageViewFlag? = null

    @JvmField
    var bleedRect: RectF? = null
    @JvmField
    var scale = 1f
    @JvmField
    var touchEnabled = true
    @JvmField
    var stateFlag = false

    @JvmField
    var statusBarHeight = 0
    @JvmField
    var captionEditable = false
    lateinit var imageViewsBySlot: HashMap<String?, ImageView?>
    lateinit var bitmapsBySlot: HashMap<String?, ImageView>
    lateinit var graphicSlotViews: HashMap<String?, ImageView>
    @JvmField
    var pageTextView: CALPageTextView? = null

    @JvmField
    var faceViewsBySlot: HashMap<String?, ImageView>? = null
    lateinit var borderViews: HashMap<String?, ImageView>
    lateinit var borderViewsBySlot: HashMap<String?, TextView>
    lateinit var captionLayouts: HashMap<String?, LinearLayout>
    lateinit var captionViews2: HashMap<String?, TextView?>

    @JvmField
    var showTextBorders = false
    @JvmField
    var allowScale = false
    lateinit var displayOptionsZoomed: FPDisplayImageOptions

    @JvmField
    var highlighted: Boolean = false
    @JvmField
    var isDraggingSlot = false
    @JvmField
    var selectedSlotIndex = 0

    @JvmField
    var monthView: CALMonthView? = null
    @JvmField
    var touchOffsetX = 0
    @JvmField
    var touchOffsetY = 0

    @JvmField
    var parentPageView: CALPageView? = null

    /**
     * A null context throws here.
     */
    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, attributeSet: AttributeSet?) : super(
        context!!, attributeSet
    )

    open class WDPageViewFlag {
        @JvmField
        var flagAlpha = false
        @JvmField
        var flagBeta = false
        @JvmField
        var flagGamma = false
        @JvmField
        var flagDelta = false
        @JvmField
        var flagEpsilon = false
        @JvmField
        var flagZeta = false
        @JvmField
        var flagEta = false
        @JvmField
        var flagTheta = true
    }

    /**
     * The name must match exactly, including case, among the caption slots for the current layout
     * mode. "dedication" falls back to the page's dedication slot. page must be set.
     */
    fun getCaptionSlotBySlotName(str: String?): CALCaptionSlot? {
        if (TextUtils.isEmpty(str)) {
            Log.e(TAG, "getCaptionSlotBySlotName--->slotName = null!")
            return null
        }
        val template: CALLayoutTemplate? = page!!.getTemplate()
        if (template != null) {
            val captionSlots = template.getCaptionSlots(page!!.layoutMode)
            if (captionSlots != null) {
                for (captionSlot in captionSlots) {
                    if (captionSlot.slotName == str) {
                        return captionSlot
                    }
                }
            }
        }
        if (TextUtils.equals(str, "dedication")) {
            return page!!.getDedicationSlot()
        }
        return null
    }

    fun updateSpineCaption(slot: CALSpineSlot) {
        val shadow = DeviceUtil.dipToPixels(AppInfo.getApplication(), 2f)
        // The caption view is larger than the slot by 2dp on every side. For example, at 2dp =
        // 4px, a 100x20 slot at (50, 10) becomes 108x28 at (46, 6). The wrapper below uses the
        // unenlarged params, so it matches the slot exactly.
        var params = createSpineLayoutParams(slot!!)
        params.leftMargin = (params.leftMargin - shadow).toInt()
        params.topMargin = (params.topMargin - shadow).toInt()
        params.width = (params.width + 2 * shadow).toInt()
        params.height = (params.height + 2 * shadow).toInt()

        val slotName = slot.slotName
        var textView = borderViewsBySlot[slotName]
        var textView2 = captionLayouts[slotName]
        // Without a template, ordinary caption types must reuse a CALPageTextView. Template pages
        // and the Comments, Date, Like and Location types must reuse a plain view. A view of the
        // wrong kind is dropped from captionViews2. When allowScale is set, its wrapper is dropped
        // as well, and a fresh TextView is created below.
        if (!page!!.isTemplateSet() &&
            slot.captionType != CALCaptionSlot.CaptionType.Comments
            && slot.captionType != CALCaptionSlot.CaptionType.Date
            && slot.captionType != CALCaptionSlot.CaptionType.Like
            && slot.captionType != CALCaptionSlot.CaptionType.Location
        ) {
            if (textView !is CALPageTextView) {
                captionViews2.remove(slotName)
                if (!allowScale) {
                    textView = null
                } else {
                    captionLayouts.remove(slotName)
                    textView2 = null
                    textView = null
                }
            }
        } else if (textView is CALPageTextView) {
            captionViews2.remove(slotName)
            if (!allowScale) {
                textView = null
            } else {
                captionLayouts.remove(slotName)
                textView2 = null
                textView = null
            }
        }
        if (textView != null) {
            updateViewLayout(textView, params)
        } else {
            textView = TextView(context)
            addView(textView, params)
            borderViewsBySlot.put(slotName, textView)
        }

        if (allowScale) {
            if (textView2 == null) {
                textView2 = LinearLayout(context)
                textView2.setContentDescription("m_captionWraperView")
                textView2.setVisibility(VISIBLE)
                val params2 = createSpineLayoutParams(slot)
                addView(textView2, params2)
            } else {
                textView2.setVisibility(VISIBLE)
                updateViewLayout(textView2, createSpineLayoutParams(slot))
            }
            textView2!!.setGravity(Gravity.TOP or Gravity.LEFT)
            if (showTextBorders) {
                textView2.setBackgroundResource(R.drawable.cal_border_text_slot)
            }
            captionLayouts.put(slotName, textView2)
        }
        textView.setEnabled(captionEditable)
        textView.setBackground(null)
        textView.bringToFront()

        // Without a current book, the view keeps its layout but gets no text, font or rotation.
        val book = CALPhotoBookManager.getInstance().currentBook
        if (book == null) {
            Log.e(TAG, "book is null")
            return
        }
        val coverSpine: CALCoverSpine? = book.coverSpine
        if (coverSpine != null) {
            textView.setText(coverSpine.title)
            textView.setTypeface(coverSpine.font.getTypeface())
            textView.setTextColor(ColorUtil.colorWithHexString(coverSpine.color))
            textView.setShadowLayer(1.0f, 1.0f, 1.0f, Color.parseColor("#000000"))
        }

        if (slot.captionType == CALCaptionSlot.CaptionType.Normal) {
            val singLineTextParam: CALTextFontSizeCalculator.SingLineTextParam =
                getSingleLineTextParam(slot, textView)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, singLineTextParam.textSize)
            var author: String? = null
            if (coverSpine != null) {
                author = coverSpine.author
            }
            val title = singLineTextParam.text
            // The author replaces the fitted title only when both are non-empty and
            // StringsKt.k(title, author) is false.
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(author) && !StringsKt.k(
                    title, author
                )
            ) {
                textView.setText(author)
            } else {
                textView.setText(title)
            }
        }

        // Vertical spine: rotate the caption and center it across the spine width
        if (pageFlags != null && pageFlags!!.flagEpsilon) {
            // Rotating 90 degrees about the top-left corner sends the view's height off to the
            // left of its origin. That is why translationX adds params.height back, then adds half
            // the spare spine width to center it. For example, spineWidth 40 and params.height 28
            // give 6 + 28 plus 2dp.
            textView.setPivotX(0f)
            textView.setPivotY(0f)
            textView.setRotation(90f)
            val imgHeight = pageHeight.toFloat()
            val spineWidth = CALConstants.getBookSpineRatioDefault(
                page != null && page!!.bookType == CALPhotoBook.CALBookType.SquareCalendar
            ) * imgHeight
            textView.setTranslationY(
                (MathUtil.mathRound2Int(slot!!.left * imgHeight) - shadow + DeviceUtil.dipToPixels(
                    AppInfo.getApplication(), 2f
                ))
            )
            val translationX =
                (spineWidth - params.height.toFloat()) / 2.0f + params.height.toFloat() +
                        DeviceUtil.dipToPixels(AppInfo.getApplication(), 2f)
            textView.setTranslationX(translationX)
            if (allowScale) {
                textView2!!.setPivotX(0f)
                textView2.setPivotY(0f)
                textView2.setRotation(90f)
                params = createSpineLayoutParams(slot)
                // The wrapper is placed like the text view but without the shadow and 2dp offsets,
                // because its params are not enlarged.
                textView2.setTranslationY(MathUtil.mathRound2Int(imgHeight * slot.left) - shadow)
                textView2.setTranslationX(
                    (spineWidth - params.height.toFloat()) / 2.0f + params.height.toFloat()
                )
            }
        }
    }

    /**
     * Unlike the caption lookup, this match ignores case. It returns null when page is null.
     */
    fun getGraphicSlotByName(str: String?): CALGraphicSlot? {
        if (TextUtils.isEmpty(str)) {
            Log.e(TAG, "getGraphicSlotBySlotName--->slotName==null!")
            return null
        }
        val temp = page?.getTemplate()
        if (temp != null) {
            val graphicSlots = temp.getGraphicSlots(page!!.layoutMode)
            if (graphicSlots != null) {
                val it = graphicSlots.iterator()
                while (it.hasNext()) {
                    val obj = it.next()
                    if (obj!!.slotName.equals(str, ignoreCase = true)) {
                        return obj
                    }
                }
            }
        }
        return null
    }

    /**
     * The slot whose name matches, ignoring case, gets the dashed focus border. The other wrappers
     * show the plain border only when allowScale and showTextBorders are both set. An empty
     * slotName clears the focus from all of them.
     */
    fun refreshTextFocusBorders(slotName: String?) {
        if (captionLayouts == null || captionLayouts.size <= 0) {
            Log.e(
                TAG, "refreshTextFocusBorderPartially--->captionWraperViews == null!"
            )
        } else {
            for (key in captionLayouts.keys) {
                val view: View = captionLayouts.get(key)!!
                if (!TextUtils.isEmpty(slotName) && key.equals(slotName, ignoreCase = true)) {
                    view.setBackgroundResource(R.drawable.cal_border_dash_text_slot)
                } else if (allowScale && showTextBorders) {
                    view.setBackgroundResource(R.drawable.cal_border_text_slot)
                } else {
                    view.setBackgroundResource(android.R.color.transparent)
                }
            }
        }
    }

    fun getImageViewByPhotoSlot(calPhotoSlot: CALPhotoSlot?): ImageView? {
        if (calPhotoSlot == null) {
            Log.e(TAG, "getImageViewByPhotoSlot--->slot==null!")
            return null
        } else if (imageViewsBySlot == null) {
            Log.e(TAG, "getImageViewByPhotoSlot--->photoSlotViews==null!")
            return null
        } else {
            return imageViewsBySlot.get(calPhotoSlot.slotName)
        }
    }

    /**
     * Size and margins are the slot ratios times the page size; for example, width 0.25 on a
     * 1000px page gives 250px. An existing view is only laid out again, so its background color
     * set below is not refreshed.
     */
    fun updateTextWrapView(wrapSlot: CALTextWrapSlot?) {
        val slotName: String? = wrapSlot!!.slotName
        var view = borderViews.get(slotName)
        val params = FrameLayout.LayoutParams(
            MathUtil.mathRound2Int((pageWidth.toFloat() * wrapSlot!!.width)),
            MathUtil.mathRound2Int((pageHeight.toFloat() * wrapSlot.height))
        )
        params.leftMargin = MathUtil.mathRound2Int((pageWidth.toFloat() * wrapSlot.left))
        params.topMargin = MathUtil.mathRound2Int((wrapSlot.top * pageHeight.toFloat()))
        if (view != null) {
            updateViewLayout(view, params)
            return
        }
        view = ImageView(context)
        view!!.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
        view.setBackgroundResource(R.drawable.cal_social_border_rectangle)
        val gradientDrawable = view.getBackground() as GradientDrawable?

        if (gradientDrawable != null) {
            // A null secondaryText gives white. Any other value must be a color string that
            // Color.parseColor accepts, or it throws IllegalArgumentException.
            val secondaryText: String? = wrapSlot!!.secondaryText
            gradientDrawable.setColor(
                if (secondaryText == null) Color.WHITE else Color.parseColor(
                    secondaryText
                )
            )
        }
        addView(view, params)
        borderViews.put(wrapSlot.slotName, view)
    }

    fun getImageViewByPhotoSlotName(str: String?): ImageView? {
        if (TextUtils.isEmpty(str)) {
            Log.e(TAG, "getImageViewByPhotoSlotName--->slotName==null!")
            return null
        } else if (imageViewsBySlot == null) {
            Log.e(TAG, "getImageViewByPhotoSlot--->photoSlotViews==null!")
            return null
        } else {
            return imageViewsBySlot.get(str)
        }
    }

    /**
     * Slots are updated in the template's z-order for the current layout mode, and each update
     * brings its view to the front. The last name in the order list ends on top. Slots missing
     * from the order list are not updated.
     */
    fun refreshPhotoSlotViews() {
        val template: CALLayoutTemplate = page!!.getTemplate()
        val slotList = this.page!!.getPhotoSlotList()
        val orderList = template.getZOrder(page!!.layoutMode)
        for (i in orderList.indices) {
            if (slotList != null) {
                val it = slotList.iterator()
                while (true) {
                    if (!it.hasNext()) {
                        break
                    }
                    val calPhotoSlot = it.next()
                    if (calPhotoSlot!!.slotName == orderList[i]) {
                        updatePhotoBorderView(calPhotoSlot)
                        break
                    }
                }
            }
        }
    }

    /**
     * The hit test is strict, so points on an edge miss. Of the children containing the point, the
     * one with the lowest index is returned. i and i2 must be in halfTopPageView's coordinates.
     */
    fun getImageTouchViewAt(i: Int, i2: Int): CALImageTouchView? {
        for (i3 in 0 until halfTopPageView.getChildCount()) {
            val childAt = halfTopPageView.getChildAt(i3)
            val x = childAt.getX()
            val y = childAt.getY()
            val width = childAt.getWidth().toFloat()
            val height = childAt.getHeight().toFloat()
            if (i.toFloat() > x && i.toFloat() < x + width && i2.toFloat() > y && i2.toFloat() < y + height && childAt is CALImageTouchView) {
                return childAt
            }
        }
        return null
    }

    /**
     * When checkLowResolution holds, the bitmapsBySlot view is centered over the slot's image view
     * and raised. It stays unchanged if either view is absent. Otherwise it is hidden. A null slot
     * throws.
     */
    fun updatePhotoBorderView(slot: CALPhotoSlot?) {
        if (checkLowResolution(slot)) {
            val slotView = imageViewsBySlot[slot!!.slotName]
            if (slotView != null) {
                var imageView = bitmapsBySlot[slot.slotName]
                if (imageView != null) {
                    updateViewLayout(imageView, createCenteredLayoutParams(slotView))
                    imageView.setVisibility(VISIBLE)
                    imageView.bringToFront()
                    return
                }
            }
        } else {
            val imageView2 = bitmapsBySlot[slot!!.slotName]
            if (imageView2 != null) {
                imageView2.setVisibility(GONE)
            }
        }
    }

    fun createSlotLayoutParams(
        slot: CALSlot?,
        scale: Float
    ): FrameLayout.LayoutParams {
        // scale multiplies only the width and height. The margins always come from the unscaled
        // left and top, so a scaled slot grows right and down from its own corner.
        val scaledWidth = slot!!.width * pageWidth * scale
        val intWidth = MathUtil.mathRound2Int(scaledWidth)
        val scaledLeft = slot.left * pageWidth
        val intLeft = MathUtil.mathRound2Int(scaledLeft)
        // If the fractions dropped by rounding the left edge and the width add up to at least 0.5,
        // the width grows by one pixel. This keeps the right edge close to left + width. For
        // example, scaledLeft 123.4 and scaledWidth 200.3 give left 123 and width 201, so the edge
        // lands at 324 against a true 323.7.
        val w = if (scaledLeft - intLeft + (scaledWidth - intWidth) >= 0.5f) intWidth + 1 else intWidth

        val scaledHeight = slot.height * pageHeight * scale
        val intHeight = MathUtil.mathRound2Int(scaledHeight)
        val scaledTop = slot.top * pageHeight
        val intTop = MathUtil.mathRound2Int(scaledTop)
        val h = if (scaledTop - intTop + (scaledHeight - intHeight) >= 0.5f) intHeight + 1 else intHeight

        val layoutParams = FrameLayout.LayoutParams(w, h)
        layoutParams.leftMargin = intLeft
        layoutParams.topMargin = intTop

        // With the logo hidden on the rear cover, the dedication's topMargin is set halfway
        // between the logo slot top and the dedication slot top. For example, 0.7 and 0.8 on a
        // 1000px page give 750. Only topMargin changes, and the return skips the front-cover
        // shift. If either slot is null, the unchanged params are returned.
        if (!page!!.logoVisible && page!!.isRearCover() && slot is CALCaptionSlot && TextUtils.equals(
                slot.slotName, "dedication"
            )
        ) {
            // The dedication sits halfway between the logo and its own slot on the rear cover
            val backCoverConfig: CALBackCoverConfig? = page!!.backCoverConfig
            var slot2: CALSlot? =
                if (backCoverConfig != null) CALLogoSlot.getLogoSlot(
                    backCoverConfig
                ) else CALLogoSlot.getOldLogoSlot()
            val dedicationSlot = this.page!!.getDedicationSlot()
            if (slot2 != null && dedicationSlot != null) {
                layoutParams.topMargin =
                    MathUtil.mathRound2Int(((slot2.top + dedicationSlot.top) / 2.0f) * pageHeight.toFloat())
                return layoutParams
            }
        } else if (this.page!!.isFrontCover()) {
            // On the front cover with flagEpsilon set, caption slots move right by the spine
            // width. For example, pageWidth 1000 and spineWidthRatio 0.05 add 50px to leftMargin.
            if (this.pageFlags != null && this.pageFlags!!.flagEpsilon && slot is CALCaptionSlot) {
                layoutParams.leftMargin =
                    ((pageWidth.toFloat() * CALDragAdapter.spineWidthRatio) + (layoutParams.leftMargin.toFloat())).toInt()
            }
        }

        return layoutParams
    }

    companion object {
        private const val TAG = "CALPageView"

        @JvmField
        var minSlotCount: Int = 0

        /**
         * Finds the part of the photo covered by the text slot and returns the hex color
         * a text should have to stay readable there, or null when they do not overlap.
         */
        @JvmStatic
        fun getTextColorOnPhoto(
            calPage: CALPage,
            currentPhoto: CALPhotoSlot?,
            textRatioSlot: CALSlot?,
            bitmap: Bitmap
        ): String? {
            if (currentPhoto != null && textRatioSlot != null) {
                val width = bitmap.width
                val height = bitmap.height
                val clonedTextRatioSlot = FileUtil.copySerializable(textRatioSlot)!!
                val calPhotoBook = calPage.photoBook
                var leftOvershot = 0.0f
                var rightOvershot = 0.0f
                var topOvershot = 0.0f
                var bottomOvershot = 0.0f
                val overshotWidth: Float = CALDimensionHelper.getWidth(calPhotoBook)
                val overshotHeight: Float = CALDimensionHelper.getHeight(calPhotoBook)
                val enlargeMode = calPage.isEnlargeMode()
                val pageType = calPage.pageType

                // Overshoot is zero unless enlarge mode is on. In enlarge mode the front cover
                // uses the model margins and every other page uses the bleed values. A null
                // calPhotoBook in enlarge mode makes model null and throws.
                if (enlargeMode) {
                    val model = if (calPhotoBook != null) {
                        CALDimensionHelper.getInstance().getDimensionModel(
                            calPhotoBook.dimensionType,
                            calPhotoBook.dimensionVariant
                        )
                    } else {
                        null
                    }
                    val isCoverFront = pageType == CALPage.PageType.CoverFront
                    leftOvershot = if (isCoverFront) model!!.leftMargin else model!!.leftBleed8
                    rightOvershot = if (isCoverFront) model.rightMargin else model.rightBleed8
                    topOvershot = if (isCoverFront) model.topMargin else model.topBleed8
                    bottomOvershot = if (isCoverFront) model.bottomMargin else model.bottomBleed8
                }

                val textAreaPixel = RectF()
                val slotWidthPixel = overshotWidth * currentPhoto.width
                val slotHeightPixel = overshotHeight * currentPhoto.height
                // A text slot that starts left of or above the photo is snapped to the photo's
                // edge. It then takes the photo's full width or height, not its own.
                if (clonedTextRatioSlot.left < currentPhoto.left) {
                    clonedTextRatioSlot.left = currentPhoto.left
                    clonedTextRatioSlot.width = currentPhoto.width
                }
                if (clonedTextRatioSlot.top < currentPhoto.top) {
                    clonedTextRatioSlot.top = currentPhoto.top
                    clonedTextRatioSlot.height = currentPhoto.height
                }
                val textRect = RectF()
                // The text rect becomes fractions of the photo. For example, a photo at left 0.1
                // with width 0.5 and text at left 0.2 with width 0.1 give 0.2 to 0.4.
                textRect.left = (clonedTextRatioSlot.left - currentPhoto.left) / currentPhoto.width
                textRect.top = (clonedTextRatioSlot.top - currentPhoto.top) / currentPhoto.height
                textRect.right = clonedTextRatioSlot.width / currentPhoto.width + textRect.left
                textRect.bottom = clonedTextRatioSlot.height / currentPhoto.height + textRect.top
                // The text rect is rotated about its top-left corner, and mapRect keeps the
                // axis-aligned bounds of the result.
                if (java.lang.Float.compare(clonedTextRatioSlot.rotation, 0.0f) != 0) {
                    val matrix2 = Matrix()
                    matrix2.setRotate(clonedTextRatioSlot.rotation, textRect.left, textRect.top)
                    matrix2.mapRect(textRect)
                }

                // Only the middle half of the text slot is sampled
                val newLeft = textRect.left + textRect.width() / 4.0f
                // For example, left 0.2 with width 0.2 becomes left 0.25 with width 0.1. Height is
                // left unchanged.
                val newWidth = textRect.width() / 2.0f
                textRect.left = newLeft
                textRect.right = textRect.left + newWidth
                Log.d("FindTextRect", "textSlotRatio:" + textRect.toString())
                textAreaPixel.left = textRect.left * slotWidthPixel
                textAreaPixel.top = textRect.top * slotHeightPixel
                textAreaPixel.right = textAreaPixel.left + textRect.width() * slotWidthPixel
                textAreaPixel.bottom = textAreaPixel.top + textRect.height() * slotHeightPixel
                val targetPhoto: CALPhoto? = calPage.findPhotoBySlot(currentPhoto.slotName)
                val imageMeta = targetPhoto?.imageMeta
                val faceDetected: Boolean
                if (imageMeta != null) {
                    faceDetected = imageMeta.faceDetected
                } else {
                    Log.d(
                        "WDPage",
                        "findTextAreaOnPhoto--->currentPhoto==null || currentPhoto.getEditInfo()==null!"
                    )
                    // With no imageMeta, currentPhoto.changed stands in for face detection.
                    faceDetected = currentPhoto.changed
                }
                val photoItem: CALPhotoItem? = targetPhoto?.findPhotoItem()
                val isGroup: Boolean =
                    pageType == CALPage.PageType.CoverFront || pageType == CALPage.PageType.CoverRear

                val properScaleOption = CALPhotoEditHelper.getProperScaleOption(
                    calPage,
                    slotWidthPixel, slotHeightPixel, width, height,
                    calPage.isEnlargeMode(), isGroup, false, faceDetected,
                    photoItem?.scaleParam, SizeF(photoItem?.imageWidth ?: 0.0f,
                        photoItem?.imageHeight ?: 0.0f))

                // The photo is fitted into the slot enlarged by all four overshoots. The result is
                // in slot pixels, with the origin at the enlarged slot's corner.
                val tipResult = PhotoEditHelperBase.calcProperRect(
                    RectF(
                        0.0f, 0.0f, slotWidthPixel + leftOvershot + rightOvershot,
                        slotHeightPixel + topOvershot + bottomOvershot
                    ),
                    RectF(0.0f, 0.0f, width.toFloat(), height.toFloat()),
                    properScaleOption,
                    CALPhotoEditHelper.getAnchor(calPage, faceDetected))

                var tipWidth: Float
                var tipHeight: Float
                // After these two blocks, a left or top that was at or below zero, meaning the
                // fitted photo reaches past the slot on that side, becomes a positive distance
                // into the photo with the overshoot taken off. A positive value, meaning the photo
                // starts inside the slot, becomes negative. tipWidth and tipHeight are the sizes
                // that the final overlap is divided by.
                if (tipResult.left <= 0.0f) {
                    tipWidth = tipResult.width()
                    tipResult.left = (tipResult.left - leftOvershot).absoluteValue
                    tipResult.right = tipResult.left + slotWidthPixel
                } else {
                    tipResult.left = tipResult.left * -1.0f
                    tipWidth = tipResult.width()
                }
                if (tipResult.top <= 0.0f) {
                    tipHeight = tipResult.height()
                    tipResult.top = (tipResult.top - topOvershot).absoluteValue
                    tipResult.bottom = tipResult.top + slotHeightPixel
                } else {
                    tipResult.top = tipResult.top * -1.0f
                    tipHeight = tipResult.height()
                }
                // The stored pan is a fraction of the fitted photo size. For example, translateX
                // 0.1 with tipWidth 800 moves the window 80px. right and bottom are rebuilt so the
                // window stays the size of the slot.
                if (imageMeta != null) {
                    val translateSlotX = imageMeta.translateX * tipWidth
                    val translateSlotY = imageMeta.translateY * tipHeight
                    tipResult.left -= translateSlotX
                    tipResult.top -= translateSlotY
                    tipResult.right = tipResult.left + slotWidthPixel
                    tipResult.bottom = tipResult.top + slotHeightPixel
                }
                val rectOfTextOnPhoto = RectF()
                rectOfTextOnPhoto.left = textAreaPixel.left + tipResult.left
                rectOfTextOnPhoto.top = textAreaPixel.top + tipResult.top
                rectOfTextOnPhoto.right = rectOfTextOnPhoto.left + textAreaPixel.width()
                rectOfTextOnPhoto.bottom = rectOfTextOnPhoto.top + textAreaPixel.height()

                var tipLeft: Float
                var tipTop: Float
                // A negative origin is clamped to 0, so the overlap cannot start before the
                // photo's top-left.
                if (tipResult.left < 0.0f) {
                    tipLeft = 0.0f
                    tipResult.left = 0.0f
                } else {
                    tipLeft = tipResult.left
                }
                if (tipResult.top < 0.0f) {
                    tipTop = 0.0f
                    tipResult.top = 0.0f
                } else {
                    tipTop = tipResult.top
                }

                // The edge tests reject rects that only touch or do not overlap before intersect
                // runs. intersect replaces tipResult with the overlap, which is then expressed as
                // fractions of tipWidth and tipHeight.
                val intersectionOfTextAndPhoto =
                    if ((!(rectOfTextOnPhoto.right <= tipLeft) &&
                                !(rectOfTextOnPhoto.bottom <= tipTop) &&
                                !(rectOfTextOnPhoto.left >= tipResult.right) &&
                                !(rectOfTextOnPhoto.top >= tipResult.bottom)) &&
                        tipResult.intersect(rectOfTextOnPhoto)
                    ) {
                        val rectResult = RectF()
                        rectResult.left = tipResult.left / tipWidth
                        rectResult.top = tipResult.top / tipHeight
                        rectResult.right = rectResult.left + tipResult.width() / tipWidth
                        rectResult.bottom = rectResult.top + tipResult.height() / tipHeight
                        Log.d(
                            "FindTextRect",
                            "TextRect:" + rectResult.toString()
                        )
                        rectResult
                    } else {
                        null
                    }

                if (intersectionOfTextAndPhoto != null) {
                    val rect2 = Rect(
                        MathUtil.mathRound2Int((intersectionOfTextAndPhoto.left * bitmap.width)),
                        MathUtil.mathRound2Int((intersectionOfTextAndPhoto.top * bitmap.height)),
                        MathUtil.mathRound2Int((intersectionOfTextAndPhoto.right * bitmap.width)),
                        MathUtil.mathRound2Int((intersectionOfTextAndPhoto.bottom * bitmap.height))
                    )
                    // An overlap that rounds past the bitmap's right or bottom edge yields null
                    // instead of sampling outside the bitmap.
                    if (rect2.bottom <= bitmap.height && rect2.right <= bitmap.width) {
                        return ColorUtil.hexStringForColor(
                            ColorUtil.getTextColorOnImage(
                                bitmap,
                                rect2
                            )
                        )
                    }
                }
                return null
            }
            return null
        }
    }
}
