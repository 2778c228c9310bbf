package com.zalrolix.order

/**
 * One shipment (attempt) of an order, as Order parses it from the "ship" array.
 */
class Ship {
    @JvmField var attempt: Int = 0
    @JvmField var productTypeId: Int = 0
    @JvmField val trackingNoList = ArrayList<String>()
    @JvmField var isShipped: Boolean = false
    @JvmField var isDelivered: Boolean = false
    /** Ship and delivery date texts. */
    @JvmField var shipped: String? = null
    @JvmField var delivered: String? = null
    /** The shipping status: "Not Late", "Late", "Very Late" or "Dormant". */
    @JvmField var state: String? = null
    @JvmField var canReprint: Boolean = false
    @JvmField var canNotReprintReason: String? = null
    @JvmField var reprintTitle: String? = null
    @JvmField var reprintMessage: String? = null
    /** The texts shown for this shipment. */
    @JvmField var status: ShipStatus? = null
}
