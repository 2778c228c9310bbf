/*
 * Defines a view contract for laying out a TextObject inside a template's safe zone, with default
 * layout math. computeTextLayout is the main path. It returns repeated text unchanged; otherwise
 * it builds a wrap box from the image size minus margins, moves the safe zone's left edge for some
 * journal device frames, then shifts and clamps x and y through alignHorizontally and
 * alignVertically. New text, with w and h both zero, is instead centred on the safe zone, the
 * overlay side or the whole web area. The result is a copy of the TextObject, and the passed-in
 * object is not mutated here.
 */
package com.zalrolix.ucd.view

import android.graphics.Rect
import android.graphics.RectF
import android.util.SizeF
import android.view.MotionEvent
import android.view.View
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.ucd.fragment.UCDNonDataUIState
import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.model.ExtraOverlaysDetail
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.model.UCDTextHorizonAlign
import com.zalrolix.ucd.model.UCDTextVerticalAlign
import com.zalrolix.ucd.utils.getBackPreviewOverlay
import com.zalrolix.ucd.utils.getMaxDimAvaiableForTextWrap
import com.zalrolix.ucd.utils.getOverlayOffset
import com.zalrolix.ucd.utils.getOverlaySize
import com.zalrolix.ucd.utils.getSafeZoneBuffer
import com.zalrolix.ucd.utils.hasLogo
import com.zalrolix.ucd.utils.hasOverlay
import com.zalrolix.ucd.utils.hasOverlaySideSelector
import com.zalrolix.ucd.utils.isJournalsProduct
import com.zalrolix.ucd.utils.isRepeatText
import com.zalrolix.ucd.utils.isSingleCardProduct
import com.zalrolix.ucd.utils.isUniversalProduct
import com.zalrolix.ucd.utils.needScaleForOverlay

interface IUCDTextView {

    val view: View
    var textObject: TextObject?

    val subTemplate: UCDSubTemplate?

    val ucdConfigurations: UCDConfigurations?

    fun getTextRect(): Rect

    var imMovable: Boolean

    fun checkOverlap(text: TextObject?): Boolean

    fun refresh(text: TextObject?, state: UCDViewModelUIState?, forceRefresh: Boolean = false)

    fun adjustTextObject(text: TextObject?): TextObject?

    fun alignVertically(
        textHeight: Double,
        textObjectHeight: Double,
        y: Double,
        safeZone: RectF,
        verticalAlign: String
    ): Double {
        // Offsets y by alignment only when the box and text heights differ: Center adds half the
        // slack and Bottom adds all of it, while Top and unknown values keep y. Example: box 100,
        // text 60, Center gives y + 20.
        var verticalTextY = y
        if (textHeight != textObjectHeight) {
            if (verticalAlign != UCDTextVerticalAlign.Top.value) {
                if (verticalAlign == UCDTextVerticalAlign.Center.value) {
                    verticalTextY += (textObjectHeight - textHeight) / 2.0
                } else if (verticalAlign == UCDTextVerticalAlign.Bottom.value) {
                    verticalTextY += textObjectHeight - textHeight
                }

            }
        }
        // isRaEnvelope compares an Int flag with 1, while isFbEnvelope is a Boolean; either one
        // skips the pull-back below, but the final clamp still applies.
        val isRaEnvelope = ucdConfigurations?.flags?.isRaEnvelope == 1

        val isFbEnvelope = ucdConfigurations?.flags?.isFbEnvelope == true
        if (!isFbEnvelope) {
            if (!isRaEnvelope && verticalTextY > safeZone.top) {
                // Text that starts below the safe-zone top and would overflow the bottom is moved
                // up so its bottom sits on safeZone.bottom. Example: y 500, height 200, bottom 600
                // gives y 400. If the text is taller than the zone, the final upper clamp wins and
                // y ends above safeZone.top.
                if (verticalTextY + textHeight > safeZone.bottom + 0) {
                    verticalTextY -= verticalTextY + textHeight - safeZone.bottom
                }
            }
        }

        // Keep the text inside the safe zone, the lower limit is truncated to whole units
        return verticalTextY.coerceAtLeast(safeZone.top.toDouble())
            .coerceAtMost((safeZone.bottom - textHeight).toInt().toDouble())
    }

    /**
     * Left keeps x, Center adds half of (srcWidth - textWidth) and Right adds all of it. Unless an
     * envelope flag is set, overflow past safeZone.right is then pulled back, and x is finally
     * clamped between left and the truncated right minus the width.
     */
    fun alignHorizontally(
        textWidth: Double,
        srcWidth: Double,
        x: Double,
        safeZone: RectF,
        horizontalAlign: String
    ): Double {

        var fixedX = x
        if (textWidth != srcWidth) {
            val halign = UCDTextHorizonAlign.fromValue(horizontalAlign)
            when (halign) {
                UCDTextHorizonAlign.Left -> {
                    // left-aligned text keeps its x
                }
                UCDTextHorizonAlign.Center -> fixedX += (srcWidth - textWidth) / 2.0
                UCDTextHorizonAlign.Right -> fixedX += srcWidth - textWidth
            }

        }
        val isRaEnvelope = ucdConfigurations?.flags?.isRaEnvelope == 1

        val isFbEnvelope = ucdConfigurations?.flags?.isFbEnvelope == true

        if (!isFbEnvelope) {
            // Example: x 900, width 300, safe-zone right 1000 gives x 700.
            if (!isRaEnvelope && fixedX > safeZone.left) {
                if (fixedX + textWidth > safeZone.right + 0) {
                    fixedX -= fixedX + textWidth - safeZone.right
                }
            }
        }

        // Keep the text inside the safe zone, the right limit is truncated to whole units
        return fixedX.coerceAtLeast(safeZone.left.toDouble())
            .coerceAtMost((safeZone.right - textWidth).toInt().toDouble())
    }

    fun hideEditor()
    fun handleTouch(event: MotionEvent): Boolean
    fun isFocusedOnText(): Boolean
    var textLoadComplete: (TextObject?) -> Unit
    fun setUpTextState(
        text: TextObject,
        subTemplate: UCDSubTemplate,
        extraConfig: UCDConfigurations?,
        viewStateAware: UCDViewModelUIState?,
        textState: UCDNonDataUIState?,
        refresh: Boolean
    )

    /**
     * Compares the text's x with half the web width, and the comparison flips for back overlays. A
     * missing x or webW falls back to 0, which gives false in both branches.
     */
    fun isRightSide(): Boolean {
        if (subTemplate?.isOverlayBack == true) {
            return (textObject?.x ?: 0.0) < (subTemplate?.webW ?: 0.0) / 2
        }
        return (textObject?.x ?: 0.0) > (subTemplate?.webW ?: 0.0) / 2
    }

    fun initView(
        text: TextObject?,
        subTemplate: UCDSubTemplate,
        data: UCDFullData?,
        viewStateAware: UCDViewModelUIState?,
        extraConfig: UCDConfigurations?,
        textState: UCDNonDataUIState?,
        refresh: Boolean = false
    )

    /**
     * Both image dimensions are divided by maxWidthFromFitText, e.g. 600x200 with 2.0 gives
     * 300x100. A null image gives 1/maxWidthFromFitText per side, and a zero divisor gives
     * infinity, which the safe-zone caps below reduce to the zone size.
     */
    fun computeTextLayout(
        textObject: TextObject?,
        srcTextObj: TextObject?,
        imageSize: SizeF?,
        maxWidthFromFitText: Double
    ): TextObject? {

        //For tiling condition, we don't need to change anything, return
        if (isRepeatText(subTemplate, ucdConfigurations) || textObject == null) {
            // Repeated text and a null object are returned as they are, so a null input yields
            // null.
            return textObject
        }

        // Only an object with a non-zero box plus an overlay side selector keeps the safe zone
        // from being forced to the full web size.
        val isTwoSides = (textObject.w != 0.0 && textObject.h != 0.0 && hasOverlaySideSelector(
            ucdConfigurations,
            subTemplate
        ))

        // With a null subTemplate, the fallback is a 1x1 rectangle, because webW defaults to 1.0
        // and is used for both dimensions.
        val safeZoneScaleRect = subTemplate?.getTexBoxSafeZoneBuffer(
            ucdConfigurations,
            forceFullWebSize = !isTwoSides,
        ) ?: RectF(
            0f,
            0f,
            (subTemplate?.webW ?: 1.0).toFloat(), (subTemplate?.webW ?: 1.0).toFloat()
        )

        // The margin is half of textImageExtraSpace, or 25 when that is null, and it is removed
        // from both sides of each scaled dimension.
        val margin =
            ucdConfigurations?.textImageExtraSpace?.div(2)
                ?: run {
                    25.0
                }

        //Adjust text x,y based on imageSize
        val scaledWidth = (imageSize?.width?.toDouble() ?: 1.0) / maxWidthFromFitText
        val scaledHeight = (imageSize?.height?.toDouble() ?: 1.0) / maxWidthFromFitText

        Log.d(
            "IUCDTextView",
            "origin imageWidth = ${imageSize?.width} imageHeight = ${imageSize?.height} " +
                    " scaled imageWidth = $scaledWidth imageHeight = $scaledHeight"
        )

        // Example: scaled width 300 with margin 25 gives 250; a safe zone only 200 wide caps it at
        // 200.
        val textWrapMaxWidth: Double = (scaledWidth - 2*margin)
            .coerceAtMost(safeZoneScaleRect.width().toDouble())
        val textWrapMaxHeight: Double = (scaledHeight - 2*margin)
            .coerceAtMost(safeZoneScaleRect.height().toDouble())

        var newX = textObject.x ?: 0.0
        var newY = textObject.y ?: 0.0
        var newW = textObject.w ?: 0.0
        var newH = textObject.h ?: 0.0
        var maxW = textObject.maxW ?: 0.0

        // safeZone feeds getMaxDimAvaiableForTextWrap, while alignment uses safeZoneScaleRect; the
        // journal branch below gives both the same left edge.
        val safeZone = getSafeZoneBuffer(ucdConfigurations, subTemplate)


        val deviceFrame =  ucdConfigurations?.devicePosition
        //Check if a journal needs to consider horizontal devicePosition
        if (isJournalsProduct(ucdConfigurations) && ucdConfigurations?.flags?.isWireJournal != 1) {
            if (deviceFrame != null) {
                if (subTemplate?.isOverlayBack == true || !isRightSide()) {
                    safeZone.left += (deviceFrame.backDeviceX?.toFloat() ?: 0f) - (getBackPreviewOverlay(
                        ucdConfigurations
                    )?.editorOffsetX?.toFloat() ?: 0f)
                } else {
                    safeZone.left += deviceFrame.x?.toFloat() ?: 0f
                }
                safeZoneScaleRect.left = safeZone.left
            }
        }

        val maxWidthWebW = subTemplate?.webW ?: 0.0
        val maxWidthWebH = subTemplate?.webH ?: 0.0
        val maxDims =
            getMaxDimAvaiableForTextWrap(
                maxWidthWebW,
                maxWidthWebH,
                textObject,
                safeZone
            )
        // The first value is used only when at least two are returned; otherwise defaultMaxW or 0
        // is used. It reaches the result only when openTextWrap is true.
        val calculatedMaxW = if (maxDims.size > 1) maxDims[0] else textObject.defaultMaxW ?: 0.0

        // Rotated text uses its horizontal alignment as the vertical one
        val valignOld = if (textObject.rotate != 90.0 && textObject.rotate != -90.0 && textObject.rotate != 270.0) {
            // Only rotations of exactly 90, -90 or 270 swap; 180 and other angles keep valign.
            // Either value is uppercased, while align at the next line is passed as stored.
            textObject.valign?.uppercase()
        } else {
            textObject.align?.uppercase()
        }
        val align = textObject.align
        //  if object has the ignoreSafezone flag, then keep position all the same
        if (textObject.ignoreSafezone != 1) {
            // textWidth is the wrap width and srcWidth is the stored box width, so alignment
            // spreads their difference. A missing align defaults to Center, and a missing vertical
            // alignment defaults to Top.
            newX = alignHorizontally(
                textWrapMaxWidth,
                newW,
                newX,
                safeZoneScaleRect,
                align ?: UCDTextHorizonAlign.Center.value
            )
            newY = alignVertically(
                textWrapMaxHeight,
                newH,
                newY,
                safeZoneScaleRect,
                valignOld ?: UCDTextVerticalAlign.Top.value
            )
        }

        // For new text, the aligned position computed above is replaced by a centred one.
        if (textObject.w == 0.0 && textObject.h == 0.0   //add-text
        ) {
            // Centres the wrap box in safeZoneScaleRect, which becomes the whole web area when
            // ignoreSafezone is 1. Example: width 800, left 100, wrap 300 gives x 350; negative
            // results clamp to 0.
            if (needScaleForOverlay(ucdConfigurations, subTemplate)
            ) {
                //add-text always in safeZone for some product
                if (textObject.ignoreSafezone == 1) {
                    //In the inset situation,  safeZone is same as printablebox
                    safeZoneScaleRect.set(
                        0f,
                        0f,
                        (subTemplate?.webW ?: 1.0f).toFloat(),
                        (subTemplate?.webH ?: 1.0f).toFloat()
                    )
                }
                //Text from the middle, we need consider both x,y
                newX = (safeZoneScaleRect.width().toDouble() - textWrapMaxWidth)/2 + safeZoneScaleRect.left
                newX = newX.coerceAtLeast(0.0)

                newY = (safeZoneScaleRect.height().toDouble()  - textWrapMaxHeight)/2 + safeZoneScaleRect.top
                newY = newY.coerceAtLeast(0.0)

                // When the overlay whose caption matches the overlay key, ignoring case, has a
                // ucdSafeZoneBuffer, y becomes the zone bottom minus the wrap height, which places
                // the text at the bottom instead of the middle.
                if (hasLogo(subTemplate, ucdConfigurations)) {
                    val overlay: ExtraOverlaysDetail? =
                        ucdConfigurations?.extraOverlays?.firstOrNull { it -> it.caption?.equals(subTemplate?.getOverlayKey() ?: "", ignoreCase = true) ?: false }
                    if (overlay?.ucdSafeZoneBuffer != null) {
                        newY = (safeZoneScaleRect.height() - textWrapMaxHeight + safeZoneScaleRect.top).coerceAtLeast(0.0)
                    }
                }

            } else if (hasOverlay(ucdConfigurations) && !isSingleCardProduct(ucdConfigurations) && !isUniversalProduct(ucdConfigurations)) {
                // Other overlay products centre on the overlay side minus its offset. Example:
                // overlay width 1000, wrap 400, offset x 50 gives x 250.
                val offset: Pair<Number, Number> = getOverlayOffset(ucdConfigurations, subTemplate)
                val overlaySize: Pair<Number, Number> = getOverlaySize(ucdConfigurations, subTemplate)

                //center of side
                newX =
                    (overlaySize.first.toDouble() - textWrapMaxWidth) / 2 - offset.first.toDouble()
                //center of side y -
                newY =
                    (overlaySize.second.toDouble() - textWrapMaxHeight) / 2 - offset.second.toDouble()
            } else {
                //center
                val webW = subTemplate?.webW ?: 1.0
                val webH = subTemplate?.webH ?: 1.0
                // Centres on the full web area, using 1.0 for a missing web size.
                newX = (webW - textWrapMaxWidth) / 2
                newY = (webH - textWrapMaxHeight) / 2

            }
            // New text gets defaultMaxW 0 when added by the customer, else the wrap width plus 50;
            // existing text keeps its maxW as defaultMaxW.
            maxW = if (textObject.addedByCustomer == 1){
                0.0
            } else {
                textWrapMaxWidth + 50
            }
            Log.d("IUCDTextView", "inset new text")
        }

        // Every non-repeat result takes the wrap box as its size, whichever branch set x and y.
        newW = textWrapMaxWidth
        newH = textWrapMaxHeight
            Log.d(
                "IUCDTextView",
                " setTextPosition newW = $newW  newH = $newH"
            )
        // Line-break and line-height fields come from srcTextObj, so a null srcTextObj sets them
        // to null.
        return textObject.copy(
            x = newX,
            y = newY,
            w = newW,
            h = newH,
            maxW = if (ucdConfigurations?.flags?.openTextWrap == true) calculatedMaxW else 0.0,
            defaultMaxW = maxW,
            fpAndroidLocalLineBreaks = srcTextObj?.fpAndroidLocalLineBreaks,
            fpLineHeightAbs = srcTextObj?.fpLineHeightAbs,
        )
    }
}
