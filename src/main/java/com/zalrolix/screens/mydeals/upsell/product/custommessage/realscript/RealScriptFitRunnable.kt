/*
 * Measures one paused render of content and chooses the next step. It may report the text, shrink
 * to the next listed size, cut a fixed tail off long text, trim the characters below the view, or
 * grow to the next larger size. It runs on the view's executor and returns to the main thread only
 * through textView.post, where the step, trim or reporting runnables continue. Size lists come
 * from RealScriptFontSizeHelper keyed by the font path, and lineSpacing holds the current size
 * they are compared with.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.realscript

import android.graphics.RectF
import android.text.TextUtils
import com.zalrolix.handwriting.renderlibrary.view.RSTextView
import com.zalrolix.views.pcuview.PCUTextView
import kotlin.jvm.internal.Ref
import kotlin.math.ceil

internal class RealScriptFitRunnable(
    val textView: RSTextView,
    val content: String,
    val listener: RealScriptFitChecker.RealScriptFitListener,
    val stepping: Boolean,
    val reduceFontSize: Boolean,
): Runnable {
    override fun run() {
        val result = textView.renderResult
        // With no render to measure, the check ends as not ok on the main thread.
        if (result == null) {
            textView.post { listener.onFitChecked(content, false) }
            return
        }
        // Stays zero unless the overflow trim branch below sets it, so the fitting paths report
        // the whole content.
        val trimCount = Ref.IntRef()

        val maxBottom = textView.maxHeight
        // Rounded up, so a bottom of 300.2 counts as 301 against maxHeight.
        val renderBottom = ceil(result.frame.bottom.toDouble()).toInt()

        // A bottom of zero or below takes the same path as overflow.
        if (renderBottom <= 0 || renderBottom > maxBottom) {
            // The current size is read from lineSpacing; the font path passed into let is not
            // used.
            val currentFontSize: Double =
                textView.rsInputParam.font.fontPath.let {

                        fontName ->
                    textView.rsInputParam.lineSpacing
                }

            // Largest listed size below the current one, e.g. sizes [20, 24, 28] at 28 give 24;
            // null when none is smaller or the font has no list.
            val newFontSize: Int? =
                RealScriptFontSizeHelper.fontSizeMap[textView.rsInputParam.font.fontPath]
                    ?.filter { it < currentFontSize }
                    ?.maxOrNull()
            if (newFontSize != null) {
                // downsize
                textView.rsInputParam.lineSpacing = newFontSize.toDouble()
                // The re-check runs with stepping true, so once the text fits it is reported
                // instead of growing back.
                textView.post(
                    RealScriptStepRunnable(
                        textView, content, listener, 0
                    )
                )
            } else if (renderBottom == 0 && content.length > 10) {
                // With no smaller size and a zero bottom, longer text loses a tail and is
                // re-checked with reduceFontSize true, which becomes the reported flag; e.g. 600
                // characters lose 20 and 520 lose 4.
                when {
                    content.length > 700 -> {
                        val rst = content.substring(0, content.length - 40)
                        RealScriptFitChecker.checkIfOk(
                            textView,
                            rst,
                            listener,
                            true,
                            false
                        )
                    }
                    content.length > 530 -> {
                        val s = content.substring(0, content.length - 20)
                        RealScriptFitChecker.checkIfOk(
                            textView,
                            s,
                            listener,
                            true,
                            false
                        )
                    }
                    content.length > 500 -> {
                        val s = content.substring(0, content.length - 4)
                        RealScriptFitChecker.checkIfOk(
                            textView,
                            s,
                            listener,
                            true,
                            false
                        )
                    }
                    else -> {
                        // Text of 11 to 500 characters loses two per round.
                        val s = content.substring(0, content.length - 2)
                        RealScriptFitChecker.checkIfOk(
                            textView,
                            s,
                            listener,
                            true,
                            false
                        )
                    }
                }
            } else {
                // count the characters from the first one past the bottom to the end
                // points holds one bounds rect per character (the render's rune details)
                @Suppress("UNCHECKED_CAST")
                (result.points as List<RectF>).reversed().forEachIndexed { index, rect ->
                    if (rect.bottom > maxBottom) {
                        // In reversed order the last match wins, so the count reaches back to the
                        // earliest character past maxHeight; bottoms 10, 20, 30, 40, 50 against 35
                        // give 2.
                        trimCount.element = index + 1
                    }
                }
                val trimRunnable = RealScriptTrimRunnable(
                    trimCount,
                    textView,
                    content,
                    listener,
                    renderBottom
                )
                // The trim runnable cuts that many characters and re-measures, or reports the
                // whole content as ok when the count is zero.
                textView.post(trimRunnable)
            }
        } else {
            // TEXT IS SMALLER THAN TEXT VIEW BOUNDS
            if (renderBottom == 0 || !(maxBottom > renderBottom * 1.33f) || stepping) {
                textView.post {
                    textView.paused = false
                    // ok here is reduceFontSize, true only after a tail cut.
                    listener.onFitChecked(
                        content.substring(0, content.length - trimCount.element),
                        reduceFontSize,
                    )
                }
                return
            }
            val step = undoSchedule()
            // Null means no larger size is known, so the trim runnable reports the content as not
            // ok.
            if (step == null) {
                textView.post(
                    RealScriptTrimRunnable(
                        textView,
                        listener,
                        content,
                        trimCount,
                        renderBottom
                    )
                )
            } else {
                // STEP UP
                textView.rsInputParam.lineSpacing = step.toDouble()
                // This re-check runs with stepping false, so growth repeats until the text
                // overflows or fills the view.
                textView.post(
                    RealScriptStepRunnable(
                        textView, content, listener, 1
                    )
                )
            }
        }
    }

    /**
     * Smallest listed size above the current one, else the matching PCUTextView font's lineCount
     * when it is larger; e.g. sizes [20, 24, 28] at 24 give 28.
     */
    fun undoSchedule(): Int? {
        val accFontSize: Double = textView.rsInputParam.lineSpacing

        val newFontSize: Int? =
            RealScriptFontSizeHelper.fontSizeMap[textView.rsInputParam.font.fontPath]
                ?.filter { it > accFontSize }
                ?.minOrNull()
        if (newFontSize != null) {
            return newFontSize
        }

        val parent = textView.parent
        if (parent is PCUTextView) {
            val hw =
                parent.rsFonts?.firstOrNull {
                    TextUtils.equals(
                        it.fontStyle,
                        textView.rsInputParam.font.fontPath,
                    )
                }
            // Elvis binds before the comparison, so a missing font counts as 0 and yields null.
            if (hw?.lineCount ?: 0 > accFontSize) {
                return hw?.lineCount
            } else {
                return null
            }
        }
        return null
    }
}
