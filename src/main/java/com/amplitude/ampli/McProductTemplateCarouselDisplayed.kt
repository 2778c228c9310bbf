package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 * McProductTemplateCarouselDisplayed
 * This event is fired when a user clicks design button on McProduct designer drawer and carousel is
 * displayed
 *
 * @param productName
 * @param skuCode
 * @param source
 */
class McProductTemplateCarouselDisplayed(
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
        eventType = "McProduct.TemplateCarousel.Displayed"
        // Same capitalized keys as McProduct.Designer.Displayed; each is left out when null, so
        // all three null gives an empty map.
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
