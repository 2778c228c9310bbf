/*
 * Shows a TemplateManager retry dialog with an empty string argument, forwarding only the retry
 * action to the given Kotlin lambda.
 */
package com.zalrolix.views

import android.app.Activity
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager

fun showRetryDialog(activity: Activity, onRetry: () -> Unit) {
    TemplateManager.showRetryDialog(
        activity, "",
        object : TemplateManager.RetryCallback {
            override fun onRetry() {
                onRetry.invoke()
            }

            override fun onCancel() {
                // Cancelling the dialog has no effect here.
                return
            }
        }
    )
}
