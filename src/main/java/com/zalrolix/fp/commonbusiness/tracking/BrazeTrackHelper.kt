/*
 * Defines two nullable data holders: an order id with its list of line items, each carrying a
 * product type, quantity, title and price.
 */
package com.zalrolix.fp.commonbusiness.tracking

class BrazeTrackHelper {
    data class BrazeActionItem(
        val productTypeId: String?,
        val quantity: Int,
        val title: String?,
        val price: String?
    )

    data class BrazeActionTrack(
        val orderId: String?,
        val brazeActionItems: List<BrazeActionItem>?
    )
}
