package com.zalrolix.order

/** An order's state, from its state code (FPBaseOrder.stateFromCode). */
enum class OrderStateType {
    shipped,
    printing,
    cancelled,
    on_hold,
    return_pending,
    auto_sending,
    error
}
