package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 * "MyDeals.DesignTemplatesPage.Displayed"
 *
 * @param productName
 */
class MyDealsDesignTemplatesPageDisplayed(
    /**
     * Returns name of the product that user interacts with
     */
    productName: String? = null,
) : BaseEvent() {
    init {
        // The event type string must match the tracking plan name exactly.
        eventType = "MyDeals.DesignTemplatesPage.Displayed"
        // The key is "ProductName", capitalized; a null product name leaves the map empty.
        eventProperties =
            mutableMapOf<String, Any?>().apply {
                if (productName != null) {
                    this["ProductName"] = productName
                }
            }
    }
}
