/*
 * Adapts handleAddMoreCallback to a one-argument function.
 */
package com.zalrolix.screens.mydeals.upsell.page

/**
 * AddMore Fragment 恢复回调
 */
class MDUUCDActivityRestoreAddMoreCallback(private val activity: MDUUCDActivity) :
    Function1<Boolean, Unit> {
    /**
     * The flag becomes the continueAdding decision.
     */
    override fun invoke(removedPricingText: Boolean) {
        activity.handleAddMoreCallback(removedPricingText)
    }
}
