package com.zalrolix.order

/**
 * An order's state, from its state code (FPBaseOrder.stateFromCode). The my-orders screens branch
 * on the ordinal: 0 and 1 are still in production, 2 is shipped, 3 goes to chat.
 */
enum class OrderStateType {
    auto_sending,
    printing,
    shipped,
    on_hold,
    cancelled,
    return_pending,
    error
}
