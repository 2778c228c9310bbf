/*
 * On retry, reorderCalendar runs again with the parent callback's manager and activity, and
 * cancelling does nothing.
 */
package com.zalrolix.screens.mydeals.upsell

import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager

internal class RetryTemplateCallback(val parentCallback: UpsellBookCallback) : TemplateManager.RetryCallback {

    override fun onRetry() {
        parentCallback.manager.reorderCalendar(parentCallback.activity)
    }

    override fun onCancel() {}
}
