package com.zalrolix.ucd.event

/**
 * Posted when a UCD item was added to the cart: the item's id, the next step the server names,
 * and whether the design was opened from the cart.
 */
class UcdItemAddedToCartEvent {
    var itemId: String? = null
    var nextStep: String? = null
    var isFromInternalCart = false
}
