/*
 * Samples the rendered underlay behind one text that has not had its color detected and writes a
 * contrasting default color into the sub template. Once all assets and the underlay are loaded, it
 * takes the visible region from the selected overlay or the sub template's web size and places one
 * text box in it. It then captures that area of underlayView as a bitmap, picks white or black for
 * it, corrects the result and passes the updated state to getUpdateSubTemplate.
 */
package com.zalrolix.ucd.view

import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.alnoro.wrenda.commonlibrary.tools.math.MathUtil
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.utils.getSelectedOverlayDetail
import com.zalrolix.ucd.utils.getUnderlayUrl

/**
 * Detects a text color from the underlay area behind a text and updates the sub template's
 * text colors with it.
 *
 * Returns early while the assets or the underlay are not loaded yet.
 */
internal fun BaseUCDView.autoDetectDefaultTextColor() {
    val subTemplateId = getSubTemplateUIState()?.id
    Log.d("BaseUCDView", "autoDetectDefaultTextColor start subTemplateId = $subTemplateId")

    // A sub template with no asset list counts as loaded; otherwise every asset needs an explicit
    // true in assetsLoadStatus, so a missing key also blocks detection.
    val isAssetsLoadComplete = getSubTemplateUIState()?.assetObjects?.all {
        Log.d("BaseUCDView", "autoDetectDefaultTextColor assetsLoadStatus[${it.uniqueKey}] = ${assetsLoadStatus[it.uniqueKey]}")
        assetsLoadStatus[it.uniqueKey] == true
    } ?: true

    val underlayUrl = getUnderlayUrl(configurations, getSubTemplateUIState())
    // With no underlay URL there is nothing to wait for; otherwise only an explicit true in
    // underlayLoadStatus passes.
    val isUnderlayLoadComplete = underlayUrl.isNullOrEmpty() || underlayLoadStatus[underlayUrl] == true

    Log.d(
        "BaseUCDView",
        "autoDetectDefaultTextColor " +
        "isAssetsLoadComplete = $isAssetsLoadComplete, " +
        "isUnderlayLoadComplete = $isUnderlayLoadComplete " +
        "subTemplateId = ${getSubTemplateUIState()?.id}"
    )

    if(!isAssetsLoadComplete || !isUnderlayLoadComplete) return

    // get text that not detected before
    val invalidTexts = getSubTemplateUIState()?.textObjects?.filter { (it.uucdHasDetectedColor ?: 0) <= 0 && it.skipAutoChangeColor == 0 && it.addedByCustomer != 1 }
    if(invalidTexts.isNullOrEmpty()) {
        Log.d("BaseUCDView", "autoDetectDefaultTextColor no valid text object to detect, return")
        return
    }

    val overlayDetail = getSelectedOverlayDetail(configurations, getSubTemplateUIState())

    // here is the cropped image's visible rect relative to raw
    val overlayScale = uiState?.overlayScale?.toFloat() ?: 1f

    // Overlay sizes are divided by overlayScale, e.g. offsetW 600 at scale 2 gives a 300-wide rect
    // starting at editorOffsetX.
    val overlayWidth = (overlayDetail?.offsetW?.toFloat() ?: 0f) / overlayScale
    val overlayHeight = (overlayDetail?.offsetH?.toFloat() ?: 0f) / overlayScale
    val editorOffsetX = overlayDetail?.editorOffsetX?.toFloat() ?: 0f
    val editorOffsetY = overlayDetail?.editorOffsetY?.toFloat() ?: 0f
    val visibleRect = if(overlayDetail != null && overlayWidth > 0 && overlayHeight > 0) {
        RectF(editorOffsetX, editorOffsetY, editorOffsetX + overlayWidth, editorOffsetY + overlayHeight)
    } else {
        // use the whole sub raw image as visible rect
        RectF(0f, 0f, getSubTemplateUIState()?.webW?.toFloat() ?: 0f, getSubTemplateUIState()?.webH?.toFloat() ?: 0f)
    }
    // A missing sub template or a zero web size gives an empty rect here, so detection stops.
    if(visibleRect.isEmpty) {
        Log.w("BaseUCDView", "autoDetectDefaultTextColor visibleRect is empty, return")
        return
    }

    // find valid detect text in the raw image range.
    val foundText = invalidTexts.find {
        // The first text whose box overlaps visibleRect wins; intersect's shrinking side effect
        // lands only on the RectF returned by toRectF.
        it.toRectF().intersect(visibleRect)
    }

    val detectText: TextObject
    val textRectF: RectF
    if (foundText == null) {
        // no text inside the visible rect: center the first one in it
        detectText = invalidTexts.first()
        textRectF = MathUtil.centerRectInContainer(detectText.toRectF(), visibleRect)
    } else {
        detectText = foundText
        // The box is clipped so that only its visible part is sampled, e.g. x 250..350 against a
        // 0..300 rect becomes 250..300.
        textRectF = detectText.toRectF().apply { intersect(visibleRect) }
    }

    val textLayoutParams = createLayoutParams(
        textObject = detectText.copy(
            x = textRectF.left.toDouble(),
            y = textRectF.top.toDouble(),
            w = textRectF.width().toDouble(),
            h = textRectF.height().toDouble()
        )
    )

    // pos starts at 0,0, so afterwards it holds underlayView's top-left in this view's
    // coordinates; subtracting it makes the margins relative to underlayView, which is the view
    // generateTextAreaBitmap reads.
    val pos = Rect()
    offsetDescendantRectToMyCoords(underlayView, pos)

    textLayoutParams.leftMargin = textLayoutParams.leftMargin - pos.left
    textLayoutParams.topMargin = textLayoutParams.topMargin - pos.top

    val textBitmap = generateTextAreaBitmap(textLayoutParams, underlayView)
    // The whole captured bitmap is judged against the white and black candidates, and the hex
    // string loses its # prefix; a null bitmap skips the update.
    val detectedColor = textBitmap?.let {
        ColorUtil.hexStringForColor(
            ColorUtil.getTextColorOnImage(
                it,
                Rect(0, 0, it.width, it.height),
                floatArrayOf(0.99f, 0.01f),
                intArrayOf(Color.WHITE, Color.BLACK)
            )
        ).removePrefix("#")
    }

    Log.d("BaseUCDView",  "autoDetectDefaultTextColor detected color = $detectedColor  subTemplateId = ${getSubTemplateUIState()?.id}")

    if (detectedColor != null) {
        val correctColor = getSubTemplateUIState()?.getCorrectColorForDetectText(detectedColor, configurations)

        Log.d("BaseUCDView", "autoDetectDefaultTextColor correctColor = $correctColor subTemplateId = ${getSubTemplateUIState()?.id}")

        if(!correctColor.isNullOrEmpty()) {
            // Only the texts in invalidTexts receive the new color.
            getSubTemplateUIState()?.useNewTextColorForNoEdtText(correctColor, noEditTextList = invalidTexts)?.let {
                getUpdateSubTemplate().invoke(it, nonDataUIState)
            }
        }
    }
}
