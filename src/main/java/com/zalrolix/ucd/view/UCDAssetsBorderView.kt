/*
 * Draws an editing frame around the focused asset: a padded border image, a close button at the
 * top-right corner and a two-part zoom control below. update stores the assets, UI state and
 * configuration, then finds the focused asset through getAssetsObject, takes its size from
 * calculateLogoParam and shows or hides the children according to canEdit. The zoom spans and
 * close button report changes through assetUpdated. shouldInterceptTouch and isTouchInsideBounds
 * are hit tests for a host, and both read the state that update stored, so before the first update
 * they return false.
 */
package com.zalrolix.ucd.view

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.view.NoUnderlineClickableSpan
import com.zalrolix.fpie.R
import com.zalrolix.ucd.fragment.UCDNonDataUIState
import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.model.AssetsObject
import com.zalrolix.ucd.model.ObjectEditMode
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.utils.calculateLogoParam
import com.zalrolix.ucd.utils.isUniversalProduct
import kotlin.math.roundToInt

@StabilityInferred(parameters = 1)
class UCDAssetsBorderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    var assetUpdated: ((assetsObject: AssetsObject?, objectEditMode: ObjectEditMode) -> Unit)? = null,
    var onAssetClick: ((assetsObject: AssetsObject) -> Unit)? = null
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        const val DEFAULT_OFFSET = 0
    }

    private var assets: List<AssetsObject>? = null
    private var viewModelState: UCDViewModelUIState? = null
    private var uiState: UCDNonDataUIState? = null
    /**
     * Together with isUniversal, a true value blocks editing in canEdit even when an asset is
     * focused.
     */
    private var isFocusLocked = false
    private var subTemplate: UCDSubTemplate? = null
    private var configurations: UCDConfigurations? = null
    private var isUniversal = false

    private val background = ImageView(context)
    private val closeButton = ImageView(context)
    private val zoomText = AppCompatTextView(context, null)
    /**
     * Border padding in pixels, used to grow the border past the asset and to widen the touch
     * area.
     */
    private val padding = DeviceUtil.getDimensionPixelSize(AppInfo.getApplication(), R.dimen.dp_3)

    init {
        // Turned off because the border and close button are placed at negative margins and the
        // zoom control is placed below the asset's height.
        clipChildren = false
        background.setBackgroundResource(R.drawable.ucd_asset_bg)
        closeButton.setImageResource(R.drawable.ucd_close)
        closeButton.setBackgroundResource(R.color.ucd_text_border)
        DeviceUtil.getDimensionPixelSize(AppInfo.getApplication(), R.dimen.dp_1).let {
            closeButton.setPadding(it, it, it, it)
        }
        closeButton.setOnClickListener(ActionClickListener(this, 1, context, closeButton))

        // set the zoom text and zoom text listeners
        zoomText.highlightColor = Color.TRANSPARENT
        // The string is split at its midpoint into two click spans. For a 7-character string,
        // minus covers indices 0 to 2 and plus covers 4 to 6, and the middle character at index 3
        // is in neither span.
        val spanBuilder = SpannableString(zoomText.resources.getString(R.string.ucd_asset_zoom))
        val zoomMinusClickSpan = object : NoUnderlineClickableSpan() {
            override fun onClick(widget: View) {
                if (!canEdit()) {
                    Log.i(UCDAssetsBorderView::class.java.simpleName, "zoomText can't be click when not focused")
                    return
                }
                Log.d(UCDAssetsBorderView::class.java.simpleName, "minus_span_clicked")
                // zoomSlot gets a step of -2 here and +2 in the plus span; its result, which is
                // null when no asset is focused, goes to assetUpdated as an Update.
                assetUpdated?.invoke(getAssetsObject()?.zoomSlot(-2, subTemplate, configurations), ObjectEditMode.Update)
            }
        }
        val zoomPlusClickSpan = object : NoUnderlineClickableSpan() {
            override fun onClick(widget: View) {
                if (!canEdit()) {
                    Log.i(UCDAssetsBorderView::class.java.simpleName, "zoomText can't be click when not focused")
                    return
                }
                Log.d(UCDAssetsBorderView::class.java.simpleName, "plus_span_clicked")
                assetUpdated?.invoke(getAssetsObject()?.zoomSlot(2, subTemplate, configurations), ObjectEditMode.Update)
            }
        }
        spanBuilder.setSpan(zoomMinusClickSpan, 0, spanBuilder.length / 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanBuilder.setSpan(zoomPlusClickSpan, spanBuilder.length / 2 + 1, spanBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanBuilder.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.clrWhite)), 0, spanBuilder.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        zoomText.text = spanBuilder
        zoomText.movementMethod = LinkMovementMethod.getInstance()
        zoomText.isClickable = true
        zoomText.isFocusable = true
        zoomText.setTextColor(ContextCompat.getColor(context, R.color.clrWhite))
        DeviceUtil.getDimensionPixelSize(AppInfo.getApplication(), R.dimen.dp_2).let {
            zoomText.setPadding(it, it, it, it)
        }
        zoomText.textSize = 22F
        zoomText.gravity = Gravity.CENTER
        zoomText.maxLines = 1

        // Auto-sizing lets the single line shrink from 22sp down to 5sp so that it fits the
        // control.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(zoomText, 5, 22, 1, TypedValue.COMPLEX_UNIT_SP)
        zoomText.setBackgroundResource(R.color.ucd_text_border)
    }

    fun update(
        assets: List<AssetsObject>?,
        viewModelState: UCDViewModelUIState?,
        subTemplate: UCDSubTemplate?,
        configurations: UCDConfigurations?,
        isFocusLocked: Boolean,
        uiState: UCDNonDataUIState?
    ) {
        // These are stored first because getAssetsObject and canEdit read them further down.
        this.assets = assets
        this.viewModelState = viewModelState
        this.uiState = uiState
        this.subTemplate = subTemplate
        this.configurations = configurations

        // With no scene scale the scale defaults to 1.0; the result becomes this view's own size
        // and position.
        val params = getAssetsObject().calculateLogoParam(viewModelState?.clientScale ?: 1.0)
        layoutParams = params
        // isFocusLocked and isUniversal have to be set before canEdit is called, because it reads
        // both of them.
        this.isFocusLocked = isFocusLocked
        isUniversal = configurations.isUniversalProduct()
        when (canEdit()) {
            true -> {
                val assetsObject = getAssetsObject()
                visibility = View.VISIBLE
                background.visibility = View.VISIBLE
                assetsObject?.apply {
                    closeButton.visibility =
                        if (immovable == 1 || isUniversal) View.GONE
                        else View.VISIBLE
                    zoomText.visibility =
                        if ((isLogo != 0 || isQrCode()) && !isUniversal) View.VISIBLE
                        else View.GONE
                }

                val padding = padding
                // Each child is added only once, so repeated update calls do not stack duplicate
                // views.
                if (background.parent == null) {
                    addView(background)
                }
                params.also {
                    val param = FrameLayout.LayoutParams(it)
                    // Negative margins move the border out by the padding on every side. For
                    // example, with a padding of 6px and a 100x50 asset, the border sits at (-6,
                    // -6) and measures 112x62.
                    param.leftMargin = DEFAULT_OFFSET - padding
                    param.topMargin = DEFAULT_OFFSET - padding
                    param.width = it.width + padding * 2
                    param.height = it.height + padding * 2
                    background.layoutParams = param
                }

                if (closeButton.parent == null) {
                    addView(closeButton)
                }
                val imageSize = DeviceUtil.getDimensionPixelSize(AppInfo.getApplication(), R.dimen.dp_11)
                val paramButton = FrameLayout.LayoutParams(imageSize, imageSize)
                // The button's right edge ends up at width + padding and its top at -padding,
                // which lines it up with the border's top-right corner.
                paramButton.leftMargin = params.width - imageSize + padding
                paramButton.topMargin = DEFAULT_OFFSET - padding
                closeButton.layoutParams = paramButton



                if (zoomText.parent == null) {
                    addView(zoomText)
                }
                // The zoom control follows the scene scale but never drops below 0.8. A scale of
                // 0.5 is raised to 0.8, which gives 96x32, and a scale of 1.5 gives 180x60.
                val buttonScale = (this.viewModelState?.clientScale ?: 1.0).coerceAtLeast(0.8) // set min scale to 0.8
                val zoomButtonWidth = (120 * buttonScale).roundToInt()
                val zoomButtonHeight = (40 * buttonScale).roundToInt()
                val paramZoomText = FrameLayout.LayoutParams(zoomButtonWidth, zoomButtonHeight)
                // Centered horizontally on the asset and placed directly under its bottom edge.
                paramZoomText.leftMargin = ((params.width - zoomButtonWidth) / 2f).toInt()
                paramZoomText.topMargin = params.height
                zoomText.layoutParams = paramZoomText
                zoomText.textSize = 25F
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(zoomText, 5, 25, 1, TypedValue.COMPLEX_UNIT_SP)
            }
            else -> {
                // When editing is not possible, the view and all of its children are hidden.
                visibility = View.GONE
                background.visibility = View.GONE
                closeButton.visibility = View.GONE
                zoomText.visibility = View.GONE
            }
        }
    }

    /**
     * Editing requires a focused asset that matches, focus that is not locked, and a product that
     * is not universal.
     */
    fun canEdit(): Boolean {
        return getAssetsObject() != null && !isFocusLocked && !isUniversal
    }

    /**
     * Returns true for a touch strictly inside this view's bounds that does not fall on the close
     * button, unless no asset is focused or the asset is marked not editable. The event
     * coordinates are compared with left/top/right/bottom, so they are shifted by left and top
     * before the test against the close button's hit rect, which is in this view's own
     * coordinates.
     */
    fun shouldInterceptTouch(ev: MotionEvent): Boolean {
        if (getAssetsObject() == null) {
            return false
        }
        if (getAssetsObject()?.noEditable == 1) {
            return false
        }
        val closeButtonRect = Rect()
        closeButton.getHitRect(closeButtonRect)
        val offsetX: Int = (ev.x - left).toInt()
        val offsetY: Int = (ev.y - top).toInt()
        return !closeButtonRect.contains(offsetX, offsetY) && (ev.x > left && ev.x < right && ev.y > top && ev.y < bottom)
    }

    /**
     * Reports whether a touch lands on the asset area; non-editable and immovable assets always
     * give false.
     */
    fun isTouchInsideBounds(ev: MotionEvent): Boolean {
        if (getAssetsObject() == null) {
            return false
        }
        if (getAssetsObject()?.noEditable == 1) {
            return false
        }
        if (getAssetsObject()?.immovable == 1) {
            return false
        }

        return when (canEdit()) {
            true -> {
                val zoomTextHeight = if (zoomText.visibility == View.VISIBLE) zoomText.layoutParams?.height ?: 0 else 0
                val zoomTextWidth = if (zoomText.visibility == View.VISIBLE) zoomText.layoutParams?.width ?: 0 else 0
                // When the zoom control is wider than the asset, half of the extra width is added
                // on each side. With a measured width of 100, a zoom width of 120 and a padding of
                // 6, the left edge becomes left - 6 - 10.
                val widthMax = zoomTextWidth.coerceAtLeast(measuredWidth)

                val leftEdge = left - padding - (widthMax - measuredWidth) / 2
                val rightEdge = right + padding + (widthMax - measuredWidth) / 2

                ev.x > leftEdge && ev.x < rightEdge &&
                        ev.y > top - padding && ev.y < (bottom + zoomTextHeight)
            }
            else -> {
                // The focused asset is locked or universal here, so only the plain view bounds
                // count.
                ev.x > left && ev.x < right &&
                        ev.y > top && ev.y < bottom }
        }
    }

    /**
     * Returns the first asset that matches the focused one by id, sub-template id and item id,
     * skipping sample photos and back logos. It gives null when there is no UI state, no focused
     * asset, no asset list, or no match. Each call searches the list again.
     */
    fun getAssetsObject(): AssetsObject? {
        val sub = uiState ?: return null
        val focus = sub.currentFocusedAssetObject ?: return null
        return assets?.find {
            it.id == focus.id
                    && it.subTemplateId == focus.subTemplateId
                    && it.ucdItemId == focus.ucdItemId
                    && !it.isSamplePhoto(configurations)
                    && it.isBackLogo() != 1
        }
    }
}
