package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 * McProductDesignerDisplayed
 * This event is fired when user land on McProduct design creation screen
 *
 * @param productName
 * @param skuCode
 * @param source
 */
class McProductDesignerDisplayed(
    /**
     * Returns the product name
     */
    productName: String? = null,
    /**
     * Returns the product code
     */
    skuCode: String? = null,
    /**
     * Returns source of the design creation
     */
    source: String? = null,
) : BaseEvent() {
    init {
        // The event type string must match the tracking plan name exactly.
        eventType = "McProduct.Designer.Displayed"
        // Keys are capitalized ("ProductName", "SkuCode", "Source") unlike the parameters; each is
        // left out when null, so all three null gives an empty map.
        eventProperties =
            mutableMapOf<String, Any?>().apply {
                if (productName != null) {
                    this["ProductName"] = productName
                }
                if (skuCode != null) {
                    this["SkuCode"] = skuCode
                }
                if (source != null) {
                    this["Source"] = source
                }
            }
    }
}
