/*
 * Base type for orders. It holds source-only marker annotations for state ints and maps numeric
 * order state codes to OrderStateType.
 */
package com.zalrolix.order

open class FPBaseOrder {
    /**
     * Order Shipping state
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ShipState

    /**
     * Order state
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class OrderState

    companion object {
        /**
         * Codes 6, 8, 9, 13, 25 and 16 each map to one named type. Any other value, including the
         * 0 that parse stores for a missing state, yields error.
         */
        fun stateFromCode(@OrderState state: Int): OrderStateType {
            return when (state) {
                6 -> OrderStateType.shipped
                8 -> OrderStateType.printing
                9 -> OrderStateType.cancelled
                13 -> OrderStateType.on_hold
                25 -> OrderStateType.return_pending
                16 -> OrderStateType.auto_sending
                else -> OrderStateType.error
            }
        }
    }
}
