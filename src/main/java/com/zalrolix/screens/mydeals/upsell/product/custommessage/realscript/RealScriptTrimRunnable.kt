/*
 * Ends or continues a fit check on the main thread. Mode 0 cuts trimCount characters off the end
 * and has the cut text re-measured, and mode 1 reports the content minus trimCount as not ok. The
 * count is a shared IntRef set by the fit runnable before posting.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.realscript

import com.zalrolix.handwriting.renderlibrary.view.RSTextView
import kotlin.jvm.internal.Ref

internal class RealScriptTrimRunnable : Runnable {
    private val mode: Int
    private val trimCount: Ref.IntRef
    private val textView: RSTextView
    private val listener: RealScriptFitChecker.RealScriptFitListener
    private val content: String
    constructor(
        trimCount: Ref.IntRef,
        textView: RSTextView,
        content: String,
        listener: RealScriptFitChecker.RealScriptFitListener,
        @Suppress("UNUSED_PARAMETER")
        ign: Int
    ) {
        // ign is unused; argument order alone picks mode 0 or mode 1.
        mode = 0
        this.trimCount = trimCount
        this.textView = textView
        this.content = content
        this.listener = listener
    }
    constructor(
        textView: RSTextView,
        listener: RealScriptFitChecker.RealScriptFitListener,
        content: String,
        trimCount: Ref.IntRef,
        @Suppress("UNUSED_PARAMETER")
        ign: Int,
    ): super() {
        mode = 1
        this.textView = textView
        this.listener = listener
        this.content = content
        this.trimCount = trimCount
    }
    override fun run() {
        when (mode) {
            // E.g. 120 characters with a count of 7 are cut to 113 and reported ok after a fresh
            // render is read.
            0 -> if (trimCount.element != 0) {
                val rst =
                    content.substring(0, content.length - trimCount.element)
                textView.text = rst
                val ru = RealScriptStepRunnable(textView, rst, listener)
                textView.executor.execute(ru)
            } else {
                // A zero count means no character rect was past maxHeight.
                textView.paused = false
                this@RealScriptTrimRunnable.listener.onFitChecked(
                    content,
                    true,
                )
                // this has already fit
            }
            else -> {
                // From the fit runnable the count is still zero here, so the whole content is
                // reported.
                textView.paused = false
                val rst =
                    content.substring(0, content.length - trimCount.element)
                listener.onFitChecked(rst, false)
            }
        }
    }
}
