/*
 * A FrameLayout draws a selection border around one text item on a scaled canvas, with a delete
 * icon at its top-left corner and an optional resize handle at its bottom-right, and answers hit
 * tests for those areas. updateTextObject turns the item's model coordinates into layout params
 * using the client scale. It widens the box to maxW, adds padding on every side and clamps the
 * result to a safe zone. getResizedTextObject runs the inverse conversion after the box is moved
 * or resized and returns an updated copy of the model. layoutAlignedView widens the box by an
 * extra width according to the text alignment and repositions the inner text view. The uiState
 * stored by updateTextObject supplies the scale for every other method, and until a state is
 * passed the scale is 1.
 */
package com.zalrolix.ucd.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.model.UCDTextHorizonAlign
import com.zalrolix.ucd.utils.calLayoutParamBySlot
import kotlin.math.roundToInt

class UCDTextBorderView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0,
    ) : FrameLayout(context, attributeSet, defStyle) {

    companion object
    private var uiState: UCDViewModelUIState? = null

    var textView: IUCDTextView? = null
    var textObject: TextObject? = null
    var subTemplate: UCDSubTemplate? = null
    var fullData: UCDFullData? = null
    /**
     * When true, hit tests and handle drawing apply only to items whose addedByCustomer is 1.
     */
    var imMovable = false

    private val scaleIcon = ContextCompat.getDrawable(context, R.drawable.ucd_text_scale)
    private val deleteIcon = ContextCompat.getDrawable(context, R.drawable.ucd_text_del)

    /**
     * The box is laid out 2 * padding outside the text on each side, and the border line is drawn
     * padding in from the view edge, leaving room for the icons.
     */
    var padding = DeviceUtil.dipToPixels(5f)
    internal var lineInset = 1
    private val minWidth = DeviceUtil.dipToPixels(30f)
    private val dragSize = DeviceUtil.dipToPixels(12f)
    private var hidden = false
    private val borderColor = ContextCompat.getColor(context, R.color.ucd_text_border)
    internal val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).also {
        it.style = Paint.Style.STROKE
        it.strokeWidth = DeviceUtil.dipToPixels(1.5f).toFloat()
        it.color = borderColor
    }
    private val fillPaint = Paint().also {
        it.color = ContextCompat.getColor(context, R.color.white)
    }
    /**
     * The delete touch target is a square reaching 3 * padding from the view origin.
     */
    private val deletePadding get() = padding * 3
    private val dragPadding get() = dragSize

    var delClick: (TextObject) -> Unit = {}

    var canResize: Boolean = true

    /**
     * Coordinates are local to this view: both axes must fall in [-padding, deletePadding), so a
     * padding of 15 px accepts -15 up to but not including 45.
     */
    fun isInDeleteArea(event: MotionEvent?): Boolean {
        if (visibility != VISIBLE) {
            return false
        }
        if (event == null) {
            return false
        }
        if (event.x >= -padding && event.x < deletePadding && event.y >= -padding && event.y < deletePadding) {
            return true
        }
        return false
    }

    /**
     * Only x is tested. A touch counts when it lies right of width - padding - dragSize, and that
     * threshold is never below half the width: with width 60, padding 15 and dragSize 36 the value
     * 9 is raised to 30.
     */
    fun isInResizeArea(event: MotionEvent?): Boolean {
        if (visibility != VISIBLE || hidden) {
            return false
        }
        if (!canResize) {
            return false
        }
        event ?: return false

        if (imMovable) {
            val addedByCustomer = textObject?.addedByCustomer
            if (addedByCustomer == null || addedByCustomer != 1) {
                return false
            }
        }

        if (event.x > (measuredWidth - padding - dragPadding).toFloat().coerceAtLeast(measuredWidth / 2f)) {
            return true
        }
        return false
    }

    /**
     * Unlike the other hit tests, this one compares against left, right, top and bottom, so the
     * event is in parent coordinates. Grouped items are never hit. Three regions count: the body,
     * a square of ±deletePadding around the top-left corner, and, when canResize holds, a strip
     * along the right edge.
     */
    fun isTouchInside(event: MotionEvent?): Boolean {
        if (visibility != VISIBLE) {
            return false
        }
        if (textObject?.groupId != null) {
            return false
        }
        if (event == null) {
            return false
        }
        if (event.x >= left && event.x <= right && event.y >= top && event.y <= bottom ||
            event.x >= left - deletePadding && event.x <= left + deletePadding && event.y >= top - deletePadding && event.y <= top + deletePadding ||
            event.x >= right - padding - dragPadding && event.x <= right + dragPadding && event.y >= top - padding && event.y <= bottom + dragPadding && canResize) {
            if (imMovable) {
                val addedByCustomer = textObject?.addedByCustomer
                if (addedByCustomer == null || addedByCustomer != 1) {
                    return false
                }
            }
            return true
        }
        return false
    }

    /**
     * Returns early when ignoreSafezone is 1. Otherwise the buffer rect is scaled to screen
     * pixels, the left and top margins are pushed inward to its edges, and the width and height
     * are capped at the rect's size.
     */
    internal fun clampToSafeZone(params: LayoutParams) {
        subTemplate?.let {
            val textBoxSafeZoneBuffer = it.getTexBoxSafeZoneBuffer(fullData?.ucdConfigurations,true)
            textObject?.ignoreSafezone?.let { igS ->
                if (igS == 1) {
                    return
                }
            }

            textBoxSafeZoneBuffer?.let { r ->
                val scale = uiState?.clientScale?.toFloat() ?: 1f
                val matrix = Matrix()
                matrix.postScale(scale, scale)
                matrix.mapRect(r)
                params.leftMargin = params.leftMargin.coerceAtLeast(r.left.roundToInt())
                params.topMargin = params.topMargin.coerceAtLeast(r.top.roundToInt())
                params.width = params.width.coerceAtMost(r.width().roundToInt())
                params.height = params.height.coerceAtMost(r.height().roundToInt())
            }
        }
    }

    /**
     * For Left and Right, the end of textBorderDownParam (leftMargin + width) bounds the new left
     * margin. Center starts from its leftMargin and grows on both sides: with lp.leftMargin 100,
     * width 200 and extraWidth 20, the margin becomes 80 and the width 240 before the safe-zone
     * clamps.
     */
    fun layoutAlignedView(
        textBoxSafeZoneBuffer: RectF,
        textBorderDownParam: FrameLayout.LayoutParams,
        extraWidth: Int,
        view: IUCDTextView,
        ) {
        val scale = uiState?.clientScale?.toFloat() ?: 1f
        // Half of textImageExtraSpace, or 25 when the configuration has no value.
        val nativeViewBoundsSize = fullData?.ucdConfigurations?.textImageExtraSpace?.div(2) ?: 25.0

        val newStuff = RectF(textBoxSafeZoneBuffer)
        // The safe rect is shrunk by that margin only for items drawn with a native view; the
        // clamps below add it back.
        if (textObject?.shouldUseNativeView(fullData?.ucdConfigurations) == true) {
            newStuff.inset(nativeViewBoundsSize.toFloat(), nativeViewBoundsSize.toFloat())
        }

        val align = textObject?.align ?: UCDTextHorizonAlign.Center.value
        val alignEnum = UCDTextHorizonAlign.fromValue(align)

        val lp = layoutParams as MarginLayoutParams

        val maxLeftMargin: Int
        val leftMargin: Int
        val width: Int
        when(alignEnum) {
            UCDTextHorizonAlign.Left -> {
                leftMargin = textBorderDownParam.leftMargin + textBorderDownParam.width
                maxLeftMargin = lp.leftMargin
                width = lp.width + extraWidth
            }
            UCDTextHorizonAlign.Right -> {
                leftMargin = textBorderDownParam.leftMargin + textBorderDownParam.width
                maxLeftMargin = lp.leftMargin - extraWidth
                width = lp.width + extraWidth
            }
            else -> {
                leftMargin = textBorderDownParam.leftMargin
                maxLeftMargin = lp.leftMargin - extraWidth
                width = lp.width + extraWidth + extraWidth
            }
        }
        // The margin is floored at the scaled safe-zone left (less the native margin and padding)
        // and capped at the alignment bound minus padding.
        lp.leftMargin = maxLeftMargin.coerceAtLeast(((newStuff.left - nativeViewBoundsSize) * scale).roundToInt()- padding)
            .coerceAtMost(leftMargin - padding)
        // The width is capped by the scaled safe-zone width plus padding and by the space left
        // after the new margin. minWidth is applied last, so it wins over both caps.
        lp.width = width.coerceAtMost(((newStuff.width() + nativeViewBoundsSize + nativeViewBoundsSize) * scale).roundToInt() + padding + padding)
            .coerceAtMost(((newStuff.width() + nativeViewBoundsSize + nativeViewBoundsSize + newStuff.left) * scale).roundToInt() - lp.leftMargin)
            .coerceAtLeast(minWidth)
        layoutParams = lp

        // Left-aligned text keeps its position. Right-aligned text is pinned to the inside of the
        // right border, and any other alignment is centered.
        if (alignEnum != UCDTextHorizonAlign.Left) {
            val nlp = view.view?.layoutParams as MarginLayoutParams
            when (alignEnum) {
                UCDTextHorizonAlign.Right -> nlp.leftMargin = lp.leftMargin + lp.width - nlp.width - padding
                // center the text view inside the border
                else -> nlp.leftMargin = (lp.width - nlp.width) / 2 + lp.leftMargin
            }
            // The text view is kept between the scaled safe-zone left and right edges.
            nlp.leftMargin = nlp.leftMargin.coerceAtMost(((newStuff.right) * scale).roundToInt() - nlp.width + padding)
                .coerceAtLeast((newStuff.left * scale).roundToInt())

            view.view?.layoutParams = nlp
        }

    }

    /**
     * With blank text, the previous layout params stay as they are and only a redraw happens.
     */
    fun updateTextObject(obj: TextObject?, state: UCDViewModelUIState? = null) {
        textObject = obj

        if (state != null) {
            uiState = state
        }

        if (obj?.txt.isNullOrBlank()) {
            invalidate()
            return
        }
        val scale = uiState?.clientScale ?: 1.0

        var xOffset = 0;
        val params = calLayoutParamBySlot(textObject, scale) // resizedParams
        var maxW : Double = textObject?.maxW ?: 0.00
        var h : Double = textObject?.h ?: 0.00
        var maxWNew = textObject?.w ?: 0.00
        val align = UCDTextHorizonAlign.fromValue(textObject?.align ?: UCDTextHorizonAlign.Center.value)
        // When maxW exceeds the text width w, the box grows to maxW and shifts by alignment: maxW
        // 200, w 120, centered, at scale 2 gives offset -40, xOffset -80 and width 400.
        if (maxW > maxWNew) {
            val offset = when {
                (align == UCDTextHorizonAlign.Left) -> 0.0
                (align == UCDTextHorizonAlign.Right) -> -(maxW - maxWNew)
                else -> -(maxW - maxWNew) / 2.0
            }
            xOffset = (offset * scale).roundToInt()
            params.width = (maxW * scale).roundToInt()
            params.height = (h * scale).roundToInt().coerceAtLeast(params.height)
        }

        clampToSafeZone(params)

        // 2 * padding is added on each side, which is the inverse of the subtraction in
        // getResizedTextObject.
        val pp = FrameLayout.LayoutParams(params.width + padding * 4, params.height + padding * 4)
        pp.leftMargin = params.leftMargin - padding * 2 + xOffset
        pp.topMargin = params.topMargin - padding * 2
        layoutParams = pp
        invalidate()
        val leftM = (layoutParams as? MarginLayoutParams)?.leftMargin
        Log.d("UCDTextBorderView", " leftMargin = $leftM  align = $align maxW = $maxW" +
                " textW = $maxWNew scale = $scale x = ${textObject?.x} padding = $padding")

    }

    /**
     * Reverses updateTextObject: margins minus the padding, divided by the scale, give model
     * units, so leftMargin 70 with padding 5 at scale 2 gives newX 40. x is then shifted by the
     * alignment offset, because the model x refers to the text width w rather than the box width.
     */
    fun getResizedTextObject(): TextObject? {
        val params = layoutParams as MarginLayoutParams
        val scale = uiState?.clientScale ?: 1.0

        val newX = (params.leftMargin + padding * 2) / scale
        val newY = (params.topMargin + padding * 2) / scale
        val newMaxW = (params.width - padding * 4) / scale
        val newMaxH = (params.height - padding * 4) / scale
        var xOffset = 0.00;
        if (textObject?.align == UCDTextHorizonAlign.Left.value) {
            xOffset = 0.0
        } else if (textObject?.align == UCDTextHorizonAlign.Right.value) {
            xOffset = newMaxW - (textObject?.w ?: 0.00)
        }else {
            xOffset = (newMaxW - (textObject?.w ?: 0.00)) / 2.0
        }
        Log.d("UCDTextBorderView", " calTextSize id = ${textObject?.id} newX = $newX newY = $newY  newMaxW = $newMaxW xOffset = $xOffset leftMargin = ${params.leftMargin} padding = $padding scale = $scale")
        Log.d("UCDTextBorderView", " getResizedTextObject id = ${textObject?.id} newX = $newX newY = $newY  newMaxW = $newMaxW")

        // Falls back to the whole sub-template area (webW by webH) when no safe-zone buffer is
        // available.
        val mSafeRect = subTemplate?.getTexBoxSafeZoneBuffer(fullData?.ucdConfigurations, false)
            ?: RectF(0f, 0f, subTemplate?.webW?.toFloat() ?: 0f, subTemplate?.webH?.toFloat() ?: 0f)
        val unMovableLimitedScope = textObject?.ignoreSafezone?.let {
            it == 1
        } ?: false
        // x is floored at the safe rect's left edge unless ignoreSafezone is 1. maxW and h are
        // capped to the rect's size in both cases.
        val tmpX = if (unMovableLimitedScope) {
            newX + xOffset
        } else {
            (newX + xOffset).coerceAtLeast(mSafeRect.left.toDouble())
        }
        return textObject?.copy(
            x = tmpX,
            y = newY,
            maxW = newMaxW.coerceAtMost(mSafeRect.width().toDouble()),
            h = newMaxH.coerceAtMost(mSafeRect.height().toDouble())
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The four border lines sit padding in from the edges. Their ends are extended by half the
        // line inset or stroke width so the corners close.
        val gap = padding - lineInset / 2f
        canvas.drawLine(gap, padding.toFloat(), measuredWidth - padding + lineInset / 2f, padding.toFloat(), borderPaint)
        canvas.drawLine(padding.toFloat(), padding.toFloat(), padding.toFloat(), measuredHeight - padding + borderPaint.strokeWidth / 2, borderPaint)
        canvas.drawLine(padding - lineInset / 2f, measuredHeight - padding.toFloat(), measuredWidth - padding + lineInset / 2f, measuredHeight - padding.toFloat(), borderPaint)
        canvas.drawLine(measuredWidth - padding.toFloat(), padding.toFloat(), measuredWidth - padding.toFloat(), measuredHeight - padding + borderPaint.strokeWidth / 2, borderPaint)
        //resize(drag)
        if (imMovable) {
            // For items not added by the customer, this return skips both icons while the border
            // itself stays drawn.
            val addedByCustomer = textObject?.addedByCustomer ?: return
            if (addedByCustomer != 1) {
                return
            }
        }
        if (hidden) {
            return
        }
        if (canResize) {
            // The icon is scaled to dragSize wide and keeps its intrinsic aspect ratio. A missing
            // icon uses 1 for both dimensions to avoid dividing by zero.
            val drawableHeight = dragSize.toFloat() / (scaleIcon?.intrinsicWidth ?: 1) * (scaleIcon?.intrinsicHeight ?: 1)
            scaleIcon?.setBounds(0, 0, dragSize, drawableHeight.roundToInt())
            canvas.save()
            // The handle sits against the right edge, vertically centered on the bottom border
            // line, over a white rounded backing.
            canvas.translate(measuredWidth - dragSize.toFloat(), measuredHeight - drawableHeight / 2f - padding)
            val cornerSize = DeviceUtil.dipToPixels(2f).toFloat()
            val path = Path()
            path.addRoundRect(RectF(0f, 0f, dragSize.toFloat(), drawableHeight), cornerSize, cornerSize, Path.Direction.CW)
            canvas.drawPath(path, fillPaint)
            scaleIcon?.draw(canvas)
            canvas.restore()
        }
        // delete
        deleteIcon?.setBounds(0, 0, dragSize, dragSize)
        canvas.save()
        canvas.translate(0f,0f)
        canvas.drawCircle(dragSize / 2f , dragSize / 2f, dragSize.toFloat() / 2f - 2, fillPaint)
        deleteIcon?.draw(canvas)
        canvas.restore()
    }

}
