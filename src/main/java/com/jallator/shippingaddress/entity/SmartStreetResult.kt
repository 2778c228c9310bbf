package com.jallator.shippingaddress.entity

/**
 * Every flag starts false and message starts null until a result fills them in.
 */
class SmartStreetResult {
    /**
     * Whether it is a valid address
     * @return true or false
     */
    var isValid = false

    /**
     * Whether it is a deliverable address
     * @return true or false
     */
    var isDeliverable = false

    /**
     * Whether it is a residential address
     * @return true or false
     */
    var isResidential = false

    /**
     * If true, the suggested address is found based on the inputted address.
     * @return true or false
     */
    var isFound = false

    /**
     * A user-friendly message indicating information about the address
     *
     * @return String message
     */
    var message: String? = null
}
