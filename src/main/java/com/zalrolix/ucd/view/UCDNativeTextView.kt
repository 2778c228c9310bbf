/*
 * Renders one caption text object as a native overlay. initView or setUpTextState stores the text
 * object, sub-template, UI state and configurations, then calls refreshTextView. refreshTextView
 * asks UCDFontCalculationManager for font parameters and pushes them into a UCDDrawTextView child,
 * which is laid out in unscaled units and then scaled by the client scale. The latest calculation
 * result is kept so checkOverlap can answer later. getTextRect maps the object's geometry into
 * pixels for handleTouch, and on detach the manager's cache entry for the current object is
 * cleared.
 */
package com.zalrolix.ucd.view

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Size
import android.util.SizeF
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.ucd.fragment.UCDNonDataUIState
import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.manager.UCDFontCalculationManager
import com.zalrolix.ucd.manager.UCDFontCalculationResult
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.model.UCDTextHorizonAlign
import com.zalrolix.ucd.repository.UCDFontsRepository
import com.zalrolix.views.UCDDrawTextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast

/**
 * All three callbacks default to no-ops. textLoadComplete fires from refresh, and from
 * refreshTextView when layout yields a different object. textInfoChange fires from
 * adjustTextObject.
 */
class UCDNativeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    override var textLoadComplete: ((TextObject?) -> Unit) = {},
    var textInfoChange:((TextObject?) -> Unit) = {},
    var onRefreshWarning: ((TextObject, Boolean) -> Unit) = { _, _ -> }
) : FrameLayout(context, attrs, defStyleAttr), IUCDTextView {

    companion object

    override val view: View
        get() = this

    private val fontCalculationManager = UCDFontCalculationManager.getInstance()

     var imageSize: Size? = null

    // Replaced on each initView, since a cancelled scope cannot launch new coroutines.
    private var coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // Added as a child but kept GONE in init and in refreshTextView, so all drawing goes through
    // drawTextView.
    private val rsTextView: UCDRSTextView = UCDRSTextView(context, null, 0)

    private val drawTextView: UCDDrawTextView = UCDDrawTextView(context)

    override var textObject: TextObject? = null
    var uiState: UCDViewModelUIState? = null




    override var subTemplate: UCDSubTemplate? = null
    var ucdFullData: UCDFullData? = null
    override var ucdConfigurations: UCDConfigurations? = null
    var nonDataUIState: UCDNonDataUIState? = null

    var loadingImage = false
    // Holds the result of the latest refreshTextView. It stays null until the first refresh, and
    // until then checkOverlap answers false.
    private var fontCalculationResult: UCDFontCalculationResult? = null
    override var imMovable: Boolean = false
    // A pixel border added on every side of drawTextView. Negative margins of the same size keep
    // its content origin at this view's top-left.
    private val slotPadding = DeviceUtil.dipToPixels(10f)

    init {
        addView(
            rsTextView,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )
        rsTextView.visibility = View.GONE

        addView(
            drawTextView,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )
        // Slot padding and line space are zeroed on the child because spacing comes from
        // slotPadding and from the line height set in refreshTextView.
        drawTextView.setTextSlotPadding(0f)
        drawTextView.setFontLineSpace(0f)
        drawTextView.trimForMultiline = true
        drawTextView.fixHeightSlot = true
        drawTextView.drawDebugLine = false
    }

    // Maps the horizontal alignment to the integer flag that setTextAlign takes. Any value other
    // than Left, Center or Right gets the Center flag.
    private fun setCaptionAlign(align: UCDTextHorizonAlign) {
        val textAlign = when(align) {
            UCDTextHorizonAlign.Left -> 65537
            UCDTextHorizonAlign.Center -> 69632
            UCDTextHorizonAlign.Right -> 65552
            else -> 69632
        }
        drawTextView.setTextAlign(textAlign)
    }

    // Leaves the object unchanged: it only notifies textInfoChange and returns the same reference.
    override fun adjustTextObject(textObject: TextObject?): TextObject? {
        textInfoChange(textObject)
        return textObject
    }

    override fun supportsEditing(): Boolean {
        return true
    }

    override fun hideEditor() {

    }

    // Hit-tests the touch against getTextRect, which already includes the gap and the parent's
    // padding.
    override fun handleTouch(ev: MotionEvent): Boolean {
        // test touch
        val hitRect = this.getTextRect()
        val text_object_id = this.textObject?.id
        val txt = this.textObject?.txt
        Log.d("UCDNativeTextView", "test_ucd_touch text_object_id = ${text_object_id} txt = ${txt} hitRect left = ${hitRect.left} right = ${hitRect.right} top = ${hitRect.top} bottom = ${hitRect.bottom} touch_x = ${ev.x} touch_y ${ev.y} ev = ${ev} ")
        // Touch coordinates are rounded first. Rect.contains treats right and bottom as exclusive,
        // so a touch exactly on those edges misses.
        return hitRect.contains(ev.x.roundToInt(), ev.y.roundToInt());
    }

    // Reports the loadingImage flag, which this class never sets to true itself.
    override fun isFocusedOnText(): Boolean {
        return loadingImage
    }

    // Unlike initView, this leaves ucdFullData and the coroutine scope untouched before
    // refreshing.
    override fun setUpTextState(
        textObject: TextObject,
        subTemplate: UCDSubTemplate,
        configurations: UCDConfigurations?,
        uiState: UCDViewModelUIState?,
        nonDataUIState: UCDNonDataUIState?,
        isTemplateChange: Boolean
    ) {
        this.textObject = textObject
        this.subTemplate = subTemplate
        this.uiState = uiState
        ucdConfigurations = configurations
        this.nonDataUIState = nonDataUIState
        refreshTextView()
    }

    override fun initView(
        textObject: TextObject?, subTemplate: UCDSubTemplate,
        data: UCDFullData?,
        uiState: UCDViewModelUIState?,
        configurations: UCDConfigurations?,
        nonDataUIState: UCDNonDataUIState?,
        isTemplateChange: Boolean
    ) {
        // Children may draw outside this view's bounds, which matters because drawTextView's
        // negative margins push its padding past these edges.
        clipChildren = false
        clipToPadding = false
        this.textObject = textObject
        this.subTemplate = subTemplate

        this.ucdFullData = data
        this.uiState = uiState
        ucdConfigurations = configurations
        this.nonDataUIState = nonDataUIState
        // Cancelling the old scope before creating the new one stops any coroutine started under
        // the previous setup.
        coroutineScope.cancel()
        coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        refreshTextView()
    }

    // Returns an empty rect when there is no text object. Otherwise the box spans the wider of
    // maxW and w, shifted by the alignment offset when maxW is larger, and everything is
    // multiplied by clientScale (1.0 when absent). The box is then grown on every side by
    // smallGapPx and moved by the parent's padding.
    override fun getTextRect(): Rect {
        val rect = Rect()
        val textObject = textObject
        if (textObject == null) {
            Log.w("UCDNativeTextView", "test_touch, txt is null, return empty rect")
            return rect
        }
        val textMaxW = textObject.maxW ?: 0.0
        val textW = textObject.w ?: 0.0
        val textClientScale = uiState?.clientScale?:1.0
        val nativeScale = textClientScale

        // 计算文字偏移量
        var offset: Int = 0
        // Example: maxW 200, w 120, Right alignment and scale 2 give textOffset -80 and offset
        // -160. With x 10 the left edge is -160 + 20 = -140 and the right edge is 400 - 140 = 260.
        // Center alignment would shift by -80 instead.
        if (textMaxW > textW) {
            val align = textObject.align ?: UCDTextHorizonAlign.Center.value
            val textOffset = if (align == UCDTextHorizonAlign.Left.value) {
                0.0
            } else if (align == UCDTextHorizonAlign.Right.value) {
                -(textMaxW - textW)
            } else {
                // UCDTEXTAlign.Center.value
                -(textMaxW - textW) / 2
            }
            offset = (textOffset * nativeScale).roundToInt()
        }

        var x = offset + (textObject.x ?: 0.0) * nativeScale

        var r = (textMaxW.coerceAtLeast(textW)) * nativeScale + x
        var y = (textObject.y ?: 0.0) * nativeScale
        var b = (textObject.h ?: 0.0) * nativeScale + y
        rect.set(x.roundToInt(), y.roundToInt(), r.roundToInt(), b.roundToInt())
        // Rect.inset with a negative amount enlarges the rect, widening the touch target by
        // smallGapPx on each side.
        val deflate = - (BaseUCDView.smallGapPx)
        var par = parent
        rect.inset(deflate, deflate)
        // Only a ViewGroup parent contributes padding, and the rect is shifted by its left and top
        // padding.
        if (par is ViewGroup) {
            rect.offset(par.paddingLeft, par.paddingTop)
        }
        return rect
    }

    // Ignores its argument and reports whether the last font calculation chose a single line.
    override fun checkOverlap(textObject: TextObject?): Boolean {
        // check overlap sigline is ok
        return fontCalculationResult?.fontParam?.singleLine?:false
    }

    // Stores the new object and state, then notifies textLoadComplete without recalculating fonts
    // or laying out drawTextView again.
    override fun refresh(
        textObject: TextObject?,
        uiState: UCDViewModelUIState?,
        isTemplateChange: Boolean
    ) {
        this.textObject = textObject
        this.uiState = uiState
        textLoadComplete(textObject)
    }

    /**
     * how to refresh the text view
     */
    fun refreshTextView() {
        val uiScale = uiState?.clientScale ?: 1.0
        // Nothing is drawn until a sub-template is set. A null text object is still passed to the
        // manager.
        val subTemplate = subTemplate ?: return
        val textObject = textObject
        val result = fontCalculationManager.calculateFontParameters(textObject, subTemplate, uiState, ucdConfigurations)
        fontCalculationResult = result
        val fontParam = result?.fontParam
        val updatedTextInfo = result?.newTextObject
        // The fallbacks of 12f font size, multiplier 1 and zero spacing apply when the manager
        // returns no parameters.
        val fontSize = fontParam?.fontSize ?: 12f
        val lineSpace = (fontParam?.lineSpacingMultiplier?:1f)
        // Letter spacing is expressed relative to font size, so extraSpacing 2 at fontSize 16
        // becomes 0.125.
        val letterSpacing = (fontParam?.extraSpacing?:0f) / fontSize
        val sp = fontParam?.spannable ?: ""
        // The font is looked up by the recalculated object's name, or by an empty name when none
        // is set.
        val wdFont = UCDFontsRepository.getFontByName(updatedTextInfo?.font?:"", ucdConfigurations)
        // Colour comes from the original text object, while font, alignment and slot come from the
        // recalculated one.
        val textColor = ColorUtil.colorWithHexString(textObject?.color, Color.BLACK)
        rsTextView.visibility = View.GONE
        drawTextView.visibility = View.VISIBLE
        val align = updatedTextInfo?.align?: UCDTextHorizonAlign.Center.value
        setCaptionAlign(UCDTextHorizonAlign.fromValue(align))
        drawTextView.setWdFont(wdFont)
        drawTextView.setTextSize(fontSize)
        drawTextView.setMyLetterSpacing(letterSpacing)
        // The adjustment is reset before setLineHeight because the line height adds twice the
        // adjustment. With 0, the line height equals the calculated lineHeight.
        drawTextView.setAdjustment(0f)
        drawTextView.setLineHeight(((fontParam?.lineHeight?:0.0) + (drawTextView.adjustment*2)).toFloat())
        drawTextView.setSlotHeight(updatedTextInfo?.toRect()?.height()?.toFloat()?:0f)
        drawTextView.setTextColor(textColor)
        drawTextView.setLineBounds(fontParam?.emojiRanges)
        drawTextView.setLineWidths(fontParam?.spans)
        drawTextView.setSlot(fontCalculationManager.getCaptionSlot(updatedTextInfo))
        drawTextView.setLineBreaks(fontParam?.lines)
        drawTextView.setSpannableText(sp)
        drawTextView.setTextTotalHeight(fontParam?.textTotalHeight?:0f)

        // The child is laid out at lineSpace times the text size and then scaled by uiScale /
        // lineSpace. Example: w 100, lineSpace 1.5 and uiScale 2 give a 150-pixel text area (plus
        // 2 * slotPadding) scaled by about 1.333, so the text shows 200 pixels wide, which is w *
        // uiScale.
        val w = ((updatedTextInfo?.w?:0.0)*lineSpace).toInt() + slotPadding*2
        val h = ((updatedTextInfo?.h?:0.0)*lineSpace).roundToInt() + slotPadding*2
        val layoutParams = LayoutParams(w, h)
        // Negative margins equal to the padding put the padded content's top-left at this view's
        // origin.
        layoutParams.topMargin = - slotPadding
        layoutParams.leftMargin = - slotPadding
        drawTextView.layoutParams = layoutParams
        drawTextView.setPadding(slotPadding, slotPadding, slotPadding, slotPadding)
        // Pivoting at the padding corner keeps that content origin fixed when the scale is
        // applied.
        drawTextView.pivotX = slotPadding.toFloat()
        drawTextView.pivotY = slotPadding.toFloat()
        drawTextView.scaleX = (1f / lineSpace * uiScale).toFloat()
        drawTextView.scaleY = (1f / lineSpace * uiScale).toFloat()

        // scaleRatio receives lineSpace, the same factor the layout size was multiplied by above.
        drawTextView.scaleRatio = lineSpace
        drawTextView.setHasEmoji(fontParam?.wrapped?:false)

        val w1 = (updatedTextInfo?.w?:0.0)*uiScale
        val h1 = (updatedTextInfo?.h?:0.0)*uiScale
        // half of the extra space around the text image, 25 by default
        val n = (ucdConfigurations?.textImageExtraSpace?:50.0)/2
        val w2 = updatedTextInfo?.w
        val h2 = updatedTextInfo?.h
        val mdScaleX = drawTextView.scaleX
        val mdScaleY = drawTextView.scaleY
        Log.d("test_font", " UCDNativeTextView text_object_w = $w2 text_object_h = $h2 scaledWidth = $w1 scaledHeight = $h1 clientScale = $uiScale md_scaleX = $mdScaleX md_scaleY = $mdScaleY")

        // The size adds 2n to each dimension after dividing by lineSpace. With ascent 30,
        // lineSpace 1.5 and the default n of 25, the width is 30 / 1.5 + 50 = 70.
        val newTextObject = computeTextLayout(
            textObject,
            updatedTextInfo,
            SizeF(
                // add text image extra space on both sides
                ((fontParam?.ascent?:0f)/lineSpace + 2*n).toFloat(),
                ((fontParam?.textTotalHeight?:0f)/lineSpace + 2*n).toFloat()
            ),
            1.0
        )
        // The comparison uses equals, so listeners hear only when layout yields an object that
        // differs from the stored one.
        if (newTextObject != this.textObject) {
            textLoadComplete(newTextObject)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clears the manager's cache entry for the current text object, and does nothing when that
        // object is null.
        textObject?.let{ fontCalculationManager.clearCache(it) }
    }

}
