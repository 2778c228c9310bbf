package com.zalrolix.utils

/** The order problem a live chat opens with; value is what the chat's greeting names it by. */
enum class GreetingProblem(val value: String) {
    None(""),
    Wismo("wismo"),
    ShipAddress("ship_address"),
    OrderNotReceived("order_not_received"),
    CancelOrder("cancel_order"),
    RefundOrder("refund_order"),
    ReturnOrder("return_order"),
    DeclinedReprint("declined_reprint"),
    Problem("problem"),
}
