/*
 * Continues a fit check on whichever thread it is posted or executed to, with mode choosing the
 * step. It re-checks after a shrink or a growth, reads a finished render, or reports.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.realscript

import com.zalrolix.handwriting.renderlibrary.view.RSTextView
import kotlin.math.ceil

internal class RealScriptStepRunnable: Runnable {
    val mode: Int
    val textView: RSTextView
    val content: String
    val listener: RealScriptFitChecker.RealScriptFitListener
    constructor(
        textView: RSTextView,
        content: String,
        listener: RealScriptFitChecker.RealScriptFitListener
    ) {
        // The three-argument form is mode 2, used by the trim runnable after cutting text.
        mode = 2
        this.textView = textView
        this.content = content
        this.listener = listener
    }
    constructor(
        textView: RSTextView,
        content: String,
        listener: RealScriptFitChecker.RealScriptFitListener,
        mode: Int,
    ) {
        this.mode = mode
        this.textView = textView
        this.content = content
        this.listener = listener
    }
    constructor(
        textView: RSTextView,
        listener: RealScriptFitChecker.RealScriptFitListener,
        content: String,
        ign: Int,
    ) {
        // ign only selects this overload; mode 3 reports content as ok.
        mode = 3
        this.textView = textView
        this.listener = listener
        this.content = content
    }

    // 0: re-check after a smaller size, 1: re-check after a bigger size,
    // 2: read the render result, other: report the fitted content
    override fun run() {
        when (mode) {
            // stepping true keeps the re-check from growing the size again.
            0 -> RealScriptFitChecker.checkIfOk(
                textView, content, listener, false, true,
            )
            1 -> RealScriptFitChecker.checkIfOk(
                textView, content, listener, false,
                false,
            )
            // Reached on the executor. The measured bottom is passed only as the ignored argument,
            // and the posted runnable reports on the main thread.
            2 -> textView.let { tv ->
                val renderBottom = ceil(tv.renderResult.frame.bottom.toDouble()).toInt()
                tv.post(
                    RealScriptStepRunnable(tv, listener, content, renderBottom)
                )
            }
            else -> {
                textView.paused = false
                listener.onFitChecked(content, true)
            }
        }
    }


}
