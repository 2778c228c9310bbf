/*
 * Checks whether a message fits an RSTextView: it renders the text paused, measures it on the
 * view's executor and reports the text and a flag to a RealScriptFitListener. The fit, step and
 * trim runnables call checkIfOk again after they resize or shorten the text.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.realscript

import androidx.annotation.MainThread
import com.zalrolix.handwriting.renderlibrary.view.RSTextView

class RealScriptFitChecker {

    interface RealScriptFitListener {
        fun onFitChecked(text: String, ok: Boolean)
    }

    companion object {

        @JvmStatic
        @MainThread
        fun checkContentIfOk(
            rsTextView: RSTextView,
            content: String,
            listener: RealScriptFitListener
        ) {
            checkIfOk(rsTextView, content, listener)
        }

        // renders the content paused and measures the result on the view's executor
        fun checkIfOk(
            rsTextView: RSTextView,
            content: String,
            listener: RealScriptFitListener,
            reduceFontSize: Boolean = false,
            stepping: Boolean = false
        ) {
            // Empty text is reported as not ok at once, without pausing the view or queuing a
            // measurement.
            if (content.isEmpty()) {
                rsTextView.text = content
                listener.onFitChecked(content, false)
                return
            }
            rsTextView.text = content
            // The runnable measures textView.renderResult, so the text is set first and the view
            // stays paused until a reporting path clears paused.
            rsTextView.paused = true
            rsTextView.executor.execute(
                RealScriptFitRunnable(
                    rsTextView,
                    content,
                    listener,
                    stepping,
                    reduceFontSize,
                )
            )
        }
    }
}
