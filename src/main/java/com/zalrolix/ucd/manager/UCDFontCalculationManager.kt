/*
 * Fits template text to its box and returns a text object resized and moved to match. Calculators,
 * caption slots and finished results are kept in three maps that live as long as the shared
 * instance. calculateFontParameters builds a result key from every layout input. On a miss it
 * measures a size for objects with zero width or height and turns the object's fields into a
 * RichCaptionSlot. It then sets up a UCDTextFontSizeCalculator whose bounds come from the safe
 * zone, and fits the text: a multi-line slot steps the font size down, and a single-line slot
 * trims characters. The fitted size then resizes the object and clamps it into the safe zone by
 * its alignment, and clearCache drops entries by per-object key prefix.
 */
package com.zalrolix.ucd.manager

import android.graphics.Paint
import android.graphics.RectF
import android.text.TextPaint
import android.text.TextUtils
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.EmojiParser
import com.zalrolix.screens.mydeals.upsell.product.mask.UCDTextFontSizeCalculator
import com.zalrolix.screens.mydeals.upsell.product.mask.template.CaptionMaxArea
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot
import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.repository.UCDFontsRepository
import com.zalrolix.ucd.utils.getMaxDimAvaiableForTextWrap
import com.zalrolix.ucd.utils.getSafeZoneBuffer
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.ceil

/**
 * Manager for handling font calculation logic in the UCD system.
 * This manager encapsulates the font calculation algorithms and caching logic.
 */
class UCDFontCalculationManager {
    
    /**
     * Holds the process-wide shared instance, the fallback measuring text and the helpers that
     * build calculators and per-object keys.
     */
    companion object {
        /**
         * Volatile so that the instance assigned inside the synchronized block is seen by threads
         * that read it without taking the lock.
         */
        @Volatile
        private var INSTANCE: UCDFontCalculationManager? = null

        // Sample text used to measure the line height when the font provides none
        private const val SAMPLE_TEXT =
            "A B C D E F G H I J K L M N O P Q R S T U V W X Y Z a b c d e f g h i j k l m n o p q r s t u v w x y z 0 1 2 3 4 5 6 7 8 9 \u4f60"
        
        /**
         * Double-checked: the first read skips the lock once an instance exists, and the second
         * read inside the lock stops two racing threads from each creating one.
         */
        fun getInstance(): UCDFontCalculationManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: UCDFontCalculationManager().also { INSTANCE = it }
            }
        }
        
        /**
         * Creates a new UCDTextFontSizeCalculator with predefined default settings.
         */
        fun createCalculator(): UCDTextFontSizeCalculator {
            // autoScale enables the scale-up branch in calculateFontParameters, and truncateText
            // makes the single-line fit drop characters rather than lower the size. renderWidth
            // starts at 2400 but is overwritten with the template's web width before any fit.
            return UCDTextFontSizeCalculator().apply {
                fontSize = 0f
                letterSpacing = 0f
                scale = 1f
                autoScale = true
                truncateText = true
                renderWidth = 2400f
            }
        }
        
        // Helper function to generate cache key from textObj
        fun cacheKey(textObj: TextObject?): String {
            // Nulls become "" and -1, so a null object maps to "_-1_-1"; for example ucdItemId
            // "a", subTemplateId 3 and id 7 give "a_3_7". This key names the per-object calculator
            // and slot, and it prefixes every result key so clearCache can match it with
            // startsWith.
            val ucdItemId = textObj?.ucdItemId ?: ""
            val subTemplateId = textObj?.subTemplateId ?: -1
            val id = textObj?.id ?: -1
            return "${ucdItemId}_${subTemplateId}_${id}"
        }
    }
    
    // Cache for font calculators
    private val calculators = HashMap<String, UCDTextFontSizeCalculator>()
    
    // Cache for caption slots
    private val slots = HashMap<String, RichCaptionSlot>()
    
    // Cache for calculation results
    private val results = HashMap<String, UCDFontCalculationResult>()
    
    /**
     * Core font calculation method that encapsulates all the font calculation logic.
     * Results are cached by the text object's layout attributes.
     */
    fun calculateFontParameters(
        textObj: TextObject?,
        subTemplate: UCDSubTemplate,
        uiState: UCDViewModelUIState?,
        config: UCDConfigurations?
    ): UCDFontCalculationResult {
        // Client scale is not used by the fit itself; it only enters the result key, so a change
        // in scale forces a new calculation.
        val clientScale = uiState?.clientScale ?: 1.0
        // Try to get from cache first
        val cacheKey = "${cacheKey(textObj)}_txt=${textObj?.txt ?: ""}_" +
                "x=${textObj?.x}_y=${textObj?.y}_w=${textObj?.w}_h=${textObj?.h}_" +
                "maxW=${textObj?.maxW}_maxH=${textObj?.maxH}_color=${textObj?.color}_" +
                "align=${textObj?.align}_valign=${textObj?.valign}_font=${textObj?.font}_" +
                "size=${textObj?.size}_kerning=${textObj?.kerning}_leading=${textObj?.leading}_" +
                "rotate=${textObj?.rotate}_multiline=${textObj?.multiline}_client_scale=${clientScale}_web_w=${subTemplate.webW}_web_h=${subTemplate.webH}_" +
                "ignore_safezone=${textObj?.ignoreSafezone}_config=${config?.hashCode()}"
        // The key covers the object's text, geometry, styling, rotation and safe-zone flag, plus
        // the web size and the config's hashCode, so any change to these misses the cache.
        val cachedResult = results[cacheKey]
        if (cachedResult != null) {
            Log.d("UCDFontCalculationManager", "Cache hit for calculation result: $cacheKey")
            return cachedResult
        }
        
        // Rebound so the object can be replaced by a measured copy; the result key above was
        // already built from the caller's object, so a repeat call with the same zero-size object
        // still hits.
        @Suppress("NAME_SHADOWING") var textObj = textObj
        // A width or height of exactly 0 means no box was given. The box is then built from
        // measurement: width is the trimmed width of the text at the object's font size, height is
        // the sample text's bound height, and the origin is the safe-zone buffer's top-left. The
        // non-null assertion holds because either comparison can only be true for a non-null
        // object.
        if (textObj?.w == 0.0 || textObj?.h == 0.0) {
            val listFont = UCDFontsRepository.getFontByName(textObj!!.font ?: "", config)
            // Same key as the lookup further down, since the copy keeps the ids, so this
            // calculator is the one reused for the fit.
            val calculator = calculators.getOrPut(cacheKey(textObj)) { createCalculator() }
            val safezoneBuffer = getSafeZoneBuffer(config, subTemplate)
            val paintSample = Paint()
            calculator.initCaptionPaint(paintSample, listFont?.typeface, textObj.getFontSizeMatchWebIps().toFloat())
            val textBounds = UCDTextFontSizeCalculator.measureTextBounds(
                paintSample,
                listFont?.sampleText ?: SAMPLE_TEXT
            )
            val textObjW = UCDTextFontSizeCalculator.measureTrimmedWidth(paintSample, textObj.txt ?: "")
            val textObjH = textBounds.height()
            textObj = textObj.copy(
                x = safezoneBuffer.left.toDouble(),
                y = safezoneBuffer.top.toDouble(),
                w = textObjW.toDouble(),
                h = textObjH.toDouble()
            )
        }
        
        // A missing web size defaults to 1, so the division into slot fractions leaves coordinates
        // as they are instead of failing.
        val webW = subTemplate.webW ?: 1.0
        val webH = subTemplate.webH ?: 1.0
        val listFont = UCDFontsRepository.getFontByName(textObj?.font ?: "", config)
        val calculator = calculators.getOrPut(cacheKey(textObj)) { createCalculator() }
        val safezone = getSafeZoneBuffer(config, subTemplate)
        
        val safezoneBox = subTemplate.getTexBoxSafeZoneBuffer(config, false)
        // With ignoreSafezone set to 1 the buffer is zeroed and the fitting box becomes the whole
        // web canvas, so the later clamping only keeps text on the canvas.
        if (textObj?.ignoreSafezone == 1) {
            safezone.set(0f, 0f, 0f, 0f)
            safezoneBox.set(0f, 0f, webW.toFloat(), webH.toFloat())
        }

        // Cache for caption slot
        val captionSlot = getCaptionSlot(textObj).apply {
            // The slot is the cached instance for this object and is overwritten on every call.
            // Position and size are stored as fractions of the web size; for example x 100 on a
            // web width of 1000 gives left 0.1.
            text = textObj?.id?.toString() ?: ""
            left = ((textObj?.x ?: 0.0).toFloat() / webW).toFloat()
            top = ((textObj?.y ?: 0.0).toFloat() / webH).toFloat()
            width = ((textObj?.w ?: 0.0).toFloat() / webW).toFloat()
            height = ((textObj?.h ?: 0.0).toFloat() / webH).toFloat()
            fontId = textObj?.font ?: ""
            faceUrl = ""  // Default empty string value
            slotName = textObj?.txt ?: ""
            align = textObj?.align ?: "CENTER"
            verticalAlign = textObj?.valign ?: "CENTER"
            // A missing colour falls back to the hex string "000000".
            textColor = ColorUtil.colorWithHexString(textObj?.color ?: "000000")
            horizonPadding = (textObj?.rotate ?: 0.0).toFloat()
            scale = 1f  // Default scale
            rotate = 0f // Default rotation
            maxLine = Int.MAX_VALUE  // Default max lines
        }

        val paint = Paint()
        // The paint uses the object's web-matched font size, or 12 when there is no object, to
        // measure a reference line height.
        calculator.initCaptionPaint(paint, listFont?.typeface, (textObj?.getFontSizeMatchWebIps() ?: 12.0).toFloat())
        // The object's height, or 1 when missing, is the base for turning the measured line height
        // into a ratio.
        val lineHeightAbs = textObj?.h?.toFloat() ?: 1f
        val measureLineHeight = UCDTextFontSizeCalculator.measureTextBounds(
            paint,
            listFont?.sampleText ?: SAMPLE_TEXT
        ).height()
        // Ratio of measured line height to box height; for example a sample height of 40 in a box
        // of 50 gives 0.8. Multiplying back by the same height further down returns the measured
        // 40.
        captionSlot.lineHeight2 = measureLineHeight.toFloat() / lineHeightAbs
        // Leading and kerning are stored relative to the measured line height; for example leading
        // 10 with height 40 gives 0.25, which turns back into 10 when multiplied by that height
        // again.
        captionSlot.lineSpacing = ((textObj?.getLeadingMatchWebIps() ?: 0.0) / measureLineHeight).toFloat()
        captionSlot.verticalPadding = (textObj?.getKerningMatchWebIps()?.toFloat() ?: 0f) / measureLineHeight
        captionSlot.topSpacing = 0f
        // The maximum area is the whole slot in normalised units.
        captionSlot.maxArea = CaptionMaxArea().apply {
            x = 0f
            y = 0f
            width = 1f
            height = 1f
        }
        
        // 获取最大可用尺寸
        val maxDimen = getMaxDimAvaiableForTextWrap(webW, webH, textObj, safezone)

        // Auto sizing applies only when both maxW and maxH are positive; otherwise the text is
        // fitted to the full safe-zone box.
        val autoSize = (textObj?.maxW?.toFloat() ?: 0f) > 0 && (textObj?.maxH?.toFloat() ?: 0f) > 0

        val lineHeightAbsAfter = captionSlot.lineHeight2 * (textObj?.h?.toFloat() ?: 1f)
        // Half of the configured extra image space is added to 1; for example 0.2 gives 1.1.
        // Without a config the factor is 1.
        val textImgExtraSpace = if (config != null) {
            1f + ((config.textImageExtraSpace ?: 0.0) / 2).toFloat()
        } else {
            1f
        }

        // The object's own size, or the safe-zone box height when it has none, multiplied by the
        // extra-space factor.
        val minSize = (textObj?.size?.toFloat()
            ?: safezoneBox.height()) * textImgExtraSpace

        // Initialize calculator
        calculator.apply {
            // Render width and max width are both set to the web width. With those values the
            // scale-up test further down does not pass, and the calculator's scale stays as last
            // set.
            renderWidth = webW.toFloat()
            slot = captionSlot
            // These undo the ratios stored on the slot: letter spacing comes back to the kerning
            // value, and fontSize to the leading value, in web units.
            letterSpacing = captionSlot.verticalPadding * lineHeightAbsAfter
            lineSpace = lineHeightAbsAfter
            fontSize = captionSlot.lineSpacing * lineHeightAbsAfter
            // Literal backslash-n sequences in the stored text are turned into real line breaks
            // before fitting.
            val s = textObj?.txt?.replace("\\n","\n") ?: ""
            text = s
            font = listFont

            if (autoSize) {
                // The box keeps the safe-zone top-left and is cut to the available wrap size. For
                // example, a box at (20, 30) sized 500 by 400 with maxDimen [300, 600] gives
                // RectF(20, 30, 320, 430).
                bounds = RectF(
                    safezoneBox.left,
                    safezoneBox.top,
                    minOf(maxDimen[0].toFloat(), safezoneBox.width()) + safezoneBox.left,
                    minOf(maxDimen[1].toFloat(), safezoneBox.height()) + safezoneBox.top
                )
            } else {
                // This shares the safe-zone RectF instance; the scale step assigns a new RectF
                // rather than changing it, so the box kept for repositioning is not scaled.
                bounds = safezoneBox
            }

            Log.d("test_font", " textSlotBounds: $bounds, safeZoneBox: $safezoneBox, maxDimen: ${maxDimen.joinToString(", ")}")
            maxWidth = webW.toFloat()
            maxHeight = webH.toFloat()
        }

        // Keeps the absolute line height and the unscaled safe-zone box for the repositioning
        // stage below.
        val fontCalculation = FontCalculationData(
            calculator = calculator,
            lineHeightAbs = lineHeightAbsAfter.toDouble(),
            safeZoneBox = safezoneBox
        )

        Log.d("UCDFontCalculationManager", "Cache miss, calculating font parameters for: $cacheKey")

        // Fit the text into the calculator bounds
        val calculatorSlot = calculator.slot
        // Stays null only when the calculator has no slot; such a result is returned but not
        // cached.
        val newFontParam: UCDTextFontSizeCalculator.TextFontParam?
        if (calculatorSlot != null) {
            // Scale the layout up to the render width
            if (calculator.autoScale) {
                val maxWidth = calculator.maxWidth
                if (maxWidth > 0f) {
                    val renderWidth = calculator.renderWidth
                    if (renderWidth > maxWidth) {
                        // Line space is scaled from web to render units. For example, maxHeight
                        // 1000, maxWidth 1000, renderWidth 2000, slot height 0.05 and ratio 0.8
                        // give 80, with scale 2 and bounds doubled.
                        val scaledLineSpace = calculator.maxHeight / maxWidth * renderWidth *
                                calculatorSlot.height * calculatorSlot.lineHeight2
                        calculator.lineSpace = scaledLineSpace
                        calculator.fontSize = calculatorSlot.lineSpacing * scaledLineSpace
                        calculator.scale = renderWidth / maxWidth
                        calculator.letterSpacing = calculatorSlot.verticalPadding * scaledLineSpace
                        val bounds = calculator.bounds
                        val scale = calculator.scale
                        calculator.bounds = RectF(
                            bounds.left * scale,
                            bounds.top * scale,
                            bounds.right * scale,
                            bounds.bottom * scale
                        )
                        // Keeps the scale positive, because the resize stage divides by it.
                        if (calculator.scale <= 0f) {
                            calculator.scale = 1f
                        }
                    }
                }
            }
            val typeface = calculator.font?.typeface
            val sampleText = calculator.font?.sampleText ?: SAMPLE_TEXT
            // Multi-line fitting steps the font size down one unit at a time, starting at the size
            // that matches the line space.
            if (calculatorSlot.isMultiLine()) {
                val lineSpace = calculator.lineSpace
                // Underlined slots use the line space directly as the size; others ask the
                // calculator for the font size whose line height matches it.
                val baseTextSize = if (calculatorSlot.isUnderlined) {
                    lineSpace.toInt()
                } else {
                    calculator.fontSizeForLineHeight(lineSpace, typeface, sampleText).toInt()
                }
                val fontParam = UCDTextFontSizeCalculator.TextFontParam()
                var attempt = 0
                var lineHeight = lineSpace
                var textSize = baseTextSize
                // The first pass uses the base size. Each later pass lowers the size by 1 and
                // scales the line height by the same ratio; for example base 40 with line space 50
                // at size 30 gives 37.5. The loop runs until the validated text equals the full
                // text without overflow, or the size reaches 1.
                do {
                    if (attempt > 0) {
                        if (--textSize < 1) {
                            break
                        }
                        lineHeight = textSize.toFloat() / baseTextSize * lineSpace
                    }
                    attempt++
                    val currentTextSize = textSize.toFloat()
                    fontParam.fontSize = currentTextSize
                    fontParam.lineHeight = lineHeight
                    // The leading-derived value from the calculator is passed on as the line
                    // spacing on every attempt.
                    fontParam.lineSpacing = calculator.fontSize
                    val measurePaint = TextPaint()
                    calculator.initCaptionPaint(measurePaint, typeface, currentTextSize)
                    val sampleBounds = UCDTextFontSizeCalculator.measureTextBounds(measurePaint, sampleText)
                    // Emoji sizes follow this attempt's line height and font size, so the spans
                    // are rebuilt for each size.
                    val emojiSizeInfo = UCDTextFontSizeCalculator.createEmojiSizeInfo(
                        lineHeight.toInt(),
                        textSize,
                        calculator.font,
                        sampleBounds
                    )
                    val emojiNodes = EmojiParser.splitIntoEmojiNodes(calculator.text.toString())
                    val emojiItems = UCDTextFontSizeCalculator.buildEmojiItems(calculator.text.toString(), emojiNodes)
                    val spannable = UCDTextFontSizeCalculator.applyEmojiSpans(calculator.text, emojiItems, emojiSizeInfo)
                    val multiLineParam = UCDTextFontSizeCalculator.MultiLineParam()
                    val linePaint = TextPaint()
                    calculator.initCaptionPaint(linePaint, typeface, currentTextSize)
                    multiLineParam.paint = linePaint
                    multiLineParam.lineSpacing = fontParam.lineSpacing
                    multiLineParam.maxWidth = calculator.bounds.width()
                    multiLineParam.maxHeight = calculator.bounds.height()
                    multiLineParam.lineHeight = lineHeight
                    // When validation returns null the parameter keeps its previous text, which
                    // usually differs from the full text, so the loop tries a smaller size.
                    val validateParam = UCDTextFontSizeCalculator.validateMultiLineCaption(spannable, multiLineParam)
                    if (validateParam != null) {
                        // The validated text may be a cut-down copy, so emoji spans are applied
                        // again to it.
                        val validText = UCDTextFontSizeCalculator.applyEmojiSpans(
                            validateParam.text,
                            emojiItems,
                            emojiSizeInfo
                        )
                        validateParam.text = validText
                        fontParam.text = validText
                        fontParam.lineBounds = validateParam.lineBounds
                        fontParam.lineBreaks = validateParam.lineBreaks
                        fontParam.lineWidth = validateParam.lineWidth
                        fontParam.isOverflow = validateParam.isOverflow
                        // The ascent field carries the measured text width, which the resize stage
                        // reads as the object's width.
                        fontParam.ascent = validateParam.textWidth
                        fontParam.textTotalHeight = validateParam.bounds.height().toFloat()
                        // The render scale is stored so the resize stage can divide it out and
                        // return to web units.
                        fontParam.lineSpacingMultiplier = calculator.scale
                        fontParam.letterSpacing = calculator.letterSpacing
                        fontParam.hasEmoji = emojiItems.isNotEmpty()
                    }
                } while ((!TextUtils.equals(fontParam.text, calculator.text) || fontParam.isOverflow) &&
                    textSize > 1
                )
                val originalText = calculator.text
                val validText = fontParam.text
                if (originalText != null && validText != null) {
                    Log.d(
                        "test_font",
                        "original content size = ${originalText.length} valid content size = ${validText.length}" +
                                " text total Width = ${fontParam.ascent} param = $fontParam"
                    )
                } else {
                    Log.d("test_font", "original content size = 0 valid content size = 0 param = $fontParam")
                }
                newFontParam = fontParam
            } else {
                // Single-line fitting keeps one size and, with truncateText on, trims the text
                // from the end until it fits the bounds width.
                val fontParam = UCDTextFontSizeCalculator.TextFontParam()
                val originalText = calculator.text
                val lineHeightRatio = calculatorSlot.lineHeight2
                // Fall back to a default ratio when the slot has none
                val ratio = if (abs(lineHeightRatio - 0f) < 0.01f) 0.73394495f else lineHeightRatio
                // The target line height is a share of the bounds height; for example a height of
                // 100 with ratio 0.8 gives 80.
                val lineHeight = calculator.bounds.height() * ratio
                var textSize = if (calculatorSlot.isUnderlined) {
                    lineHeight.toInt()
                } else {
                    calculator.fontSizeForLineHeight(lineHeight, typeface, sampleText).toInt()
                }
                val measurePaint = Paint()
                calculator.initCaptionPaint(measurePaint, typeface, textSize.toFloat())
                val sampleBounds = UCDTextFontSizeCalculator.measureTextBounds(measurePaint, sampleText)
                val emojiSizeInfo = UCDTextFontSizeCalculator.createEmojiSizeInfo(
                    sampleBounds.height(),
                    textSize,
                    calculator.font,
                    sampleBounds
                )
                val content = originalText.toString()
                var emojiNodes = ArrayList<EmojiParser.Node>()
                // Empty text is not parsed, leaving the emoji list empty.
                if (!TextUtils.isEmpty(content)) {
                    emojiNodes = EmojiParser.splitIntoEmojiNodes(content)
                }
                val emojiItems = UCDTextFontSizeCalculator.buildEmojiItems(originalText.toString(), emojiNodes)
                var spannable = UCDTextFontSizeCalculator.applyEmojiSpans(originalText, emojiItems, emojiSizeInfo)
                var sequence: CharSequence = spannable
                var textBounds = RectF(
                    0f,
                    0f,
                    UCDTextFontSizeCalculator.measureTrimmedWidth(measurePaint, sequence),
                    sampleBounds.height().toFloat()
                )
                val boundsWidth = calculator.bounds.width()
                var iterations = 0
                var firstPass = true
                // Shrink the text (or the font size) until it fits the bounds width
                while (true) {
                    // After the first pass each step shortens the text by one unit, or lowers the
                    // size by 1 when truncation is off. The loop stops once the width is within
                    // 0.01 of the bounds width, the text is empty, or 1000 passes have run.
                    if (!firstPass) {
                        if (sequence.length <= 0) {
                            break
                        }
                        if (calculator.truncateText) {
                            // When the text ends with an emoji, the whole emoji is removed and its
                            // node dropped, so a multi-character emoji is never split. Otherwise
                            // one character is cut.
                            if (emojiNodes.size > 0 && emojiNodes[emojiNodes.size - 1].endIndex == sequence.length) {
                                sequence = sequence.subSequence(0, emojiNodes[emojiNodes.size - 1].startIndex)
                                emojiNodes.removeAt(emojiNodes.size - 1)
                            } else {
                                sequence = sequence.subSequence(0, sequence.length - 1)
                            }
                        } else {
                            textSize--
                        }
                    } else {
                        firstPass = false
                    }
                    // The paint's size is reset on each pass, which only changes anything when the
                    // size is being lowered.
                    measurePaint.textSize = textSize.toFloat()
                    val lineBounds = UCDTextFontSizeCalculator.measureTextBounds(measurePaint, sampleText)
                    spannable = UCDTextFontSizeCalculator.applyEmojiSpans(
                        sequence,
                        emojiItems,
                        UCDTextFontSizeCalculator.createEmojiSizeInfo(
                            lineBounds.height(),
                            textSize,
                            calculator.font,
                            lineBounds
                        )
                    )
                    textBounds = RectF(
                        0f,
                        0f,
                        UCDTextFontSizeCalculator.measureTrimmedWidth(measurePaint, spannable),
                        lineBounds.height().toFloat()
                    )
                    sequence = spannable
                    if (++iterations > 1000 || !(textBounds.width() > boundsWidth + 0.01f)) {
                        break
                    }
                }
                fontParam.text = spannable
                fontParam.fontSize = textSize.toFloat()
                // Width and height are rounded up so the box never ends up smaller than the drawn
                // text.
                fontParam.ascent = ceil(textBounds.width())
                fontParam.textTotalHeight = ceil(textBounds.height())
                fontParam.lineSpacingMultiplier = calculator.scale
                fontParam.letterSpacing = calculator.letterSpacing
                fontParam.hasEmoji = emojiItems.size > 0
                newFontParam = fontParam
            }
        } else {
            newFontParam = null
        }

        val newTextObject = if (textObj != null && newFontParam != null) {
            // Dividing by the render scale turns render units back into web units; for example a
            // width of 400 at scale 2 gives 200.
            val textObjWidth = newFontParam.ascent / newFontParam.lineSpacingMultiplier
            val textObjHeight = newFontParam.textTotalHeight / newFontParam.lineSpacingMultiplier

            var textObjMeasureWidth: Float
            var textObjMeasureHeight: Float

            // At 90 or 270 degrees, including negative angles, the remainder has magnitude 90, so
            // the measured width and height are swapped to match the rotated box.
            if ((textObj.rotate?.rem(180) ?: 0).toInt().absoluteValue == 90) {
                textObjMeasureWidth = textObjHeight
                textObjMeasureHeight = textObjWidth
            } else {
                textObjMeasureWidth = textObjWidth
                textObjMeasureHeight = textObjHeight
            }
            // A side is changed only when its measured value is positive and differs from the
            // current one.
            val isUpdateWidth = textObjMeasureWidth != (textObj.w ?: 0.0).toFloat() && textObjMeasureWidth > 0
            val isUpdateHeight = textObjMeasureHeight != (textObj.h ?: 0.0).toFloat() && textObjMeasureHeight > 0
            val safeZoneBox = fontCalculation.safeZoneBox

            // The copy carries the line breaks and absolute line height; its position and size are
            // then changed in place, and the caller's object is left as it was.
            val baseObj = textObj.copy(
                fpAndroidLocalLineBreaks = newFontParam.lineBreaks,
                fpLineHeightAbs = fontCalculation.lineHeightAbs,
            )
            // 宽度处理
            if (isUpdateWidth) {
                val left = baseObj.x?.toFloat() ?: 0f
                val width = baseObj.w?.toFloat() ?: 0f
                when (baseObj.align?.uppercase()) {
                    "LEFT" -> {
                        // Left-aligned text keeps its left edge. If it would pass the box's right
                        // edge it moves left by the overflow, but no further than the box's left
                        // edge, and its width is then clipped. For example, left 300, width 250
                        // and right edge 500 give x 250 and width 250.
                        val right = left + textObjMeasureWidth
                        if (right <= safeZoneBox.right) {
                            baseObj.w = textObjMeasureWidth.toDouble()
                        } else {
                            val moveLeft = minOf(right - safeZoneBox.right, left - safeZoneBox.left)
                            baseObj.x = (left - moveLeft).toDouble()
                            val visualRight = safeZoneBox.right
                            baseObj.w = minOf(textObjMeasureWidth, visualRight - (baseObj.x?.toFloat() ?: 0f)).toDouble()
                        }
                    }
                    "RIGHT" -> {
                        // Right-aligned text keeps its right edge and grows leftward. If that
                        // passes the box's left edge, x is pinned there and the width is clipped
                        // to the space that is left.
                        val right = left + width
                        val newLeft = right - textObjMeasureWidth
                        if (newLeft >= safeZoneBox.left) {
                            baseObj.x = newLeft.toDouble()
                            baseObj.w = textObjMeasureWidth.toDouble()
                        } else {
                            baseObj.x = safeZoneBox.left.toDouble()
                            baseObj.w = minOf(textObjMeasureWidth, right - safeZoneBox.left).toDouble()
                        }
                    }
                    else -> {
                        // Centred text keeps its centre and shifts it by half of any overflow on
                        // either side, then clamps x to the box. For example, left 0, width 100
                        // and measured width 120 give a centre of 55 and a final x of 0.
                        var center = width / 2 + left
                        val halfWidth = textObjMeasureWidth / 2
                        val newLeft = center - halfWidth
                        if (newLeft < safeZoneBox.left) {
                            center = (safeZoneBox.left - newLeft) / 2 + center
                        }
                        val right = center + halfWidth
                        if (right > safeZoneBox.right) {
                            center -= (right - safeZoneBox.right) / 2
                        }
                        baseObj.x = maxOf(safeZoneBox.left, center - halfWidth).toDouble()
                        baseObj.w = minOf(textObjMeasureWidth, safeZoneBox.right - (baseObj.x?.toFloat() ?: 0f)).toDouble()
                    }
                }
            }

            // 高度处理
            if (isUpdateHeight) {
                // Vertical placement follows the same rules as horizontal, with TOP, BOTTOM and
                // centre in place of LEFT, RIGHT and centre.
                val top = baseObj.y?.toFloat() ?: 0f
                val height = baseObj.h?.toFloat() ?: 0f
                when (baseObj.valign?.uppercase()) {
                    "TOP" -> {
                        val bottom = top + textObjMeasureHeight
                        if (bottom <= safeZoneBox.bottom) {
                            baseObj.h = textObjMeasureHeight.toDouble()
                        } else {
                            val moveUp = minOf(bottom - safeZoneBox.bottom, top - safeZoneBox.top)
                            baseObj.y = (top - moveUp).toDouble()
                            val visualBottom = safeZoneBox.bottom
                            baseObj.h = minOf(textObjMeasureHeight, visualBottom - (baseObj.y?.toFloat() ?: 0f)).toDouble()
                        }
                    }
                    "BOTTOM" -> {
                        val bottom = top + height
                        val newTop = bottom - textObjMeasureHeight
                        if (newTop >= safeZoneBox.top) {
                            baseObj.y = newTop.toDouble()
                            baseObj.h = textObjMeasureHeight.toDouble()
                        } else {
                            baseObj.y = safeZoneBox.top.toDouble()
                            baseObj.h = minOf(textObjMeasureHeight, bottom - safeZoneBox.top).toDouble()
                        }
                    }
                    else -> {
                        var center = height / 2 + top
                        val halfHeight = textObjMeasureHeight / 2
                        val newTop = center - halfHeight
                        if (newTop < safeZoneBox.top) {
                            center = (safeZoneBox.top - newTop) / 2 + center
                        }
                        val bottom = center + halfHeight
                        if (bottom > safeZoneBox.bottom) {
                            center -= (bottom - safeZoneBox.bottom) / 2
                        }
                        baseObj.y = maxOf(safeZoneBox.top, center - halfHeight).toDouble()
                        baseObj.h = minOf(textObjMeasureHeight, safeZoneBox.bottom - (baseObj.y?.toFloat() ?: 0f)).toDouble()
                    }
                }
            }

            baseObj
        } else {
            // Without a fitted result this returns the object unchanged, or the measured copy when
            // its width or height was 0.
            textObj
        }
        
        val result = UCDFontCalculationResult(
            newTextObject = newTextObject,
            fontParam = newFontParam
        )
        
        // Cache the result only if it's valid
        if (newFontParam != null) {
            // Only results with a fitted parameter are cached, so a failed fit is retried on the
            // next call.
            results[cacheKey] = result
            Log.d("UCDFontCalculationManager", "Cached calculation result for: $cacheKey")
        }
        
        return result
    }
    
    /**
     * Data class to encapsulate font calculation results
     */
    data class FontCalculationData(
        val calculator: UCDTextFontSizeCalculator,
        val lineHeightAbs: Double,
        val safeZoneBox: RectF
    )

    
    /**
     * Clear all caches for a specific text object or all caches
     */
    fun clearCache(textObj: TextObject? = null) {
        /**
         * With no object every map is emptied. With an object, its calculator and slot are removed
         * along with every result whose key starts with its id key.
         */
        if (textObj == null) {
            calculators.clear()
            slots.clear()
            results.clear()
            Log.d("UCDFontCalculationManager", "All font calculation caches cleared")
        } else {
            val cacheKey = cacheKey(textObj)
            calculators.remove(cacheKey)
            slots.remove(cacheKey)
            
            // Clear all results that start with this cache key
            val keysToRemove = results.keys.filter { it.startsWith(cacheKey) }
            keysToRemove.forEach { results.remove(it) }
            
            Log.d("UCDFontCalculationManager", "Font calculation caches cleared for: $cacheKey (removed ${keysToRemove.size} result cache entries)")
        }
    }
    
    /**
     * Get caption slot for text object
     */
    fun getCaptionSlot(textObj: TextObject?): RichCaptionSlot {
        // The cached slot is returned as the same instance, so each calculation overwrites the
        // fields a previous one set on it.
        val cacheKey = cacheKey(textObj)
        
        // Try to get from cache
        val cachedSlot = slots[cacheKey]
        if (cachedSlot != null) {
            return cachedSlot
        }
        
        // Create new slot if not in cache
        val newSlot = RichCaptionSlot().apply {
            // New slots start with underlining off, which selects the measured font-size path in
            // both fitting branches.
            isUnderlined = false  // Default value
        }
        slots[cacheKey] = newSlot
        return newSlot
    }
    
}
