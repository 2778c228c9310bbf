/*
 * Builds a vertical banner from a JSON config. bindConfig picks the row array for the device class
 * and adds one child per row: a colored line, or a frame holding one text view or a horizontal
 * group of text parts. addTextView styles each text view from keys read part first, then row, and
 * passes it to onTextViewAdd, which makes an ⓘ marker open the config's info text in a dialog.
 * Spacing from the first and last rows goes to the banner's own margins and padding, and
 * onAttachedToWindow writes the stored top margin into its params.
 */
package com.zalrolix.views

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.device.ResourceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.exp.forEachJsonObject
import com.zalrolix.fpie.R
import org.json.JSONArray
import org.json.JSONObject

open class LiveBannerView @JvmOverloads constructor(
    context: Context?,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attributeSet, defStyleAttr) {

    /**
     * Markers searched for in each text; the first one found becomes the tappable span.
     */
    private val highlightWords = ArrayList<String>()

    /**
     * bindConfig points both at the same array, so a row falls back to itself; the fallback only
     * matters for parts, which read missing keys from their row.
     */
    var rowsArray: JSONArray? = null
    var originalRows: JSONArray? = null
    var config: JSONObject? = null
    /**
     * Scaled top_padding of the first text row and bottom_padding of the last, applied as padding
     * at the end of bindConfig.
     */
    var topPadding = 0
    var bottomPadding = 0
    /**
     * Scaled top_margin of the first row, kept for onAttachedToWindow.
     */
    var topMargin = 0.0
    /**
     * Until assigned, each read recomputes the device type without storing it.
     */
    open var deviceType: DeviceUtil.DeviceType? = null
        get() = field ?: DeviceUtil.checkDeviceType(AppInfo.getApplication())

    init {
        orientation = VERTICAL
        highlightWords.clear()
        // Currently only support ⓘ
        highlightWords.add("ⓘ")
    }

    /**
     * Creates one styled text view and adds it to rowView. Each key is read from rowObject, then
     * original, so a key missing from both gives an empty string or 0.0.
     */
    fun addTextView(
        rowView: ViewGroup,
        rowObject: JSONObject?,
        original: JSONObject?,
        text: String
    ) {
        val textView = TextView(context)
        var finalText = text
        textView.text = finalText

        val fontName = optStringFallback(rowObject, original, "font")
        if (!TextUtils.isEmpty(fontName)) {
            // If the font under fonts/ fails to load, the default typeface stays.
            val typeface = ResourceUtil.loadTypeface(String.format("fonts/%s", fontName))
            if (typeface != null) {
                textView.typeface = typeface
            }
        }

        val letterSpacing = optDoubleFallback(rowObject, original, "spacing").toFloat()
        textView.letterSpacing = letterSpacing

        // line_height is added spacing with multiplier 1, so a missing key means normal spacing.
        val lineHeight = optDoubleFallback(rowObject, original, "line_height").toFloat()
        textView.setLineSpacing(lineHeight, 1f)

        val textSize = optDoubleFallback(rowObject, original, "size")
        if (textSize > 0) {
            // A size of 0 or less, including a missing key, keeps the default; otherwise the
            // SizeManager result is set in pixels, e.g. 40 becomes 36 px on a folded device.
            var scaledTextSize = SizeManager.getSizeAfterScale(textSize)
            if (DeviceUtil.isFoldedDevice(AppInfo.getApplication())) {
                // Slightly smaller text on folded devices
                scaledTextSize *= 0.9f
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledTextSize.toFloat())
        }

        val textColor = optStringFallback(rowObject, original, "color")

        val alignment = optStringFallback(rowObject, original, "align")
        if (!TextUtils.isEmpty(textColor)) {
            textView.setTextColor(ColorUtil.colorWithHexString(textColor))
        }

        val lines = optDoubleFallback(rowObject, original, "lines")
        if (lines > 0) {
            textView.maxLines = lines.toInt()
            // Autosize needs positive lines and both bounds positive; the bounds are scaled like
            // the size and stepped by 1 px.
            val autoSizeMaxTextSize = optDoubleFallback(rowObject, original, "autoSizeMaxTextSize")
            val autoSizeMinSize = optDoubleFallback(rowObject, original, "autoSizeMinTextSize")
            if (autoSizeMinSize > 0 && autoSizeMaxTextSize > 0) {
                val min = SizeManager.getSizeAfterScale(autoSizeMinSize).toInt()
                val max = SizeManager.getSizeAfterScale(autoSizeMaxTextSize).toInt()
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, min, max, 1, TypedValue.COMPLEX_UNIT_PX)
            }
        }
        textView.gravity = Gravity.CENTER
        onTextViewAdd(textView, finalText, textColor)

        rowView.addView(textView)
        // Only a parts group is a LinearLayout, where addView gave LinearLayout params; align then
        // sets the vertical gravity, and top also adds a 3 dp top margin. In a FrameLayout row the
        // text relies on its centered text gravity.
        if (rowView is LinearLayout) {
            val paramsFromContent = textView.layoutParams as LayoutParams
            paramsFromContent.gravity = if (alignment == "top") {
                paramsFromContent.topMargin = DeviceUtil.dp2px(3f)
                Gravity.TOP
            } else if (alignment == "bottom") {
                Gravity.BOTTOM
            } else {
                Gravity.CENTER_VERTICAL
            }
        }
    }

    /**
     * Finds the first highlight word in the text and rebuilds it with spans: a click span opening
     * a dialog with the config's info and an OK button, and a color span from the word to the end.
     */
    open fun onTextViewAdd(
        textView: TextView,
        text: String?,
        textColor: String?
    ) {
        val cur = text ?: return
        if (cur.isEmpty()) return

        val word = highlightWords.find { cur.contains(it) }
        if (word == null || word.isEmpty()) return

        if (cur.contains(word)) {
            val ssBuilder = SpannableStringBuilder(cur)
            // A transparent highlight color keeps a tap from tinting the span; the
            // LinkMovementMethod set below is what delivers taps to it.
            textView.highlightColor = resources.getColor(R.color.transparent, null)
            val clickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    textView.highlightColor =
                        resources.getColor(R.color.transparent, null)
                    val builder = AlertDialog.Builder(context)
                    builder.setMessage(config!!.optString("info"))
                        .setPositiveButton(R.string.ok, null)
                        .create().show()
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }
            textView.movementMethod = LinkMovementMethod.getInstance()
            try {
                val end = ssBuilder.length
                val startIndex = cur.indexOf(word)
                // The click area extends two characters past each side of the word, clamped to the
                // text: in "Terms ⓘ" the word sits at 6, so the span covers 4 to 7, which is "s
                // ⓘ".
                val boundStart = (startIndex - 2).coerceAtLeast(0)
                // 2 more characters covered for click function
                val boundEnd = (startIndex + word.length + 2).coerceAtMost(cur.length)
                ssBuilder.setSpan(
                    clickableSpan,
                    boundStart,
                    boundEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // Any text after the marker takes textColor too; a failure in this block is logged
                // and the unstyled text stays.
                ssBuilder.setSpan(
                    ForegroundColorSpan(ColorUtil.colorWithHexString(textColor)),
                    startIndex,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                textView.text = ssBuilder
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
        }
    }

    /**
     * Rebuilds all children from config; a null config returns before anything changes. Background
     * and padding are reset first, and padding is set again from topPadding and bottomPadding at
     * the end.
     */
    fun bindConfig(config: JSONObject?) {
        val curConfig = config ?: return
        setBackgroundColor(Color.TRANSPARENT)
        (parent as? View)?.setBackgroundColor(Color.TRANSPARENT)
        setPadding(0, 0, 0, 0)
        this.config = curConfig

        try {
            this.deviceType = DeviceUtil.checkDeviceType(AppInfo.getApplication())
            // PHONE_1x2 reads the s8 array, PAD_3x4 ipad and any other type normal; a missing
            // array leaves count at 0 and the banner empty.
            val key = when (this.deviceType) {
                DeviceUtil.DeviceType.PHONE_1x2 -> "s8"
                DeviceUtil.DeviceType.PAD_3x4 -> "ipad"
                else -> "normal"
            }
            this.rowsArray = curConfig.optJSONArray(key)
            originalRows = this.rowsArray
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
        removeAllViews()

        // Apply background settings if exists
        curConfig.optJSONObject("background")?.let { background ->
            val bgColor = background.optString("color")
            // A background without a color makes both this view and its parent transparent.
            if (!TextUtils.isEmpty(bgColor)) {
                val baseColor = ColorUtil.colorWithHexString(bgColor)
                // Alpha defaults to 1.0, is clamped to 0..1 and replaces the color's own alpha:
                // 0.5 gives 127, since 127.5 is truncated.
                val alphaValue =
                    background.optDouble("alpha", 1.0).toFloat().coerceIn(0f, 1f)
                val finalColor = Color.argb(
                    (alphaValue * 255).toInt().coerceIn(0, 255),
                    Color.red(baseColor),
                    Color.green(baseColor),
                    Color.blue(baseColor)
                )
                setBackgroundColor(finalColor)
                (parent as? View)?.setBackgroundColor(finalColor)
            } else {
                setBackgroundColor(Color.TRANSPARENT)
                (parent as? View)?.setBackgroundColor(Color.TRANSPARENT)
            }
        }

        val count = this.rowsArray?.length() ?: 0
        // A failing row is logged and ends the loop; rows already added stay and padding is still
        // applied. Non-object entries are skipped.
        for (i in 0 until count) {
            try {
                val arr = this.rowsArray
                val rowObject =
                    if (arr != null && arr.length() > i) arr.optJSONObject(i) else null
                val arr2 = this.originalRows
                val original =
                    if (arr2 != null && arr2.length() > i) arr2.optJSONObject(i) else null
                if (rowObject == null) continue

                val type = rowObject.optString("type")
                var viewToAdd: View
                val layoutParams: LayoutParams
                if ("line".equals(type, ignoreCase = true)) {
                    viewToAdd = TextView(context).apply {
                        text = null
                        setBackgroundColor(
                            ColorUtil.colorWithHexString(
                                optStringFallback(
                                    rowObject,
                                    original,
                                    "color"
                                )
                            )
                        )
                    }
                    layoutParams = LayoutParams(0, 0)
                    // Width goes through SizeManager, while height is taken as dp and converted by
                    // dp2px.
                    layoutParams.width =
                        SizeManager.getSizeAfterScale(optDoubleFallback(rowObject, original, "width"))
                            .toInt()
                    val lineHeight = optDoubleFallback(rowObject, original, "height").toFloat()
                    layoutParams.height = DeviceUtil.dp2px(lineHeight)
                    val marginTop = SizeManager.getSizeAfterScale(optDoubleFallback(rowObject, original, "top_margin"))
                    // A leading line only records its scaled top margin; this view's params get it
                    // in onAttachedToWindow.
                    if (i == 0){
                        topMargin = marginTop
                    } else {
                        layoutParams.topMargin = marginTop.toInt()
                    }
                    layoutParams.gravity = Gravity.CENTER
                    addView(viewToAdd, layoutParams)
                } else {
                    val content = optStringFallback(rowObject, original, "content")
                    val rowView = FrameLayout(context)
                    val partsArray = rowObject.optJSONArray("parts")
                    // Without parts the row is a single text view of content; otherwise a
                    // horizontal group, centered in the frame, holds one text view per part.
                    if (partsArray == null || partsArray.length() <= 0) {
                        addTextView(rowView, rowObject, original, content)
                    } else {
                        val group = LinearLayout(context)
                        group.layoutParams =
                            LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                        group.setOrientation(HORIZONTAL)
                        // addView converts the group's LinearLayout params into FrameLayout
                        // params, which lets the cast below succeed.
                        rowView.addView(group)
                        (group.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.CENTER
                        // Every part shows its own "content" and inherits any style key it lacks
                        // from the row.
                        partsArray.forEachJsonObject { part ->
                            addTextView(group, part, original, optStringFallback(part, original, "content"))
                        }
                    }

                    viewToAdd = rowView
                    layoutParams = LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    if (i == 0) {
                        topPadding =
                            SizeManager.getSizeAfterScale(optDoubleFallback(rowObject, original, "top_padding"))
                                .toInt()
                    }
                    val marginTop = optDoubleFallback(rowObject, original, "top_margin")
                    // The first row's top margin is scaled and set on this view's own margin
                    // params at once; later rows put top_margin unscaled into their own params.
                    if (i == 0) {
                        topMargin = SizeManager.getSizeAfterScale(marginTop)
                        val currentLayoutParams =
                            this.layoutParams as? MarginLayoutParams
                        currentLayoutParams?.topMargin =
                            topMargin.toInt()
                        requestLayout()
                    } else {
                        layoutParams.topMargin = marginTop.toInt()
                    }
                    val marginBottom = optDoubleFallback(rowObject, original, "bottom_margin")
                    // bottom_margin is likewise raw on all rows but the last, whose scaled value
                    // becomes this view's bottom margin; a single text row takes both the first-
                    // and last-row branches.
                    if (i != count - 1) {
                        layoutParams.bottomMargin = marginBottom.toInt()
                    } else {
                        val finalBottomMargin = SizeManager.getSizeAfterScale(marginBottom)
                        (this.layoutParams as? MarginLayoutParams)?.bottomMargin =
                            finalBottomMargin.toInt()
                        requestLayout()
                    }
                    if (i == count - 1) {
                        bottomPadding =
                            SizeManager.getSizeAfterScale(optDoubleFallback(rowObject, original, "bottom_padding"))
                                .toInt()
                    }
                    layoutParams.gravity = Gravity.CENTER
                    val view = viewToAdd
                    addView(view, layoutParams)
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
                break
            }
        }
        setPadding(0, this.topPadding, 0, this.bottomPadding)
        invalidate()
    }

    /**
     * Writes the stored first-row top margin into this view's margin params once a config is
     * bound; with no such params it only relayouts and redraws, and failures are logged.
     */
    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        try {
            (this.layoutParams as? MarginLayoutParams)?.takeIf { config != null }?.let {
                it.topMargin = this.topMargin.toInt()
            }
            requestLayout()
            invalidate()
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
    }

    companion object {
        private const val DEFAULT_INDEX = 0

        /**
         * Uses secondary only when primary lacks key or holds a non-number, as optDouble then
         * gives NaN; a null primary returns 0.0 at once. A part with size 12 under a row with size
         * 16 gives 12; neither having it gives 0.0.
         */
        private fun optDoubleFallback(
            primary: JSONObject?,
            secondary: JSONObject?,
            key: String
        ): Double {
            var value = primary?.optDouble(key)
            if (value != null && java.lang.Double.isNaN(value) && secondary != null) {
                value = secondary.optDouble(key)
            }
            return if (value == null || java.lang.Double.isNaN(value)) 0.0 else value
        }

        /**
         * An empty primary value falls back to secondary; a null primary, or a null secondary
         * after an empty value, gives an empty string.
         */
        private fun optStringFallback(
            primary: JSONObject?,
            secondary: JSONObject?,
            key: String
        ): String = primary?.let {
            var value = it.optString(key)
            if (value == null || value.isEmpty()) {
                value = secondary?.optString(key)
            }
            value ?: ""
        } ?: ""
    }
}
